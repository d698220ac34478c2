/*
 * Builds and drives an asset editing screen: the constructor inflates the layout, styles the top
 * bar, bottom bar, certificate bar and export controls, adds loading and error overlays, and wires
 * each control to send an ActionContract UI action to the presenter. The presenter arrives later
 * through setPresenter, so every listener checks it for null first. Private handlers for undo and
 * redo availability, loading text, load errors, certificate mode, large-image mode and the
 * fast-export item then change the visibility, enabled state and dimming of those views. Shared
 * state links them: touchEnabled gates the compare gesture, fastExportDismissed keeps the banner
 * hidden once set, and hideLoadingRunnable is removed before each new loading state. Static
 * accessors hand the title, the export-more panel and the fast-export category to separate click
 * listener classes.
 */
package com.alrivik.feature.selsara;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleObserver;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.camera.brightness.BarStateListener;
import ui.drawable.ShapeDrawables;
import app.stat4.PageIdentity;
import app.selsara.MeltaBexStats;
import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.bririlin.scank.feature.asset.model.AssetDocItem;
import com.alrivik.feature.selsara.model.AssetEditModel;
import com.alrivik.feature.selsara.util.FileTypeHelper;
import com.alrivik.feature.selsara.util.RightButtonType;
import com.alrivik.feature.selsara.view.SwitchIndicator;
import com.alrivik.feature.navigationbar.NaviBarIconMode;
import com.alrivik.feature.navigationbar.NavigationBarManager;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.certificate.taobaoprint.CloudPrintConfig;
import com.alrivik.feature.study.main.certificate.view.ImageTextButton;
import com.alrivik.feature.study.main.certificate.view.ThrottleClickListener;
import com.alrivik.feature.study.result.LifecycleDispatcher;
import com.alrivik.feature.velreria.ad.widget.RoundCornerImageView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides the window itself, supplies the page name and spm strings used for statistics and hooks
 * that reapply or restore the navigation bar style.
 */
public class AssetEditWindow extends AbsWindow implements LifecycleObserver, BarStateListener, PageIdentity {

    private final Activity activity;

    /**
     * Stays null until setPresenter is called after construction, so a tap that arrives before
     * then only logs its statistic, if it has one, and sends no action.
     */
    private AssetEditPresenter presenter;

    public void setPresenter(AssetEditPresenter presenter) {
        this.presenter = presenter;
    }

    public AssetEditPresenter getPresenter() {
        return presenter;
    }

    public static final int DEFAULT_MODE = 0;
    /**
     * Starts false and is set only by onUndoStateChanged, so the compare touch listener lets every
     * event pass until undo becomes available.
     */
    private boolean touchEnabled = false;

    private View filterBarLayout;
    private View certificatesBarLayout;
    private View exportMoreLayout;
    private ImageView backButton;

    /**
     * Editing tools that onLargeImageModeChanged enables or disables together: rotation, crop,
     * text, document filter, wipe-write, graffiti and mosaic.
     */
    private final List<ImageTextButton> toolbarButtons = new ArrayList<>();
    /**
     * Every toolbar button plus the other bottom-bar actions, because the constructor appends the
     * whole toolbar list here; setBottomButtonsEnabled walks this list.
     */
    private final List<ImageTextButton> bottomButtons = new ArrayList<>();

    private View fastExportDocLayout;
    private TextView exportDocTextView;
    /**
     * Once true it is never reset in this class, so onFastExportItemChanged keeps the banner
     * hidden from then on, whatever item arrives.
     */
    private boolean fastExportDismissed;
    /** Category (FileTypeHelper.getFileCategory) of the last fast-export item, for the banner's export button. */
    private String fastExportFileType;

    private View newAddTipsView;

    private View redoUndoLayout;
    private ImageView undoImageView;
    private ImageView redoImageView;

    private View tipsView;
    private TextView titleView;
    private ImageTextButton wipeWriteButton;
    private ImageTextButton topicRegroupButton;
    private ImageTextButton pdfSettingButton;
    private View compareLayout;
    private ImageView compareImageView;
    private ImageTextButton pageManagerButton;
    private ImageTextButton rotationButton;
    private ImageTextButton cropButton;
    private ImageTextButton convertWordButton;

    private SwitchIndicator pagerIndicator;

    private RecyclerView sampleRecyclerView;

    /**
     * Overlay with no message; hideLoadingRunnable shows it and the other loading paths hide it.
     */
    private CameraLoadingView loadingView;

    /**
     * Overlay that shows the loading text passed to onLoadingTextChanged.
     */
    private CameraLoadingView textLoadingView;

    private LoadErrorLayout loadErrorLayout;

