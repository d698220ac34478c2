// Stand-in for the media-player SDK (not served by any registry): a plain stand-in; the in-process transformer
// lives in the SDK's engine, so none is created here.
package com.uc.apollo.media.transform.internal;

import com.uc.apollo.media.transform.IMediaFileTransformer;

public class BnMediaFileTransformer {
    public BnMediaFileTransformer() {}
    public static IMediaFileTransformer create(java.util.Map a0) { return null; }
}
