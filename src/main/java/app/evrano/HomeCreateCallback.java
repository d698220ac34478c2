/*
 * Receives the CREATE_HOME_PAGE result posted by EvraNoSession.applyTask and calls showWord on
 * that session only when the value is Boolean true.
 */
package app.evrano;

import android.webkit.ValueCallback;

import cardstat.Logger2;

public final class HomeCreateCallback implements ValueCallback {
    public final EvraNoSession session;

    public HomeCreateCallback(EvraNoSession session) {
        this.session = session;
    }

    @Override
    public final void onReceiveValue(Object value) {
        Boolean created = (Boolean) value;
        if (created != null) {
            Logger2.log("添加新任务时是否创建首页：" + created);
            //首页已创建时直接尝试展示
            if (created) {
                session.showWord();
            }
        }
    }
}
