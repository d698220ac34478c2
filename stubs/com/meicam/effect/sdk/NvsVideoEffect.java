// Stand-in for a vendor video-effects engine (Meishe, not served by any registry): a video effect.
package com.meicam.effect.sdk;

public class NvsVideoEffect extends NvsEffect {
    protected final NvsRational aspectRatio;

    public NvsVideoEffect(String name, NvsRational aspectRatio) {
        super(name);
        this.aspectRatio = aspectRatio;
    }
}
