/*
 * Caches a grid cell's title and icon views, stored as the cell's tag by ShareMoreGridAdapter.
 */
package app.share.ui;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    TextView title;
    ImageView icon;
}
