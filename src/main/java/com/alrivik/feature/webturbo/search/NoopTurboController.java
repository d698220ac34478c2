/*
 * Implements every TurboController operation as a no-op: input, submit and page-load events are
 * ignored, both try methods return false so nothing is ever prerendered, and the getters return
 * null, zero, false or an empty hid.
 */
package com.alrivik.feature.webturbo.search;

import java.util.List;

public class NoopTurboController implements TurboController {

	@Override
	public void onInputChanged(String text) {
	}

	@Override
	public String getBucket() {
		return null;
	}

	@Override
	public boolean hasPrerenderUrl() {
		return false;
	}

	@Override
	public int getPredictIndex() {
		return 0;
	}

	@Override
	public void setCallback(Callback2 callback) {
		
	}

	@Override
	public boolean tryPrerenderUrl(String url, int mode) {
		return false;
	}

	@Override
	public void onSearchSubmit() {
	}

	@Override
	public List<String> getPrerenderUrls() {
		// Returns null rather than an empty list, so any caller that iterates the result has to
		// check for null first.
		return null;
	}

	@Override
	public void onPageLoaded(String url) {
	}

	@Override
	public String getPredictHid() {
		return "";
	}

	@Override
	public void onEnterSearch(String initText, boolean predict) {
	}

	@Override
	public String getSgsBucket() {
		return null;
    }

	@Override
	public boolean tryPrerenderQuery(String query, int mode, boolean predict) {
		return false;
	}

}
