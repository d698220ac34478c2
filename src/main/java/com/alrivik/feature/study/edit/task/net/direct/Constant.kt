/*
 * Groups five request-type values in an enum nested inside a holder class.
 */
package com.alrivik.feature.study.edit.task.net.direct

class Constant {
    enum class RequestType {
        FILE_URL,
        OSS_URL,
        ONLINE_AUS,
        FILE_DIRECT,
        OSS_FILE
    }
}
