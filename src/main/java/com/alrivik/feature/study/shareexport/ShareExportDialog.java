/*
 * Builds a dialog where the user picks a share target or an export format. The constructor
 * inflates the layout and styles it from the config and its view model. It then adds one clickable
 * view, tagged with its ExportResultType, per selected share type and per available export type.
 * Every click goes back to onClick, which forwards a chosen item with the page-range choice and a
 * local or local-plus-cloud export type to the ExportViewListener, then dismisses. Clicks do
 * nothing until setExportListener is called, and the cloud check icon follows the view model only
 * between onStart and onStop.
 */
package com.alrivik.feature.study.shareexport;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Observer;

import app.common.dialog.RenameExportDialog;
import app.sysinfo.DimenUtil;
import logging.Logger;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.viewmodel.ExportFormatTagConfig;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.scrollview.ScrollViewWithMaxHeight;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.uc.widget.round.RoundedFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ShareExportDialog extends BaseProDialog {

  /**
   * Read in the constructor for the item lists and display flags, and again in onClick to decide
   * whether a tapped item may be used.
   */
  private final ShareExportConfig exportModel;
  private ShareExportViewModel viewModel;
  private ExportViewListener exportListener;

  private TextView titleView;

  private LinearLayout shareContainer;
  private LinearLayout exportContainer;

  /**
   * Starts as the view model's file name and changes only through updateFileName, so the rename
   * dialog always opens with the latest shown name.
   */
  private String fileName;
  private TextView defaultNameView, nameView, selectAllView, selectCurView;
  private View changeNameLayout;
  private TextView dialogTitleView;

  private View privacyBottomBg;

  private AppCompatImageView cloudCheckIcon, cloudHelpIcon;
  private LinearLayout cloudButton, exportWrapper;

  private LinearLayout pagesSelectContainer;

  /**
   * Kept so the click listener can be attached in one pass after all items exist.
   */
  private final List<View> exportItemViews = new ArrayList<>();
  private final List<View> shareItemViews = new ArrayList<>();

  /**
   * Ignores the value it is handed and rereads the cloud check LiveData to choose the checked or
   * unchecked icon.
   */
  private final Observer<Boolean> cloudCheckObserver;

  /**
   * Page range sent with every result: true means all pages and is the default, so the all option
   * is highlighted first.
   */
  private boolean selectAllPages = true;

  public ShareExportDialog(Context context, ShareExportConfig exportModel) {
    super(context);
    Logger.i(exportModel);
    this.exportModel = exportModel;
    viewModel = exportModel.getViewModel();
    // Read once here; later renames are applied through updateFileName, not by rereading the view
    // model.
    fileName = viewModel.getFileName().getValue();

    View container = View.inflate(getContext(), R.layout.camera_share_export_dialog, null);

    exportContainer = container.findViewById(R.id.camera_export_container);

    titleView = container.findViewById(R.id.camera_share_title);

    dialogTitleView = container.findViewById(R.id.camera_export_dialog_title_view);
    defaultNameView = container.findViewById(R.id.tv_default_name);
    changeNameLayout = container.findViewById(R.id.ll_change_name);
    nameView = container.findViewById(R.id.tv_show_name);
    ImageView changeNameIcon = container.findViewById(R.id.tv_change_name_icon);
    LinearLayout changeNameSubLayout = container.findViewById(R.id.ll_sub_change_name);
    int color = ResourceUtil.getColor("default_button_gray");
    // The same 12dp radius is used for all four corners of the rename row background.
    int radius = DimenUtil.dpToPx(12.0F);
    changeNameSubLayout.setBackground(
        ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, color));
    changeNameIcon.setImageDrawable(ResourceUtil.getDrawable("website-word.svg"));
    // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
    mRoot.addView(container, -1, -2);

    shareContainer = container.findViewById(R.id.camera_share_container);
    exportWrapper = container.findViewById(R.id.camera_export_wrapper);
    pagesSelectContainer = container.findViewById(R.id.share_export_pages_select_container);
    selectAllView = container.findViewById(R.id.share_export_pages_select_all);
    selectCurView = container.findViewById(R.id.share_export_pages_select_cur);
    // The page range toggle appears only when the legacy flag is set. When it is hidden, its views
    // can't be clicked, so selectAllPages stays true and every result is sent for all pages.
    pagesSelectContainer.setVisibility(exportModel.isLegacyEnabled() ? View.VISIBLE : View.GONE);

    ScrollViewWithMaxHeight scrollViewWithMaxHeight = container
        .findViewById(R.id.camera_export_container_scoll);
    // Leaves 430dp of screen for the rest of the dialog; on a 2400px screen at 3px per dp, that is
    // 2400 - 1290 = 1110px of scrollable export items.
    scrollViewWithMaxHeight.setMaxHeight(
        ScreenMetrics.INSTANCE.getScreenHeight() - DimenUtil.dpToPx(430.0F));

    cloudButton = container.findViewById(R.id.camera_shareexport_cloud_btn);
    cloudCheckIcon = container.findViewById(R.id.camera_shareexport_cloud_check);
    TextView cloudText = container.findViewById(R.id.camera_shareexport_cloud_text);
    cloudHelpIcon = container.findViewById(R.id.camera_shareexport_cloud_help);

    // 隐私模式
    RoundedFrameLayout frameLayout = container.findViewById(R.id.camera_export_privacy_mode_bg_layout_1);
    privacyBottomBg = container.findViewById(R.id.camera_export_privacy_mode_bg_layout_2);//背景层
    View privacyBar = container.findViewById(R.id.camera_export_privacy_mode_bar);//顶部bar
    // When isShowDialog is true, the rounded top layer and the bar are shown, the top wrapper gets
    // 20/15/20/20 dp padding, and only the two top corners are rounded by 16dp. The same flag
    // later picks the background colors and decides in onClick whether disabled items are blocked.
    if (exportModel.isShowDialog()) {
      frameLayout.setVisibility(View.VISIBLE);
      privacyBar.setVisibility(View.VISIBLE);
      container.findViewById(R.id.camera_share_top_wrapper).setPadding(
          DimenUtil.dpToPx(20.0F), DimenUtil.dpToPx(15.0F), DimenUtil.dpToPx(20.0F), DimenUtil.dpToPx(20.0F));
      frameLayout.setRadius(DimenUtil.dpToPx(16.0F), DimenUtil.dpToPx(16.0F), 0, 0);
    } else {
      frameLayout.setVisibility(View.GONE);
      privacyBar.setVisibility(View.GONE);
    }

    ShareExportCloudGuidePanel cloudGuidePanel = container
        .findViewById(R.id.camera_shareexport_cloud_guidepop);
    cloudGuidePanel.bind(1, viewModel, null);

    // Title is read once; later changes to the title LiveData are not shown.
    titleView.setText(exportModel.getViewModel().getTitle().getValue());

    changeNameLayout.setVisibility(View.VISIBLE);
    nameView.setText(fileName);

    // The value is unboxed, so this LiveData must already hold a value. Hiding the button does not
    // stop onClick from reading cloudCheck for the export type.
    if (!viewModel.getCloudDriveEnabled().getValue()) {
      cloudButton.setVisibility(View.GONE);
    }
    // Sets only the first icon; cloudCheckObserver keeps it current once onStart runs.
    cloudCheckIcon.setImageDrawable(
        viewModel.getCloudCheck().getValue() ? ResourceUtil.getImageDrawable("camera_checked.png")
            : ResourceUtil.getImageDrawable("camera_uncheck.png"));
    cloudHelpIcon.setImageDrawable(ResourceUtil.getImageDrawable("camera_help.png"));

    // Needs only the two page-range views, so it can run before any item is added.
    updatePageSelectStyle();

    // 添加分享图标
    for (int i = 0; i < exportModel.getSelectedResults().size(); i++) {
      // List order is screen order, left to right.
      IExportManager.ExportResultType camera_type = exportModel.getSelectedResults().get(i);
      View shareItem = LayoutInflater.from(getContext())
          .inflate(R.layout.camera_share_export_dialog_share_item, shareContainer, false);
      // The tag is how onClick tells item clicks from the fixed controls and which type was
      // chosen.
      shareItem.setTag(camera_type);
      ImageView imageView = shareItem.findViewById(R.id.share_icon);
      TextView textView = shareItem.findViewById(R.id.share_text);
      textView.setTextColor(ResourceUtil.getColor("popmenu_text_normal"));
      // Types without a case keep the icon and text set in the item layout.
      switch (camera_type) {
        case SHARE_WX:
        case SHARE_MINIPROGRAM: {
          imageView.setImageResource(R.drawable.share_wechat);
          textView.setText(ResourceUtil.getString(R.string.ShareExportDialog_47fe26dc));
          break;
        }
        case SHARE_SMS: {
          imageView.setImageResource(R.drawable.share_sms);
          textView.setText(ResourceUtil.getString(R.string.ShareExportDialog_209af485));
          break;
        }
        case SHARE_QQ: {
          imageView.setImageResource(R.drawable.share_qq);
          textView.setText("QQ");
          break;
        }
        case SHARE_DING_TALK: {
          imageView.setImageResource(R.drawable.share_dingding);
          textView.setText(ResourceUtil.getString(R.string.ShareExportDialog_5dbea639));
          break;
        }
        case SHARE_MORE: {
          imageView.setImageResource(R.drawable.share_more);
          textView.setText(ResourceUtil.getString(R.string.ShareExportDialog_4be97f64));
          break;
        }
      }
      shareContainer.addView(shareItem);
      shareItemViews.add(shareItem);
      // A weight-1 spacer goes between items but not after the last one, so 3 items get 2 spacers
      // and are spread evenly across the row.
      if (i < exportModel.getSelectedResults().size() - 1) {
        View spacer = new View(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -1);
        params.weight = 1;
        shareContainer.addView(spacer, params);
      }
    }
    // 添加导出图标
    for (int i = 0; i < exportModel.getAvailableResults().size(); i++) {
      IExportManager.ExportResultType ext = exportModel.getAvailableResults().get(i);
      View exportItem = LayoutInflater.from(getContext())
          .inflate(R.layout.camera_share_export_dialog_export_item, exportContainer, false);
      // Export items are stacked with no spacers, unlike the share row.
      exportItem.setTag(ext);
      AppCompatImageView imageView = exportItem.findViewById(R.id.export_icon);
      TextView textView = exportItem.findViewById(R.id.export_text);
      textView.setTextColor(ResourceUtil.getColor("popmenu_text_normal"));
      // A badge is shown only when the scene has a config entry for this type with a non-empty
      // tag; otherwise the tag view keeps its layout visibility.
      ExportFormatTagConfig.ExportFormatTagConfigItem tagConfig = ShareExportConstants
          .getExportFormatTagItem(viewModel.getScene(), ext);
      if (tagConfig != null && !TextUtils.isEmpty(tagConfig.tag)) {
        TextView exportTagView = exportItem.findViewById(R.id.export_tag);
        exportTagView.setTextColor(0xFF2C88E6);
        exportTagView.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(4.0F), 0xFFCDE4F9));
        exportTagView.setText(tagConfig.tag);
        exportTagView.setVisibility(View.VISIBLE);
      }
      // Several types share one look: PDF with PDF_TEXT, EXCEL with EXCEL_FORM, PC with PC_ASSET,
      // and the two WORD_FORM_DIRECT types. Any type without a case keeps the layout's defaults.
      switch (ext) {
        case PDF:
        case PDF_TEXT:
          imageView.setImageResource(R.drawable.export_pdf);
          textView.setText(R.string.camera_export_pdf);
          break;
        case JPEG:
          imageView.setImageResource(R.drawable.export_pic);
          textView.setText(R.string.camera_export_picture);
          break;
        case LONG_JPEG:
          imageView.setImageResource(R.drawable.export_long_pic);
          textView.setText(R.string.camera_export_long_picture);
          break;
        case JPEG_SMALL:
          imageView.setImageResource(R.drawable.export_pic_small);
          textView.setText(R.string.camera_export_small_pic);
          break;
        case WORD:
          imageView.setImageResource(R.drawable.export_word);
          textView.setText(R.string.camera_export_word);
          break;
        case WORD_FORM:
          imageView.setImageResource(R.drawable.export_word_form);
          textView.setText(ShareExportConstants.getWordFormShowName());
          break;
        case EXCEL:
        case EXCEL_FORM:
          imageView.setImageResource(R.drawable.export_excel);
          textView.setText(R.string.camera_export_excel);
          break;
        case PRINT:
          imageView.setImageResource(R.drawable.export_print);
          textView.setText(R.string.camera_export_print);
          break;
        case DOWNLOAD_WORD:
          imageView.setImageResource(R.drawable.export_download_word);
          textView.setText(R.string.camera_export_download_word);
          break;
        case SHARE_WORD:
          imageView.setImageResource(R.drawable.export_share_word);
          textView.setText(R.string.camera_export_share_word);
          break;
        case DOWNLOAD_EXCEL:
          imageView.setImageResource(R.drawable.export_download_excel);
          textView.setText(R.string.camera_export_download_excel);
          break;
        case SHARE_EXCEL:
          imageView.setImageResource(R.drawable.export_share_excel);
          textView.setText(R.string.camera_export_share_excel);
          break;
        case SHARE_OS:
          imageView.setImageResource(R.drawable.export_share_os);
          textView.setText(R.string.camera_export_share_os);
          break;
        case PC:
        case PC_ASSET:
          imageView.setImageResource(R.drawable.export_pc);
          textView.setText(R.string.camera_export_pc);
          break;
        case WORD_FORM_DIRECT:
        case WORD_FORM_DIRECT2:
          imageView.setImageResource(R.drawable.export_word_form);
          textView.setText(R.string.camera_export_word_form_direct);
          break;
        case EXCEL_FORM_DIRECT:
          imageView.setImageResource(R.drawable.export_excel);
          textView.setText(R.string.camera_export_excel);
          break;
        case EXCEL_FILE_DIRECT:
          imageView.setImageResource(R.drawable.export_excel);
          textView.setText(R.string.camera_export_excel_file_direct);
          break;
        case SAVE_ASSET:
          imageView.setImageResource(R.drawable.icon_assets);
          textView.setText(R.string.camera_export_add_asset);
          break;
        case SAVE_SELFIE_HD_IMAGE: {
          // The selfie types set the drawable as the view background rather than its image source.
          imageView.setBackground(ResourceUtil.getDrawable("icon_export_hd.webp"));
          String showName = viewModel.getPathHint().getValue();
          // The path hint replaces the default label only when it is non-empty, so a null or empty
          // hint falls back to the string resource.
          if (TextUtils.isEmpty(showName)) {
            textView.setText(R.string.camera_export_save_selfie_hd_image);
          } else {
            textView.setText(showName);;
          }
          break;
        }
        case SAVE_SELFIE_PRINT_IMAGE: {
          imageView.setBackground(ResourceUtil.getDrawable("icon_export_sd.webp"));
          textView.setText(R.string.camera_export_save_selfie_print_image);
          break;
        }
        case SAVE_SELFIE_FORMAT_IMAGE: {
          imageView.setBackground(ResourceUtil.getDrawable("icon_export_sd.webp"));
          // Same fallback as the HD case, but driven by the name hint.
          String showName = viewModel.getNameHint().getValue();
          if (TextUtils.isEmpty(showName)) {
            textView.setText(R.string.camera_export_save_selfie_format_image);
          } else {
            textView.setText(showName);
          }
          break;
        }
        case SHARE_PDF:
          imageView.setImageResource(R.drawable.export_share_pdf);
          textView.setText(R.string.camera_export_share_pdf);
          break;
        case DOWNLOAD_PDF:
          imageView.setImageResource(R.drawable.export_download_pdf);
          textView.setText(R.string.camera_export_download_pdf);
          break;
        case COPY_TEXT:
          imageView.setImageResource(R.drawable.export_copy_text);
          textView.setText(R.string.camera_export_copy_text);
          break;
      }
      exportContainer.addView(exportItem);
      exportItemViews.add(exportItem);
    }

    // Privacy mode shows the bottom background layer on a white root; otherwise the layer is
    // cleared and the root turns gray.
    if (this.exportModel.isShowDialog()) {
      privacyBottomBg
          .setBackgroundDrawable(getContext().getResources().getDrawable(
              R.drawable.camera_export_dialog_privacy_mode_bg_bottom));
      setRootBackgroundColor(ResourceUtil.getColor("default_panel_white"));
    } else {
      privacyBottomBg.setBackgroundDrawable(null);
      setRootBackgroundColor(ResourceUtil.getColor("default_frame_gray"));
    }
    exportWrapper.setBackgroundColor(ResourceUtil.getColor("default_panel_white"));
    dialogTitleView.setTextColor(ResourceUtil.getColor("popmenu_text_normal"));
    defaultNameView.setTextColor(ResourceUtil.getColor("popmenu_text_normal"));
    nameView.setTextColor(ResourceUtil.getColor("default_iconcolor"));
    titleView.setTextColor(ResourceUtil.getColor("popmenu_text_normal"));
    pagesSelectContainer
        .setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(12.0F), ResourceUtil.getColor("default_panel_white")));

    // The dialog handles every click itself; onClick tells views apart first by identity, then by
    // tag.
    changeNameLayout.setOnClickListener(this);
    selectAllView.setOnClickListener(this);
    selectCurView.setOnClickListener(this);
    cloudButton.setOnClickListener(this);
    cloudHelpIcon.setOnClickListener(this);

    for (View view : shareItemViews) {
      view.setOnClickListener(this);
    }
    for (View view : exportItemViews) {
      view.setOnClickListener(this);
    }

    // This observer is registered while the dialog is shown and removed when it stops.
    cloudCheckObserver = value ->
        cloudCheckIcon.setImageDrawable(viewModel.getCloudCheck().getValue() ? ResourceUtil.getImageDrawable("camera_checked.png")
            : ResourceUtil.getImageDrawable("camera_uncheck.png"));
  }

  /**
   * Highlights the chosen page-range option with normal text color, bold text and an 8dp rounded
   * gray background, and makes the other option plain with no background. The two branches are
   * mirror images.
   */
  private void updatePageSelectStyle() {
    if (selectAllPages) {
      selectAllView.setTextColor(ResourceUtil.getColor("popmenu_text_normal"));
      selectAllView.getPaint().setFakeBoldText(true);
      selectAllView.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(8.0F), ResourceUtil.getColor("default_frame_gray")));
      selectCurView.setTextColor(ResourceUtil.getColor("dialog_content_color"));
      selectCurView.getPaint().setFakeBoldText(false);
      selectCurView.setBackgroundDrawable(null);
    } else {
      selectCurView.setTextColor(ResourceUtil.getColor("popmenu_text_normal"));
      selectCurView.getPaint().setFakeBoldText(true);
      selectCurView.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(8.0F), ResourceUtil.getColor("default_frame_gray")));
      selectAllView.setTextColor(ResourceUtil.getColor("dialog_content_color"));
      selectAllView.getPaint().setFakeBoldText(false);
      selectAllView.setBackgroundDrawable(null);
    }
  }

  /**
   * Stores and shows the new name, then tells the listener whether it differs from the view
   * model's file name. For example, model "Scan" and new name "Scan 2" give true, and renaming
   * back to "Scan" gives false. This method does not write the view model, so the comparison is
   * against whatever value it holds.
   */
  public static void updateFileName(ShareExportDialog dialog, String name) {
    dialog.fileName = name;
    dialog.nameView.setText(name);
    if (dialog.exportListener != null) {
      dialog.exportListener.onMessage(
          !TextUtils.equals(dialog.exportModel.getViewModel().getFileName().getValue(), name), dialog.fileName);
    }
  }

  public void setExportListener(ExportViewListener exportListener1) {
    this.exportListener = exportListener1;
  }

  @Override
  protected void onStart() {
    super.onStart();
    // observeForever is not tied to any lifecycle, so the observer must be removed in onStop.
    // Pairing it with onStart re-attaches it each time the dialog is shown again.
    viewModel.getCloudCheck().observeForever(cloudCheckObserver);
  }

  @Override
  public void onStop() {
    // Removed before super.onStop, so no icon update can reach the dialog after it stops.
    viewModel.getCloudCheck().removeObserver(cloudCheckObserver);
    super.onStop();
  }

  @Override
  public void onClick(View v) {
    // super.onClick runs for every view; everything after it needs a listener.
    super.onClick(v);
    if (exportListener == null) {
      return;
    }
    // Export items go out as LOCAL_AND_CLOUD_DRIVE when cloudCheck is true and as LOCAL otherwise;
    // cloudCheck must hold a value because it is unboxed.
    IExportManager.ExportType exportType = IExportManager.ExportType.LOCAL;
    if (viewModel.getCloudCheck().getValue()) {
      exportType = IExportManager.ExportType.LOCAL_AND_CLOUD_DRIVE;
    }
    if (v == cloudButton) {
      // cloudCheck is not changed in this method; the icon follows it only through
      // cloudCheckObserver.
      viewModel.getErrorLiveData().emit(null);
    } else if (v == cloudHelpIcon) {
      viewModel.getFinishLiveData().emit(null);
    } else if (v == changeNameLayout) {
      // Opens with the name currently shown, not the view model's original.
      final RenameExportDialog renameDialog = new RenameExportDialog(mContext, fileName);
      if (exportListener != null) {
        // The listener hears onFinish before the rename dialog shows. The new name comes back
        // through a TextChangeListener that is given this dialog.
        exportListener.onFinish();
      }
      renameDialog.setListener(new TextChangeListener(this));
      renameDialog.show();
    } else if (v == selectAllView) {
      // The page-range toggles change only state and style and leave the dialog open.
      selectAllPages = true;
      updatePageSelectStyle();
    } else if (v == selectCurView) {
      selectAllPages = false;
      updatePageSelectStyle();
    } else if (v.getTag() instanceof IExportManager.ExportResultType) {
      IExportManager.ExportResultType ext = (IExportManager.ExportResultType) v.getTag();
      // An item is usable when its result type is enabled or when not in privacy display mode. So
      // with isShowDialog false, every item goes through; with it true, disabled items only get
      // the toast.
      if (exportModel.isResultEnabled(ext) || !exportModel.isShowDialog()) {
        switch (ext) {
          case JPEG:
          case LONG_JPEG:
          case EXCEL:
          case JPEG_SMALL:
          case WORD:
          case PDF:
          case PDF_TEXT:
          case WORD_FORM:
          case PRINT:
          case EXCEL_FORM:
          case EXCEL_FORM_DIRECT:
          case EXCEL_FILE_DIRECT:
          case WORD_FORM_DIRECT:
          case WORD_FORM_DIRECT2:
          case SAVE_ASSET:
          case SHARE_WORD:
          case DOWNLOAD_WORD:
          case SHARE_EXCEL:
          case DOWNLOAD_EXCEL:
          case SHARE_OS:
          case SHARE_PDF:
          case DOWNLOAD_PDF:
          case SAVE_SELFIE_PRINT_IMAGE:
          case SAVE_SELFIE_HD_IMAGE:
          case SAVE_SELFIE_FORMAT_IMAGE:
          case PC:
          case PC_ASSET:
          case COPY_TEXT: {
            // The first argument is false for every case in this switch.
            exportListener.onResult(false,
                selectAllPages,
                new Pair<>(ext, exportType));
            break;
          }
          case CERT_CLOUD_PRINT: {
            // Sends the same values as the export branch above, including the cloud-aware export
            // type.
            exportListener.onResult(false, selectAllPages, new Pair<>(ext, exportType));
            break;
          }
          case SHARE_WX:
          case SHARE_MINIPROGRAM:
          case SHARE_QQ:
          case SHARE_SMS:
          case SHARE_MORE:
          case SHARE_DING_TALK:
          case SHARE_LINK: {
            exportListener.onResult(false,
                selectAllPages,
                new Pair<>(ext, IExportManager.ExportType.LOCAL));
            break;
          }
          // Other types forward nothing, but the dialog is still dismissed below.
          default:
            break;
        }
        // Dismisses after every usable item, including those that hit the default case.
        dismiss();
      } else {
        // Blocked items keep the dialog open and only show this toast.
        ToastManager.getInstance().showToast(R.string.camera_doc_scan_privacy_mode_export_not_available_tips,
            1);
      }
    }
  }
}
