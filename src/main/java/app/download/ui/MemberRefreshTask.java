/*
 * When run, asks the MemberModel singleton for member info, passing false and a null second
 * argument.
 */
package app.download.ui;

import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.downloadpage.normaldownload.view.DownloadPageSpeedHeaderView;

public final class MemberRefreshTask   implements Runnable  {

    public MemberRefreshTask () {
    }

    @Override
    public final void run() {
        int i = DownloadPageSpeedHeaderView.sInitFlag;
        MemberModel.getInstance().requestMemberInfo(false, null);
    }
}
