// Stand-in for the web engine's picture-mode API annotation (not served by any registry): marker only.
package com.uc.picturemode.webview.export.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Api {
}
