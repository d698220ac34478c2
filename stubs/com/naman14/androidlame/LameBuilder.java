// Stand-in for an open-source MP3 encoder binding (androidlame, not served by any registry; fields keep their shrunk
// names): a = input sample rate, b = output sample rate, c = output bitrate (kbps), d = output channels.
package com.naman14.androidlame;

public class LameBuilder {
    public int a = 44100;
    public int b = 0;
    public int c = 128;
    public int d = 2;
}
