/*
 * Hook that receives the built request URL and returns the URL to use, which DefaultRequestBuilder
 * then space-escapes.
 */
package com.uc.base.net.config;

public interface IParamsExpander {
    String generateParamFromUrl(String url);
}
