/*
 * Hosts a cloud-drive save-to page in a transparent full-window dialog. Its web view comes from
 * the compass container path or from WebViewFactory, chosen by a CMS switch plus compass support
 * for the URL. The constructor picks the web view, sizes the window, sets loading and web view
 * visibility, records compass and prerender flags in extraParams, and starts the load.
 * SaveToWebViewClient routes network links back into the same wrapper, optionally through
 * BandwidthManager. ConfigurationListener is registered in onCreate and removed in release, and
 * resizes a fullscreen window when the wide-screen test flips.
 */
package com.alrivik.feature.clouddrive.saveto;

import app.placeholder4.ConflictHelper;
import app.placeholder4.DeepLinkRouter;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.window.layout.WindowMetrics;
import androidx.window.layout.WindowMetricsCalculator;

import app.context2.AppContextHolder;
import app.sysinfo.DimenUtil;
import app.webwindow.cms.AdapterWhitelistConfig;
import app.externalcall.BusinessExternalAppHandler;
import bandwidth.BandwidthManager;
import cms.CmsUtil;

import com.bririlin.browser.R;
import com.uc.compass.app.CompassContainer;
import com.uc.compass.export.app.CompassContainerManager;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.webview.WebViewManager;
import com.uc.sdk.cms.CMSService;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.RenderProcessGoneDetail;
import com.alrivik.feature.compass.CompassController;
import com.alrivik.feature.compass.adapter.CompassWebView;
import com.alrivik.feature.webwindow.injection.WebJsInjector;
import com.alrivik.feature.webwindow.webview.WebViewFactory;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;

public class SaveToDialog extends ProDialog {
	/**
	 * Transparent root holding the web view, with the loading view added second so it draws on
	 * top.
	 */
	private FrameLayout contentContainer;
	/**
	 * True when AdapterWhitelistConfig marks the URL as large-screen adapted; only then is the
	 * window resized and does ConfigurationListener react.
	 */
	private boolean fullscreen;
	private SaveToLoadingView loadingView;
	private String url;
	private WebViewWrapper webViewWrapper;
	/**
	 * Result of the 550dp shorter-side test, set in the constructor and updated by
	 * ConfigurationListener so later changes compare against the current layout.
	 */
	private boolean wideScreen;
	private CompassContainer compassContainer;
	private ICompassWebView compassWebView;
	private WebJsInjector injection = new WebJsInjector();
	/**
	 * Set to this dialog's hashCode in the constructor and passed to both web view creation paths
	 * as the JS callback id.
	 */
	private int jsCallbackId = -1;
	/**
	 * Overwritten in the constructor from CMS; when true, SaveToWebViewClient serves requests
	 * through BandwidthManager.
	 */
	private boolean useUCache = true;
	/**
	 * Holds "compass" and "prerender" as "1" or "0"; SaveToWebViewCallback attaches this same map
	 * to its perf tracker.
	 */
	private final HashMap<String, String> extraParams = new HashMap();
	/**
	 * Null until onCreate runs; release unregisters it.
	 */
	private SaveToDialog.ConfigurationListener configListener;

