package savetask;

import android.view.View;

import com.alrivik.feature.clouddrive.dialog.ZenvaDexDialog;
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;

import java.util.HashMap;

/**
 * The VIP header of a save dialog (shown with an upgrade action): closes the dialog and opens the
 * purchase panel for the saved resource, with the header's stat params.
 */
public final class VipHeaderClickListener implements View.OnClickListener {
    private final ZenvaDexDialog dialog;
    private final String url;
    private final String mode;
    private final String videoPageUrl;
    private final HashMap<String, String> params;

    public VipHeaderClickListener(ZenvaDexDialog dialog, String url, String mode, String videoPageUrl,
                                  HashMap<String, String> params) {
        this.dialog = dialog;
        this.url = url;
        this.mode = mode;
        this.videoPageUrl = videoPageUrl;
        this.params = params;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        SaveToPurchasePanelManager.showPurchasePanelWithParams(v.getContext(), url,
                SaveToPurchasePanelManager.buildPageType("OFFLINE", mode),
                SaveToPurchasePanelManager.toStatSource(mode, videoPageUrl), true, params, null);
    }
}
