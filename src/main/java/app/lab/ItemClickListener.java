/*
 * Click handler tied to one adapter row; on click it forwards the stored position to
 * LabAdapter.dispatchItemClick with view type 0, which routes it to the adapter's listener.
 */
package app.lab;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {

    public final int position;
    public final LabAdapter adapter;

    public ItemClickListener(LabAdapter adapter, int type,
                             int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        LabAdapter.dispatchItemClick(adapter, 0, position, view);
    }
}
