/*
 * Implements the configuration service by forwarding each call to singletons. ConfigNotifier keeps
 * listeners, CMSDataManager reads and refreshes data, CMSDataCacheManager holds cached items,
 * ConfigManager2 keeps settings and UpdateChecker is started and stopped. init stores the
 * application context first. Only in the main process does it then set up configuration, the data
 * manager, lifecycle tracking and the connectivity receiver. Because lifecycle tracking calls back
 * into this object, coming to the foreground starts the update checker and going to the background
 * stops it.
 */
package com.uc.sdk.cms;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.uc.platform.base.util.ProcessUtils;
import com.uc.sdk.cms.config.PelreTo;
import com.uc.sdk.cms.config.CMSConfigurator;
import com.uc.sdk.cms.config.ConfigManager2;
import com.uc.sdk.cms.core.CMSDataCacheManager;
import com.uc.sdk.cms.core.CMSDataManager;
import com.uc.sdk.cms.core.CMSInitializer;
import com.uc.sdk.cms.core.ConfigNotifier;
import com.uc.sdk.cms.core.UpdateChecker;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.BaseConfigListener;
import com.uc.sdk.cms.listener.CMSUpdateCallback;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.sdk.cms.listener.ParamConfigListener;
import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.sdk.cms.model.bean.CMSDataItemDetail;
import com.uc.sdk.cms.utils.Logger;
import com.uc.sdk.cms.utils.TaskExecutor;

import context.AppContextHolder;

