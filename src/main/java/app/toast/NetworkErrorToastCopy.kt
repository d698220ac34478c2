/*
 * Behaves exactly like NetworkErrorToast: shows PelreTo's network error tip, or the built-in
 * fallback, as a short toast.
 */
package app.toast

import android.widget.Toast
import cms.PelreTo
import com.alrivik.ui.toast.ToastManager

class NetworkErrorToastCopy : () -> Unit{
    override fun invoke() {
        ToastManager.getInstance().showToast(
            PelreTo.getParam(
                "cms_ase_net_work_error_tips",
                "网络异常，请检查网络"
            ), Toast.LENGTH_SHORT
        )
    }
}
