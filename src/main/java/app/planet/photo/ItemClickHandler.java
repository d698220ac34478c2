/*
 * Handles a click on a photo list item by its index. It first notifies the optional selection
 * listener with the index and an empty string. It then loads the PhotoViewer singleton with the
 * whole item list, the clicked position and the RecyclerView. Finally it creates the viewer and
 * opens it.
 */
package app.planet.photo;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.functions.BinaryAction;
import app.functions.BooleanCallback;

import java.util.List;

import com.seltarel.photoviewer.PhotoViewer;

import kotlin.Unit;

public final class ItemClickHandler implements BooleanCallback<Integer, Unit> {
    public final BinaryAction selectListener;
    public final List items;
    public final AppCompatTextView titleView;
    public final RecyclerView recyclerView;

    public ItemClickHandler(BinaryAction selectListener, List items, AppCompatTextView titleView, RecyclerView recyclerView) {
        this.selectListener = selectListener;
        this.items = items;
        this.titleView = titleView;
        this.recyclerView = recyclerView;
    }

    @Override
    public final Unit invoke(Integer clickedIndex) {
        // The index must be within items; otherwise items.get throws IndexOutOfBoundsException
        // before the viewer is touched.
        int index = ((Integer) clickedIndex).intValue();
        BinaryAction binaryAction = selectListener;
        if (binaryAction != null) {
            // The listener runs before the viewer is set up, so it sees the click even if the
            // viewer later fails to open.
            binaryAction.invoke(index, "");
        }
        // Items are cast to String, so the list must hold strings.
        String currentUrl = (String) items.get(index);
        // All PhotoViewer setters run before create(...).open(), so the viewer opens on this list,
        // at the clicked position.
        PhotoViewer.INSTANCE.setUrls(items);
        PhotoViewer.INSTANCE.setPosition(index);
        PhotoViewer.INSTANCE.setRecyclerView(recyclerView);
        PhotoViewer.INSTANCE.create((Object) null).open();
        return Unit.INSTANCE;
    }
}
