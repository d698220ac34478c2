/*
 * Returns the HTTP retry count from the shared open config, substituting 2 when the stored value
 * is zero; negatives pass through unchanged.
 */
package http.retry;

import app.keyboard.AppContext;

import com.tencent.open.utils.OpenConfig;

public class HttpRetryConfig {
   public static int getRetryCount() {
       OpenConfig config = OpenConfig.getInstance(AppContext.get(), null);
       int retryCount = config.getInt("Common_HttpRetryCount");
       if (retryCount == 0) {
           retryCount = 2;
       }

       return retryCount;
   }
}
