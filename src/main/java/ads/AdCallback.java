/*
 * Abstract callback that receives an ad result as a JSON string and is asked to prefetch image
 * URLs.
 */
package ads;

import sync.SyncItemBase;

public abstract class AdCallback extends SyncItemBase {
    abstract public void onResult(String json);

    abstract public void prefetchImage(String url);
}