	public SaveToDialog(@NonNull Context context, String url, boolean showLoading, boolean saveToPlaylist) {
		super(context, R.style.dialog_theme_translucent_fullscreen);
		this.url = url;
		this.contentContainer = new FrameLayout(context);
		// Color 0 is fully transparent, so with dim amount 0 whatever lies beneath shows until the
		// web content draws.
		this.contentContainer.setBackgroundColor(0);
		Window window = this.getWindow();
		if (window != null) {
			window.setDimAmount(0.0F);
			if (Build.VERSION.SDK_INT >= 28) {
				window.addFlags(67109376);
			}

			window.setAttributes(window.getAttributes());
		}

		this.contentContainer.setFitsSystemWindows(true);
		this.setContentView(this.contentContainer, new ViewGroup.LayoutParams(-1, -1));
		this.fullscreen = AdapterWhitelistConfig.getInstance().isLargeScreenAdapted(url);

		// Wide layout when the shorter side of the window exceeds 550dp.
		boolean wide;
		// Example: bounds 1080x2400 at density 2.75 give 1080/2.75 ≈ 393dp, which is not wide;
		// 1600x2560 at density 2.0 give 800dp, which is wide. Any exception, including a context
		// that fails the Activity cast, falls back to not wide.
		try {
			WindowMetrics windowMetrics = WindowMetricsCalculator.Companion.getOrCreate().computeCurrentWindowMetrics((Activity) AppContextHolder.getContext());
			Rect bounds = windowMetrics.getBounds();
			int min = Math.min(bounds.width(), bounds.height());
			float density = DimenUtil.getDensity();
			wide = (float)min / density > 550.0F;
		} catch (Exception e) {
			wide = false;
		}

		this.wideScreen = wide;
		// Only a fullscreen, wide dialog gets the loading view built with false; every other case
		// uses the one-argument constructor.
		if (this.fullscreen && this.wideScreen) {
			this.loadingView = new SaveToLoadingView(context, false);
		} else {
			this.loadingView = new SaveToLoadingView(context);
		}

		if (this.webViewWrapper == null) {
			this.jsCallbackId = this.hashCode();
			boolean canLoadOnCompass = false;
			String pageUrl = this.url;
			// Compass is used only when the CMS switch (default off) is on and CompassController
			// enables compass for this URL. The manager's container is preferred, and a new one is
			// built only if the manager returns null.
			if (CmsUtil.getBoolean("cloud_drive_purchase_compass_enable", false) && CompassController.getInstance().isCompassEnabled(pageUrl)) {
				this.compassContainer = CompassContainerManager.getInstance().createContainer(AppContextHolder.getContext(), pageUrl);
				if (this.compassContainer == null) {
					this.compassContainer = new CompassContainer(AppContextHolder.getContext(), pageUrl);
				}
				canLoadOnCompass = true;
			}

			HashMap<String, String> extraParams = this.extraParams;
			if (canLoadOnCompass) {
				// Options for WebViewManager: sync loading, the callback id, and whether prerender
				// may be used, which the CMS default allows.
				HashMap<String, Object> params = new HashMap<>();
				params.put("sync", Boolean.TRUE);
				params.put("jsCallbackID", this.jsCallbackId);
				params.put("canUsePrerender", CmsUtil.getBoolean("save_to_purchase_panel_prerender", true));
				this.compassWebView = WebViewManager.getInstance().get(AppContextHolder.getContext(), this.url, null, params);
				this.compassContainer.setWebView(this.compassWebView);
				ICompassWebView compassWebView = this.compassWebView;
				// The wrapper is taken from the compass web view only when it is a CompassWebView;
				// the rest of the constructor works on this.webViewWrapper.
				if (compassWebView instanceof CompassWebView) {
					this.webViewWrapper = ((CompassWebView) compassWebView).getWebViewWrapper();
				}

				extraParams.put("compass", "1");
			} else {
				this.webViewWrapper = WebViewFactory.create(this.getContext(), true, this.jsCallbackId);
				extraParams.put("compass", "0");
			}

			WebViewWrapper tmpWebViewWrapper = this.webViewWrapper;
			// SaveToWebViewCallback supplies SaveToWebViewClient and the perf-tracking UC client
			// for this wrapper.
			tmpWebViewWrapper.setWebViewCallback(new SaveToWebViewCallback(this, tmpWebViewWrapper));
			this.webViewWrapper.setLongClickListener(new ConsumeLongClickListener(this));
			if (this.webViewWrapper.getWebViewSetting() != null) {
				this.webViewWrapper.getWebViewSetting().setCacheEnabled(false);
			}

			tmpWebViewWrapper = this.webViewWrapper;
			// Both the wrapper and its core view are transparent, so the dialog stays see-through.
			tmpWebViewWrapper.setBackgroundColor(0);
			this.webViewWrapper.setCoreViewBackgroundColor(0);
		}

		FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(-1, -1);
		this.contentContainer.addView(this.webViewWrapper, contentParams);
		this.contentContainer.addView(this.loadingView);
		// Fullscreen: width is 375dp on wide screens, else MATCH_PARENT (-1). Height always
		// matches the parent, dim rises from 0 to 0.65, and gravity is Gravity.RIGHT (5) for
		// save-to-playlist, else CENTER (17). A non-fullscreen dialog simply fills the screen.
		if (this.fullscreen) {
			if (window != null) {
				WindowManager.LayoutParams params = window.getAttributes();
				int width;
				if (this.wideScreen) {
					width = DimenUtil.dpToPx(375.0F);
				} else {
					width = -1;
				}

				params.width = width;
				params.height = -1;
				params.dimAmount = 0.65F;
				params.gravity = saveToPlaylist ? 5 : 17;

				window.setAttributes(params);
			}
		} else if (window != null) {
			window.setLayout(-1, -1);
		}

		CMSService service = CMSService.getInstance();
		boolean useUCache;
		// The CMS parameter defaults to "1", so UCache stays on unless the config sets another
		// value.
		if ("1".equals(service.getParamConfig("save_to_purchase_panel_ucache", "1"))) {
			useUCache = true;
		} else {
			useUCache = false;
		}

		this.useUCache = useUCache;
		ICompassWebView compassWebView = this.compassWebView;
		// A prerendered compass view is shown at once: loading GONE, web view VISIBLE (0),
		// prerender "1". Otherwise the web view is INVISIBLE (4) and keeps its layout, and loading
		// shows only if showLoading was requested.
		boolean isPrerender = false;
		if (compassWebView != null && compassWebView.isPrerender()) {
			isPrerender = true;
		}

		int visibility;
		if (showLoading && !isPrerender) {
			visibility = View.VISIBLE;
		} else {
			visibility = View.GONE;
		}

		this.loadingView.setVisibility(visibility);
		visibility = isPrerender ? 0 : 4;
		this.webViewWrapper.setVisibility(visibility);
		String s;
		if (isPrerender) {
			s = "1";
		} else {
			s = "0";
		}

		extraParams.put("prerender", s);
		// Loading starts last, after callbacks, listeners and visibility are in place.
		this.webViewWrapper.loadUrl(url);
	}

