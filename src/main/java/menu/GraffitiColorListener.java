/*
 * Callback notified when a graffiti color choice changes, given the change type, the previous
 * position and the new color.
 */
package menu;

import com.bririlin.qieditorui.graffiti.ColorItem2;
import com.bririlin.qieditorui.graffiti.ColorItemRecyclerView;

public interface GraffitiColorListener {

    void onColorChanged(@ColorItemRecyclerView.CHANGE_FLAG String type, int oldPos, ColorItem2 colorItem);
}
