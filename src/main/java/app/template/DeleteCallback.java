/*
 * Handles the server reply to a note deletion started by DeleteDialogListener: on either outcome
 * it dismisses the loading toast, shows a result toast and reports true or false to the optional
 * ValueCallback. A success also sends a JS SDK delete event whose id is the item's title.
 */
package app.template;

import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import com.bririlin.kmp_ai_studio.home.net.RequestCallBack;
import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.ui.toast.ToastManager;

import org.json.JSONObject;

import app.card.factory.ItemModel;

class DeleteCallback implements RequestCallBack {
    final ItemModel item;
    final ValueCallback callback;

    /**
     * The presenter argument is accepted but not stored.
     */
    DeleteCallback(DetailPresenter presenter, ItemModel item, ValueCallback callback) {
        this.item = item;
        this.callback = callback;
    }

    @Override
    public void onFailure(int code, @Nullable String message) {
        ToastManager.getInstance().dismiss();
        ToastManager.getInstance().showToast("删除失败", 0);
        ValueCallback callback = this.callback;
        if (callback != null) {
            callback.onReceiveValue(false);
        }
    }

    @Override
    public void onSuccess(Object result) {
        ToastManager.getInstance().dismiss();
        ToastManager.getInstance().showToast("删除成功", 0);
        // A JSONException from put is swallowed, so the event is still sent, possibly with an
        // empty payload.
        JSONObject payload = new JSONObject();

        try {
            payload.put("id", this.item.getTitle());
        } catch (Exception e) {
        }

        JsSdkManager.getInstance().sendEvent("QKEVT_AI_TEMPLATE_onDeleteTemplate", payload);
        ValueCallback callback = this.callback;
        if (callback != null) {
            callback.onReceiveValue(true);
        }
    }
}
