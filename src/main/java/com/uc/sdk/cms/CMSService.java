/*
 * Declares the public API of a configuration service. It registers and removes listeners per
 * resource code, reads single data, multi-data, JSON and parameter values, forces updates or a
 * full clear, and sets debug, environment and mock options. The package-private constructor keeps
 * subclasses inside this package. getInstance returns the object stored in
 * CMSServiceImpl.INSTANCE, read once when the holder class loads. The type also implements
 * AppStateChangeListener, so the same object receives foreground and background changes.
 */
package com.uc.sdk.cms;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.sdk.cms.config.PelreTo;
import com.uc.sdk.cms.config.CMSConfigurator;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.AppStateChangeListener;
import com.uc.sdk.cms.listener.BaseConfigListener;
import com.uc.sdk.cms.listener.CMSUpdateCallback;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.sdk.cms.listener.ParamConfigListener;
import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.sdk.cms.model.bean.CMSDataItemDetail;

import java.util.List;

public abstract class CMSService implements AppStateChangeListener {
   CMSService() {
   }

   /**
    * In the implementation this equals the four-argument form with no data class and notifyNow
    * true.
    */
   public abstract <T extends BaseCMSBizData> void addDataConfigListener(@NonNull String resCode, @NonNull DataConfigListener<T> listener);

   public abstract <T extends BaseCMSBizData> void addDataConfigListener(@NonNull String resCode, Class<T> dataClass, boolean notifyNow, @NonNull DataConfigListener<T> listener);

   @Deprecated
   public abstract <T extends BaseCMSBizData> void addDataConfigListener(@NonNull String resCode, boolean notifyNow, @NonNull DataConfigListener<T> listener);

   /**
    * In the implementation this equals the four-argument form with no data class and notifyNow
    * true.
    */
   public abstract <T extends BaseCMSBizData> void addMultiDataConfigListener(@NonNull String resCode, @NonNull MultiDataConfigListener<T> listener);

   public abstract <T extends BaseCMSBizData> void addMultiDataConfigListener(@NonNull String resCode, Class<T> dataClass, boolean notifyNow, @NonNull MultiDataConfigListener<T> listener);

   @Deprecated
   public abstract <T extends BaseCMSBizData> void addMultiDataConfigListener(@NonNull String resCode, boolean notifyNow, @NonNull MultiDataConfigListener<T> listener);

   /**
    * In the implementation this equals the three-argument form with notifyNow true.
    */
   public abstract void addParamConfigListener(@NonNull String resCode, @NonNull ParamConfigListener listener);

   public abstract void addParamConfigListener(@NonNull String resCode, boolean notifyNow, @NonNull ParamConfigListener listener);

   /**
    * The implementation calls the data manager's queueUpdate, while forceCheckUpdateAll(callback)
    * calls its update, each with three null arguments after the callback.
    */
   public abstract void forceCheckDiffUpdate(CMSUpdateCallback callback);

   public abstract void forceCheckUpdateAll();

   public abstract void forceCheckUpdateAll(CMSUpdateCallback callback);

   /**
    * In the implementation this returns false outside the main process. Otherwise it returns true
    * as soon as the clear is handed to a pool thread, before the clear has finished.
    */
   public abstract boolean forceClearAllCMSData();

   public abstract List<CMSDataItemDetail> getAllEffectiveCMSData();

   public abstract CMSDataItem getCMSDataItem(String resCode);

   public abstract <T extends BaseCMSBizData> CMSData<T> getDataConfig(@NonNull String resCode, Class<T> dataClass);

   public abstract String getDataConfigJson(@NonNull String resCode);

   public abstract <T extends BaseCMSBizData> CMSMultiData<T> getMultiDataConfig(@NonNull String resCode, Class<T> dataClass);

   /**
    * Same lookup as getMultiDataConfig, but it passes true instead of false as the data manager's
    * third argument.
    */
   public abstract <T extends BaseCMSBizData> CMSMultiData<T> getMultiHardcodeDataConfig(@NonNull String resCode, Class<T> dataClass);

   public abstract String getOriginCMSDataJson(@NonNull String resCode);

   public abstract String getParamConfig(@NonNull String resCode, @Nullable String defaultValue);

   public abstract String getSDKVersion();

   /**
    * Outside the main process, the implementation only stores the application context.
    */
   public abstract void init(@NonNull Application application, @NonNull CMSConfigurator configurator);

   public abstract void removeAllConfigListener();

   public abstract void removeConfigListener(@NonNull String resCode);

   public abstract void removeConfigListener(@NonNull String resCode, @NonNull BaseConfigListener listener);

   public abstract void setDebug(boolean debug);

   /**
    * The implementation passes env straight to the configuration manager's setEnv.
    */
   public abstract void setEvn(int env);

   public abstract void setMockPelreTo(@NonNull PelreTo config);

   /**
    * Every call returns the same object, taken from CMSServiceImpl.INSTANCE when the holder class
    * first loads.
    */
   public static CMSService getInstance() {
      return CMSService.CMSServiceHolder.INSTANCE;
   }

   private static final class CMSServiceHolder {
      private static final CMSService INSTANCE = CMSServiceImpl.INSTANCE;
   }
}
