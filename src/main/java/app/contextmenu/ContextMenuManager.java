/*
 * Process-wide holder for the one context menu adapter, the current dialog and the anchor
 * coordinates. Callers fill the adapter from getOrCreateAdapter, set the anchor and call show,
 * which builds a new dialog on every call and reuses the same adapter. The adapter and its items
 * are kept until release or reset drops both references, after which the next call creates a new
 * adapter with the supplied context.
 */
package app.contextmenu;

import android.content.Context;

public class ContextMenuManager implements ContextMenuProvider {

    private ContextMenuAdapter adapter;
    private ContextMenuDialog dialog = null;
    private int anchorX;
    private int anchorY;

    /**
     * Only drops the references. An open dialog is not dismissed, and a new adapter is built on
     * the next request.
     */
    public void release() {
        dialog = null;
        adapter = null;
    }

    public void reset() {
        release();
    }

    public static ContextMenuManager getInstance() {
        return SingletonHolder.get();
    }

    /**
     * The holder class is initialized only on the first getInstance call, so the instance is
     * created lazily without explicit locking.
     */
    private static final class SingletonHolder {
        private static final ContextMenuManager INSTANCE = new ContextMenuManager();

        static ContextMenuManager get() {
            return INSTANCE;
        }
    }

    /**
     * Later calls with a different context still return the adapter built with the first one.
     */
    public ContextMenuAdapter getOrCreateAdapter(Context context) {
        if (adapter == null) {
            adapter = new ContextMenuAdapter(context);
        }
        return adapter;
    }

    public int getAnchorX() {
        return anchorX;
    }

    public int getAnchorY() {
        return anchorY;
    }

    public void refreshStyle() {
        if (adapter != null) {
            adapter.applyItemStyle();
        }
    }

    public void setAnchor(int anchorX, int anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    public void show(Context context, ContextMenuListener listener) {
        dialog = new ContextMenuDialog(context);
        dialog.setAdapter(getOrCreateAdapter(context));
        if (dialog != null) {
            dialog.setListener(listener);
        }
        // The anchor is copied into the adapter just before showing because the dialog reads it
        // from the adapter in onStart.
        this.getOrCreateAdapter(context).setAnchorPoint(anchorX, anchorY);
        this.getOrCreateAdapter(context).notifyDataSetChanged();
        dialog.show();
    }

}
