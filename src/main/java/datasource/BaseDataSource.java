package datasource;

import com.talvovex.xchannel.XChannelListResponse;
import com.talvovex.xchannel.mvp.ListDataSource;

import java.util.Map;

/**
 * Base of the channel lists' data providers. It holds the list the widget shows and routes the
 * presenter's requestList to the subclass's loader. Subclasses override one loader name
 * (requestData, or loadList) and, when the list is shared, one list accessor (findDataSource or
 * getCachedResponse).
 */
public abstract class BaseDataSource implements ListDataSource {

    private XChannelListResponse ownResponse;

    /** The list this source fills; by default its own. */
    public XChannelListResponse findDataSource() {
        if (ownResponse == null) {
            ownResponse = new XChannelListResponse();
        }
        return ownResponse;
    }

    /** The list shown before anything loads (the same list as {@link #findDataSource}). */
    public XChannelListResponse getCachedResponse() {
        return findDataSource();
    }

    @Override
    public XChannelListResponse getListResponse() {
        return getCachedResponse();
    }

    /** The list, under the name the detail delegates use. */
    public XChannelListResponse listDataSource() {
        return getListResponse();
    }

    /** The list, under the name the editor tab's source uses. */
    public XChannelListResponse getItemStore() {
        return getListResponse();
    }

    /** The list, under the name the creator-topic task uses. */
    public XChannelListResponse getAdapter() {
        return getListResponse();
    }

    @Override
    public void requestList(boolean refresh, Map<String, Object> arg, ListLoadCallback callback) {
        requestData(refresh, arg, callback);
    }

    /** Loads a page; by default through {@link #loadList}. */
    public void requestData(boolean refresh, Map<String, Object> params, ListLoadCallback callback) {
        loadList(refresh, params, callback);
    }

    /** Loads a page; a source that overrides neither loader answers an empty failed page. */
    public void loadList(boolean refresh, Map<String, Object> params, ListLoadCallback callback) {
        if (callback != null) {
            callback.onLoaded(false, null, 0);
        }
    }
}
