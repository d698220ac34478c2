package com.uc.compass.base.sampling;

/**
 * Sampling interface
 */
public interface ISampling {

    /**
     * @param trackInfo tracking event parameters, assembled into a character string, for example, "url=https://abc&param=2"
     *
     * @return true: Should track it
     */
    boolean shouldSample(String trackInfo);
}
