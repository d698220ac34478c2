/*
 * Hosts a video player inside a frame layout. The constructor picks a surface layout and wraps it
 * in a container. It then gets a player from the factory manager, or falls back to a local
 * VideoPlayer, and adds the player's secondary view plus the optional extend, secondary and
 * loading views. Events come in through dispatchEvent, which updates local playback flags,
 * rewrites data-source payloads into a map and tracks a small playback state before forwarding
 * each surviving event to mPlayer. Full-screen changes, control hiding and surface moves run
 * through mHandler messages and posted tasks, and subclasses supply the UI hooks called when
 * playback starts.
 */
package com.uc.media.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.uc.media.GlobalSettingsAdapter;
import com.uc.media.MediaControllerBridge;
import com.uc.media.MediaPlayerConfig;
import com.uc.media.MediaPlayerFactory;
import com.uc.media.MediaPlayerFactoryHolder;
import com.uc.media.MediaPlayerFactoryManager;
import com.uc.media.MediaSource;
import com.uc.media.MediaViewCallback;
import com.uc.media.MediaViewProvider;
import com.uc.media.util.MediaLog;
import com.uc.media.util.StringHolder;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.chromium.base.helper.SystemProperties;

public abstract class AbstractVideoView extends FrameLayout implements PlayerSurfaceTarget, MediaViewCallback {
  public static final int DEFAULT_MODE;
  protected final int mPlayerId;
  public final String mTag;
  /**
   * Handler for delayed messages: message 1 is queued while playing, and messages 2 and 3 come
   * from the hide scheduling methods.
   */
  public final AiPickSupport mHandler;
  public final boolean mShowControls;
  public boolean mShown;
  protected VideoSurfaceLayout mSurfaceLayout;
  protected int mStartPosition;
  protected final BgdViewContract mSurfaceContainer;
  protected View mExtendView;
  protected View mTopView;
  protected View mLoadingView;
  public MediaViewProvider mPlayer;
  protected int mDefaultHeight = 150;
  protected int mDefaultWidth = 300;
  protected int mVideoWidth;
  protected int mVideoHeight;
  protected Surface mSurface;
  protected float mAspectRatio;
  protected final String mPageUrl;
  protected int mUnsetPosition = -99999;
  protected float mUnsetRatio = -99999.0F;
  protected boolean mAllowSeek = true;
  protected boolean mPlaying;
  protected long mLastUpdateTime;
  protected float mDefaultAspect = -1.0F;
  protected boolean mSurfaceReady;
  protected boolean mUseSurface;
  protected boolean mCanSeek;
  protected boolean mPrepared;
  protected boolean mPlaybackStarted;
  protected boolean mUsingFallbackPlayer = false;
  protected boolean mWasFullScreen = false;
  protected boolean mNeedRelayout = false;
  protected boolean mIsLive = false;
  protected boolean mControlsVisible;
  protected boolean mShowControlsEnabled;
  protected boolean mSecondaryValid;
  protected View mSecondaryView;
  protected MediaSource mDataSource;
  protected boolean mPlaybackActive;
  public boolean mFullScreen;
  protected int mSurfaceState;
  protected boolean mLooping;
  protected boolean mAudioFocus;
  public boolean mTouchEnabled = false;
  protected boolean mEnableBackground;
  protected boolean mMuted;
  protected boolean mAutoResume = false;
  public boolean mResumeOnFocus = false;
  protected int mRetryCount;
  protected boolean mWaitingForSurface;
  protected int mLastError = 0;
  protected int mCurrentScale;
  protected boolean mDetached;
  protected boolean mPendingRelease;
  protected boolean mSavedStateFlag;
  protected boolean mVisibleOnStart = true;
  /**
   * Playback state kept by dispatchEvent: 1 after reset or stop, 2 after a data source is set, 3
   * while preparing, 4 once prepared, -1 after an error.
   */
  private int mPlaybackState = 1;
  public int mRotationDegrees = 0;
  protected boolean mEnabledFlag = true;
  protected int mAspectMode;
  protected int mDisplayMode;
  public FrameLayout mOverlayContainer;

