/*
 * Mutable holder that pairs a string key and value with a long cursor id and, optionally, a
 * content Uri; each field has a plain getter and setter.
 */
package com.quavovo.lib3rd.util;

import android.net.Uri;

/**
 * CKVTrio stands for 'content-key-value trio': a key/value pair with a cursor id and an optional content uri.
 */
public class CKVTrio {
    private String cvKey;
    private String cvVal;
    private Uri contentUri;
    private long cursorId;

    /**
     * Leaves contentUri null; attach one with the four-argument constructor or setContentUri.
     */
    public CKVTrio(String key, String val, long id) {
        this.cvKey = key;
        this.cvVal = val;
        this.cursorId = id;
    }

    /**
     * The Uri goes through setContentUri, so an override of that setter in a subclass also
     * receives the constructor's Uri.
     */
    public CKVTrio(Uri contentUri, String key, String val, long id) {
        setContentUri(contentUri);
        this.cvKey = key;
        this.cvVal = val;
        this.cursorId = id;
    }

    public String getKey() {
        return cvKey;
    }

    public void setKey(String cvKey) {
        this.cvKey = cvKey;
    }

    public String getVal() {
        return cvVal;
    }

    public void setVal(String cvVal) {
        this.cvVal = cvVal;
    }
    // helpers
    public long getCursorId() {
        return cursorId;
    }

    public void setCursorId(long cursorId) {
        this.cursorId = cursorId;
    }
    // content provider interaction
    public Uri getContentUri() {
        return contentUri;
    }

    public void setContentUri(Uri contentUri) {
        this.contentUri = contentUri;
    }
}
