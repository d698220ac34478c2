package flutterview;

import android.view.View;


/**
 * A hosted Flutter page: its view, the listener that receives its events, back handling and the
 * host lifecycle calls it must follow.
 */
public interface FlutterContainer {

    void setEventListener(FlutterViewListener listener);

    default void setFlutterViewListener(FlutterViewListener listener) {
        setEventListener(listener);
    }

    default void bindPresenter(FlutterViewListener listener) {
        setEventListener(listener);
    }

    /** Returns true when the page consumed the back press. */
    boolean handleBackPressed();

    default boolean onBackPressed() {
        return handleBackPressed();
    }

    View getView();

    void onCreate();

    void onDestroy();

    void onPause();

    void onResume();

    void onStart();

    void onStop();
}
