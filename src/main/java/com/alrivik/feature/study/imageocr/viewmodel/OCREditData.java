package com.alrivik.feature.study.imageocr.viewmodel;

import java.util.List;

import s41.PopMenuItem;

/**
 * Mutable state of one OCR edit session. Every field starts null or zero, so callers must set what
 * they read.
 */
public class OCREditData {

    public enum DataState {
        // 整图状态
        FRAME,
        // 局部编辑状态
        PART,
        // 全图编辑状态
        FULL,
        // 分割状态
        INSTANCE
    }

    private DataState state;

    /**
     * Source image path.
     */
    private String sourcePath;
    // 原图
    private String originalPath;
    // 结果图
    private String resultPath;

    // offset位置
    private int[] offset;

    // 元素列表
    private List<ElementData> elements;

    // 分割数据
    private GetInstanceResponseData.GetInstanceInfo instanceInfo;
    // 全图tokens数据
    private GetGlobalTokensResponseData globalTokens;

    // 菜单项
    private List<PopMenuItem> menuItems;

    // 页索引
    private int pageIndex = 0;
    // 区域索引
    private int regionIndex = 0;

    // click session of the server: the session and action the edit requests send back
    private String sessionId;
    private String actionId;
    // id of this data (one per click response)
    private String dataId;
    // clicked point on the page image
    private int[] clickPos;
    // page size in pixels; element rects are relative to it
    private int pageWidth;
    private int pageHeight;

    /**
     * The argument is not stored; use setSourcePath to set it.
     */
    public OCREditData(String sourcePath) {
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getResultPath() {
        return resultPath;
    }

    /**
     * The array itself is returned, so changes by a caller are seen here.
     */
    public int[] getOffset() {
        return offset;
    }

    public List<ElementData> getElements() {
        return elements;
    }

    public GetInstanceResponseData.GetInstanceInfo getInstanceInfo() {
        return instanceInfo;
    }

    public GetGlobalTokensResponseData getGlobalTokens() {
        return globalTokens;
    }

    public List<PopMenuItem> getMenuItems() {
        return menuItems;
    }

    public int getRegionIndex() {
        return regionIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public DataState getState() {
        return state;
    }

    public void setOriginalPath(String path) {
        originalPath = path;
    }

    public void setResultPath(String path) {
        resultPath = path;
    }

    public void setOffset(int[] offset) {
        this.offset = offset;
    }

    public void setElements(List<ElementData> elements) {
        this.elements = elements;
    }

    public void setInstanceInfo(GetInstanceResponseData.GetInstanceInfo instance) {
        this.instanceInfo = instance;
    }

    public void setGlobalTokens(GetGlobalTokensResponseData token) {
        this.globalTokens = token;
    }

    public void setMenuItems(List<PopMenuItem> items) {
        this.menuItems = items;
    }

    public void setRegionIndex(int index) {
        this.regionIndex = index;
    }

    public void setPageIndex(int index) {
        this.pageIndex = index;
    }

    public void setSourcePath(String path) {
        this.sourcePath = path;
    }

    public void setState(DataState state) {
        this.state = state;
    }

    /** The same as getState; the name the observers and views read it under. */
    public DataState getDataState() {
        return getState();
    }

    /** The same as setState. */
    public void setDataState(DataState state) {
        setState(state);
    }

    /** The same as setElements. */
    public void setElementList(List<ElementData> elements) {
        setElements(elements);
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public int[] getClickPos() {
        return clickPos;
    }

    /** The same as getClickPos. */
    public int[] getClickPoint() {
        return getClickPos();
    }

    public void setClickPos(int[] clickPos) {
        this.clickPos = clickPos;
    }

    public void setPageWidth(int pageWidth) {
        this.pageWidth = pageWidth;
    }

    public void setPageHeight(int pageHeight) {
        this.pageHeight = pageHeight;
    }

    /** The factor that turns a page-relative x into page pixels: the page width. */
    public int getViewScaleX() {
        return pageWidth;
    }

    /** The factor that turns a page-relative y into page pixels: the page height. */
    public int getViewScaleY() {
        return pageHeight;
    }

    /** The same as getMenuItems. */
    public List<PopMenuItem> getMenuList() {
        return getMenuItems();
    }

    /** The same as setMenuItems. */
    public void setMenuList(List<PopMenuItem> items) {
        setMenuItems(items);
    }

}
