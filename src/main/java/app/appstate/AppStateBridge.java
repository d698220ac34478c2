/*
 * Builds a JavaScript snippet that sets up a shared app state object in a web page and keeps it in
 * sync with update events. The constructor fills the script's JSON placeholder with the escaped
 * initial state and stores the result through the inherited holder, where getValue returns it.
 */
package app.appstate;

import android.text.TextUtils;

import script.AppStateJsonProvider;

public class AppStateBridge extends AppStateHolder {
    /**
     * Script template: it installs a small event emitter and sets globalThis.appState from the
     * placeholder JSON, or {} when parsing fails. It also defines _updateAppState and
     * appState.onStateChange and listens for EVT_Global_AppStateChange. The
     * window.__appStateInited flag makes it run once per window, and an existing
     * globalThis.appState is kept.
     */
    private String script = "!function(){\"use strict\";class t{constructor(){this.events=this.events||[]}}t.prototype.emit=function(t,...e){const a=this.events[t];if(Array.isArray(a))for(const s of a)s.apply(this,e);else a&&a[0].apply(this,e)},t.prototype.addListener=function(t,e){const a=this.events[t];a?a.push(e):this.events[t]=[e]},t.prototype.removeListener=function(t,e){const a=this.events[t];a&&a.splice(a.indexOf(e),1)};const n=new t,o=t=>\"_appState_change_\"+t,i=e=>{let a=e;if(\"string\"==typeof e)try{a=JSON.parse(e)}catch(t){console.warn(\"appstate tryparse error. jsonstr:\",e),a={}}return a},r=(t,e)=>{for(const s in e){var a=o(t+\".\"+s);n.emit(a,e[s])}n.emit(o(t),e)};var e=()=>{globalThis.appState=globalThis.appState||i(\"[[__APP_STATE_JSON_STR__]]\"),globalThis.appState.global_state=globalThis.appState.global_state||{},globalThis._updateAppState=t=>{var e,a,s=i(t);try{const n={},o=[];for(const p in s)Object.prototype.hasOwnProperty.call(s,p)&&(e=appState[p],\"string\"==typeof(a=s[p])?n[p]=a:a&&(n[p]=Object.assign(Object.assign({},e),a)),a&&o.push({np:p,cd:a}));globalThis.appState=Object.assign(Object.assign({},globalThis.appState),n),o.forEach(t=>r(t.np,t.cd))}catch(t){console.error(\"appState update error:\",t)}},(()=>{appState.onStateChange=(t,e)=>{n.addListener(o(t),e)};var t=\"EVT_Global_AppStateChange\",e=t=>{console.log(\"EVT_Global_AppStateChange. res:\",t),globalThis._updateAppState(t)};\"function\"==typeof document.addEventListener?document.addEventListener(t,e):(document.__initListeners=document.__initListeners||{},document.__initListeners[t]=e)})()};window.__appStateInited||(window.__appStateInited=!0,e())}();\n";

    /**
     * _updateAppState merges each own key: a string replaces the old value, an object is
     * shallow-merged over it, and falsy values are skipped. Example: {user:{a:1}} updated with
     * {user:{b:2}} gives {user:{a:1,b:2}}. It emits _appState_change_user.b with 2, then
     * _appState_change_user with {b:2}.
     */
    public AppStateBridge(String appStateJson) {
        // With null or empty input the placeholder is left in place, fails JSON.parse inside the
        // script, and the initial state becomes {} after a console warning.
        setValue(!TextUtils.isEmpty(appStateJson) ? this.script.replace("[[__APP_STATE_JSON_STR__]]", AppStateJsonProvider.escape(appStateJson)) : "!function(){\"use strict\";class t{constructor(){this.events=this.events||[]}}t.prototype.emit=function(t,...e){const a=this.events[t];if(Array.isArray(a))for(const s of a)s.apply(this,e);else a&&a[0].apply(this,e)},t.prototype.addListener=function(t,e){const a=this.events[t];a?a.push(e):this.events[t]=[e]},t.prototype.removeListener=function(t,e){const a=this.events[t];a&&a.splice(a.indexOf(e),1)};const n=new t,o=t=>\"_appState_change_\"+t,i=e=>{let a=e;if(\"string\"==typeof e)try{a=JSON.parse(e)}catch(t){console.warn(\"appstate tryparse error. jsonstr:\",e),a={}}return a},r=(t,e)=>{for(const s in e){var a=o(t+\".\"+s);n.emit(a,e[s])}n.emit(o(t),e)};var e=()=>{globalThis.appState=globalThis.appState||i(\"[[__APP_STATE_JSON_STR__]]\"),globalThis.appState.global_state=globalThis.appState.global_state||{},globalThis._updateAppState=t=>{var e,a,s=i(t);try{const n={},o=[];for(const p in s)Object.prototype.hasOwnProperty.call(s,p)&&(e=appState[p],\"string\"==typeof(a=s[p])?n[p]=a:a&&(n[p]=Object.assign(Object.assign({},e),a)),a&&o.push({np:p,cd:a}));globalThis.appState=Object.assign(Object.assign({},globalThis.appState),n),o.forEach(t=>r(t.np,t.cd))}catch(t){console.error(\"appState update error:\",t)}},(()=>{appState.onStateChange=(t,e)=>{n.addListener(o(t),e)};var t=\"EVT_Global_AppStateChange\",e=t=>{console.log(\"EVT_Global_AppStateChange. res:\",t),globalThis._updateAppState(t)};\"function\"==typeof document.addEventListener?document.addEventListener(t,e):(document.__initListeners=document.__initListeners||{},document.__initListeners[t]=e)})()};window.__appStateInited||(window.__appStateInited=!0,e())}();\n");
    }
}
