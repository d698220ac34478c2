/*
 * No-op PlayerCallback: every method has an empty body, so a subclass can override only the events
 * it needs. It also adds onSuggestSwitchUrl, which PlayerCallback does not declare. That method
 * can therefore only be called through this class or its subclasses, never through a
 * PlayerCallback reference.
 */
package app.player;

public class DefaultPlayerCallback implements PlayerCallback {


    @Override
    public void onPrepare() {

    }

    @Override
    public void onProgress(int second, long position) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onError(Integer code, String desc) {

    }
    @Override
    public void onBuffering(int bufferPercent) {

    }

    @Override
    public void onBufferStart() {

    }

    @Override
    public void onBufferEnd() {

    }

    @Override
    public void onFirstFrame() {

    }

    @Override
    public void onComplete() {

    }

    /**
     * The player suggests switching to another url of the same source (e.g. after a 403, see
     * rw.instance.suggest_switch_same_source_config).
     */
    public void onSuggestSwitchUrl() {

    }
}
