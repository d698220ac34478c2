/*
 * Builds the share screen shown after a photo export: the exported image, its file name, optional
 * size info, a cloud-drive tip and a list of share targets. The constructor reads the current
 * values of the ShareExportViewModel once to set texts and visibility, then observes the file
 * name, export path, cancelable and cloud-check LiveData so later changes redraw those parts. User
 * taps are turned into events posted on the view model, or into calls on the ExportResultListener.
 * setCallback must be called first, because onClick ignores every tap while no callback is set.
 * setShareListContent adds one item per share type and tags it with its ExportResultType, which is
 * how onClick recognises share items.
 */
package com.alrivik.feature.study.quanovel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bririlin.browser.R;
import com.meltabex.ui.SKRoundCornerImageView;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.study.edit.export.SelfieExportUtil;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.ShareExportConstants;
import com.alrivik.feature.study.shareexport.viewmodel.ExportFormatTagConfig;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.context2.Logger2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.sysinfo.DimenUtil;

import app.stat4.PageIdentity;

import app.quanovel.share.ExportResultListener;

import app.common.dialog.RenameExportDialog;

import photoviewer.PhotoViewerDialog;

import app.glide.GlideApp;

/**
 * 导出分享二级页
 */
@SuppressLint("ViewConstructor")
public class PhotoShareExportWindow extends AbsWindow implements View.OnClickListener, PageIdentity {

    /**
     * Shared state for the screen: its LiveData gives the initial layout, and user actions are
     * reported by posting to its event LiveData instead of being handled here.
     */
    private final ShareExportViewModel viewModel;
    /**
     * Every observer registered in the constructor is bound to this owner, so LiveData stops
     * delivering to it once the owner is destroyed.
     */
    private final LifecycleOwner lifecycleOwner;
    /**
     * Null until setCallback runs; while null, onClick returns at once for every view, including
     * branches that only post to the view model.
     */
    private ExportResultListener callback;
    private ImageView backButton;
    private TextView titleText;
    private SKRoundCornerImageView imageView;
    private TextView fileNameText;
    private View fileRenameView;
    private TextView gotoRecordButton;
    private LinearLayout exportContainer;

    private LinearLayout shareListContainer;
    /**
     * Collects every item view added by setShareListContent; it is appended to, never cleared, so
     * repeated calls keep older items here as well.
     */
    private final List<View> shareItemViews = new ArrayList<>();

    private TextView finishButton;
    private FrameLayout finishButtonContainer;
    private View autoSaveFolderLayout;
    /**
     * Holds the two images swapped on the ID-folder check box to show its selected state; only the
     * unselected one gets a tint.
     */
    private Drawable unselectedCheckDrawable;
    private Drawable selectedCheckDrawable;

    private View sizeInfoLayout;
    private TextView sizeInfoText;
    private TextView customSizeText;
    private TextView retakeButton;
    private FrameLayout retakeButtonContainer;

    private LinearLayout cloudTipContainer;
    private ImageView cloudCheckBox;
    private ImageView topTipIcon;
    private TextView topTipText;
    private LinearLayout topTipContainer;
    private TextView cloudTipText;
    /**
     * Private and never reassigned, so it stays true and onMeasure always runs the parent measure
     * pass twice.
     */
    private boolean needsDoubleMeasure = true;

    public PhotoShareExportWindow(Context context, ShareExportViewModel shareExportViewModel, LifecycleOwner lifecycleOwner) {
        super(context);
        setWindowGroup("camera");
        Logger2.i(lifecycleOwner);
        this.lifecycleOwner = lifecycleOwner;
        Logger2.i(shareExportViewModel);
        viewModel = shareExportViewModel;
        setEnableSwipeGesture(false);
        setBackgroundColor(Color.WHITE);
        mStatusBarParam.setStatusBarColor(Color.WHITE);
        setWindowStatusBarMode(0);
        // The layout is inflated without a root and then added with MATCH_PARENT params, so it
        // fills the layer container.
        View contentView = inflate(getContext(), R.layout.sk_camera_photo_share_export_window, null);
        getLayerContainer().addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        backButton = contentView.findViewById(R.id.shareexport_window_back_btn);
        titleText = contentView.findViewById(R.id.shareexport_window_title);
        imageView = contentView.findViewById(R.id.shareexport_window_image);
        imageView.setCornerRadius(DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f));
        fileNameText = contentView.findViewById(R.id.shareexport_window_filename);
        fileRenameView = contentView.findViewById(R.id.shareexport_window_file_rename_iv);
        gotoRecordButton = contentView.findViewById(R.id.shareexport_goto_record_btn);
        exportContainer = contentView.findViewById(R.id.camera_shareexport_container);
        shareListContainer = contentView.findViewById(R.id.camera_share_list_container);
        finishButton = contentView.findViewById(R.id.shareexport_window_finish_btn);
        finishButtonContainer = contentView.findViewById(R.id.shareexport_window_finish_btn_container);

