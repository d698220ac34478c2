/*
 * Widget guide dialog whose layout depends on whether Build.BRAND equals the brand string it
 * checks. That check is made three times: for the title, for the body and for the no-button label.
 * On a matching brand, the body is a looping video in a rounded frame, and the labels use
 * guide_dialog_title and guide_dialog_no. Otherwise, the body is the how_content text, and the
 * labels use how_title and dialog_how. dismiss releases the video.
 */
package widget.guide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.cms.PelreTo;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;

import com.bririlin.browser.R;
import com.uc.apollo.media.impl.MediaPlayerClient;
import com.uc.apollo.widget.VideoView;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.uc.widget.round.RoundedFrameLayout;

@SuppressLint("ViewConstructor")
public class VivoWidgetGuideDialog extends BaseProDialog {

    /**
     * Set only on the matching-brand branch and null otherwise, which is what dismiss checks.
     */
    VideoView videoView;

    public VivoWidgetGuideDialog(@NonNull Context context) {
        super(context);

        addNewRow();
        LinearLayout contentLayout = getCurrentRow();
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        TextView titleTxt = new TextView(getContext());
        titleTxt.setText(ResourceUtil.getString(StringUtils2.isEqual("vivo", Build.BRAND)
                ? R.string.app_widget_guide_dialog_title
                : R.string.app_widget_guide_dialog_how_title));
        titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(20));
        TextPaint paint = titleTxt.getPaint();
        paint.setFakeBoldText(true);
        titleTxt.setPadding(DimenUtil.dpToPx(30.0F), DimenUtil.dpToPx(30.0F), DimenUtil.dpToPx(30.0F), 0);
        addThemeChangeableWidget(titleTxt, "default_maintext_gray");
        contentLayout.addView(titleTxt);

        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.topMargin = DimenUtil.dpToPx(30.0F);
        contentParams.leftMargin = DimenUtil.dpToPx(30.0F);
        contentParams.rightMargin = DimenUtil.dpToPx(30.0F);
        addNewRow(Gravity.CENTER_VERTICAL, contentParams);

        contentLayout = getCurrentRow();
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        if (StringUtils2.isEqual("vivo", Build.BRAND)) {
            RoundedFrameLayout roundedFrameLayout = new RoundedFrameLayout(getContext());
            roundedFrameLayout.setRadius(DimenUtil.dpToPx(12.0F));
            videoView = new VideoView(getContext());
            // The video address is what PelreTo.getString returns for the CMS key, with a fixed
            // fallback string as the second argument.
            videoView.setVideoURI(
                    Uri.parse(PelreTo.getString("cms_app_widget_vivo_video_url",
                            "https://cloud.video.taobao.com/play/u/null/p/1/e/6" +
                                    "/t/1/436053916093.mp4")));
            videoView.start();
            // On completion, the method reference calls start on the finished MediaPlayer, so the
            // video plays in a loop until dismiss clears this listener.
            videoView.setOnCompletionListener(android.media.MediaPlayer::start);
            // 设置背景色
            videoView.setBackground(ResourceUtil.createRoundRectDrawable(DimenUtil.dpToPx(0.0F),
                    DimenUtil.dpToPx(0.0F), DimenUtil.dpToPx(0.0F), DimenUtil.dpToPx(0.0F), 0xFF5B5B5B));
            // The height keeps a 300:189 width-to-height ratio on the device width minus 60dp,
            // which matches the row's two 30dp side margins. For example, 1080px width at 3x
            // density gives (1080 - 180) * 189 / 300 = 567px; multiplying before dividing avoids
            // integer truncation of 189/300 to 0.
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            (ScreenMetrics.INSTANCE.getDeviceWidth() - DimenUtil.dpToPx(60.0F)) * 189 / 300);
            roundedFrameLayout.addView(videoView, layoutParams);
            // The rounded frame wraps its content, so its height is the video's computed height
            // and the 12dp corners clip the video.
            contentLayout
                    .addView(roundedFrameLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            TextView howView = new TextView(getContext());
            howView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(14));
            howView.setText(ResourceUtil.getString(R.string.app_widget_guide_dialog_how_content));
            addThemeChangeableWidget(howView, "default_maintext_gray");
            contentLayout.addView(howView);
        }

        // The no-button label follows the same brand check as the title.
        addNewRow()
                .addYesNoButton(ResourceUtil.getString(R.string.app_widget_guide_dialog_yes),
                        ResourceUtil.getString(StringUtils2.isEqual
                                ("vivo", Build.BRAND) ? R.string.app_widget_guide_dialog_no :
                                R.string.app_widget_guide_dialog_how));
        setYesButtonDefaultStyle();
    }

    /**
     * The base dismiss runs first; video release follows, and is skipped on the text branch
     * because no video view was created.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // Cleanup runs whenever the video view exists; once the looping listener is cleared,
        // playback is stopped.
        if (videoView != null) {
            videoView.setOnCompletionListener(null);
            videoView.stopPlayback();
            // Frees the view's drawing cache once playback has stopped.
            videoView.destroyDrawingCache();
        }
    }
}
