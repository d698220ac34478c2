/*
 * Marker for the standard item click callback; the adapter passes a null parent.
 */
package com.meltabex.file.view;

import android.widget.AdapterView;

public interface FileItemClickListener extends AdapterView.OnItemClickListener {
}
