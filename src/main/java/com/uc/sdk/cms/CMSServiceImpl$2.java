/*
 * Runnable that wipes stored configuration. It deletes the cache directory, clears the "cms_pref"
 * preferences, empties the in-memory cache and resets listeners. forceClearAllCMSData runs it on a
 * pool thread.
 */
package com.uc.sdk.cms;

import android.content.SharedPreferences;

import com.uc.sdk.cms.core.CMSDataCacheManager;
import com.uc.sdk.cms.core.ConfigNotifier;
import com.uc.sdk.cms.model.store.CMSFileStore;
import com.uc.sdk.cms.utils.Logger;

import cmsutil.FileUtils2;
import cmsutil.Prefs;

import java.io.File;

class CMSServiceImpl$2 implements Runnable {
   CMSServiceImpl$2(CMSServiceImpl service) {
   }

   @Override
   public void run() {
      String cacheRoot = CMSFileStore.getCacheRoot();
      FileUtils2.delete(new File(cacheRoot));
      SharedPreferences preferences = Prefs.getSharedPreferences("cms_pref");
      if (preferences != null) {
         // A failure while clearing preferences is logged and does not stop the cache and listener
         // resets below.
         try {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
               editor.clear();
               // commit writes synchronously, on this pool thread, before the in-memory cache is
               // cleared.
               editor.commit();
            }
         } catch (Throwable e) {
            Logger.e(e);
         }
      }

      CMSDataCacheManager.getInstance().clearAll();
      ConfigNotifier.getInstance().resetListeners();
   }
}