	/**
	 * Swaps the loading view out for the web view; the reverse of showLoading.
	 */
	public void showWebView() {
		this.loadingView.setVisibility(View.GONE);
		this.webViewWrapper.setVisibility(View.VISIBLE);
	}

	/**
	 * With a compass container, only the container is destroyed and cleared; the wrapper is
	 * destroyed directly only when no container exists. The listener removed here is the one added
	 * in onCreate.
	 */
	public void release() {
		if (this.compassContainer == null && this.webViewWrapper != null) {
			this.webViewWrapper.destroy();
		}

		if (this.compassContainer != null) {
			this.compassContainer.destroy();
			this.compassContainer = null;
		}

		this.getContext().unregisterComponentCallbacks(this.configListener);
	}

	public void setLoadingClickListener(SaveToLoadingView.LoadingClickListener listener) {
		this.loadingView.setILoadingClickListener(listener);
	}

	public void showLoading() {
		this.loadingView.setVisibility(View.VISIBLE);
		this.webViewWrapper.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered on the dialog context so configuration changes reach the fullscreen resize
		// logic until release.
		this.configListener = new SaveToDialog.ConfigurationListener(null);
		this.getContext().registerComponentCallbacks(this.configListener);
	}

	/**
	 * Static accessors that let the nested classes and SaveToWebViewCallback reach private fields.
	 */
	static WebViewWrapper getWebViewWrapper(SaveToDialog dialog) {
		return dialog.webViewWrapper;
	}

	static void setWideScreen(SaveToDialog dialog, boolean wideScreen) {
		dialog.wideScreen = wideScreen;
	}

