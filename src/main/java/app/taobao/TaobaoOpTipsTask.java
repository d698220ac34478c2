/*
 * Reads the op-tips CMS configuration on whichever thread runs this task. It then posts the result
 * with the stored callback to ThreadManager queue 2, where TaobaoOpTipsHelper.setCmsData receives
 * both.
 */
package app.taobao;

import android.webkit.ValueCallback;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.feature.operations.taobao.TaobaoNuTaskCmsData;
import com.ucweb.common.util.thread.ThreadManager;

public final class TaobaoOpTipsTask implements Runnable {
   public final ValueCallback callback;

   public TaobaoOpTipsTask(ValueCallback callback){
       this.callback=callback;
   }

   @Override
   public final void run() {
      final CMSMultiData multiDataConfig=CMSService.getInstance().getMultiDataConfig("cms_videoplayer_op_tips", TaobaoNuTaskCmsData.class);
      // Copied into final locals so the inner Runnable can capture them.
      final ValueCallback callback=this.callback;
      ThreadManager.post(2,new Runnable() {
         @Override
         public final void run() {
            TaobaoOpTipsHelper.INSTANCE.setCmsData(multiDataConfig, callback);
         }
      });
   }
}
