/*
 * Builds a horizontal tag view: a background with four 8dp rounded corners holds a 16dp icon from
 * a drawable resource and bold 12dp dark text, all centred vertically. The container's own 8dp
 * right margin spaces it from the next tag. Its LayoutParams are LinearLayout params, so the
 * container's vertical gravity applies inside a LinearLayout parent.
 */
package app.media2;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.util.DimenUtil;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * 创建标签
 */
public class TagViewFactory {
    public static LinearLayout createTagView(int resId, String text, Context context) {
        // 标签底部容器
        LinearLayout tagLineaLayout = new LinearLayout(context);
        tagLineaLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The same 8dp value is passed for all four corner radii.
        int soild = DimenUtil.dpToPx(8.0f);
        tagLineaLayout.setBackgroundDrawable(ResourceUtil.getRoundedRectDrawable(soild, soild, soild, soild, -460551));
        LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(ViewGroup
                .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tagParams.rightMargin = DimenUtil.dpToPx(8.0f);
        tagParams.gravity = Gravity.CENTER_VERTICAL;
        tagLineaLayout.setLayoutParams(tagParams);
        // icon
        ImageView iconImageView = new ImageView(context);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                DimenUtil.dpToPx(16.0f), DimenUtil.dpToPx(16.0f));
        iconParams.leftMargin = DimenUtil.dpToPx(8.0f);
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        iconImageView.setLayoutParams(iconParams);
        // getDrawable throws Resources.NotFoundException for an id that does not exist.
        iconImageView.setImageDrawable(context.getResources().getDrawable(resId));
        tagLineaLayout.addView(iconImageView);
        // 标签文字
        TextView borderView = new TextView(context);
        LinearLayout.LayoutParams borderParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        borderParams.rightMargin = DimenUtil.dpToPx(8.0f);
        // The 2dp left margin places the text right after the icon. The 6dp top and bottom margins
        // set the tag's height around the text.
        borderParams.leftMargin = DimenUtil.dpToPx(2.0f);
        borderParams.topMargin = DimenUtil.dpToPx(6.0f);
        borderParams.bottomMargin = DimenUtil.dpToPx(6.0f);
        borderParams.gravity = Gravity.CENTER_VERTICAL;
        borderView.setLayoutParams(borderParams);
        borderView.setText(text);
        borderView.setTextColor(Color.parseColor("#231A40"));
        // The size is given in dp, so it does not follow the user's font scale as sp would.
        borderView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // Fake bold draws thicker strokes with the current typeface instead of needing a bold
        // font.
        borderView.getPaint().setFakeBoldText(true);
        tagLineaLayout.addView(borderView);
        return tagLineaLayout;
    }
}
