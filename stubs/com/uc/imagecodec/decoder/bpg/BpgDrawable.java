// Stand-in for the image-codec SDK (not served by any registry): a BPG image. The platform has no BPG decoder, so
// this drawable stays empty and tells its listener that decoding failed.
package com.uc.imagecodec.decoder.bpg;

import com.uc.imagecodec.export.ImageDecodeListener;
import com.uc.imagecodec.export.ImageDrawable;

public class BpgDrawable extends ImageDrawable {
    public BpgDrawable(byte[] data, ImageDecodeListener listener, ImageDrawable.Config config) {
        setConfig(config);
        mListener = listener;
        notifyDecodeFinished();
    }
}
