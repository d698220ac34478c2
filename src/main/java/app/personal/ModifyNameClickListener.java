/*
 * Click handler for the name entry. It asks the window's presenter to load account info, passing
 * the window's nickname-bubble flag and a callback that reports the result event. It then reports
 * the click event, which happens even when there is no presenter.
 */
package app.personal;

import android.view.View;

import com.alrivik.feature.personal.mianpage.PersonalPageContract;
import com.alrivik.feature.personal.mianpage.view.PersonalIMPageWindow;

public final class ModifyNameClickListener implements View.OnClickListener {

    public ModifyNameClickListener(PersonalIMPageWindow personalIMPageWindow) {
        this.window = personalIMPageWindow;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PersonalIMPageWindow personalIMPageWindow = this.window;
        PersonalPageContract personalPageContract = personalIMPageWindow.getPresenter();
        if (personalPageContract != null) {
            personalPageContract.loadAccountInfo(personalIMPageWindow.getMHadShowNicknameBubble(), new ModifyNameCallback());
        }
        PersonalIMPageWindow.Companion.reportStats("group", "modify_name", "group_modify_name");
    }

    public final PersonalIMPageWindow window;
}
