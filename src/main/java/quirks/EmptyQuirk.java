/*
 * Member-less quirk marker, added only on two Huawei/Honor models or on API 21 emulators.
 */
package quirks;

import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.camera.core.impl.Quirk;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public final class EmptyQuirk implements Quirk {
}
