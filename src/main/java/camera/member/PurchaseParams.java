/*
 * Mutable holder for the settings of a purchase panel: its texts, its window and dialog behaviour,
 * and its display flags. Only visible starts true, and certificate is set to null explicitly.
 * Every other flag starts false and every other reference starts null until a caller sets it.
 */
package camera.member;

import android.content.DialogInterface;

import com.alrivik.feature.study.main.certificate.model.OptionalText;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public class PurchaseParams {
    public String title;
    public String message;
    public boolean visible = true;
    public boolean cancelable;
    public DialogInterface.OnDismissListener dismissListener;
    public AbsWindow window;
    public boolean canceledOnTouchOutside;
    public OptionalText certificate = null;
    /** Purchase page address; its "uuid" parameter is copied to uuid for the pay stats. */
    public String url;
    public String uuid;
    public boolean fullScreen;
    public boolean animated;
    public boolean reuseWindow;
    public boolean hideLoading;
    public boolean transparent;
    public boolean hideTitleBar;
    public boolean transparentStatusBar;
}
