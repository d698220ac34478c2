/*
 * Decides whether an export may go ahead or must first pass a paid membership purchase panel, and
 * answers callers with a PayResult2. checkExport is the entry point. It logs a privilege stat,
 * then answers OK straight away for a disabled manager, a valid member or an export with no
 * product. Share, copy-text and some request ids go to the panel. Other exports are mapped to a
 * bizId/productId pair, their commodity is fetched (cached per pair in responseCache) and
 * onCommodityResponse finishes the check. Panel outcomes travel through panelCallback, and a
 * weakly held pendingCallback lets a membership-change event answer a check still waiting on
 * commodity data.
 */
package com.alrivik.feature.study.edit.pay;

import android.content.DialogInterface;
import android.util.Pair;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.business.stat.StatAgent2;
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.feature.study.main.member.CameraVipPurchasePanelManager;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.alrivik.feature.study.main.privilege.CameraPrivilegeConsumer;
import com.alrivik.feature.study.pay.CameraPayApi;
import com.alrivik.feature.study.pay.Commodity;
import com.alrivik.feature.study.pay.PayResponse;
import com.alrivik.feature.study.pay.PreOrder;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;
import com.uc.util.base.assistant.ExceptionReporter;

import app.context2.AppContextHolder;
import app.util5.StringUtils2;
import app.scan.visualresult.VisualResultStats;

import camera.member.MemberStatReporter;
import camera.member.PurchaseParams;

import message.EventDispatcher;
import message.MessageIds;
import event.NotificationIds;

import app.study.export.SvipRightCallback;
import app.study.export.SvipRightFallbackCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import event.EventCenter;
import event.EventListener2;

/**
 * Implements EventListener2 so that onEvent receives membership changes; the constructor registers
 * the instance, so events start arriving as soon as it is built.
 */
public class ExportSvipPayManager implements EventListener2 {
    /**
     * Holds at most one panel callback at a time; showVipPanel, onPanelDismiss and onEvent each
     * answer it and set it back to null, so each callback is answered once.
     */
    private ValueCallback2<Boolean> panelCallback;
    /**
     * When false, checkExport logs its stat and then answers OK without looking at membership or
     * products.
     */
    protected final boolean enabled;
    /**
     * A null entrance makes openPurchaseUrl derive one from the request token instead.
     */
    protected String entrance;
    /**
     * Selects the "/svip-plus" or "/vip-plus" path in openPurchaseUrl and is passed to
     * openPurchasePanel; any other type gets the vip path.
     */
    protected CameraVipPurchasePanelManager.VIP_TYPE vipType = CameraVipPurchasePanelManager.VIP_TYPE.VIP;
    // VIP 弹框
    protected boolean panelShowing;
    /**
     * Keyed by bizId followed directly by productId, with no separator, e.g. "photo_scan" +
     * "scan_excel_export" gives "photo_scanscan_excel_export"; only an entry with a SUCCESS code
     * and non-null data counts as a hit, so any other stored entry leads to a refetch.
     */
    protected final Map<String, PayResponse<Commodity>> responseCache;
    // 权益返回
    protected WeakReference<ValueCallback2<PayResult2>> pendingCallback;

    /**
     * Registration happens here, so every instance takes part in EventCenter delivery for as long
     * as EventCenter holds it.
     */
    public ExportSvipPayManager(boolean enabled) {
        this.enabled = enabled;
        responseCache = new HashMap<>();
        EventCenter.getInstance().register(this);
    }

    public void setEntrance(String entrance) {
        this.entrance = entrance;
    }

    /**
     * Read when a panel or purchase page is opened, so a change affects only panels opened after
     * it.
     */
    public void setVipType(CameraVipPurchasePanelManager.VIP_TYPE vipType) {
        this.vipType = vipType;
    }

    // 权益检查
    public enum RightState {
        OK,
        /**
         * Produced in onEvent when a waiting check hears of a membership change but the user is
         * still not a valid member.
         */
        NOT_PAY,
        /**
         * Produced by onCommodityResponse when the response is null, fails or carries no data.
         */
        ERROR,
        UNKOWN
    }

    /**
     * The result of a right check; the two-argument constructor also records which export type it
     * applies to.
     */
    public static class PayResult2 {
        public RightState rightState;
        public IExportManager.ExportResultType exportResultType;

        public PayResult2(RightState rightState, IExportManager.ExportResultType exportResultType) {
            this.rightState = rightState;
            this.exportResultType = exportResultType;
        }
        /** Free uses left for the export; -1 when no count applies. */
        public int count;

