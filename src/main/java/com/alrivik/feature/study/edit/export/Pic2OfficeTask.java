/*
 * Prepares the url list for an office export, then runs OfficeExportRunnable either at once or
 * after blank urls are refilled asynchronously. The list sits in a one-element array shared by the
 * runnable and FilledUrlsCallback, so both see the same slot. When filling is needed, each url is
 * paired with its index and mapped through ShareStatsTracker on the SchedulerProvider.background()
 * scheduler. The results are then collected into a list and delivered on the main thread to
 * FilledUrlsCallback, and ExportErrorCallback receives any error.
 */
package com.alrivik.feature.study.edit.export;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.selsara.api.ResultCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.ShareExportData;
import com.alrivik.feature.study.shareexport.ShareExportConstants;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.operators.observable.ObservableEmpty;
import io.reactivex.internal.operators.observable.ObservableFromIterable;
import io.reactivex.internal.operators.observable.ObservableRange;
import io.reactivex.internal.operators.single.SingleObserveOn;
import io.reactivex.internal.operators.single.SingleSubscribeOn;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.util5.StringUtils2;
import io.reactivex.Observable;
import io.reactivex.Single;
import rx.schedulers.SchedulerProvider;

public final class Pic2OfficeTask implements Runnable {
   public final List arg$1;
   public final ShareExportData arg$2;
   public final IExportManager.ExportResultType arg$3;
   public final ShareExportConstants.OcrVersion arg$4;
   public final List arg$5;
   public final ResultCallback arg$6;

   public Pic2OfficeTask(List list, ShareExportData exportData, IExportManager.ExportResultType exportResultType, ShareExportConstants.OcrVersion ocrVersion, List list2, ResultCallback resultCallback) {
      this.arg$1 = list;
      this.arg$2 = exportData;
      this.arg$3 = exportResultType;
      this.arg$4 = ocrVersion;
      this.arg$5 = list2;
      this.arg$6 = resultCallback;
   }

   @Override // java.lang.Runnable
   public final void run() {
      ShareExportData exportData = this.arg$2;
      IExportManager.ExportResultType exportResultType = this.arg$3;
      ShareExportConstants.OcrVersion ocrVersion = this.arg$4;
      List list3 = this.arg$5;
      ResultCallback resultCallback = this.arg$6;
      ULog.i("oss_export", "start call pic2office");
      List list2 = this.arg$1;
      List[] listArr = {list2};
      OfficeExportRunnable paperLocalExportManager$3 = new OfficeExportRunnable(listArr, exportData, exportResultType, ocrVersion, list3, resultCallback);
      // Filling is enabled only while the "cms_sk_need_fill_null_url_list" parameter is "1", its
      // default; any other value exports immediately with the list as given.
      String paramConfig = CMSService.getInstance().getParamConfig("cms_sk_need_fill_null_url_list", "1");
      if (!"1".equalsIgnoreCase(paramConfig)) {
         paperLocalExportManager$3.run();
         return;
      }
      // A non-empty list with no blank url needs no filling and exports at once. A null or empty
      // list falls through to the check below, which also exports at once.
      if (list2 != null && !list2.isEmpty()) {
         boolean isBlank = false;
         Iterator it = list2.iterator();
         while (true) {
            if (it.hasNext()) {
               String next = (String) it.next();
               if (StringUtils2.isBlank(next)) {
                  isBlank = true;
                  break;
               }
            } else {
               break;
            }
         }
         if (!isBlank) {
            paperLocalExportManager$3.run();
            return;
         }
      }
      ULog.i("oss_export", "url list and html list is empty");
      FilledUrlsCallback paperLocalExportManager$4 = new FilledUrlsCallback(listArr, paperLocalExportManager$3);
      // A null or empty list, or null export data, goes straight to export without filling.
      if (list2 == null || list2.isEmpty() || exportData == null) {
         paperLocalExportManager$3.run();
         return;
      }
      int size = list2.size();
      // The copy keeps every position and replaces each blank url with an empty string, so indexes
      // still match the original list.
      ArrayList arrayList = new ArrayList(list2.size());
      for (String str : (List<String>) list2) {
         if (!StringUtils2.isBlank(str)) {
            arrayList.add(str);
            continue;
         }
         arrayList.add("");
      }
      if (size < 0) {
         throw new IllegalArgumentException("count >= 0 required but it was " + size);
      }
      Observable indexSource;
      // The index source emits 0 to size-1, one index per url, so zip pairs each url with its
      // position; e.g. three urls with a blank second one give (0, u1), (1, empty), (2, u3).
      if (size == 0) {
         indexSource = ObservableEmpty.INSTANCE;
      } else if (size == 1) {
         indexSource = Observable.just(0);
      } else {
         if (((long) 0) + ((long) (size - 1)) > 2147483647L) {
            throw new IllegalArgumentException("Integer overflow");
         }
         indexSource = new ObservableRange(0, size);
      }
      // IntStringToEntry builds each item from an index and a url, ShareStatsTracker maps it using
      // the export data, and toList gathers all items into one Single.
      Single single = Observable.zip(indexSource, new ObservableFromIterable<>(arrayList), new IntStringToEntry()).map(new ShareStatsTracker(exportData)).toList();
      Scheduler scheduler = SchedulerProvider.background();
      if (scheduler == null) {
         throw new NullPointerException("scheduler is null");
      }
      // Work is subscribed on the background scheduler and observed on the main thread, so both
      // callbacks run on the main thread.
      SingleSubscribeOn subscribeOn = new SingleSubscribeOn<>(single, scheduler);
      Scheduler mainScheduler = AndroidSchedulers.mainThread();
      // The error callback gets the original list, not the copy with blanks replaced.
      new SingleObserveOn<>(subscribeOn, mainScheduler).subscribe(new ListResultCallback(paperLocalExportManager$4), new ExportErrorCallback(paperLocalExportManager$4, list2));
   }
}
