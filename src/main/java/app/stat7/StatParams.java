/*
 * Holds the identity fields sent with each stats upload, read once from a Bundle at construction.
 * Each field keeps its default unless the Bundle holds a non-null string under its short key, and
 * apiVersion is always set to a fixed value. HolmesStatReporter copies these fields into its URL
 * and body.
 */
package app.stat7;

import android.os.Bundle;

import app.acs.AcsLifecycle;
import app.acsconfig.AcsSettings;

public class StatParams{
    public String apiVersion;
    public String platform = "android";
    public String version = "";
    public String bizId = "";
    public String platformId = "";
    public String bizSeq = "";
    public String channel = "";
    public String bizChannel = "";
    public String product = "";
    public String language = "";
    public String bizType = "";
    public String bizMode = "";
    public String sdkVersion = "";
    public String utdid = "";

    public StatParams(Bundle params) {
        AcsSettings settings = AcsLifecycle.config;
        apiVersion = "0.5776";

        // Checking for null before each assignment keeps every field non-null, so the upload body
        // never gets the text null from these fields and URLEncoder always receives a non-null
        // utdid; a null Bundle throws NullPointerException here.
        if(params.getString("utdid") != null)
            utdid = params.getString("utdid");
        if(params.getString("fr") != null)
            platform = params.getString("fr");
        if(params.getString("ver") != null)
            version = params.getString("ver");
        if(params.getString("bid") != null)
            bizId = params.getString("bid");
        if(params.getString("pfid") != null)
            platformId = params.getString("pfid");
        if(params.getString("bseq") != null)
            bizSeq = params.getString("bseq");
        if(params.getString("ch") != null)
            channel = params.getString("ch");
        if(params.getString("bch") != null)
            bizChannel = params.getString("bch");
        if(params.getString("prd") != null)
            product = params.getString("prd");
        if(params.getString("lang") != null)
            language = params.getString("lang");
        if(params.getString("btype") != null)
            bizType = params.getString("btype");
        if(params.getString("bmode") != null)
            bizMode = params.getString("bmode");
        if(params.getString("sver") != null)
            sdkVersion = params.getString("sver");
    }
}
