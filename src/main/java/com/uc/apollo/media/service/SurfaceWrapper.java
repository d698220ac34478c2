/*
 * Makes a Surface that may be null parcelable. It writes a presence flag, 1 or 0, and then the
 * Surface's own data only when the flag is 1. CREATOR reads the flag and rebuilds either a wrapped
 * Surface or a wrapper around null.
 */
package com.uc.apollo.media.service;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.Surface;

public class SurfaceWrapper implements Parcelable {
    private final Surface mSurface;

    public SurfaceWrapper(Surface surface) {
        mSurface = surface;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        if (mSurface != null) {
            out.writeInt(1);
            // Always passes 0 as flags, whatever flags the caller gave.
            mSurface.writeToParcel(out, 0);
        } else {
            out.writeInt(0);
        }
    }

    public static final Parcelable.Creator<SurfaceWrapper> CREATOR = new Parcelable.Creator<SurfaceWrapper>() {

        @Override
        public SurfaceWrapper createFromParcel(Parcel in) {
            // Any value other than 1 is treated as "no surface" and reads nothing more.
            if (in.readInt() == 1) {
                return new SurfaceWrapper(Surface.CREATOR.createFromParcel(in));
            } else {
                return new SurfaceWrapper(null);
            }
        }

        @Override
        public SurfaceWrapper[] newArray(int size) {
            return new SurfaceWrapper[size];
        }
    };

    public Surface getSurface() {
        return mSurface;
    }
}
