/*
 * Web plugin that sets up the JS SDK for one WebView when loaded and removes its listeners when
 * unloaded. onLoad chains a channel, a JsApiNew over the WebView and a JSSdkContext created from
 * it, then exposes a ShellJsInterface over that context as "UCShellJava". It then injects the
 * bridge script and registers a command adapter with WebCallbackDispatcher and an SSL listener
 * with ResourceErrorEvents. onUnload removes both listeners from the same WebView.
 */
package com.uc.application.pelvedor.webtask;

import android.net.http.SslError;
import android.text.TextUtils;

import com.uc.application.pelvedor.AppWorkerService;
import com.uc.base.jssdk.JSSdkContext;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.base.jssdk.ShellJsInterface;
import com.uc.base.module.service.ServiceLocator;
import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebView;

import app.webcore.WebPluginManager;
import web.view.BrowserWebView;
import webcallback.ResourceErrorEvents;
import webcallback.WebCallbackDispatcher;
import jssdkchannel.SdkChannel;
import jssdkchannel.SdkChannelBase;

public class JsSdkPlugin extends AbstractWebPlugin {
    private JsApiNew jsApi;
    /**
     * Package-private so JsSdkCallbackAdapter can hand commands straight to it.
     */
    JSSdkContext jsSdk;
    private SdkChannel sdkChannel;
    private JsSdkCallbackAdapter jsSdkCallbackAdapter;

