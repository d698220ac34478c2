/*
 * Receives each emitted value as a String and stores it as the wrapped task's mask path, replacing
 * any earlier value; a non-String value fails the cast.
 */
package app.study.remover;

import com.alrivik.feature.study.main.paint.viewmodel.RemoveTask;

import io.reactivex.functions.Consumer;

public final class ResultMaskConsumer implements Consumer {
    public final RemoveTask viewModelItem;

    public ResultMaskConsumer(RemoveTask removeTask) {
        this.viewModelItem = removeTask;
    }

    @Override
    public final void accept(Object t) {
        String path = (String) t;
        viewModelItem.maskPath = path;
    }
}
