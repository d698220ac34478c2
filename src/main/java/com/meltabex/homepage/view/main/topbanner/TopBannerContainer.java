package com.meltabex.homepage.view.main.topbanner;

/** The main page's top banner area as the page contract exposes it (callers cast it to the concrete banner). */
public interface TopBannerContainer {
}
