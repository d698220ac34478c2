/*
 * Builds a modal dialog whose body text, image, first button label and dialog type are all chosen
 * from the Type passed to the constructor. The constructor adds rows in display order: title,
 * text, image, then the yes/no buttons, and finally calls setDialogType. Caller-supplied content
 * replaces the built-in text, except for clearDefaultBrowser, where it is placed above the
 * built-in text. The text view is kept so that onThemeChange can recolor it later.
 */
package com.alrivik.feature.defaultbrowser.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.auto.theme.ATTextView;

import app.sysinfo.DimenUtil;
import app.glide.GlideApp;

/**
 *  默认浏览器设置dialog
 */
public class DefaultBrowserDialog extends BaseProDialog {

    /**
     * Drives every switch in the constructor; direct has no case of its own and falls into the
     * default branches: empty built-in text, the second remote image, an empty first button label
     * and dialog type 5.
     */
    public enum Type {
        isDefaultBrowser,   //是否为默认浏览器
        setDefaultBrowserBySetting, //引导设置默认浏览器(通过设置)
        setDefaultBrowserByLink,    //引导设置默认浏览器(点开链接)
        clearDefaultBrowser,//引导清理默认浏览器
        direct,//直接点击默认浏览器设置按钮
    }

    /**
     * Set in the constructor before any theme callback can use it, so onThemeChange can rely on it
     * being non-null.
     */
    private ATTextView tipsView;

    public DefaultBrowserDialog(Context context, Type type, String title, String content) {
        super(context);
        // TextUtils.isEmpty treats null like "", so a null or blank title both fall back to the
        // string resource.
        if (TextUtils.isEmpty(title)) {
            title = ResourceUtil.getString(R.string.default_browser_setting_title);
        }
        ProDialog4 rowTitle = addNewRow();
        rowTitle.addTitle(title);
        View contentView = getLayoutInflater().inflate(R.layout.common_dialog, null);
        tipsView = contentView.findViewById(R.id.bm_tv_tips);
        // The 20dp bottom padding separates the text from the image row that is added next.
        tipsView.setPadding(0, 0, 0, DimenUtil.dpToPxI(20.0F));
        addNewRow().addView(contentView);
        //初始化内容
        CharSequence rowText;
        // For the clear case both texts are shown. For example, content "A" produces "A", a blank
        // line, then the built-in text. The concatenation yields a plain String, which is harmless
        // here because the built-in clear text carries no bold spans.
        if (type == Type.clearDefaultBrowser) {
            rowText = getContentText(type);
            if (!TextUtils.isEmpty(content)) {
                rowText = content + "\n\n" + rowText;
            }
        } else {
            // For every other type, non-empty content fully replaces the built-in text, so the
            // bold highlighting from getContentText appears only when content is empty.
            rowText =  TextUtils.isEmpty(content) ? getContentText(type) : content;
        }
        tipsView.setText(rowText);
        tipsView.setVisibility(View.VISIBLE);

        View imageView = null;
        Context context2 = getContext();
        // isDefaultBrowser and clearDefaultBrowser share one local drawable. The link type and all
        // remaining types load a remote animated image through Glide, which shows the given local
        // drawable if the load fails.
        switch (type) {
            case isDefaultBrowser://是默认浏览器
            case clearDefaultBrowser:
                imageView = new ImageView(context2);
                ((ImageView) imageView).setImageResource(R.drawable.bg_clear_default_browser);
                break;
            case setDefaultBrowserByLink:
                imageView = new ImageView(context2);
                GlideApp.with(context2).load("https://image.bririlin.cn/s/uae/g/88/default_+browser_+guide_2.gif")
                        .error(R.drawable.bg_set_default_browser_by_open_link)
                        .into(((ImageView) imageView));
                break;
            default:
                imageView = new ImageView(context2);
                GlideApp.with(context2).load("https://image.bririlin.cn/s/uae/g/88/default_+browser_+guide_1.gif")
                        .error(R.drawable.bg_is_default_browser)
                        .into(((ImageView) imageView));
                break;
        }
        LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Using the button margins on both sides lines the image up with the button row below it.
        imgLayoutParams.leftMargin = getButtonMarginWithDialog();
        imgLayoutParams.rightMargin = getButtonMarginWithDialog();
        addNewRow().addView(imageView, imgLayoutParams);

        //初始化按钮文案
        String buttonTextStr1 = "";
        switch (type) {
            case isDefaultBrowser://是默认浏览器
                buttonTextStr1 = ResourceUtil.getString(R.string.btn_reset_default_browser);
                break;
            case setDefaultBrowserByLink://引导设置默认浏览器(点开链接)
            case setDefaultBrowserBySetting:
                buttonTextStr1 = ResourceUtil.getString(R.string.btn_set_default_browser);
                break;
            case clearDefaultBrowser://清理默认浏览器
                buttonTextStr1 = ResourceUtil.getString(R.string.btn_clear_default_browser);
                break;
            default:
                break;
        }
        // The cancel label is a fixed literal rather than a string resource.
        String buttonTextStr2 = "取消";
        rowTitle = addNewRow();
        rowTitle.addYesNoButton(buttonTextStr1, buttonTextStr2);

        //初始化dialog类型
        int dialogType = 5;
        switch (type) {
            case isDefaultBrowser://是默认浏览器
                dialogType = 5;
                break;
            case setDefaultBrowserByLink://引导设置默认浏览器(点开链接)
            case setDefaultBrowserBySetting:
                dialogType = 6;
                break;
            case clearDefaultBrowser://清理默认浏览器
                dialogType = 1;
                break;
            default:
                dialogType = 5;
                break;
        }
        setDialogType(dialogType);
    }

