/*
 * Serves values from the private "multi_pro_share" SharedPreferences file through a read-only
 * ContentProvider, so callers read them by querying a content URI. onCreate builds the authority
 * from the package name and a matcher that accepts two-segment paths. query reads those segments
 * as the key and the value type. It answers with a one-column cursor that has one row when the key
 * exists and none otherwise. Insert, delete and update throw on every call, so writes have to go
 * through other code.
 */
package com.bririlin.sanxia.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class MultiProcessSharedPreferenceAPI extends ContentProvider {

    public static String authority;
    private static UriMatcher uriMatcher;

    @Override
    public boolean onCreate() {
        // The authority and matcher are static, so only the first provider instance to run
        // onCreate sets them up.
        if (uriMatcher == null) {
            Context context = getContext();
            authority = context.getPackageName() + ".multi_process_share_utils_authority";
            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            uriMatcher.addURI(authority, "*/*", 65536);
            Uri.parse("content://" + authority);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri,
                        String[] projection,
                        String selection,
                        String[] selectionArgs,
                        String sortOrder) {
        // query relies on onCreate having filled the static matcher, and it rejects URIs of any
        // other shape.
        if (uriMatcher.match(uri) != 65536) {
            throw new IllegalArgumentException("Unsupported uri " + uri);
        }
        // Path is <key>/<type>
        String key = uri.getPathSegments().get(0);
        String type = uri.getPathSegments().get(1);
        // The only column is named after the key itself, so a reader can fetch the value by the
        // key name or at column index 0.
        MatrixCursor matrixCursor = new MatrixCursor(new String[] {key});
        Context context = getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("multi_pro_share", Context.MODE_PRIVATE);
        // A missing key yields an empty cursor, so callers can tell absence apart from a stored
        // default.
        if (!sharedPreferences.contains(key)) {
            return matrixCursor;
        }
        MatrixCursor.RowBuilder builder = matrixCursor.newRow();
        Object column;
        if ("string".equals(type)) {
            column = sharedPreferences.getString(key,null);
        } else if ("boolean".equals(type)) {
            // Booleans travel through the cursor as 1 / 0
            column = sharedPreferences.getBoolean(key,false) ? 1 : 0;
        } else if ("long".equals(type)) {
            column = sharedPreferences.getLong(key,0L);
        } else if ("integer".equals(type)) {
            column = sharedPreferences.getInt(key,0);
        } else if ("float".equals(type)) {
            column = sharedPreferences.getFloat(key,0.0f);
        } else {
            // The presence check comes first, so an unknown type only fails for keys that exist;
            // for a missing key it still returns the empty cursor.
            throw new IllegalArgumentException("Unsupported type " + uri);
        }
        builder.add(column);
        return matrixCursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gets the same single-item MIME type, built from the static authority.
        return "vnd.android.cursor.item/vnd." + authority + ".item";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri,
                      ContentValues values,
                      String selection,
                      String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
