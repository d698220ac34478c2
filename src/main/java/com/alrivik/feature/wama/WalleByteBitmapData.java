/*
 * Carries a raw image buffer across a binder call without putting its bytes in the Parcel. The
 * sending side copies the bytes into a MemoryFile and parcels only that file's descriptor plus
 * width, height, format, widthStep and byte length. The receiving side, built by CREATOR, holds
 * only the descriptor and the ints, and WalleServiceImpl.runImageAlgo reads length bytes back
 * through getFd. The write order in writeToParcel must match the read order in the Parcel
 * constructor.
 */
package com.alrivik.feature.wama;

import android.os.MemoryFile;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.uc.sdk.ulog.ULog;

import java.io.IOException;

public class WalleByteBitmapData implements Parcelable {

    /**
     * memoryFile is set only on the sending side and fd only on the receiving side; each stays
     * null on the other.
     */
    private MemoryFile memoryFile;
    private ParcelFileDescriptor fd;

    private int width;

    private int height;

    private int format;

    private int widthStep;

    private int length;

    public WalleByteBitmapData(byte[] bytes, int width, int height, int format, int widthStep) {
        try {
            // The memory file is named after this object's default toString and sized exactly to
            // the byte array.
            memoryFile = new MemoryFile(this.toString(), bytes.length);
            memoryFile.writeBytes(bytes, 0, 0, bytes.length);
        } catch (IOException e) {
            // No memory file is kept, so parceling fails in the remote call (which logs it) instead
            // of sending an empty image.
            ULog.i("WalleByteBitmapData", "write shared memory failed " + e);
            if (memoryFile != null) {
                memoryFile.close();
                memoryFile = null;
            }
        }
        this.width = width;
        this.height = height;
        this.format = format;
        this.widthStep = widthStep;
        // length is taken from the source array even when the write failed.
        this.length = bytes.length;
    }

    protected WalleByteBitmapData(Parcel in) {
        fd = in.readFileDescriptor();
        width = in.readInt();
        height = in.readInt();
        format = in.readInt();
        widthStep = in.readInt();
        length = in.readInt();
    }

    public static final Creator<WalleByteBitmapData> CREATOR = new Creator<WalleByteBitmapData>() {
        @Override
        public WalleByteBitmapData createFromParcel(Parcel in) {
            return new WalleByteBitmapData(in);
        }

        @Override
        public WalleByteBitmapData[] newArray(int size) {
            return new WalleByteBitmapData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public ParcelFileDescriptor getFd() {
        return fd;
    }

    public int getFileLength() {
        return length;
    }

    public int getFormat() {
        return format;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getWidthStep() {
        return widthStep;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFileDescriptor(MemoryFileHelper.getFileDescriptor(memoryFile));
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(format);
        dest.writeInt(widthStep);
        dest.writeInt(length);
    }
}
