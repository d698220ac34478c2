/*
 * Holds a taken picture as either byte data or a Uri, tagged with an int type from PICTURE_TYPE.
 */
package com.bririlin.takephoto.impl;

import android.net.Uri;

public class Picture {
    public @interface PICTURE_TYPE {
        int BYTE_DATA = 0;
        int URI = 1;
    }

    private @PICTURE_TYPE int type;
    private byte[] data;
    private Uri uri;


    public Picture(@PICTURE_TYPE int type, Uri uri, byte[] data) {
        this.uri = uri;
        this.data = data;
        this.type = type;
    }

    public byte[] getData() {
        return data;
    }

    public Uri getUri() {
        return uri;
    }

    public @PICTURE_TYPE int getType() {
        return type;
    }

    // URI, BYTE_DATA
    public boolean isEmpty() {
        // Only the field that matches the type counts, so a URI picture with bytes but no Uri is
        // empty. An unknown type is never empty.
        if (type == PICTURE_TYPE.BYTE_DATA) {
            return data == null;
        }

        if (type == PICTURE_TYPE.URI) {
            return uri == null;
        }

        return false;
    }
}
