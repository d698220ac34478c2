package com.uc.picturemode.pictureviewer.ui;

import com.uc.picturemode.pictureviewer.interfaces.PictureRecommendItemCreator;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewerSkinProvider;

import java.util.HashMap;

/**
 * 推荐项视图创建器注册表。
 *
 * 封装信息：
 * - 维护 "类名 -> {@link PictureRecommendItemCreator}" 的注册映射
 * - 内建两个默认创建器：普通样式和大图样式
 * - 提供根据类名获取创建器的查询接口
 *
 * 变化因素：
 * - 新增模板样式只需通过 {@link #registerFactory(String, PictureRecommendItemCreator)} 注册
 * - 查询时未找到匹配创建器将回退到默认实现
 *
 * @see PictureRecommendItemCreator
 * @see PictureRecommendItemViewFactory
 * @see BigPictureRecommendItemFactory
 */
public class PictureItemViewFactoryRegistry {

    /** 模板类名 -> 创建器 的映射表 */
    private HashMap<String, PictureRecommendItemCreator> factories;

    /**
     * The two built-in creators are registered first. They cannot be replaced, because
     * registerFactory rejects names that are already taken.
     */
    public PictureItemViewFactoryRegistry(PictureViewerSkinProvider skinProvider) {
        factories = new HashMap<String, PictureRecommendItemCreator>();
        registerFactory("DefaultPictureItemViewFactory", new PictureRecommendItemViewFactory(skinProvider));
        registerFactory("BigRecommendPicture", new BigPictureRecommendItemFactory(skinProvider));
    }

    /**
     * 注册一个新的推荐项创建器。
     *
     * @param className 模板类名，如 "DefaultPictureItemViewFactory"
     * @param factory   对应的创建器实例
     * @return true 表示注册成功；false 表示该类名已有注册或参数无效
     */
    public boolean registerFactory(String className, PictureRecommendItemCreator factory) {
        if (className == null || factory == null) {
            return false;
        }
        // The first registration wins, and duplicates are rejected rather than overwritten.
        PictureRecommendItemCreator existing = factories.get(className);
        if (existing != null) {
            return false;
        }
        factories.put(className, factory);
        return true;
    }

    /**
     * 根据模板类名获取对应的创建器。
     * 未找到匹配时回退到默认创建器。
     *
     * @param className 模板类名
     * @return 对应的创建器实例；不会返回 null
     */
    public PictureRecommendItemCreator getFactory(String className) {
        PictureRecommendItemCreator factory = null;
        if (className != null) {
            factory = factories.get(className);
        }
        // A null or unknown name falls back to the default. The default is registered in the
        // constructor and never removed here.
        if (factory == null) {
            factory = factories.get("DefaultPictureItemViewFactory");
        }
        return factory;
    }
}
