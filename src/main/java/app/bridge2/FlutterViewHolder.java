/*
 * Adapts a NewFlutterViewWrapper to the FlutterContainer interface by passing the event listener
 * and each lifecycle call to the wrapped view, which is also returned as the Android view.
 */
package app.bridge2;

import android.view.View;

import androidx.annotation.NonNull;

import com.alrivik.feature.flutter.NewFlutterViewWrapper;

import flutterview.FlutterContainer;
import flutterview.FlutterViewListener;

public class FlutterViewHolder implements FlutterContainer {

    /**
     * The wrapped view, which getView also hands out.
     */
    @NonNull
    private final NewFlutterViewWrapper view;

    public FlutterViewHolder(@NonNull NewFlutterViewWrapper view) {
        this.view = view;
    }

    @Override
    public void setEventListener(FlutterViewListener listener) {
        view.setEventCallback(listener);
    }

    @Override
    public boolean handleBackPressed() {
        // Always reports the back press as handled, whatever the wrapped view does with it.
        view.onBackPressed();
        return true;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void onCreate() {
        view.onCreate();
    }

    @Override
    public void onDestroy() {
        view.onDestroy();
    }

    @Override
    public void onPause() {
        view.onPause();
    }

    @Override
    public void onResume() {
        view.onResume();
    }

    @Override
    public void onStart() {
        view.onStart();
    }

    @Override
    public void onStop() {
        view.onStop();
    }

}
