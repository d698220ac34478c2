/*
 * Maps a DataRequest onto an AgentConfigRequest, copying checkRemote, forceRemote and tag, then
 * merging every ext entry into params.
 */
package com.alrivik.chat.config

import app.chat.core.DataRequest

fun DataRequest.toConfig(): AgentConfigRequest {
    return AgentConfigRequest(
        checkRemote = checkRemote,
        forceRemote = forceRemote,
        tag = tag,
    ).also { request ->
        request.params.putAll(this.ext)
    }
}
