/*
 * Keeps one BundleResource per bundle name and decides whether a load request is answered from it,
 * waits on a load already running, or starts a new one through a BundleLoader. load may move the
 * work onto a handler thread, loadBundle picks the loader by resource type, and the static getters
 * read the stored scripts afterwards. The manager is a single instance built on first use with the
 * handler of PLWInstanceFactory, or its own AppWorkerThread handler when that is null.
 */
package com.uc.application.pelvedor.loader;

import android.os.Handler;
import android.text.TextUtils;

import com.uc.application.pelvedor.AppWorkerService;
import com.uc.application.pelvedor.PLWInstanceFactory;
import com.uc.application.pelvedor.PLWSwitches;
import com.uc.application.pelvedor.base.AppWorkerThread;
import com.uc.base.module.service.ServiceLocator;
import com.uc.util.base.thread.ThreadManager;

import renrebex.PlwResConfigManager;

import java.util.HashMap;
import java.util.Map;

public class PLWResManager {
   private BundleLoader loader = null;
   private Map<String, BundleResource> bundles = new HashMap<>();
   private HashMap<String, String> workerScripts = new HashMap<>();
   private HashMap<String, String> renderScripts = new HashMap<>();
   private Handler handler;

   PLWResManager(Handler handler) {
      this.handler = handler;
      if(handler == null) {
         this.handler = (new AppWorkerThread("appworker_load_bundle")).getHandler();
      }

   }

   /**
    * Gives the third script text of a stored bundle, or an empty string for an empty name or an
    * unknown bundle.
    */
   public static String getCoreData(String name) {
      if(TextUtils.isEmpty(name)) {
         return "";
      } else {
         PLWResManager manager = getInstance();
         String result = "";
         BundleResource resource = manager.bundles.get(name);
         if(resource != null) {
            result = resource.getThirdData();
         }

         return result;
      }
   }

   /**
    * A known bundle without the key gives null rather than an empty string.
    */
   public static String getResource(String name, String key) {
      if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(key)) {
         PLWResManager manager = getInstance();
         String result = "";
         BundleResource resource = manager.bundles.get(name);
         if(resource != null) {
            result = resource.getResource(key);
         }

         return result;
      } else {
         return "";
      }
   }

   public static PLWResManager getInstance() {
      return PLWResManager.SingletonHolder.instance;
   }

   public static String getMainData(String name) {
      if(TextUtils.isEmpty(name)) {
         return "";
      } else {
         PLWResManager manager = getInstance();
         String result = "";
         BundleResource resource = manager.bundles.get(name);
         if(resource != null) {
            result = resource.getMainData();
         }

         return result;
      }
   }

   /**
    * Has no empty-name check; a null or empty name finds no bundle and gives an empty string
    * unless one was stored under it.
    */
   public static String getWorkerData(String name) {
      PLWResManager manager = getInstance();
      String result = "";
      BundleResource resource = manager.bundles.get(name);
      if(resource != null) {
         result = resource.getWorkerData();
      }

      return result;
   }

   private void loadBundle(final String name, final LoadListener listener) {
      if(PLWSwitches.isEnabled()) {
         PlwResConfigManager.restoreConfigs();
      }

      if(listener != null) {
         if(TextUtils.isEmpty(name)) {
            listener.onFail(name);
         } else {
            BundleResource resource = this.bundles.get(name);
            if(resource == null) {
               resource = new BundleResource();
               this.bundles.put(name, resource);
            }

            int type = resource.getType();
            // Type 1 resources are reset to state 0 so each request fetches them afresh, even
            // after a success.
            if(type == 1) {
               resource.setState(0);
            }

            int state = resource.getState();
            // States 0 and 3 fall through to start a load; 1 queues the listener, 2 answers at
            // once, and any other value returns without calling the listener.
            if(state != 0) {
               if(state == 1) {
                  // Already loading: wait for the outcome.
                  resource.addStateListener(new BundleResource.StateListener() {
                     @Override
                     public void onStateChanged(int newState, BundleResource changed) {
                        if(newState == 2) {
                           listener.onSuccess(name, changed.getVersion());
                        } else {
                           listener.onFail(name);
                        }

                     }
                  });
                  return;
               }

               if(state == 2) {
                  listener.onSuccess(name, resource.getVersion());
                  return;
               }

               if(state != 3) {
                  return;
               }
            }

            // Type 0 keeps any loader already stored, which may be a PLWHttpLoader left by an
            // earlier type 1 load; type 1 always stores a new PLWHttpLoader; other types reuse the
            // stored one or fail when none exists.
            if(type == 0) {
               if(this.loader == null) {
                  this.loader = new DefaultBundleLoader();
               }
            } else if(type == 1) {
               this.loader = new PLWHttpLoader();
            }

            BundleLoader currentLoader = this.loader;
            if(currentLoader == null) {
               listener.onFail(name);
            } else {
               currentLoader.load(name, resource, new LoadCallback() {
                  @Override
                  public void onLoad(BundleResource loaded) {
                     Type workerType = Type.WORKER;
                     String script = PLWResManager.this.getScript(workerType, name);
                     if(!TextUtils.isEmpty(script)) {
                        loaded.setWorkerData(script);
                        script = PLWResManager.this.getScript(Type.RENDER, name);
                        loaded.setMainData(script);
                        loaded.setVersion("0.0.0.0");
                        loaded.setState(2);
                        listener.onSuccess(name, "0.0.0.0");
                     } else {
                        listener.onFail(name);
                     }
                  }

                  @Override
                  public void onSuccess(String version) {
                     listener.onSuccess(name, version);
                  }
               });
            }
         }
      }
   }

   /**
    * Only type 1 resources are stored, replacing any entry under that name, and success is
    * reported with an empty version; anything else returns without calling the listener. A later
    * load of that name resets it to state 0 and fetches again.
    */
   public void cacheBundle(String name, BundleResource resource, LoadListener listener) {
      if(listener != null && resource != null && resource.getType() == 1) {
         this.bundles.put(name, resource);
         listener.onSuccess(name, "");
      }

   }

   /**
    * Gives null when no script is registered under the name.
    */
   public String getScript(Type type, String name) {
      String script;
      switch(type) {
      case RENDER:
         script = this.renderScripts.get(name);
         break;
      case WORKER:
         script = this.workerScripts.get(name);
         break;
      default:
         script = "";
      }

      return script;
   }

   public void load(final String name, final LoadListener listener) {
      boolean checkThread = false;
      // The setting is read only when the service is present and defaults to "1"; when on, a call
      // from the main thread is posted to the handler and loadBundle runs there.
      if(ServiceLocator.get(AppWorkerService.class) != null && "1".equals(ServiceLocator.get(AppWorkerService.class).getConfig("appworker_check_load_bundle_thread", "1"))) {
         checkThread = true;
      }

      if(checkThread && ThreadManager.isMainThread()) {
         this.handler.post(new Runnable() {
            @Override
            public void run() {
               loadBundle(name, listener);
            }
         });
      } else {
         this.loadBundle(name, listener);
      }

   }

   public interface LoadListener {
      void onSuccess(String name, String version);

      void onFail(String name);
   }

   /**
    * Defers construction until getInstance first runs, and class initialization makes that happen
    * once.
    */
   private static class SingletonHolder {
      static PLWResManager instance = new PLWResManager(PLWInstanceFactory.getInstance().getHandler());
   }

   /** Which script of a bundle: the one run in the worker, or the one run in the rendering page. */
   public enum Type {
      WORKER,
      RENDER
   }
}
