/*
 * Builds an HTTP authentication form in its constructor, adding rows in call order: a bold title,
 * a message naming the host, a user name field, a password field and a yes/no button row. The two
 * fields are created with ProDialog4's userNameInputId and passwordInputId.
 */
package com.alrivik.ui.prodialog;

import android.content.Context;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout.LayoutParams;

import com.bririlin.browser.R;
import com.uc.webview.export.HttpAuthHandler;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.auto.theme.ATTextView;

/**
 * HTTP验证弹窗，提供用户名和密码输入框。
 */
public class HttpAuthDialog extends BaseProDialog {

    // 请求验证的地址，显示在提示信息里
    private String host;

    public HttpAuthDialog(Context context, final HttpAuthHandler httpAuthHandler, String host, String realm) {
        super(context);
        this.host = host;
        // The float dimensions are truncated by the int cast, so 15.75 becomes 15.
        int topPadding = ( int ) ResourceUtil.getDimension(R.dimen.common_dialog_margin_top);
        int leftPadding = ( int ) ResourceUtil.getDimension(R.dimen.common_dialog_margin_left);
        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(leftPadding, 0, leftPadding, 0);

        String title = ResourceUtil.getString(R.string.net_jalvovia_auth_title);
        ATTextView authTitle = new ATTextView(getContext());
        authTitle.setText(title);
        TextPaint tp = authTitle.getPaint();
        tp.setFakeBoldText(true);
        // The size is applied in pixel units, so the dimension value is not scaled again.
        authTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimension(R.dimen.common_dialog_text_size));
        authTitle.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        authTitle.setPadding(0, topPadding, 0, 0);
        addNewRow().addView(authTitle, lp);

        // 提示里有登录网站的地址
        LayoutParams lpTips = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpTips.setMargins(leftPadding, 0, leftPadding, 0);
        // This is plain concatenation, so a null host shows as the text null before the tip.
        addNewRow().addMessage(this.host + ResourceUtil.getString(R.string.auth_request_tips),
                lpTips);

        // 输入用户名
        addNewRow().addEditText(ProDialog4.userNameInputId,
                ResourceUtil.getString(R.string.net_jalvovia_auth_user),
                true);
        // Only the password field gets these full-width params with a bottom margin, which
        // separates it from the button row added next.
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int leftAndRight = ( int ) ResourceUtil.getDimension(R.dimen.common_dialog_margin_left);
        int botMargin = ( int ) ResourceUtil.getDimension(R.dimen.common_dialog_margin_bottom);
        params.setMargins(leftAndRight, 0, leftAndRight, botMargin);
        params.gravity = Gravity.CENTER_VERTICAL;
        // 输入密码
        addNewRow().addEditText(ProDialog4.passwordInputId,
                ResourceUtil.getString(R.string.net_jalvovia_auth_pswd),
                true, params);
        addNewRow().addYesNoButton();
    }
}
