/*
 * Serializable holder of third-party purchase parameters for fastjson, where only product_id sets
 * its JSON name explicitly.
 */
package com.alrivik.startup.impl

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

class ThirdPayInfo : Serializable {
    var offer_id: String? = null
    /**
     * Zero when no replacement mode is supplied.
     */
    var subscription_replacement_mode: Int = 0
    var is_offer_personalized: Boolean = false

    @JSONField(name = "product_id")
    var product_id: String? = null

    var base_plan_id: String? = null
    var offer_tag: String? = null
    var old_purchase_token: String? = null
    var product_type: String? = null
    var obfuscated_account_id: String? = null
    var obfuscated_profile_id: String? = null
}
