package http.retry;

import appcontext.AppContext;

import com.tencent.open.utils.f_2;

public class HttpRetryConfig {
   public static int getRetryCount() {
       f_2 config = f_2.d(AppContext.get(), null);
       int retryCount = config.b("Common_HttpRetryCount");
       // A stored value of zero is treated as unset and becomes 2; any other value is returned as
       // is.
       if (retryCount == 0) {
           retryCount = 2;
       }

       return retryCount;
   }
}
