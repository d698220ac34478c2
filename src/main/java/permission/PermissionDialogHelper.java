package permission;

import android.content.Context;

import com.alrivik.services.permission.PermissionPageUtils;

/**
 * Taken after the user agreed in the widget permission guide: show() opens the system page where
 * the app's permissions (such as the MIUI desktop-shortcut one) are granted.
 */
public class PermissionDialogHelper {

    private final Context context;

    public PermissionDialogHelper(Context context) {
        this.context = context;
    }

    public void show() {
        PermissionPageUtils.jumpToPermissionPage(context, null);
    }
}
