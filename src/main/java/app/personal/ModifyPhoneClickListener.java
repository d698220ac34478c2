/*
 * Click handler for the phone entry. It first tracks a phone-list stat event, whose parameters are
 * built from the presenter's stat params or from null when there is no presenter. It then asks the
 * presenter to bind a phone third-party account, and skips that step when there is no presenter.
 */
package app.personal;

import android.view.View;

import com.uc.base.account.service.account.login.ThirdParyBean;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.personal.mianpage.AccountSafeStats;
import com.alrivik.feature.personal.mianpage.PersonalPageContract;
import com.alrivik.feature.personal.mianpage.view.PersonalIMPageWindow;

public final class ModifyPhoneClickListener implements View.OnClickListener {

    public ModifyPhoneClickListener(PersonalIMPageWindow personalIMPageWindow) {
        this.window = personalIMPageWindow;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PersonalPageContract statContract = this.window.getPresenter();
        StatAgent.trackEvent(AccountSafeStats.phoneListStat, AccountSafeStats.buildStatParams(statContract != null ? statContract.getStatParams() : null));
        PersonalPageContract personalPageContract = this.window.getPresenter();
        if (personalPageContract != null) {
            personalPageContract.bindThirdParty(ThirdParyBean.PHONE);
        }
    }

    public final PersonalIMPageWindow window;
}
