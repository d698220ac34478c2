package com.talvovex.wellevex.tab.common.upload;

import mellazo.upload.MellaZoTask;

/**
 * Upload slot of the first-generation panel. Its callers use only the image-url resolution, done
 * the way the slot loads its picture: first the url of the task's uploaded material (when the task
 * carries a material id), then the task's own image url.
 */
public final class WelleVexUploadItemView {

    private WelleVexUploadItemView() {
    }

    /**
     * {material url or null, image url or null} for a task; both null for no task. Feed them to
     * WelleVexHelper.loadImageInto as its url / imageUrl.
     */
    public static String[] resolveImageUrls(MellaZoTask task) {
        if (task == null) {
            return new String[]{null, null};
        }
        String materialId = task.getJumpData() != null ? task.getJumpData().material_id : null;
        String materialUrl = materialId != null ? UploadManager.getInstance().resolveUrl(materialId) : null;
        return new String[]{materialUrl, task.getTaskId()};
    }
}
