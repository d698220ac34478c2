/*
 * Builds a dialog that shows an exported image, a confirm button and a row of share targets. The
 * caller sets the listener and image and supplies the share types. A click on the confirm button
 * calls onResultConfirm. A click on a share item reports its type, paired with ExportType.LOCAL,
 * through onShareSelected. The dialog dismisses itself after either kind of click.
 */
package app.quanovel.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sysinfo.DimenUtil;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 导出结果弹窗
 */
public class ExportResultDialog extends BaseProDialog {
    private FrameLayout resultButton;
    private RoundedImageView resultImage;
    private LinearLayout shareContainer;
    private TextView shareTitle;
    private LinearLayout contentContainer;
    /**
     * Collects every share item across all addShareItems calls, so each call re-attaches the click
     * listener to all items added so far.
     */
    private final List<View> shareItemViews = new ArrayList<>();

    /**
     * While this is null, onClick returns after the base handling and the dialog stays open.
     */
    private ExportResultListener listener;

    public ExportResultDialog(Context context) {
        super(context);
        View contentView = View.inflate(getContext(), R.layout.camera_photo_export_result_dialog, null);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the content fills the root
        // horizontally.
        mRoot.addView(contentView, -1, -2);

        shareContainer = (LinearLayout) contentView.findViewById(R.id.camera_share_container);
        shareTitle = (TextView) contentView.findViewById(R.id.camera_share_title);
        resultImage = (RoundedImageView) contentView.findViewById(R.id.image);
        resultImage.setCornerRadius(ResourceUtil.dpToPx(8.0f));
        contentContainer = (LinearLayout) contentView.findViewById(R.id.content_container);
        resultButton = (FrameLayout) contentView.findViewById(R.id.result_btn);
        resultButton.setOnClickListener(this);

        setRootBackgroundColor(ResourceUtil.getColor("default_frame_gray"));
        contentContainer.setBackgroundColor(ResourceUtil.getColor("default_panel_white"));
        shareTitle.setTextColor(ResourceUtil.getColor("popmenu_text_normal"));
        resultButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx((float) 10), -12892689));
    }

    /**
     * Adds one item per type, each tagged with its type so that onClick can identify it. A type
     * missing from the switch still gets a clickable view, but with no icon or text.
     */
    public void addShareItems(List<IExportManager.ExportResultType> shareTypes) {
        for (int i = 0; i < shareTypes.size(); i++) {
            IExportManager.ExportResultType exportResultType = shareTypes.get(i);
            View shareContent = LayoutInflater.from(getContext()).inflate(R.layout.camera_share_export_dialog_share_item, shareContainer, false);
            // onClick uses this tag to tell share items apart from other views.
            shareContent.setTag(exportResultType);
            ImageView iconView = (ImageView) shareContent.findViewById(R.id.share_icon);
            TextView textView = (TextView) shareContent.findViewById(R.id.share_text);
            textView.setTextColor(ResourceUtil.getColor("popmenu_text_normal"));
            switch (exportResultType) {
                case SHARE_QQ:
                    iconView.setImageResource(R.drawable.share_qq);
                    textView.setText("QQ");
                    break;
                case SHARE_WX:
                case SHARE_MINIPROGRAM:
                    iconView.setImageResource(R.drawable.share_wechat);
                    textView.setText(ResourceUtil.getString(R.string.QuanoVelResultDialog_f6645650));
                    break;
                case SHARE_DING_TALK:
                    iconView.setImageResource(R.drawable.share_dingding);
                    textView.setText(ResourceUtil.getString(R.string.QuanoVelResultDialog_2ebda718));
                    break;
                case SHARE_SMS:
                    iconView.setImageResource(R.drawable.share_sms);
                    textView.setText(ResourceUtil.getString(R.string.QuanoVelResultDialog_c7ed947f));
                    break;
                case SHARE_MORE:
                    iconView.setImageResource(R.drawable.share_more);
                    textView.setText(ResourceUtil.getString(R.string.QuanoVelResultDialog_b93864ad));
                    break;
                default:
                    break;
            }
            shareContainer.addView(shareContent);
            shareItemViews.add(shareContent);
            // Spacers go only between items: for 3 types the row becomes item, spacer, item,
            // spacer, item, and the weight-1, zero-width spacers split the leftover width evenly.
            if (i < shareTypes.size() - 1) {
                View spaceView = new View(getContext());
                LinearLayout.LayoutParams spaceLp = new LinearLayout.LayoutParams(0, -1);
                spaceLp.weight = 1;
                shareContainer.addView(spaceView, spaceLp);
            }
        }
        for (View shareItemView : shareItemViews) {
            shareItemView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first, so it still happens when no listener is set.
        super.onClick(v);
        if (listener == null) return;

        if (v == resultButton) {
            listener.onResultConfirm();
            dismiss();
        } else if (v.getTag() instanceof IExportManager.ExportResultType) {
            IExportManager.ExportResultType exportResultType = (IExportManager.ExportResultType) v.getTag();
            switch (exportResultType) {
                case SHARE_QQ:
                case SHARE_WX:
                case SHARE_MINIPROGRAM:
                case SHARE_DING_TALK:
                case SHARE_SMS:
                case SHARE_MORE:
                    // Every listed share type is reported with ExportType.LOCAL.
                    listener.onShareSelected(new Pair<>(exportResultType, IExportManager.ExportType.LOCAL));
                    break;
                default:
                    break;
            }
            // The dialog dismisses for any tagged item, including types that fall to default and
            // report nothing.
            dismiss();
        }
    }

    public void setListener(ExportResultListener listener) {
        this.listener = listener;
    }

    public void setResultImage(Bitmap resultImage) {
        // A null bitmap leaves the image view as it was.
        if (resultImage != null) this.resultImage.setImageBitmap(resultImage);
    }
}