    /**
     * Posted for an empty loading text: it clears the error screen, shows the overlay with no
     * message and hides the text overlay, so the two loading overlays never show at the same time.
     */
    private final Runnable hideLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            loadErrorLayout.setVisibility(View.GONE);
            loadingView.show();
            textLoadingView.hide();
        }
    };

    private FrameLayout wipeWriteLayout;

    private View largeImageLayout;
    private RecyclerView gridImageRecyclerView;

    /**
     * Every findViewById call below depends on the inflate step, so the layout must be inflated
     * before any view is looked up.
     */
    public AssetEditWindow(Activity activity, LifecycleDispatcher lifecycleDispatcher) {
        super(activity);
        this.activity = activity;
        // mStatusBarParam is inherited from AbsWindow; this sets the status bar background colour
        // for this window.
        mStatusBarParam.setBackgroundColor(Color.parseColor("#F4F5FA"));
        // applyDarkNavigationBar later reapplies this same colour and icon mode, so change both
        // places together.
        NavigationBarManager.getInstance().applyNavBarStyle(activity, Color.parseColor("#F4F4F4"), NaviBarIconMode.DARK);
        setWindowStatusBarMode(0);

        // 顶部
        FrameLayout layerContainer = getLayerContainer();
        // With attachToRoot true the inflated tree joins the layer container at once, which is
        // what lets the following findViewById calls find its views.
        LayoutInflater.from(getContext()).inflate(R.layout.camera_asset_edit, layerContainer, true);

        filterBarLayout = findViewById(R.id.ll_filter_bar);
        certificatesBarLayout = findViewById(R.id.ll_certificates_bar);
        exportMoreLayout = findViewById(R.id.ll_export_more);

        backButton = findViewById(R.id.iv_back);
        backButton.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(16), Color.WHITE));
        backButton.setImageDrawable(ResourceUtil.getDrawable("camera_paper_edit_back.png"));
        // Logs the back statistic first, then asks the presenter to handle the back press.
        backButton.setOnClickListener(v -> {
            MeltaBexStats.logBackClick();
            if (getPresenter() != null) {
                getPresenter().handleUiAction(ActionContract.UIAction.make(ActionContract.ACTION_BACK_PRESS));
            }
        });
        // Fast-export banner; onFastExportItemChanged decides whether it shows and fills in its
        // text.
        fastExportDocLayout = findViewById(R.id.ll_fast_export_doc);
        fastExportDocLayout.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(6), Color.WHITE));
        View exportDocButton = findViewById(R.id.btn_export_doc);
        exportDocButton.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(8), Color.parseColor("#0F0D53FF")));
        // The listener gets this window so it can read fastExportFileType through
        // getFastExportFileType.
        exportDocButton.setOnClickListener(new AssetEditExportDocClickListener(this));
        View exportDocClose = findViewById(R.id.iv_close_export_doc);
        // Closing hides the banner but leaves fastExportDismissed false, so a later non-null item
        // passed to onFastExportItemChanged shows the banner again.
        exportDocClose.setOnClickListener(v -> {
            fastExportDocLayout.setVisibility(View.GONE);
            MeltaBexStats.logCloseClick();
        });

        newAddTipsView = findViewById(R.id.new_add_tips);

        redoUndoLayout = findViewById(R.id.asset_edit_redo_undo_lt);
        undoImageView = findViewById(R.id.asset_edit_undo_iv);
        View undoLayout = findViewById(R.id.asset_edit_undo_fl);
        // The tap targets are the surrounding frames; the inner image views are only dimmed or
        // undimmed by the undo and redo state handlers.
        undoLayout.setOnClickListener(v -> {
            if (getPresenter() != null) {
                getPresenter().handleUiAction(ActionContract.UIAction.make(ActionContract.ACTION_UNDO));
            }
        });
        redoImageView = findViewById(R.id.asset_edit_redo_iv);
        View redoLayout = findViewById(R.id.asset_edit_redo_fl);
        redoLayout.setOnClickListener(v -> {
            if (getPresenter() != null) {
                getPresenter().handleUiAction(ActionContract.UIAction.make(ActionContract.ACTION_REDO));
            }
        });

        titleView = findViewById(R.id.tv_title);
        ImageView renameButton = findViewById(R.id.re_name);
        // The rename listener reads the current name from the title view and reports the result
        // through onFileNameChanged.
        renameButton.setOnClickListener(new AssetEditRenameClickListener(this));

        // 底部
        ImageTextButton continueAddButton = findViewById(R.id.btn_continue_add);
        // Continue-add goes only into the bottom list, so large-image mode does not disable it.
        continueAddButton.setImageResource(R.drawable.icon_continue_add);
        continueAddButton.setText(ResourceUtil.getString(R.string.AssetEditWindow_4b91b072));
        continueAddButton.setTypefaceStyles(1, 1);
        continueAddButton.setNormalTextStyle(Color.parseColor("#222222"), 11);
        continueAddButton.setOnClickListener(v -> {
            MeltaBexStats.logAddPageClick();
            if (getPresenter() != null) {
                getPresenter().handleUiAction(ActionContract.UIAction.make(ActionContract.ACTION_CONTINUE_SCAN));
            }
        });
        bottomButtons.add(continueAddButton);

        // Page manager sends the same sample-click action the sample list would trigger;
        // onSampleVisibilityChanged can hide it.
        pageManagerButton = findViewById(R.id.btn_page_manager);
        pageManagerButton.setImageResource(R.drawable.icon_detail_page_manager);
        pageManagerButton.setText(ResourceUtil.getString(R.string.AssetEditWindow_4712a733));
        pageManagerButton.setTypefaceStyles(1, 1);
        pageManagerButton.setNormalTextStyle(Color.parseColor("#222222"), 11);
        pageManagerButton.setOnClickListener(v -> {
            if (getPresenter() != null) {
                getPresenter().handleUiAction(ActionContract.UIAction.make(ActionContract.ACTION_SAMPLE_CLICK));
            }
        });
        bottomButtons.add(pageManagerButton);

        rotationButton = findViewById(R.id.btn_rotation);
        // The image is set as a state drawable pair with no second drawable, unlike most other
        // buttons, which take a single resource.
        rotationButton.setImageStateDrawables(ResourceUtil.getDrawable("edit_window_smear_erase.png"), null);
        rotationButton.setText(ResourceUtil.getString(R.string.AssetEditWindow_8b6f20a1));
        rotationButton.setTypefaceStyles(1, 1);
        rotationButton.setNormalTextStyle(Color.parseColor("#222222"), 11);
        rotationButton.setOnClickListener(v -> {
            MeltaBexStats.logRotateClick();
            if (getPresenter() != null) {
                getPresenter().handleUiAction(ActionContract.UIAction.make(ActionContract.ACTION_ROTATION));
            }
        });
        // Toolbar buttons are also copied into the bottom list later in the constructor, so both
        // enable paths reach them.
        toolbarButtons.add(rotationButton);

        cropButton = findViewById(R.id.btn_crop);
        cropButton.setImageStateDrawables(ResourceUtil.getDrawable("icon_crop.png"), null);
        cropButton.setText(ResourceUtil.getString(R.string.AssetEditWindow_41539493));
        cropButton.setTypefaceStyles(1, 1);
        cropButton.setNormalTextStyle(Color.parseColor("#222222"), 11);
        cropButton.setOnClickListener(v -> {
            MeltaBexStats.logCropClick();
            if (getPresenter() != null) {
                getPresenter().handleUiAction(ActionContract.UIAction.make(ActionContract.ACTION_CROP));
            }
        });
        toolbarButtons.add(cropButton);

        ImageTextButton textButton = findViewById(R.id.btn_text);
        textButton.setTypefaceStyles(1, 1);
        textButton.setNormalTextStyle(Color.parseColor("#222222"), 11);
        textButton.setImageResource(R.drawable.toolbar_inset_text);
        textButton.setText(ResourceUtil.getString(R.string.AssetEditWindow_d1971f27));
        textButton.setOnClickListener(v -> {
            MeltaBexStats.logCameraTextImageClick(MeltaBexStats.TEXT_IMAGE_PARAM_TEXT, MeltaBexStats.ENTER_NAME_IMAGE);
            if (getPresenter() != null) {
                getPresenter().handleUiAction(ActionContract.UIAction.make(ActionContract.ACTION_TEXT));
            }
        });
        toolbarButtons.add(textButton);

        ImageTextButton docFilterButton = findViewById(R.id.btn_doc_filter);
        docFilterButton.setTypefaceStyles(1, 1);
        docFilterButton.setImageResource(R.drawable.toolbar_doc_filter);
        docFilterButton.setNormalTextStyle(Color.parseColor("#222222"), 11);
        docFilterButton.setText(ResourceUtil.getString(R.string.AssetEditWindow_752d463b));
        docFilterButton.setOnClickListener(v -> {
            MeltaBexStats.logFilterClick(MeltaBexStats.VALUE_FILTER_CAMERA_ALBUM_EDIT_PAGE);
            if (getPresenter() != null) {
                getPresenter().handleUiAction(ActionContract.UIAction.make(ActionContract.ACTION_FILTER));
            }
        });
        toolbarButtons.add(docFilterButton);

        wipeWriteLayout = findViewById(R.id.wipe_write_layout);
        tipsView = findViewById(R.id.tips_view);
        wipeWriteButton = findViewById(R.id.btn_wipe_write);
        wipeWriteButton.setTypefaceStyles(1, 1);
        wipeWriteButton.setImageResource(R.drawable.edit_window_toolbar_handwrite_remove);
        wipeWriteButton.setNormalTextStyle(Color.parseColor("#222222"), 11);
        wipeWriteButton.setText(ResourceUtil.getString(R.string.AssetEditWindow_62c697d8));
        // Sends the hand-written action; this button is in the toolbar list, so it is disabled in
        // large-image mode.
        wipeWriteButton.setOnClickListener(v -> {
            if (getPresenter() != null) {
                getPresenter().handleUiAction(ActionContract.UIAction.make(ActionContract.ACTION_HAND_WRITTEN));
            }
        });
        toolbarButtons.add(wipeWriteButton);

        topicRegroupButton = findViewById(R.id.btn_topic_regroup);
        topicRegroupButton.setTypefaceStyles(1, 1);
        topicRegroupButton.setImageResource(R.drawable.icon_topic_regroup);
        topicRegroupButton.setNormalTextStyle(Color.parseColor("#222222"), 11);
        topicRegroupButton.setText(ResourceUtil.getString(R.string.AssetEditWindow_fabdac69));
        // Topic regroup uses its own listener class, which gets this window, and goes only into
        // the bottom list.
        topicRegroupButton.setOnClickListener(new AssetEditTopicRegroupClickListener(this));
        bottomButtons.add(topicRegroupButton);
        ImageTextButton watermarkButton = findViewById(R.id.btn_water_mark);
        watermarkButton.setTypefaceStyles(1, 1);
        watermarkButton.setImageResource(R.drawable.toolbar_watermark);
        watermarkButton.setNormalTextStyle(Color.parseColor("#222222"), 11);
        watermarkButton.setText(ResourceUtil.getString(R.string.AssetEditWindow_c79b7347));
        watermarkButton.setOnClickListener(v -> {
            MeltaBexStats.logWaterMarkClick();
            if (getPresenter() != null) {
                getPresenter().handleUiAction(ActionContract.UIAction.make(ActionContract.ACTION_WATERMARK));
            }
        });
        bottomButtons.add(watermarkButton);
        ImageTextButton handwriteButton = findViewById(R.id.btn_handwrite);
        handwriteButton.setTypefaceStyles(1, 1);
        handwriteButton.setImageResource(R.drawable.icon_detail_sign);
        handwriteButton.setNormalTextStyle(Color.parseColor("#222222"), 11);
        handwriteButton.setText(ResourceUtil.getString(R.string.AssetEditWindow_5745598f));
        handwriteButton.setOnClickListener(v -> {
            if (getPresenter() != null) {
                getPresenter().handleUiAction(ActionContract.UIAction.make(ActionContract.ACTION_CERTIFICATE_PAINT));
            }
        });
        bottomButtons.add(handwriteButton);
        ImageTextButton graffitiButton = findViewById(R.id.btn_graffiti);
        graffitiButton.setImageResource(R.drawable.toolbar_handwrite);
        graffitiButton.setTypefaceStyles(1, 1);
        graffitiButton.setText(ResourceUtil.getString(R.string.AssetEditWindow_7ac8b670));
        graffitiButton.setNormalTextStyle(Color.parseColor("#222222"), 11);
        graffitiButton.setOnClickListener(v -> {
            MeltaBexStats.logGraffitiClick();
            if (getPresenter() != null) {
                getPresenter().handleUiAction(ActionContract.UIAction.make(ActionContract.ACTION_GRAFFITI));
            }
        });
        toolbarButtons.add(graffitiButton);

        ImageTextButton mosaicButton = findViewById(R.id.btn_mosaic);
        mosaicButton.setTypefaceStyles(1, 1);
        mosaicButton.setNormalTextStyle(Color.parseColor("#222222"), 11);
        mosaicButton.setImageResource(R.drawable.toolbar_mosaic);
        mosaicButton.setText(ResourceUtil.getString(R.string.AssetEditWindow_9cb4a4e6));
        mosaicButton.setOnClickListener(v -> {
            MeltaBexStats.logMosaicClick();
            if (getPresenter() != null) {
                getPresenter().handleUiAction(ActionContract.UIAction.make(ActionContract.ACTION_MOSAIC));
            }
        });
        toolbarButtons.add(mosaicButton);

        // Runs after the last toolbar button is added, so every button added to toolbarButtons
        // before this point is in both lists, and any added after would be only in the toolbar
        // list.
        bottomButtons.addAll(toolbarButtons);

        // Added after the copy, so extract-word, PDF setting and convert-word are only in the
        // bottom list.
        ImageTextButton extractWordButton = findViewById(R.id.btn_extract_word);
        extractWordButton.setTypefaceStyles(1, 1);
        extractWordButton.setNormalTextStyle(Color.parseColor("#222222"), 11);
        extractWordButton.setImageDrawable(ResourceUtil.getDrawable("screen_preview_word_rec.png"));
        extractWordButton.setText(ResourceUtil.getString(R.string.AssetEditWindow_15dc326c));
        extractWordButton.setOnClickListener(v -> {
            if (getPresenter() != null) {
                getPresenter().handleUiAction(ActionContract.UIAction.make(ActionContract.ACTION_EXTRACT_WORD));
            }
        });
        bottomButtons.add(extractWordButton);

        pdfSettingButton = findViewById(R.id.btn_pdf_setting);
        pdfSettingButton.setTypefaceStyles(1, 1);
        pdfSettingButton.setNormalTextStyle(Color.parseColor("#222222"), 11);
        pdfSettingButton.setImageResource(R.drawable.icon_detail_pdf_setting);
        pdfSettingButton.setText(ResourceUtil.getString(R.string.AssetEditWindow_29ef8366));
        pdfSettingButton.setOnClickListener(v -> {
            if (getPresenter() != null) {
                getPresenter().handleUiAction(ActionContract.UIAction.make(ActionContract.ACTION_PDF_SETTING));
            }
        });
        bottomButtons.add(pdfSettingButton);

        convertWordButton = findViewById(R.id.btn_convert_word);
        convertWordButton.setTypefaceStyles(1, 1);
        convertWordButton.setNormalTextStyle(Color.parseColor("#222222"), 11);
        // Starts hidden; the WORD end button in setEndButtonLayout sends the same convert-word
        // action.
        convertWordButton.setVisibility(View.GONE);
        convertWordButton.setImageResource(R.drawable.icon_asset_word_black);
        convertWordButton.setText(ResourceUtil.getString(R.string.AssetEditWindow_1b3cb40b));
        convertWordButton.setOnClickListener(v -> {
            if (getPresenter() != null) {
                getPresenter().handleUiAction(ActionContract.UIAction.make(ActionContract.ACTION_CONVERT_WORD));
            }
        });
        bottomButtons.add(convertWordButton);

        // 中部
        compareLayout = findViewById(R.id.asset_edit_compare_fl);
        compareLayout.setBackground(ShapeDrawables.createRoundedShape(0xffffffff, 4.0F));
        compareImageView = findViewById(R.id.asset_edit_compare_iv);
        // Press and hold to compare: ACTION_DOWN starts the comparison and ACTION_UP or
        // ACTION_CANCEL stops it, so a cancelled gesture does not leave it running.
        compareLayout.setOnTouchListener((v, event) -> {
            // Returning false leaves the event unconsumed, so no compare action is sent while undo
            // is unavailable.
            if (!touchEnabled) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (getPresenter() != null) {
                    getPresenter().handleUiAction(ActionContract.UIAction.make(ActionContract.ACTION_COMPARE_START));
                }
            }
            if (event.getAction() == MotionEvent.ACTION_CANCEL
                    || event.getAction() == MotionEvent.ACTION_UP) {
                if (getPresenter() != null) {
                    getPresenter().handleUiAction(ActionContract.UIAction.make(ActionContract.ACTION_COMPARE_STOP));
                }
            }
            // Consuming the event, including ACTION_DOWN, is what makes Android deliver the
            // matching ACTION_UP or ACTION_CANCEL to this listener.
            return true;
        });

        RecyclerView imageRecyclerView = findViewById(R.id.rv_img_list);
        // Keeps up to three off-screen page views in the RecyclerView cache before they go to the
        // recycled pool.
        imageRecyclerView.setItemViewCacheSize(3);

        pagerIndicator = findViewById(R.id.pager_indicator);
        // Each arrow logs its page-turn statistic through ThreadManager queue 2 (true for left,
        // false for right) and then sends its switch action right away.
        pagerIndicator.setToLeftClickListener(new ThrottleClickListener(v -> {
            ThreadManager.post(2, () -> MeltaBexStats.logPageTurn(true));
            if (getPresenter() != null) {
                getPresenter().handleUiAction(ActionContract.UIAction.make(ActionContract.ACTION_SWITCH_TO_LEFT));
            }
        }));
        pagerIndicator.setToRightClickListener(new ThrottleClickListener(v -> {
            ThreadManager.post(2, () -> MeltaBexStats.logPageTurn(false));
            if (getPresenter() != null) {
                getPresenter().handleUiAction(ActionContract.UIAction.make(ActionContract.ACTION_SWITCH_TO_RIGHT));
            }
        }));

        sampleRecyclerView = findViewById(R.id.rv_sample);
        // Horizontal, not reversed, so sample thumbnails scroll sideways from left to right.
        sampleRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        sampleRecyclerView.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(16), Color.WHITE));

        // The overlays are added after inflation, so FrameLayout draws them above the edit layout,
        // in the order loading, text loading, error.
        loadingView = new CameraLoadingView(getContext(), 2);
        loadingView.setBackgroundColor(Color.TRANSPARENT);
        loadingView.setVisibility(View.INVISIBLE);
        getLayerContainer().addView(loadingView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        textLoadingView = new CameraLoadingView(getContext());
        textLoadingView.setVisibility(View.GONE);
        getLayerContainer().addView(textLoadingView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        loadErrorLayout = new LoadErrorLayout(getContext());
        loadErrorLayout.setVisibility(View.GONE);
        getLayerContainer().addView(loadErrorLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Retry only tells the presenter; the error screen stays until a later loading state hides
        // it.
        loadErrorLayout.setOnRetryClickListener(v -> {
            if (getPresenter() != null) {
                getPresenter().handleUiAction(ActionContract.UIAction.make(ActionContract.ACTION_RETRY_CLICK));
            }
        });

        TextView exportButton = findViewById(R.id.btn_export);
        exportButton.setBackground(ShapeDrawables.createRoundedShape(0x120D53FF, 16f, 0, 0, 16f));
        // The main export button always sends the export-PDF action, whatever end button type is
        // set.
        exportButton.setOnClickListener(v -> {
            if (getPresenter() != null) {
                getPresenter().handleUiAction(ActionContract.UIAction.make(ActionContract.ACTION_EXPORT_PDF));
            }
        });
        View moreButton = findViewById(R.id.detail_more);
        moreButton.setBackground(ShapeDrawables.createRoundedShape(0xffffffff, 0, 16f, 16f, 0));
        // The listener receives this window and reaches the export-more panel through
        // getExportMoreLayout.
        moreButton.setOnClickListener(new AssetEditMoreClickListener(this));
        exportDocTextView = findViewById(R.id.tv_export_doc);

        RoundCornerImageView tipImageView = findViewById(R.id.iv_tip_image);
        tipImageView.setRadius(DimenUtil.dpToPx(4), DimenUtil.dpToPx(4));

        // 证件照
        ImageTextButton certificateCropButton = findViewById(R.id.btn_certificate_crop);
        certificateCropButton.setTypefaceStyles(1, 1);
        certificateCropButton.setNormalTextStyle(Color.parseColor("#222222"), 11);
        certificateCropButton.setImageStateDrawables(ResourceUtil.getDrawable("icon_crop.png"), null);
        certificateCropButton.setText(ResourceUtil.getString(R.string.AssetEditWindow_b143c2cf));
        // Same statistic and same crop action as the main crop button; the presenter cannot tell
        // which bar the tap came from.
        certificateCropButton.setOnClickListener(v -> {
            MeltaBexStats.logCropClick();
            if (getPresenter() != null) {
                getPresenter().handleUiAction(ActionContract.UIAction.make(ActionContract.ACTION_CROP));
            }
        });
        ImageTextButton certificatePaintButton = findViewById(R.id.btn_certificate_paint);
        certificatePaintButton.setTypefaceStyles(1, 1);
        certificatePaintButton.setNormalTextStyle(Color.parseColor("#222222"), 11);
        certificatePaintButton.setImageStateDrawables(ResourceUtil.getDrawable("edit_window_smear_erase.png"), null);
        certificatePaintButton.setText(ResourceUtil.getString(R.string.AssetEditWindow_678ded02));
        // Sends the same certificate-paint action as the handwrite button in the bottom bar.
        certificatePaintButton.setOnClickListener(v -> {
            if (getPresenter() != null) {
                getPresenter().handleUiAction(ActionContract.UIAction.make(ActionContract.ACTION_CERTIFICATE_PAINT));
            }
        });
        ImageTextButton changeSizeButton = findViewById(R.id.btn_change_size);
        changeSizeButton.setTypefaceStyles(1, 1);
        changeSizeButton.setNormalTextStyle(Color.parseColor("#222222"), 11);
        changeSizeButton.setImageResource(R.drawable.icon_change_size);
        changeSizeButton.setText(ResourceUtil.getString(R.string.AssetEditWindow_8979baba));
        changeSizeButton.setOnClickListener(v -> {
            if (getPresenter() != null) {
                getPresenter().handleUiAction(ActionContract.UIAction.make(ActionContract.ACTION_CHANGE_SIZE));
            }
        });
        ImageTextButton changeBgButton = findViewById(R.id.btn_change_bg);
        changeBgButton.setTypefaceStyles(1, 1);
        changeBgButton.setNormalTextStyle(Color.parseColor("#222222"), 11);
        changeBgButton.setImageResource(R.drawable.icon_change_bg);
        changeBgButton.setText(ResourceUtil.getString(R.string.AssetEditWindow_1112e759));
        changeBgButton.setOnClickListener(v -> {
            if (getPresenter() != null) {
                getPresenter().handleUiAction(ActionContract.UIAction.make(ActionContract.ACTION_CHANGE_BG));
            }
        });
        // Sends the AI truing action to the presenter.
        ImageTextButton aiTruingButton = findViewById(R.id.btn_ai_truing);
        aiTruingButton.setTypefaceStyles(1, 1);
        aiTruingButton.setNormalTextStyle(Color.parseColor("#222222"), 11);
        aiTruingButton.setImageResource(R.drawable.icon_ai_truing);
        aiTruingButton.setText(ResourceUtil.getString(R.string.AssetEditWindow_3388d684));
        aiTruingButton.setOnClickListener(v -> {
            if (getPresenter() != null) {
                getPresenter().handleUiAction(ActionContract.UIAction.make(ActionContract.ACTION_AI_TRUING));
            }
        });
        aiTruingButton = findViewById(R.id.btn_ai_truing);
        aiTruingButton.setTypefaceStyles(1, 1);
        aiTruingButton.setNormalTextStyle(Color.parseColor("#222222"), 11);
        aiTruingButton.setImageResource(R.drawable.icon_ai_truing);
        aiTruingButton.setText(ResourceUtil.getString(R.string.AssetEditWindow_340a6044));
        aiTruingButton.setOnClickListener(v -> {
            if (getPresenter() != null) {
                getPresenter().handleUiAction(ActionContract.UIAction.make(ActionContract.ACTION_AI_TRUING));
            }
        });
        // The cloud-print button is styled, shown and wired only when cloud print is enabled;
        // otherwise it keeps the visibility set in the layout.
        if (CloudPrintConfig.isCloudPrintEnabled()) {
            ImageTextButton cloudPrintButton = findViewById(R.id.btn_taobao_cloud_print);
            cloudPrintButton.setTypefaceStyles(1, 1);
            cloudPrintButton.setNormalTextStyle(Color.parseColor("#222222"), 11);
            cloudPrintButton.setImageResource(R.drawable.asset_taobao_cloud_print);
            cloudPrintButton.setText(ResourceUtil.getString(R.string.AssetEditWindow_1b9a46d9));
            cloudPrintButton.setVisibility(View.VISIBLE);
            cloudPrintButton.setOnClickListener(v -> {
                MeltaBexStats.logTaobaoCloudPrintClick(false);
                if (getPresenter() != null) {
                    getPresenter().handleUiAction(ActionContract.UIAction.make(ActionContract.ACTION_TAOBAO_CLOUD_PRINT));
                }
            });
        }

        // Views switched against each other by onLargeImageModeChanged.
        largeImageLayout = findViewById(R.id.ll_large_image);
        gridImageRecyclerView = findViewById(R.id.rv_grid_image);
    }

    private void onDeleteItem(int index, AssetEditModel changeItem) {
    }

    /**
     * null counts as disabled; the same flag drives the undo icon, the compare control and the
     * one-time banner dismissal.
     */
    private void onUndoStateChanged(Boolean enable) {
        if (enable == Boolean.TRUE) {
            undoImageView.setColorFilter(null);
        } else {
            ColorMatrix colorMatrix = new ColorMatrix();
            // Halves red, green and blue and scales alpha to 0.2, so an opaque white pixel (255,
            // 255, 255, 255) becomes about (127, 127, 127, 51), a faded grey.
            colorMatrix.setScale(0.5f, 0.5f, 0.5f, 0.2f);
            undoImageView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        }
        // Compare is allowed only while undo is, so the press-and-hold compare needs at least one
        // edit.
        if (enable == Boolean.TRUE) {
            touchEnabled = true;
            compareLayout.setClickable(true);
            compareImageView.setColorFilter(null);
        } else {
            touchEnabled = false;
            compareLayout.setClickable(false);
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setScale(0.5f, 0.5f, 0.5f, 0.2f);
            compareImageView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        }

        // The first time undo becomes available, the banner is hidden for good; later true or
        // false values find the flag already set and skip this step.
        if (!fastExportDismissed && enable == Boolean.TRUE) {
            fastExportDismissed = true;
            fastExportDocLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only the redo icon is dimmed or cleared; redo has no extra effects like undo's.
     */
    private void onRedoStateChanged(Boolean enable) {
        if (enable == Boolean.TRUE) {
            redoImageView.setColorFilter(null);
        } else {
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setScale(0.5f, 0.5f, 0.5f, 0.2f);
            redoImageView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        }
    }

    private void onFlagChanged(Boolean cropMode) {
    }

    /**
     * Three cases: null hides both loading overlays, an empty string posts hideLoadingRunnable,
     * and any other text shows the text overlay with that message and hides the error screen.
     */
    private void onLoadingTextChanged(String text) {
        if (text == null) {
            // Removing the pending runnable first stops a runnable queued for an earlier empty
            // text from running after this newer state.
            ThreadManager.removeRunnable(hideLoadingRunnable);
            ThreadManager.post(2, () -> {
                loadingView.hide();
                textLoadingView.hide();
            });
        } else if (TextUtils.isEmpty(text)) {
            ThreadManager.removeRunnable(hideLoadingRunnable);
            // Even with zero delay the runnable is queued, not run inline, so removeRunnable can
            // still cancel it until it runs.
            ThreadManager.postDelayed(2, hideLoadingRunnable, 0L);
        } else {
            // The visible-text case runs inline, after cancelling any pending runnable, so the
            // text overlay is not replaced by the message-free one.
            ThreadManager.removeRunnable(hideLoadingRunnable);
            loadErrorLayout.setVisibility(View.GONE);
            loadingView.hide();
            textLoadingView.setLoadingText(text);
            textLoadingView.show();
        }
    }

    /**
     * The parameters are not read; the error screen appears after both loading overlays are hidden
     * in the same posted block.
     */
    private void onLoadingError(ActionContract.ActionParams2 actionParams) {
        ThreadManager.removeRunnable(hideLoadingRunnable);
        ThreadManager.post(2, () -> {
            loadingView.hide();
            textLoadingView.hide();
            loadErrorLayout.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Only true selects ID-card mode; null or false selects the normal filter bar.
     */
    private void onCertificateModeChanged(Boolean modeIdCard) {
        if (Boolean.TRUE == modeIdCard) {
            certificatesBarLayout.setVisibility(View.VISIBLE);
            filterBarLayout.setVisibility(View.GONE);
            sampleRecyclerView.setVisibility(View.GONE);
        } else {
            certificatesBarLayout.setVisibility(View.GONE);
            // Leaving ID-card mode does not make the sample list visible again; its visibility
            // stays as last set.
            filterBarLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only mode 1 acts, hiding both the sample list and the page manager button; null or any other
     * value changes nothing.
     */
    private void onSampleVisibilityChanged(Integer mode) {
        if (mode != null && mode == 1) {
            sampleRecyclerView.setVisibility(View.GONE);
            pageManagerButton.setVisibility(View.GONE);
        }
    }

    /**
     * true shows the grid list and hides the large-image layout; null or false does the reverse.
     */
    private void onLargeImageModeChanged(Boolean largeImageEnabled) {
        largeImageLayout.setVisibility(largeImageEnabled == Boolean.TRUE ? View.GONE : View.VISIBLE);
        gridImageRecyclerView.setVisibility(largeImageEnabled == Boolean.TRUE ? View.VISIBLE : View.GONE);
        // true gives enabled = false, so every toolbar button is disabled while the grid shows;
        // null or false enables them again.
        boolean enabled = largeImageEnabled != Boolean.TRUE;
        for (ImageTextButton button : toolbarButtons) {
            button.setEnabled(enabled);
            button.getImageView();
        }
    }

    /**
     * The null check keeps a call that arrives before the indicator is set from throwing.
     */
    private void onSampleSelected(int pos) {
        if (pagerIndicator != null) {
            pagerIndicator.setPosition(pos);
        }
    }

    /** Title text view, for the rename click listener (it seeds the dialog with the title). */
    static TextView getTitleView(AssetEditWindow window) {
        return window.titleView;
    }

    /** Export-more panel, for the "more" click listener (it shows or hides the panel). */
    static View getExportMoreLayout(AssetEditWindow window) {
        return window.exportMoreLayout;
    }

    /** Document category the fast-export banner offers, for its export button's listener. */
    static String getFastExportFileType(AssetEditWindow window) {
        return window.fastExportFileType;
    }

    /** What the rename dialog's listener reports: the asset's old name and the name typed. */
    public static void onFileNameChanged(AssetEditWindow window, String oldFileName, String fileName) {
        window.checkFileNameChanged(oldFileName, fileName);
    }

    private void checkFileNameChanged(String oldFileName, String fileName) {
        if (!TextUtils.equals(oldFileName, fileName)) {
        }
    }

    /**
     * Because the bottom list holds the toolbar buttons too, this enables or disables both groups,
     * but not the certificate bar buttons.
     */
    private void setBottomButtonsEnabled(boolean enabled) {
        for (ImageTextButton button : bottomButtons) {
            button.setEnabled(enabled);
            button.getImageView();
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    /**
     * Returning false turns off the swipe gesture for this window.
     */
    @Override
    public boolean isEnableSwipeGesture() {
        return false;
    }

    @Override
    public void applyDarkNavigationBar() {
        // Reapplies the same colour and icon mode the constructor sets.
        NavigationBarManager.getInstance().applyNavBarStyle(activity, Color.parseColor("#F4F4F4"), NaviBarIconMode.DARK);
    }

    @Override
    public void restoreNavigationBar() {
        NavigationBarManager.getInstance().restoreNavigationBar(activity);
    }

    /**
     * Sets the title text, which the rename listener later reads back as the current name.
     */
    public void setFileName(String fileName) {
        titleView.setText(fileName);
    }

    /**
     * A null item hides the banner and keeps the previous fastExportFileType; a non-null one shows
     * it unless it was dismissed.
     */
    private void onFastExportItemChanged(AssetDocItem item) {
        // Example: a non-null item before any dismissal gives VISIBLE; the same item after the
        // first undo, or after onFastExportDismissed, gives GONE.
        fastExportDocLayout.setVisibility(item == null || fastExportDismissed ? View.GONE : View.VISIBLE);
        if (item != null) {
            // Maps the item's file type to a category that both the banner text and its export
            // button use.
            String fileType = FileTypeHelper.getFileCategory(item.getFileType());
            fastExportFileType = fileType;
            // The category fills the resource string's format placeholder, and the show statistic
            // is logged even when the banner stays hidden.
            exportDocTextView.setText(String.format(ResourceUtil.getString(R.string.AssetEditWindow_226f99d9), fileType));
            MeltaBexStats.logShowFastExport(fileType);
        }
    }

    /**
     * The item is not read; any call dismisses the banner for the rest of this window's life.
     */
    private void onFastExportDismissed(AssetDocItem item) {
        fastExportDismissed = true;
        fastExportDocLayout.setVisibility(View.GONE);
    }

    /**
     * Fixed page name reported through PageIdentity.
     */
    @Override
    public String getPageName() {
        return "page_asset_edit";
    }

    @Override
    public String getSpm() {
        // Fixed spm string reported through PageIdentity.
        return "visual.scan_king";
    }

    /**
     * A null type returns early and leaves the end button as it was.
     */
    private void setEndButtonLayout(RightButtonType type) {
        if (type == null) {
            return;
        }
        // The button is looked up and restyled on each call, and its click listener is replaced,
        // so only the last type passed takes effect.
        ImageTextButton endImageTextButton = findViewById(R.id.btn_word_excel);
        endImageTextButton.setTypefaceStyles(1, 1);
        endImageTextButton.setNormalTextStyle(Color.parseColor("#0D53FF"), 11);

        // Example: EXCEL picks the Excel label and icon, and a later tap logs the statistic and
        // sends the convert-Excel action.
        if (type == RightButtonType.ID_CARD) {
            endImageTextButton.setText(ResourceUtil.getString(R.string.AssetEditWindow_90ebde28));
            endImageTextButton.setImageResource(R.drawable.icon_certificate_folder);
        } else if (type == RightButtonType.EXCEL) {
            endImageTextButton.setText(ResourceUtil.getString(R.string.AssetEditWindow_104d14ce));
            endImageTextButton.setImageResource(R.drawable.icon_detail_excel);
        } else if (type == RightButtonType.WORD) {
            endImageTextButton.setText(ResourceUtil.getString(R.string.AssetEditWindow_21c3e3ea));
            endImageTextButton.setImageResource(R.drawable.icon_detail_word);
        } else if (type == RightButtonType.SAVE_PDF) {
            endImageTextButton.setText(ResourceUtil.getString(R.string.AssetEditWindow_f22451c0));
            endImageTextButton.setImageResource(R.drawable.icon_save_pdf);
        } else {
            endImageTextButton.setText(ResourceUtil.getString(R.string.AssetEditWindow_266b4afb));
            endImageTextButton.setImageResource(R.drawable.icon_save_image);
        }
        endImageTextButton.setOnClickListener(v -> {
            // The statistic is logged through ThreadManager queue 2 while the action is sent right
            // away in this handler.
            ThreadManager.post(2, () -> {
                MeltaBexStats.logRightBottomClick();
            });
            // Separate checks against one value, so at most one action is sent; a type outside
            // these five only logs the statistic.
            if (getPresenter() != null) {
                if (type == RightButtonType.ID_CARD) {
                    getPresenter().handleUiAction(ActionContract.UIAction.make(ActionContract.ACTION_CERTIFICATE_SAVE));
                }
                if (type == RightButtonType.EXCEL) {
                    getPresenter().handleUiAction(ActionContract.UIAction.make(ActionContract.ACTION_CONVERT_EXCEL));
                }
                if (type == RightButtonType.WORD) {
                    getPresenter().handleUiAction(ActionContract.UIAction.make(ActionContract.ACTION_CONVERT_WORD));
                }
                if (type == RightButtonType.SAVE_IMAGE) {
                    getPresenter().handleUiAction(ActionContract.UIAction.make(ActionContract.ACTION_SAVE_IMAGE));
                }
                if (type == RightButtonType.SAVE_PDF) {
                    getPresenter().handleUiAction(ActionContract.UIAction.make(ActionContract.ACTION_SAVE_PDF));
                }
            }
        });
    }
}