        autoSaveFolderLayout = contentView.findViewById(R.id.auto_save_id_folder_ll);
        // Tapping this row only sends a toast event; it changes no selection.
        autoSaveFolderLayout.setOnClickListener(v -> {
            shareExportViewModel.getToastLiveData().send(true);
        });
        // The box starts selected. Each tap flips its selected state and its image, then posts the
        // new state: starting at true, the first tap posts false and the second posts true.
        ImageView idForderCheckBox = contentView.findViewById(R.id.id_folder_check_box);
        unselectedCheckDrawable = ResourceUtil.getTintableDrawable("edit_window_apply_all_filter_not_selected.png");
        unselectedCheckDrawable.setTint(Color.parseColor("#F2F2F2"));
        selectedCheckDrawable = ResourceUtil.getDrawableById(R.drawable.sk_save_id_folder_checked);
        idForderCheckBox.setImageDrawable(selectedCheckDrawable);
        idForderCheckBox.setSelected(true);
        idForderCheckBox.setOnClickListener(v -> {
            if (!idForderCheckBox.isSelected()) {
                idForderCheckBox.setSelected(true);
                idForderCheckBox.setImageDrawable(selectedCheckDrawable);
            } else {
                idForderCheckBox.setSelected(false);
                idForderCheckBox.setImageDrawable(unselectedCheckDrawable);
            }
            // postValue delivers on the main thread after this handler returns, not immediately.
            viewModel.getCloudDriveVisible().postValue(idForderCheckBox.isSelected());
        });
        sizeInfoLayout = contentView.findViewById(R.id.layout_size_info);
        sizeInfoText = contentView.findViewById(R.id.tv_size_info);
        customSizeText = contentView.findViewById(R.id.tv_custom_size);
        retakeButton = contentView.findViewById(R.id.shareexport_window_retake_btn);
        retakeButtonContainer = contentView.findViewById(R.id.shareexport_window_retake_btn_container);
        cloudTipContainer = contentView.findViewById(R.id.shareexport_window_cloud_tip_container);
        cloudCheckBox = contentView.findViewById(R.id.shareexport_window_cloud_check_box);

        topTipIcon = contentView.findViewById(R.id.shareexport_toptip_icon);
        topTipText = contentView.findViewById(R.id.shareexport_toptip_text);
        topTipContainer = contentView.findViewById(R.id.shareexport_toptip_container);

        cloudTipText = contentView.findViewById(R.id.shareexport_window_cloud_tip_text);
        // Must run after the findViewById calls above, because it sets backgrounds and compound
        // drawables on many of those views.
        onThemeChanged();
        fileNameText.setText(shareExportViewModel.getFileName().getValue());
        // Leaves 130dp for the other views on the row: on a 1080 px wide screen at density 3 the
        // name may use 1080 - 390 = 690 px.
        fileNameText.setMaxWidth(ScreenMetrics.INSTANCE.getScreenWidth() - DimenUtil.dpToPx(130f));
        loadCoverImage();
        fileRenameView.setVisibility(shareExportViewModel.isEnabled() ? View.VISIBLE : View.GONE);
        // A null or false value counts as not finished and hides the whole size block;
        // customSizeText is shown only when progressVisible is also true.
        if (shareExportViewModel.getShareFinished().getValue() == Boolean.TRUE) {
            sizeInfoLayout.setVisibility(View.VISIBLE);
            sizeInfoText.setText(shareExportViewModel.getHint().getValue());
            if (shareExportViewModel.getProgressVisible().getValue() == Boolean.TRUE) {
                customSizeText.setVisibility(View.VISIBLE);
            } else {
                customSizeText.setVisibility(View.GONE);
            }
        } else {
            sizeInfoLayout.setVisibility(View.GONE);
        }

