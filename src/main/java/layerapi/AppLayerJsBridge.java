package layerapi;

/**
 * The js bridge of an app layer's web view: the page calls dispatch with an action and its json params, and the
 * bridge answers through the callback. getUrl is the page the bridge serves.
 */
public interface AppLayerJsBridge {
    boolean dispatch(String action, String params, int uuidHash, JsCallback callback);

    String getUrl();
}
