// Stand-in for the embedded web engine SDK (not served by any registry): marks a method a page's script may call
// through WebView.addJavascriptInterface (kept at run time so the stand-in WebView can find the marked methods).
package com.uc.webview.export;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JavascriptInterface {
}
