/*
 * Kotlin Function0 that builds a fresh ImageView from the stored Context each time invoke runs.
 */
package app.velvavio;

import android.content.Context;
import android.widget.ImageView;

import com.alrivik.feature.searchpage.searchbar.file.SearchAIVideoFileView;

import kotlin.jvm.functions.Function0;

public final class ImageViewFactory implements Function0 {
    public final Context context;

    public ImageViewFactory(Context context) {
        this.context = context;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // reading the static field makes sure SearchAIVideoFileView is initialized
        int initialCount = SearchAIVideoFileView.INITIAL_COUNT;
        // Returned as Object because the raw Function0 type is implemented, so callers must cast
        // the result to ImageView.
        return new ImageView(this.context);
    }
}
