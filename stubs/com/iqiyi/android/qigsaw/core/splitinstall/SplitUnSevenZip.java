// Stand-in for the split framework's 7z hook (com.iqiyi qigsaw, not served by any registry the build uses).
package com.iqiyi.android.qigsaw.core.splitinstall;

public interface SplitUnSevenZip {
    int decompress(String source, String destination);

    boolean unzipSuccess(int resultCode);
}
