/*
 * Click handler for the avatar entry. It asks the window's presenter to pick an image, passing a
 * callback that reports the result event, and then reports the click event. The click event is
 * reported even when the window has no presenter.
 */
package app.personal;

import android.view.View;

import com.alrivik.feature.personal.mianpage.PersonalPageContract;
import com.alrivik.feature.personal.mianpage.view.PersonalIMPageWindow;

public final class ModifyAvatarClickListener implements View.OnClickListener {

    public ModifyAvatarClickListener(PersonalIMPageWindow personalIMPageWindow) {
        this.window = personalIMPageWindow;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PersonalPageContract personalPageContract = this.window.getPresenter();
        if (personalPageContract != null) {
            personalPageContract.pickImage(new ModifyAvatarCallback());
        }
        PersonalIMPageWindow.Companion.reportStats("group", "modify_avatar", "group_modify_avatar");
    }

    public final PersonalIMPageWindow window;
}
