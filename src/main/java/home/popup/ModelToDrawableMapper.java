/*
 * Mapping function for flatMap that turns a PopActivityItem into a deferred Observable.
 * Subscribing to that Observable starts the dialog's image load for the item.
 */
package home.popup;

import android.graphics.drawable.Drawable;

import com.meltabex.homepage.model.popactivity.PopActivityItem;

import functional.Function2;
import io.reactivex.Observable;

public final class ModelToDrawableMapper implements Function2<PopActivityItem, Observable<Drawable>> {
    public final PopActivityDialog popup;

    public ModelToDrawableMapper(PopActivityDialog popup) {
        this.popup = popup;
    }

    @Override
    public final Observable<Drawable> apply(PopActivityItem input) {
        PopActivityItem item = input;
        PopActivityDialog popup = this.popup;
        // getClass works as a null check on the dialog before the lambda captures it.
        popup.getClass();
        return Observable.create(emitter -> PopActivityDialog.loadImage(popup, item, emitter));
    }
}
