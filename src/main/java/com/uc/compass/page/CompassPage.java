/*
 * Hosts one web page inside a frame: an optional top bar, an optional bottom bar and an optional
 * loading overlay sit around a content frame that receives the web view. The constructor builds
 * the bars and overlay and queues environment and lifecycle scripts. loadUrl compiles the URL,
 * resolves the manifest and preheat handler, creates or reuses a web view through WebViewManager,
 * flushes the queued scripts into it and loads. A wrapped web view client turns page start and
 * finish callbacks into CompassLifecycle transitions, which the host's onCreate, onResume and
 * onPause calls then follow. Teardown runs releasePreheat and releaseWebView before destroying the
 * web view, after a delay or at once.
 */
package com.uc.compass.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.uc.compass.app.AppEventDispatcher;
import com.uc.compass.app.CompassApp;
import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.base.CommonUtil;
import com.uc.compass.base.Log;
import com.uc.compass.base.ResUtil;
import com.uc.compass.base.Settings;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.base.template.MainUrlCompiler;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.devtools.Devtools;
import com.uc.compass.devtools.ResourcesDevTools;
import com.uc.compass.export.WebCompass;
import com.uc.compass.export.module.IWebErrorPageService;
import com.uc.compass.export.module.message.ICompassJSBridge;
import com.uc.compass.export.module.message.IJSEventTarget;
import com.uc.compass.export.module.message.IJSRoute;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.CompassJSBridgeObject;
import com.uc.compass.jsbridge.InjectJSHelper;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.manifest.ManifestManager;
import com.uc.compass.page.env.CompassEnvCenter;
import com.uc.compass.page.env.CompassEnvHelper;
import com.uc.compass.page.env.IEnvItemChangedListener;
import com.uc.compass.page.lifecycle.CompassLifecycle;
import com.uc.compass.page.lifecycle.WebLifecycleManager;
import com.uc.compass.page.model.CompassPageInfo;
import com.uc.compass.page.singlepage.BarViewParams;
import com.uc.compass.page.singlepage.BaseCompassBarView;
import com.uc.compass.page.singlepage.CompassBarRegistry;
import com.uc.compass.page.singlepage.CompassBarStyleInfo;
import com.uc.compass.page.singlepage.CompassPageBarInfo;
import com.uc.compass.page.singlepage.UIMsg;
import com.uc.compass.preheat.DataPrefetchManager;
import com.uc.compass.preheat.PreheatHandler;
import com.uc.compass.preheat.PreheatHandlerManager;
import com.uc.compass.preheat.PrerenderManager;
import com.uc.compass.preheat.PrerenderWrapper;
import com.uc.compass.service.ModuleServices;
import com.uc.compass.stat.CompassWebViewStats;
import com.uc.compass.webview.CompassWebViewClientWrapper;
import com.uc.compass.webview.WebViewManager;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCExtension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class CompassPage extends FrameLayout implements ICompassPage, IJSEventTarget {
	private final Context context;
	final WebCompass.IContainer container;
	ICompassWebView webView;

	private FrameLayout contentFrame;
	/**
	 * Margins of the web view inside contentFrame; the bars set the top and bottom margins, UI
	 * event -1 can change all four, and ensureWebViewCreated replaces the object when
	 * LoadUrlParams carries its own layout params.
	 */
	private FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	/**
	 * 单页配置信息
	 */
	private CompassPageInfo pageInfo;
	private BaseCompassBarView topBar;
	private BaseCompassBarView bottomBar;
	Manifest manifest;
	CompassWebViewStats webViewStats;
	CompassWebLoadingViewHelper loadingViewHelper;
	/**
	 * Set to true only by the load-finish task built in onPageStarted and reset to false at the
	 * start of each loadUrl; onCreate and onResume skip their lifecycle updates while it is false.
	 */
	boolean created = false;
	/**
	 * Tracks whether the host last called onResume or onPause, so the load-finish task knows
	 * whether to follow CREATE with RESUME.
	 */
	boolean resumed = false;
	CompassLifecycle lifecycle = new CompassLifecycle();
	private IWebViewListener webViewListener;
	/**
	 * Scripts queued with inject=false; flushDeferredT0JS hands them to the web view on each
	 * non-blank loadUrl and then clears the list.
	 */
	private List<String> pendingAfterLoadJS;
	/**
	 * Scripts queued with inject=true, starting with the environment and lifecycle bootstrap from
	 * the constructor; they are handed to the web view only when ensureWebViewCreated creates one.
	 */
	private List<String> pendingBeforeLoadJS;
	ICompassPage.IPageClient pageClient;
	String url;
	PreheatHandler preheatHandler;
	/**
	 * Extra creation parameters from setWebViewCreateParams, merged last so they override the
	 * defaults and the per-load extra parameters.
	 */
	private final Map<String, Object> webViewCreateParams = new HashMap<>();

	/**
	 * {@link CompassPage#onDestroy()} 后延迟销毁 WebView 的毫秒数，最大 2000ms
	 */
	private long destroyPageDelayMs = 1000L;

	private final UIMsg.Event uiEventHandler = new UIMsg.Event() {
		@Override
		public void handleEvent(int event, UIMsg.Params p, UIMsg.Params result) {
			// Event -1 updates the content margins; a key missing from the params keeps the
			// current margin, so sending only margin_top leaves the other three unchanged.
			if (event == -1) {
				contentLayoutParams.topMargin = UIMsg.Params.fetch(p, "margin_top", Integer.class, contentLayoutParams.topMargin);
				contentLayoutParams.leftMargin = UIMsg.Params.fetch(p, "margin_left", Integer.class, contentLayoutParams.leftMargin);
				contentLayoutParams.bottomMargin = UIMsg.Params.fetch(p, "margin_bottom", Integer.class, contentLayoutParams.bottomMargin);
				contentLayoutParams.rightMargin = UIMsg.Params.fetch(p, "margin_right", Integer.class, contentLayoutParams.rightMargin);
				if (null != webView && webView.getView() != null) {
					webView.getView().requestLayout();
				}
				// The loading overlay is a sibling of contentFrame, so its margins are copied here
				// to keep it covering the same area as the web view.
				syncLoadingViewLayout();
			} else {
				// Every other event, including -2 and -3 raised by this class, is passed on only
				// when the container handles UI events; otherwise it is dropped.
				if (container instanceof UIMsg.Event) {
					((UIMsg.Event) container).handleEvent(event, p, result);
				}
			}
		}
	};


	public CompassPage(Context context) {
		this(context, null);
	}

	public CompassPage(Context context, WebCompass.IContainer container) {
		this(context, container, null);
	}

	public CompassPage(Context context, WebCompass.IContainer container, CompassPageInfo pageInfo) {
		this(context, container, pageInfo, null);
	}

	CompassPage(Context context, WebCompass.IContainer container, CompassPageInfo pageInfo, Manifest manifest) {
		super(context);
		// The trace scope covers the whole constructor; the name is empty when no manifest was
		// passed, even if one is then taken from the container.
		try (TraceEvent event = TraceEvent.scoped("CompassPage.<init> name=" + (manifest != null ? manifest.simpleName() : ""))) {
			this.context = context;
			this.container = container;
			this.pageInfo = pageInfo;
			this.manifest = manifest;
			webViewStats = new CompassWebViewStats();
			// Records the manifest before the container fallback below, with no URL yet;
			// prepareManifest records again with the loaded URL.
			webViewStats.recordManifestAndUrl(this.manifest, null);

			if (this.manifest == null && container != null) {
				this.manifest = container.getManifest();
			}
			contentFrame = new FrameLayout(getContext());
			addView(contentFrame, -1, -1);
			// The loading overlay is added after contentFrame, so it draws above the web view
			// until it is hidden.
			if (null != pageInfo && pageInfo.needLoadUIState()) {
				loadingViewHelper = new CompassWebLoadingViewHelper(context, uiEventHandler);
				if (container instanceof UIMsg.CommandRegistry) {
					((UIMsg.CommandRegistry) container).addCommand(loadingViewHelper);
				}
				addView(loadingViewHelper.getView(), -1, -1);
			}
			addTopBar(this.manifest);
			addBottomBar(this.manifest);
			// Tells the overlay whether any bar exists, which is known only after both add calls
			// have run.
			if (loadingViewHelper != null) {
				loadingViewHelper.setHasBar(topBar != null || bottomBar != null);
			}
			CompassEnvCenter.get().registerListener(envItemListener);
			// Queued as before-load script so the environment and lifecycle bootstrap reach the
			// first web view that ensureWebViewCreated creates.
			injectT0JS(getInjectJS());
			lifecycle.addLifecycleListener(WebLifecycleManager.obtainLifecycleListener(this));
		}

	}

	/**
	 * 初始化顶部导航
	 *
	 * @param manifest
	 */
	private void addTopBar(Manifest manifest) {
		// Bars need both a manifest and page info; when the manifest is still unknown,
		// prepareManifest calls this again once it has been resolved.
		if (null == manifest || null == pageInfo) {
			return;
		}
		CompassPageBarInfo topBarInfo = pageInfo.topBar;
		// The topBar check keeps a second call from prepareManifest from adding a duplicate bar.
		if (topBarInfo == null || this.topBar != null) {
			return;
		}
		List<CompassBarStyleInfo> barPreset = manifest.barPreset;
		if (barPreset == null) {
			return;
		}
		String barId = topBarInfo.id;
		CompassBarStyleInfo barStyleInfo = topBarInfo.barStyleInfo;
		// A style given inline in the page info wins; otherwise the first preset whose id equals
		// the bar id is used, and the bar is skipped if none matches.
		if (barStyleInfo == null && barPreset.size() > 0) {
			// 未指定样式时按 id 从 manifest 预置样式中查找
			for (CompassBarStyleInfo info : manifest.barPreset) {
				if (info != null && TextUtils.equals(info.id, barId)) {
					barStyleInfo = info;
					break;
				}
			}
		}

		if (barStyleInfo == null) {
			return;
		}
		int height = 0;
		if (pageInfo.topBar.height > 0) {
			height = ResUtil.dp2pxI(pageInfo.topBar.height);
		} else {
			height = CompassPageConfig.getTopBar().height;
		}
		int topOffset = 0;
		// In immersive mode the bar extends under the status bar, so the status bar height is
		// added to the bar and passed on as topOffset for its content.
		if (pageInfo.isImmersive()) {
			topOffset = ResUtil.getStatusBarHeightCompat(getContext());
		}
		// The offset is added only to a positive height; for example 44 dp at density 3 gives 132
		// px, and a 72 px status bar makes it 204 px, while a height of 0 stays 0.
		if (height > 0) {
			height = height + topOffset;
		}
		// 未指定 style 时使用默认顶部样式
		String style = barStyleInfo.style;
		style = !TextUtils.isEmpty(style) ? style : BaseCompassBarView.DEFAULT_TOP_STYLE;
		// The resolved default style is written back into the style info, which may be a shared
		// manifest preset object.
		barStyleInfo.style = style;
		BarViewParams params = new BarViewParams(barStyleInfo, pageInfo);
		params.event = uiEventHandler;
		params.topOffset = topOffset;

		topBar = CompassBarRegistry.get().checkAndGenerateBar(getContext(), params);
		if (container instanceof UIMsg.CommandRegistry) {
			((UIMsg.CommandRegistry) container).addCommand(topBar);
		}
		// 自定义高度的bar不占用内容区域的margin
		if (!topBar.customHeight()) {
			contentLayoutParams.topMargin = height;
		}
		// A custom-height bar wraps its own content and leaves the top margin as it was, so the
		// page can lie under the bar.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topBar.customHeight() ? ViewGroup.LayoutParams.WRAP_CONTENT : height);
		addView(topBar, lp);
	}

	/**
	 * 初始化底部导航
	 *
	 * @param manifest
	 */
	private void addBottomBar(Manifest manifest) {
		// Mirrors addTopBar, except that no status bar offset is applied and the bar is pinned to
		// the bottom edge.
		if (null == manifest || null == pageInfo) {
			return;
		}
		CompassPageBarInfo barInfo = pageInfo.bottomBar;
		if (barInfo == null || this.bottomBar != null) {
			return;
		}
		List<CompassBarStyleInfo> barPreset = manifest.barPreset;
		if (barPreset == null) {
			return;
		}
		String barId = barInfo.id;
		CompassBarStyleInfo barStyleInfo = barInfo.barStyleInfo;
		if (barStyleInfo == null && barPreset.size() > 0) {
			for (CompassBarStyleInfo info : manifest.barPreset) {
				if (info != null && TextUtils.equals(info.id, barId)) {
					barStyleInfo = info;
					break;
				}
			}
		}
		if (barStyleInfo == null) {
			return;
		}
		int height = 0;
		if (pageInfo.bottomBar.height > 0) {
			height = ResUtil.dp2pxI(pageInfo.bottomBar.height);
		} else {
			height = CompassPageConfig.getBottomBar().height;
		}
		String style = barStyleInfo.style;
		style = !TextUtils.isEmpty(style) ? style : BaseCompassBarView.DEFAULT_BOTTOM_STYLE;
		barStyleInfo.style = style;
		BarViewParams params = new BarViewParams(barStyleInfo, pageInfo);
		params.event = uiEventHandler;

		bottomBar = CompassBarRegistry.get().checkAndGenerateBar(getContext(), params);
		if (container instanceof UIMsg.CommandRegistry) {
			((UIMsg.CommandRegistry) container).addCommand(bottomBar);
		}
		// Only a fixed-height bar reserves its height as the content's bottom margin.
		if (!bottomBar.customHeight()) {
			contentLayoutParams.bottomMargin = height;
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomBar.customHeight() ? ViewGroup.LayoutParams.WRAP_CONTENT : height);
		lp.gravity = Gravity.BOTTOM;
		addView(bottomBar, lp);
	}

	private String getInjectJS() {
		StringBuilder js = CompassEnvHelper.getInitEnvJS();
		// Environment init script followed by the lifecycle script, separated by a semicolon so
		// they run as one statement list.
		js.append(";").append(WebLifecycleManager.getInjectJS());
		return js.toString();
	}

	private IJSRoute getJSRoute() {
		return webView != null ? webView.getJSBridge() : null;
	}

	@Override
	public void dispatchEvent(String name, Object data, int type) {
		Objects.toString(data);
		// Prefers the web view's JS bridge; without one, the event is turned into a script and
		// evaluated directly, and it is dropped when there is no web view at all.
		IJSEventTarget target = getJSRoute();
		if (null != target) {
			target.dispatchEvent(name, data, type);
		} else if (null != webView) {
			CharSequence js = CompassJSBridgeObject.getDispatchEventJS(name, data, type);
			String jsString = js.toString();
			if (!TextUtils.isEmpty(jsString)) {
				evaluateJavascript(jsString);
			}
			Log.w("CompassPage", "dispatchEvent, getJSRoute null");
		}
	}

	@Override
	public void evaluateJavascript(String js) {
		// Silently does nothing until a web view has been created.
		if (null != webView) {
			webView.evaluateJavascript(js);
		}
	}

	public BaseCompassBarView getTopBar() {
		return topBar;
	}

	public BaseCompassBarView getBottomBar() {
		return bottomBar;
	}

	public Manifest getManifest() {
		return manifest;
	}


	@Override
	public CompassPageInfo getPageInfo() {
		return pageInfo;
	}


	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public ICompassWebView getWebView() {
		return webView;
	}

	/**
	 * 在WebView 创建之前执行给定的接口
	 */
	@Override
	public void injectT0JS(String js) {
		injectT0JS(js, true);
	}

	@Override
	public void injectT0JS(String js, boolean inject) {
		// The flag picks the queue rather than injecting anything immediately; see the two pending
		// lists.
		if (inject) {
			if (null == pendingBeforeLoadJS)
				pendingBeforeLoadJS = new ArrayList<>();
			pendingBeforeLoadJS.add(js);
		} else {
			if (null == pendingAfterLoadJS)
				pendingAfterLoadJS = new ArrayList<>();
			pendingAfterLoadJS.add(js);
		}
	}

	private void flushDeferredT0JS(boolean onlyPrerender) {
		// onlyPrerender is true only on the load that created the web view; if that view is
		// prerendered, the queued scripts are also run once inside the prerender, wrapped so the
		// compass object is defined.
		if (webView != null && (pendingAfterLoadJS != null && !pendingAfterLoadJS.isEmpty())) {
			if (onlyPrerender && webView.isPrerender()) {
				PrerenderWrapper prerenderWrapper = getPrerender();
				if (prerenderWrapper != null) {
					String js = InjectJSHelper.ensureCompassDefined(TextUtils.join(";", pendingAfterLoadJS));
					prerenderWrapper.evaluateJS(js, null);
				}
			}

			// Every non-empty script is then also handed to the web view with the after-load flag,
			// and the queue is emptied so a later load does not repeat them.
			for (int index = 0; index < pendingAfterLoadJS.size(); index++) {
				if (TextUtils.isEmpty(pendingAfterLoadJS.get(index))) {
					continue;
				}

				webView.injectT0JS(pendingAfterLoadJS.get(index), false);
			}
			pendingAfterLoadJS.clear();
		}
	}

	@Override
	public void loadUrl(String url) {
		loadUrl(new LoadUrlParams(getContext(), url, null, null));
	}

	@Override
	public void loadUrl(LoadUrlParams params) {
		try (TraceEvent event = TraceEvent.scoped("CompassPage.loadUrl url=" + params.url)) {
			// Clears the created flag so lifecycle calls made before this page finishes loading do
			// not act on the previous page.
			created = false;
			boolean isBlankUrl = CommonUtil.isBlankUrl(params.url);
			if (!isBlankUrl) {
				// Blank URLs are passed through as they are; others are compiled by
				// MainUrlCompiler before being stored and loaded.
				params.url = new MainUrlCompiler(params.url).compile();
			}
			url = params.url;

			if (pageInfo != null) {
				// Copies sub-page settings from the page info into the params before they are read
				// below.
				pageInfo.syncSubPageConfigTo(params);
			}
			if (loadingViewHelper != null) {
				loadingViewHelper.resetState();
				boolean enable = params.enableLoadingView();
				// The overlay is enabled unless these params switch it off, in which case command
				// -1 with enable=false is sent before the page-start state is set.
				if (!enable) {
					UIMsg.Params uiMsgParams = UIMsg.Params.obtain("enable", enable);
					loadingViewHelper.handleCommand(-1, uiMsgParams, null);
				}
				loadingViewHelper.onPageStart();
			}

			// Must run before ensureWebViewCreated, because it may set the manifest that the
			// client wrapper is built with and queue the manifest environment script.
			prepareManifest(params);
			Log.w("CompassPage", "loadUrl url:" + url);
			// Remembered before creation so flushDeferredT0JS knows whether this load created the
			// web view.
			boolean begin = (webView == null);
			ensureWebViewCreated(params);

			if (params.isTransparent()) {
				webView.setBackgroundColor(Color.TRANSPARENT);
			}
			if (!isBlankUrl) {
				// Blank loads leave the after-load queue untouched, so its scripts go with the
				// next real page.
				flushDeferredT0JS(begin);
			}
			if (!TextUtils.isEmpty(params.getData())) {
				// Inline data, when present, is loaded under the given URL instead of fetching it.
				webView.loadData(params.url, params.getData());
			} else {
				webView.loadUrl(params.url, params.headers);
			}
			if (webViewListener != null) {
				webViewListener.onAfterLoadUrl(webView);
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onCreate() {
		// Only moves the lifecycle to CREATE once the current page has finished loading; before
		// that the load-finish task issues CREATE itself.
		if (created)
			lifecycle.update(CompassLifecycle.State.CREATE);
	}

	@Override
	public void onDestroy() {
		// Preheat release, the DESTROY state and the web view release happen at once, while the
		// web view itself is destroyed after destroyPageDelayMs.
		releasePreheat();

		if (loadingViewHelper != null) {
			loadingViewHelper.destroy();
		}

		lifecycle.update(CompassLifecycle.State.DESTROY);
		releaseWebView();

		TaskRunner.postOnUiThreadDelayed(new Runnable() {
			@Override
			public void run() {
				// Reads the field when the task runs, so it destroys whichever web view the page
				// holds at that time.
				if (null != webView) {
					webView.destroy();
				}
				webView = null;
			}
		}, destroyPageDelayMs);
	}

	@Override
	@Deprecated
	public void destroy() {
		// Same teardown as onDestroy but with no lifecycle update, no loading view cleanup and no
		// delay.
		releasePreheat();
		releaseWebView();
		if (null != webView) {
			webView.destroy();
		}
		webView = null;
	}

	@Override
	public void onHandleBackEvent() {
		// Builds an immediately invoked function that fires a compass.back_click CustomEvent on
		// window, letting the page react to the host's back button.
		StringBuilder sb = new StringBuilder();
		sb.append("(()=>{");
		sb.append("const e=new CustomEvent('");
		sb.append("compass.back_click");
		sb.append("');");
		sb.append("window.dispatchEvent(e);");
		sb.append("})();");
		evaluateJavascript(sb.toString());
	}

	@Override
	public void onPause() {
		resumed = false;
		lifecycle.update(CompassLifecycle.State.PAUSE);
	}

	@Override
	public void onResume() {
		resumed = true;
		// Resume reaches the lifecycle only after load has finished; otherwise the load-finish
		// task issues RESUME because resumed is now true.
		if (created)
			lifecycle.update(CompassLifecycle.State.RESUME);
	}

	public void reset() {
		// Returns the lifecycle to INIT, drops the web view history and forgets the preheat
		// handler so prepareManifest fetches a new one on the next load.
		lifecycle.update(CompassLifecycle.State.INIT);
		if (this.webView != null && this.webView.getWebView() != null) {
			this.webView.getWebView().clearHistory();
		}

		this.preheatHandler = null;

		// Prefetched data is cleared only for http or https URLs, on a background task, using a
		// copy of the URL taken now.
		if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
			final String url = this.url;
			TaskRunner.postTask(() -> {
				DataPrefetchManager.getInstance().clearDataPrefetch(url);
				if (Devtools.enableDevtoolsProtocol) {
					ResourcesDevTools.getInstance().clearDataRequests(webView);
				}
			});
		}
	}

	@Override
	public void setClient(ICompassPage.IPageClient client) {
		pageClient = client;
	}

	@Override
	public void setPageCallback(ICompassPage.IPageCallback callback) {
	}

	public void setWebViewListener(IWebViewListener listener) {
		webViewListener = listener;
	}

	/**
	 * 设定销毁单页
	 *
	 * @param delayMs 延迟时间，最大延迟2000ms
	 */
	public void setDestroyPageDelayTimeout(long delayMs) {
		long t = 0;

		// Clamps the delay to the range 0 to 2000 ms: -5 becomes 0, 1500 stays 1500, and 3000
		// becomes 2000.
		delayMs = Math.max(delayMs, t);
		this.destroyPageDelayMs = delayMs;
		this.destroyPageDelayMs = Math.min(this.destroyPageDelayMs, 2000L);
	}

	public void setWebViewCreateParams(Map<String, Object> replaceMap) {
		// Entries are merged into the existing map; a null or empty map changes nothing, and
		// earlier keys are never removed.
		if (replaceMap != null && replaceMap.size() > 0) {
			webViewCreateParams.putAll(replaceMap);
		}
	}

	/**
	 * Registered in the constructor and unregistered in releaseWebView; forwards each environment
	 * change to the current web view, which may be null before load.
	 */
	private final IEnvItemChangedListener envItemListener = new IEnvItemChangedListener() {
		@Override
		public void onChanged(String keyPath, Object value) {
			CompassEnvCenter.get().handleEnvItemChangedFromListener(getWebView(), keyPath, value);
		}
	};

	private void ensureWebViewCreated(@NonNull LoadUrlParams loadUrlParams) {
		try (TraceEvent event = TraceEvent.scoped("CompassPage.ensureWebViewCreated url=" + loadUrlParams.url)) {
			// Only the first load creates a web view; later loads reuse it, so the client, bridge
			// and queued before-load scripts are set up once.
			if (webView != null) {
				return;
			}
			ICompassJSBridge jsBridge;
			final CompassWebViewClientWrapper client = new CompassWebViewClientWrapper(null, loadUrlParams.url, manifest) {
				// False until the first page has finished, after which each new page start first
				// moves the lifecycle back through PAUSE and INIT.
				private boolean loadedOnce = false;
				// 页面加载完成时执行的生命周期任务
				private Runnable pendingLoadFinishTask = null;

				@Override
				public void didOverscroll(int deltaX, int deltaY) {
					super.didOverscroll(deltaX, deltaY);
					if (pageClient != null) {
						pageClient.didOverscroll(CompassPage.this, deltaX, deltaY);
					}
				}

				// 非刷新时，若上一页为空白页则清除历史
				@Override
				public void doUpdateVisitedHistory(ICompassWebView view, String url, boolean isReload) {
					super.doUpdateVisitedHistory(view, url, isReload);
					// With the setting on and not reloading, history is cleared when the entry to
					// go back to is a blank page, so back does not land on it.
					boolean clearBlankHistory = Settings.getInstance().getBoolean("cps_clear_blank_history");
					if (clearBlankHistory && !isReload) {
						WebView sysWebView = view != null ? view.getWebView() : null;
						UCExtension uc = sysWebView != null ? sysWebView.getUCExtension() : null;
						if (uc != null) {
							String previousUrl = uc.impl().getBackUrl();
							if (CommonUtil.isBlankUrl(previousUrl)) {
								sysWebView.clearHistory();
							}
						}
					}
				}

				@Override
				public void onPageFinished(ICompassWebView view, String url) {
					super.onPageFinished(view, url);
					// The load-finish task runs once per page start, on whichever comes first:
					// this callback or web view event 6.
					if (pendingLoadFinishTask != null) {
						pendingLoadFinishTask.run();
						pendingLoadFinishTask = null;
					}
					if (loadingViewHelper != null) {
						loadingViewHelper.onLoadFinish();
					}
					// Preheat and app-level finish notifications are sent only when
					// prepareManifest obtained a preheat handler, that is, for a non-fallback
					// manifest.
					if (preheatHandler != null) {
						preheatHandler.notifyOnPageFinished(url);
						AppEventDispatcher.instance().notifyOnPageFinished(CompassPage.this.manifest, CompassPage.this.url, webView);
					}
					webViewStats.onPageFinish(url);
				}

				@Override
				public void onPageStarted(ICompassWebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					// A new page replacing a loaded one pauses and reinitialises the lifecycle so
					// the CREATE issued later starts a fresh cycle.
					if (loadedOnce) {
						lifecycle.update(CompassLifecycle.State.PAUSE);
						lifecycle.update(CompassLifecycle.State.INIT);
					}
					pendingLoadFinishTask = new Runnable() {

						@Override
						public void run() {
							created = true;
							lifecycle.update(CompassLifecycle.State.CREATE);
							if (resumed) {
								lifecycle.update(CompassLifecycle.State.RESUME);
							}
							loadedOnce = true;
						}
					};
					webViewStats.onPageStart(url);
					if (preheatHandler != null) {
						preheatHandler.notifyOnPageStarted(url);
					}
				}

				@Override
				public void onProgressChanged(ICompassWebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
				}

				@Override
				public void onReceivedError(ICompassWebView view, int errorCode, String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					if (loadingViewHelper != null) {
						loadingViewHelper.onReceivedError();
					}
				}

				@Override
				public void onReload() {
					super.onReload();
					if (loadingViewHelper != null) {
						loadingViewHelper.onPageStart();
					}
				}

				@Override
				public void onWebViewEvent(ICompassWebView view, int eventType, Object data) {
					// Event 14 attaches manifest and preheat details to the stats; event 6
					// completes loading the same way onPageFinished does.
					if (eventType == 14) {
						CompassWebViewStats.addExtraInfo(webViewStats, CompassPage.this.manifest, preheatHandler);
					} else if (eventType == 6) {
						if (pendingLoadFinishTask != null) {
							pendingLoadFinishTask.run();
							pendingLoadFinishTask = null;
						}
						if (loadingViewHelper != null) {
							loadingViewHelper.onLoadFinish();
						}
					}

					// Every event, including 14 and 6, is then recorded in the stats, with app
					// stats when the container is a CompassApp, and passed to the UI handler as
					// event -3.
					Map<String, String> stats = container instanceof CompassApp ? ((CompassApp) container).getStats() : null;
					webViewStats.onWebViewEvent(eventType, data, stats);
					UIMsg.Params params = UIMsg.Params.obtain();
					params.put("type", eventType);
					params.put("webView", view);
					params.put("data", data);
					uiEventHandler.handleEvent(-3, params, null);
					super.onWebViewEvent(view, eventType, data);
				}

				@Override
				public String populateErrorPage(WebView webView, String url, int errorCode, String description) {
					IWebErrorPageService errorPageService = ModuleServices.get(IWebErrorPageService.class);
					if (null != errorPageService) {
						// The error page service is told whether any bar exists; without the
						// service the wrapper's default page is used.
						return errorPageService.populateErrorPage(webView, url, errorCode, description, topBar != null || bottomBar != null);
					} else {
						return super.populateErrorPage(webView, url, errorCode, description);
					}
				}

				@Override
				public WebResourceResponse shouldInterceptRequest(ICompassWebView view, WebResourceRequest request) {
					// The page client may answer a request first; only a null response falls
					// through to the wrapper's own interception.
					if (pageClient != null) {
						WebResourceResponse response = pageClient.shouldInterceptRequest(view, request);
						Objects.toString(response);
						request.getUrl().toString();
						if (null != response) {
							return response;
						}
					}
					request.getUrl().toString();
					return super.shouldInterceptRequest(view, request);
				}
			};


			// Merge order decides precedence: canUsePrerender=true comes first, extraParams can
			// override it, and webViewCreateParams override both, so an extra value false replaced
			// by a create value true ends as true.
			Map<String, Object> params = new HashMap<>();
			params.put("canUsePrerender", true);
			Map<String, Object> extraParams = loadUrlParams.extraParams;
			Map<String, String> bizParams = loadUrlParams.getBizParams();
			if (extraParams != null) {
				params.putAll(extraParams);
			}
			if (bizParams != null) {
				params.put("bizParams", bizParams);
			}
			if (webViewCreateParams.size() > 0) {
				params.putAll(webViewCreateParams);
			}
			webView = WebViewManager.getInstance().get(getContext(), loadUrlParams.url, client, params);
			if (webView != null) {
				jsBridge = webView.getJSBridge();
			} else {
				jsBridge = null;
			}
			if (null != jsBridge) {
				jsBridge.setApp(container);
			}

			Objects.toString(pageClient);
			// A fresh view is reported to the page client; a prerendered view already has a
			// client, so this wrapper wraps that inner client and is installed in its place.
			if (!webView.isPrerender()) {
				if (null != pageClient) {
					pageClient.onWebViewCreated(webView);
				}
			} else {
				ICompassWebView.IClient webViewClient = webView.getClient();
				if (webViewClient instanceof CompassWebViewClientWrapper) {
					webViewClient = ((CompassWebViewClientWrapper) webViewClient).getInnerClient();
				}
				Objects.toString(webViewClient);
				client.setInnerClient(webViewClient);
				webView.setClient(client);
			}

			if (webViewListener != null) {
				webViewListener.onWebViewAvailable(manifest, webView);
			}
			// 获取业务需要注入的 T0 JS
			UIMsg.Params params1 = UIMsg.Params.obtain();
			uiEventHandler.handleEvent(-2, null, params1);
			String injectJS = UIMsg.Params.fetch(params1, "biz_t0_js", String.class, null);
			if (!TextUtils.isEmpty(injectJS)) {
				injectT0JS(injectJS);
			}
			if (pendingBeforeLoadJS != null && !pendingBeforeLoadJS.isEmpty()) {
				// A prerendered page has already parsed its document, so the queued scripts are
				// also run in it at once; entries starting with a tag are skipped, the rest are
				// joined with semicolons, given the compass definition guard and preceded by a
				// document check.
				if (webView.isPrerender()) {
					PrerenderWrapper prerenderWrapper = getPrerender();
					if (prerenderWrapper != null) {
						StringBuilder js = new StringBuilder();
						for (int index = 0; index < pendingBeforeLoadJS.size(); index++) {
							String str = pendingBeforeLoadJS.get(index);
							if (null != str) {
								str = str.trim();
							}
							if (TextUtils.isEmpty(str) || str.startsWith("<")) {
								continue;
							}
							js.append(str).append(";");
						}
						InjectJSHelper.ensureCompassDefined(js);
						js.insert(0, InjectJSHelper.checkDocumentJS());
						prerenderWrapper.evaluateJS(js.toString(), null);
					}
				}
				// The same non-empty scripts are then handed to the web view's own before-load
				// injection, whether or not it was prerendered.
				for (int i = 0; i < pendingBeforeLoadJS.size(); i++) {
					if (TextUtils.isEmpty(pendingBeforeLoadJS.get(i))) {
						continue;
					}
					webView.injectT0JS(pendingBeforeLoadJS.get(i));
				}
			}

			if (null != loadUrlParams && null != loadUrlParams.lp) {
				// Caller layout params replace the ones built from bar heights, including their
				// margins.
				contentLayoutParams = loadUrlParams.lp;
			}

			contentFrame.addView(webView.getView(), contentLayoutParams);

			// Lets the container send commands to the web view and receive its UI events when both
			// sides support them.
			if (container instanceof UIMsg.CommandRegistry && webView instanceof UIMsg.Command) {
				((UIMsg.CommandRegistry) container).addCommand((UIMsg.Command) webView);
			}
			if (container instanceof UIMsg.Event && webView instanceof UIMsg.EventRegistry) {
				((UIMsg.EventRegistry) webView).setEvent((UIMsg.Event) container);
			}
			if (null != topBar) {
				topBar.setWebView(webView);
			}

			if (null != bottomBar) {
				bottomBar.setWebView(webView);
			}

			// The overlay margins are synced before the overlay is attached to the web view, so it
			// covers the same area from the start.
			if (loadingViewHelper != null) {
				syncLoadingViewLayout();
				loadingViewHelper.setWebView(webView);
			}

		}

	}

	private void syncLoadingViewLayout() {
		// 使 loadingView 的边距与内容区域保持一致
		if (loadingViewHelper != null) {
			// Assumes the overlay view was added to this FrameLayout in the constructor, so its
			// layout params have FrameLayout type.
			LayoutParams lp = (LayoutParams) loadingViewHelper.getView().getLayoutParams();
			lp.leftMargin = contentLayoutParams.leftMargin;
			lp.topMargin = contentLayoutParams.topMargin;
			lp.rightMargin = contentLayoutParams.rightMargin;
			lp.bottomMargin = contentLayoutParams.bottomMargin;
			loadingViewHelper.getView().requestLayout();
		}
	}

	private void prepareManifest(LoadUrlParams loadUrlParams) {
		// Blank URLs skip manifest lookup, preheat and the environment script entirely.
		if (CommonUtil.isBlankUrl(loadUrlParams.url)) {
			return;
		}
		if (null == manifest) {
			// Fetch the corresponding manifest config.
			manifest = ManifestManager.getInstance().getManifest(loadUrlParams);
			// Bars are built here when the manifest was not known at construction; the add methods
			// ignore a bar that already exists.
			addTopBar(manifest);
			addBottomBar(manifest);
		}
		// Only a real, non-fallback manifest enables ulog output and gets a preheat handler, which
		// is told about the URL before it loads.
		if (null != manifest && !manifest.isFallback) {
			Log.markPrintLogToUlog(true);
			if (null == preheatHandler) {
				preheatHandler = PreheatHandlerManager.getInstance().getOrNew(manifest);
			}
			preheatHandler.notifyBeforeLoadUrl(loadUrlParams.url);
		} else {
			Log.markPrintLogToUlog(false);
		}

		// The script runs only when window.compass.env exists, marks app containers with isApp,
		// and adds the manifest name and version for non-fallback manifests; it is queued as
		// after-load script.
		StringBuilder js = new StringBuilder();
		js.append("if(window.compass&&window.compass.env){");
		if (container instanceof WebCompass.App) {
			js.append("compass.env.isApp=true;");
		}
		if (null != manifest && !manifest.isFallback) {
			js.append("compass.env.name=\"").append(manifest.name).append("\";")
					.append("compass.env.version=\"").append(manifest.version).append("\";");
		}
		js.append("}");
		injectT0JS(js.toString(), false);
		// 统计：记录url和manifest关联
		String url = loadUrlParams.url;
		webViewStats.recordManifestAndUrl(manifest, url);
	}

	private PrerenderWrapper prerenderWrapper = null;

	/**
	 * Looks the wrapper up once the web view is known to be prerendered and caches it for later
	 * calls.
	 */
	private PrerenderWrapper getPrerender() {
		if (prerenderWrapper == null && webView != null && webView.isPrerender()) {
			prerenderWrapper = PrerenderManager.getInstance().getPrerender(webView);
		}
		return prerenderWrapper;
	}

	/**
	 * 释放preheat资源
	 */
	private void releasePreheat() {
		// The client gets its before-destroy callback before the preheat handler for this manifest
		// is removed.
		if (null != webView && webView.getClient() instanceof ICompassWebView.IExtensionClient) {
			((ICompassWebView.IExtensionClient) webView.getClient()).onBeforeDestroy(webView);
		}
		if (null != manifest) {
			PreheatHandlerManager.getInstance().remove(manifest);
		}
	}

	private void releaseWebView() {
		if (webView != null) {
			// Prerendered views are removed from the content frame and their prerender released
			// before the view is removed from WebViewManager.
			if (webView.isPrerender()) {
				contentFrame.removeView(webView.getView());
				PrerenderManager.getInstance().releaseAttachedPrerender(webView);
			}
			WebViewManager.getInstance().remove(webView);
		}


		//页面解绑后，删除对应的预取数据
		TaskRunner.postTask(() -> {

			DataPrefetchManager.getInstance().clearDataPrefetch(url);
			if (Devtools.enableDevtoolsProtocol) {
				ResourcesDevTools.getInstance().clearDataRequests(webView);
			}

		});

		// Stops environment changes from reaching this page after its web view is released.
		CompassEnvCenter.get().unregisterListener(envItemListener);
	}

	/**
	 * Host hooks: onWebViewAvailable fires once when ensureWebViewCreated has a web view, and
	 * onAfterLoadUrl fires after every loadUrl call.
	 */
	public interface IWebViewListener {

		void onWebViewAvailable(@NonNull Manifest manifest, @NonNull ICompassWebView webView);

		void onAfterLoadUrl(@NonNull ICompassWebView webView);
	}

}