  public AbstractVideoView(
      Context context,
      int playerId,
      boolean preferSurfaceView,
      boolean disableFullScreen,
      boolean muted,
      GlobalSettingsAdapter globalSettings,
      String pageUrl,
      String controlsType,
      boolean showControls,
      boolean publicModeOff,
      boolean showExtendView,
      boolean showSecondaryView,
      boolean useSurface,
      String title) {
    super(context);
    this.mTag = "ucmedia.MC@" + playerId;
    this.mPlayerId = playerId;
    // The application context is recorded only when no live weak reference is already held; an
    // existing one is kept.
    if (context != null) {
      Context globalContext = MediaPlayerConfig.appContextRef != null ? (Context) MediaPlayerConfig.appContextRef.get() : null;
      if (globalContext == null) {
        MediaPlayerConfig.appContextRef =
            new WeakReference(context.getApplicationContext());
      }
    }
    // The log level comes from a system property, defaulting to -1.
    MediaPlayerConfig.logLevel = SystemProperties.get("debug.uc.apollo.media.lt", -1);
    this.setClickable(false);
    this.setBackgroundColor(-16777216);
    this.mHandler = new AiPickSupport(this);
    this.mShowControls = showControls;
    this.mUseSurface = useSurface;
    Context vCtx = this.getContext();
    int surfaceType = SystemProperties.get("debug.uc.apollo.media.st", 0);
    // A property value of 1 forces SurfaceOwner and 2 forces ExportStepThree. With the default 0
    // the choice follows preferSurfaceView: true gives SurfaceOwner and false gives
    // ExportStepThree.
    if (surfaceType != 1 && (surfaceType == 2 || !preferSurfaceView)) {
      this.mSurfaceLayout = new ExportStepThree(vCtx);
    } else {
      this.mSurfaceLayout = new SurfaceOwner(vCtx);
    }
    this.mSurfaceLayout.addListener(this);
    this.mSurfaceLayout.visibilityEnabled = true;
    this.mSurfaceLayout.setVisibility(0);
    // The surface layout sits inside mSurfaceContainer, which applyBundleOp moves and scales while
    // in full screen.
    this.mSurfaceContainer = new BgdViewContract(context);
    this.mSurfaceContainer.addView(this.mSurfaceLayout, new LayoutParams(-1, -1, Gravity.CENTER));
    this.addView(this.mSurfaceContainer, new LayoutParams(-1, -1, Gravity.CENTER));
    this.mPageUrl = pageUrl;
    // The same bundle is passed to createController and to every createView call below.
    Bundle bundle = new Bundle();
    bundle.putString("page_url", pageUrl);
    bundle.putString("controls_type", controlsType);
    bundle.putBoolean("is_kuying", publicModeOff);
    bundle.putBoolean("is_toucher_mode", publicModeOff);
    bundle.putString("title", title);
    Context appContext = this.getContext();
    MediaPlayerFactoryManager manager = MediaPlayerFactoryHolder.manager;
    MediaViewProvider provider;
    if (manager != null) {
      // The factory is initialized once, on first use.
      if (!manager.initialized) {
        MediaPlayerFactory factory = manager.factory;
        if (factory != null) {
          StringHolder initInfo = manager.initInfo;
          // A null initInfo is passed as an empty string. initialized is set only after init has
          // run, so a manager with no factory yet is tried again by the next view.
          factory.init(appContext, globalSettings, initInfo == null ? "" : initInfo.value);
          manager.initialized = true;
        }
      }
      // With no manager, or a manager that reports unavailable, provider stays null and the
      // fallback below is used.
      if (MediaPlayerFactoryHolder.manager.isAvailable()) {
        provider = MediaPlayerFactoryHolder.manager.factory.createController(playerId, appContext, bundle);
      } else {
        provider = null;
      }
    } else {
      provider = null;
    }

    this.mPlayer = provider;
    // The fallback is a local VideoPlayer, and mUsingFallbackPlayer records that it is in use.
    if (this.mPlayer == null) {
      this.mUsingFallbackPlayer = true;
      this.mPlayer = new VideoPlayer(this.getContext());
    }

    this.mPlayer.setCallback(this);
    // A view can have only one parent, so the player's secondary view is detached from any earlier
    // host first; otherwise addView would throw.
    if (this.mPlayer.getSecondaryView().getParent() != null) {
      ((ViewGroup)this.mPlayer.getSecondaryView().getParent()).removeView(this.mPlayer.getSecondaryView());
    }

    this.addView(this.mPlayer.getSecondaryView(), new LayoutParams(-1, -1));
    // Booleans reach the player as 1 or 0 in the first long argument; the same variable is reused
    // for the muted flag.
    int disableFlag = disableFullScreen ? 1 : 0;
    this.mPlayer.notifyEvent("onDisableFullScreen", (long)disableFlag, 0L, null);
    disableFlag = muted ? 1 : 0;
    this.mPlayer.notifyEvent("onMutedChanged", (long)disableFlag, 0L, null);

    if (preferSurfaceView) {
      this.mPlayer.notifyEvent("onUseSurfaceView", 0L, 0L, null);
    }

    // When controls are shown, the player view and surface start hidden and the background colour
    // set above is made fully transparent.
    if (showControls) {
      this.mPlayer.getSecondaryView().setVisibility(View.INVISIBLE);
      this.mSurfaceLayout.setVisibility(View.INVISIBLE);
      this.getBackground().setAlpha(0);
    }

    if (showControls) {
      // mTopView is the player's primary view; while it is null, scheduleHide and
      // scheduleHideDelayed do nothing.
      this.mTopView = this.mPlayer.getPrimaryView();
      if (this.mTopView != null) {
        this.mTopView.setVisibility(View.INVISIBLE);
      }
    }

    MediaLog.debug("ucmedia", "show extend view: " + showExtendView);
    if (showExtendView) {
      this.mExtendView = this.mPlayer.createView(1, bundle);
      if (this.mExtendView != null) {
        // Only INVISIBLE is corrected here; a view returned as GONE keeps that state.
        if (this.mExtendView.getVisibility() == View.INVISIBLE) {
          MediaLog.debug("ucmedia", "Extend view is invisible when get");
          this.mExtendView.setVisibility(View.VISIBLE);
        }

        // The overlay container exists only when an extend view was created.
        this.mOverlayContainer = new FrameLayout(this.getContext());
      }
    }

    this.mSecondaryValid = showSecondaryView;
    if (showSecondaryView) {
      this.mSecondaryView = this.mPlayer.createView(2, bundle);
      // The player may return the same view for kinds 1 and 2. In that case the duplicate is
      // dropped and mSecondaryValid is cleared, so the view is not used twice.
      if (this.mSecondaryView == this.mExtendView) {
        this.mSecondaryView = null;
        this.mSecondaryValid = false;
      }
    }

    if (!this.mUseSurface) {
      // Without a surface a loading view is set up. A null result, or one identical to the extend
      // view, is replaced with TransformListener, and the view starts hidden.
      this.mLoadingView = this.mPlayer.createView(3, bundle);
      if (this.mLoadingView == null || this.mLoadingView == this.mExtendView) {
        this.mLoadingView = new TransformListener(context);
      }

      if (this.mLoadingView != null) {
        this.mLoadingView.setVisibility(View.INVISIBLE);
      }
    }
  }

