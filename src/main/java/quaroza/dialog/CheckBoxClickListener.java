/*
 * Click handler that toggles the given settings checkbox, so a click on any view it is attached to
 * flips the checkbox's state, whichever view received the click.
 */
package quaroza.dialog;

import android.view.View;

import com.alrivik.feature.clouddrive.newshare.QuaroZaContentLayout;
import com.alrivik.ui.widget.BooleanSettingItemViewCheckBox;

public final class CheckBoxClickListener implements View.OnClickListener {
   public final BooleanSettingItemViewCheckBox checkBox;
   
   public CheckBoxClickListener(BooleanSettingItemViewCheckBox checkBox) {
      this.checkBox = checkBox;
   }
   
   public final void onClick(View view) {
      int layoutState = QuaroZaContentLayout.sLayoutState;
      this.checkBox.toggle();
   }
}
