/*
 * Gathers the encoded names of several images into one joined result. Each instance handles one
 * image: it decodes the file, compresses it and stores the first value at its own index in a
 * shared array. It then increments a shared counter. The instance whose increment reaches the
 * number of paths joins all names with '|' and sets a new TaskResult on the task, keeping the old
 * result's type and tag.
 */
package app.study.remover;

import android.graphics.BitmapFactory;

import com.alrivik.feature.study.main.paint.viewmodel.RemoveTask;

import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.functions.Consumer;
import result.TaskResult;

public final class MultiImageCollector implements Consumer {
    public final String[] names;
    public final int index;
    public final AtomicInteger counter;
    public final String[] paths;
    public final RemoveTask viewModelItem;
    public final TaskResult resultInfo;

    public MultiImageCollector(String[] names, int index, AtomicInteger counter, String[] paths, RemoveTask removeTask, TaskResult resultInfo) {
        this.names = names;
        this.index = index;
        this.counter = counter;
        this.paths = paths;
        this.viewModelItem = removeTask;
        this.resultInfo = resultInfo;
    }

    @Override
    public final void accept(Object imagePath) {
        String first = (String) GeneralRemoverExporter.compressBitmap(BitmapFactory.decodeFile((String) imagePath)).first;
        // Each collector writes only its own slot of the shared array.
        names[index] = first;
        // once every image has been encoded, join the names and publish them
        if (counter.addAndGet(1) == paths.length) {
            // Example: with three paths, the third increment returns 3, so that call builds
            // "a|b|c" from names a, b and c; no separator follows the last name.
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < names.length; i++) {
                builder.append(names[i]);
                if (i != names.length - 1) {
                    builder.append("|");
                }
            }
            TaskResult info = new TaskResult(builder.toString(), resultInfo.getType(), resultInfo.getTag());
            viewModelItem.setResultInfo(info);
        }
    }
}