    /**
     * Returns the built-in body text for a type. Only isDefaultBrowser and
     * setDefaultBrowserBySetting get bold spans; the two other named types return unstyled text,
     * and direct returns "".
     */
    private CharSequence getContentText(Type type) {
        CharSequence text = "";
        switch (type) {
            case isDefaultBrowser://是默认浏览器
                String contentTextIsDefaultBrowser = ResourceUtil.getString(R.string.is_default_browser_content);
                SpannableString spannableString = new SpannableString(contentTextIsDefaultBrowser);
                // Bolds every occurrence of a fixed name inside the resource text.
                boldMatches(contentTextIsDefaultBrowser, "夸克", spannableString);
                text = spannableString;
                break;

            case setDefaultBrowserBySetting://引导设置默认浏览器
                String contentTextSetDefaultBrowser = getContext().getString(R.string.set_default_browser_content_by_setting);
                SpannableString spannableString2 = new SpannableString(contentTextSetDefaultBrowser);
                // Bolds the quoted settings path only if the resource contains it verbatim,
                // including the quote marks; otherwise the text stays unstyled.
                boldMatches(contentTextSetDefaultBrowser, "\"设置-默认应用设置-选择浏览器-夸克\"", spannableString2);
                text = spannableString2;
                break;
            case setDefaultBrowserByLink://引导设置默认浏览器(点开链接)
                String contentTextSetDefaultBrowserByLink = ResourceUtil.getString(R.string.set_default_browser_content_by_open_link);
                SpannableString spannableString3 = new SpannableString(contentTextSetDefaultBrowserByLink);
                text = spannableString3;
                break;
            case clearDefaultBrowser://清理默认浏览器
                String contentText = ResourceUtil.getString(R.string.clear_default_browser_content);
                SpannableString spannableString4 = new SpannableString(contentText);
                text = spannableString4;
                break;
            default:
                text = "";
                break;
        }
        return text;
    }

    /**
     * 加粗相应文本
     */
    private void boldMatches(String text, String subText, SpannableString spannableString) {
        int start = 0;
        int end = 0;
        int index = 0;
        // The loop ends only when indexOf reports no further match; end advances past each match
        // so the same occurrence is not found again.
        while (index != -1) {
            index = text.indexOf(subText, end);
            if (index != - 1) {
                start = index;
                end = start + subText.length();
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    @Override
    public void onThemeChange() {
        // Runs the base theme handling first, then reapplies the gray text color, which the base
        // class does not set for this custom view.
        super.onThemeChange();
        tipsView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
    }

}