  /**
   * Clears any pending message 2 or 3 so only one hide request is queued, turns off seeking, then
   * sends message 2 after 10 ms.
   */
  protected final void scheduleHide() {
    if (this.mTopView == null) {
      return;
    }

    this.mAllowSeek = false;
    this.mHandler.removeMessages(2);
    this.mHandler.removeMessages(3);
    this.mHandler.sendEmptyMessageDelayed(2, 10L);
  }

  /**
   * Returns false and does nothing when already in full screen. Otherwise it takes focus so
   * dispatchKeyEvent receives the back key, tells the player, installs a click listener and posts
   * DownloadManagerProvider 30 ms later.
   */
  protected boolean enterFullScreen() {
    if (this.mFullScreen) {
      return false;
    }
    else {
      this.setFocusable(true);
      this.setFocusableInTouchMode(true);
      this.requestFocus();
      this.mFullScreen = true;
      this.mPlayer.notifyEvent("onEnterFullScreen", 0L, 0L, null);
      this.setOnClickListener(new AiModelSupport());
      this.mHandler.postDelayed(new DownloadManagerProvider(this), 30L);

      return true;
    }
  }

  /**
   * Mirrors enterFullScreen and returns false when not in full screen; CommentObserver is posted
   * 30 ms later.
   */
  protected boolean exitFullScreen() {
    if (this.mFullScreen) {
      this.mFullScreen = false;
      this.mPlayer.notifyEvent("onExitFullScreen", 0L, 0L, null);
      this.setOnClickListener(null);
      // setOnClickListener(null) leaves the view clickable, so clickability is reset to the
      // constructor's false explicitly.
      this.setClickable(false);

      this.mHandler.postDelayed(new CommentObserver(this), 30L);
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Releases the surface layout and nulls it, so later setKeepScreenOn and setRenderVisible calls
   * skip it. The player then gets onDestroy and every child view is removed.
   */
  public void destroy() {
    if (this.mSurfaceLayout != null) {
      this.mSurfaceContainer.removeView(this.mSurfaceLayout);
      this.mSurfaceLayout.removeListener(this);
      this.mSurfaceLayout.release();
      this.mSurfaceLayout = null;
    }

    if (this.mPlayer != null) {
      this.mPlayer.notifyEvent("onDestroy", 0L, 0L, null);
    }

    this.removeAllViews();
  }

  @Override
  public final boolean dispatchKeyEvent(KeyEvent event) {
    // The back key in full screen is consumed and routed as an exitFullScreen event; every other
    // key takes the normal path.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      if (this.mFullScreen) {
        ((MediaControllerBridge) this).handleEvent("exitFullScreen", 0, 0, null);
        return true;
      }
    }

    return super.dispatchKeyEvent(event);
  }

