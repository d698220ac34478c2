/*
 * Handles the answer of the credit balance check that GenerateCallBack starts once concurrency is
 * available. Each outcome first cancels the pending loading toast and dismisses any toast on
 * screen. A failed request shows a request-failed toast. A true result hands the stored parameter
 * map to the caller's callback. A false result sends handleAction code 8 to the widget and pushes
 * the insufficient-points window 250 ms later.
 */
package com.talvovex.wellevex.tab.video;

import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.bririlin.kmp_ai_studio.credit.ASCreditResultData;
import com.bririlin.kmp_ai_studio.home.net.RequestCallBack;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Map;

class CreditCheckCallBack implements RequestCallBack {
   /**
    * The GenerateCallBack that started this check; it supplies the widget, the caller's callback
    * and the map built by buildGenerateParams.
    */
   final WelleVexVideoTabWidget.GenerateCallBack outer;

   CreditCheckCallBack(WelleVexVideoTabWidget.GenerateCallBack generateCallBack) {
      this.outer = generateCallBack;
   }

   @Override // com.bririlin.kmp_ai_studio.home.net.RequestCallBack
   public void onFailure(int i, @Nullable String str) {
      ThreadManager.removeRunnable(WelleVexVideoTabWidget.getLoadingRunnable(this.outer.widget));
      ToastManager.getInstance().dismiss();
      ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.ai_studio_request_fail), 0);
   }

   @Override // com.bririlin.kmp_ai_studio.home.net.RequestCallBack
   public void onSuccess(Object obj) {
      ASCreditResultData res = (ASCreditResultData) obj;
      WelleVexVideoTabWidget.GenerateCallBack outer = this.outer;
      ThreadManager.removeRunnable(WelleVexVideoTabWidget.getLoadingRunnable(outer.widget));
      ToastManager.getInstance().dismiss();
      // A null data object or a null result ends the flow quietly: the loading toast is already
      // cleared and nothing is sent.
      if (res == null || res.getResult() == null) {
         return;
      }
      if (res.getResult()) {
         ValueCallback<Map<String, Object>> valueCallback = outer.callback;
         if (valueCallback != null) {
            valueCallback.onReceiveValue(outer.map);
         }
      } else {
         outer.widget.handleAction(8, null, null);
         ThreadManager.postDelayed(2, new ShowCreditWindowRunnable(this), 250);
      }
   }
}
