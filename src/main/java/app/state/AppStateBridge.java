/*
 * Bridges native app state to a web page: buildAppStateScript produces a one-time init script that
 * seeds globalThis.appState from JSON and listens on document for EVT_Global_AppStateChange, while
 * the two send methods dispatch that same event name through EventDispatcher, carrying either a
 * top-level or a global_state update.
 */
package app.state;

import android.text.TextUtils;

import java.util.HashMap;

import script.AppStateJsonProvider;
import message.EventDispatcher;
import message.MessageIds;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现了App状态和h5同步的桥接工具类
 */
public class AppStateBridge {

    /**
     * Returns null for an empty state; otherwise the placeholder in the script is replaced by
     * AppStateJsonProvider's JSON string, which the script parses, falling back to {} with a
     * console warning if parsing fails.
     */
    public static String buildAppStateScript(String appState) {
        if (!TextUtils.isEmpty(appState)) {
            final String stateJsonTemplate = "[[__APP_STATE_JSON_STR__]]";
            // The script runs once per page, guarded by window.__appStateInited. Its
            // _updateAppState keeps string values as given and shallow-merges object values onto
            // the current ones, then emits for each sub-key and then the key, so an update
            // {global_state:{user_info:x}} fires listeners for "global_state.user_info" and then
            // "global_state", as registered through appState.onStateChange. Without
            // document.addEventListener the handler is stored in document.__initListeners.
            return ("!function(){\"use strict\";class t{constructor(){this.events=this.events||[]}}t.prototype.emit=function(t,...e){const a=this.events[t];if(Array.isArray(a))for(const s of a)s.apply(this,e);else a&&a[0].apply(this,e)},t.prototype.addListener=function(t,e){const a=this.events[t];a?a.push(e):this.events[t]=[e]},t.prototype.removeListener=function(t,e){const a=this.events[t];a&&a.splice(a.indexOf(e),1)};const n=new t,o=t=>\"_appState_change_\"+t,i=e=>{let a=e;if(\"string\"==typeof e)try{a=JSON.parse(e)}catch(t){console.warn(\"appstate tryparse error. jsonstr:\",e),a={}}return a},r=(t,e)=>{for(const s in e){var a=o(t+\".\"+s);n.emit(a,e[s])}n.emit(o(t),e)};var e=()=>{globalThis.appState=globalThis.appState||i(\"" + stateJsonTemplate + "\"),globalThis.appState.global_state=globalThis.appState.global_state||{},globalThis._updateAppState=t=>{var e,a,s=i(t);try{const n={},o=[];for(const p in s)Object.prototype.hasOwnProperty.call(s,p)&&(e=appState[p],\"string\"==typeof(a=s[p])?n[p]=a:a&&(n[p]=Object.assign(Object.assign({},e),a)),a&&o.push({np:p,cd:a}));globalThis.appState=Object.assign(Object.assign({},globalThis.appState),n),o.forEach(t=>r(t.np,t.cd))}catch(t){console.error(\"appState update error:\",t)}},(()=>{appState.onStateChange=(t,e)=>{n.addListener(o(t),e)};var t=\"EVT_Global_AppStateChange\",e=t=>{console.log(\"EVT_Global_AppStateChange. res:\",t),globalThis._updateAppState((null==t?void 0:t.detail)||t)};\"function\"==typeof document.addEventListener?document.addEventListener(t,e):(document.__initListeners=document.__initListeners||{},document.__initListeners[t]=e)})()};window.__appStateInited||(window.__appStateInited=!0,e())}();\n")
                .replace(stateJsonTemplate, AppStateJsonProvider.toJsonString(appState));
        }
        return null;
    }

    /**
     * 向WebApp发送状态变化通知
     */
    public static void sendStateChange(String key, Object vv) {
        try {

            // Builds {"event_name":"EVT_Global_AppStateChange","event_params":{key:vv}}; a
            // JSONException from put silently drops the notification.
            JSONObject eventParams = new JSONObject();
            eventParams.put(key, vv);

            HashMap<String, Object> params = new HashMap<>();
            params.put("event_name", "EVT_Global_AppStateChange");
            params.put("event_params", eventParams);
            EventDispatcher.getInstance().dispatch(MessageIds.APP_STATE_CHANGE, 0, 0, params);
        } catch (JSONException e) {
        }
    }

    public static void sendGlobalStateChange(String key, Object vv) {
        try {
            JSONObject eventParams = new JSONObject();
            JSONObject globalStatesParams = new JSONObject();

            globalStatesParams.put(key, vv);

            // Nesting under global_state makes the page merge the value into appState.global_state
            // rather than into a top-level entry.
            eventParams.put("global_state", globalStatesParams);

            HashMap<String, Object> params = new HashMap<>();
            params.put("event_name", "EVT_Global_AppStateChange");
            params.put("event_params", eventParams);
            EventDispatcher.getInstance().dispatch(MessageIds.APP_STATE_CHANGE, 0, 0, params);
        } catch (JSONException e) {
        }
    }

}
