/*
 * CMS business-data record that carries one agent's metadata. useAssetHardcode rewrites its
 * background and icon into asset-schema paths under a given directory.
 */
package com.alrivik.chat.config.cms

import androidx.annotation.Keep
import com.uc.sdk.cms.data.BaseCMSBizData
import com.alrivik.chat.config.ResInfoParser
import com.alrivik.chat.config.URIType
import com.alrivik.chat.config.json.AgentMetaJSON

@Keep
class AgentConfigCMS : BaseCMSBizData() {
    var agent_config: AgentMetaJSON? = null

    fun useAssetHardcode(dir: String) {
        // Uses the first schema listed for Android assets.
        val schema = URIType.ANDROID_ASSET.schemas[0]
        // Does nothing when agent_config is null.
        agent_config?.run {
            this.background = ResInfoParser.resolveSchemaPath(
                schema, dir, this.background
            )
            this.icon = ResInfoParser.resolveSchemaPath(
                schema, dir, this.icon
            )
        }
    }
}
