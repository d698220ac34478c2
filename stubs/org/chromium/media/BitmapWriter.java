// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.media;

// the codec callback that CodecApi.setCallback hands to MediaCodec.setCallback
public class BitmapWriter extends android.media.MediaCodec.Callback {
    public BitmapWriter() {}
    public void onInputBufferAvailable(android.media.MediaCodec codec, int index) { }
    public void onOutputBufferAvailable(android.media.MediaCodec codec, int index, android.media.MediaCodec.BufferInfo info) { }
    public void onError(android.media.MediaCodec codec, android.media.MediaCodec.CodecException e) { }
    public void onOutputFormatChanged(android.media.MediaCodec codec, android.media.MediaFormat format) { }
}