import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class CMSServiceImpl extends CMSService {
   /**
    * Non-final static created when this class loads. CMSService's holder reads it to serve
    * getInstance.
    */
   static CMSService INSTANCE = new CMSServiceImpl();

   private CMSServiceImpl() {
   }

   /**
    * Passes no data class and notifyNow true, so a background reload of resCode is requested right
    * after registering.
    */
   @Override
   public <T extends BaseCMSBizData> void addDataConfigListener(@NonNull String resCode, @NonNull DataConfigListener<T> listener) {
      this.addDataConfigListener(resCode, null, true, listener);
   }

   @Override
   public <T extends BaseCMSBizData> void addDataConfigListener(@NonNull String resCode, Class<T> dataClass, boolean notifyNow, @NonNull DataConfigListener<T> listener) {
      // An empty resCode only logs an error. Nothing is registered and no exception is thrown.
      if (StringUtils2.isEmpty(resCode)) {
         Logger.e("addDataConfigListener error, the resCode must not be empty.");
      } else {
         // The listener is registered before the background reload is requested, so any
         // notification that reload triggers can include it.
         ConfigNotifier.getInstance().registerDataListener(resCode, notifyNow, dataClass, listener);
         if (notifyNow) {
            CMSDataManager.getInstance().reloadItemInBackground(resCode);
         }

      }
   }

   @Override
   @Deprecated
   public <T extends BaseCMSBizData> void addDataConfigListener(@NonNull String resCode, boolean notifyNow, @NonNull DataConfigListener<T> listener) {
      this.addDataConfigListener(resCode, null, notifyNow, listener);
   }

   @Override
   public void addParamConfigListener(@NonNull String resCode, @NonNull ParamConfigListener listener) {
      this.addParamConfigListener(resCode, true, listener);
   }

   @Override
   public void addParamConfigListener(@NonNull String resCode, boolean notifyNow, @NonNull ParamConfigListener listener) {
      if (StringUtils2.isEmpty(resCode)) {
         Logger.e("addParamConfigListener error, the resCode must not be empty.");
      } else {
         ConfigNotifier.getInstance().registerParamListener(resCode, notifyNow, listener);
         if (notifyNow) {
            // Parameter listeners use syncStringInBackground, while data listeners use
            // reloadItemInBackground.
            CMSDataManager.getInstance().syncStringInBackground(resCode);
         }

      }
   }

   @Override
   public <T extends BaseCMSBizData> void addMultiDataConfigListener(@NonNull String resCode, @NonNull MultiDataConfigListener<T> listener) {
      this.addMultiDataConfigListener(resCode, null, true, listener);
   }

   @Override
   public <T extends BaseCMSBizData> void addMultiDataConfigListener(@NonNull String resCode, @Nullable Class<T> dataClass, boolean notifyNow, @NonNull MultiDataConfigListener<T> listener) {
      if (StringUtils2.isEmpty(resCode)) {
         Logger.e("addMultiDataConfigListener error, the resCode must not be empty.");
      } else {
         ConfigNotifier.getInstance().registerMultiDataListener(resCode, notifyNow, dataClass, listener);
         if (notifyNow) {
            // Multi-data listeners use refreshItemInBackground, which differs from the
            // reloadItemInBackground used for single data listeners.
            CMSDataManager.getInstance().refreshItemInBackground(resCode);
         }

      }
   }

   @Override
   @Deprecated
   public <T extends BaseCMSBizData> void addMultiDataConfigListener(@NonNull String resCode, boolean notifyNow, @NonNull MultiDataConfigListener<T> listener) {
      this.addMultiDataConfigListener(resCode, null, notifyNow, listener);
   }

   @Override
   public void forceCheckDiffUpdate(CMSUpdateCallback callback) {
      // Only the callback is passed, with null for the three other update arguments.
      CMSDataManager.getInstance().queueUpdate(callback, null, null, null);
   }

   @Override
   public void forceCheckUpdateAll() {
      // Without a callback this uses the data manager's refresh rather than update.
      CMSDataManager.getInstance().refresh();
   }

   @Override
   public void forceCheckUpdateAll(CMSUpdateCallback callback) {
      CMSDataManager.getInstance().update(callback, null, null, null);
   }

   @Override
   public boolean forceClearAllCMSData() {
      // clearing is only allowed from the main process
      if (!ProcessUtils.isMainProcess(AppContextHolder.getInstance().getContext())) {
         // Nothing is cleared in other processes, and false tells the caller the request was
         // refused.
         return false;
      } else {
         // The lock is held only while the job is queued. The true result means queued, not
         // finished, and the clear itself runs later without this lock.
         synchronized(this) {
            TaskExecutor.getInstance().executeInPool(new CMSServiceImpl$2(this));
            return true;
         }
      }
   }

   @Override
   public List<CMSDataItemDetail> getAllEffectiveCMSData() {
      // Builds one detail per cached resCode, with that code's item list serialized to JSON. An
      // empty cache gives an empty list.
      ArrayList<CMSDataItemDetail> details = new ArrayList<>();
      Iterator<Map.Entry<String, List<CMSDataItem>>> iterator = CMSDataCacheManager.getInstance().copyCache().entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry<String, List<CMSDataItem>> entry = iterator.next();
         // Null entries and empty keys are skipped, so the result can be shorter than the cache.
         if (entry != null) {
            String resCode = entry.getKey();
            if (!StringUtils2.isEmpty(resCode)) {
               CMSDataItemDetail detail = new CMSDataItemDetail();
               detail.resCode = resCode;
               detail.data = JSON.toJSONString(entry.getValue());
               details.add(detail);
            }
         }
      }

      return details;
   }

   @Override
   public CMSDataItem getCMSDataItem(String resCode) {
      return CMSDataManager.getInstance().getItem(resCode);
   }

   @Override
   public <T extends BaseCMSBizData> CMSData<T> getDataConfig(@NonNull String resCode, @NonNull Class<T> dataClass) {
      return CMSDataManager.getInstance().getData(resCode, dataClass);
   }

   @Override
   public String getDataConfigJson(@NonNull String resCode) {
      return CMSDataManager.getInstance().getJsonItem(resCode);
   }

   @Override
   public <T extends BaseCMSBizData> CMSMultiData<T> getMultiDataConfig(@NonNull String resCode, @NonNull Class<T> dataClass) {
      return CMSDataManager.getInstance().getMultiData(resCode, dataClass, false);
   }

   @Override
   public <T extends BaseCMSBizData> CMSMultiData<T> getMultiHardcodeDataConfig(@NonNull String resCode, Class<T> dataClass) {
      return CMSDataManager.getInstance().getMultiData(resCode, dataClass, true);
   }

   @Override
   public String getOriginCMSDataJson(@NonNull String resCode) {
      CMSDataCacheManager manager = CMSDataCacheManager.getInstance();
      // The empty string is returned for an empty resCode, when no items are cached, or when
      // serialization throws.
      String json = "";
      if (!StringUtils2.isEmpty(resCode)) {
         List<CMSDataItem> items = manager.getItems(resCode);
         if (!items.isEmpty()) {
            try {
               json = JSON.toJSONString(items);
            } catch (Throwable e) {
               Logger.e(e);
            }
         }
      }

      return json;
   }

   @Override
   public String getParamConfig(@NonNull String resCode, @Nullable String defaultValue) {
      return CMSDataManager.getInstance().getString(resCode, defaultValue);
   }

   @Override
   public String getSDKVersion() {
      return "1.2.29-qk-rc8";
   }

   @Override
   public void init(@NonNull Application application, @NonNull CMSConfigurator configurator) {
      // Locked on the CMSInitializer class object, so storing the context cannot interleave with
      // other code synchronized on that class.
      synchronized(CMSInitializer.class) {
         AppContextHolder.getInstance().initContext(application);
      }

      // The process check reads the context stored just above, so these two steps cannot be
      // swapped. Outside the main process, init ends after storing the context.
      if (ProcessUtils.isMainProcess(AppContextHolder.getInstance().getContext())) {
         // Configuration is applied before the data manager's init, and before lifecycle tracking
         // can start the update checker.
         ConfigManager2.getInstance().init(configurator);
         CMSDataManager.getInstance().init();
         // Passes this object as the listener, so activity starts and stops drive
         // onChangeToForeground and onChangeToBackground below.
         CMSLifecycleHelper.getInstance().track(application, this);
         // Receiver registration is posted to the UI thread instead of running inline on the
         // caller's thread.
         TaskExecutor.getInstance().executeOnUi(new CMSServiceImpl$1(this));
      }
   }

   @Override
   public void onChangeToBackground() {
      UpdateChecker.getInstance().stop();
   }

   @Override
   public void onChangeToForeground() {
      // Called only when the lifecycle helper moves from background to foreground, each time
      // passing true.
      UpdateChecker.getInstance().start(true);
   }

   @Override
   public void removeAllConfigListener() {
      // Covers every resCode, while the two removeConfigListener forms narrow to one resCode or
      // one listener within it.
      ConfigNotifier.getInstance().clearListeners();
   }

   @Override
   public void removeConfigListener(@NonNull String resCode) {
      ConfigNotifier.getInstance().removeListeners(resCode);
   }

   @Override
   public void removeConfigListener(@NonNull String resCode, @NonNull BaseConfigListener listener) {
      ConfigNotifier.getInstance().unregisterListener(resCode, listener);
   }

   /**
    * This setter and the two below forward straight to ConfigManager2 without any checks here.
    */
   @Override
   public void setDebug(boolean debug) {
      ConfigManager2.getInstance().setDebug(debug);
   }

   @Override
   public void setEvn(int env) {
      ConfigManager2.getInstance().setEnv(env);
   }

   @Override
   public void setMockPelreTo(@NonNull PelreTo config) {
      ConfigManager2.getInstance().setMockConfig(config);
   }
}
