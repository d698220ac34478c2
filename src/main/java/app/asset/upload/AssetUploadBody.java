/*
 * Builds the save request for an asset once its pictures have URLs. Each record becomes a picList
 * entry, and the item's fields, deleteFids and type wrap that list. The result is a deferred
 * Observable that sends the payload through UploadRequestTask only when subscribed, which lets it
 * sit inside a flatMap.
 */
package app.asset.upload;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;

import java.util.List;

import io.reactivex.Observable;

import io.reactivex.functions.Function;

public final class AssetUploadBody implements Function {
    public final AssetItem item;
    public final String deleteFids;
    public final int type;

    public AssetUploadBody(AssetItem item, String deleteFids, int type) {
        this.item = item;
        this.deleteFids = deleteFids;
        this.type = type;
    }

    @Override
    public Object apply(Object obj) {
        // Elements must be AssetsPictureRecord, or the cast in the loop throws ClassCastException.
        // An empty list sends an empty picList.
        List recordItems = (List) obj;
        JSONArray recordsArray = new JSONArray();


        for (int i = 0; i < recordItems.size(); i++) {

            AssetsPictureRecord record = (AssetsPictureRecord) recordItems.get(i);

            JSONObject json = new JSONObject();
            // url carries the processed image's uploaded URL and secondUrl the original's, both as
            // set by ResultUrlMapper.
            json.put("url", record.getResultUrl());
            json.put("secondUrl", record.getOriginUrl());
            json.put("name", record.getName());
            recordsArray.add(json);
        }

        AssetItem item = this.item;

        String fid = item.getFid();
        JSONObject json2 = new JSONObject();
        json2.put("deleteFids", this.deleteFids);
        json2.put("picList", recordsArray);
        // business is fixed at 1 whatever the item or type, and pid below is the item's fid.
        json2.put("business", Integer.valueOf(1));
        json2.put("name", item.getFileName());
        json2.put("type", Integer.valueOf(this.type));
        json2.put("pid", fid);
        json2.put("ext", item.getExt());

        return Observable.create(new UploadRequestTask(json2));
    }
}
