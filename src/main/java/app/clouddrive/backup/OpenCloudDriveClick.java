/*
 * On click, opens a fixed cloud drive deeplink URL through the DeeplinkRegistrar singleton, cast
 * to its concrete type before the call.
 */
package app.clouddrive.backup;

import android.view.View;

import app.adrequest.DeeplinkRegistrar;

public final class OpenCloudDriveClick implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).openUrl("http://www.cloudapp.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=%7B%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%2C%22params%22%3A%7B%22tab%22%3A%22transfer%22%2C%22subTab%22%3A%22upload%22%2C%22pageType%22%3A%22single_transport%22%7D%7D");
    }
}
