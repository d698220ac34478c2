/*
 * Holds one prerendered head view and one index view in public mutable fields, either of which may
 * be null.
 */
package com.alrivik.feature.study.result.prerender;

import com.uc.compass.export.view.ICompassWebView;

public class PrerenderPair {
    public ICompassWebView headView;
    public ICompassWebView indexView;
}
