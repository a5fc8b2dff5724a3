/*
 * Appends a string and a separator to a builder, skipping null strings and dropping the separator
 * when the string is empty.
 */
package com.quavovo.lib3rd.util;

public class QrUtilsString {


    public static StringBuilder appendIfNotNull(StringBuilder target, String str, String sep) {
        if (str != null) {
            // For example, str "" with sep "," appends nothing, while str "a" appends "a,"; the
            // same builder is returned either way.
            sep = (str.length() == 0)?"":sep;
            return target.append(str).append(sep);
        }
        return target;
    }
}
