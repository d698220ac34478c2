/*
 * Detector built from a graph path and a search path and attached to an ElveLiaJNI stream handle.
 * doInit returns true at once if a handle exists, returns false for an empty or missing path, and
 * otherwise stores what nativeInit returns.
 */
package com.bririlin.quaramera.jni;

import android.text.TextUtils;

import java.io.File;

/**
 * Same init rules as ElveLiaDoDetectorJNI, but with its own native init.
 */
public class ElveLiaScreenDetectorJNI extends ElveLiaDetectorJNI {
    private String mGraphPath;
    private String mSearchPath;

    @Override
    public boolean doInit(ElveLiaJNI streamJNI) {
        if (mNative != 0) {
            return true;
        }
        if (TextUtils.isEmpty(mGraphPath) || TextUtils.isEmpty(mSearchPath)) {
            return false;
        }

        if (!new File(mGraphPath).exists()) {
            return false;
        }
        if (!new File(mSearchPath).exists()) {
            return false;
        }
        // A result of 0 keeps mNative at 0, so hasInit stays false and a later doInit retries with
        // the current paths.
        mNative = nativeInit(streamJNI.getNative(), mGraphPath, mSearchPath);
        if (mNative == 0) {
            return false;
        }
        return true;
    }

    public native long nativeInit(long streamHandle, String graph, String search);

    public void setGraphPath(String graphPath) {
        this.mGraphPath = graphPath;
    }

    public void setSearchPath(String searchPath) {
        mSearchPath = searchPath;
    }

}
