package guide;

import com.meltabex.homepage.view.main.asset.AssetRecyclerAdapter;

/**
 * The rows a guide puts in the asset list in place of the assets (the list view shows them through the
 * same {@link AssetRecyclerAdapter} contract as its asset data); release() frees the views it made.
 */
public interface GuideAdapter<T> extends AssetRecyclerAdapter {
    void release();
}
