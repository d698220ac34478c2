package com.alrivik.feature.study.edit.sign;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.study.grid.DefaultImageItemStyler;
import app.study.grid.ImageItemStyler;

import com.alrivik.feature.study.edit.base.DefaultImageCache;
import com.alrivik.feature.study.edit.base.ImageCache;
import com.alrivik.feature.study.edit.base.ImageLoader;
import com.alrivik.feature.study.edit.sign.edit.SignEditData;
import com.alrivik.feature.study.edit.sign.edit.SignEditOperateView;
import com.alrivik.feature.study.edit.sign.edit.SignPageData;
import com.alrivik.feature.study.edit.sign.edit.SignPageList;
import com.alrivik.feature.study.edit.sign.edit.SignPageSelection;
import com.alrivik.feature.study.edit.sign.edit.multi.CanvasSignEditor;
import com.alrivik.feature.study.edit.sign.edit.multi.CanvasSignPreview;
import com.alrivik.feature.study.edit.sign.edit.multi.ImageSignEditor;
import com.alrivik.feature.study.edit.sign.edit.multi.ImageSignPreview;
import com.alrivik.feature.study.edit.sign.edit.multi.MultiSignHandler;
import com.alrivik.feature.study.edit.sign.edit.multi.SignEditor;
import com.alrivik.feature.study.edit.sign.edit.multi.SignPreview;
import com.alrivik.feature.study.edit.sign.edit.multi.SignPreviewItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 多页签名上下文
 * <p>
 * 用于多页签名任务，负责统一管理签名过程中涉及的上下文信息，
 * 包括待签名页面列表、当前页索引、签名执行器、图片加载器、样式策略以及不同签名编辑模式下的
 * 签名 Handler。
 * <p>
 * 主要职责包括：
 * <ul>
 *     <li>管理待签名页面集合（{@link #items}）及当前签名进度（{@link #currentIndex}）</li>
 *     <li>维护不同编辑类型与签名 Handler 的映射关系</li>
 *     <li>提供签名渲染/处理所需的 {@link ImageLoader} 与 {@link ImageItemStyler}</li>
 *     <li>通过 Factory 模式创建 Image / Canvas 两种签名执行器与预览器</li>
 * </ul>
 */
public class MultiSignNameContext extends SignNameContext {

    /**
     * 签名坐标系类型
     */
    enum CoordinateType {
        /** 图像坐标系 */
        IMAGE,
        /** Canvas坐标系 */
        CANVAS
    }

    /**
     * 不同签名编辑类型对应的 Handler 映射表
     * <p>
     * key：签名编辑数据类型（页签名选择 / 列表签名）
     * 用于在多页签名流程中按编辑类型选择对应的签名处理策略
     */
    private final HashMap<Class<? extends SignEditData>, MultiSignHandler.SignHandler> handlerMap = new HashMap<>();

    /**
     * 待签名的页面数据列表
     * <p>
     * 每一个 {@link SignPageData} 对应一个需要执行签名操作的页面
     */
    private List<SignPageData> items;

    /**
     * 图片加载与处理控制器
     */
    private ImageLoader editorController = new DefaultImageCache();

    /**
     * 当前正在处理的页面索引
     * <p>
     * 指向 {@link #items} 中当前用户所在的页面
     */
    private int currentIndex;

    /**
     * 签名执行器工厂
     * <p>
     * 根据坐标系类型（{@link CoordinateType}）创建对应的
     * 签名编辑器（{@link SignEditor}）与预览器（{@link SignPreview}）
     */
    @NonNull
    private EditorFactory factory;

    /**
     * 图片项样式配置策略
     */
    private ImageItemStyler strategy = new DefaultImageItemStyler();

    private boolean fromPdf;

    private int pageCount;

    /**
     * 构造函数
     * <p>
     * 初始化多页签名上下文，包括：
     * <ul>
     *     <li>初始化默认的签名 Handler 映射表</li>
     *     <li>根据坐标系类型创建对应的 Editor / Preview Factory</li>
     * </ul>
     */
    public MultiSignNameContext() {
        //页签名处理
        handlerMap.put(SignPageSelection.class, new MultiSignHandler.ThreadSignHandler());
        //列表签名处理
        handlerMap.put(SignPageList.class, new MultiSignHandler.RxSignHandler());
        //根据坐标系创建对应的签名工厂
        switch (CoordinateType.IMAGE) {
            // The switch is on the constant IMAGE, so only the image-coordinate factory is ever
            // created; CANVAS is reachable only if that constant changes.
            case CANVAS:
                factory = new CanvasEditorFactory();
                break;
            case IMAGE:
            default:
                factory = new ImageEditorFactory();
                break;
        }
    }

    /**
     * 获取签名执行器工厂
     * <p>
     * 用于创建当前坐标系对应的签名编辑器与预览器
     *
     * @return {@link EditorFactory} 非空的工厂实例
     */
    @NonNull
    public EditorFactory getFactory() {
        return factory;
    }

    /**
     * 获取待签名页面数据列表
     *
     * @return 多页签名对应的页面数据列表
     */
    public List<SignPageData> getItems() {
        return items;
    }

    /**
     * 获取图片加载与处理控制器
     *
     * @return 签名过程中使用的 {@link ImageLoader} 实例
     */
    public ImageLoader getEditorController() {
        return editorController;
    }

    /**
     * 获取当前正在处理的页面索引
     * <p>
     * 该索引指向 {@link #items} 中当前被签名的页面
     *
     * @return 当前页面索引
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * 获取当前使用的图片样式策略
     *
     * @return {@link ImageItemStyler} 实例
     */
    public ImageItemStyler getStrategy() {
        return strategy;
    }

    /**
     * 根据当前编辑类型获取对应的签名Handler。
     *
     * @return 对应的 {@link MultiSignHandler.SignHandler}
     */
    public MultiSignHandler.SignHandler getHandler() {
        // Returns null when the current editor class is unset or has no registered handler.
        return handlerMap.get(getEditorClass());
    }

    /**
     * 注册不同签名类型对应的处理器。
     * @param clazz 签名类型
     * @param handler 签名处理器
     */
    public void registerHandler(Class<? extends SignEditData> clazz, MultiSignHandler.SignHandler handler) {
        // Registering an existing class replaces the handler for it, including the defaults set up
        // in the constructor.
        handlerMap.put(clazz, handler);
    }

    /**
     * 设置待签名的页面列表和当前页面索引。
     * @param currentIndex 当前页面索引
     * @param datas 签名数据列表
     */
    public void setItems(int currentIndex, List<SignPageData> datas) {
        // An index outside the list, or a null list, falls back to 0; for example, index 5 with 3
        // items gives 0.
        if (datas != null && currentIndex >= 0 && currentIndex < datas.size()) {
            this.currentIndex = currentIndex;
        } else {
            this.currentIndex = 0;
        }
        // The list is copied so later changes to the caller's list do not affect it; null stays
        // null.
        this.items = datas == null ? null : new ArrayList<>(datas);
    }

    /**
     * 配置签名过程中使用的图片加载与处理控制器
     *
     * @param editorController 图片加载与处理控制器，不能为空
     */
    // Names the PDF preview and page source call; each delegates to the member next to it.

    public void setPages(int currentIndex, List<SignPageData> datas) {
        setItems(currentIndex, datas);
    }

    /**
     * The page the sign window opens at: the window model starts its scroll position from it
     * (MultiImageSignLayer scrolls to this value).
     */
    public int getInitialSignCount() {
        return getCurrentIndex();
    }

    /**
     * Set by the PDF preview, whose view model owns the sign bitmaps and recycles them itself
     * (PdfExportViewModel.recycleBitmaps).
     */
    public void setFromPdf(boolean fromPdf) {
        this.fromPdf = fromPdf;
    }

    public boolean isFromPdf() {
        return fromPdf;
    }

    /**
     * Whether the sign bitmaps outlive the sign window: true when they belong to the PDF preview.
     */
    public boolean shouldKeepBitmaps() {
        return isFromPdf();
    }

    /**
     * The saveStill flag the result task saves each sign bitmap with (SignObject.saveBitmap): the
     * bitmaps stay when they belong to the PDF preview.
     */
    public boolean getSaveConfig() {
        return shouldKeepBitmaps();
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setImageCache(@NonNull DefaultImageCache imageCache) {
        setEditorController(imageCache);
    }

    public ImageLoader getImageLoader() {
        return getEditorController();
    }

    public void setItemProvider(ImageItemStyler provider) {
        setStrategy(provider);
    }

    public void setEditorController(@NonNull ImageLoader editorController) {
        this.editorController = editorController;
    }

    /**
     * 设置图片样式配置策略
     *
     * @param strategy 图片样式配置策略实例
     */
    public void setStrategy(ImageItemStyler strategy) {
        this.strategy = strategy;
    }

    /**
     * 判断当前多页签名上下文是否已准备就绪
     * <p>
     * 判断逻辑包括：
     * <ul>
     *     <li>若编辑类型为 {@link SignPageList}，则图片加载控制器必须为 {@link ImageCache}</li>
     *     <li>否则，需已注册对应编辑类型的签名 Handler</li>
     * </ul>
     *
     * @return true 表示上下文可用于后续签名流程
     */
    @Override
    public boolean isReady() {
        // For SignPageList, readiness depends only on the image loader; that branch does not check
        // the handler map.
        boolean ready = true;
        if (getEditorClass() == SignPageList.class) {
            //需要有控制器
            if (!(editorController instanceof ImageCache)) {
                return false;
            }
        } else {
            ready = getHandler() != null;
        }
        return ready;
    }

    /**
     * 签名执行器工厂接口
     * <p>
     * 根据不同的坐标系类型（图像 / Canvas），
     * 创建对应的签名编辑器与预览器
     */
    public interface EditorFactory {

        /**
         * 创建签名编辑器
         */
        SignEditor createEditor(RecyclerView recyclerView, SignEditOperateView operateView);

        /**
         * 创建签名预览器
         */
        SignPreview createPreview(SignPreviewItemView itemView);
    }

    /**
     * 基于 Image 坐标系的签名执行器工厂
     * <p>
     * 用于创建图片坐标系对应的签名编辑器和预览器
     */
    private static class ImageEditorFactory implements EditorFactory {

        /**
         * 创建图片坐标系下的签名编辑器
         */
        @Override
        public SignEditor createEditor(RecyclerView recyclerView, SignEditOperateView operateView) {
            return new ImageSignEditor(recyclerView, operateView);
        }

        /**
         * 创建图片坐标系下的签名预览器
         */
        @Override
        public SignPreview createPreview(SignPreviewItemView itemView) {
            return new ImageSignPreview(itemView);
        }
    }

    /**
     * 基于 Canvas 坐标系的签名执行器工厂
     * <p>
     * 用于创建基于 Canvas 的签名编辑器和预览器
     */
    private static class CanvasEditorFactory implements EditorFactory {
        /**
         * 创建 Canvas 坐标系下的签名编辑器
         */
        @Override
        public SignEditor createEditor(RecyclerView recyclerView, SignEditOperateView operateView) {
            return new CanvasSignEditor(recyclerView, operateView);
        }

        /**
         * 创建 Canvas 坐标系下的签名预览器
         */
        @Override
        public SignPreview createPreview(SignPreviewItemView itemView) {
            return new CanvasSignPreview(itemView);
        }
    }

}
