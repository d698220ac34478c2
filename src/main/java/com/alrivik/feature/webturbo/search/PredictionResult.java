/*
 * Holds a prediction reply: an ordered item list plus two bucket strings that stay "000" unless
 * overwritten.
 */
package com.alrivik.feature.webturbo.search;

import java.util.ArrayList;

public class PredictionResult {

	public static class PredictionItem {
		String query;
		String predictHid;
		String url;
	}

	public ArrayList<PredictionItem> items = new ArrayList<PredictionItem>();
	public String bucket = "000";
	public String sgsBucket = "000";


}
