/*
 * Takes the first picked image and starts a "txt_to_image" composite task with it through
 * WelleVexHelper. The jump data given to the constructor is changed in place: its file source and
 * URL are overwritten with the picked item's type and url, and then the generate params are built
 * from it. The image width, height and act code are added to those params before the task starts
 * with the stored source. An empty result starts nothing, and any items after the first are
 * ignored.
 */
package com.talvovex.home;

import com.talvovex.wellevex.WelleVexHelper;
import com.alrivik.feature.mellazo2.bean.MellaZoJumpData;
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickerItem;
import com.alrivik.feature.searchpage.mellazo.imagepicker.ResultFilterCallback;

import java.util.HashMap;
import java.util.List;

public final class MellaZoImagePickCallback implements ResultFilterCallback {

    public final MellaZoJumpData jumpData;
    public final String actCode;
    public final String source;

    public MellaZoImagePickCallback(MellaZoJumpData jumpData, String actCode, String source) {
        this.jumpData = jumpData;
        this.actCode = actCode;
        this.source = source;
    }

    @Override
    public final boolean onResult(List result) {
        if (!result.isEmpty()) {
            ImagePickerItem item = (ImagePickerItem)result.get(0);
            MellaZoJumpData data = jumpData;
            data.fileFrom = item.type;
            data.file_url = item.url;

            HashMap<String, Object> hashMap = (HashMap<String, Object>) WelleVexHelper.buildGenerateParams(data);
            hashMap.put("image_width", item.width);
            hashMap.put("image_height", item.height);
            hashMap.put("act_code", actCode);
            WelleVexHelper.startCompositeTask("txt_to_image", hashMap, source);
        }

        // Returns false whether or not a task was started.
        return false;
    }
}
