package ocrtask;

import android.content.DialogInterface;

import com.alrivik.feature.study.main.member.CameraMemberHelper;

/**
 * Told when the member purchase panel closes: runs onVip only when the user is a member by then,
 * onUnVip otherwise.
 */
public final class MemberResultCallback implements DialogInterface.OnDismissListener {
    public final Runnable onVip;
    public final Runnable onUnVip;

    public MemberResultCallback(Runnable onVip, Runnable onUnVip) {
        this.onVip = onVip;
        this.onUnVip = onUnVip;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (CameraMemberHelper.isMemberValid()) {
            onVip.run();
        } else {
            onUnVip.run();
        }
    }
}
