package observer;

/**
 * Observer of editor assets, registered with com.veltatix.editor.common.asset.observer.AssetObservable.
 * AssetObservable walks its observers on each asset change but calls none of them, so no callback is
 * declared here.
 */
public interface AssetObserver {
}
