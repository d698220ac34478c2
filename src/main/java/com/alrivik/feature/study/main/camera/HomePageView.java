package com.alrivik.feature.study.main.camera;

/**
 * The camera session as the home page sees it. It adds no members of its own: the home page only
 * holds the session through this role.
 */
public interface HomePageView {
}
