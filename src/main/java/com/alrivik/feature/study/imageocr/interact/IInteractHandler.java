/*
 * Contract for the OCR editor's interaction handlers. Each handler is built for one
 * InteractionType and gets an InteractInfo describing the user's action, together with the view
 * model, the edit action marker and an optional lifecycle owner. isAvailable reports whether a
 * handler can be used.
 */
package com.alrivik.feature.study.imageocr.interact;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.alrivik.feature.study.imageocr.viewmodel.ElementData;

import app.study.ocreditor.OcrPageData;
import app.study.ocreditor.OcrViewMarker;
import s41.OcrEditViewModel;

public interface IInteractHandler {
    enum InteractionType {
        ONETAP("onetap"),
        // 展现嵌套按钮
        NESTED_BUTTONS("nested_buttons"),
        // 插入文字行为
        INSERT_TXT("insert_txt"),
        // 插入图片行为
        INSERT_IMG("insert_img"),
        EDITABLE_DIALOG("editable_dialog"),
        // 翻译
        TRANSLATE_DIALOG("translate_dialog"),
        // 抠图操作-移动
        NEWBG_MOVE("newbg_move"),
        // 抠图操作-缩放或旋转
        NEWBG_TRANSFORM("newbg_transform"),
        // 点拖圈涂
        SMUDGE_INTERFACE("smudge_interface"),
        SHARE_INTERFACE("share_interface"),
        DOWNLOAD_INTERFACE("download_interface"),
        // 图片与文字关联后，移动位置
        TARGET_ADJUST("target_adjust"),
        // 整张图片复制
        COPY_IMG("copy_img"),
        // 文字区域复制
        COPY_TEXT("copy_text"),
        // 粘贴
        PASTE("paste"),
        COPY_PLUS_ONE("copy_plus_one"),
        // 主动选择文字区全选
        SELECT_ALL_TXT("select_all_txt"),
        // 拖选文字区域内选中的元素单一复制
        TXT_COPY_ONE("txt_copy_one"),
        // 拖选图片区域内选中的元素单一复制
        IMG_COPY_ONE("img_copy_one"),;

        /**
         * Lowercase name for each constant, matching the constant name in snake case.
         */
        private final String mName;

        InteractionType(String name) {
            mName = name;
        }
    }

    /**
     * Mutable description of one action. sessionId and actionId go into request headers, and
     * location is read as at least two ints. elementType decides whether text data must be FULL
     * first, and editPage supplies the image URL. An empty targetKey turns off credit tracing.
     */
    class InteractInfo {
        public InteractionType interactionType;
        public String sessionId;
        public String actionId;
        public String extra;
        public ElementData.Type elementType;
        public int[] location;
        public OcrPageData editPage;
        public String targetKey;
        public String label;
    }

    void handle(
            @NonNull InteractInfo actionInfo,
            @NonNull OcrEditViewModel ocrResult,
            @NonNull OcrViewMarker actionHandler,
            @Nullable LifecycleOwner lifecycleOwner
    );

    /**
     * AbsInteractHandler always returns true.
     */
    boolean isAvailable();
}
