package com.alrivik.feature.filepicker;

import com.alrivik.feature.filepicker.model.FileData;

import java.util.List;

/**
 * A native caller's request to pick files (sent as the object of MSG_OPEN_FILE_PICKER_WITH_REQUEST);
 * the controller hands it the picked files when the picker closes.
 */
public interface FilePickerRequest {

    void onFilesLoaded(List<FileData> files);
}
