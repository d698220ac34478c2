/*
 * Holds one set of temporary storage credentials, with the bucket and endpoint they belong to.
 */
package com.alrivik.feature.study.edit.task.net.direct.mtop

import java.io.Serializable

data class OssStsKey(
    val accessId: String?,
    val accessSecret: String?,
    val expireDurationTime: String?,
    val securityToken: String?,
    val bucket: String?,
    val endpoint: String?,
) : Serializable {

    /**
     * True when any credential field or the duration is null or blank; bucket and endpoint are not
     * checked.
     */
    fun isEmpty(): Boolean =
        accessId.isNullOrBlank()
                || accessSecret.isNullOrBlank()
                || securityToken.isNullOrBlank()
                || expireDurationTime.isNullOrBlank()

    /**
     * The secret and token are masked, and print "null" only when absent.
     */
    override fun toString(): String {
        return "expireDurationTime$expireDurationTime accessId $accessId accessSecret ${if (accessSecret == null) "null" else "***"} securityToken ${if (securityToken == null) "null" else "***"} bucket $bucket endpoint $endpoint"
    }
}
