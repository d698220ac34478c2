/*
 * Member-less camera quirk marker that QuirkRegistry adds on every device.
 */
package quirks;

import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.camera.core.impl.Quirk;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class DefaultQuirk implements Quirk {
}