    private ResourceErrorEvents.ResourceErrorListener sslErrorListener = new ResourceErrorEvents.ResourceErrorListener() {
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
        }
    };

    @Override
    protected String[] getObserveKeys() {
        return null;
    }

    @Override
    public void onSettingChanged(String str) {
    }

    @Override
    public void onLoad() {
        class JsSdkChannel extends SdkChannelBase {
            JsSdkChannel(JsSdkPlugin plugin) {
            }
        }
        JsSdkChannel jsSdkChannel = new JsSdkChannel(this);
        BrowserWebView webContainer = getWebContainer();
        this.sdkChannel = jsSdkChannel;
        this.jsApi = new JsApiNew(webContainer, (SdkChannel) jsSdkChannel);
        // The context is created with the WebView's hashCode, tying one context to each WebView
        // instance.
        this.jsSdk = JsSdkManager.getInstance().createContext(this.jsApi, webContainer.hashCode());
        ShellJsInterface shellJsInterface = new ShellJsInterface(this.jsSdk);

        if (!TextUtils.isEmpty("UCShellJava")) {
            // "UCShellJava" is the name both the injected script and JsApiNew.sendCallback
            // address.
            this.jsApi.addJavascriptInterface(shellJsInterface, "UCShellJava");
        }

        // The script comes from config key "jssdk_plugin_inject_js", with the inline text as
        // default. It installs ucapi.invoke only when UCShellJava.sdkInvoke is a function. invoke
        // stores success/fail under the method name plus a counter and calls native code.
        // UCShellJava.sdkCallback URL-decodes and JSON-parses the result, then fires success for
        // status 0 and fail otherwise. ucapi.on and UCShellJava.sdkEventFire carry native events.
        // In frames, results are polled every 50 ms and pending callbacks are dropped after 60 s.
        injectJsT0(ServiceLocator.getService(AppWorkerService.class).getConfig("jssdk_plugin_inject_js", "(function(e){function g(b){ucapi&&ucapi.debug&&alert('BridgeLog:'+b)}function q(b,a,d){a={errCode:a,ext:d};b.fail&&b.fail.call(this,a)}function m(){return u===f.POLLING?!0:!1}function v(b,a,d,c){if(c)try{c=JSON.parse(decodeURIComponent(c))}catch(e){try{c=JSON.parse(c)}catch(f){c=''}}b=m()?n:w;var h=b[a];void 0!==h?(d===r.OK?h.success&&h.success.call(this,c):q(h,d,c),delete b[a]):g('no callback:'+a)}function x(){var b=(new Date).valueOf();if(0!==p&&6E4<b-p)n={},p=0,g('polling stop');else{var a;a:{b=n;for(a in b)if(b.hasOwnProperty(a)){a=!1;break a}a=!0}if(!a){a='';a=l?ucweb.startRequest('shell.jsdk.bridge',['__polling_result__','','',f.POLLING]):e.UCShellJava.sdkInvoke('__polling_result__','','',f.POLLING);g('pollOnce:'+a);a:if('empty'!==a){try{a=JSON.parse(a)}catch(k){break a}if('[object Array]'===t.call(a))for(var d in a)if(a.hasOwnProperty(d)){var c=a[d];if(void 0!==c.callbackId&&void 0!==c.status&&void 0!==c.result){var b=c.callbackId,h=c.status,c=decodeURIComponent(c.result);v(f.POLLING,b,h,c)}}}setTimeout(x,50)}}}var n={},w={},z=Math.floor(1E4*Math.random()),r={OK:0,ACCESS_DENY:1,INVALID_METHOD:2,INVALID_PARAM:3,UNKNOWN_ERROR:4},f={LOAD_URL:0,POLLING:1},l=!0;window.ucweb&&window.ucweb.startRequest||(l=!1);var u=f.LOAD_URL;self!=top||'uc_smartreader_iframe'==window.name?u=f.POLLING:l=!1;var p=0;e.ucapi=e.ucapi||{};var t=Object.prototype.toString,k;k=e.UCShellJava&&'[object Function]'===t.call(e.UCShellJava.sdkInvoke)?!0:!1;if(k)if(!l&&m())q(args,r.UNKNOWN_ERROR,'Not support iframe');else{e.ucapi.invoke=function(b,a){if(b){var d=b+z++,c={};a&&a.success&&(c.success=a.success,delete a.success);a&&a.fail&&(c.fail=a.fail,delete a.fail);(m()?n:w)[d]=c;c=a=a&&'[object String]'!==t.call(a)?JSON.stringify(a):'';g('invokeNative: '+b+':'+d+':'+c);l?m()?(ucweb.startRequest('shell.jsdk.bridge',[b,c,d,f.POLLING]),p=(new Date).valueOf(),x()):ucweb.startRequest('shell.jsdk.bridge',[b,c,d,f.LOAD_URL]):e.UCShellJava.sdkInvoke(b,c,d,f.LOAD_URL)}else q(a,r.INVALID_PARAM,'method is null')};e.UCShellJava.sdkCallback=function(b,a,d){g('nativeCallback:'+b+':'+a+':'+d);v(f.LOAD_URL,b,a,d)};k=function(){this.listener={}};k.prototype={constructor:this,addEvent:function(b,a){'string'===typeof b&&'function'===typeof a&&('undefined'===typeof this.listener[b]?this.listener[b]=[a]:'undefined'!==typeof this.listener[b][a]&&this.listener[b].push(a));return this},fireEvent:function(b,a){if(b&&this.listener[b]){var d=this.listener[b],c;for(c in d)d.hasOwnProperty(c)&&d[c].call(this,a)}return this},removeEvent:function(b){b&&this.listener[b]&&delete this.listener[b];return this}};var y=new k;e.ucapi.on=function(b,a){y.addEvent(b,a)};e.UCShellJava.sdkEventFire=function(b,a){g('nativeEventFire:'+b+':'+a);if(a)try{a=JSON.parse(a)}catch(d){}y.fireEvent(b,a)}}else g('UCShellJava.sdkInvoke not exsit')})(window);"));

        WebCallbackDispatcher webCallbackDispatcher = WebPluginManager.getPlugin(WebCallbackDispatcher.class);
        // Kept in a field so onUnload can remove the same listener instance.
        this.jsSdkCallbackAdapter = new JsSdkCallbackAdapter(this);
        webCallbackDispatcher.addListener(webContainer, this.jsSdkCallbackAdapter);
        // Registered for this WebView only; onUnload removes it again.
        WebPluginManager.getPlugin(ResourceErrorEvents.class).addListener(getWebContainer(), this.sslErrorListener);
    }

    @Override
    public void onUnload() {
        WebPluginManager.getPlugin(ResourceErrorEvents.class).removeListener(getWebContainer(), this.sslErrorListener);
        // The null check skips removal when onLoad never created the adapter, and clearing the
        // field keeps a second unload from removing it twice.
        if (this.jsSdkCallbackAdapter != null) {
            WebPluginManager.getPlugin(WebCallbackDispatcher.class).removeListener(getWebContainer(), this.jsSdkCallbackAdapter);
            this.jsSdkCallbackAdapter = null;
        }
    }
}
