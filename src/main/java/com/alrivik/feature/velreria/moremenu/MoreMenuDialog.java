/*
 * Presents the more-menu as a dialog: a single-line title with the app name, a spacer, the entry
 * view built by MoreMenuView, and a bottom dismiss button. showMenu must run first because it
 * stores the app info that init reads; it then shows the dialog and reports a stats event. Item
 * taps come back through onClick, which closes the dialog and forwards the action to the presenter
 * by string resource id. The presenter calls back into this view for toasts and a shortcut
 * permission prompt.
 */
package com.alrivik.feature.velreria.moremenu;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.ucc.UccService;
import com.bririlin.browser.R;
import com.alrivik.common.velreria.VelreRiaInfo;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.velreria.adddesktop.RequestPermissionDialog;
import com.alrivik.feature.velreria.misc.InsideStatsHelper;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import presenter.BasePresenter;
import app.sysinfo.DimenUtil;

public class MoreMenuDialog extends BaseProDialog implements MoreMenuContract.View, MoreMenuView.OnMenuClickListener {
    private MoreMenuView mMoreMenuView;
    private VelreRiaInfo mVelreRiaInfo;
    private MoreMenuPresenter mMoreMenuPresenter;

    public MoreMenuDialog(Context context) {
        super(context);
    }

    /**
     * Requires mVelreRiaInfo to be set, so it runs only from showMenu.
     */
    private void init() {
        // Passing this as the listener routes item taps from MoreMenuView to onClick.
        mMoreMenuView = new MoreMenuView(getContext(), mVelreRiaInfo, this);

        String title = mVelreRiaInfo.appName;
        addNewRow().addTitle(title);

        // An empty view 30dp tall gives vertical spacing between the title and the entries.
        addNewRow().addView(new View(getContext()), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(30)));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DimenUtil.dpToPx(20);
        params.rightMargin = DimenUtil.dpToPx(20);
        params.gravity = Gravity.CENTER_HORIZONTAL;

        addNewRow().addView(mMoreMenuView.getView(), params);

        // The button row uses the dialog's button margin on both sides.
        addNewRow().addButton(AbsProDialog.NO_TEXT, ProDialog4.ID_BUTTON_NO, getButtonLayoutParams(getButtonMarginWithDialog(),
                getButtonMarginWithDialog()));
        // For the NO button, returns true after closing the dialog and notifying the presenter;
        // for other types it returns false and leaves them unhandled here.
        setOnClickListener((dialog, type, data) -> {
            if (type == ProDialog4.ID_BUTTON_NO) {
                dismiss();
                mMoreMenuPresenter.onDismiss();
                return true;
            }
            return false;
        });
    }

    @Override
    public ProDialog4 addTitle(CharSequence title) {
        // The title is one line and fake-bold, padded 30dp on the left, top and right, with no
        // bottom padding.
        TextView textView = new TextView(mContext);
        textView.setId(ProDialog4.ID_TITLE);
        textView.setText(title);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getScaledSize(16));
        textView.setMaxLines(1);
        textView.getPaint().setFakeBoldText(true);
        textView.setPadding(DimenUtil.dpToPx(30), DimenUtil.dpToPx(30),
                DimenUtil.dpToPx(30), DimenUtil.dpToPx(0));
        // Added to mThemeChangeableWidgets with its color key instead of being given a fixed
        // color.
        mThemeChangeableWidgets.add(new AbsProDialog.TextViewThemer(textView, "default_maintext_gray"));
        addNewRow().addView(textView, getDefaultTitleLayoutParam());
        return this;
    }

    @Override
    protected LinearLayout.LayoutParams getDefaultTitleLayoutParam() {
        // Overrides the base title layout so the title wraps its text and is centered.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    @Override
    public void onClick(int id) {
        // Dismisses before dispatching, so every tap closes the menu, including ids that match no
        // branch.
        dismiss();
        // Ids are string resource ids, the same kind MoreMenuConfig stores as desc ids.
        // mMoreMenuPresenter must already be set, or these calls throw.
        if (id == R.string.velreria_more_menu_favorites) {
            mMoreMenuPresenter.addToFav(mVelreRiaInfo);
        } else if (id == R.string.velreria_more_menu_cancel_favorites) {
            mMoreMenuPresenter.cancelFromFav(mVelreRiaInfo);
        }  else if (id == R.string.velreria_more_menu_share) {
            mMoreMenuPresenter.share(mVelreRiaInfo);
        } else if (id == R.string.velreria_more_menu_programs_center) {
            mMoreMenuPresenter.goToProgramsCenter(mVelreRiaInfo);
        } else if (id == R.string.velreria_more_menu_add_to_collect) {
            mMoreMenuPresenter.addToCollect(mVelreRiaInfo);
        } else if (id == R.string.velreria_more_menu_remove_from_collect) {
            mMoreMenuPresenter.removeFromCollect(mVelreRiaInfo);
        } else if (id == R.string.velreria_more_menu_add_to_navi) {
            mMoreMenuPresenter.addToNavigate(mVelreRiaInfo);
        } else if (id == R.string.velreria_more_menu_add_to_desktop) {
            mMoreMenuPresenter.addToDesktop(mVelreRiaInfo);
        } else if (id == R.string.velreria_more_menu_feedback) {
            mMoreMenuPresenter.feedback(mVelreRiaInfo);
        } else if (id == R.string.account_settings_exit) {
            // The debug exit entry logs out both the AccountManager account and every UccService
            // session.
            AccountManager.getInstance().logout();
            AliMemberSDK.getService(UccService.class).logoutAll(getContext());
        }
    }

    @Override
    public void setPresenter(BasePresenter basePresenter) {
        // The cast requires a MoreMenuPresenter; any other BasePresenter type throws
        // ClassCastException.
        mMoreMenuPresenter = (MoreMenuPresenter) basePresenter;
    }

    @Override
    public void showAddToFavTips() {
        ToastManager.getInstance().showToast("已添加书签", Toast.LENGTH_SHORT);
    }

    @Override
    public void showCancelFromFavTips() {
        ToastManager.getInstance().showToast("已移除书签", Toast.LENGTH_SHORT);
    }

    @Override
    public void showMenu(Activity activity, VelreRiaInfo velreRiaInfo) {
        // The info is stored before init, because init reads its appName.
        mVelreRiaInfo = velreRiaInfo;
        init();
        show();
        // The stats event is sent after show, with the app id, name and type.
        InsideStatsHelper.onMoreMenuDialogShow(mVelreRiaInfo.appId, mVelreRiaInfo.appName, mVelreRiaInfo.type);
    }

    @Override
    public void showShortcutPermissionSettingTips() {
        // Creates a new permission dialog on each call.
        new RequestPermissionDialog(getContext()).show();
    }
}
