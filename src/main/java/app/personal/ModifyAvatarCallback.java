/*
 * ValueCallback that ignores the value it receives and only reports a modify-avatar state event
 * through the window's companion.
 */
package app.personal;

import android.webkit.ValueCallback;

import com.alrivik.feature.personal.mianpage.view.PersonalIMPageWindow;

public final class ModifyAvatarCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object obj) {
        PersonalIMPageWindow.Companion.reportStats("modify", "avatar_state", "modify_avatar_state");
    }
}
