/*
 * Static helpers that return the constant true or false.
 */
package com.quavovo.lib3rd.util;

public class QrUtilsMacro {

    public static boolean makeTrue() {
        return true;
    }

    public static boolean makeFalse() {
        return false;
    }
}
