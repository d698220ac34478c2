/*
 * Builds a modal prompt asking the user to turn on cloud sync, showing how many bookmarks would be
 * synced. The constructor inflates the layout, colors the count inside the subtitle, and wires the
 * two buttons, each of which dismisses the dialog before forwarding to the optional callback.
 * Theme colors and rounded backgrounds are applied separately in onThemeChange, and every show
 * reports a display statistic.
 */
package cloudsync.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.sysinfo.DimenUtil;

public class CloudSyncDialog extends BaseProDialog {

    private View view;
    private FrameLayout iconLayout;
    private TextView titleView;
    private TextView subTitleView;
    private TextView syncTitleView;
    private TextView syncSubTitleView;
    private TextView cancelView;
    private TextView openView;
    private ImageView iconView;
    private CloudSyncCallback callback;

    /**
     * Receives the user's choice: cancel for the cancel button and onOpen for the open button,
     * each called after the dialog has already been dismissed.
     */
    public interface CloudSyncCallback {
        void onOpen();
        void cancel();
    }

    public CloudSyncDialog(Context context, int bookmarkCount) {
        super(context);
        // The count is turned into text here because its character length decides where the
        // highlighted span ends below.
        String totalCount = bookmarkCount + "";
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_cloud_dalvetec, null);
        view.findViewById(R.id.cloud_layout).setVisibility(View.VISIBLE);
        iconLayout = view.findViewById(R.id.icon_layout);
        titleView = view.findViewById(R.id.title_textView);
        subTitleView = view.findViewById(R.id.sub_title_textView);

        // The spans below assume the formatted text places the count at character index 8.
        // Characters 0 to 7 are black, the count plus one following character is blue, and the
        // rest is black again. For 42 bookmarks the blue span covers indices 8 to 10.
        String content = String.format(ResourceUtil.getString(R.string.text_open_cloud_dalvetec_sub_title), totalCount);
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        ForegroundColorSpan blue = new ForegroundColorSpan(ResourceUtil.getColor("button_blue"));
        builder.setSpan(new ForegroundColorSpan(ResourceUtil.getColor("black_constant")), 0, 8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(blue, 8, 8 + totalCount.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(ResourceUtil.getColor("black_constant")), 8 + totalCount.length() + 1, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        subTitleView.setText(builder);

        syncTitleView = view.findViewById(R.id.sync_title_textView);
        syncSubTitleView = view.findViewById(R.id.sync_sub_title_textView);
        cancelView =  view.findViewById(R.id.cancel_textView);
        openView =  view.findViewById(R.id.open_textView);
        iconView = view.findViewById(R.id.icon_imageView);
        // Dismissal comes first, so a null callback still closes the dialog.
        cancelView.setOnClickListener(v -> {
            CloudSyncDialog.this.dismiss();
            if (callback != null) {
                callback.cancel();
            }
        });
        openView.setOnClickListener(v -> {
            CloudSyncDialog.this.dismiss();
            if (callback != null) {
                callback.onOpen();
            }
        });
        // The inflated content goes in one row, and an empty full-width view 20dp tall goes in a
        // second row below it as bottom spacing.
        addNewRow().addView(view);
        addNewRow().addView(new View(getContext()), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(20.0f)));
    }

    public void setCallback(CloudSyncCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        subTitleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        syncTitleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        syncSubTitleView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        cancelView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        openView.setTextColor(ResourceUtil.getColor("default_button_purpleblue"));

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(DimenUtil.dpToPx(12.0f));
        gradientDrawable.setColor(ResourceUtil.getColor("default_button_gray"));
        cancelView.setBackground(gradientDrawable);

        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setCornerRadius(DimenUtil.dpToPx(12.0f));
        gradientDrawable2.setColor(ResourceUtil.getColor("default_light_blue"));
        openView.setBackground(gradientDrawable2);

        // The icon is fetched again by name on each theme change rather than kept from the
        // constructor.
        Drawable drawable = ResourceUtil.getDrawable("navi_cloud_dalvetec.svg");
        iconView.setImageDrawable(drawable);

        GradientDrawable iconDrawable = new GradientDrawable();
        iconDrawable.setCornerRadius(DimenUtil.dpToPx(12.0f));
        iconDrawable.setColor(ResourceUtil.getColor("default_button_gray"));
        iconLayout.setBackground(iconDrawable);
    }

    @Override
    public void show() {
        super.show();
        int loginState = account.AccountState.loginState;
        HashMap<String, String> params = new HashMap<>();
        StatAgent.onEvent(19999, StatEvent.create("", "logingrant_display", SpmUtils.buildSpm("0", "0", "0"), "cloudassets"), params);
    }

}
