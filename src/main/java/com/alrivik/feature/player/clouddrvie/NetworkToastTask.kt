/*
 * Timer task that shows a fixed short toast through ToastManager each time it runs.
 */
package com.alrivik.feature.player.clouddrvie

import android.widget.Toast
import com.alrivik.ui.toast.ToastManager
import java.util.TimerTask

class NetworkToastTask : TimerTask() {
    override fun run() {
        ToastManager.getInstance().showToast("请连接网络下载更多数据", Toast.LENGTH_SHORT)
    }
}
