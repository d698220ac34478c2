/*
 * Builds the picture-list request for adding images to an asset and sends it. Each export URL set
 * becomes an entry holding its path, its URL, a new order number and random names. The request
 * goes through an observable built on SupplyAssetPicSubscriber. The response is handled on the
 * main thread by the add-asset handler, together with the original params and results.
 */
package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;

import export.ExportParams;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bririlin.scank.request.Response;
import com.alrivik.feature.study.edit.export.ExportUrlSet;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.UUID;

import kotlin.jvm.functions.Function0;

import io.reactivex.Observable;

public final class UploadParamsTask implements Function0 {
    public final AddAssetImageExportHandler handler;
    public final ExportParams params;
    public final List results;

    public UploadParamsTask(AddAssetImageExportHandler handler, ExportParams uploadParams, List list) {
        this.handler = handler;
        this.params = uploadParams;
        this.results = list;
    }

    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        AddAssetImageExportHandler handler = this.handler;
        ExportParams params = this.params;
        List results = this.results;
        int order = params.maxOrder;
        JSONArray picList = new JSONArray();
        for (int i = 0; i < results.size(); i++) {
            ExportUrlSet set = (ExportUrlSet) results.get(i);
            JSONObject imgParam = new JSONObject();
            imgParam.put("url", set.resultPath);
            imgParam.put("secondUrl", set.resultUrl);
            // Orders continue from params.maxOrder: with maxOrder 4 and two results, the entries
            // get orders 5 and 6.
            int i2 = order + 1;
            order = i2;
            imgParam.put("order", Integer.valueOf(i2));
            // The name and the second name each get their own random UUID with a .jpg suffix.
            imgParam.put("name", UUID.randomUUID().toString() + ".jpg");
            imgParam.put("secondName", UUID.randomUUID().toString() + ".jpg");
            picList.add(imgParam);
        }
        JSONObject picParam = new JSONObject();
        picParam.put("picList", picList);
        picParam.put("fid", params.fid);
        // An empty or null product leaves the key out entirely.
        if (!TextUtils.isEmpty(params.product)) {
            picParam.put("product", params.product);
        }
        Observable.create(new SupplyAssetPicSubscriber(picParam)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> AddAssetImageExportHandler.handleExportResult(handler, params, results, picParam, (Response) resp));
        return null;
    }
}
