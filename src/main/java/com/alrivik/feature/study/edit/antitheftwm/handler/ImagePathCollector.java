/*
 * Fills the shared path list and the path-to-model map from the models, skipping any with an empty
 * image path, then emits the list once and completes. The map is keyed by path, so two models with
 * the same path leave only the later one in the map, while the list keeps both entries.
 */
package com.alrivik.feature.study.edit.antitheftwm.handler;

import android.text.TextUtils;

import com.alrivik.feature.selsara.model.AssetModel;

import java.util.List;
import java.util.Map;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class ImagePathCollector implements ObservableOnSubscribe {

    private final List assetModels;
    private final List imagePaths;
    private final Map modelMap;

    public ImagePathCollector(List list, List list2, Map map) {
        assetModels = list;
        imagePaths = list2;
        modelMap = map;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        for (AssetModel model : (List<AssetModel>) assetModels) {
            String imagePath = model.getImagePath();
            if (!TextUtils.isEmpty(imagePath)) {
                imagePaths.add(imagePath);
                modelMap.put(imagePath, model);
            }
        }
        emitter.onNext(imagePaths);
        emitter.onComplete();
    }
}
