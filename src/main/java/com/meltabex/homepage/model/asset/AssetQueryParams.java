package com.meltabex.homepage.model.asset;

/**
 * Paging state for asset queries; a new instance starts with 20 per page and hasMore true.
 */
public class AssetQueryParams {
    private int pageSize;
    private boolean cacheEnabled;
    private boolean remote;
    /**
     * 是否有更多文件
     * **/
    private boolean hasMore;
    private boolean loading;

    private boolean fromCache;

    private boolean resetList;

    public AssetQueryParams() {
        pageSize = 20;
        hasMore = true;
    }

    public int getPageSize() {
        // The floor is 20: setPageSize(5) still gives 20, while 50 gives 50.
        return Math.max(pageSize, 20);
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public boolean isRemote() {
        return remote;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setRemote(boolean remote) {
        this.remote = remote;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    /**
     * A forced refresh (after login) also asks the remote side: the same flag as {@link #setRemote},
     * which makes the model query the source count after the refresh.
     */
    public void setForceRefresh(boolean forceRefresh) {
        setRemote(forceRefresh);
    }

    /** Whether the refresh replaces the current list instead of adding to it (nothing reads it yet). */
    public void setResetList(boolean resetList) {
        this.resetList = resetList;
    }

    /**
     * This does not clamp pageSize; only the getter applies the floor of 20.
     */
    public AssetQueryParams(boolean fromCache, int pageSize, boolean hasMore) {
        this.fromCache = fromCache;
        this.pageSize = pageSize;
        this.hasMore = hasMore;
    }
}
