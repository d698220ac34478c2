/*
 * Drives search prerendering for one search session. onEnterSearch creates a session id and may
 * schedule a JSON-based prediction; onInputChanged debounces typed text into prediction requests;
 * onPredictResult prerenders the first predicted item. tryPrerenderQuery or tryPrerenderUrl commit
 * that prerender when the user's choice matches it. flushPrerenders passes unused prerender URLs
 * to the callback, and onSearchSubmit or a matching onPageLoaded sends the prediction notify.
 * Nothing resets flushed or predictSent, so after the first flush and the first notify later ones
 * are skipped; the host must also be a PrerenderPredictor, since prediction tasks cast it.
 */
package com.alrivik.feature.webturbo.search;

import android.net.Uri;
import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.searchpage.data.searchengine.SearchEngineChecker;
import com.alrivik.feature.webturbo.search.PredictionResult.PredictionItem;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import cms.PelreTo;
import event.EventDispatcher2;
import event.NotificationIds;
import app.talranor.ExceptionExitStat;
import app.zalbetro.PrefetchULog;
import querystat.QueryRecorder;
import app.velreria.params.VelreRiaParams;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SearchTurbo implements TurboController, SearchTurboHost.Listener {

	protected static final boolean devRelease =  ReleaseConfig.isDevRelease();

	private String query = "";
	private String lastQuery;
	protected String prerenderQuery;
	protected String prerenderUrl;
	private ArrayList<String> prerenderUrls = new ArrayList<String>();
	/**
	 * Incremented after each typed-text request is sent, so the first request carries round id -1;
	 * after two requests (rounds -1 and 0) it holds 1 and getPredictIndex returns 2.
	 */
	private int requestCount = -1;
	private String source = "search";
	protected int prerenderCode;
	private String searchUrl;
	private String predictHid;
	protected boolean predictSent;
	private String searchId;
	protected boolean preloadSuccess;
	/**
	 * Set true by the first input change; while it is false the delayed JSON prediction may still
	 * run.
	 */
	private boolean inputPending;
	private String initText;
	protected String bucket;
	protected String sgsBucket;
	/**
	 * -1 until a choice is made. The try methods set 0 when nothing is committed (history queries
	 * go back to -1), and prerenderInternal sets 1 on a match. A late prediction matching the
	 * chosen query sets 2.
	 */
	protected int predictState = -1;
	protected Callback2 callback;
	protected boolean prerendered;
	protected boolean flushed;


	private final SearchTurboHost host;

	/**
	 * Skipped once the user has typed, prerenders were flushed or no callback is set; a null JSON
	 * sends nothing, and exceptions from predict are swallowed.
	 */
	private final Runnable delayedPredict = new Runnable() {
		@Override
		public void run() {
			if (!inputPending && !flushed && callback != null) {
				JSONObject json = callback.getPredictJson();
				if (json == null) {
					return;
				}
				try {
					json.toString();
					((PrerenderPredictor) host).predict(searchId, String.valueOf(requestCount), null, json.toString(), SearchTurbo.this);
				} catch (Exception e) {
				}
			}
		}
		
	};
	
	/**
	 * One reusable task: each input change removes the pending run and overwrites its query, so
	 * only the last text within the delay is requested.
	 */
	private final PredicationRunnable predicationTask = new PredicationRunnable();

	private final Runnable notifyTask = new Runnable() {
        @Override
        public void run() {
        	sendPredictNotify();
        }
    };

	public SearchTurbo(SearchTurboHost host) {
		this.host = host;
    }
	
	@Override
	public void onEnterSearch(String initText, boolean predict) {
		this.initText = initText;
		inputPending = false;
		String id = "null";
		try {
			// Joins the getUtdid value, an underscore and the current time in ms, then URL-encodes
			// it; if that throws, the id stays the literal "null".
			id = UtdidProvider.getUtdid(false) + "_" + System.currentTimeMillis();
			id = URLEncoder.encode(id, "UTF-8");
		} catch (Exception e) {
		}
		searchId = id;
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("initText", initText);
		info.put("searchId", searchId);
		info.put("ev_ct", "search_perf");

		StatAgent.onEvent(null, 19999, "entersearchpage", null, null,
				null, info
		);
		ExceptionExitStat.markRunning();
		
		// Both branches wait 300 ms; the config flag only picks between executeDelayed and
		// ThreadManager thread 2.
		if (predict) {
			if (PelreTo.getBoolean("cms_search_turbo_req_async_enable", true)) {
				ThreadManager.executeDelayed(delayedPredict, 300);
			} else {
				ThreadManager.postDelayed(2, delayedPredict, 300);
			}
		}
	}
	
	@Override
	public void onInputChanged(final String text) {
		if (!inputPending && TextUtils.equals(text, initText)) {
			//先忽略一次
			inputPending = true;
			return;
		}
		inputPending = true;
		// Identical repeated text is dropped; empty text is stored in lastQuery but schedules
		// nothing.
		if (!TextUtils.isEmpty(lastQuery) && lastQuery.equals(text)) {
			return;
		}
		lastQuery = text;

		if (TextUtils.isEmpty(text)) {
			return;
		}

		// 不管是中文、英文、还是数字，直接发起预请求
		long delay = 100;
		boolean isChinese = false;
		if (!TextUtils.isEmpty(text)) {
			char charChar = text.charAt(text.length() - 1);

			// A last character in the range 0x4e00–0x9fa5 is requested with no delay, and anything
			// else waits 100 ms; for example "ab" waits while "a中" is sent at once.
			if (charChar >= 0x4e00 && charChar <= 0x9fa5) {
				isChinese = true;
			}
		}
		if (isChinese) {
			delay = 0;
		} else {
			delay = 100;
		}
		ThreadManager.removeRunnable(predicationTask);
		predicationTask.query = text;
		if (PelreTo.getBoolean("cms_search_turbo_req_async_enable", true)) {
			ThreadManager.executeDelayed(predicationTask, delay);
		} else {
			ThreadManager.postDelayed(2, predicationTask, delay);
		}
	}

	@Override
	public String getBucket() {
		return bucket;
	}

	@Override
	public String getSgsBucket() {
		return sgsBucket;
    }

	@Override
	public int getPredictIndex() {
		return requestCount + 1;
    }
	
	@Override
	public boolean hasPrerenderUrl() {
		return !TextUtils.isEmpty(prerenderUrl);
	}

	@Override
	public void setCallback(Callback2 callback) {
		this.callback = callback;
		
	}
	
	/**
	 * Runs once. It hands each collected URL to the callback under prerenderQuery, leaving out the
	 * committed URL if a commit succeeded. It then clears the list and sets flushed, which also
	 * stops later predictions from prerendering. If the query, URL or callback is missing, it
	 * still clears the list and marks flushed.
	 */
	private void flushPrerenders() {
		if (!flushed) {
			if (prerenderQuery != null && prerenderUrl != null && callback != null) {
				if (prerendered) {
					for (String url : prerenderUrls) {
						if (!url.equals(prerenderUrl)) {
							callback.addPrerenderUrl(prerenderQuery, url);
						}
					}
				} else {
					for (String url : prerenderUrls) {
						callback.addPrerenderUrl(prerenderQuery, url);
					}
				}
			}
			prerenderUrls.clear();
			flushed  = true;
		}
	}

	@Override
	public boolean tryPrerenderQuery(String query, int mode, boolean predict) {
		if (TextUtils.isEmpty(query)) {
			return false;
		}
		this.query  = query;
		QueryRecorder.getInstance().record(query);
		// mode 1: suggestion, 2: history
		if (mode == 2) {
			// Any mode other than 1 or 2 falls through to "search".
			source = "history_query";
		} else if (mode == 1) {
			source = "sug";
		} else {
			source = "search";
		}
		// When predict is false or nothing commits, the prerenders are flushed immediately.
		if (predict && prerenderInternal(query, null)) {
			return true;
		} else {
			predictState = 0;
			if (mode == 2) {
				predictState = -1;
			}
			flushPrerenders();
		}
		return false;
	}

	@Override
	public boolean tryPrerenderUrl(String url, int mode) {
		// A URL choice has no query of its own, so the last typed text is reported as the query.
		query = lastQuery;
		// mode 2: history, 3: navigation, 4: suggestion card
		if (mode == 4) {
			source = "sug_card"; 
		} else if (mode == 2) {
			source = "history_query";
		} else {
			source = "url";
		}
		searchUrl =url;
		boolean enablePrerender = CDParamsService.getInstance().getIntValue("enable_search_turbo_url_preload", 1) == 1;
		// Commits only navigation (3) and suggestion card (4) URLs, and only when the flag is 1
		// (the default); a URL with a biz string returns false without touching predictState or
		// flushing.
		if (enablePrerender && (mode == 3 || mode == 4)) {
			if (VelreRiaParams.hasBizStr(url)) {
				return false;
			}
			if (prerenderInternal(null, url)) {
				return true;
			}
		}
		predictState = 0;
		flushPrerenders();
		return false;
	}

	@Override
	public void onSearchSubmit() {
		ExceptionExitStat.markStopped();
		flushPrerenders();
		boolean async = PelreTo.getBoolean("cms_search_turbo_req_async_enable", true);
		// With no choice recorded the notify goes out at once; otherwise notifyTask waits
		// search_turbo_notify_delay ms (default 0), and onPageLoaded can cancel it and send the
		// notify early.
		if (predictState  == -1) {
			if (async) {
				ThreadManager.post(0, SearchTurbo.this::sendPredictNotify);
			} else {
				sendPredictNotify();
			}
		} else {
			Runnable notifyRunnable = notifyTask;
			if (async) {
				ThreadManager.postDelayed(0, notifyRunnable, CDParamsService.getInstance().getLongValue("search_turbo_notify_delay", 0L));
			} else {
				ThreadManager.postDelayed(2, notifyRunnable, CDParamsService.getInstance().getLongValue("search_turbo_notify_delay", 0L));
			}
		}
	}

	
	@Override
	public List<String> getPrerenderUrls() {
		return prerenderUrls;
	}
	
	private class PredicationRunnable implements Runnable {

		public String query;

		/**
		 * Sends the current round id before incrementing it, then advances the exit-stat state.
		 */
		@Override
		public void run() {
			((PrerenderPredictor) host).predict(searchId, String.valueOf(requestCount), query,null, SearchTurbo.this);
			requestCount ++;
			ExceptionExitStat.advanceState();
		}
		
	}
	
	protected boolean prerenderInternal(String query, String url) {
		if (callback == null) {
			return false;
		}
		boolean suc = false;
		// A match needs either the chosen query to equal prerenderQuery, whose URL is a search URL
		// containing q=, or the chosen url to equal or match prerenderUrl. Without a match it
		// returns false and sends no stat.
		if ((query != null && query.equals(prerenderQuery) && !TextUtils.isEmpty(prerenderUrl) && SearchEngineChecker.isSearchUrl(prerenderUrl) && prerenderUrl.contains("q="))
				|| URLUtil.urlEquals(url, prerenderUrl) || URLUtil.urlMatches(url, prerenderUrl)) {
		} else {
			return suc;
		}
		String exception = null;
		try {
			// Set before the commit attempt, so a matched choice records state 1 even when the
			// preload failed and nothing is committed.
			predictState = 1;
			if (preloadSuccess) {
				// Code 0 means committed; any other code is kept for the notify and reported
				// through reportPrerenderFail.
				final int code = callback.prerenderWithCode(query, prerenderUrl, predictHid);
				prerenderCode = code;
				suc = code == 0;
				if (suc) {
					// The runnable reads prerenderUrl when it runs 300 ms later, not when it was
					// scheduled.
					ThreadManager.postDelayed(2, new Runnable() {
                        @Override
                        public void run() {
                        	EventDispatcher2.getInstance().sendMessage(NotificationIds.PRERENDER_COMMITTED, 0, 0, prerenderUrl);
                        }
                    }, 300);
				} else {
					reportPrerenderFail(code, query, prerenderUrl);
				}
				prerendered = suc;
			}
		} catch (Exception e) {
			exception = e.getMessage();
		}
		// Sent for every matched attempt, with the exception message when the commit threw.
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("url", url);
		info.put("query", query);
		info.put("exception", exception);
		info.put("success", String.valueOf(suc));
		info.put("bucket", TextUtils.isEmpty(bucket) ? "" : bucket);
		info.put("sgs_bucket", TextUtils.isEmpty(sgsBucket) ? "" : sgsBucket);
		info.put("predict_hid", (!TextUtils.isEmpty(predictHid) ? predictHid : ""));
		info.put("ev_ct", "search_perf");

		StatAgent.onEvent(null, 19999, "searchturbo_commit_prerender", null, null,
				null,
				info
		);
		return suc;
	}
	
	/**
	 * Missing buckets and hid are sent as empty strings so the stat always carries these keys.
	 */
	protected void reportPrerenderFail(final int code, String query, String url) {
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("ev_ct", "search_perf");
		info.put("code", String.valueOf(code));
		info.put("query", query);
		info.put("url", url);
		info.put("bucket", (TextUtils.isEmpty(bucket) ? "" : bucket));
		info.put("sgs_bucket", (TextUtils.isEmpty(sgsBucket) ? "" : sgsBucket));
		info.put("predict_hid", (!TextUtils.isEmpty(predictHid) ?  predictHid : ""));
		StatAgent.onEvent(null, 19999, "prerenderfail", null, null,
				null,
				info
		);
	}
	
	private void sendPredictNotify() {
		// Runs at most once, whether triggered by submit, the delayed task or a page load; it
		// snapshots the current fields into a new notifier.
		if (predictSent) {
			return;
		}
		predictSent = true;
		SearchPredictNotifier notifier = new SearchPredictNotifier();
		notifier.setHid(predictHid);
		notifier.setQuery(query);
		notifier.setPredictResult(predictState);
		notifier.setCommitErrorCode(prerenderCode);
		notifier.setSearchId(searchId);
		notifier.setBucket(bucket);
		notifier.setSgsBucket(sgsBucket);
		notifier.setRoundId(String.valueOf(requestCount));
		notifier.setQuerySource(source);
		notifier.setUrl(searchUrl);
		notifier.setPreRenderQuery(prerenderQuery);
		notifier.setPreRenderUrl(prerenderUrl);
		notifier.setEnableUrlPrerender(CDParamsService.getInstance().getIntValue("enable_search_turbo_url_preload", 1) == 1);
		notifier.notifyPredict();
	}

	@Override
	public void onPageLoaded(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (!SearchEngineChecker.isSearchUrl(url)) {
			return;
		}
		try {
			Uri uri = Uri.parse(url);
			String tq = uri.getQueryParameter("q");
			String query = this.query;
			// Only a search URL whose q parameter equals the chosen query triggers the early
			// notify, which cancels the pending delayed one; parse errors are ignored.
			if (tq != null && tq.equals(query)) {
				ThreadManager.removeRunnable(notifyTask);
				sendPredictNotify();
			}
		} catch (Exception e) {

		}
	}

	@Override
	public String getPredictHid() {
		return predictHid;
	}
	
	public void onPredictResult(PredictionResult result) {
		if (result == null) {
			return;
		}
		if (devRelease) {
			result.items.size();
		}
		// Buckets are taken from every non-null result; only the first item is used, and it needs
		// a non-empty query and URL plus a callback.
		bucket = result.bucket;
		sgsBucket = result.sgsBucket;
		if (result.items.size() > 0) {
			PredictionItem predictitem = result.items.get(0);
			if (predictitem != null && !TextUtils.isEmpty(predictitem.query)) {
				String tempQuery = predictitem.query;
				String tempUrl = predictitem.url;
				String tempHid = predictitem.predictHid;
				if (callback != null && !TextUtils.isEmpty(tempQuery) && !TextUtils.isEmpty(tempUrl)) {
					// After the flush no new prerender starts; if the prediction matches the
					// chosen query and nothing was committed, state 2 records the late match.
					if (flushed) {
						if (query != null && tempQuery.equals(query) && predictState != 1) {
							predictState  = 2;
						}
					} else {
						boolean suc = false;
						try {
							// A new prerender starts if the last preload failed, or if both the
							// URL and the query differ from the current ones; otherwise only
							// prerenderQuery changes. For example, the same URL with a new query
							// keeps the old prerender.
							if (!preloadSuccess || (!tempUrl.equals(prerenderUrl) && !tempQuery.equals(prerenderQuery))) {
								if (!tempUrl.startsWith("http")) {
									tempUrl = URLUtil.normalizeUrl(tempUrl);
								}
								// URLs not starting with http are normalised first; if normalising
								// yields an empty string, the callback is skipped and the attempt
								// counts as failed.
								suc = !TextUtils.isEmpty(tempUrl) ? callback.prerenderUrl(tempQuery, tempUrl, tempHid) : false;
								HashMap<String, String> info = new HashMap<String, String>();
								info.put("url", tempUrl);
								info.put("query", tempQuery);
								info.put("success", String.valueOf(suc));
								info.put("ev_ct", "search_perf");
								info.put("bucket", (TextUtils.isEmpty(bucket) ? "" : bucket));
								info.put("sgs_bucket", (TextUtils.isEmpty(sgsBucket) ? "" : sgsBucket));
								info.put("predict_hid", (TextUtils.isEmpty(tempHid) ? "" :tempHid));
								StatAgent.onEvent(null, 19999, "searchturbo_prerender", null, null,
										null,
										info
								);
								// Recorded even when the prerender failed, so flushPrerenders
								// still hands this URL on later.
								prerenderUrl = tempUrl;
								prerenderUrls.add(tempUrl);
								predictHid = tempHid;
								System.currentTimeMillis();
								preloadSuccess = suc;
							}
							prerenderQuery = tempQuery;
						} catch (Exception e) {
							HashMap<String, String> info = new HashMap<String, String>();
							info.put("url", tempUrl);
							info.put("query", tempQuery);
							info.put("error", e.getMessage());
							info.put("ev_ct", "search_perf");
							info.put("bucket", (TextUtils.isEmpty(bucket) ? "" : bucket));
							info.put("sgs_bucket", (TextUtils.isEmpty(sgsBucket) ? "" : sgsBucket));
							info.put("predict_hid", (TextUtils.isEmpty(tempHid) ?  "" :tempHid));
							StatAgent.onEvent(null, 19999, "searchturbo_prerender_error", null, null,
									null,
									info
							);
						}
					}
				}
				// Logged for every first item with a query, whether or not a prerender was
				// started.
				PrefetchULog.log("预渲染的结果,命中预渲染，query = " + predictitem.query);
			}
		}
	}

}
