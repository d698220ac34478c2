/*
 * Shows a full-window view that displays a shared link and an expiry note, and at the same moment
 * opens the share panel for that link. The constructor sets up the window and inflates its layout.
 * It fills the expiry text from a remote config value with a local string as fallback, builds
 * ShareParams with the file path as the URL, and posts a SHARE message through EventDispatcher.
 * The dismiss listener passed in those params ties the window's life to the share panel: when the
 * panel closes, the window exits.
 */
package com.alrivik.feature.study.shareexport.pc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.shareexport.AbsShareExportHandler;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.StrokeRoundDrawable;
import com.ucweb.share.inter.ShareSourceType;

import app.share2.ShareHelper;
import app.share5.ShareParams;
import app.sysinfo.DimenUtil;

import java.util.Arrays;

import message.EventDispatcher;
import message.MessageIds;

@SuppressLint("ViewConstructor")
public class ShareLinkResultWindow extends AbsWindow {

    private FrameLayout container;
    private TextView linkView;
    private TextView expireTimeView;

    /**
     * params is marked nullable; when it is null the link, url and title are left empty.
     */
    public ShareLinkResultWindow(Context context, @Nullable AbsShareExportHandler.ShareParams params) {
        super(context);
        // The share panel receives this listener through the params. Dismissing the panel calls
        // onWindowExitEvent(false), which closes this window as well.
        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                getUICallbacks().onWindowExitEvent(false);
            }
        };
        setTransparent(true);
        setSingleTop(false);
        setStatusBarShow(false);
        setEnableSwipeGesture(false);
        // The layout is inflated with attachToRoot set to false and then added to the layer
        // container on the next lines.
        container = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.share_link_result_window, getLayerContainer(), false);
        linkView = container.findViewById(R.id.link);
        expireTimeView = container.findViewById(R.id.link_expire_time);
        getLayerContainer().addView(container);
        // This runs after linkView is assigned, because onThemeChanged sets that view's
        // background.
        onThemeChanged();
        // The link text is the handler's filePath, which is also used as the share URL below.
        linkView.setText(params != null ? params.filePath : null);
        // The remote config value wins when present, and the local string is the default. If the
        // result is empty, the layout's own text stays in place.
        String expireTimeText = CMSService.getInstance().getParamConfig("camera_share_link_expire_time_text", ResourceUtil.getString(R.string.sk_share_link_expire_time_text));
        if (!TextUtils.isEmpty(expireTimeText)) {
            expireTimeView.setText(expireTimeText);
        }
        // A single value, cookie, is used as both the description and the image URL of the share.
        String cookie = ShareHelper.getDefaultIconImage();
        ShareParams.Builder shareParamsB = new ShareParams.Builder();
        shareParamsB.setUrl(params != null ? params.filePath : null);
        shareParamsB.setTitle(params != null ? params.title : null);
        shareParamsB.setContent(ResourceUtil.getString(R.string.ShareLinkResultWindow_9e311623));
        shareParamsB.setDescription(cookie);
        shareParamsB.setImageUrl(cookie);
        shareParamsB.setSourceType(ShareSourceType.LINK);
        // A fixed list of two entries is assigned directly to the builder field, alongside the
        // dialog and dismiss settings.
        shareParamsB.fileList = Arrays.asList("Weibo", "UToken");
        shareParamsB.dialogEnabled = false;
        shareParamsB.dismissListener = dismissListener;
        // A custom value is passed through to whatever component handles the SHARE message.
        shareParamsB.putCustomValue("maskAlpha", "0");
        ShareParams shareParams = shareParamsB.build();
        // The built params go out as the message object, with both integer arguments set to 0. The
        // panel is opened by whichever receiver handles SHARE.
        EventDispatcher.getInstance().sendMessage(MessageIds.SHARE, 0, 0, shareParams);

        //动画
        container.setAlpha(0f);
        // The container starts fully transparent and fades to opaque over 300 ms.
        container.animate().alpha(1f).setDuration(300).start();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // The link background is redrawn with a 30dp corner radius and a 1dp white stroke. The
        // last two numbers are passed straight to StrokeRoundDrawable.
        linkView.setBackgroundDrawable(new StrokeRoundDrawable(DimenUtil.dpToPx(30), Color.WHITE, DimenUtil.dpToPx(1), Color.WHITE, 51, 255));
    }
}
