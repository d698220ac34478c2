/*
 * Callback interface that receives one selected photo batch item.
 */
package app.study.organize;

import com.alrivik.feature.study.main.util.FileCopyBatch;

public interface OnPhotoSelectedListener {
    void onPhotoSelected(FileCopyBatch item);
}
