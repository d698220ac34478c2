/*
 * Assembles the JavaScript that a page or worker runs to set up the compass bridge object.
 * buildInjectScript builds the shared core in this order: a startup call, an environment object
 * built from settings, the SDK text (from settings or the bundled constant), and, for first-party
 * pages, the API level and a register call for each name the bridge handlers export. getInjectJS
 * adds debugging-console pieces on top of that core, and getWorkerInjectJS puts an event polyfill
 * in front of it. All members are static, and they read only settings, devtools flags and the
 * handler map.
 */
package com.uc.compass.jsbridge;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.base.Settings;
import com.uc.compass.base.SystemProperties;
import com.uc.compass.devtools.Devtools;
import com.uc.compass.export.WebCompass;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CompassJS {
    /**
     * Pages see this value as compass.apiLevel only through a literal 4 written into the script in
     * buildInjectScript, so the two must be kept equal by hand.
     */
    public static final int API_LEVEL = 4;
    /**
     * Script that evaluates to a function (type, detail, ...targets). It builds a CustomEvent
     * carrying detail, calls globalThis["on"+type] if that is a function, then dispatches the same
     * event on each non-null target.
     */
    public static final String JS_DISPATCH_FUNCTION = "(()=>(t,n,...o)=>{const e=new CustomEvent(t,{detail:n}),a=globalThis[`on${t}`];\"function\"==typeof a&&a(e),o.forEach(t=>{t&&t.dispatchEvent(e)})})()";
    /**
     * Calls compassBridge.invoke with three empty strings. The guard makes it do nothing when the
     * bridge object or its invoke method is absent, and buildInjectScript puts it ahead of
     * everything else.
     */
    public static final String COMPASS_T0_JS = "window.compassBridge&&compassBridge.invoke&&compassBridge.invoke('','','');";
    /**
     * Default SDK, used when settings hold no override. It makes globalThis.compass an
     * EventTarget, keeping any array already stored there and replaying its entries through push.
     * It copies __compass_env__ into compass.env, wires invoke and register to the native bridge,
     * adds on, off and fire, and defines the global __compass_callJS__ and __compass_dispatch__
     * functions for replies and events. Its version check makes a second run leave compass
     * unchanged.
     */
    public static final String JS_SDK = "!function(){\"use strict\";var e;const t=!(e=typeof window,\"undefined\"===e||!(\"onload\"in window))&&/Android/.test(navigator.userAgent);function n(e,t){Object.defineProperty(globalThis,t,{enumerable:!0,value:e})}function o(e){return\"function\"==typeof e}const s=(e,t)=>new Promise(((n,o)=>setTimeout((()=>t?o(t):n()),e))),i=(e,t,n)=>Promise.race([e,s(t,n)]);function c(e){try{return\"string\"==typeof e?JSON.parse(e):e}catch(e){console.error(e)}return null}let a;function r(e,t,n,o){if(a)return a(e,t,n,o);console.warn(\"Call method fail, due to bridge not found.\")}function l(e){return(t,n,s)=>{const c=(null==t?void 0:t.timeout)>0?null==t?void 0:t.timeout:-1;if(o(n)){let i=!1;const a=e=>(...t)=>{i||(i=!0,o(e)&&e(...t))},l=c>0&&o(s)?()=>{i||(i=!0,s(\"timeout\"))}:null;return l&&setTimeout(l,c),r(e,t,l?a(n):n,l?a(s):s)}{const n=new globalThis.Promise(((n,o)=>{r(e,t,(e=>{n(e)}),(e=>{o(e)}))}));return c>0?i(n,c,\"timeout\"):n}}}function u(e,t){t&&(e.invoke||(a=t,Object.defineProperty(e,\"invoke\",{enumerable:!0,get:()=>(e,...t)=>{if(\"string\"!=typeof e)return;return l(e)(t[0],t[1],t[2])}}),Object.defineProperty(e,\"register\",{get:()=>t=>function(e,t){if(\"string\"!=typeof t)return;const n=t.split(\".\");if(2==n.length){const o=n[0],s=n[1];o&&s&&(e[o]||(e[o]={}),e[o][s]||Object.defineProperty(e[o],s,{get:()=>l(t)}))}}(e,t)}),a.get&&Object.defineProperty(e,\"get\",{get:()=>a.get})))}const f={_stat:0},g={};function d(e,...t){if(g[e])for(let n=0;n<g[e].length;n++)g[e][n](...t)}function p(e,t){g[e]||(g[e]=[]),g[e].push(t)}function b(e,t){if(g[e])for(let n=0;n<g[e].length;n++)if(t===g[e][n]){g[e].splice(n,1),0===g[e].length&&delete g[e];break}}const m=\"_ev_stat\",_=\"api\",h=e=>{d(m,Object.assign({url:globalThis.location?location.origin+location.pathname:\"\"},e))};const y=\"__compass_dispatch__\",v={};let j,O,T,w,k,P,E=1;function N(e,t,n,s){if(\"string\"!=typeof e)return;o(t)&&o(n)?(s=n,n=t,t=null):\"object\"!=typeof t&&(t=null);const i=\"#\"+E++;(o(n)||o(s))&&(v[i]={success:n,fail:s,t:Date.now(),method:e}),function({methodName:e,invokeId:t,params:n,async:o}){if(o&&j)return void j(e,n?JSON.stringify(n):\"\",t);const s={methodName:e,invokeId:t,params:n},i=JSON.stringify(s);O&&O(i)}({invokeId:i,methodName:e,params:t,async:!!(null==t?void 0:t._async)||!!f._async})}function J(e,t,n){const o=Date.now(),s=t?v[t]:null;if(s){delete v[t];const i=n?c(n):null;if(i){\"object\"==typeof s&&(i.success?s.success&&s.success(i.data):s.fail&&s.fail(i.message));const t=i._t>0?o-i._t:-1,n=s.t>0?o-s.t:-1;f._debug&&console.log(\"[js] cost\",\"tt\",n,\"rt\",t,s.method),\"number\"==typeof f._stat&&1&f._stat&&n>0&&h({type:_,c1:n,c2:t,c3:e?1:0,tag:s.method})}}}function S(e,n){if(T)return T;!function(e,n){w=globalThis[e],w&&(w.onmessage=n,w.invoke&&t&&f._async&&(j=(...e)=>w.invoke(...e)));w||(w=globalThis.webkit&&webkit.messageHandlers?webkit.messageHandlers[e]:null);w&&(O=w.postMessage?(...e)=>w.postMessage(...e):null)}(e,n);const o=(null==w?void 0:w.get)?{get:(e,t)=>w.get(e,t)}:null;return T=Object.assign(((e,t,n,o)=>N(e,t,n,o)),o),T}const A=(e,t,n,o)=>{if(!e)return;f._debug&&console.log(\"[js]\",\"dispatchEvent\",e,t,n);const s=Date.now(),i=t&&t._t>0?s-t._t:-1;((e,t,n)=>{const o=new CustomEvent(e,{detail:t}),s=globalThis[`on${e}`];d(e,o),\"function\"==typeof s&&s(o),1&n&&globalThis.dispatchEvent&&dispatchEvent(o),2&n&&document&&document.dispatchEvent&&document.dispatchEvent(o)})(e,t,n),\"number\"==typeof f._stat&&2&f._stat&&i>0&&h({type:\"ev\",tag:e,c2:i,c1:i,c3:o?1:0}),f._debug&&console.log(\"[js] cost\",\"rt\",i,e)};function D(e,t){return e&&(P=function(e){if(!k){const t=globalThis[e];t&&(k=Object.assign(((...e)=>t(...e)),{get:(e,n)=>t(e,n)}))}return k}(e)),!P&&t&&(P=S(t,((...e)=>{f._debug&&console.log(\"[js]\",\"onmessage\",\"async 1\"),I(!0,...e)}))),P}function I(e,...t){f._debug&&console.log(\"[js] callJS\",...t);const n=t[0];n&&v[n]?J(e,n,t[1]):function(e,...t){if(t[0]===y){const n=t[1];if(n){const o=\"number\"==typeof t[3]?t[3]:0,s=c(t[2]);A(n,s,o,e)}}else d(\"message\",...t)}(e,...t)}const C=\"compass\",H=\"__compass_bridge__\",M=\"compassBridge\",B=\"__compass_callJS__\",W=\"__compass_dispatch__\",$=\"stat.send\";let q=[];const x=globalThis.__compass_env__;let z=null,F=globalThis[C];\"object\"==typeof x&&Object.assign(f,x),F instanceof EventTarget||(Array.isArray(F)&&(q=F),F=new EventTarget,n(F,C)),F instanceof EventTarget&&!F.version&&(F.version=\"2.1.0\",Object.defineProperty(F,\"env\",{enumerable:!0,get:()=>f}),z=D(H,M),u(F,z),Object.defineProperty(F,\"on\",{enumerable:!0,get:()=>p}),Object.defineProperty(F,\"off\",{enumerable:!0,get:()=>b}),Object.defineProperty(F,\"fire\",{enumerable:!0,get:()=>d}),Object.defineProperty(F,\"push\",{get:()=>([e,...t])=>o(e)?e(...t):null}),q.forEach((e=>{F.push(e)})),q=[]),globalThis[B]||n(((...e)=>{I(!1,...e)}),B),globalThis[W]||n(A,W),f._stat&&F.on(m,(e=>{e.tag&&e.tag!==$&&(e.tag.startsWith(\"echo.\")||F.invoke&&F.invoke($,{key:\"cpsjsapi\",data:e}))}))}();";
    /**
     * Worker polyfill. If EventTarget cannot be constructed, it supplies a WeakMap-backed one and
     * defines globalThis when missing. It also defines Event, CustomEvent and global add, remove
     * and dispatchEvent functions bound to one shared EventTarget, but only where those names are
     * undefined.
     */
    public static final String JS_POLYFILL_WORKER = "!function(){\"use strict\";var e=globalThis;try{e.EventTarget=(new EventTarget).constructor}catch(t){!function(t,n){var r=t.create,i=t.defineProperty,s=o.prototype;function o(){n.set(this,r(null))}function a(e,t,n){i(e,t,{configurable:!0,writable:!0,value:n})}function c(e){var t=e.options;return t&&t.once&&e.target.removeEventListener(this.type,e.listener),\"function\"==typeof e.listener?e.listener.call(e.target,this):e.listener.handleEvent(this),this._stopImmediatePropagationFlag}a(s,\"addEventListener\",(function(e,t,r){for(var i=n.get(this),s=i[e]||(i[e]=[]),o=0,a=s.length;o<a;o++)if(s[o].listener===t)return;s.push({target:this,listener:t,options:r})})),a(s,\"dispatchEvent\",(function(e){var t=n.get(this)[e.type];return t&&(a(e,\"target\",this),a(e,\"currentTarget\",this),t.slice(0).some(c,e),delete e.currentTarget,delete e.target),!0})),a(s,\"removeEventListener\",(function(e,t){for(var r=n.get(this),i=r[e]||(r[e]=[]),s=0,o=i.length;s<o;s++)if(i[s].listener===t)return void i.splice(s,1)})),e.EventTarget=o}(Object,new WeakMap)}function t(e){return\"undefined\"===e}function n(e,t){Object.defineProperty(globalThis,t,{enumerable:!0,value:e})}\"object\"!=typeof globalThis&&(Object.defineProperty(Object.prototype,\"__magic__\",{get:function(){return this},configurable:!0}),__magic__.globalThis=__magic__,delete Object.prototype.__magic__);let r,i=class{constructor(e,t){this.type=e,t=t||{},this.bubbles=t.bubbles||!1,this.cancelable=t.cancelable||!1,this.composed=t.composed||!1}},s=class extends i{constructor(e,t){super(e,t||{}),this.detail=t?t.detail:null}};function o(){return r||(r=new EventTarget)}t(typeof Event)&&n(i,\"Event\"),t(typeof CustomEvent)&&n(s,\"CustomEvent\"),t(typeof addEventListener)&&n(o().addEventListener.bind(r),\"addEventListener\"),t(typeof removeEventListener)&&n(o().removeEventListener.bind(r),\"removeEventListener\"),t(typeof dispatchEvent)&&n(o().dispatchEvent.bind(r),\"dispatchEvent\")}();";

    /**
     * Gathers the method names exported by every registered handler. A name exported by two
     * handlers appears once, and a handler whose exports() is null adds nothing. Returns null, not
     * an empty set, when the manager has no handler map.
     */
    public static Set<String> getAvailableAPIList() {
        Map<String, IJSBridgeHandler> handlers = JSBridgeManager.getHandlers();
        if (handlers != null) {
            List<String> list = new ArrayList<>();
            for (Map.Entry<String, IJSBridgeHandler> entry : handlers.entrySet()) {
                final IJSBridgeHandler handler = entry.getValue();
                if (handler.exports() != null) {
                    list.addAll(handler.exports());
                }
            }
            // Copying into a HashSet removes duplicates but gives no stable order, so the order of
            // the registration calls can vary.
            return new HashSet<>(list);
        }
        return null;
    }

    /**
     * Third-party pages get the env and SDK but no apiLevel or registered APIs. Either devtools
     * flag sets the console URL, but only the debugging-console flag injects network capture and
     * the console loader.
     */
    public static String getInjectJS(boolean is3rdParty) {
        StringBuilder js = buildInjectScript(is3rdParty);

        if (Devtools.isEnableDevtoolsProtocol() || Devtools.isDebuggingConsoleEnabled()) {
            // A debug system property overrides the default script location built from the CDN
            // origin. This assignment runs before the loader below, which reads the variable as
            // soon as it starts.
            js.append(String.format("window.__compass_console_url__='%s';", SystemProperties.get(
                    "debug.uc.compass.debugging_ui_url",
                    WebCompass.getInstance().getCDNOrigin() + "/s/uae/g/5m/js/vconsole/3.15.1.20250521/vconsole.min.js")));
        }

        // Network capture wraps fetch and XMLHttpRequest open and send. Each request's URL,
        // method, params and a timestamp are pushed into the shared
        // window.__compass_http_requests__ array, and the original functions still run.
        if (Devtools.isDebuggingConsoleEnabled()) {
            // capture net records
            js.append("!function(){const t=[];if(window.__compass_http_requests__=window.__compass_http_requests__||t,window.fetch){const e=window.fetch;window.fetch=function(){return arguments[0]instanceof window.Request?t.push({url:arguments[0].url,method:arguments[0].method,req:arguments[0],type:\"fetch\",t:Date.now()}):t.push({url:arguments[0],method:arguments[1]?arguments[1].method:\"\",params:arguments[1],type:\"fetch\",t:Date.now()}),e.apply(this,arguments)}}const e=XMLHttpRequest.prototype.open,o=XMLHttpRequest.prototype.send;XMLHttpRequest.prototype.open=function(){return this._method=arguments[0],this._url=arguments[1],e.apply(this,arguments)},XMLHttpRequest.prototype.send=function(){return t.push({url:this._url,method:this._method,params:arguments[0],type:\"xhr\",t:Date.now()}),o.apply(this,arguments)}}();");

            // After five seconds the loader appends a deferred script tag for the console URL, and
            // on load it creates the console with a fixed plugin set. It skips all this when
            // compass.invoke is missing, the query holds compass_debug=false, the page is in a
            // frame (or frame access throws), the URL is a particular dev page, no URL is set, or
            // a swiper tabbar exists.
            js.append("(()=>{const o=window.__compass_console_url__;function e(){console.log(\"init console\");const o=window.CompassConsole;let e=window.compassConsole;if(!e&&o){(e=new o({defaultPlugins:[]})).setSwitchPosition(window.innerWidth-56,0);const n={compass:{proto:o.VConsoleCompassPlugin,name:\"Compass\"},pars:{proto:o.VConsoleParsPlugin,name:\"Pars\"},perf:{proto:o.VConsolePerfPlugin,name:\"Perf\"},help:{proto:o.VConsoleHelpPlugin,name:\"Help\"},element:{proto:o.VConsoleElementPlugin,name:\"Element\"},storage:{proto:o.VConsoleStoragePlugin,name:\"Storage\"},system:{proto:o.VConsoleSystemPlugin,name:\"System\"},network:{proto:o.VConsoleNetworkPlugin,name:\"Network\"}};for(const[o,s]of Object.entries(n))e.addPlugin(new s.proto(o,s.name));window.compassConsole=e}}!!(window.compass&&window.compass.invoke)&&!/compass_debug=false/.test(location.search)&&!function(){try{return window.self!==window.top}catch(o){return!0}}()&&location.href.indexOf(\"https://pages.example/r/compass-dev\")<0&&setTimeout(function(){if(!o)return;if(window.compass.swiper&&window.compass.swiper.tabbar)return;const n=document.createElement(\"script\");n.defer=!0,n.setAttribute(\"src\",o),n.onload=e,document.body.appendChild(n)},5e3)})();");
        }

        return js.toString();
    }

    /**
     * The polyfill comes first because the SDK creates EventTarget and CustomEvent objects when it
     * starts. The script is built as first-party, so workers get apiLevel and API registration but
     * none of the console code.
     */
    public static String getWorkerInjectJS() {
        return JS_POLYFILL_WORKER + buildInjectScript(false);
    }

    /**
     * Order matters: startup call, env, SDK, then APIs. The bundled SDK reads __compass_env__ once
     * when it runs, and compass.register exists only after the SDK has run, so reordering breaks
     * both reads.
     */
    private static StringBuilder buildInjectScript(boolean is3rdParty) {
        StringBuilder js = new StringBuilder(COMPASS_T0_JS);
        // set env first
        JSONObject envMap = new JSONObject();
        // The bundled SDK reads this flag; on Android user agents it then sends calls through the
        // bridge's invoke channel instead of postMessage.
        envMap.put("_async", CompassJSBridgeObject.enableAsyncChannel());
        final Settings settings = Settings.getInstance();
        // Bitmask read by the bundled SDK: bit 1 reports API call timings and bit 2 reports event
        // timings, both through the stat.send API. For example, 3 enables both, and 0, the
        // default, enables neither.
        envMap.put("_stat", settings.getInteger("cps_js_stat", 0));
        // Stored in the env so page script can read it as compass.env._3p.
        envMap.put("_3p", is3rdParty);

        js.append("globalThis.__compass_env__=");
        // fastjson writes the map as a JSON object literal such as
        // {"_async":true,"_stat":0,"_3p":false}, which makes the statement valid script; key order
        // may differ.
        js.append(envMap);
        js.append(";");

        // inject core js(config in setting)
        String sdk = settings.getString("cms_compass_js_sdk");
        // A blank or missing setting falls back to JS_SDK. A replacement SDK must still define
        // compass and compass.register, because the lines below call them.
        js.append(TextUtils.isEmpty(sdk) ? JS_SDK : sdk);

        if (!is3rdParty) {
            // set api level
            js.append("Object.defineProperty(compass,'apiLevel',{enumerable:true,value:4});");
            // init api
            final JSONArray apiArray = new JSONArray();
            // register splits each name at its dot and accepts only exactly two non-empty parts.
            // "a.b" becomes a lazy getter compass.a.b, while "a" or "a.b.c" is ignored, and an
            // existing compass.a.b is not replaced.
            final Set<String> apiSet = CompassJS.getAvailableAPIList();
            // If no bridge handlers are registered, getAvailableAPIList returns null, so the
            // array stays empty.
            if (apiSet != null) {
                apiArray.addAll(apiSet);
            }

            // register each api
            js.append(apiArray).append(".forEach(compass.register);");
        }

        // Returned as a builder so getInjectJS can keep appending debug code without another copy.
        return js;
    }
}
