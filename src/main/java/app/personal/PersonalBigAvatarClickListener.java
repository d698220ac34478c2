package app.personal;

import android.text.TextUtils;
import android.view.View;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.personal.mianpage.view.PersonalIMPageWindow;

import account.AccountInfo;

/**
 * A tap on the big avatar opens the account's avatar picture in the picture viewer; nothing happens without one.
 */
public final class PersonalBigAvatarClickListener implements View.OnClickListener {

    public final PersonalIMPageWindow window;

    public PersonalBigAvatarClickListener(PersonalIMPageWindow personalIMPageWindow) {
        this.window = personalIMPageWindow;
    }

    @Override
    public void onClick(View view) {
        AccountInfo info = AccountManager.getInstance().getAccountInfo();
        String url = info == null ? null : info.getAvatarUrl();
        if (!TextUtils.isEmpty(url)) {
            window.openGallery(url);
        }
    }
}
