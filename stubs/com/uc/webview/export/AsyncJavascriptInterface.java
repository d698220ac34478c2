// Stand-in for the embedded web engine SDK (not served by any registry): marks a method a page's script may call
// without waiting for it; the stand-in WebView calls it like a JavascriptInterface method.
package com.uc.webview.export;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AsyncJavascriptInterface {
}
