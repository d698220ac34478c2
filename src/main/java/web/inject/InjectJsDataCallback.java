/*
 * Receives the list loaded by the dispatch task and stores it in the owning manager through the
 * package-level static setter, replacing any earlier list.
 */
package web.inject;

import app.cms.convert.ResultCallback;

import com.alrivik.feature.webwindow.injection.cms.FentaDorJSCMSData;

import java.util.List;

class InjectJsDataCallback implements ResultCallback<FentaDorJSCMSData> {
   final FentaDorJsManager owner;

   InjectJsDataCallback(FentaDorJsManager fentaDorJsManager) {
      this.owner = fentaDorJsManager;
   }

   @Override
   public void onResult(List<FentaDorJSCMSData> list) {
      FentaDorJsManager.updateInjectData(this.owner, list);
   }
}
