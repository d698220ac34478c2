/*
 * Fastjson-mapped risk record for a file; riskType stays -1 and stopConsumeRiskTypes stays null
 * when the JSON omits those keys.
 */
package com.alrivik.feature.clouddrive.risk;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class FileRiskData {

    @JSONField(name = "fid")
    public String fid;

    @JSONField(name = "risk_type")
    public int riskType = -1;

    @JSONField(name = "stop_consume_risk_types")
    public List<Integer> stopConsumeRiskTypes;

}
