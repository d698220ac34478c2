/*
 * Carries an optional update to MemberState and applies it as a reducer, so each dispatch changes
 * only the fields it sets.
 */
package com.bririlin.scank.feature.member

import com.bririlin.kmp.base.kmp_base.LifecycleState
import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.scank.feature.member.repository.UserInfo

class MemberPartialState(
    private val accountFreeze: Boolean? = null,
    private val title: String? = null,
    private val commodityList: List<CommodityState>? = null,
    private val userInfo: UserInfo? = null,
    private val selectIndex: Int? = null,
    private val lifecycleState: LifecycleState? = null,
) : MviReducer<MemberState> {
    /**
     * A null field keeps the current value, so this cannot clear titleFromCms back to null; e.g.
     * MemberPartialState(selectIndex = 2) changes only selectIndex.
     */
    override fun reducer(state: MemberState): MemberState {
        return state.copy(
            isAccountFreeze = accountFreeze ?: state.isAccountFreeze,
            titleFromCms = title ?: state.titleFromCms,
            commodityList = commodityList ?: state.commodityList,
            userInfo = userInfo ?: state.userInfo,
            selectIndex = selectIndex ?: state.selectIndex,
            lifecycleState = lifecycleState ?: state.lifecycleState
        )
    }
}
