/*
 * Represents one demuxed sample: payload bytes, a timestamp, a bit-flag word, and optional
 * encryption data (key id, IV, and per-subsample clear and cipher byte counts), and lets it pass
 * through a Parcel. The int constants are bits combined in flags, and each is* method tests one of
 * them. brief and toString render a one-line summary for logs.
 */
package com.uc.apollo.media.codec;

import android.os.Parcel;
import android.os.Parcelable;

public class DemuxerData implements Parcelable {
    public final byte[] data;
    public final long timestamp;
    public final int flags;
    public final byte[] keyId;
    public final byte[] iv;
    public final int[] clearBytes;
    public final int[] cypherBytes;

    /**
     * Bits may be combined: a flags value of 5 is AUDIO_DATA plus KEY_FRAME, so isAudioData and
     * isKeyFrame both return true.
     */
    public static final int AUDIO_DATA = 1;
    public static final int END_OF_STREAM = 2;
    public static final int KEY_FRAME = 4;
    public static final int CONFIG_CHANGED = 8;

    public DemuxerData(byte[] data, long timestamp, int flags, byte[] keyId, byte[] iv, int[] clearBytes, int[] cypherBytes) {
        this.data = data;
        this.timestamp = timestamp;
        this.flags = flags;
        this.keyId = keyId;
        this.iv = iv;
        this.clearBytes = clearBytes;
        this.cypherBytes = cypherBytes;
    }

    /**
     * The static form tests a raw flags word without an instance; a value of 6, for example, has
     * the END_OF_STREAM bit set.
     */
    public static boolean isEndOfStream(int flages) {
        return (flages & END_OF_STREAM) != 0;
    }

    public boolean isKeyFrame() {
        return (flags & KEY_FRAME) != 0;
    }

    public boolean isAudioData() {
        return (flags & AUDIO_DATA) != 0;
    }

    public boolean isEndOfStream() {
        return isEndOfStream(flags);
    }

    public boolean isConfigChanged() {
        return (flags & CONFIG_CHANGED) != 0;
    }

    /**
     * A null payload counts as size 0.
     */
    public int size() {
        return data == null ? 0 : data.length;
    }

    @Override
    public String toString() {
        return "DemuxerData: " + brief();
    }

    /**
     * Divides the timestamp by 1000, so 2_500_000 prints as 2500. Any sample without the
     * AUDIO_DATA bit is labelled video.
     */
    public String brief() {
        StringBuilder sb = new StringBuilder();
        sb.append(isAudioData() ? "audio" : "video")
                .append(" {timestamp: ").append(this.timestamp / 1000)
                .append(", size: ").append(data == null ? 0 : data.length).append(", ")
                .append(isKeyFrame() ? "(IFrame)" : "")
                .append(isConfigChanged() ? " configChanged" : "")
                .toString();
        sb.append("}");
        return sb.toString();
    }

    /**
     * Returns null for null or empty input. Each byte is masked to 0..255 and left-padded to two
     * lowercase hex digits, so 0x0A becomes "0a".
     */
    private static String bytesToHexString(byte[] src){
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes data, timestamp, flags, keyId, iv, clearBytes, cypherBytes; the Parcel
        // constructor reads in this same order, and null arrays come back as null.
        dest.writeByteArray(this.data);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.flags);
        dest.writeByteArray(this.keyId);
        dest.writeByteArray(this.iv);
        dest.writeIntArray(this.clearBytes);
        dest.writeIntArray(this.cypherBytes);
    }

    protected DemuxerData(Parcel in) {
        this.data = in.createByteArray();
        this.timestamp = in.readLong();
        this.flags = in.readInt();
        this.keyId = in.createByteArray();
        this.iv = in.createByteArray();
        this.clearBytes = in.createIntArray();
        this.cypherBytes = in.createIntArray();
    }

    public static final Parcelable.Creator<DemuxerData> CREATOR = new Parcelable.Creator<DemuxerData>() {
        @Override
        public DemuxerData createFromParcel(Parcel source) {
            return new DemuxerData(source);
        }

        @Override
        public DemuxerData[] newArray(int size) {
            return new DemuxerData[size];
        }
    };
}
