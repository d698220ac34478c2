/*
 * Base for a fetch node that works on one request's list of AdnInfo configs and reports to an
 * owning FetchAdCallback2. Subclasses drive loading, timeouts, state and adapter collection
 * through the abstract methods. The final onAdnSuccess and onAdnFail turn the first handler result
 * into a single onNodeSuccess or onNodeFail on the owner. After either callback the owner
 * reference is cleared, so later results reach no one.
 */
package com.elravo.sdk.business.fetchad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.AdError;
import com.elravo.sdk.business.adn.AdnHandler;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.business.fetchad.ssp.AdnPriceWrapper;

import java.util.List;

public abstract class FetchAdNode implements FetchAdCallback {

    public @interface NodeStateDef {
        int NODE_STATE_1 = 1;
        int NODE_STATE_2 = 2;
        int NODE_STATE_3 = 3;
    }

    public @interface AdTypeDef {
        int AD_TYPE_1 = 1;
        int AD_TYPE_2 = 2;
    }

    public @interface ResultTypeDef {
        int RESULT_TYPE_1 = 1;
        int RESULT_TYPE_2 = 2;
    }

    @NonNull
    protected AdRequest mAdTask;

    protected AdError lastError;

    @Nullable
    protected FetchAdCallback2 listener;

    protected int nodeType;

    protected String tag;

    protected int priority;

    protected boolean completed;

    @NonNull
    protected List<AdnInfo> adnConfigs;

    /**
     * The request, listener and config list are stored as given; getAdnConfigs hands back this
     * same list.
     */
    protected FetchAdNode(int nodeType, @NonNull AdRequest adRequest, @NonNull FetchAdCallback2 listener, @NonNull List<AdnInfo> adnConfigs) {
        this.nodeType = nodeType;
        this.mAdTask = adRequest;
        this.listener = listener;
        this.adnConfigs = adnConfigs;
    }

    public abstract void onLoadStart();

    public abstract void onLoadEnd();

    public abstract void onTimeout();

    public abstract List<AdnPriceWrapper> getSspAds();

    public abstract boolean isComplete();

    public abstract int getLoadedCount();

    public abstract int getTotalCount();

    public abstract void setState(int nodeStateDef);

    public abstract void abortNodeImmediately();

    /**
     * Logs on the passed request whether or not a handler is present, and copies a non-null error
     * onto mAdTask. The owner is then told with a null error, so it has to read the failure from
     * the request.
     */
    @Override
    public final void onAdnFail(@NonNull AdRequest adRequest, @Nullable AdnHandler adnHandler, @Nullable AdError error) {
        if (adnHandler != null) {
            adRequest.logError("FetchAdNode: fetch ad fail: %s", mAdTask.getTaskDesc());
        } else {
            adRequest.logError("FetchAdNode: fetch ad fail adn null: %s", mAdTask.getTaskDesc());
        }

        if (error != null) {
            mAdTask.setError(error);
        }

        // Clearing the listener after the first notification makes success and failure one-shot:
        // whichever arrives second is not forwarded.
        if (this.listener != null) {
            this.listener.onNodeFail(adRequest, this, (AdError) null);
        }
        this.listener = null;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public final void onAdnSuccess(@NonNull AdRequest adRequest, @Nullable List<AdnAdapter> adnAdapter) {
        if (adnAdapter != null) {
            for (AdnAdapter adapter : adnAdapter) {
                adRequest.logInfo("FetchAdNode: fetch ad success, adn name: %s", adapter.getAdnInfo().getAdnName());
            }
        }
        if (this.listener != null) {
            this.listener.onNodeSuccess(adRequest, this, adnAdapter);
        }
        this.listener = null;
    }

    @NonNull
    public List<AdnInfo> getAdnConfigs() {
        return adnConfigs;
    }

    public abstract List<AdnAdapter> collectAdapters(boolean isDryRun);

    public int getNodeType() {
        return nodeType;
    }

    /**
     * Delegates with isDryRun set to true; what a dry run leaves out is decided by each subclass's
     * collectAdapters.
     */
    @NonNull
    public List<AdnAdapter> getAdapters() {
        return collectAdapters(true);
    }

    public AdError getError() {
        return lastError;
    }
}
