package com.alrivik.feature.clouddrive.sniffer;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.services.cms.model.CmsCacheConfig;
import com.ucweb.common.util.thread.ThreadManager;

import collectionutil.CollectionUtils;
import app.file2.FileUtils3;
import app.util5.Md5Utils;

import java.io.File;

/**
 * Receives the sniffer script configuration from CMS and keeps the script text that getScript()
 * hands out. The update loop assumes callbacks and update tasks do not change its fields at the
 * same moment.
 */
public class SnifferScriptManager implements MultiDataConfigListener<SnifferCmsData> {

    /**
     * True from the moment an update is posted until the last queued update has finished.
     * Callbacks that arrive while it is set are queued in pending instead of starting a second
     * run.
     */
    private boolean updating;
    /**
     * Holds only the newest update that arrived during a run. A later callback replaces an earlier
     * one, so updates in between are dropped and only the latest data is processed.
     */
    private PendingUpdate pending;

    /**
     * Makes register() add its listener only on the first call. Later calls do nothing.
     */
    private boolean needRegister = true;
    /**
     * Null until an update finishes. An update can also set it to an empty string when no usable
     * script was found, and getScript() treats that the same as null.
     */
    private String script;

    private SnifferScriptManager() {
    }

    /**
     * Returns the script from the last update, or the built-in script when that is null or empty.
     * Callers always get a non-empty script.
     */
    public String getScript() {
        // The built-in script below is used when nothing has been loaded yet, or when the last
        // update produced an empty result.
        if (TextUtils.isEmpty(script)) {
            // 这个是原来的逻辑，以防没有下载下来用的。
            return "var $jscomp=$jscomp||{};$jscomp.scope={};$jscomp.arrayIteratorImpl=function(a){var b=0;return function(){return b<a.length?{done:!1,value:a[b++]}:{done:!0}}};$jscomp.arrayIterator=function(a){return{next:$jscomp.arrayIteratorImpl(a)}};$jscomp.makeIterator=function(a){var b=\"undefined\"!=typeof Symbol&&Symbol.iterator&&a[Symbol.iterator];return b?b.call(a):$jscomp.arrayIterator(a)};$jscomp.arrayFromIterator=function(a){for(var b,c=[];!(b=a.next()).done;)c.push(b.value);return c};\n"
                + "$jscomp.arrayFromIterable=function(a){return a instanceof Array?a:$jscomp.arrayFromIterator($jscomp.makeIterator(a))};$jscomp.checkStringArgs=function(a,b,c){if(null==a)throw new TypeError(\"The 'this' value for String.prototype.\"+c+\" must not be null or undefined\");if(b instanceof RegExp)throw new TypeError(\"First argument to String.prototype.\"+c+\" must not be a regular expression\");return a+\"\"};$jscomp.ASSUME_ES5=!1;$jscomp.ASSUME_NO_NATIVE_MAP=!1;$jscomp.ASSUME_NO_NATIVE_SET=!1;\n"
                + "$jscomp.SIMPLE_FROUND_POLYFILL=!1;$jscomp.ISOLATE_POLYFILLS=!1;$jscomp.defineProperty=$jscomp.ASSUME_ES5||\"function\"==typeof Object.defineProperties?Object.defineProperty:function(a,b,c){if(a==Array.prototype||a==Object.prototype)return a;a[b]=c.value;return a};\n"
                + "$jscomp.getGlobal=function(a){a=[\"object\"==typeof globalThis&&globalThis,a,\"object\"==typeof window&&window,\"object\"==typeof self&&self,\"object\"==typeof global&&global];for(var b=0;b<a.length;++b){var c=a[b];if(c&&c.Math==Math)return c}throw Error(\"Cannot find global object\");};$jscomp.global=$jscomp.getGlobal(this);$jscomp.polyfills={};$jscomp.propertyToPolyfillSymbol={};$jscomp.POLYFILL_PREFIX=\"$jscp$\";$jscomp.IS_SYMBOL_NATIVE=\"function\"===typeof Symbol&&\"symbol\"===typeof Symbol(\"x\");\n"
                + "var $jscomp$lookupPolyfilledValue=function(a,b){var c=$jscomp.propertyToPolyfillSymbol[b];if(null==c)return a[b];c=a[c];return void 0!==c?c:a[b]};$jscomp.polyfill=function(a,b,c,d){b&&($jscomp.ISOLATE_POLYFILLS?$jscomp.polyfillIsolated(a,b,c,d):$jscomp.polyfillUnisolated(a,b,c,d))};\n"
                + "$jscomp.polyfillUnisolated=function(a,b,c,d){c=$jscomp.global;a=a.split(\".\");for(d=0;d<a.length-1;d++){var e=a[d];e in c||(c[e]={});c=c[e]}a=a[a.length-1];d=c[a];b=b(d);b!=d&&null!=b&&$jscomp.defineProperty(c,a,{configurable:!0,writable:!0,value:b})};\n"
                + "$jscomp.polyfillIsolated=function(a,b,c,d){var e=a.split(\".\");a=1===e.length;d=e[0];d=!a&&d in $jscomp.polyfills?$jscomp.polyfills:$jscomp.global;for(var f=0;f<e.length-1;f++){var g=e[f];g in d||(d[g]={});d=d[g]}e=e[e.length-1];c=$jscomp.IS_SYMBOL_NATIVE&&\"es6\"===c?d[e]:null;b=b(c);null!=b&&(a?$jscomp.defineProperty($jscomp.polyfills,e,{configurable:!0,writable:!0,value:b}):b!==c&&($jscomp.propertyToPolyfillSymbol[e]=$jscomp.IS_SYMBOL_NATIVE?$jscomp.global.Symbol(e):$jscomp.POLYFILL_PREFIX+e,e=$jscomp.propertyToPolyfillSymbol[e],\n"
                + "$jscomp.defineProperty(d,e,{configurable:!0,writable:!0,value:b})))};$jscomp.polyfill(\"String.prototype.startsWith\",function(a){return a?a:function(a,c){var b=$jscomp.checkStringArgs(this,a,\"startsWith\");a+=\"\";var e=b.length,f=a.length;c=Math.max(0,Math.min(c|0,b.length));for(var g=0;g<f&&c<e;)if(b[c++]!=a[g++])return!1;return g>=f}},\"es6\",\"es3\");$jscomp.SYMBOL_PREFIX=\"jscomp_symbol_\";$jscomp.initSymbol=function(){$jscomp.initSymbol=function(){};$jscomp.global.Symbol||($jscomp.global.Symbol=$jscomp.Symbol)};\n"
                + "$jscomp.SymbolClass=function(a,b){this.$jscomp$symbol$id_=a;$jscomp.defineProperty(this,\"description\",{configurable:!0,writable:!0,value:b})};$jscomp.SymbolClass.prototype.toString=function(){return this.$jscomp$symbol$id_};$jscomp.Symbol=function(){function a(c){if(this instanceof a)throw new TypeError(\"Symbol is not a constructor\");return new $jscomp.SymbolClass($jscomp.SYMBOL_PREFIX+(c||\"\")+\"_\"+b++,c)}var b=0;return a}();\n"
                + "$jscomp.initSymbolIterator=function(){$jscomp.initSymbol();var a=$jscomp.global.Symbol.iterator;a||(a=$jscomp.global.Symbol.iterator=$jscomp.global.Symbol(\"Symbol.iterator\"));\"function\"!=typeof Array.prototype[a]&&$jscomp.defineProperty(Array.prototype,a,{configurable:!0,writable:!0,value:function(){return $jscomp.iteratorPrototype($jscomp.arrayIteratorImpl(this))}});$jscomp.initSymbolIterator=function(){}};\n"
                + "$jscomp.initSymbolAsyncIterator=function(){$jscomp.initSymbol();var a=$jscomp.global.Symbol.asyncIterator;a||(a=$jscomp.global.Symbol.asyncIterator=$jscomp.global.Symbol(\"Symbol.asyncIterator\"));$jscomp.initSymbolAsyncIterator=function(){}};$jscomp.iteratorPrototype=function(a){$jscomp.initSymbolIterator();a={next:a};a[$jscomp.global.Symbol.iterator]=function(){return this};return a};\n"
                + "$jscomp.iteratorFromArray=function(a,b){$jscomp.initSymbolIterator();a instanceof String&&(a+=\"\");var c=0,d={next:function(){if(c<a.length){var e=c++;return{value:b(e,a[e]),done:!1}}d.next=function(){return{done:!0,value:void 0}};return d.next()}};d[Symbol.iterator]=function(){return d};return d};$jscomp.polyfill(\"Array.prototype.values\",function(a){return a?a:function(){return $jscomp.iteratorFromArray(this,function(a,c){return c})}},\"es8\",\"es3\");\n"
                + "function escape2Html(a){var b={lt:\"<\",gt:\">\",nbsp:\" \",amp:\"&\",quot:'\"'};return a.replace(/&(lt|gt|nbsp|amp|quot);/ig,function(a,d){return b[d]})}function handleSpecial(a){'\"'==a.charAt(0)&&\"/\"==a.charAt(1)&&(a=location.protocol+\"//\"+location.host+a.substring(1,a.length));return'\"'==a.charAt(a.length-1)?a.substring(0,a.length-1):a}function trim(a){return a.replace(/(^\\s*)|(\\s*$)/g,\"\")}function getFixedUrl(a){var b=a;b&&(b=trim(a));b&&(b=escape2Html(b));b&&(b=handleSpecial(b));return b}\n"
                + "function containChinese(a){return/[\\u4E00-\\u9FFF]+/g.test(a)}\n"
                + "function getUrlSourceType(a){var b=\"\";a.match(/^(http|https):.+(\\.txt|\\.zip|\\.pdf|\\.rar|\\.xlsx|\\.xls|\\.doc|\\.docx|\\.epub|\\.pptx|\\.ppt)($|\\?.+)/g)?b=\"doc\":a.match(/^(http|https):.+(\\.m3u8|\\.mov|\\.mp4|\\.mpv|\\.m4v|\\.g3p|\\.g32|\\.avi|\\.asf|\\.wmv|\\.avs|\\.flv|\\.mkv|\\.mpg|\\.mpeg|\\.dat|\\.ogm|\\.vob|\\.rm|\\.ts|\\.tp|\\.ifo|\\.nsv|\\.m2ts|\\.3gp|\\.f4v|\\.rmvb|\\.3g2|\\.m3u|\\.h264|\\.webm|\\.m2v|\\.mts)($|\\?.+)/g)?b=\"video\":a.match(/^(http|https):.+(\\.aac|\\.aacp|\\.mka|\\.m4a|\\.ogg|\\.mp3|\\.mp2|\\.m2a|\\.mpa|\\.ac3|\\.wma|\\.aea|\\.wav|\\.act|\\.amrlatm|\\.eac3|\\.evo|\\.flac|\\.ape|\\.apl|\\.aif|\\.aiff|\\.aifc|\\.dts)($|\\?.+)/g)?b=\n"
                + "\"audio\":a.match(/^(http|https):.+\\.torrent($|\\?.+)/g)||a.match(/^(thunder|flashget|qqdl|ed2k):\\/\\//g)||a.match(/^magnet:\\?/g)?b=\"seed\":a.startsWith(\"https://pan.bririlin.cn/s/\")&&(b=\"cloud\");return b}\n"
                + "function getCloudLinkFromParams(a){var b=void 0;try{var c=new URL(a);if(c&&c.searchParams&&c.searchParams.values())for(var d=$jscomp.makeIterator(c.searchParams.values()),e=d.next();!e.done;e=d.next()){var f=decodeURI(e.value);if(f&&f.startsWith(\"https://pan.bririlin.cn/s/\")){b=f;break}}}catch(g){}return b}function makeSourceItem(a,b,c,d,e){return{url:a,page_url:b,title:c,brief:d,type:e}}function makeSourceItem1(a,b,c){return makeSourceItem(a,\"\",b,\"\",c)}\n"
                + "function makeSourceItem2(a,b,c,d){return makeSourceItem(a,\"\",b,c,d)}function makeSection(a,b,c){return{title:a,type:b,items:c}}function getPFileName(a){return a&&(a=a.toString().match(/[0-9]+P.+\\?/g))&&1<=a.length?a[0].replace(\"?\",\"\"):\"\"}function getPornhubVideoTitle(){var a=\"\";try{a=document.getElementsByClassName(\"inlineFree\")[0].innerText}catch(b){}a||(a=document.title);return a}\n"
                + "function parsePornhubVideoItem(a,b,c,d){try{c=d.quality}catch(e){}b=c+\"_\"+b;a.push(makeSourceItem2(getFixedUrl(d.videoUrl),b,c,\"video\"))}\n"
                + "function sniffPornhubVideos(){var a=[],b=void 0;for(c in window)if(c.startsWith(\"flashvars_\")){b=window[c];break}if(void 0!=b&&b&&b.mediaDefinitions){b=b.mediaDefinitions;var c=getPornhubVideoTitle();for(var d=0,e=b.length;d<e;++d){var f=b[d],g=f.videoUrl;if(g&&0<g.length)if(f.remote)for(f=new XMLHttpRequest,f.open(\"GET\",g,!1),f.send(null),g=JSON.parse(f.responseText),f=0;f<g.length;++f)g[f].videoUrl&&0<g[f].videoUrl.length&&parsePornhubVideoItem(a,c,10*d+f,g[f]);else parsePornhubVideoItem(a,c,d,\n"
                + "f)}return a}}\n"
                + "function getTitle(){for(var a=\"\",b=[\"title\",\"title-text\",\"title style-scope ytd-video-primary-info-renderer\",\"fed-play-text fed-visible fed-font-xvi fed-part-eone\"],c=0;c<b.length;c++){try{var d=b[c];1==document.body.getElementsByClassName(d).length&&(a=document.body.getElementsByClassName(d)[0].lastElementChild.innerText)}catch(e){}if(a&&0!=a.length&&!(2<=(a.match(/[,]/g)||[]).length))break}if(!a||0==a.length)try{a=document.head.getElementsByTagName(\"meta\").keywords.content}catch(e){}a&&(30<a.length||\n"
                + "2<(a.match(/[,]/g)||[]).length)&&(a=\"\");a||(a=document.title);return a}\n"
                + "function getRegex(){return'((((http|https)://[^\":<>#?&=\\\\s\\\\r\\\\n]+\\\\.torrent\\\\b(?![&.-]))(\\\\??([-a-zA-Z0-9@:;%_\\\\+,.~#?&//=]*)))|(((http|https)://[^\":<>#?&=\\\\s\\\\r\\\\n]+\\\\.(m3u8|mov|mp4|mpv|m4v|g3p|g32|avi|asf|wmv|avs|flv|mkv|mpg|mpeg|dat|ogm|vob|rm|ts|tp|ifo|nsv|m2ts|3gp|f4v|rmvb|3g2|m3u|h264|webm|m2v|mts)\\\\b(?![&.-]))(\\\\??([-a-zA-Z0-9@:;%_\\\\+,.~#?&//=]*)))|(((http|https)://[^\":<>#?&=\\\\s\\\\r\\\\n]+\\\\.(aac|aacp|mka|m4a|ogg|mp3|mp2|m2a|mpa|ac3|wma|aea|wav|act|amrlatm|eac3|evo|flac|ape|apl|aif|aiff|aifc|dts)\\\\b(?![&.-]))(\\\\??([-a-zA-Z0-9@:;%_\\\\+,.~#?&//=]*)))|(((http|https)://[^\":<>#?&=\\\\s\\\\r\\\\n]+\\\\.(pdf|doc|docx|docm|dot|dotx|dotm|wps|xls|xlsx|xlsm|xlsb|xlt|xltx|xltm|ppt|pptx|pptm|pot|potm|potx|pps|ppsm|ppsx|epub)\\\\b(?![&.-]))(\\\\??([-a-zA-Z0-9@:;%_\\\\+,.~#?&//=]*)))|(((http|https)://[^\":<>#?&=\\\\s\\\\r\\\\n]+\\\\.(zip|rar|7z|ar|bz|car|dar|cpgz|f|ha)\\\\b(?![&.-]))(\\\\??([-a-zA-Z0-9@:;%_\\\\+,.~#?&//=]*)))|((?<=[\">\\\\s\\\\r\\\\n])((magnet:[^\"<>\\\\s\\\\r\\\\n]*xt(\\\\.[0-9]+)*=urn:((sha1)|(md5)|(btih)|(tree:tiger)|(bitprint)|(ed2k)|(aich)|(kzhash)|(crc32)):[0-9a-zA-Z]{10,}[^\"<>\\\\s\\\\r\\\\n]*)|(ed2k://((\\\\|)|(%7[cC]))file((\\\\|)|(%7[cC]))[^\"<>\\\\s\\\\r\\\\n]+((\\\\|)|(%7[cC]))[0-9]+((\\\\|)|(%7[cC]))[0-9a-zA-Z]+((\\\\|)|(%7[cC]))[^\"<>\\\\s\\\\r\\\\n)]*/)|(ftp://[^\"<>\\\\s\\\\r\\\\n]+)|((([Tt]hunder)|(qqdl)|([Ff]lashget))://([a-zA-Z0-9\\\\+/])+={0,2}))(?=[\"<\\\\r\\\\n])))'}\n"
                + "function getVideoTagLinks(){var a=[],b=document.body.getElementsByTagName(\"video\");if(b&&0<b.length)for(var c=0;c<b.length;c++){var d=b[c];d.src&&d.src!=window.location.href&&a.push(makeSourceItem1(d.src,d.innerText,\"video\"))}return a}function getAudioTagLinks(){var a=[],b=document.body.getElementsByTagName(\"audio\");if(b&&0<b.length)for(var c=0;c<b.length;c++){var d=b[c];d.src&&d.src!=window.location.href&&a.push(makeSourceItem1(d.src,d.innerText,\"audio\"))}return a}\n"
                + "function getATagLinks(){var a=[];try{var b=document.body.getElementsByTagName(\"a\");if(void 0!=b)for(var c=0;c<b.length;c++){var d=b[c].href;if(d){d=getFixedUrl(d);var e=getUrlSourceType(d);if(e)a.push(makeSourceItem1(d,b[c].innerText,e));else{var f=getCloudLinkFromParams(d);f&&a.push(makeSourceItem1(f,b[c].innerText,\"cloud\"))}}}}catch(g){}return a}\n"
                + "function matchSourceLinks(a,b){var c=[];try{if(b&&0<b.length){var d=b.match(new RegExp(a,\"gi\"));if(d&&0<d.length)for(a=0;a<d.length;a++){var e=d[a];e&&c.push(makeSourceItem1(e,getPFileName(e),\"\"))}}}catch(f){}return c}function isItemExists(a,b){for(var c=0;c<a.length;c++)if(a[c].url==b.url)return!0;return!1}function checkAdd(a,b){isItemExists(a,b)||a.push(b)}\n"
                + "function getCustDetialMainTitle(){var a=document.title,b=document.getElementsByClassName(\"posterRight\");0<b.length&&(b=b[0].getElementsByClassName(\"title\"),0<b.length&&(a=b[0].innerText));return a}function getCustDetialSectionTitle(a){var b=\"\";a=a.getElementsByClassName(\"section_title\");0<a.length&&(b=a[0].innerText);return b}\n"
                + "function sniffVideoPageLinks(){var a=[],b=getCustDetialMainTitle(),c=containChinese(b)?8:16;b&&b.titleMaxLen&&(b=b.substring(0,c));if((c=document.getElementsByClassName(\"play_list_section\"))&&0<c.length){for(var d=!1,e=0,f=0;f<c.length&&!d;f++){var g=c[f],k=getCustDetialSectionTitle(g);if(!(0<=k.indexOf(\"\\u4e0b\\u8f7d\"))){var l=void 0;(g=g.getElementsByClassName(\"section_list\"))&&0<g.length&&(l=g[0]);l&&3<l.childElementCount&&(e+=1,d=2<=e)}}e=[];for(f=0;f<c.length;f++)if(g=c[f],k=getCustDetialSectionTitle(g),\n"
                + "!(0<=k.indexOf(\"\\u4e0b\\u8f7d\"))&&(l=void 0,(g=g.getElementsByClassName(\"section_list\"))&&0<g.length&&(l=g[0]),l&&0<l.childElementCount)){d&&(e=[]);for(g=0;g<l.childElementCount;g++){var h=l.children[g].getElementsByTagName(\"a\");if(h&&0<h.length&&h[0].href&&0>h[0].innerText.indexOf(\"\\u4e0b\\u8f7d\")){var m=d?h[0].innerText:h[0].innerText+\"_\"+k,n=h[0].innerText+\"_\"+b+\"|\"+k;h=getFixedUrl(h[0].href);e.push(makeSourceItem(\"\",h,n,m,\"video_page\"))}}d&&0<e.length&&a.push(makeSection(k,\"video_page\",e))}!d&&\n"
                + "0<e.length&&a.push(makeSection(k,\"video_page\",e))}return a}function sniffCustVideos(){var a=[],b=document.getElementsByClassName(\"video_player\")[0];if(b){var c=b.getElementsByTagName(\"video\");c&&0<c.length&&(c=c[0],b=(b=b.getElementsByClassName(\"title\"))&&0<b.length?b[0]:null,c&&(b=b?b.innerText:\"\",c=getFixedUrl(c.src),a.push(makeSourceItem1(c,b,\"video\"))))}return a}\n"
                + "function sniffVideoLinks(a){var b;try{a?b=sniffCustVideos():0<=window.location.host.indexOf(\"pornhub\")&&(b=sniffPornhubVideos())}catch(c){}return b}\n"
                + "function fuzzySniffLinks(a){var b=[];a||(a=getVideoTagLinks(),0<a.length&&b.push.apply(b,$jscomp.arrayFromIterable(a)),a=getAudioTagLinks(),0<a.length&&b.push.apply(b,$jscomp.arrayFromIterable(a)));a=getATagLinks();0<a.length&&b.push.apply(b,$jscomp.arrayFromIterable(a));a=getRegex();a=matchSourceLinks(a,(document.head?document.head.innerHTML:\"\")+(document.body?document.body.innerHTML:\"\"));0<a.length&&b.push.apply(b,$jscomp.arrayFromIterable(a));return b}\n"
                + "function sniffSourceLinks(a){var b=[],c=sniffVideoLinks(a);if(c&&0<c.length)b.push(makeSection(\"\\u89c6\\u9891\",\"video\",c));else if((a=fuzzySniffLinks(a))&&0<a.length){c=[];for(var d=[],e=[],f=[],g=[],k=[],l=0;l<a.length;l++){var h=a[l];h.url=getFixedUrl(h.url);if(h.url&&!h.type&&(h.type=getUrlSourceType(h.url),!h.type)){var m=getCloudLinkFromParams(h.url);m&&(h.url=m,h.type=\"cloud\")}\"video\"==h.type?checkAdd(d,h):\"doc\"==h.type?checkAdd(f,h):\"seed\"==h.type?checkAdd(g,h):\"cloud\"==h.type?checkAdd(c,h):\n"
                + "\"audio\"==h.type?checkAdd(e,h):checkAdd(k,h)}0<c.length&&b.push(makeSection(\"\\u7f51\\u76d8\\u5206\\u4eab\",\"cloud\",c));0<d.length&&b.push(makeSection(\"\\u89c6\\u9891\",\"video\",d));0<e.length&&b.push(makeSection(\"\\u97f3\\u9891\",\"audio\",e));0<f.length&&b.push(makeSection(\"\\u6587\\u6863\",\"doc\",f));0<g.length&&b.push(makeSection(\"\\u79cd\\u5b50\",\"seed\",g));0<k.length&&b.push(makeSection(\"\\u5176\\u4ed6\",\"\",k))}return b}\n"
                + "function sniff(){var a=Date.now(),b=!0,c=!1,d=!1,e=!1,f=[];try{document.getElementsByTagName(\"meta\")[\"5E4A9BB58FF18388B43D0A62C554D30C\"].content&&(b=!1)}catch(k){}if(b)try{if(c=document.getElementById(\"uc_custom_app\"))d=0<document.getElementsByClassName(\"intro\").length,e=0<document.getElementsByClassName(\"video_player\").length;c=!0;if(d){try{var g=sniffVideoPageLinks()}catch(k){}g&&0<g.length&&(f.push.apply(f,$jscomp.arrayFromIterable(g)),c=!1)}c&&(g=sniffSourceLinks(e))&&0<g.length&&f.push.apply(f,\n"
                + "$jscomp.arrayFromIterable(g))}catch(k){}console.log(\"result => \",f);a=Date.now()-a;d=getTitle();ucapi.invoke(\"sniff.sendResult\",{sniffer_key:\"#SNIFFER_KEY#\",meta_disable:!b,cost_time:a,title:d,iframe_url:window.self.location.href,result:f,success:function(a){},fail:function(a){}})}(function(){window.self!=top?setTimeout(function(){sniff()},3E3):sniff()})();\n";
        }
        // Reached only when an update has stored a non-empty script.
        return script;
    }

