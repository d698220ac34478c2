/*
 * Sends a device-info event through ReportUploader. report merges fixed event fields, the caller's
 * params and any public args from the stat module into one map, uploads it, and returns true only
 * when the upload call returns 1.
 */
package app.stat7;

import android.content.Context;

import cn.cytetor.acs.module.ACSModuleServices;
import cn.cytetor.acs.module.IStatModule;

import com.uc.anticheat.drc.DRCReportType;

import app.report.ReportUploader;

import java.util.HashMap;
import java.util.TreeMap;

public class AcsStatReporter extends AcsTaskInfo{
    public Context context;
    public AcsStatReporter(Context context){
        this.context = context;
    }
    @Override
    public boolean report(TreeMap<String, String> params) {

        HashMap<String, String> paramsMap = new HashMap<String, String>();

        paramsMap.put("ev_ct", "device_info");
        paramsMap.put("ev_ac", "acs");

        // Later putAll calls overwrite earlier keys, so caller params can replace ev_ct and ev_ac,
        // and public args win over both.
        if(params != null && params.size()>0) {
            paramsMap.putAll(params);
        }

        IStatModule statService = ACSModuleServices.get(IStatModule.class);
        if( statService != null && statService.getPublicArgs() != null ) {
            paramsMap.putAll(statService.getPublicArgs());
        }

        return 1 == ReportUploader.upload(this.context, DRCReportType.ACS, "acs",
                19999, "uploader", null, null, paramsMap);
    }
}
