/*
 * Rx mapping step that turns a list of sign upload items into a files request body. It returns a
 * follow-up Observable built from ModAssetPicCallback with that body and mapped by
 * ResponsePairMapper. Each item becomes an entry of fid, url and name, and the list is wrapped
 * with the parent id and product from the asset info.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alrivik.base.rxutils.RxCustomException;

import java.util.List;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

//将图片信息转换为文件上传参数形式
public final class FileListUploadMapper implements Function {
    public final ImageCropController.SignAssetInfo assetInfo;

    public FileListUploadMapper(ImageCropController.SignAssetInfo assetInfo) {
        this.assetInfo = assetInfo;
    }

    @Override
    public final Object apply(Object o) throws RxCustomException {
        List signUploadItems = (List) o;
        // Throwing here, rather than returning, sends an empty list down the subscriber's error
        // path with code -1.
        if (signUploadItems.size() == 0) {
            throw new RxCustomException(-1, "not need update");
        }
        JSONArray array = new JSONArray();
        for (ImageCropController.SignSaveHandler.SignUploadItem item : (List<ImageCropController.SignSaveHandler.SignUploadItem>) signUploadItems) {
            JSONObject sub = new JSONObject();
            sub.put("fid", item.fid);
            // The url field carries the item's picId, not a web address.
            sub.put("url", item.picId);
            sub.put("name", item.fileName);
            array.add(sub);
        }
        JSONObject object = new JSONObject();
        object.put("files", array);
        ImageCropController.SignAssetInfo assetInfo = this.assetInfo;
        object.put("parentId", assetInfo.parentId);
        object.put("product", assetInfo.assetProduct);

        // The same item list goes to ResponsePairMapper together with the request's result.
        return Observable.create(new ModAssetPicCallback(object)).map(new ResponsePairMapper(signUploadItems));
    }
}
