package paypanel;

import android.content.DialogInterface;

/**
 * What opens the VIP purchase panel (MessageIds.SHOW_VIP_PURCHASE_PANEL, message.obj): the panel
 * page url and the listener told when the panel is dismissed.
 */
public class PayPanelParams {
    public String url;
    public DialogInterface.OnDismissListener listener;
}
