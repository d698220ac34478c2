/*
 * Queries the isNu endpoint with the common signed body and parses the JSON reply into SKIsNuInfo,
 * returning null when parsing throws.
 */
package app.userop.api;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.study.userop.data.SKIsNuInfo;

public class IsNuRequest extends BaseSignRequest<SKIsNuInfo> {

    @Override
    protected String getPath() {
        return "/api/dTUYf/isNu";
    }

    @Override
    protected SKIsNuInfo parse(byte[] bytes) {
        try {
            String nuData = new String(bytes);
            return JSON.parseObject(nuData, SKIsNuInfo.class);
        } catch (Throwable e) {
            e.toString();
        }
        return null;
    }
}