    /**
     * Subscribes this instance to the CMS key once. The listener stays registered after that, and
     * this class never removes it.
     */
    public void register() {
        if (needRegister) {
            needRegister = false;
            // The true argument is passed to the CMS service unchanged. The key string must match
            // the one the configuration is published under, or no callbacks arrive.
            CMSService.getInstance().addMultiDataConfigListener("cloud_drive_sniffer_js_v5", true, this);
        }
    }

    /**
     * The CMS service may call this more than once, for example with cached data and then fresh
     * data. Each call either starts an update or replaces the queued one.
     */
    @Override
    public void onMultiDataChanged(String s, CMSMultiData<SnifferCmsData> cmsMultiData, boolean isCache) {
        Thread.currentThread().getName();
        // While a run is active, the data is parked and nothing is posted. This keeps file work
        // from running twice at once on the cached sniff.js.
        if (updating) {
            pending = new PendingUpdate(isCache, cmsMultiData);
            return;
        }
        // The flag is set before posting, so a callback that arrives right away is queued rather
        // than posted too.
        updating = true;
        postUpdate(cmsMultiData, isCache);

    }

    /**
     * Runs resolveScript on a ThreadManager thread (pool id 1). When it finishes, it either chains
     * the queued update or clears updating. Exactly one of these happens per run.
     */
    private void postUpdate(CMSMultiData<SnifferCmsData> cmsMultiData, boolean isCache) {
        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                try {
                    // An empty result is stored as well. getScript() then falls back to the
                    // built-in script.
                    script = resolveScript(cmsMultiData);
                } catch (Exception e) {
                    // Any failure during resolution deletes the cached sniff.js. The next update
                    // therefore has to copy the file again instead of reusing a file that may be
                    // broken. The script field keeps its previous value.
                    deleteScriptFile(e.getMessage());
                }
                // An update that arrived while this one was running is handled next.
                PendingUpdate next = pending;
                // Taking pending and clearing it before reposting keeps updating true across the
                // chain. A callback that arrives in between then replaces next rather than
                // starting a second run.
                if (next != null) {
                    pending = null;
                    postUpdate(next.cmsMultiData, next.cache);
                } else {
                    // Cleared only when nothing is queued. After this, the next callback posts a
                    // new run.
                    updating = false;
                }
            }
        });
    }

    /**
     * Turns the first business-data entry into script text. The result is the bundled script when
     * the md5 matches the constant, else a cached or newly copied sniff.js. It returns an empty
     * string when the data, md5 or jsDataUrl is missing, or when no file could be used.
     */
    private String resolveScript(CMSMultiData<SnifferCmsData> data) {
        String script = "";
        // Null data or an empty list gives an empty string. Only entry 0 is used, and any other
        // entries are ignored.
        if (data != null && !CollectionUtils.isEmpty(data.getBizDataList())) {
            SnifferCmsData cmsData = data.getBizDataList().get(0);
            // Both md5 and jsDataUrl are required. Without the md5 there is no way to check a
            // file, and without jsDataUrl there is no file name to look up.
            if (cmsData != null && !TextUtils.isEmpty(cmsData.md5) && !TextUtils.isEmpty(cmsData.jsDataUrl)) {
                String localMD5 = cmsData.md5;
                String cmsMD5 = "ebcaf4d11c40e0aeed75bbe8c1dbcaef";
                // The comparison ignores case, so upper- and lower-case hex digests both match.
                // When they match, the script text written below is used and no files are read.
                if (localMD5.equalsIgnoreCase(cmsMD5)) {
                    script = "var $jscomp=$jscomp||{};$jscomp.scope={};$jscomp.arrayIteratorImpl=function(a){var b=0;return function(){return b<a.length?{done:!1,value:a[b++]}:{done:!0}}};$jscomp.arrayIterator=function(a){return{next:$jscomp.arrayIteratorImpl(a)}};$jscomp.makeIterator=function(a){var b=\"undefined\"!=typeof Symbol&&Symbol.iterator&&a[Symbol.iterator];return b?b.call(a):$jscomp.arrayIterator(a)};$jscomp.arrayFromIterator=function(a){for(var b,c=[];!(b=a.next()).done;)c.push(b.value);return c};\n"
                            + "$jscomp.arrayFromIterable=function(a){return a instanceof Array?a:$jscomp.arrayFromIterator($jscomp.makeIterator(a))};$jscomp.checkStringArgs=function(a,b,c){if(null==a)throw new TypeError(\"The 'this' value for String.prototype.\"+c+\" must not be null or undefined\");if(b instanceof RegExp)throw new TypeError(\"First argument to String.prototype.\"+c+\" must not be a regular expression\");return a+\"\"};$jscomp.ASSUME_ES5=!1;$jscomp.ASSUME_NO_NATIVE_MAP=!1;$jscomp.ASSUME_NO_NATIVE_SET=!1;\n"
                            + "$jscomp.SIMPLE_FROUND_POLYFILL=!1;$jscomp.ISOLATE_POLYFILLS=!1;$jscomp.defineProperty=$jscomp.ASSUME_ES5||\"function\"==typeof Object.defineProperties?Object.defineProperty:function(a,b,c){if(a==Array.prototype||a==Object.prototype)return a;a[b]=c.value;return a};\n"
                            + "$jscomp.getGlobal=function(a){a=[\"object\"==typeof globalThis&&globalThis,a,\"object\"==typeof window&&window,\"object\"==typeof self&&self,\"object\"==typeof global&&global];for(var b=0;b<a.length;++b){var c=a[b];if(c&&c.Math==Math)return c}throw Error(\"Cannot find global object\");};$jscomp.global=$jscomp.getGlobal(this);$jscomp.polyfills={};$jscomp.propertyToPolyfillSymbol={};$jscomp.POLYFILL_PREFIX=\"$jscp$\";$jscomp.IS_SYMBOL_NATIVE=\"function\"===typeof Symbol&&\"symbol\"===typeof Symbol(\"x\");\n"
                            + "var $jscomp$lookupPolyfilledValue=function(a,b){var c=$jscomp.propertyToPolyfillSymbol[b];if(null==c)return a[b];c=a[c];return void 0!==c?c:a[b]};$jscomp.polyfill=function(a,b,c,d){b&&($jscomp.ISOLATE_POLYFILLS?$jscomp.polyfillIsolated(a,b,c,d):$jscomp.polyfillUnisolated(a,b,c,d))};\n"
                            + "$jscomp.polyfillUnisolated=function(a,b,c,d){c=$jscomp.global;a=a.split(\".\");for(d=0;d<a.length-1;d++){var e=a[d];e in c||(c[e]={});c=c[e]}a=a[a.length-1];d=c[a];b=b(d);b!=d&&null!=b&&$jscomp.defineProperty(c,a,{configurable:!0,writable:!0,value:b})};\n"
                            + "$jscomp.polyfillIsolated=function(a,b,c,d){var e=a.split(\".\");a=1===e.length;d=e[0];d=!a&&d in $jscomp.polyfills?$jscomp.polyfills:$jscomp.global;for(var f=0;f<e.length-1;f++){var g=e[f];g in d||(d[g]={});d=d[g]}e=e[e.length-1];c=$jscomp.IS_SYMBOL_NATIVE&&\"es6\"===c?d[e]:null;b=b(c);null!=b&&(a?$jscomp.defineProperty($jscomp.polyfills,e,{configurable:!0,writable:!0,value:b}):b!==c&&($jscomp.propertyToPolyfillSymbol[e]=$jscomp.IS_SYMBOL_NATIVE?$jscomp.global.Symbol(e):$jscomp.POLYFILL_PREFIX+e,e=$jscomp.propertyToPolyfillSymbol[e],\n"
                            + "$jscomp.defineProperty(d,e,{configurable:!0,writable:!0,value:b})))};$jscomp.polyfill(\"String.prototype.startsWith\",function(a){return a?a:function(a,c){var b=$jscomp.checkStringArgs(this,a,\"startsWith\");a+=\"\";var e=b.length,f=a.length;c=Math.max(0,Math.min(c|0,b.length));for(var g=0;g<f&&c<e;)if(b[c++]!=a[g++])return!1;return g>=f}},\"es6\",\"es3\");$jscomp.SYMBOL_PREFIX=\"jscomp_symbol_\";$jscomp.initSymbol=function(){$jscomp.initSymbol=function(){};$jscomp.global.Symbol||($jscomp.global.Symbol=$jscomp.Symbol)};\n"
                            + "$jscomp.SymbolClass=function(a,b){this.$jscomp$symbol$id_=a;$jscomp.defineProperty(this,\"description\",{configurable:!0,writable:!0,value:b})};$jscomp.SymbolClass.prototype.toString=function(){return this.$jscomp$symbol$id_};$jscomp.Symbol=function(){function a(c){if(this instanceof a)throw new TypeError(\"Symbol is not a constructor\");return new $jscomp.SymbolClass($jscomp.SYMBOL_PREFIX+(c||\"\")+\"_\"+b++,c)}var b=0;return a}();\n"
                            + "$jscomp.initSymbolIterator=function(){$jscomp.initSymbol();var a=$jscomp.global.Symbol.iterator;a||(a=$jscomp.global.Symbol.iterator=$jscomp.global.Symbol(\"Symbol.iterator\"));\"function\"!=typeof Array.prototype[a]&&$jscomp.defineProperty(Array.prototype,a,{configurable:!0,writable:!0,value:function(){return $jscomp.iteratorPrototype($jscomp.arrayIteratorImpl(this))}});$jscomp.initSymbolIterator=function(){}};\n"
                            + "$jscomp.initSymbolAsyncIterator=function(){$jscomp.initSymbol();var a=$jscomp.global.Symbol.asyncIterator;a||(a=$jscomp.global.Symbol.asyncIterator=$jscomp.global.Symbol(\"Symbol.asyncIterator\"));$jscomp.initSymbolAsyncIterator=function(){}};$jscomp.iteratorPrototype=function(a){$jscomp.initSymbolIterator();a={next:a};a[$jscomp.global.Symbol.iterator]=function(){return this};return a};\n"
                            + "$jscomp.iteratorFromArray=function(a,b){$jscomp.initSymbolIterator();a instanceof String&&(a+=\"\");var c=0,d={next:function(){if(c<a.length){var e=c++;return{value:b(e,a[e]),done:!1}}d.next=function(){return{done:!0,value:void 0}};return d.next()}};d[Symbol.iterator]=function(){return d};return d};$jscomp.polyfill(\"Array.prototype.values\",function(a){return a?a:function(){return $jscomp.iteratorFromArray(this,function(a,c){return c})}},\"es8\",\"es3\");\n"
                            + "function escape2Html(a){var b={lt:\"<\",gt:\">\",nbsp:\" \",amp:\"&\",quot:'\"'};return a.replace(/&(lt|gt|nbsp|amp|quot);/ig,function(a,d){return b[d]})}function handleSpecial(a){'\"'==a.charAt(0)&&\"/\"==a.charAt(1)&&(a=location.protocol+\"//\"+location.host+a.substring(1,a.length));return'\"'==a.charAt(a.length-1)?a.substring(0,a.length-1):a}function trim(a){return a.replace(/(^\\s*)|(\\s*$)/g,\"\")}function getFixedUrl(a){var b=a;b&&(b=trim(a));b&&(b=escape2Html(b));b&&(b=handleSpecial(b));return b}\n"
                            + "function containChinese(a){return/[\\u4E00-\\u9FFF]+/g.test(a)}\n"
                            + "function getUrlSourceType(a){var b=\"\";a.match(/^(http|https):.+(\\.txt|\\.zip|\\.pdf|\\.rar|\\.xlsx|\\.xls|\\.doc|\\.docx|\\.epub|\\.pptx|\\.ppt)($|\\?.+)/g)?b=\"doc\":a.match(/^(http|https):.+(\\.m3u8|\\.mov|\\.mp4|\\.mpv|\\.m4v|\\.g3p|\\.g32|\\.avi|\\.asf|\\.wmv|\\.avs|\\.flv|\\.mkv|\\.mpg|\\.mpeg|\\.dat|\\.ogm|\\.vob|\\.rm|\\.ts|\\.tp|\\.ifo|\\.nsv|\\.m2ts|\\.3gp|\\.f4v|\\.rmvb|\\.3g2|\\.m3u|\\.h264|\\.webm|\\.m2v|\\.mts)($|\\?.+)/g)?b=\"video\":a.match(/^(http|https):.+(\\.aac|\\.aacp|\\.mka|\\.m4a|\\.ogg|\\.mp3|\\.mp2|\\.m2a|\\.mpa|\\.ac3|\\.wma|\\.aea|\\.wav|\\.act|\\.amrlatm|\\.eac3|\\.evo|\\.flac|\\.ape|\\.apl|\\.aif|\\.aiff|\\.aifc|\\.dts)($|\\?.+)/g)?b=\n"
                            + "\"audio\":a.match(/^(http|https):.+\\.torrent($|\\?.+)/g)||a.match(/^(thunder|flashget|qqdl|ed2k):\\/\\//g)||a.match(/^magnet:\\?/g)?b=\"seed\":a.startsWith(\"https://pan.bririlin.cn/s/\")&&(b=\"cloud\");return b}\n"
                            + "function getCloudLinkFromParams(a){var b=void 0;try{var c=new URL(a);if(c&&c.searchParams&&c.searchParams.values())for(var d=$jscomp.makeIterator(c.searchParams.values()),e=d.next();!e.done;e=d.next()){var f=decodeURI(e.value);if(f&&f.startsWith(\"https://pan.bririlin.cn/s/\")){b=f;break}}}catch(g){}return b}function makeSourceItem(a,b,c,d,e){return{url:a,page_url:b,title:c,brief:d,type:e}}function makeSourceItem1(a,b,c){return makeSourceItem(a,\"\",b,\"\",c)}\n"
                            + "function makeSourceItem2(a,b,c,d){return makeSourceItem(a,\"\",b,c,d)}function makeSection(a,b,c){return{title:a,type:b,items:c}}function getPFileName(a){return a&&(a=a.toString().match(/[0-9]+P.+\\?/g))&&1<=a.length?a[0].replace(\"?\",\"\"):\"\"}function getPornhubVideoTitle(){var a=\"\";try{a=document.getElementsByClassName(\"inlineFree\")[0].innerText}catch(b){}a||(a=document.title);return a}\n"
                            + "function parsePornhubVideoItem(a,b,c,d){try{c=d.quality}catch(e){}b=c+\"_\"+b;a.push(makeSourceItem2(getFixedUrl(d.videoUrl),b,c,\"video\"))}\n"
                            + "function sniffPornhubVideos(){var a=[],b=void 0;for(c in window)if(c.startsWith(\"flashvars_\")){b=window[c];break}if(void 0!=b&&b&&b.mediaDefinitions){b=b.mediaDefinitions;var c=getPornhubVideoTitle();for(var d=0,e=b.length;d<e;++d){var f=b[d],g=f.videoUrl;if(g&&0<g.length)if(f.remote)for(f=new XMLHttpRequest,f.open(\"GET\",g,!1),f.send(null),g=JSON.parse(f.responseText),f=0;f<g.length;++f)g[f].videoUrl&&0<g[f].videoUrl.length&&parsePornhubVideoItem(a,c,10*d+f,g[f]);else parsePornhubVideoItem(a,c,d,\n"
                            + "f)}return a}}\n"
                            + "function getTitle(){for(var a=\"\",b=[\"title\",\"title-text\",\"title style-scope ytd-video-primary-info-renderer\",\"fed-play-text fed-visible fed-font-xvi fed-part-eone\"],c=0;c<b.length;c++){try{var d=b[c];1==document.body.getElementsByClassName(d).length&&(a=document.body.getElementsByClassName(d)[0].lastElementChild.innerText)}catch(e){}if(a&&0!=a.length&&!(2<=(a.match(/[,]/g)||[]).length))break}if(!a||0==a.length)try{a=document.head.getElementsByTagName(\"meta\").keywords.content}catch(e){}a&&(30<a.length||\n"
                            + "2<(a.match(/[,]/g)||[]).length)&&(a=\"\");a||(a=document.title);return a}\n"
                            + "function getRegex(){return'((((http|https)://[^\":<>#?&=\\\\s\\\\r\\\\n]+\\\\.torrent\\\\b(?![&.-]))(\\\\??([-a-zA-Z0-9@:;%_\\\\+,.~#?&//=]*)))|(((http|https)://[^\":<>#?&=\\\\s\\\\r\\\\n]+\\\\.(m3u8|mov|mp4|mpv|m4v|g3p|g32|avi|asf|wmv|avs|flv|mkv|mpg|mpeg|dat|ogm|vob|rm|ts|tp|ifo|nsv|m2ts|3gp|f4v|rmvb|3g2|m3u|h264|webm|m2v|mts)\\\\b(?![&.-]))(\\\\??([-a-zA-Z0-9@:;%_\\\\+,.~#?&//=]*)))|(((http|https)://[^\":<>#?&=\\\\s\\\\r\\\\n]+\\\\.(aac|aacp|mka|m4a|ogg|mp3|mp2|m2a|mpa|ac3|wma|aea|wav|act|amrlatm|eac3|evo|flac|ape|apl|aif|aiff|aifc|dts)\\\\b(?![&.-]))(\\\\??([-a-zA-Z0-9@:;%_\\\\+,.~#?&//=]*)))|(((http|https)://[^\":<>#?&=\\\\s\\\\r\\\\n]+\\\\.(pdf|doc|docx|docm|dot|dotx|dotm|wps|xls|xlsx|xlsm|xlsb|xlt|xltx|xltm|ppt|pptx|pptm|pot|potm|potx|pps|ppsm|ppsx|epub)\\\\b(?![&.-]))(\\\\??([-a-zA-Z0-9@:;%_\\\\+,.~#?&//=]*)))|(((http|https)://[^\":<>#?&=\\\\s\\\\r\\\\n]+\\\\.(zip|rar|7z|ar|bz|car|dar|cpgz|f|ha)\\\\b(?![&.-]))(\\\\??([-a-zA-Z0-9@:;%_\\\\+,.~#?&//=]*)))|((?<=[\">\\\\s\\\\r\\\\n])((magnet:[^\"<>\\\\s\\\\r\\\\n]*xt(\\\\.[0-9]+)*=urn:((sha1)|(md5)|(btih)|(tree:tiger)|(bitprint)|(ed2k)|(aich)|(kzhash)|(crc32)):[0-9a-zA-Z]{10,}[^\"<>\\\\s\\\\r\\\\n]*)|(ed2k://((\\\\|)|(%7[cC]))file((\\\\|)|(%7[cC]))[^\"<>\\\\s\\\\r\\\\n]+((\\\\|)|(%7[cC]))[0-9]+((\\\\|)|(%7[cC]))[0-9a-zA-Z]+((\\\\|)|(%7[cC]))[^\"<>\\\\s\\\\r\\\\n)]*/)|(ftp://[^\"<>\\\\s\\\\r\\\\n]+)|((([Tt]hunder)|(qqdl)|([Ff]lashget))://([a-zA-Z0-9\\\\+/])+={0,2}))(?=[\"<\\\\r\\\\n])))'}\n"
                            + "function getVideoTagLinks(){var a=[],b=document.body.getElementsByTagName(\"video\");if(b&&0<b.length)for(var c=0;c<b.length;c++){var d=b[c];d.src&&d.src!=window.location.href&&a.push(makeSourceItem1(d.src,d.innerText,\"video\"))}return a}function getAudioTagLinks(){var a=[],b=document.body.getElementsByTagName(\"audio\");if(b&&0<b.length)for(var c=0;c<b.length;c++){var d=b[c];d.src&&d.src!=window.location.href&&a.push(makeSourceItem1(d.src,d.innerText,\"audio\"))}return a}\n"
                            + "function getATagLinks(){var a=[];try{var b=document.body.getElementsByTagName(\"a\");if(void 0!=b)for(var c=0;c<b.length;c++){var d=b[c].href;if(d){d=getFixedUrl(d);var e=getUrlSourceType(d);if(e)a.push(makeSourceItem1(d,b[c].innerText,e));else{var f=getCloudLinkFromParams(d);f&&a.push(makeSourceItem1(f,b[c].innerText,\"cloud\"))}}}}catch(g){}return a}\n"
                            + "function matchSourceLinks(a,b){var c=[];try{if(b&&0<b.length){var d=b.match(new RegExp(a,\"gi\"));if(d&&0<d.length)for(a=0;a<d.length;a++){var e=d[a];e&&c.push(makeSourceItem1(e,getPFileName(e),\"\"))}}}catch(f){}return c}function isItemExists(a,b){for(var c=0;c<a.length;c++)if(a[c].url==b.url)return!0;return!1}function checkAdd(a,b){isItemExists(a,b)||a.push(b)}\n"
                            + "function getCustDetialMainTitle(){var a=document.title,b=document.getElementsByClassName(\"posterRight\");0<b.length&&(b=b[0].getElementsByClassName(\"title\"),0<b.length&&(a=b[0].innerText));return a}function getCustDetialSectionTitle(a){var b=\"\";a=a.getElementsByClassName(\"section_title\");0<a.length&&(b=a[0].innerText);return b}\n"
                            + "function sniffVideoPageLinks(){var a=[],b=getCustDetialMainTitle(),c=containChinese(b)?8:16;b&&b.titleMaxLen&&(b=b.substring(0,c));if((c=document.getElementsByClassName(\"play_list_section\"))&&0<c.length){for(var d=!1,e=0,f=0;f<c.length&&!d;f++){var g=c[f],k=getCustDetialSectionTitle(g);if(!(0<=k.indexOf(\"\\u4e0b\\u8f7d\"))){var l=void 0;(g=g.getElementsByClassName(\"section_list\"))&&0<g.length&&(l=g[0]);l&&3<l.childElementCount&&(e+=1,d=2<=e)}}e=[];for(f=0;f<c.length;f++)if(g=c[f],k=getCustDetialSectionTitle(g),\n"
                            + "!(0<=k.indexOf(\"\\u4e0b\\u8f7d\"))&&(l=void 0,(g=g.getElementsByClassName(\"section_list\"))&&0<g.length&&(l=g[0]),l&&0<l.childElementCount)){d&&(e=[]);for(g=0;g<l.childElementCount;g++){var h=l.children[g].getElementsByTagName(\"a\");if(h&&0<h.length&&h[0].href&&0>h[0].innerText.indexOf(\"\\u4e0b\\u8f7d\")){var m=d?h[0].innerText:h[0].innerText+\"_\"+k,n=h[0].innerText+\"_\"+b+\"|\"+k;h=getFixedUrl(h[0].href);e.push(makeSourceItem(\"\",h,n,m,\"video_page\"))}}d&&0<e.length&&a.push(makeSection(k,\"video_page\",e))}!d&&\n"
                            + "0<e.length&&a.push(makeSection(k,\"video_page\",e))}return a}function sniffCustVideos(){var a=[],b=document.getElementsByClassName(\"video_player\")[0];if(b){var c=b.getElementsByTagName(\"video\");c&&0<c.length&&(c=c[0],b=(b=b.getElementsByClassName(\"title\"))&&0<b.length?b[0]:null,c&&(b=b?b.innerText:\"\",c=getFixedUrl(c.src),a.push(makeSourceItem1(c,b,\"video\"))))}return a}\n"
                            + "function sniffVideoLinks(a){var b;try{a?b=sniffCustVideos():0<=window.location.host.indexOf(\"pornhub\")&&(b=sniffPornhubVideos())}catch(c){}return b}\n"
                            + "function fuzzySniffLinks(a){var b=[];a||(a=getVideoTagLinks(),0<a.length&&b.push.apply(b,$jscomp.arrayFromIterable(a)),a=getAudioTagLinks(),0<a.length&&b.push.apply(b,$jscomp.arrayFromIterable(a)));a=getATagLinks();0<a.length&&b.push.apply(b,$jscomp.arrayFromIterable(a));a=getRegex();a=matchSourceLinks(a,(document.head?document.head.innerHTML:\"\")+(document.body?document.body.innerHTML:\"\"));0<a.length&&b.push.apply(b,$jscomp.arrayFromIterable(a));return b}\n"
                            + "function sniffSourceLinks(a){var b=[],c=sniffVideoLinks(a);if(c&&0<c.length)b.push(makeSection(\"\\u89c6\\u9891\",\"video\",c));else if((a=fuzzySniffLinks(a))&&0<a.length){c=[];for(var d=[],e=[],f=[],g=[],k=[],l=0;l<a.length;l++){var h=a[l];h.url=getFixedUrl(h.url);if(h.url&&!h.type&&(h.type=getUrlSourceType(h.url),!h.type)){var m=getCloudLinkFromParams(h.url);m&&(h.url=m,h.type=\"cloud\")}\"video\"==h.type?checkAdd(d,h):\"doc\"==h.type?checkAdd(f,h):\"seed\"==h.type?checkAdd(g,h):\"cloud\"==h.type?checkAdd(c,h):\n"
                            + "\"audio\"==h.type?checkAdd(e,h):checkAdd(k,h)}0<c.length&&b.push(makeSection(\"\\u7f51\\u76d8\\u5206\\u4eab\",\"cloud\",c));0<d.length&&b.push(makeSection(\"\\u89c6\\u9891\",\"video\",d));0<e.length&&b.push(makeSection(\"\\u97f3\\u9891\",\"audio\",e));0<f.length&&b.push(makeSection(\"\\u6587\\u6863\",\"doc\",f));0<g.length&&b.push(makeSection(\"\\u79cd\\u5b50\",\"seed\",g));0<k.length&&b.push(makeSection(\"\\u5176\\u4ed6\",\"\",k))}return b}\n"
                            + "function sniff(){var a=Date.now(),b=!0,c=!1,d=!1,e=!1,f=[];try{document.getElementsByTagName(\"meta\")[\"5E4A9BB58FF18388B43D0A62C554D30C\"].content&&(b=!1)}catch(k){}if(b)try{if(c=document.getElementById(\"uc_custom_app\"))d=0<document.getElementsByClassName(\"intro\").length,e=0<document.getElementsByClassName(\"video_player\").length;c=!0;if(d){try{var g=sniffVideoPageLinks()}catch(k){}g&&0<g.length&&(f.push.apply(f,$jscomp.arrayFromIterable(g)),c=!1)}c&&(g=sniffSourceLinks(e))&&0<g.length&&f.push.apply(f,\n"
                            + "$jscomp.arrayFromIterable(g))}catch(k){}console.log(\"result => \",f);a=Date.now()-a;d=getTitle();ucapi.invoke(\"sniff.sendResult\",{sniffer_key:\"#SNIFFER_KEY#\",meta_disable:!b,cost_time:a,title:d,iframe_url:window.self.location.href,result:f,success:function(a){},fail:function(a){}})}(function(){window.self!=top?setTimeout(function(){sniff()},3E3):sniff()})();\n";
                } else {
                    // Path of the single cached script file. The same root plus
                    // "sniffer_js/sniff.js" path is rebuilt at every step below, so all of them
                    // must stay the same.
                    String oldMd5FilePath = CmsCacheConfig.getInstance().getRootDir() + "sniffer_js/" + "sniff.js";
                    File oldMd5File = new File(oldMd5FilePath);
                    // First tries to reuse a sniff.js left by an earlier update, which avoids
                    // copying the file again.
                    if (oldMd5File.exists()) {
                        String cachedMd5 = Md5Utils.getFileMd5(oldMd5File);
                        // The cached file is reused only if its content hash equals the expected
                        // md5. Any other file is deleted, so a copy left over from older
                        // configuration is never served.
                        if (cmsData.md5.equalsIgnoreCase(cachedMd5)) {
                            String oldMd5Content;
                            try {
                                oldMd5Content = FileUtils3.readFileAsString(oldMd5File);
                            } catch (Exception exception) {
                                oldMd5File.getAbsolutePath();
                                oldMd5File.getAbsolutePath();
                                oldMd5Content = "";
                            }
                            // An unreadable or empty file counts as unusable. It is deleted, and
                            // the code goes on to copy the file again below.
                            if (!TextUtils.isEmpty(oldMd5Content)) {
                                // 直接返回这个，后面就不用看了。
                                return oldMd5Content;
                            }
                            // Deletes a file whose hash matched but whose content could not be
                            // used, so the copy below can write a fresh one.
                            String deleteFilePath = CmsCacheConfig.getInstance().getRootDir() + "sniffer_js/" + "sniff.js";
                            File needDeleteFile = new File(deleteFilePath);
                            if (needDeleteFile.exists()) {
                                FileUtils3.delete(needDeleteFile);
                            }
                        } else {
                            // The hash does not match the current md5, so the file belongs to
                            // other data and is removed.
                            String deleteFilePath = CmsCacheConfig.getInstance().getRootDir() + "sniffer_js/" + "sniff.js";
                            File needDeleteFile = new File(deleteFilePath);
                            if (needDeleteFile.exists()) {
                                FileUtils3.delete(needDeleteFile);
                            }
                        }
                    }
                    // This value is never read below.
                    String jsMd5FilePath = CmsCacheConfig.getInstance().getRootDir() + "sniffer_js/";
                    // The folder where the CMS service saved the downloaded resources. jsDataUrl
                    // is used as the file name inside it, not as a URL to fetch.
                    String jsMd5FolderPath = data.getTorleNiaSavePath();
                    SnifferCmsData cmsData1 = data.getBizDataList().get(0);
                    String cmsMD51 = cmsData1.jsDataUrl;
                    // If the downloaded file is missing, updated stays false and the method
                    // returns an empty string.
                    File cmsFile = new File(jsMd5FolderPath, cmsMD51);
                    boolean updated = false;
                    if (cmsFile.exists()) {
                        try {
                            String unzipFolderPath = CmsCacheConfig.getInstance().getRootDir() + "sniffer_js/";
                            // The nanoTime suffix gives each copy its own name. A check that fails
                            // then removes only its own temp file and never touches sniff.js.
                            String unzipTempFileName = "temp" + System.nanoTime();
                            File unzipTempFile = new File(unzipFolderPath, unzipTempFileName);
                            // The file is copied rather than moved, so the CMS download stays in
                            // place for later updates.
                            FileUtils3.copyFile(cmsFile, unzipTempFile);
                            // The hash is checked on the copy. sniff.js is replaced only with
                            // content that matches the expected md5.
                            if (cmsData1.md5 != null && cmsData1.md5.equalsIgnoreCase(Md5Utils.getFileMd5(unzipTempFile))) {
                                String md5 = CmsCacheConfig.getInstance().getRootDir() + "sniffer_js/" + "sniff.js";
                                File curMd5File = new File(md5);
                                // The old sniff.js is deleted first, so the rename has a free
                                // target path.
                                FileUtils3.delete(curMd5File);
                                // If the rename fails, updated stays false. In that case no
                                // sniff.js may be left, because it was already deleted.
                                updated = FileUtils3.renameTo(unzipTempFile, curMd5File.getAbsolutePath());
                            } else {
                                // A copy that does not match is thrown away, and the script stays
                                // empty for this update.
                                FileUtils3.delete(unzipTempFile);
                            }
                        } catch (Exception e) {
                            String message = e.getMessage();
                        }
                    }
                    // The file is read back from its final path, so the stored text is exactly
                    // what a later update would find and reuse.
                    if (updated) {
                        String md5New = CmsCacheConfig.getInstance().getRootDir() + "sniffer_js/" + "sniff.js";
                        File scriptFile = new File(md5New);
                        try {
                            // If this read fails, the local script stays empty while the file
                            // remains in place. The next update can then reuse the file through
                            // the hash check above.
                            String content = FileUtils3.readFileAsString(scriptFile);
                            script = content;
                        } catch (Exception e) {
                            scriptFile.getAbsolutePath();
                            scriptFile.getAbsolutePath();
                        }
                    }
                }
            }
        }
        // An empty result means the caller keeps using the built-in script, because getScript()
        // treats empty as missing.
        return script;
    }

    // The reason is not used; the cached sniff.js is always removed.
    private void deleteScriptFile(String reason) {
        // Removes only sniff.js. Temp files from failed runs that were not cleaned up stay in the
        // folder.
        String deleteFilePath = CmsCacheConfig.getInstance().getRootDir() + "sniffer_js/" + "sniff.js";
        File needDeleteFile = new File(deleteFilePath);
        if (needDeleteFile.exists()) {
            FileUtils3.delete(needDeleteFile);
        }
    }

    /**
     * The instance is created lazily when getInstance() is first called, using the JVM's
     * class-initialisation guarantee. The constructor is private, so this is the only instance.
     */
    static class SingletonHolder {
        private static final SnifferScriptManager INSTANCE = new SnifferScriptManager();

        static SnifferScriptManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * One queued CMS callback. The cache flag is kept, but resolveScript does not read it.
     */
    static class PendingUpdate {
        public boolean cache;
        public CMSMultiData<SnifferCmsData> cmsMultiData;

        public PendingUpdate(boolean cache, CMSMultiData<SnifferCmsData> cmsMultiData) {
            this.cache = cache;
            this.cmsMultiData = cmsMultiData;
        }
    }
}
