// Stand-in for a non-fragment Flutter container of the Flutter embedding (io.flutter, not served by a registry the
// build uses): on create it asks the subclass for the engine and makes a FlutterView as its content, attaching it
// unless the subclass attaches by hand. No Dart code runs.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.List;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.platform.PlatformPlugin;

public abstract class LifecycleView implements LifecycleOwner {
    protected Bundle mArguments = new Bundle();
    protected View mContent;
    protected ExclusiveAppComponent<Activity> mDelegate = new ExclusiveAppComponent<Activity>() {
        @Override
        public void detachFromFlutterEngine() {
            if (flutterView != null) {
                flutterView.detachFromFlutterEngine();
            }
        }

        @Override
        public Activity getAppComponent() {
            return getActivity();
        }
    };
    private FlutterView flutterView;
    private FlutterEngine flutterEngine;
    private PlatformPlugin platformPlugin;

    public abstract Context getContext();

    public abstract Activity getActivity();

    @Override
    public abstract Lifecycle getLifecycle();

    public ExclusiveAppComponent<Activity> getExclusiveAppComponent() {
        return mDelegate;
    }

    public void setArguments(Bundle arguments) {
        mArguments = arguments;
    }

    public Bundle getArguments() {
        return mArguments;
    }

    public FlutterView getFlutterView() {
        return flutterView;
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public boolean shouldAttachToEngineManually() {
        return false;
    }

    public List<String> getDartEntrypointArgs() {
        return null;
    }

    public String getDartEntrypointLibraryUri() {
        return null;
    }

    public boolean isOpaque() {
        return true;
    }

    public FlutterEngine provideFlutterEngine(Context context) {
        return null;
    }

    public PlatformPlugin providePlatformPlugin(Activity activity, FlutterEngine flutterEngine) {
        return null;
    }

    public SplashScreen provideSplashScreen() {
        return null;
    }

    public void updateSystemUiOverlays() {
    }

    public boolean shouldDispatchAppLifecycleState() {
        return true;
    }

    public void onCreate() {
        Context context = getContext();
        if (flutterEngine == null) {
            flutterEngine = provideFlutterEngine(context);
        }
        if (flutterEngine == null) {
            flutterEngine = new FlutterEngine(context);
        }
        flutterView = new FlutterView(context);
        mContent = flutterView;
        if (flutterEngine != null) {
            platformPlugin = providePlatformPlugin(getActivity(), flutterEngine);
        }
        if (!shouldAttachToEngineManually()) {
            flutterView.attachToFlutterEngine(flutterEngine);
        }
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        if (flutterView != null) {
            flutterView.detachFromFlutterEngine();
        }
        if (platformPlugin != null) {
            platformPlugin.destroy();
            platformPlugin = null;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
