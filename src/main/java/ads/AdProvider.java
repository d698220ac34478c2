/*
 * Abstract ad source keyed by slot info, with load, request, fetch, show and bind steps. fetch
 * returns a cached ad item directly, while requestAd and fetchWithCallback hand their result back
 * through ResultCallback.
 */
package ads;

import android.content.Context;

import com.bravadex.android.ad.data.SlotInfo;
import com.bravadex.android.ad.export.IAd;
import com.belnotec.adversdk.base.service.AdType;

import adcachebase.AdCacheItem;

import sync.SyncItemBase;

import java.util.List;

public abstract class AdProvider extends SyncItemBase {

	/**
	 * Does nothing by default; subclasses override it to clear their own state.
	 */
	public void reset() {
	}

	abstract public void load(Context ctx, AdType type, SlotInfo slotInfo, String rid);

    public abstract void requestAd(SlotInfo slotInfo, ResultCallback callback);

	public abstract AdCacheItem fetch(Context ctx, AdType type, SlotInfo slotInfo, List<String> excluded);

	public abstract void fetchWithCallback(Context ctx, AdType type, SlotInfo slotInfo, List<String> excluded, ResultCallback cb);

	abstract public void show(Context ctx, SlotInfo slotInfo, IAd adItem);

	abstract public void bind(String rid, AdCacheItem adCacheItem);

	/**
	 * Single-method callback that passes a result of type T back to the caller.
	 */
	public interface ResultCallback<T> {
		void onReceiveValue(T value);
	}
}
