/*
 * Abstracts reading all cell information and neighboring-cell information; each call takes the
 * TelephonyManager as an argument.
 */
package device.probe;

import android.telephony.CellInfo;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;

import java.util.List;

public interface CellInfoReader {

    List<CellInfo> getAllCellInfo(TelephonyManager telephonyManager);

    List<NeighboringCellInfo> getNeighboringCellInfo(TelephonyManager telephonyManager);
}
