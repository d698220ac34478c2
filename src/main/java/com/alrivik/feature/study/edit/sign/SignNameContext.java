/*
 * Holds the settings and collected signatures for one signing session. These cover where the
 * session was opened from, which edit data type and editor callback it uses, and the page type and
 * source reported to the purchase panel. It also keeps the signed, multi-select, result-ready,
 * skip-save and auto-save flags. Signatures arrive in two ways: addSign puts one at the head of
 * the list, and setPendingSources stores raw SignObjects that convertSources turns into SignItems
 * once the bitmap size is known. Several setters return this for chaining, and some methods are
 * aliases that delegate to another setter.
 */
package com.alrivik.feature.study.edit.sign;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;
import com.alrivik.feature.study.edit.AbstractConfigHolder;
import com.alrivik.feature.study.edit.sign.edit.SignEditData;
import com.alrivik.feature.study.edit.sign.edit.SignItem;

import app.remover.SignObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 签名上下文
 */
public class SignNameContext extends AbstractConfigHolder<SignNameContext> {

    /**
     * 签名来源
     */
    public @interface SignSource {
        //pdf预览
        String PDF_PREVIEW = "pdf_preview";
        //文档编辑
        String SCAN_DOCUMENT = "scan_document";
        //所有签名，全部工具入口
        String ALL_TOOLS = "all_tools";
        //资产文件编辑
        String ASSET_EDITOR = "asset_editor";
        //文件详情
        String FILE_DETAILS = "file_details";
    }

    /**
     * PAPER_EDIT and PDF_PREVIEW hold the same strings as SCAN_DOCUMENT and PDF_PREVIEW in
     * SignSource, so values from either set compare equal.
     */
    @Deprecated
    public @interface SignPreviewEntry {
        //文档编辑
        String PAPER_EDIT = "scan_document";
        //PDF预览
        String PDF_PREVIEW = "pdf_preview";
        //全部工具入口
        String ALL_TOOLS = "all_tools";
        //资产
        String ASSET = "asset";
        //手写签名
        String HANDWRITTEN = "handwritten";
        //拍照签名
        String PHOTO_SIGN = "photo_sign";
        //扫描签名
        String SCAN_SIGN = "scan_sign";
    }

    /**
     * 签名标题
     */
    private String title;
    /*
     * 步骤序号
     */
    private int stepIndex;

    /**
     * 附加数据
     */
    private Object extra;

    /**
     * 签名数据类型
     */
    private Class<? extends SignEditData> editorClass;

    /**
     * 签名页名称
     */
    private String pageName;

    /**
     * 页面类型
     */
    private String pageType = "camera_scan_sign";

    /**
     * 来源类型
     */
    private String sourceType = "scan";

    /**
     * 标签
     */
    private String tag;

    /**
     * 旧预览入口（待废弃）
     */
    @SignPreviewEntry
    private String previewEntry = SignPreviewEntry.PAPER_EDIT;

    /**
     * 入口ID
     */
    private String entryId;

    /**
     * 来源
     */
    @SignSource
    private String signSource;

    /**
     * 签名列表
     */
    private final List<SignItem> signs = new ArrayList<>();

    /**
     * 是否已完成签名
     */
    private boolean signed;

    /**
     * 是否多选
     */
    private boolean multiSelect;

    /**
     * 签名结果已就绪
     */
    private boolean resultReady;

    /**
     * 跳过签名后保存
     */
    private boolean skipSave;

    /**
     * 自动保存
     */
    private boolean autoSave;

    /**
     * SignObjects waiting for the bitmap size; filled by setPendingSources and emptied by
     * convertSources.
     */
    private final List<SignObject> pendingSources = new ArrayList<>();
    /**
     * Set once any non-empty list arrives and never reset here, so it still reads true after
     * convertSources empties the list or a later call passes null.
     */
    private boolean hasPendingSources = false;
    /**
     * Held weakly, so the editor callback may already be gone when read; callers need to check
     * get() for null.
     */
    private WeakReference<ValueCallback2<SignEditData>> editorRef;


    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public SignNameContext setSigned(boolean signed) {
        this.signed = signed;
        return this;
    }

