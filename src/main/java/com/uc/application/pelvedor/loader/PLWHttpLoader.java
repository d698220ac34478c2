/*
 * Downloads bundle scripts over HTTP with a synchronous client. load fetches the main, worker,
 * third and extra URLs of a BundleResource one after another in a background task, then stores
 * whichever came back with status 200 and a body, marks the resource loaded and reports its
 * version; the worker script alone decides success. fetchSync and fetchWithRetry are the direct
 * path, while loadWithVerify first asks the static verifyAdapter to approve the URL, and
 * RetryValueCallback repeats it. ResResponse carries the URL, status and body of each attempt.
 */
package com.uc.application.pelvedor.loader;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.base.net.HttpClientSync;
import com.uc.base.net.IRequest;
import com.uc.base.net.IResponse;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.base.appworker.AppWorkerController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class PLWHttpLoader implements BundleLoader {
   /**
    * Has to be assigned before loadWithVerify is used; while it is null each call reports status
    * 500.
    */
   public static PLWHttpLoader.VerifyAdapter verifyAdapter;

   public static interface PermissionCheckCallback {
      void onPermissionChecked(boolean granted);
   }

   public static class ResResponse {
      public String data;
      public int httpCode;
      public String url;

      public ResResponse(String url) {
         this.url = url;
      }

      /**
       * True only for status 200 with a non-empty body; an empty 200 is not finished even though
       * isNetWorkError returns false for it.
       */
      public boolean isDataFinish() {
         boolean result;
         if(this.httpCode == 200 && !TextUtils.isEmpty(this.data)) {
            result = true;
         } else {
            result = false;
         }

         return result;
      }

      /**
       * Any status but 200 counts, including 0, the value left when no request was made or it
       * threw.
       */
      public boolean isNetWorkError() {
         boolean result;
         if(this.httpCode != 200) {
            result = true;
         } else {
            result = false;
         }

         return result;
      }

      public boolean isValid() {
         boolean result;
         if(!TextUtils.isEmpty(this.url)) {
            result = true;
         } else {
            result = false;
         }

         return result;
      }
   }

   public interface VerifyAdapter {
      void checkUrlAndLoad(String url, PermissionCheckCallback callback);
   }

   /**
    * Reports through valueCallback: status 500 with a message when no adapter is set or the
    * adapter refuses, otherwise the fetched status and body; an empty URL skips the request and
    * passes back httpCode 0 and null data.
    */
   public static void loadWithVerify(final String url, final ValueCallback<ResResponse> valueCallback) {
      final ResResponse result = new ResResponse(url);
      VerifyAdapter adapter = verifyAdapter;
      if(adapter == null) {
         result.httpCode = 500;
         result.data = "VerifyAdapter is null!";
         valueCallback.onReceiveValue(result);
      } else {
         adapter.checkUrlAndLoad(url, new PermissionCheckCallback() {
            @Override
            public void onPermissionChecked(boolean granted) {
               if(!granted) {
                  result.httpCode = 500;
                  result.data = "check permission error!";
                  valueCallback.onReceiveValue(result);
               } else {
                  if(!TextUtils.isEmpty(url)) {
                     HttpClientSync client = null;

                     try {
                        client = new HttpClientSync();
                        IRequest request = client.getRequest(url);
                        request.setMethod("GET");
                        request.setContentType("application/json");
                        IResponse response = client.sendRequest(request);
                        String body = "";
                        int statusCode;
                        // With no response object the client's own error code is used as the
                        // status and the body stays empty.
                        if(response == null) {
                           statusCode = client.errorCode();
                        } else {
                           statusCode = response.getStatusCode();
                           body = PLWHttpLoader.readResponseBody(response);
                        }

                        result.httpCode = statusCode;
                        result.data = body;
                     } catch (Exception e) {
                        if(client != null) {
                           client.close();
                        }

                        valueCallback.onReceiveValue(result);
                        return;
                     } catch (Throwable t) {
                        if(client != null) {
                           client.close();
                        }

                        throw t;
                     }

                     client.close();
                  }

                  valueCallback.onReceiveValue(result);
               }
            }
         });
      }
   }

   /**
    * Same request as loadWithVerify without the permission check, returning the result to the
    * caller on its own thread.
    */
   public static ResResponse fetchSync(String url) {
      ResResponse result = new ResResponse(url);
      if(!TextUtils.isEmpty(url)) {
         HttpClientSync client = null;

         try {
            client = new HttpClientSync();
            IRequest request = client.getRequest(url);
            request.setMethod("GET");
            request.setContentType("application/json");
            IResponse response = client.sendRequest(request);
            String body = "";
            int statusCode;
            if(response == null) {
               statusCode = client.errorCode();
            } else {
               statusCode = response.getStatusCode();
               body = readResponseBody(response);
            }

            result.httpCode = statusCode;
            result.data = body;
         } catch (Exception e) {
            if(client != null) {
               client.close();
            }

            return result;
         } catch (Throwable t) {
            if(client != null) {
               client.close();
            }

            throw t;
         }

         client.close();
      }

      return result;
   }

   /**
    * Retries while the status is 500 or the body is empty, with retryCount extra attempts: 2
    * allows up to three fetches, 0 just one. Another status such as 404 with a body stops at once.
    */
   private static ResResponse fetchWithRetry(String url, int retryCount) {
      ResResponse response = fetchSync(url);
      return retryCount <= 0 || (response.httpCode != 500 && !TextUtils.isEmpty(response.data))?response:fetchWithRetry(url, retryCount - 1);
   }

   /**
    * Reads the whole stream in 1024-byte chunks and decodes it with the platform default charset;
    * a missing stream, a read error or an empty body gives null.
    */
   private static String readResponseBody(IResponse response) {
      if(response == null) {
         return null;
      }

      byte[] body = null;

      try {
         ByteArrayOutputStream output = new ByteArrayOutputStream();
         InputStream input = response.readResponse();
         byte[] buffer = new byte[1024];
         if(input == null) {
            return null;
         }

         while(true) {
            int read = input.read(buffer);
            if(read < 0) {
               break;
            }

            output.write(buffer, 0, read);
         }

         body = output.toByteArray();
      } catch (Exception e) {
      }

      return body != null && body.length != 0 ? new String(body) : null;
   }

   @Override
   public void load(final String name, final BundleResource resource, final LoadCallback callback) {
      if(!TextUtils.isEmpty(name) && resource != null && callback != null) {
         resource.setState(1);
         final String mainUrl = resource.getMainUrl();
         final String workerUrl = resource.getWorkerUrl();
         final String thirdUrl = resource.getThirdUrl();
         final HashMap<String, String> extraUrls = resource.getExtraUrls();
         // Without a worker URL the load goes to DefaultBundleLoader with the same resource and
         // callback.
         if(TextUtils.isEmpty(workerUrl)) {
            (new DefaultBundleLoader()).load(name, resource, callback);
         } else {
            final ResResponse[] responses = new ResResponse[3];
            final HashMap<String, ResResponse> extraResponses = new HashMap<>();
            // The first runnable fills responses and extraResponses and the second reads them, so
            // the second must run after the first completes.
            ThreadManager.post(0, new Runnable() {
               @Override
               public void run() {
                  System.currentTimeMillis();
                  // Array slots are fixed: 0 main, 1 worker, 2 third. Main and third get one
                  // attempt, worker and each extra URL up to three.
                  responses[0] = PLWHttpLoader.fetchWithRetry(mainUrl, 0);
                  responses[1] = PLWHttpLoader.fetchWithRetry(workerUrl, 2);
                  responses[2] = PLWHttpLoader.fetchWithRetry(thirdUrl, 0);
                  if(extraUrls != null) {
                     for(Map.Entry<String, String> entry : extraUrls.entrySet()) {
                        String key = entry.getKey();
                        ResResponse response = PLWHttpLoader.fetchWithRetry(entry.getValue(), 2);
                        extraResponses.put(key, response);
                     }
                  }

                  System.currentTimeMillis();
               }
            }, new Runnable() {
               @Override
               public void run() {
                  // A failed worker fetch lets the callback try a fallback through onLoad; unless
                  // that set state 2, the resource is marked 3, which tells waiting listeners the
                  // load failed.
                  if(!responses[1].isDataFinish()) {
                     callback.onLoad(resource);
                     if(resource.getState() != 2) {
                        resource.setState(3);
                     }
                  } else {
                     if(responses[0].isDataFinish()) {
                        resource.setMainData(responses[0].data);
                     }

                     if(responses[1].isDataFinish()) {
                        resource.setWorkerData(responses[1].data);
                     }

                     if(responses[2].isDataFinish()) {
                        resource.setThirdData(responses[2].data);
                     }

                     HashMap<String, String> loaded = new HashMap<>();

                     for(Map.Entry<String, ResResponse> entry : extraResponses.entrySet()) {
                        if(entry.getValue().isDataFinish()) {
                           loaded.put(entry.getKey(), entry.getValue().data);
                        }
                     }

                     // Only extras that came back complete are merged, and a failed main or third
                     // fetch keeps the data already stored.
                     resource.putResources(loaded);
                     // State 2 is set before onSuccess so queued listeners and later loadBundle
                     // calls already see the stored data.
                     resource.setState(2);
                     callback.onSuccess(resource.getVersion());
                  }
               }
            });
         }
      }

   }
}
