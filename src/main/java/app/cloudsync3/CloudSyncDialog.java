/*
 * Builds a prompt that shows an image with a cancel button and an open button, each wired to a
 * listener that holds this dialog so it can dismiss it. The constructor inflates the layout, sizes
 * the image to the screen, and stacks the content and a bottom spacer as two rows of the base
 * dialog. Text colors and rounded button backgrounds are set in onThemeChange, not in the
 * constructor. show records an impression each time the dialog appears.
 */
package app.cloudsync3;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.history2.HistoryStats;
import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;

public class CloudSyncDialog extends BaseProDialog {
    private View contentView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView cancelView;
    private TextView openView;
    private ImageView iconView;


    public CloudSyncDialog(Context context, Drawable image) {
        super(context);

        contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_bookmark_history_cloud_dalvetec, null);
                                                                                                                                                                                                                      contentView.findViewById(R.id.cloud_layout).setVisibility(View.VISIBLE);
        titleView = (TextView) contentView.findViewById(R.id.title_textView);
        subtitleView = (TextView) contentView.findViewById(R.id.sub_title_textView);
        cancelView = (TextView) contentView.findViewById(R.id.cancel_textView);
        openView = (TextView) contentView.findViewById(R.id.open_textView);
        iconView = (ImageView) contentView.findViewById(R.id.icon_imageView);

        ConstraintLayout.LayoutParams iconLayoutParams = (ConstraintLayout.LayoutParams) iconView.getLayoutParams();
        // The image width is the device width minus 60dp; assuming dpToPx(60) returns 180 on a
        // 1080px screen, width is 1080 - 180 = 900px.
        int width = ScreenMetrics.INSTANCE.getDeviceWidth() - DimenUtil.dpToPx(60.0f);
        // keeps the icon's aspect ratio
        iconLayoutParams.height = (int) (width * 0.6293929712460063);
        iconLayoutParams.width = width;
        iconView.setLayoutParams(iconLayoutParams);

        iconView.setImageDrawable(image);

        // cancelView gets the cancel listener and openView gets the confirm listener.
        cancelView.setOnClickListener(new CloudSyncCancelListener(this));
        openView.setOnClickListener(new CloudSyncConfirmListener(this));

        ProDialog4 row = addNewRow();
        row.addView(contentView);

        row = addNewRow();
        // The second row is a blank spacer, full width (-1 is MATCH_PARENT) and 20dp tall, leaving
        // space below the content.
        row.addView(new View(getContext()), new LinearLayout.LayoutParams(-1, DimenUtil.dpToPx(20.0f)));

    }


    /**
     * Returning false stops taps outside the dialog from closing it, so the buttons are what
     * dismiss it.
     */
    @Override
    protected boolean canceledOnTouchOutside() {
        return false;
    }


    @Override
    public void onThemeChange() {
        super.onThemeChange();

        titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        subtitleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        cancelView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        openView.setTextColor(ResourceUtil.getColor("default_button_purpleblue"));

        // Each button gets its own GradientDrawable with 12dp corners, filled with that button's
        // theme color.
        GradientDrawable drawableOne = new GradientDrawable();
        drawableOne.setCornerRadius(DimenUtil.dpToPx(12.0f));
        drawableOne.setColor(ResourceUtil.getColor("default_button_gray"));
        cancelView.setBackground(drawableOne);

        GradientDrawable drawableTwo = new GradientDrawable();
        drawableTwo.setCornerRadius(DimenUtil.dpToPx(12.0f));
        drawableTwo.setColor(ResourceUtil.getColor("default_light_blue"));
        openView.setBackground(drawableTwo);

        GradientDrawable drawableThree = new GradientDrawable();
        drawableThree.setCornerRadius(DimenUtil.dpToPx(12.0f));
        drawableThree.setColor(ResourceUtil.getColor("default_button_gray"));
    }

    @Override
    public void show() {
        // The impression is reported after super.show on every call, so repeated shows are counted
        // each time.
        super.show();
        HistoryStats.reportSettingDialogShow();
    }
}
