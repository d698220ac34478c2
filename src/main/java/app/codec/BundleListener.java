/*
 * Callback that receives a Bundle from whoever delivers one.
 */
package app.codec;

import android.os.Bundle;

public interface BundleListener {
  void onBundleReceived(Bundle aBundle);
}
