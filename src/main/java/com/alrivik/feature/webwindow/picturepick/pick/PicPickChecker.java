/*
 * Reports whether a URL may be picked: false whenever the size-limit feature is disabled,
 * otherwise the URL checker's save rule decides.
 */
package com.alrivik.feature.webwindow.picturepick.pick;

import com.alrivik.feature.webwindow.evmeza.EvmeZaUrlChecker;
import picpick.PicSizeLimit;

public class PicPickChecker {

    public static boolean isPickable(String url) {
        if (!PicSizeLimit.getInstance().isEnabled()) {
            return false;
        }
        return EvmeZaUrlChecker.shouldSave(url);
    }

}
