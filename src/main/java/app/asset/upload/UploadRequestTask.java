/*
 * On subscription, sends the prepared JSON payload through
 * ModIdentifyDetailApi.queryModIdentifyDetail and passes each response delivered to the callback
 * to the emitter as an item.
 */
package app.asset.upload;

import com.alibaba.fastjson.JSONObject;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.model.IdentifyResult;
import com.bririlin.scank.feature.asset.handler.identify.ModIdentifyDetailApi;
import com.bririlin.scank.request.Response;

import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class UploadRequestTask implements ObservableOnSubscribe {
    public final JSONObject payload;

    public UploadRequestTask(JSONObject payload) {
        this.payload = payload;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {

        // The callback only calls onNext, so this source signals no completion of its own.
        ValueCallback2<Response<List<IdentifyResult>>> callback = emitter::onNext;

        ModIdentifyDetailApi.queryModIdentifyDetail(payload, callback);
    }
}
