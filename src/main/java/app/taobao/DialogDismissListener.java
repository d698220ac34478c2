/*
 * Click listener that dismisses the RedPacketDialog it was constructed with.
 */
package app.taobao;

import android.view.View;

public final class DialogDismissListener implements View.OnClickListener {
    public final RedPacketDialog dialog;

    public DialogDismissListener(RedPacketDialog dialog){
        this.dialog=dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
