/*
 * An empty subclass of SplitContentProvider, kept by @Keep, that adds no behavior.
 */
package com.jd.ad.sdk.dl.cache.multiprocess;

import androidx.annotation.Keep;

import com.elravo.plugin.api.load.SplitContentProvider;

@Keep
public class JADMultiProvider_Decorated_adn_jingdong_sdk extends SplitContentProvider {
}
