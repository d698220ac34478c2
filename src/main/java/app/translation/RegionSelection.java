/*
 * Bundles a translation region with subNow, subNum and dataType, which
 * TranslateSession.dispatchRegion copies into the sub_now, sub_num and data_type message fields.
 */
package app.translation;

import com.alrivik.feature.study.main.translation.TranslateResult;

public class RegionSelection {
    public TranslateResult.ResRegion region;
    public int subNow;
    public int subNum;
    public String dataType;

    public RegionSelection(TranslateResult.ResRegion resRegion, int subNow, int subNum, String dataType) {
        this.region = resRegion;
        this.subNow = subNow;
        this.subNum = subNum;
        this.dataType = dataType;
    }
}
