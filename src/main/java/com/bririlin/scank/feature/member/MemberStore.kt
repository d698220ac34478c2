/*
 * Holds one shared store for member state and keeps its user info in step with login results. The
 * login listener is registered once, when the object is first accessed.
 */
package com.bririlin.scank.feature.member

import account.AccountFacade
import account.PreloadCallback
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.member.repository.UserInfo

object MemberStore {
    val store: Store<MemberState> = Store(initialState = MemberState())

    init {
        AccountFacade.addLoginListener(object : PreloadCallback() {

            override fun onSuccess() {
                // Copies the current user info so fields such as memberInfo survive, then
                // overwrites the identity fields from AccountFacade.
                val userInfo = store.state.value.userInfo.copy(
                    nickName = AccountFacade.nickname,
                    phoneNumber = AccountFacade.phoneNumber,
                    logged = AccountFacade.isLoggedIn,
                )
                store.dispatch(MemberPartialState(userInfo = userInfo))
                // Requests member SKUs after a successful login, following the user info update.
                store.dispatch(
                    FetchMemberSkuMiddleware(
                        "preloadEntry",
                        "preloadSource"
                    )
                )
            }

            override fun onFailure() {
                val userInfo = store.state.value.userInfo.copy(
                    logged = false,
                    nickName = null,
                    phoneNumber = null,
                    memberInfo = null,
                )
                // Clears identity and member info and resets the freeze flag in one dispatch,
                // while the other fields keep their values.
                store.dispatch(MemberPartialState(accountFreeze = false, userInfo = userInfo))
            }
        })
    }
}
