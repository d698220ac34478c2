/*
 * Turns a CMS 2.0 result into a single CMS 1.0 object. The creator given at construction supplies
 * an empty instance, this class copies metadata and extra key-values onto it, and the creator then
 * fills the business fields from a JSON array.
 */
package app.cms.convert;

import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.cms.v1adapter.AbsCms2ConvertData;

import app.context2.Logger2;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * CMS2结果的转换，由 CmsDataCreator 创建并填充 CMS1 数据
 */
public class CmsDataConverter<CMS1 extends AbsCms2ConvertData> {

    private final CmsDataCreator<CMS1> creator;


    public CmsDataConverter(CmsDataCreator<CMS1> creator) {
        this.creator = creator;
    }

    /**
     * Returns null, after logging where it can, when cms2Data is null, when the creator yields no
     * instance, when uniqueKey has no "items" array, or when any copy or create step throws.
     */
    public <CMS2 extends BaseCMSBizData> CMS1 convert(final String uniqueKey, final CMSData<CMS2> cms2Data) {
        //回调结果为null，空指针
        if (cms2Data == null) {
            return null;
        }
        CMS1 resultData = creator.newData();
        if (resultData == null) {
            Logger2.error("must implements ICmsV1DataCreator<T>");
            return null;
        }
        JSONArray array = null;
        try {
            // uniqueKey is parsed as JSON text, not used as a lookup key; for example
            // {"items":[...]} gives that array, while plain text such as "abc" throws, is logged
            // and leaves array null.
            JSONObject object = new JSONObject(uniqueKey);
            array = object.optJSONArray("items");
        } catch (Exception e) {
            Logger2.exception("", e);
        }
        if (array == null) {
            return null;
        }

        try {
            resultData.setABTestDataId(cms2Data.getTestDataId());
            resultData.setAppKey(cms2Data.getAppKey());
            // Cleared first so a non-multi result carries no checksum; only CMSMultiData sets one
            // below, along with its save path and image pack.
            resultData.setCheckSum(null);
            resultData.setDataType(cms2Data.getDataType());
            resultData.setCmsEvt(cms2Data.getCmsEvt());
            resultData.setEndTime(cms2Data.getEndTime());
            resultData.setStartTime(cms2Data.getStartTime());
            resultData.setTestId(cms2Data.getTestId());
            resultData.setDataId(cms2Data.getDataId());

            if (cms2Data instanceof CMSMultiData) {
                CMSMultiData multiData = (CMSMultiData) cms2Data;
                resultData.setTorleNiaSavePath(multiData.getTorleNiaSavePath());
                resultData.setCheckSum(multiData.getCheckSum());
                resultData.setImgPack(multiData.getImgPack());
            }
            Iterator<Map.Entry<String, String>> iterator = cms2Data.getExtraDataIterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                resultData.addKeyValue(entry.getKey(), entry.getValue());
            }
            // The metadata and every extra key-value are already on resultData, so create sees
            // both.
            return creator.create(resultData, array);
        } catch (Exception e) {
            Logger2.exception("", e);
        }
        return null;
    }

}
