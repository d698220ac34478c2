/*
 * Click handler that dismisses the ThemedProDialog given at construction whenever the view it is
 * attached to is clicked.
 */
package quaroza.dialog;

import android.view.View;

public final class CancelClickListener implements android.view.View.OnClickListener {
   public final ThemedProDialog host;
   
   public CancelClickListener(ThemedProDialog host) {
      this.host = host;
   }
   
   public final void onClick(View view) {
      this.host.dismiss();
   }
}