  public final void refreshControls() {
    // Skipped when the view is INVISIBLE (GONE still passes) or when controls are disabled.
    // Visible controls get message 3 after 10 ms; hidden ones go through scheduleHide.
    if (this.getVisibility() != View.INVISIBLE && this.mShowControlsEnabled) {
      if (this.mControlsVisible) {
        this.scheduleHideDelayed(10);
      } else {
        this.scheduleHide();
      }
    }
  }

  @Override
  public final void setKeepScreenOn(boolean keepScreenOn) {
    super.setKeepScreenOn(keepScreenOn);
    if (this.mSurfaceLayout != null) {
      this.mSurfaceLayout.setKeepScreenOn(keepScreenOn);
    }
  }

  /**
   * Like scheduleHide, but sends message 3 after the given delay and leaves mAllowSeek unchanged.
   */
  protected final void scheduleHideDelayed(int delay) {
    if (this.mTopView == null) {
      return;
    }

    this.mHandler.removeMessages(2);
    this.mHandler.removeMessages(3);
    this.mHandler.sendEmptyMessageDelayed(3, (long)delay);
  }

  protected final void setRenderVisible(boolean visible) {
    if (this.mSurfaceLayout != null) {
      this.mSurfaceLayout.visibilityEnabled = visible;
      // Hiding uses GONE, so the surface layout also takes no space.
      this.mSurfaceLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Acts only in full screen and only on a Bundle. Op move shifts the container by x and y. Op
   * scale stores the ratio and relayouts only when it differs, so 1.5 sent twice lays out once.
   * Other op values are ignored.
   */
  protected final void applyBundleOp(Object obj) {
    if (this.mFullScreen) {
      if (obj instanceof Bundle) {
        Bundle data = (Bundle)obj;
        String op = data.getString("op");
        int dx;
        int dy;
        if (op.equals("move")) {
          dx = data.getInt("x");
          dy = data.getInt("y");
          this.mSurfaceContainer.move(dx, dy);
          MediaLog.debug("ucmedia", "move surface: (" + dx + ", " + dy + ")");
        } else if (op.equals("scale")) {
          float scale = data.getFloat("ratio");
          if (this.mSurfaceContainer.scaleRatio != scale) {
            this.mSurfaceContainer.scaleRatio = scale;
            this.mSurfaceContainer.requestLayout();
          }

          MediaLog.debug("ucmedia", "scale surface: " + scale);
        }
      }
    }
  }

  protected final void notifyEvent(String event) {
    this.dispatchEvent(event, 0L, 0L, null);
  }

  public final void dispatchEventWithValue(long value, String event) {
    this.dispatchEvent(event, value, 0L, null);
  }

  public final void dispatchEventWithParams(String event, long param1, long param2) {
    this.dispatchEvent(event, param1, param2, null);
  }

  /**
   * Works in two passes. The first updates local flags and may replace the payload; the second
   * advances mPlaybackState and may drop the event. Whatever survives goes to mPlayer with the
   * possibly rewritten payload.
   */
  public final void dispatchEvent(String event, long param1, long param2, Object extraInfo) {
    Object payload = extraInfo;
    switch (event) {
      case "onError":
        // Only the first error or stop while active clears the flags, cancels message 1 and
        // releases the screen-on hold. Repeats change nothing here but are still forwarded.
        if (!this.mPlaybackActive) {
          break;
        }

        this.mPlaybackActive = false;
        this.mPlaying = false;
        this.mHandler.removeMessages(1);
        this.setKeepScreenOn(false);
        break;
      case "onPause":
      case "onStop":
        if (!this.mPlaybackActive) {
          break;
        }

        this.mPlaybackActive = false;
        this.mPlaying = false;
        this.mHandler.removeMessages(1);
        this.setKeepScreenOn(false);
        break;
      case "onPlay":
        // A repeated onPlay while active is not reprocessed. Otherwise the order is: show the view
        // and tell the player, run onPrepareUi and onResetUi, queue message 1 after 600 ms unless
        // one is pending, keep the screen on, then run onPlayStart.
        if (this.mPlaybackActive) {
          break;
        }

        MediaLog.debug("ucmedia", "onPlay……, player id: " + this.mPlayerId);
        this.setVisibility(View.VISIBLE);
        this.mShown = true;
        if (this.mPlayer != null) {
          this.mPlayer.notifyEvent("onShow", 0L, 0L, null);
        }

        this.mPlaybackActive = true;
        if (this.mResumeOnFocus) {
          this.mAutoResume = true;
        }

        this.onPrepareUi();
        this.onResetUi();
        this.mPlaying = true;
        if (!this.mHandler.hasMessages(1)) {
          this.mHandler.sendEmptyMessageDelayed(1, 600L);
        }

        this.setKeepScreenOn(true);
        this.onPlayStart();
        this.mPlaybackStarted = false;
        break;
      case "onVideoSizeChanged": {
        int newWidth = (int)param1;
        int newHeight = (int)param2;
        // param1 is the width and param2 the height; non-positive or unchanged sizes are ignored.
        // For example, 1280 by 720 arriving after 0 by 0 updates the stored and default sizes, and
        // relayouts the surface layout if its own size differs.
        if (newWidth > 0 && newHeight > 0 && (newWidth != this.mVideoWidth || newHeight != this.mVideoHeight)) {
          this.mVideoWidth = newWidth;
          this.mVideoHeight = newHeight;
          this.mDefaultHeight = newHeight;
          this.mDefaultWidth = newWidth;
          VideoSurfaceLayout layout = this.mSurfaceLayout;
          if (layout != null && (newWidth != layout.videoWidth || newHeight != layout.videoHeight)) {
            layout.videoWidth = newWidth;
            layout.videoHeight = newHeight;
            layout.requestLayout();
          }
        }
        break;
      }
      case "onDataSourceSet":
        if (extraInfo instanceof MediaSource) {
          // The same source arriving again returns early, so nothing is forwarded and the state is
          // unchanged.
          if (extraInfo.equals(this.mDataSource)) {
            return;
          }

          MediaSource source = (MediaSource)extraInfo;
          this.mDataSource = source;
          // Without a file descriptor or a usable uri there is nothing to pass on.
          if (source.fileDescriptor == null && (source.uri == null || Uri.EMPTY.equals(source.uri))) {
            // The event is still forwarded, with a null payload, and the state becomes 2.
            payload = null;
            break;
          }

          HashMap map;
          // Headers are copied into a new map, so the keys added below do not touch the source's
          // own map; headers that are not a HashMap are dropped.
          if (source.headers instanceof HashMap) {
            map = new HashMap((HashMap) source.headers);
          } else {
            map = new HashMap();
          }

          map.put("title", source.title);
          map.put("pageUrl", source.pageUrl);
          // A uri takes precedence over a file descriptor when both are present.
          if (source.uri != null && !Uri.EMPTY.equals(source.uri)) {
            map.put("mediaUri", source.uri);
          } else {
            map.put("mediaFD", source.fileDescriptor);
          }

          payload = map;
        }
        break;
      default:
        break;
    }

    // Track the playback state; preparing/prepared events out of order are dropped.
    switch (event) {
      case "onError":
        this.mPlaybackState = -1;
        break;
      case "onReset":
      case "onBeforeCreateMediaPlayer":
        this.mPlaybackState = 1;
        break;
      case "onPreparing":
        // onPreparing counts only directly after a data source was set; in any other state it is
        // dropped.
        if (this.mPlaybackState != 2) {
          return;
        }

        this.mPlaybackState = 3;
        break;
      case "onStop":
        this.mPlaybackState = 1;
        break;
      case "onDurationChanged":
      case "onPrepared":
        // onPrepared or onDurationChanged arriving before preparing is dropped unless mPrepared is
        // set. For example, with state 2 and mPrepared false, the event never reaches the player.
        if (this.mPlaybackState < 3 && !this.mPrepared) {
          return;
        }

        this.mPlaybackState = 4;
        break;
      case "onDataSourceSet":
        this.mPlaybackState = 2;
        break;
      default:
        break;
    }

    this.mPlayer.notifyEvent(event, param1, param2, payload);
  }

  public void setSurface(Surface surface) {
    this.mSurface = surface;
  }

  /**
   * Delegates to the surface layout at the requested size.
   */
  protected final Bitmap captureFrame(int width, int height) {
    return this.mSurfaceLayout.getBitmap(width, height);
  }

  protected abstract int getPlayerType();

  /**
   * Called last when playback starts, after onPrepareUi and onResetUi.
   */
  protected abstract void onPlayStart();

  protected abstract void onPrepareUi();

  protected abstract void onResetUi();

  protected abstract void onStopUi();

  protected abstract void onReleaseUi();

  static {
    DEFAULT_MODE = 0;
  }
}
