/*
 * Declares one callback that builds a string from a context, an API name, a timestamp, a salt and
 * a sign value.
 */
package app.net3;

import android.content.Context;

public interface UrlParamProvider {
    String resolve(Context context, String api, String timestamp, String salt, String sign);
}
