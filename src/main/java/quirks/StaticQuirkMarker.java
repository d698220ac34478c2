/*
 * Member-less subinterface of Quirk, distinct only as a type.
 */
package quirks;

import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.camera.core.impl.Quirk;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public interface StaticQuirkMarker extends Quirk {
}
