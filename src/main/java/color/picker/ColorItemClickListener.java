/*
 * Click handler attached to each swatch view. On click it reads the position tag stored during
 * binding and passes that item and position to the adapter's listener, if one is set.
 */
package color.picker;

import android.view.View;

import com.veltatix.editor.common.view.colorpick.ColorItem;

class ColorItemClickListener implements View.OnClickListener {
    final ColorAdapter adapter;
    final View view;

    ColorItemClickListener(ColorAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        int pos = (int) view.getTag();
        if (adapter.listener != null) {
            adapter.listener.onColorSelected(adapter.items.get(pos), pos);
        }
    }
}
