/*
 * Wraps a sniffer bubble view: a click on it passes the view's file path to the listener from
 * setListener, and checkSnifferFile hands a path and result callback to the view's image loading.
 */
package app.sniffer2;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.meltabex.homepage.SKHomeActionListener;
import com.meltabex.homepage.view.sniffer.SKSnifferBubbleView;

public class SnifferBubbleController implements TransformListener {
    private final SKSnifferBubbleView bubbleView;

    private SKHomeActionListener listener;

    public SnifferBubbleController(Context context) {
        bubbleView = new SKSnifferBubbleView(context);
        // The listener is read at click time, so setListener must come before the first click.
        bubbleView.setOnClickListener(v -> listener.onAction(bubbleView.getFilePath()));
    }

    @NonNull
    public View getView() {
        return bubbleView;
    }

    public void setListener(SKHomeActionListener listener) {
        this.listener = listener;
    }

    public void checkSnifferFile(String path, ValueCallback<Boolean> callback) {
        bubbleView.loadImage(path, callback);
    }
}
