/*
 * Defines the contract between a search page and a prerender controller. The page reports entry,
 * input, submits and page loads, asks for a query or URL prerender, and reads buckets and the
 * prediction hid. The controller calls back through Callback2.
 */
package com.alrivik.feature.webturbo.search;

import java.util.List;

import org.json.JSONObject;

public interface TurboController {
	
	/**
	 * Implemented by the page side; SearchTurbo treats a prerenderWithCode result of 0 as a
	 * successful commit.
	 */
	public interface Callback2{
		boolean prerenderUrl(String query, String url, String predictHid);
		int prerenderWithCode(String query, String url, String predictHid);
		void addPrerenderUrl(String query, String url);
		JSONObject getPredictJson();
	}

	public void onInputChanged(String text);

	public String getBucket();

	public boolean hasPrerenderUrl();

	public int getPredictIndex();

	public void setCallback(Callback2 callback);

	public boolean tryPrerenderUrl(String url, int mode);
	
	public boolean tryPrerenderQuery(String query, int mode, boolean predict);

	public void onSearchSubmit();

	public List<String> getPrerenderUrls();

	public void onPageLoaded(String url);

	public String getPredictHid();

	public void onEnterSearch(String initText, boolean predict);

	public String getSgsBucket();
}
