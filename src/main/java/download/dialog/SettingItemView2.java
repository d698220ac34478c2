/*
 * Fills the content row of a SelectItemDialog subclass with a bold title and, when a subtitle is
 * given, a subtitle line with a small question-mark icon. The orientation argument sets the row's
 * layout direction and also the subtitle's size, padding and theme color, so the same call yields
 * either a stacked or a side-by-side header.
 */
package download.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.sysinfo.DimenUtil;

import com.alrivik.feature.setting.view.widget.SelectItemDialog;
import com.alrivik.feature.setting.view.widget.SelectItemView;
import com.alrivik.ui.resource.ResourceUtil;

public class SettingItemView2 extends SelectItemDialog {
    public <T extends SelectItemView> SettingItemView2(Context context, boolean showSelectImage, @NonNull Class<T> cls) {
        super(context, showSelectImage, cls);
    }

    public void buildContent(String title, String subTitle, int orientation, View.OnClickListener onClickListener){
        if(this.contentRow == null){
            return;
        }
        // Clearing first lets buildContent be called again without stacking duplicate headers.
        this.contentRow.removeAllViews();
        this.contentRow.setOrientation(orientation);


        // 添加标题
        TextView titleView = new TextView(mContext);
        titleView.setText(title);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is the already converted pixel value
        // of 20 dp.
        titleView.setTextSize(0, ResourceUtil.convertDipToPixels(20.0f));
        titleView.getPaint().setFakeBoldText(true);
        titleView.setPadding(DimenUtil.dpToPxInt(30.0f), DimenUtil.dpToPxInt(30.0f), 0, 0);
        // Registering the view lets the dialog recolor it with the named color when the theme
        // changes.
        addThemeChangeableWidget(titleView, "default_maintext_gray");

        this.contentRow.addView(titleView);


        // 添加子标题
        if (!TextUtils.isEmpty(subTitle)) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            TextView subtitileView = new TextView(getContext());
            subtitileView.setText(subTitle);

            ImageView questionMarkIcon = new ImageView(getContext());
            questionMarkIcon.setImageDrawable(ResourceUtil.getDrawable("setting_sgs_subtitle_icon.png"));
            // The icon is fixed at 16 by 16 dp with a 4 dp gap after the subtitle text.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimenUtil.dpToPxInt(16f), DimenUtil.dpToPxInt(16f));
            params.leftMargin = DimenUtil.dpToPxInt(4f);

            // Any orientation other than horizontal is styled as vertical.
            if(orientation != LinearLayout.HORIZONTAL) {
                // 垂直布局
                subtitileView.setTextSize(0, ResourceUtil.convertDipToPixels(14.0f));
                addThemeChangeableWidget(subtitileView, "Text_Black");

                linearLayout.setPadding(DimenUtil.dpToPxInt(30f), DimenUtil.dpToPxInt(10f), 0, DimenUtil.dpToPxInt(15f));
                // The icon tint is read once here, unlike the text color, which is registered for
                // theme changes.
                questionMarkIcon.setColorFilter(ResourceUtil.getColor("Text_Black", 1.0f));

            } else {
                // 水平布局
                subtitileView.setTextSize(0, ResourceUtil.convertDipToPixels(12f));
                addThemeChangeableWidget(subtitileView, "default_commentstext_gray");

                linearLayout.setPadding(DimenUtil.dpToPxInt(10f), DimenUtil.dpToPxInt(30f), 0, 0);
                questionMarkIcon.setColorFilter(ResourceUtil.getColor("default_commentstext_gray", 1.0f));
            }


            linearLayout.setGravity(Gravity.CENTER_VERTICAL);

            linearLayout.addView(subtitileView);
            linearLayout.addView(questionMarkIcon, params);

            // The listener is set on the whole subtitle row, so taps on either the text or the
            // icon reach it.
            if (onClickListener != null) {
                linearLayout.setOnClickListener(onClickListener);
            }

            this.contentRow.addView(linearLayout);
        }
    }
}
