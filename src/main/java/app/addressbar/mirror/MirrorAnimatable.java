/*
 * Contract for starting a mirror animation that reports to a listener.
 */
package app.addressbar.mirror;

import android.animation.AnimatorListenerAdapter;

public interface MirrorAnimatable {
   void animate(AnimatorListenerAdapter externalListener);
}
