// Stand-in for the ad SDK's video ad playback callback (not served by any registry).
package com.elravo.api.delegate;

public interface IVideoLifeCallback {

    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoEnd();

    void onVideoError();

    void onProgress(long position, long duration);
}
