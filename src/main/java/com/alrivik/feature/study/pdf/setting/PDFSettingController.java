/*
 * Shows the PDF setting window and relays the user's choice back. On SHOW_PDF_SETTING_WINDOW with
 * a PDFSettingParams that carries a config, onMessage stores the params, builds the window, fills
 * it with four option lists made from that config and pushes it. onConfirm passes the chosen
 * config to PDFExportPreviewPresenter through the params' callback, and onReset rewrites the
 * window's stored config to fixed values and refills the lists. Back, confirm or a released back
 * key pops the window. mWindow and mSettingContext are set by onMessage and cleared by onDestroy.
 */
package com.alrivik.feature.study.pdf.setting;

import android.os.Message;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.pdfexport.PDFExportPreviewPresenter;
import com.alrivik.feature.study.edit.pdfexport.PreviewSettingListener;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.resource.ResourceUtil;
import com.ui.edittext.ContextMenuItem;

import app.pdf.PDFSettingListener;
import app.util5.StringUtils2;
import message.MessageIds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PDFSettingController extends BaseController implements WindowCallbacks, PDFSettingListener {
    private PDFSettingParams mSettingContext;
    private PDFSettingWindow mWindow;

    /**
     * Builds the two compression choices, original and compressed, each labelled with a formatted
     * size; enabled is set on exactly one of them, the original when compressOn is false and the
     * compressed one when it is true, and value carries the matching Boolean.
     */
    private List<TextSettingItem> getCompressList(long originalSize, long compressedSize, boolean compressOn) {
        ArrayList arrayList = new ArrayList();
        TextSettingItem textSettingItem = new TextSettingItem(ResourceUtil.getString(R.string.PDFSettingController_a6658be2), ResourceUtil.getString(R.string.PDFSettingController_18bca60c) + Formatter.formatShortFileSize(getContext(), originalSize), PDFSettingConfig.ConfigType.PAGE_DEPRESS);
        textSettingItem.enabled = !compressOn;
        textSettingItem.value = Boolean.FALSE;
        arrayList.add(textSettingItem);
        TextSettingItem textSettingItem2 = new TextSettingItem(ResourceUtil.getString(R.string.PDFSettingController_ed11472c), ResourceUtil.getString(R.string.PDFSettingController_85e364f5) + Formatter.formatShortFileSize(getContext(), compressedSize), PDFSettingConfig.ConfigType.PAGE_DEPRESS);
        textSettingItem2.enabled = compressOn;
        textSettingItem2.value = Boolean.TRUE;
        arrayList.add(textSettingItem2);
        return arrayList;
    }

    /**
     * Builds a new list of 14 fixed page sizes in millimetres on each call, all with dpi 0 from
     * the three-argument constructor.
     */
    private List<PDFSettingConfig.PageSizeConfig> getDefaultSizeConfigList() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(new PDFSettingConfig.PageSizeConfig("8K", 270, 390));
        arrayList.add(new PDFSettingConfig.PageSizeConfig("16K", 195, 270));
        arrayList.add(new PDFSettingConfig.PageSizeConfig("A3", 297, 420));
        arrayList.add(new PDFSettingConfig.PageSizeConfig("A4", 210, 297));
        arrayList.add(new PDFSettingConfig.PageSizeConfig("A5", 148, 210));
        arrayList.add(new PDFSettingConfig.PageSizeConfig("B4", 250, 353));
        arrayList.add(new PDFSettingConfig.PageSizeConfig("B5", 176, 250));
        arrayList.add(new PDFSettingConfig.PageSizeConfig("COMM10", 105, 241));
        arrayList.add(new PDFSettingConfig.PageSizeConfig("Executive", 184, 267));
        arrayList.add(new PDFSettingConfig.PageSizeConfig("Legal", 216, 356));
        arrayList.add(new PDFSettingConfig.PageSizeConfig("Letter", 216, 279));
        arrayList.add(new PDFSettingConfig.PageSizeConfig("US4*6", 102, 152));
        arrayList.add(new PDFSettingConfig.PageSizeConfig("US4*8", 102, 203));
        arrayList.add(new PDFSettingConfig.PageSizeConfig("US5*7", 127, 178));
        return arrayList;
    }

    /**
     * Items are ids 1 (auto), 0 (vertical) and 2 (horizontal); the one whose id equals the
     * argument is marked selected, and an unknown id leaves none selected.
     */
    private List<PDFSettingVerticalItem> getDirectionList(int i) {
        ArrayList arrayList = new ArrayList();
        String T = ResourceUtil.getString(R.string.sk_pdf_setting_direction_auto);
        PDFSettingConfig.ConfigType configType = PDFSettingConfig.ConfigType.PAGE_DIRECTION;
        arrayList.add(new PDFSettingVerticalItem(1, T, "pdf_auto_direction.png", "pdf_auto_direction_select.png", configType));
        String T2 = ResourceUtil.getString(R.string.sk_pdf_setting_direction_ver);
        PDFSettingConfig.ConfigType configType2 = PDFSettingConfig.ConfigType.PAGE_DIRECTION;
        arrayList.add(new PDFSettingVerticalItem(0, T2, "pdf_ver_direction.png", "pdf_ver_direction_select.png", configType2));
        arrayList.add(new PDFSettingVerticalItem(2, ResourceUtil.getString(R.string.sk_pdf_setting_direction_hor), "pdf_hor_direction.png", "pdf_hor_direction_select.png", configType2));
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            PDFSettingVerticalItem pDFSettingVerticalItem = (PDFSettingVerticalItem) it.next();
            if (pDFSettingVerticalItem.id == i) {
                pDFSettingVerticalItem.selected = true;
            }
        }
        return arrayList;
    }

    /**
     * Ids 0 to 3 stand for none, left, middle and right; the item whose id matches the argument is
     * marked selected, and none is marked if no id matches.
     */
    private List<PDFSettingVerticalItem> getPageNumList(int i) {
        ArrayList arrayList = new ArrayList();
        String T = ResourceUtil.getString(R.string.sk_pdf_setting_pagenum_none);
        PDFSettingConfig.ConfigType configType = PDFSettingConfig.ConfigType.PAGE_NUM_STYLE;
        arrayList.add(new PDFSettingVerticalItem(0, T, "pdf_pagenum_none.png", "pdf_pagenum_right_select.png", configType));
        arrayList.add(new PDFSettingVerticalItem(1, ResourceUtil.getString(R.string.sk_pdf_setting_pagenum_left), "pdf_pagenum_left.png", "pdf_pagenum_left_select.png", PDFSettingConfig.ConfigType.PAGE_NUM_STYLE));
        arrayList.add(new PDFSettingVerticalItem(2, ResourceUtil.getString(R.string.sk_pdf_setting_pagenum_middle), "pdf_pagenum_middle.png", "pdf_pagenum_middle_select.png", PDFSettingConfig.ConfigType.PAGE_NUM_STYLE));
        String T2 = ResourceUtil.getString(R.string.sk_pdf_setting_pagenum_right);
        PDFSettingConfig.ConfigType configType2 = PDFSettingConfig.ConfigType.PAGE_NUM_STYLE;
        arrayList.add(new PDFSettingVerticalItem(3, T2, "pdf_pagenum_right.png", "pdf_pagenum_right_select.png", configType2));
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            PDFSettingVerticalItem pDFSettingVerticalItem = (PDFSettingVerticalItem) it.next();
            if (pDFSettingVerticalItem.id == i) {
                pDFSettingVerticalItem.selected = true;
            }
        }
        return arrayList;
    }

    /**
     * Labels each default size as width×height followed by mm, for example "210×297mm" for A4, and
     * stores the PageSizeConfig as the item value.
     */
    private List<TextSettingItem> getPageSizeList(PDFSettingConfig.PageSizeConfig pageSizeConfig) {
        ArrayList<TextSettingItem> arrayList = new ArrayList<>();
        for (PDFSettingConfig.PageSizeConfig pageSizeConfig2 : getDefaultSizeConfigList()) {
            TextSettingItem textSettingItem = new TextSettingItem(pageSizeConfig2.name, pageSizeConfig2.width + "×" + pageSizeConfig2.height + "mm", PDFSettingConfig.ConfigType.PAGE_SIZE);
            textSettingItem.value = pageSizeConfig2;
            arrayList.add(textSettingItem);
        }
        // The config's size is matched only by name, so its own width, height and dpi are not
        // compared; if no name matches, no item is enabled.
        if (pageSizeConfig != null) {
            for (TextSettingItem textSettingItem2 : arrayList) {
                Object itemValue = textSettingItem2.value;
                if (itemValue instanceof PDFSettingConfig.PageSizeConfig && StringUtils2.equalsIgnoreCaseLength(((PDFSettingConfig.PageSizeConfig) itemValue).name, pageSizeConfig.name)) {
                    textSettingItem2.enabled = true;
                }
            }
        } else {
            // Without a config, the item at index 1, which is 16K, is enabled.
            arrayList.get(1).enabled = true;
        }
        return arrayList;
    }

    /**
     * Sizes are passed as 0, so both compression labels show the formatted size of zero bytes.
     */
    private void setConfigDataToWindow(PDFSettingParams pDFSettingParams, PDFSettingConfig pDFSettingConfig) {
        this.mWindow.setData(getPageNumList(pDFSettingConfig.pageNumStyle), getDirectionList(pDFSettingConfig.direction), getCompressList(0L, 0L, pDFSettingConfig.compress), getPageSizeList(pDFSettingConfig.pageSizeConfig));
    }

    @Override
    public void onBack() {
        getWindowManager().popWindow(true);
    }

    /**
     * Notification happens only when the params and their callback are non-null, and the callback
     * must be a PreviewSettingListener or the cast throws; the window is popped either way.
     */
    @Override
    public void onConfirm(PDFSettingConfig pDFSettingConfig) {
        if (!(this.mSettingContext == null || this.mSettingContext.getCallback() == null)) {
            PreviewSettingListener previewSettingListener = (PreviewSettingListener) this.mSettingContext.getCallback();
            PDFExportPreviewPresenter.onSettingConfigChanged(previewSettingListener.presenter, previewSettingListener.hasWatermark, pDFSettingConfig);
        }
        getWindowManager().popWindow(true);
    }

    @Override
    public void onContextMenuHide() {
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem contextMenuItem, Object obj) {
    }

    @Override
    public void onContextMenuShow() {
    }

    /**
     * Drops the window and params references after the base cleanup; only onMessage sets them
     * again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.mWindow != null) {
            this.mWindow = null;
        }
        if (this.mSettingContext != null) {
            this.mSettingContext = null;
        }
    }

    @Override
    public View onGetViewBehind(View view) {
        return null;
    }

    /**
     * Other ids and payloads that are not PDFSettingParams are ignored; params with a null config
     * are stored, but no window is shown.
     */
    @Override
    public void onMessage(int messageId, Message message) {
        if (messageId == MessageIds.SHOW_PDF_SETTING_WINDOW) {
            Object messageObj = message.obj;
            if (messageObj instanceof PDFSettingParams) {
                this.mSettingContext = (PDFSettingParams) messageObj;
                PDFSettingConfig config = this.mSettingContext.getConfig();
                if (config != null) {
                    this.mWindow = new PDFSettingWindow(getContext(), this.mSettingContext);
                    // The lists are set before callbacks, presenter and push, so the window
                    // already holds them when it is pushed.
                    setConfigDataToWindow(this.mSettingContext, config);
                    this.mWindow.setWindowCallBacks(this);
                    this.mWindow.setPresenter(this);
                    getWindowManager().pushWindow(this.mWindow, true);
                }
            }
        }
    }

    @Override
    public void onNotification(int i, Message message) {
    }

    /**
     * Changes the store's config object in place, so anyone holding that object sees the reset;
     * picScale is left as it was. mWindow must be set, since its store is read first.
     */
    @Override
    public void onReset() {
        PDFSettingConfigStore settingViewModel = this.mWindow.getSettingViewModel();
        if (settingViewModel != null && settingViewModel.getConfig() != null) {
            PDFSettingConfig config = settingViewModel.getConfig();
            config.password = null;
            config.compress = false;
            config.pageNumStyle = 0;
            // Direction 0 selects the vertical item in getDirectionList, and page number style 0
            // selects none.
            config.direction = 0;
            // The three-argument constructor leaves dpi at 0.
            config.pageSizeConfig = new PDFSettingConfig.PageSizeConfig("A4", 210, 297);
            if (this.mWindow != null) {
                setConfigDataToWindow(this.mSettingContext, config);
            }
        }
    }

    @Override
    public void onWindowExitEvent(boolean z) {
    }

    /**
     * Key code 4 is KEYCODE_BACK and action 1 is ACTION_UP, so only the release of back pops the
     * window and consumes the event; every other key returns false for default handling.
     */
    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int keyCode, KeyEvent keyEvent) {
        if (keyCode != 4 || keyEvent.getAction() != 1) {
            return false;
        }
        getWindowManager().popWindow(true);
        return true;
    }

    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte b) {
    }

    @Override
    public void popBackgroundWindow(AbsWindow absWindow) {
    }
}
