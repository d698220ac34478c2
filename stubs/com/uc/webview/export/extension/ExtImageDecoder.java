// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.export.extension;

public class ExtImageDecoder {
    public ExtImageDecoder() {}
    public static class ExtImageDecoderParam {
        public ExtImageDecoderParam() {}
    }
}
