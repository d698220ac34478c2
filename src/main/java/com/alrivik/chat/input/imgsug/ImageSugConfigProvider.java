/*
 * Supplies the image query suggestions through a singleton. It reads the first item of multi-item
 * CMS data stored under the key ai_chat_image_query_list. When there is no item, or the item's
 * list is null or empty, it builds a two-entry default list instead. The chosen list is then
 * wrapped in a new ImageSugConfig on every call, so repeated calls do not share a wrapper.
 */
package com.alrivik.chat.input.imgsug;

import com.uc.sdk.cms.data.CMSData;
import com.alrivik.chat.config.ImageSugConfig;
import com.alrivik.chat.config.ImageSugData;

import java.util.ArrayList;
import java.util.List;

import cms.config.CmsMultiDataHolder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ImageSugConfigProvider {

    public static final ImageSugConfigProvider instance = new ImageSugConfigProvider();

    /**
     * The holder is built once per class load with the CMS key, the flag true and the element
     * class used to parse the items.
     */
    @NotNull
    private static final CmsMultiDataHolder<CmsImageSugConfig> pelreToHolder = new CmsMultiDataHolder<>(
            "ai_chat_image_query_list",
            true,
            CmsImageSugConfig.class
    );

    private ImageSugConfigProvider() {

    }
    @Nullable
    public final ImageSugConfig getImageSugList() {
        // A null result skips straight to the default list below.
        CMSData<CmsImageSugConfig> config = pelreToHolder.getMultiData();
        CmsImageSugConfig model = null;
        if (config != null){
            List<CmsImageSugConfig> bizDataList = config.getBizDataList();
            // The list is checked for emptiness before its first element is read.
            if (bizDataList != null && !bizDataList.isEmpty() && bizDataList.get(0) != null){
                // The list is fetched again and null-checked before element 0 is taken as the
                // model.
                bizDataList = config.getBizDataList();
                if (bizDataList != null){
                    model = bizDataList.get(0);
                }
            }
        }
        // 没有配置时使用默认的图片建议
        if (model == null || model.getList() == null || model.getList().isEmpty()) {
            // A fresh config replaces any CMS item whose list is null or empty; for example, an
            // item with zero entries yields the two defaults.
            model = new CmsImageSugConfig();
            ArrayList<ImageSugData> list = new ArrayList();
            ImageSugData data1 = new ImageSugData();
            ArrayList<String> arrayList = new ArrayList();
            arrayList.add("描述一下图片内容");
            arrayList.add("根据图片写一段创作文案");
            // The first entry takes element 0 and the second entry takes element 1 of the same
            // two-string list, so the defaults are two distinct prompts. Both have from set to
            // "0".
            data1.setText(arrayList.get(0));
            data1.setFrom("0");
            list.add(data1);
            ImageSugData data2 = new ImageSugData();
            ArrayList<String> arrayList2 = new ArrayList();
            arrayList2.add("描述一下图片内容");
            arrayList2.add("根据图片写一段创作文案");
            data2.setText(arrayList2.get(1));
            data2.setFrom("0");
            list.add(data2);
            model.setList(list);
        }

        // At this point the list holds either the CMS entries or the two defaults.
        List<ImageSugData> list = model.getList();
        if (list != null && !list.isEmpty()) {
            return new ImageSugConfig(list);
        }
        return null;
    }
}