        public PayResult2(RightState rightState) {
            this.rightState = rightState;
        }
    }

    // 拉取商品信息，命中缓存时直接返回
    public void fetchCommodity(String bizId, String productId, IExportManager.ExportResultType type, ValueCallback2<PayResponse<Commodity>> callback) {
        // Builds the same concatenated key that checkExport reads, so both agree on what counts as
        // cached.
        String key = bizId + productId;
        PayResponse<Commodity> cachedResponse = this.responseCache.get(key);
        // On a hit the callback runs at once on the caller's thread and no request is made; with a
        // null callback a hit simply returns.
        if (cachedResponse != null && cachedResponse.getCode() == PayResponse.Code.SUCCESS && cachedResponse.getData() != null) {
            if (callback != null) {
                callback.onReceiveValue(cachedResponse);
            }
            return;
        }
        // On a miss the network call is made and its result goes to a PayResponseCacheCallback
        // that is given this manager, the pair and the caller's callback.
        CameraPayApi.CommodityParams params = new CameraPayApi.CommodityParams();
        params.setBizId(bizId);
        params.setProductId(productId);
        CameraPayApi.fetchCommodity(
                params,
                new PayResponseCacheCallback(this, bizId, productId, callback)
        );
    }

    /**
     * Opens the purchase page by dispatching a message rather than through openPurchasePanel; it
     * marks a panel as showing and passes valueCallback to a DismissCallback for the page's
     * dismiss listener.
     */
    public void openPurchaseUrl(String maeInitToken, IExportManager.ExportResultType type, String pageSource, ValueCallback2<Boolean> valueCallback) {
        this.panelShowing = true;
        //支持统计自定义的VIP入口
        final String entrance = this.entrance == null ? ("certificate".equals(maeInitToken) ? "camera_selfie_more" : "") : this.entrance;
        CameraVipPurchasePanelManager.VIP_TYPE tempVipType = this.vipType;
        // The scene argument is null here, so tokens of the scan family cannot be refined by scene
        // as they are in startPurchase.
        String category = resolveCategory(maeInitToken, null);
        DismissCallback dismissCallback = new DismissCallback(this, valueCallback);
        PurchaseParams purchaseParams = new PurchaseParams();
        // The chained assignment stores the built URL in purchaseParams and keeps it locally for
        // reading the uuid.
        String svipUrl = purchaseParams.url = CameraVipPurchasePanelManager.buildVipUrl(entrance,
                tempVipType == CameraVipPurchasePanelManager.VIP_TYPE.SVIP ? "/svip-plus" : "/vip-plus",
                category,
                null);
        purchaseParams.dismissListener = dismissCallback;
        // The uuid is read back from the built URL, so the entrance stat and the purchase params
        // refer to the same id.
        String uuid = URLUtil.getParamValue(svipUrl, "uuid");
        MemberStatReporter.recordEntrance(uuid, entrance);
        purchaseParams.uuid = uuid;
        EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_VIP_PURCHASE_PAGE, 0, 0, purchaseParams);
        VisualResultStats.reportPayMeltaBexPageShow(maeInitToken, type);
    }

    // 权益检查
    public void checkExport(final ExportSvipPayRequest request) {
        // The stat is logged before any check, so every call is recorded, including disabled ones
        // and members.
        this.reportPrivilege(request);
        final ValueCallback2<PayResult2> rightCallback = request.getRightCallback();
        final ValueCallback2<Boolean> loadingCallback = request.getLoadingCallback();
        final List<String> ids = request.getIds();
        final String maeInitToken = request.getRequestId();
        final IExportManager.ExportResultType type = request.getExportResultType();
        // Checks run in a fixed order: disabled, member, share type, copy text, fixed request ids,
        // product lookup, the ids list, then commodity data; the first match answers the check.
        if (!this.enabled) {
            rightCallback.onReceiveValue(new PayResult2(RightState.OK));
            return;
        }
        if (CameraMemberHelper.isMemberValid()) {
            rightCallback.onReceiveValue(new PayResult2(RightState.OK));
            return;
        }
        // Share types are matched by the lowercased enum name; with isShowDialog set they pass as
        // OK, otherwise the purchase panel decides.
        if (this.isShareType(request.getExportResultType().toString().toLowerCase())) {
            if (request.isShowDialog()) {
                request.getRightCallback().onReceiveValue(new PayResult2(ExportSvipPayManager.RightState.OK));
            } else {
                this.startPurchase(request.getRequestId(), request.getExportResultType(), request.getPageSource(), request.getScene(), new SvipRightCallback(request.getRightCallback(), request));
            }
            return;
        }
        if (request.getExportResultType() == IExportManager.ExportResultType.COPY_TEXT) {
            // Copy text passes when a dialog is shown, except for the ids "word_restore_1" and
            // "excel", which always go to the panel.
            if (request.isShowDialog() && !"word_restore_1".equals(request.getRequestId()) && !"excel".equals(request.getRequestId())) {
                request.getRightCallback().onReceiveValue(new PayResult2(ExportSvipPayManager.RightState.OK));
            } else {
                this.startPurchase(request.getRequestId(), request.getExportResultType(), request.getPageSource(), request.getScene(), new SvipRightCallback(request.getRightCallback(), request));
            }
            return;
        }
        // These two request ids always go to the panel, whatever the export type and dialog flag.
        if ("credentials_scan".equals(request.getRequestId()) || "selfie_admission".equals(request.getRequestId())) {
            this.startPurchase(request.getRequestId(), request.getExportResultType(), request.getPageSource(), request.getScene(), new SvipRightCallback(request.getRightCallback(), request));
            return;
        }
        // A null pair means the export has no paid product, so it is allowed.
        Pair<String, String> params = ExportSvipPayManager.resolveExportTab(request.getRequestId(), request.getExportResultType());
        if (params == null) {
            rightCallback.onReceiveValue(new PayResult2(RightState.OK));
            return;
        }
        // Outside auto pay, an export whose lowercased type name is in ids passes, e.g. type EXCEL
        // passes when ids contains "excel".
        if (!request.isAutoPay() && ids != null && ids.contains(type.toString().toLowerCase())) {
            rightCallback.onReceiveValue(new PayResult2(RightState.OK));
            return;
        }
        // Set before the fetch so that a membership change during the fetch can answer this check;
        // being weak, it does not keep the caller's callback alive.
        this.pendingCallback = new WeakReference<>(rightCallback);
        final String bizId = params.first;
        final String productId = params.second;
        PayResponse<Commodity> commodity = this.responseCache.get(bizId + productId);
        // Loading is shown only on a cache miss; on a hit fetchCommodity answers at once, so no
        // loading is needed.
        if (commodity == null || commodity.getCode() != PayResponse.Code.SUCCESS || commodity.getData() == null) {
            loadingCallback.onReceiveValue(true);
        }
        // The lambda passes every value onCommodityResponse needs, so that method works on
        // parameters and never on per-request fields.
        this.fetchCommodity(bizId, productId, type, response -> ExportSvipPayManager.onCommodityResponse(this, rightCallback, loadingCallback, bizId, productId, type, request, maeInitToken, response));
    }

    /**
     * Finishes a check once commodity data arrives, either answering it directly, starting a
     * free-use order, or handing it to the purchase panel.
     */
    public static void onCommodityResponse(ExportSvipPayManager manager, ValueCallback2<PayResult2> rightCallback, ValueCallback2<Boolean> loadingCallback, String bizId, String productId, IExportManager.ExportResultType type, ExportSvipPayRequest request, String maeInitToken, PayResponse<Commodity> response) {
        // From here the check is answered below or through the panel, so later member changes no
        // longer report to it.
        manager.pendingCallback = null;
        // Only a SUCCESS response with data is used; anything else falls through to the ERROR
        // answer at the end.
        if (response != null && response.getCode() == PayResponse.Code.SUCCESS && response.getData() != null) {
            Commodity data = response.getData();
            // The user already holds the commodity's member type or a valid membership, so loading
            // is hidden and the export is allowed.
            if (ScanMemberManager.getInstance().isMemberType(data.memberType) || CameraMemberHelper.isMemberValid()) {
                loadingCallback.onReceiveValue(false);
                rightCallback.onReceiveValue(new PayResult2(RightState.OK));
                return;
            }
            // With free uses left, loading stays on while an order is pre-created on a background
            // thread with checkCreated false; PayCompleteCallback receives the order result and
            // holds the callbacks needed to answer.
            if (data.freeCount > 0) {
                loadingCallback.onReceiveValue(true);
                ValueCallback2<PayResponse<PreOrder>> payCallback = new PayCompleteCallback(manager, loadingCallback, bizId, productId, rightCallback, type);
                CameraPayApi.PreOrderParams params1 = new CameraPayApi.PreOrderParams();
                params1.setBizId(bizId);
                params1.setProductId(productId);
                params1.setCheckCreated(false);
                int n1 = CameraPayApi.DEFAULT_VALUE;
                ThreadManager.execute(() -> CameraPayApi.precreateOrder(params1, payCallback));
                return;
            }
            // 未会员
            loadingCallback.onReceiveValue(false);
            // The panel's Boolean result reaches the check through this wrapper, which is given
            // both the right and the loading callbacks.
            ValueCallback2<Boolean> valueCallback = new SvipRightFallbackCallback(rightCallback, loadingCallback);
            // A request with its own page type and source uses them directly; otherwise
            // startPurchase derives them from the token, type and scene.
            if (request.hasPageAndSource()) {
                manager.showVipPanel(maeInitToken, type, request.getPageType(), request.getSource(), valueCallback);
            } else {
                manager.startPurchase(maeInitToken, type, request.getPageSource(), request.getScene(), valueCallback);
            }
            return;
        }
        // Failure path: loading is hidden and the check ends with ERROR.
        loadingCallback.onReceiveValue(false);
        rightCallback.onReceiveValue(new PayResult2(RightState.ERROR));
    }

    /**
     * Uses the privilege key as the panel's page type and the category as its source, then opens
     * the panel.
     */
    protected void startPurchase(String maeInitToken, IExportManager.ExportResultType type, String pageSource, String scene, ValueCallback2<Boolean> valueCallback) {
        // 由导出类型推导面板的 page type 与 source
        String privilegeString = ExportSvipPayManager.resolvePrivilegeKey(maeInitToken, type, pageSource, scene);
        String category = ExportSvipPayManager.resolveCategory(maeInitToken, scene);
        this.showVipPanel(maeInitToken, type, privilegeString, category, valueCallback);
    }

    /**
     * Opens the membership purchase panel and parks valueCallback until the panel is dismissed or
     * membership changes.
     */
    private void showVipPanel(final String maeInitToken, final IExportManager.ExportResultType type, @SaveToPurchasePanelManager.PAGE_TYPE String pageType, @SaveToPurchasePanelManager.SOURCE String source, final ValueCallback2<Boolean> valueCallback) {
        // A callback still waiting from an earlier panel is answered with the current membership
        // before it is replaced, so it never goes unanswered.
        if (this.panelCallback != null) {
            this.panelCallback.onReceiveValue(CameraMemberHelper.isMemberValid());
            this.panelCallback = null;
        }
        // While this flag is set onEvent leaves panelCallback alone, so the dismissal gives the
        // answer.
        this.panelShowing = true;
        this.panelCallback = valueCallback;
        // The dismiss listener sends control to onPanelDismiss with this manager.
        CameraMemberHelper.openPurchasePanel(AppContextHolder.getContext(), this.vipType, pageType, source, null, dialog -> ExportSvipPayManager.onPanelDismiss(this, dialog));
        VisualResultStats.reportPayMeltaBexPageShow(maeInitToken, type);
    }

    /**
     * Clears the showing flag and answers the parked callback once with the membership state at
     * dismissal time.
     */
    public static void onPanelDismiss(ExportSvipPayManager manager, DialogInterface dialog) {
        manager.panelShowing = false;
        if (manager.panelCallback != null) {
            manager.panelCallback.onReceiveValue(CameraMemberHelper.isMemberValid());
            manager.panelCallback = null;
        }
    }

    // 根据导出类型确定商品的 bizId 与 productId
    public static Pair<String, String> resolveExportTab(String maeInitToken, final IExportManager.ExportResultType type) {
        // Export type is checked before the request token, e.g. WORD gives ("photo_scan",
        // "scan_plain_word_export") and SHARE_WORD with "word_restore_1" gives ("word",
        // "word_restore_1").
        String bizId = "";
        String productId = "";
        IExportManager.ExportResultType pdfText = IExportManager.ExportResultType.PDF_TEXT;
        boolean matchesWord =
                type == IExportManager.ExportResultType.WORD_FORM_DIRECT ||
                type == IExportManager.ExportResultType.WORD_FORM_DIRECT2 ||
                type == IExportManager.ExportResultType.DOWNLOAD_WORD ||
                type == IExportManager.ExportResultType.SHARE_WORD;

        // Plain WORD is tested on its own and maps to a different product from the direct,
        // download and share word types grouped in matchesWord.
        if (type == IExportManager.ExportResultType.WORD) {
            bizId = "photo_scan";
            productId = "scan_plain_word_export";
        } else if (matchesWord) {
            bizId = "photo_scan";
            if ("word_restore_1".equals(maeInitToken)) {
                bizId = "word";
                productId = "word_restore_1";
            } else {
                productId = "scan_word_export";
            }
        } else if (type == IExportManager.ExportResultType.EXCEL || type == IExportManager.ExportResultType.EXCEL_FORM || type == IExportManager.ExportResultType.EXCEL_FILE_DIRECT || type == IExportManager.ExportResultType.EXCEL_FORM_DIRECT || type == IExportManager.ExportResultType.DOWNLOAD_EXCEL || type == IExportManager.ExportResultType.SHARE_EXCEL) {
            bizId = "photo_scan";
            productId = "scan_excel_export";
        } else if (type == pdfText) {
            bizId = "photo_scan";
            productId = "scan_pdf_export";
        } else if ("restoration".equals(maeInitToken)) {
            bizId = "photo_scan";
            productId = "scan_photo_fix";
        } else if ("certificate".equals(maeInitToken)) {
            bizId = "identification";
            productId = "identify_1";
        } else {
            // No product for this export; checkExport then allows it.
            return null;
        }
        return new Pair<>(bizId, productId);
    }

    public static String resolvePrivilegeKey(String maeInitToken, final IExportManager.ExportResultType type, String maeInitCallbackParam, final String maeInitBackParam) {
        // Token-specific keys win over the type, e.g. "restoration" with EXCEL gives
        // "camera_oldphoto"; an unmatched pair such as PDF with "word" returns an empty string.
        String privilege = "";
        if ("restoration".equals(maeInitToken)) {
            privilege = "camera_oldphoto";
        } else if ("selfie_admission".equals(maeInitToken)) {
            privilege = "camera_selfie_admission";
        } else if ("word_restore_1".equals(maeInitToken)) {
            privilege = "camera_wordform_entryword";
        } else if ("camera_meltabex_fastexport".equals(maeInitToken)) {
            privilege = "camera_meltabex_fastexport";
        } else if (ExportSvipPayManager.isShareType(type.toString().toLowerCase())) {
            if (maeInitCallbackParam != null) {
                privilege = maeInitCallbackParam;
            } else if ("word".equals(maeInitToken)) {
                privilege = "camera_word_share";
            } else if ("excel".equals(maeInitToken)) {
                privilege = "camera_table_share";
            } else if ("credentials_scan".equals(maeInitToken)) {
                privilege = "camera_license_share";
            }
        } else if (type == IExportManager.ExportResultType.WORD) {
            if ("word".equals(maeInitToken)) {
                privilege = "camera_word_export";
            } else if ("excel".equals(maeInitToken)) {
                privilege = "camera_table_exportword";
            } else if ("scan_document".equals(maeInitToken) || "pay_wipe_write_scan".equals(maeInitToken) || "scan_book".equals(maeInitToken) || "screen_recorder".equals(maeInitToken)) {
                privilege = "camera_scan_exportword";
            } else if ("asset".equals(maeInitToken)) {
                privilege = "camera_meltabex_exportword";
            } else if ("credentials_scan".equals(maeInitToken)) {
                privilege = "camera_license_exportword";
            } else if ("translate".equals(maeInitToken)) {
                privilege = "camera_translation_exportword";
            }
        } else if (type == IExportManager.ExportResultType.EXCEL || type == IExportManager.ExportResultType.EXCEL_FORM || type == IExportManager.ExportResultType.EXCEL_FILE_DIRECT || type == IExportManager.ExportResultType.EXCEL_FORM_DIRECT || type == IExportManager.ExportResultType.DOWNLOAD_EXCEL || type == IExportManager.ExportResultType.SHARE_EXCEL) {
            if ("word".equals(maeInitToken)) {
                privilege = "camera_word_exportexcel";
            } else if ("excel".equals(maeInitToken)) {
                privilege = "camera_table_export";
            } else if ("scan_document".equals(maeInitToken) || "pay_wipe_write_scan".equals(maeInitToken) || "screen_recorder".equals(maeInitToken) || "homework_beautify".equals(maeInitToken) || "assets_paper".equals(maeInitToken)) {
                // In this file the scene is what callers pass as maeInitBackParam, so scan-family
                // tokens are refined by the scene, falling back to "camera_scan_exportexcel".
                if (StringUtils2.equalsIgnoreCaseLength(maeInitBackParam, "pictureword")) {
                    privilege = "camera_wordform_entryscantab_exportexcel";
                } else if (StringUtils2.equalsIgnoreCaseLength(maeInitBackParam, "table")) {
                    privilege = "camera_table_entryscantab_exportexcel";
                } else if (StringUtils2.equalsIgnoreCaseLength(maeInitBackParam, "ocrtranslate")) {
                    privilege = "camera_translation_scan_exportexcel";
                } else {
                    privilege = "camera_scan_exportexcel";
                }
            } else if ("asset".equals(maeInitToken)) {
                privilege = "camera_meltabex_exportexcel";
            } else if ("credentials_scan".equals(maeInitToken)) {
                privilege = "camera_license_exportexcel";
            } else if ("translate".equals(maeInitToken)) {
                privilege = "camera_translation_exportexcel";
            }
        } else if (type == IExportManager.ExportResultType.WORD_FORM || type == IExportManager.ExportResultType.WORD_FORM_GUIDE) {
            if ("word".equals(maeInitToken)) {
                privilege = "camera_word_exportwordform";
            } else if ("excel".equals(maeInitToken)) {
                privilege = "camera_table_exportwordform";
            } else if ("asset".equals(maeInitToken)) {
                privilege = "camera_meltabex_exportwordform";
            } else if ("scan_document".equals(maeInitToken) || "pay_wipe_write_scan".equals(maeInitToken) || "scan_book".equals(maeInitToken) || "screen_recorder".equals(maeInitToken)) {
                privilege = "camera_scan_exportwordform";
            } else if ("credentials_scan".equals(maeInitToken)) {
                privilege = "camera_license_exportwordform";
            } else if ("translate".equals(maeInitToken)) {
                privilege = "camera_translation_exportword";
            }
        } else if (type == IExportManager.ExportResultType.PDF) {
            if ("credentials_scan".equals(maeInitToken)) {
                privilege = "camera_license_exportpdf";
            }
        } else if (type == IExportManager.ExportResultType.PDF_TEXT) {
            if ("word".equals(maeInitToken)) {
                privilege = "camera_word_exportpdf";
            } else if ("excel".equals(maeInitToken)) {
                privilege = "camera_table_exportpdf";
            } else if ("scan_document".equals(maeInitToken) || "pay_wipe_write_scan".equals(maeInitToken) || "screen_recorder".equals(maeInitToken)) {
                privilege = "camera_scan_exportpdf";
            }
        } else if (type == IExportManager.ExportResultType.JPEG) {
            if ("credentials_scan".equals(maeInitToken)) {
                privilege = "camera_license_photo";
            }
        } else if (type == IExportManager.ExportResultType.PRINT) {
            if ("credentials_scan".equals(maeInitToken)) {
                privilege = "camera_license_print";
            }
        } else if (type == IExportManager.ExportResultType.WORD_FORM_DIRECT || type == IExportManager.ExportResultType.WORD_FORM_DIRECT2 || type == IExportManager.ExportResultType.DOWNLOAD_WORD || type == IExportManager.ExportResultType.SHARE_WORD) {
            if ("word".equals(maeInitToken)) {
                privilege = "camera_word_exportwordformat";
            } else if ("scan_document".equals(maeInitToken)) {
                privilege = "camera_wordform_scan_tab";
            } else if ("pay_wipe_write_scan".equals(maeInitToken)) {
                privilege = "camera_wordform_entrypaper";
            } else if ("screen_recorder".equals(maeInitToken)) {
                privilege = "camera_wordform_entryscreen";
            }
        } else if (type == IExportManager.ExportResultType.SAVE_ASSET) {
            if ("credentials_scan".equals(maeInitToken)) {
                privilege = "camera_license_meltabex";
            }
        }
        return privilege;
    }

    public static String resolveCategory(String maeInitToken, String maeInitBackParam) {
        // Each step rewrites the token in sequence, so a token mapped early is seen by later
        // checks; for example "asset" becomes "meltabex", and unknown tokens pass through
        // unchanged.
        maeInitToken = "asset".equals(maeInitToken) ? "meltabex" : maeInitToken;
        maeInitToken = "word".equals(maeInitToken) ? "word" : maeInitToken;
        maeInitToken = "excel".equals(maeInitToken) ? "table" : maeInitToken;
        // Scan-family tokens are replaced according to the scene compared against "table",
        // "pictureword" and "ocrtranslate" in that order, falling back to "scan".
        maeInitToken = "scan_document".equals(maeInitToken) || "pay_wipe_write_scan".equals(maeInitToken) || "scan_book".equals(maeInitToken) || "screen_recorder".equals(maeInitToken)
                ? (StringUtils2.equalsIgnoreCaseLength(maeInitBackParam, "table") ? "table"
                : StringUtils2.equalsIgnoreCaseLength(maeInitBackParam, "pictureword") ? "wordform"
                : StringUtils2.equalsIgnoreCaseLength(maeInitBackParam, "ocrtranslate") ? "translation" : "scan") : maeInitToken;
        // Later renames, e.g. "credentials_scan" to "licence" and "restoration" to "oldphoto",
        // cannot clash with earlier outputs because none of those outputs match these tokens.
        maeInitToken = "credentials_scan".equals(maeInitToken) ? "licence" : maeInitToken;
        maeInitToken = "certificate".equals(maeInitToken) ? "selfie" : maeInitToken;
        maeInitToken = "restoration".equals(maeInitToken) ? "oldphoto" : maeInitToken;
        maeInitToken = "selfie_admission".equals(maeInitToken) ? "camera_selfie_admission" : maeInitToken;
        // The fast-export token ends in the same category as "asset".
        return "camera_meltabex_fastexport".equals(maeInitToken) ? "meltabex" : maeInitToken;
    }

    @Override
    public void onEvent(int eventId, Object data) {
        if (eventId == NotificationIds.MEMBER_STATUS_CHANGED) {
            if (this.panelCallback != null) {
                // While a panel is showing nothing is answered; onPanelDismiss answers when it
                // closes, and the pending check is left untouched for this event.
                if (this.panelShowing) {
                    return;
                }
                this.panelCallback.onReceiveValue(CameraMemberHelper.isMemberValid());
                this.panelCallback = null;
                return;
            }
            // The pending callback is cleared once reported, so later member changes do not
            // report to it again.
            if (this.pendingCallback != null && this.pendingCallback.get() != null) {
                // The pending check gets OK if membership is now valid, otherwise NOT_PAY.
                this.pendingCallback.get().onReceiveValue(new PayResult2(CameraMemberHelper.isMemberValid() ? RightState.OK : RightState.NOT_PAY));
                this.pendingCallback = null;
            }
        }
    }

    /**
     * Logs a privilege stat for the request, with privilege and function lists built from extras
     * plus the resolved key, each entry followed by a comma.
     */
    protected void reportPrivilege(ExportSvipPayRequest request) {
        StringBuilder privilege = new StringBuilder();
        StringBuilder function = new StringBuilder();
        if (request.getExtras() != null) {
            if (request.getExtras().get("privilege") != null) {
                // Example: extras privilege "p" with resolved key "camera_word_export" yields
                // "p,camera_word_export,".
                privilege.append((String) request.getExtras().get("privilege")).append(",");
            }
            if (request.getExtras().get("function") != null) {
                function.append((String) request.getExtras().get("function")).append(",");
            }
        }
        String retrivedPrivilege = resolvePrivilegeKey(request.getRequestId(), request.getExportResultType(), request.getPageSource(), request.getScene());
        if (!retrivedPrivilege.isEmpty()) {
            privilege.append(retrivedPrivilege).append(",");
        }
        IExportManager.ExportResultType exportType = request.getExportResultType();
        // Only EXCEL, EXCEL_FORM and the two direct excel types map to EXCEL; every type not named
        // here, including DOWNLOAD_EXCEL and COPY_TEXT, is logged as SHARE.
        CameraPrivilegeConsumer.PrivilegeWay way = IExportManager.ExportResultType.EXCEL == exportType ? CameraPrivilegeConsumer.PrivilegeWay.EXCEL : (IExportManager.ExportResultType.EXCEL_FORM == exportType ? CameraPrivilegeConsumer.PrivilegeWay.EXCEL : (IExportManager.ExportResultType.EXCEL_FILE_DIRECT == exportType ? CameraPrivilegeConsumer.PrivilegeWay.EXCEL : (IExportManager.ExportResultType.EXCEL_FORM_DIRECT == exportType ? CameraPrivilegeConsumer.PrivilegeWay.EXCEL : (IExportManager.ExportResultType.WORD == exportType ? CameraPrivilegeConsumer.PrivilegeWay.WORD : (IExportManager.ExportResultType.WORD_FORM == exportType ? CameraPrivilegeConsumer.PrivilegeWay.WORD_FORM : (IExportManager.ExportResultType.WORD_FORM_GUIDE == exportType ? CameraPrivilegeConsumer.PrivilegeWay.WORD_FORM : (IExportManager.ExportResultType.JPEG == exportType ? CameraPrivilegeConsumer.PrivilegeWay.PHOTO : (IExportManager.ExportResultType.LONG_JPEG == exportType ? CameraPrivilegeConsumer.PrivilegeWay.PHOTO : (IExportManager.ExportResultType.PDF == exportType ? CameraPrivilegeConsumer.PrivilegeWay.PDF : (IExportManager.ExportResultType.PRINT == exportType ? CameraPrivilegeConsumer.PrivilegeWay.PRINT : (IExportManager.ExportResultType.SAVE_ASSET == exportType ? CameraPrivilegeConsumer.PrivilegeWay.SAVE_ASSET : CameraPrivilegeConsumer.PrivilegeWay.SHARE)))))))))));

        //给subTab赋值
        String subTab = request.getRequestId();
        // Request ids are renamed for the stat, e.g. "pay_wipe_write_scan" to "paper", "excel" to
        // "table", "credentials_scan" to "license"; any id not renamed is logged as it is.
        if ("pay_wipe_write_scan".equals(subTab))  {
            subTab = "paper";
        } else if ("word".equals(subTab)) {

        } else if ("excel".equals(subTab)) {
            subTab = "table";
        } else if ("screen_recorder".equals(subTab)) {

        } else if ("scan_document".equals(subTab)) {

        } else if ("credentials_scan".equals(subTab)) {
            subTab = "license";
        } else if ("certificate".equals(subTab)) {
            subTab = "selfie";
        } else if ("pose_photo".equals(subTab)) {
            subTab = "pose_photo";
        } else if ("scan_book".equals(subTab)) {
            subTab = "scan_book";
        }

        String function1 = function.toString();
        String privilege1 = privilege.toString();
        // Any Throwable while building or sending the stat is reported and swallowed, so a logging
        // failure never stops checkExport.
        try {
            HashMap<String, String> params = new HashMap<>();
            // subTab is null only when the request id is null, and then sub_tab is left out.
            if (subTab != null) {
                params.put("sub_tab", subTab);
            }

            // Member stat params are added after sub_tab, so a sub_tab key among them would
            // replace it; function and privilege added later win over theirs.
            params.putAll(CameraMemberHelper.getMemberStatParams());  // 会员相关统计参数
            if (function1 != null) {
                params.put("function", function1);
            }

            if (privilege1 != null) {
                params.put("privilege", privilege1);
            }

            if (way != null) {
                params.put("privilege_way", way.toString());
            }

            params.put("ev_ct", "visual");
            StatAgent2.trackEvent("page_visual_preview", 19999, "privilege_success", "visual.preview.privilege.success", params);
        } catch (Throwable th) {
            ExceptionReporter.report(th);
        }
    }

    private static boolean isShareType(final String finalType) {
        // Six share types match by lowercased name; SHARE_WORD and SHARE_EXCEL are not among them,
        // so checkExport treats those as paid exports.
        if (IExportManager.ExportResultType.SHARE_DING_TALK.toString().toLowerCase().equals(finalType)) {
            return true;
        }
        if (IExportManager.ExportResultType.SHARE_MORE.toString().toLowerCase().equals(finalType)) {
            return true;
        }
        if (IExportManager.ExportResultType.SHARE_QQ.toString().toLowerCase().equals(finalType)) {
            return true;
        }
        if (IExportManager.ExportResultType.SHARE_WX.toString().toLowerCase().equals(finalType)) {
            return true;
        }
        if (IExportManager.ExportResultType.SHARE_MINIPROGRAM.toString().toLowerCase().equals(finalType)) {
            return true;
        }
        if (IExportManager.ExportResultType.SHARE_SMS.toString().toLowerCase().equals(finalType)) {
            return true;
        }
        return false;
    }

    public static String getWebLinkPage(ExportResultType exportResultType) {
        // PDF and PDF_TEXT share one page; types other than these and WORD or EXCEL get an empty
        // string.
        String page = "";
        if (exportResultType == ExportResultType.PDF || exportResultType == ExportResultType.PDF_TEXT) {
            page = "camera_pdfexport_weblink";
        } else if (exportResultType == ExportResultType.WORD) {
            page = "camera_word_weblink";
        } else if (exportResultType == ExportResultType.EXCEL) {
            page = "camera_excel_weblink";
        }
        return page;
    }

}