	static boolean isUCacheEnabled(SaveToDialog dialog) {
		return dialog.useUCache;
	}

	static boolean isWideScreen(SaveToDialog dialog) {
		return dialog.wideScreen;
	}

	static WebJsInjector getInjection(SaveToDialog dialog) {
		return dialog.injection;
	}

	static boolean isFullscreen(SaveToDialog dialog) {
		return dialog.fullscreen;
	}

	static HashMap<String, String> getExtraParams(SaveToDialog dialog) {
		return dialog.extraParams;
	}

	/**
	 * Web view client that SaveToWebViewCallback creates for this dialog; its constructor argument
	 * is ignored.
	 */
	class SaveToWebViewClient extends WebViewClient {
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
			// With UCache on, every request goes to BandwidthManager.interceptRequest; otherwise
			// the default behaviour applies.
			return SaveToDialog.isUCacheEnabled(SaveToDialog.this) ? BandwidthManager.interceptRequest(request) : super.shouldInterceptRequest(view, request);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Pages with invalid certificates are not loaded.
			if (handler != null) {
				handler.cancel();
			}

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
			String url = webResourceRequest.getUrl().toString();
			if (URLUtil.isNetworkUrl(url)) {
				SaveToDialog.getWebViewWrapper(SaveToDialog.this).loadUrl(url);
				return true;
			} else if (BusinessExternalAppHandler.handleExternalJump(getContext(), true, webView.getUrl(), url)) {
				return true;
			} else {
				return super.shouldOverrideUrlLoading(webView, webResourceRequest);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String s) {
			String url = s;
			if (URLUtil.isNetworkUrl(url)) {
				SaveToDialog.getWebViewWrapper(SaveToDialog.this).loadUrl(url);
				return true;
			} else if (BusinessExternalAppHandler.handleExternalJump(getContext(), true, webView.getUrl(), url)) {
				return true;
			} else {
				return super.shouldOverrideUrlLoading(webView, s);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Every load error shows the same toast for 3000 ms; the error code, description and
			// failing URL are not used.
			ToastManager.getInstance().showToast("\u52a0\u8f7d\u5931\u8d25", 3000);
		}

		@Override
		public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
			// Returns true only for a non-null view, reporting the lost render process as handled;
			// a null view returns false.
			return webView != null;
		}

		SaveToWebViewClient(ConflictHelper conflictHelper) {
		}
	}

	/**
	 * Acts only for fullscreen dialogs and resizes the window only when the wide-screen result
	 * flips; gravity and dim stay as the constructor set them.
	 */
	private class ConfigurationListener implements ComponentCallbacks {
		@Override
		public void onConfigurationChanged(@NonNull Configuration newConfig) {
			if (SaveToDialog.isFullscreen(SaveToDialog.this)) {
				boolean isWideScreen = false;
				// Uses the configuration's dp sizes directly. Example: 600x960dp rotated to
				// 960x600dp keeps a minimum of 600, still wide, so nothing changes; a 400dp
				// split-screen width turns it narrow and the width becomes MATCH_PARENT.
				if (newConfig != null && (float) Math.min(newConfig.screenWidthDp, newConfig.screenHeightDp) > 550.0F) {
					isWideScreen = true;
				}

				if (isWideScreen != SaveToDialog.isWideScreen(SaveToDialog.this)) {
					Window window = SaveToDialog.this.getWindow();
					if (window != null) {
						WindowManager.LayoutParams params = window.getAttributes();
						if (isWideScreen) {
							params.width = DimenUtil.dpToPx(375.0F);
							params.height = -1;
						} else {
							params.width = -1;
							params.height = -1;
						}

						window.setAttributes(params);
					}

					// Stored after resizing so the next change compares against the layout just
					// applied.
					SaveToDialog.setWideScreen(SaveToDialog.this, isWideScreen);
				}

			}
		}

		@Override
		public void onLowMemory() {
		}

		ConfigurationListener(DeepLinkRouter router) {
		}
	}
}
