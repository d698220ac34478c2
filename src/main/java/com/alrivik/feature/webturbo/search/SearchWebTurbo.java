/*
 * Specialises SearchTurbo by overriding prerenderInternal. The override keeps the parent's
 * matching, commit and stat steps, and after a successful commit it also resets the first-render
 * flag for the committed URL. It reads the hid through getPredictHid because the parent's field is
 * private.
 */
package com.alrivik.feature.webturbo.search;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.searchpage.data.searchengine.SearchEngineChecker;
import com.alrivik.feature.webwindow.nezha.plugin.FirstRenderPlugin;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import event.EventDispatcher2;
import event.NotificationIds;

import java.util.HashMap;

public class SearchWebTurbo extends SearchTurbo {

	
    public SearchWebTurbo(SearchTurboHost host) {
		super(host);
	}

	@Override
	protected boolean prerenderInternal(String query, String url) {
		if (callback == null) {
			return false;
		}
		boolean suc = false;
		// Commits only when the chosen query matches a search-URL prerender containing q=, or the
		// url equals or matches prerenderUrl; otherwise it returns false and sends no stat.
		if ((query != null && query.equals(prerenderQuery) && !TextUtils.isEmpty(prerenderUrl) && SearchEngineChecker.isSearchUrl(prerenderUrl) && prerenderUrl.contains("q="))
				|| URLUtil.urlEquals(url, prerenderUrl) || URLUtil.urlMatches(url, prerenderUrl)) {
		} else {
			return suc;
		}
		String exception = null;
		try {
			// Set before checking preloadSuccess, so a match without a successful preload still
			// records state 1 but commits nothing and reports success false.
			predictState = 1;
			if (preloadSuccess) {
				final int code = callback.prerenderWithCode(query, prerenderUrl, getPredictHid());
				prerenderCode = code;
				suc = code == 0;
				if (suc) {
					ThreadManager.postDelayed(2, new Runnable() {
                        @Override
                        public void run() {
                        	EventDispatcher2.getInstance().sendMessage(NotificationIds.PRERENDER_COMMITTED, 0, 0, prerenderUrl);
                        }
                    }, 300);
					// Runs right away, ahead of the commit notification, which is posted with a
					// 300 ms delay.
					FirstRenderPlugin.resetFirstRenderFlag(prerenderUrl);
				} else {
					reportPrerenderFail(code, query, prerenderUrl);
				}
				prerendered = suc;
			}
		} catch (Exception e) {
			exception = e.getMessage();
		}
		// Sent for every matched attempt, including one where the commit threw, with that
		// exception's message.
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("url", url);
		info.put("query", query);
		info.put("exception", exception);
		info.put("success", String.valueOf(suc));
		info.put("ev_ct", "search_perf");
		info.put("bucket", (TextUtils.isEmpty(bucket) ? "" : bucket));
		info.put("sgs_bucket", (TextUtils.isEmpty(sgsBucket) ? "" : sgsBucket));
		info.put("predict_hid", (!TextUtils.isEmpty(getPredictHid())  ?  getPredictHid() : ""));

		StatAgent.onEvent(null, 19999, "searchturbo_commit_prerender", null, null,
				null, info);
		return suc;
	}

}
