// Stand-in for an open-source MP3 encoder binding (androidlame, not served by any registry; methods keep their shrunk
// names): the native LAME encoder is not present, so b() (encode) and c() (flush) produce no bytes and a() closes.
package com.naman14.androidlame;

public class AndroidLame {
    private final LameBuilder builder;
    private boolean closed;

    public AndroidLame(LameBuilder builder) {
        this.builder = builder;
    }

    /** encode(left, right, samples, mp3buf): the number of MP3 bytes written, always 0 here. */
    public int b(short[] left, short[] right, int samples, byte[] mp3buf) {
        return 0;
    }

    /** flush(mp3buf): the number of MP3 bytes written, always 0 here. */
    public int c(byte[] mp3buf) {
        return 0;
    }

    /** close(). */
    public void a() {
        closed = true;
    }
}
