/*
 * Runs the chat upload of an export. It hands a SaveFileSuccessTask to ThreadManager, builds the
 * upload record from the handler's provider, reports start statistics, and registers the asset and
 * an upload-state observer. It then either uploads the pictures in one batch or takes the
 * empty-export path. The chat handler is cast to ScanChatUploadWrapper on each use, so it must be
 * that type.
 */
package com.alrivik.feature.study.edit.export;

import android.util.Pair;

import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;
import com.alrivik.feature.study.chat.ChatTaskListener;
import com.alrivik.feature.study.chat.ScanChatUploadWrapper;
import com.alrivik.feature.study.shareexport.ShareExportRequestConfig;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

public final class ExportPicturesTask implements Runnable {
   public final ChatCyleRioExportHandler$1 arg$1;

   public ExportPicturesTask(ChatCyleRioExportHandler$1 chatCyleRioExportHandler$1) {
      this.arg$1 = chatCyleRioExportHandler$1;
   }

   @Override // java.lang.Runnable
   public final void run() {
      ThreadManager.execute(new SaveFileSuccessTask(this.arg$1));
      ChatExportHandler chatExportHandler = this.arg$1.this$0;
      AssetIncreaseTaskRecord b = chatExportHandler.mHandlerConfig.getProvider().getUploadRecord();
      ArrayList arrayList = new ArrayList();
      // Result paths go to the reporter only when there is at least one; a record without pictures
      // leaves the reporter's paths untouched.
      if (b.getPicList() != null && !b.getPicList().isEmpty()) {
         for (AssetsPictureRecord assetsPictureRecord : b.getPicList()) {
            arrayList.add(assetsPictureRecord.getResultPath());
         }
      }
      if (!arrayList.isEmpty()) {
         ((ScanChatUploadWrapper) ChatExportHandler.getChatHandler(chatExportHandler)).getReporter().setImagePaths((String[]) arrayList.toArray(new String[0]));
      }
      ((ScanChatUploadWrapper) ChatExportHandler.getChatHandler(chatExportHandler)).getReporter().statExportStart();
      ((ScanChatUploadWrapper) ChatExportHandler.getChatHandler(chatExportHandler)).getReporter().statUploadStart();
      chatExportHandler.addAssetIfNeeded(b, null, false);
      // observeForever has no lifecycle owner, so the AssetUploadObserver stays registered until
      // it is removed.
      chatExportHandler.mViewModel.getUploadState().observeForever(new AssetUploadObserver(this.arg$1));
      List<AssetsPictureRecord> picList = b.getPicList();
      if (picList != null && picList.size() > 0) {
         ArrayList arrayList2 = new ArrayList();
         for (AssetsPictureRecord assetsPictureRecord2 : picList) {
            // Each upload item pairs a picture's result url with its result path, in the record's
            // picture order.
            Object pair = new Pair(assetsPictureRecord2.getResultUrl(), assetsPictureRecord2.getResultPath());
            arrayList2.add(pair);
         }
         ChatTaskListener chatHandler = ChatExportHandler.getChatHandler(chatExportHandler);
         ExportListCallback callback = new ExportListCallback(this.arg$1);
         ((ScanChatUploadWrapper) chatHandler).uploadBatch(arrayList2, callback);
         return;
      }
      // Reached when the record has no pictures, after the start statistics and the asset step
      // have already run.
      chatExportHandler.handleEmptyExport();
   }
}
