/*
 * Gives the result helper a fixed task list. startCrop passes a one-item list holding the task
 * being cropped, and getItems returns that same list object.
 */
package app.scan.crop;

import androidx.annotation.NonNull;

import java.util.List;

import app.study.imagemodel.OcrImageInfo;
import ocrresult.OcrResultProvider;

class TaskListProvider implements OcrResultProvider {
    final List tasks;

    TaskListProvider(CropTaskManager taskManager, List taskList) {
        this.tasks = taskList;
    }

    @NonNull
    @Override
    public List<OcrImageInfo> getItems() {
        return tasks;
    }
}
