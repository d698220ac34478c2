/*
 * Input bar settings; every value, including the send-button flag, is a string.
 */
package com.alrivik.chat.config.json

import androidx.annotation.Keep

@Keep
class InputTextBar {
    var hint: String? = null
    var default_input_state: String? = null
    var enable_stateful_send_button: String? = null

}