        // The cloud tip is visible only while cloudDriveEnabled holds true.
        if (!shareExportViewModel.getCloudDriveEnabled().getValue()) {
            cloudTipContainer.setVisibility(View.GONE);
        } else {
            cloudTipContainer.setVisibility(View.VISIBLE);
        }
        // Sets the starting image from the current value; the cloudCheck observer further down
        // keeps it in sync afterwards.
        cloudCheckBox.setImageDrawable(shareExportViewModel.getCloudCheck().getValue() ? ResourceUtil.getDrawable("edit_window_apply_all_filter_selected.png") : ResourceUtil.getDrawable("edit_window_apply_all_filter_not_selected.png"));
        // Sets the title for each scene. "certificate" also swaps the cloud tip text and sets an
        // 8dp top margin, but only when the container sits in a FrameLayout. Any other scene keeps
        // the title from the layout.
        switch (shareExportViewModel.getScene()) {
            case "eraser": {
                titleText.setText(ResourceUtil.getString(R.string.sk_camera_share_export_window_pic));
                break;
            }
            case "certificate": {
                titleText.setText(ResourceUtil.getString(R.string.sk_camera_share_export_window_selfie));
                cloudTipText.setText(ResourceUtil.getString(R.string.camera_share_export_window_selfie_cloud));
                final ViewGroup.LayoutParams exportContainerLayoutParams = exportContainer.getLayoutParams();
                if (exportContainerLayoutParams instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) exportContainerLayoutParams).topMargin = DimenUtil.dpToPx(8f);
                }
                break;
            }
            default:
                break;
        }
        // These four scenes hide the retake button along with its clickable container; every other
        // scene keeps both.
        switch (shareExportViewModel.getScene()) {
            case "eraserall":
            case "passerby":
            case "photo_hd":
            case "watermark": {
                retakeButton.setVisibility(View.GONE);
                retakeButtonContainer.setVisibility(View.GONE);
                break;
            }
            default:
                break;
        }

        // Runs after the scene switch, so when cloud is available this title replaces the one set
        // for the scene. The top tip stays hidden for asset scenes.
        if (shareExportViewModel.getCloudAvailable().getValue()) {
            topTipContainer.setVisibility(shareExportViewModel.isAssetScene() ? View.GONE : View.VISIBLE);
            gotoRecordButton.setVisibility(View.GONE);

            topTipIcon.setImageDrawable(ResourceUtil.getDrawable("menu_incognito_enabled.png"));
            // A fixed color filter is applied over the incognito icon so it matches the tip text.
            topTipIcon.setColorFilter(0xff333333);
            topTipText.setText(ResourceUtil.getString(R.string.ShareExportWindow_5ce00b47));
            titleText.setText(ResourceUtil.getString(R.string.sk_camera_share_export_window_8b5ccc89));
        } else {
            topTipContainer.setVisibility(View.GONE);
        }
        // Every listener registered here is this window, so all taps meet in onClick.
        backButton.setOnClickListener(this);
        titleText.setOnClickListener(this);
        fileRenameView.setOnClickListener(this);
        finishButtonContainer.setOnClickListener(this);
        customSizeText.setOnClickListener(this);

        imageView.setOnClickListener(this);
        // Empty or null names are skipped, so a cleared value never blanks the shown name.
        shareExportViewModel.getFileName().observe(lifecycleOwner, s -> {
            if (!TextUtils.isEmpty(s)) {
                fileNameText.setText(s);
            }
        });
        // loadCoverImage reads the path from the view model again instead of using s; an empty
        // path does not trigger a reload.
        shareExportViewModel.getExportPath().observe(lifecycleOwner, s -> {
            if (!TextUtils.isEmpty(s)) {
                loadCoverImage();
            }
        });

        // Cancelable drives two things: whether the auto-save row is visible, and
        // cloudDriveVisible. setValue replaces whatever the check box posted last. It runs
        // synchronously, as LiveData requires on the main thread.
        shareExportViewModel.getCancelable().observe(lifecycleOwner, aBoolean -> {
            autoSaveFolderLayout.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
            viewModel.getCloudDriveVisible().setValue(aBoolean);
        });
        retakeButtonContainer.setOnClickListener(this);
        gotoRecordButton.setOnClickListener(this);
        cloudTipContainer.setOnClickListener(this);

        // Reads getValue again rather than using result; both hold the same value when the
        // observer fires.
        shareExportViewModel.getCloudCheck().observe(lifecycleOwner, result -> {
            if (viewModel.getCloudCheck().getValue()) {
                cloudCheckBox.setImageDrawable(ResourceUtil.getDrawable("edit_window_apply_all_filter_selected.png"));
            } else {
                cloudCheckBox.setImageDrawable(ResourceUtil.getDrawable("edit_window_apply_all_filter_not_selected.png"));
            }
        });

        // Replaces the white status bar color set at the start of the constructor; because it
        // comes last, this is the color the window keeps.
        mStatusBarParam.setStatusBarColor(0xfff4f5fa);
    }

    /**
     * Glide listener for the cover image. It keeps the format string so a failed load can be
     * retried through SelfieExportUtil.
     */
    class CoverRequestListener implements RequestListener<Drawable> {
        private final String format;

        CoverRequestListener(String format) {
            this.format = format;
        }

        /**
         * Passes the format and the image view to SelfieExportUtil.loadImageAsync; returning false
         * lets Glide carry on with its normal failure handling on the target.
         */
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            SelfieExportUtil.loadImageAsync(format, imageView, false);
            return false;
        }

        /**
         * Returning false lets Glide put the drawable into imageView itself. A layout listener is
         * added only when the view has not been measured yet (width 0 or less).
         */
        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            Drawable finalResource = resource;
            if (imageView.getMeasuredWidth() <= 0) {
                imageView.addOnLayoutChangeListener(new ResourceLayoutChangeListener(this, finalResource));
            }
            return false;
        }
    }
    /**
     * Layout listener attached by onResourceReady when the image view has no size yet.
     */
    class ResourceLayoutChangeListener implements OnLayoutChangeListener{

        final CoverRequestListener listener;
        ResourceLayoutChangeListener(CoverRequestListener listener, Drawable resource){
            this.listener = listener;
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Removing itself on the first callback makes this listener fire only once.
            imageView.removeOnLayoutChangeListener(this);
        }
    }

    /**
     * Loads the cover into imageView. An empty export path falls back to the format value, so with
     * path "" and format F, F is loaded. When both are null, no request is made.
     */
    private void loadCoverImage() {
        String exportPath = viewModel.getExportPath().getValue();
        String format = viewModel.getFormat().getValue();
        if (TextUtils.isEmpty(exportPath)) {
            exportPath = format;
        }
        if (exportPath != null) {
            // The Object cast selects Glide's load(Object) overload, and fitCenter scales the
            // image to fit inside the view while keeping its aspect ratio.
            GlideApp.with(getContext())
                    .load((Object) exportPath)
                    .listener(new CoverRequestListener(format))
                    .fitCenter()
                    .into(imageView);
        }
    }

    /**
     * Constant page name reported through PageIdentity.
     */
    @Override
    public String getPageName() {
        return "page_photo_share";
    }

    /**
     * Constant spm value reported through PageIdentity.
     */
    @Override
    public String getSpm() {
        return "visual.scan_king";
    }

    /** A rename from the dialog: posted only when the new name differs from the current one. */
    public static void forwardClick(PhotoShareExportWindow window, String newName) {
        // TextUtils.equals treats two nulls as equal, so renaming to the same name, or from null
        // to null, posts nothing.
        if (!TextUtils.equals(window.viewModel.getFileName().getValue(), newName)) {
            window.viewModel.getRenameLiveData().postValue(newName);
        }
    }

    /**
     * Branches are chosen by comparing the view against the stored fields; share items are matched
     * by the ExportResultType in their tag instead.
     */
    @Override
    public void onClick(View v) {
        if (callback == null) {
            return;
        }
        if (v == fileRenameView) {
            // The dialog opens with the current name, and a change is posted only when it differs,
            // the same rule forwardClick applies.
            RenameExportDialog renameExportDialog = new RenameExportDialog(getContext(), viewModel.getFileName().getValue());
            renameExportDialog.setListener(new RenameExportDialog.RenameListener() {
                @Override
                public void onChange(String newName) {
                if (!TextUtils.equals(viewModel.getFileName().getValue(), newName)) {
                    viewModel.getRenameLiveData().postValue(newName);
                }
                }

                @Override
                public void onCancel() {
                }
            });
            renameExportDialog.show();
            // onDialogDismiss is called right after show() returns, not when the user closes the
            // dialog.
            if (callback != null) {
                callback.onDialogDismiss();
            }
        } else if (cloudTipContainer == v) {
            // A tap on the cloud tip posts a null error event.
            viewModel.getErrorLiveData().post(null);
        } else if (v.getTag() instanceof IExportManager.ExportResultType) {
            IExportManager.ExportResultType exportResultType = (IExportManager.ExportResultType) v.getTag();
            // The listed types are passed to the callback paired with ExportType.LOCAL; any other
            // tagged type falls through and does nothing.
            switch (exportResultType) {
                case SHARE_LINK:
                case SHARE_MINIPROGRAM:
                case SHARE_WX:
                case SHARE_MORE:
                case SHARE_DING_TALK:
                case SHARE_SMS:
                case SHARE_OS:
                case SHARE_QQ:
                case CERT_CLOUD_PRINT:
                    callback.onShareSelected(new Pair<>(exportResultType, IExportManager.ExportType.LOCAL));
                    break;
            }
        } else if (v == backButton) {
            // The back button posts to the import LiveData rather than closing the window here.
            viewModel.getImportLiveData().post(null);
        } else if (v == finishButtonContainer) {
            // The exit event is posted before the reset event is sent; goto-record below follows
            // the same order with a back event.
            viewModel.getExitLiveData().post(null);
            viewModel.getResetLiveData().send(new Object());
        } else if (v == customSizeText) {
            // The custom-size text posts true on the result LiveData.
            viewModel.getResultLiveData().post(true);
        } else if (v == imageView) {
            // The viewer opens only for a non-empty path and shows it as a single-item list
            // starting at index 0.
            String exportPath = viewModel.getExportPath().getValue();
            if (!TextUtils.isEmpty(exportPath)) {
                PhotoViewerDialog photoViewerDialog = new PhotoViewerDialog(getContext());
                photoViewerDialog.showPhotos(Arrays.asList(exportPath), 0);
                photoViewerDialog.show();
            }
        } else if (v == retakeButtonContainer) {
            // Retake posts a null share event.
            viewModel.getShareLiveData().post(null);
        } else if (v == gotoRecordButton) {
            viewModel.getExitLiveData().post(null);
            viewModel.getBackLiveData().send(new Object());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With needsDoubleMeasure true, the parent measure runs a second time with the same specs,
        // so the view hierarchy is measured twice on every pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (needsDoubleMeasure) {
            // 再测量一次
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        backButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(16f), Color.WHITE));
        backButton.setImageDrawable(ResourceUtil.getDrawable("camera_back.png"));

        finishButtonContainer.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(8f), Color.WHITE));
        exportContainer.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f), Color.WHITE));
        Drawable drawable = ResourceUtil.getDrawable("camera_takepic.png");
        // setCompoundDrawables uses the bounds exactly as given, so every drawable passed to it
        // here has its bounds set first.
        drawable.setBounds(0, 0, DimenUtil.dpToPx(20f), DimenUtil.dpToPx(20f));

        autoSaveFolderLayout.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(12f), Color.WHITE));

        // Gives the custom-size text a 4dp-cornered background in a very low-alpha color.
        customSizeText.setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(DimenUtil.dpToPx(4f), DimenUtil.dpToPx(4f), DimenUtil.dpToPx(4f), DimenUtil.dpToPx(4f), 0x08000000));
        retakeButtonContainer.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(8f), Color.WHITE));
        final Drawable goRecordDrawable = ResourceUtil.getDrawableById(R.drawable.camera_shareexport_right_arrow);
        goRecordDrawable.setBounds(0, 0, DimenUtil.dpToPx(16f), DimenUtil.dpToPx(16f));
        // Puts the arrow icon at the end (right side) of the goto-record text.
        gotoRecordButton.setCompoundDrawables(null, null, goRecordDrawable, null);

        final Drawable finishDrawable = getContext().getResources().getDrawable(R.drawable.sk_share_export_add_more_icon);
        finishDrawable.setBounds(0, 0, DimenUtil.dpToPx(22f), DimenUtil.dpToPx(22f));
        // The add-more icon goes to the left of the retake text, with 8dp between them.
        retakeButton.setCompoundDrawables(finishDrawable, null, null, null);
        retakeButton.setCompoundDrawablePadding(DimenUtil.dpToPx(8f));

        final Drawable backHomeDrawable = getContext().getResources().getDrawable(R.drawable.sk_share_export_back_home_icon);
        backHomeDrawable.setBounds(0, 0, DimenUtil.dpToPx(22f), DimenUtil.dpToPx(22f));
        // The back-home icon goes to the left of the finish text, with the same 8dp spacing.
        finishButton.setCompoundDrawables(backHomeDrawable, null, null, null);
        finishButton.setCompoundDrawablePadding(DimenUtil.dpToPx(8f));
    }

    /**
     * Must be set before taps do anything; onClick ignores every view while this is null.
     */
    public void setCallback(ExportResultListener callback) {
        this.callback = callback;
    }

    /**
     * Adds one item per share type, in list order, to shareListContainer and shareItemViews. An
     * empty list adds nothing.
     */
    public void setShareListContent(List<IExportManager.ExportResultType> shareTypes) {
        for (int i = 0; i < shareTypes.size(); i++) {
            IExportManager.ExportResultType exportResultType = shareTypes.get(i);
            // Inflated with attachToRoot false, so the parent's layout params apply and addView
            // below does the attaching.
            final View inflate = LayoutInflater.from(getContext()).inflate(R.layout.camera_share_export_dialog_export_item, shareListContainer, false);
            // The enum in the tag is what onClick reads to recognise this item as a share target.
            inflate.setTag(exportResultType);
            AppCompatImageView icon = inflate.findViewById(R.id.export_icon);
            TextView textView = inflate.findViewById(R.id.export_text);
            textView.setTextColor(ResourceUtil.getColor("popmenu_text_normal"));
            ExportFormatTagConfig.ExportFormatTagConfigItem configItem = ShareExportConstants.getExportFormatTagItem(viewModel.getScene(), exportResultType);
            // The tag badge is shown only when the scene has a config item with a non-empty tag;
            // otherwise it keeps its layout visibility.
            if (configItem != null && !TextUtils.isEmpty(configItem.tag)) {
                TextView tagView = inflate.findViewById(R.id.export_tag);
                tagView.setTextColor(0xff2c88e6);
                tagView.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(4f), 0xffcde4f9));
                tagView.setText(configItem.tag);
                tagView.setVisibility(View.VISIBLE);
            }
            // MINIPROGRAM and WX share one icon and label. Types without a case here, such as
            // SHARE_SMS, keep the icon and text from the item layout.
            switch (exportResultType) {
                case SHARE_OS:
                    icon.setImageResource(R.drawable.export_share_os);
                    textView.setText(ResourceUtil.getString(R.string.camera_export_share_os));
                    break;
                case SHARE_LINK:
                    icon.setImageResource(R.drawable.share_link_big);
                    textView.setText(ResourceUtil.getString(R.string.PhotoShareExportWindow_8c5b3a19));
                    break;
                case SHARE_MINIPROGRAM:
                case SHARE_WX:
                    icon.setImageResource(R.drawable.export_wx_image);
                    textView.setText(ResourceUtil.getString(R.string.PhotoShareExportWindow_688bd553));
                    break;
                case SHARE_MORE:
                    icon.setImageResource(R.drawable.share_more_big);
                    textView.setText(ResourceUtil.getString(R.string.PhotoShareExportWindow_e86d6204));
                    break;
                case CERT_CLOUD_PRINT:
                    icon.setImageResource(R.drawable.share_window_cert_cloud_print);
                    textView.setText(ResourceUtil.getString(R.string.PhotoShareExportWindow_7a897374));
                default:
                    break;
            }
            shareListContainer.addView(inflate);
            shareItemViews.add(inflate);
        }
        // Assigns the listener to every collected item, including items added by earlier calls.
        for (View view : shareItemViews) {
            view.setOnClickListener(this);
        }
    }
}
