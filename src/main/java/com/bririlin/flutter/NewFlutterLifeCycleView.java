/*
 * Runs a Flutter view as a container reported to the plugin from ForegroundDispatcher, taking its
 * context, activity and lifecycle from its NewFlutterImp host and its configuration from an
 * argument Bundle filled by Builder2. Lifecycle calls from the host go to the LifecycleView
 * superclass and are reported to the plugin as created, appeared, disappeared and destroyed. The
 * dispatcher's engine is attached by hand: onResume detaches the current top container and hands
 * the plugin a runnable that runs attachEngine, while onDestroy detaches before reporting
 * destruction. engineAttached keeps repeated attach or detach calls from acting twice, and
 * finishContainer sends its result back through the host.
 */
package com.bririlin.flutter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.idlefish.flutterboost.containers.FlutterViewContainer;

import io.flutter.embedding.android.ExclusiveAppComponent;
import io.flutter.embedding.android.LifecycleView;
import io.flutter.embedding.android.RenderMode;
import io.flutter.embedding.android.SplashScreen;
import io.flutter.embedding.android.TransparencyMode;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.platform.PlatformPlugin;

import boost.ForegroundDispatcher;
import boost.CommentObserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class NewFlutterLifeCycleView extends LifecycleView implements FlutterViewContainer {
    /**
     * Empty type, but every getter below casts host to NewFlutterImp, so any other implementation
     * throws ClassCastException.
     */
    public interface HostContainer {
    }

    public static class Builder2 {
        private RenderMode renderMode = RenderMode.texture;
        /**
         * Above API 28 the view is opaque, otherwise transparent; createArguments falls back to
         * opaque only if this is null.
         */
        private TransparencyMode transparencyMode = Build.VERSION.SDK_INT > 28 ?
                TransparencyMode.opaque : TransparencyMode.transparent;
        private String url;
        private String uniqueId;
        private HashMap<String, Object> params;
        /**
         * Always the base class here, which the generic build casts to whatever T the caller
         * expects.
         */
        private final Class<? extends NewFlutterLifeCycleView> viewClass;

        public Builder2(){
            viewClass = NewFlutterLifeCycleView.class;
            url = "";
            params = new HashMap<String, Object>();
        }

        @NonNull
        public <T extends NewFlutterLifeCycleView> T build(HostContainer container) {
            try {
                @SuppressWarnings("unchecked")
                T fragment = (T) viewClass.getDeclaredConstructor().newInstance();
                if (fragment == null) {
                    throw new RuntimeException(
                            "The NewFlutterLifeCycleView subclass sent in the constructor ("
                                    + viewClass.getCanonicalName()
                                    + ") does not match the expected return type.");
                }

                Bundle args = this.createArguments();
                fragment.setArguments(args);
                // Checked after the arguments are set; its exception is caught below and
                // rewrapped.
                if (container == null){
                    throw new RuntimeException("HostLifeCycleView could not be null");
                }
                fragment.host = container;
                return fragment;
            } catch (Exception e) {
                throw new RuntimeException("Could not instantiate NewFlutterLifeCycleView subclass ("
                        + viewClass.getName() + ")", e);
            }
        }

        @NonNull
        protected Bundle createArguments() {
            // Of these keys, only url, url_param and unique_id are read back in this class, by
            // getUrl, getUrlParams and getUniqueId.
            Bundle args = new Bundle();
            args.putString("cached_engine_id", "flutter_boost_default_engine");
            // renderMode starts as texture and has no setter, so the surface fallback applies only
            // if it were null.
            RenderMode effectiveRenderMode = renderMode == null ? RenderMode.surface : renderMode;
            args.putString("flutterview_render_mode", effectiveRenderMode.name());
            TransparencyMode effectiveTransparencyMode =
                    transparencyMode == null ? TransparencyMode.opaque : transparencyMode;
            args.putString("flutterview_transparency_mode", effectiveTransparencyMode.name());
            args.putString("url", url);
            args.putSerializable("url_param", params);
            // Without an id a random one is made, e.g. url "page/a" gives a random UUID followed
            // by "_page/a".
            if (uniqueId == null) {
                args.putString("unique_id", UUID.randomUUID().toString() + "_" + url);
            } else {
                args.putString("unique_id", uniqueId);
            }
            args.putBoolean("destroy_engine_with_fragment", true);
            return args;
        }

        @NonNull
        public Builder2 setParams(@NonNull Map<String, Object> params) {
            // A HashMap is kept by reference rather than copied, so later changes by the caller
            // are seen when createArguments stores it; other map types are copied.
            if (params instanceof HashMap) {
                this.params = (HashMap<String, Object>) params;
            } else {
                this.params = new HashMap<String, Object>(params);
            }
            return this;
        }

        @NonNull
        public Builder2 setUniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
            return this;
        }

        @NonNull
        public Builder2 setUrl(@NonNull String url) {
            this.url = url;
            return this;
        }
    }

    /**
     * Set only by Builder2.build; getContext, getActivity, getLifecycle and finishContainer depend
     * on it.
     */
    HostContainer host;
    /**
     * Fallback for getUniqueId when the bundle has no unique_id, which Builder2 always sets.
     */
    private final String uniqueId = UUID.randomUUID().toString();
    /**
     * True only between attachEngine and the next detachFromEngineIfNeeded.
     */
    private boolean engineAttached = false;

    public NewFlutterLifeCycleView() {
    }

    /**
     * Called from the runnable given to the plugin in onResume; a second call while attached does
     * nothing.
     */
    static void attachEngine(NewFlutterLifeCycleView self) {
        if (self.engineAttached) {
            return;
        }

        self.getFlutterView().attachToFlutterEngine(self.getFlutterEngine());
        self.engineAttached = true;
    }

    @Override
    @NonNull
    public Context getContext() {
        return ((NewFlutterImp) host).getContext3();
    }

    @Nullable
    @Override
    public Activity getActivity() {
        return ((NewFlutterImp) host).getActivity2();
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return ((NewFlutterImp) host).getLifecycle2();
    }

    @Override
    public ExclusiveAppComponent<Activity> getExclusiveAppComponent() {
        // Exposes the superclass's delegate and argument fields to the container interface.
        return mDelegate;
    }

    @Override
    public Bundle getArguments() {
        return mArguments;
    }

    /**
     * True means the engine is attached only through attachEngine, not automatically.
     */
    @Override
    public boolean shouldAttachToEngineManually() {
        return true;
    }

    @Override
    public List<String> getDartEntrypointArgs() {
        return null;
    }

    @Override
    public String getDartEntrypointLibraryUri() {
        return null;
    }

    public View getContentView() {
        return mContent;
    }
    @Override
    public String getUniqueId() {
        // Uses the bundle's unique_id when present, otherwise this instance's random uniqueId.
        return mArguments.getString("unique_id", uniqueId);
    }

    @Override
    public Map<String, Object> getUrlParams() {
        // Returns null when the key is absent, e.g. when the view was not built through Builder2.
        return (HashMap<String, Object>) mArguments.getSerializable("url_param");
    }

    @Override
    @NonNull
    public String getUrl() {
        // Only reachable when Builder2 was not used, since it always stores a url, empty by
        // default.
        if (!mArguments.containsKey("url")) {
            throw new RuntimeException(
                    "Oops! The view url are *MISSED*! You should override the |getUrl|, or set url via CachedEngineBuilder.");
        }
        return mArguments.getString("url");
    }

    @Override
    public boolean isOpaque() {
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (CommentObserver.isLogEnabled()) {
            Log.e("NewFlutterLifeCycleView", "#onCreate: " + this);
        }
        // Reported after super.onCreate so the view has been set up when the plugin sees the
        // container.
        ForegroundDispatcher.getInstance().getPlugin().onContainerCreated(this);
    }

    @Override
    public void onDestroy() {
        if (CommentObserver.isLogEnabled()) {
            Log.e("NewFlutterLifeCycleView", "#onDestroy: " + this);
        }
        // Detaches before the plugin is told of destruction and before the superclass tears the
        // view down.
        detachFromEngineIfNeeded();
        ForegroundDispatcher.getInstance().getPlugin().onContainerDestroyed(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (CommentObserver.isLogEnabled()) {
            Log.e("NewFlutterLifeCycleView", "#onResume: " + this);
        }

        // Detach the previous top container before this one takes the engine
        FlutterViewContainer container = com.idlefish.flutterboost.containers.FlutterContainerManager.instance().getTopContainer();
        // When this container is already on top it keeps its engine instead of detaching itself.
        if (container != null && container != this) {
            container.detachFromEngineIfNeeded();
        }
        // Attachment is deferred to the plugin, which decides when the runnable runs.
        ForegroundDispatcher.getInstance().getPlugin().onContainerAppeared(this, new Runnable() {
            @Override
            public void run() {
                attachEngine(NewFlutterLifeCycleView.this);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (CommentObserver.isLogEnabled()) {
            Log.e("NewFlutterLifeCycleView", "#onPause: " + this);
        }
        ForegroundDispatcher.getInstance().getPlugin().onContainerDisappeared(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (CommentObserver.isLogEnabled()) {
            Log.e("NewFlutterLifeCycleView", "#onStart: " + this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (CommentObserver.isLogEnabled()) {
            Log.e("NewFlutterLifeCycleView", "#onStop: " + this);
        }
    }

    @Override
    public boolean isPausing() {
        return false;
    }

    @Nullable
    @Override
    public FlutterEngine provideFlutterEngine(@NonNull Context context) {
        return ForegroundDispatcher.getInstance().getEngine();
    }

    @Nullable
    @Override
    public PlatformPlugin providePlatformPlugin(
            @Nullable Activity activity,
            @NonNull FlutterEngine flutterEngine
    ) {
        if (activity != null) {
            // The activity parameter only decides null versus a plugin; the plugin itself is built
            // on the host's activity from getActivity().
            return new PlatformPlugin(getActivity(), flutterEngine.getPlatformChannel());
        } else {
            return null;
        }
    }

    @Override
    public void finishContainer(Map<String, Object> data) {
        if (CommentObserver.isLogEnabled()) {
            Log.e("NewFlutterLifeCycleView", "#finishContainer: " + this);
        }
        // host is null only for a view not built through Builder2, in which case the result is
        // dropped.
        if (null != host) {
            ((NewFlutterImp) host).deliverResult(data);
        }
    }

    @Nullable
    @Override
    public SplashScreen provideSplashScreen() {
        return null;
    }

    @Override
    public void detachFromEngineIfNeeded() {
        // The flag makes the repeated calls, from another container's onResume and from onDestroy,
        // do nothing once detached.
        if (engineAttached) {
            getFlutterView().detachFromFlutterEngine();
            this.engineAttached = false;
        }
    }

    @Override
    public void updateSystemUiOverlays() {
    }

    @Override
    public boolean shouldDispatchAppLifecycleState() {
        // False keeps this container from dispatching app lifecycle state.
        return false;
    }
}
