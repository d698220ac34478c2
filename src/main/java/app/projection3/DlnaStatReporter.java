/*
 * Reports one statistics event that sums up a projection discovery round: how many DLNA devices
 * and NSD services were found, their names, and which of four NSD service types were seen.
 */
package app.projection3;

import android.net.nsd.NsdServiceInfo;

import com.uc.mirror.ProjectionDevice;
import com.alrivik.business.stat.StatAgent;

import app.projection2.ProjectionState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DlnaStatReporter {
    public static void reportDiscoveryResult(List<ProjectionState> dlnaList, HashMap<String, NsdServiceInfo> nsdServices) {
        // With either input missing, nothing is reported; empty inputs still report sizes of 0 and
        // empty lists.
        if (dlnaList == null || nsdServices == null) {
            return;
        }
        List<NsdServiceInfo> nsdList = new ArrayList<>(nsdServices.values());
        HashMap<String, String> stat = new HashMap<>();
        stat.put("dlna_size", String.valueOf(dlnaList.size()));
        StringBuilder dlnaListStr = new StringBuilder();
        // Entries are joined with semicolons and each is name|manufacturer, so devices A by X and
        // B by Y give A|X;B|Y; the NSD list below uses the same format with service name and type.
        for (int i = 0; i < dlnaList.size(); ++i) {
            if (i != 0) {
                dlnaListStr.append(";");
            }
            ProjectionDevice device = dlnaList.get(i).device;
            dlnaListStr.append(device.getName())
                    .append("|").append(device.getManufacturer());
        }
        stat.put("dlna_list", dlnaListStr.toString());
        stat.put("nsd_size", String.valueOf(nsdList.size()));
        StringBuilder nsdListStr = new StringBuilder();
        for (int i = 0; i < nsdList.size(); ++i) {
            if (i != 0) {
                nsdListStr.append(";");
            }
            NsdServiceInfo info = nsdList.get(i);
            nsdListStr.append(info.getServiceName())
                    .append("|").append(info.getServiceType());
        }
        stat.put("nsd_list", nsdListStr.toString());
        // The map is keyed by service type, so each flag is 1 when a service of that type was
        // recorded and 0 otherwise.
        stat.put("nsd_airplay", nsdServices.get("_airplay._tcp.") != null ? "1" : "0");
        stat.put("nsd_raop", nsdServices.get("_raop._tcp.") != null ? "1" : "0");
        stat.put("nsd_lebo", nsdServices.get("_leboremote._tcp.") != null ? "1" : "0");
        stat.put("nsd_ktcp", nsdServices.get("_ktcp-remote._tcp.") != null ? "1" : "0");
        StatAgent.trackEvent(null, 19999, "proj_discover_result", null, null, null, stat);
    }
}
