/*
 * A ValueCallback2 for SignEditData whose onReceiveValue only casts the value. It keeps no state
 * and has no side effects.
 */
package app.camera.dispatch;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.sign.edit.SignEditData;

/**
 * 接收签名编辑结果，不做处理。
 */
class SignEditCallback implements ValueCallback2<SignEditData> {
    SignEditCallback() {
    }

    @Override
    public void onReceiveValue(SignEditData o) {
        SignEditData data2 = (SignEditData) o;
    }
}