    public SignNameContext setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        return this;
    }

    /**
     * Until this is called the page type is "camera_scan_sign" and the source "scan".
     */
    public void setPageTypeAndSource(@SaveToPurchasePanelManager.PAGE_TYPE String pageType,
            @SaveToPurchasePanelManager.SOURCE String sourceType) {
        this.pageType = pageType;
        this.sourceType = sourceType;
    }

    public void setPreviewEntry(@SignPreviewEntry String entry) {
        this.previewEntry = entry;
    }

    public void setResultReady(boolean ready) {
        this.resultReady = ready;
    }

    public void setSkipSave(boolean skip) {
        this.skipSave = skip;
    }

    public void setEntryId(String id) {
        this.entryId = id;
    }

    public void setPageName(String name) {
        this.pageName = name;
    }

    public SignNameContext setSignSource(@SignSource String source) {
        this.signSource = source;
        return this;
    }

    public SignNameContext setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public SignNameContext setAutoSave(boolean autoSave) {
        this.autoSave = autoSave;
        return this;
    }

    /**
     * Alias for setEditor. The edit data type recorded there is also what MultiSignNameContext
     * uses to look up its handler.
     */
    public SignNameContext registerCallback(Class<? extends SignEditData> clz, WeakReference<ValueCallback2<SignEditData>> ref) {
        return setEditor(clz, ref);
    }

    public SignNameContext setSource(@SignSource String source) {
        return setSignSource(source);
    }

    public void setEntry(@SignPreviewEntry String entry) {
        setPreviewEntry(entry);
    }

    /**
     * The page type and source that the SVIP purchase panel reports.
     */
    public void setSvipPage(@SaveToPurchasePanelManager.PAGE_TYPE String pageType,
            @SaveToPurchasePanelManager.SOURCE String sourceType) {
        setPageTypeAndSource(pageType, sourceType);
    }

    public SignNameContext setEditor(Class<? extends SignEditData> clz, WeakReference<ValueCallback2<SignEditData>> ref) {
        this.editorClass = clz;
        this.editorRef = ref;
        return this;
    }

    /**
     * Replaces any earlier pending list; a null or empty list only clears it and leaves
     * hasPendingSources unchanged.
     */
    public void setPendingSources(List<SignObject> signObjects) {
        pendingSources.clear();
        if (signObjects != null && signObjects.size() > 0) {
            hasPendingSources = true;
            pendingSources.addAll(signObjects);
        }
    }

    /**
     * The newest sign goes first: adding A then B gives [B, A].
     */
    public void addSign(SignItem signItem) {
        signs.add(0, signItem);
    }

    /**
     * 上下文已就绪
     */
    public boolean isReady() {
        // The base context is always ready; MultiSignNameContext overrides this with its handler
        // and image loader checks.
        return true;
    }

    /**
     * 收集图片信息获取完毕，转换实际签名
     *
     * @param bitmapWidth  bitmap宽度
     * @param bitmapHeight bitmap高度
     */
    public void convertSources(int bitmapWidth, int bitmapHeight) {
        // Converted items are appended after the signs already added, in pending order. For
        // example, signs [A] with pending [P1, P2] become [A, item1, item2], and any item that
        // toEditItem returns as null is dropped.
        for (SignObject object : pendingSources) {
            SignItem item = SignObject.toEditItem(object, bitmapWidth, bitmapHeight, true);
            if (item != null) {
                this.signs.add(item);
            }
        }
        // Clearing makes a second call convert nothing, so each pending source becomes a sign at
        // most once.
        pendingSources.clear();
    }

    public String getTitle() {
        return title;
    }

    public int getStepIndex() {
        return stepIndex;
    }

    public Object getExtra() {
        return extra;
    }

    public Class<? extends SignEditData> getEditorClass() {
        return editorClass;
    }

    public String getPageType() {
        return pageType;
    }

    public String getSourceType() {
        return sourceType;
    }

    @SignPreviewEntry
    public String getPreviewEntry() {
        return previewEntry;
    }

    public String getEntryId() {
        return entryId;
    }

    /**
     * Returns the live list, so changes made through it show up in this context.
     */
    public List<SignItem> getSigns() {
        return signs;
    }

    public String getSignSource() {
        return signSource;
    }

    public String getPageName() {
        return pageName;
    }

    public String getTag() {
        return tag;
    }

    public WeakReference<ValueCallback2<SignEditData>> getEditorRef() {
        return editorRef;
    }

    public boolean hasPendingSources() {
        return hasPendingSources;
    }

    public boolean isSigned() {
        return signed;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public boolean isResultReady() {
        return resultReady;
    }

    public boolean isSkipSave() {
        return skipSave;
    }

    public boolean isAutoSave() {
        return autoSave;
    }

    public SignNameContext setTitle(String title) {
        this.title = title;
        return this;
    }

    public void setStepIndex(int stepIndex) {
        this.stepIndex = stepIndex;
    }
}
