/*
 * Holds the whole member screen state, with defaults used before any update arrives.
 */
package com.bririlin.scank.feature.member

import com.bririlin.kmp.base.kmp_base.LifecycleState
import com.bririlin.scank.feature.member.repository.UserInfo

data class MemberState(
    val titleFromCms: String? = null,
    val isAccountFreeze: Boolean = false,
    val selectIndex: Int = 1,
    val commodityList: List<CommodityState> = mutableListOf(),
    val userInfo: UserInfo = UserInfo(),
    val lifecycleState: LifecycleState = LifecycleState.INIT,
)
