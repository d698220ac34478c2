package quaroza.dialog;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Routes a view's window-insets callbacks to ThemedProDialog's static applyWindowInsets with the
 * dialog given at construction, then returns the same insets object unchanged to the caller.
 */
public final class InsetsListener implements OnApplyWindowInsetsListener {
   public final ThemedProDialog host;

   public InsetsListener(ThemedProDialog host) {
      this.host = host;
   }

   public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
      ThemedProDialog.applyWindowInsets(this.host, view, windowInsetsCompat);
      return windowInsetsCompat;
   }
}
