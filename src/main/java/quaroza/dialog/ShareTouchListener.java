package quaroza.dialog;

import android.view.MotionEvent;
import android.view.View;

import com.alrivik.feature.clouddrive.newshare.QuaroZaDialog;

/**
 * Passes each touch event to QuaroZaDialog's static onDecorViewTouch with the host dialog. It
 * always returns false, so the event is not consumed and the view's own handling still runs.
 */
public final class ShareTouchListener implements View.OnTouchListener {
   public final QuaroZaDialog host;
   
   public ShareTouchListener(QuaroZaDialog host) {
      this.host = host;
   }

   public final boolean onTouch(View view, MotionEvent event) {
      QuaroZaDialog.onDecorViewTouch(this.host, view, event);
      return false;
   }
}
