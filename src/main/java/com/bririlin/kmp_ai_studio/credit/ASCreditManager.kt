/*
 * Keeps the user's AI studio credit balance, cached in preferences per uid, and reports each
 * change to weakly held listeners. Login and logout arrive through a listener registered when the
 * object initialises. Those events and onAppLaunch fetch the scene list, the daily launch trigger
 * and the total through ASCreditModel. Totals can be re-polled every three seconds, with
 * overlapping calls sharing the requesting flag and retryCount. Scene costs and task numbers live
 * only in memory maps filled by the update methods.
 */
package com.bririlin.kmp_ai_studio.credit

import java.util.ArrayList
import account.AccountFacade
import account.PreloadCallback
import app.network2.WeakHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.max
import airship.storage.PrefsFacade

object ASCreditManager {

    /**
     * Holders keep weak references, so registering does not keep a callback alive; cleared entries
     * are pruned on each access.
     */
    private val callbacks: MutableList<WeakHolder<CreditCallback>> = ArrayList()

    @Volatile
    private var requesting: Boolean = false

    @Volatile
    private var retryCount: Int = 0

    @Volatile
    private var launched: Boolean = false

    // Drops holders whose callback has been collected
    private fun getCallbacks(): MutableList<WeakHolder<CreditCallback>> {
        // The list is rebuilt in place, so the same list object is always returned.
        val validCallbacks = callbacks.filter { it.get() != null }
        callbacks.clear()
        callbacks.addAll(validCallbacks)
        return callbacks
    }

    fun addCallback(callback: CreditCallback?) {
        // Duplicates are found with ==, so a callback already registered is not wrapped twice.
        if (callback != null && getCallbacks().none { it.get() == callback }) {
            getCallbacks().add(WeakHolder(callback))
        }
    }

    fun onAppLaunch() {
        launched = true
        CoroutineScope(Dispatchers.Main).launch {
            ASCreditModel.reqCreditSceneList()
            // The scene list is fetched for guests too; the trigger and the total need a uid, so
            // they are skipped when signed out.
            if (!AccountFacade.instance.isLoggedIn()) return@launch
            ASCreditModel.reqCreditTrigger("dailyLaunch", null, null, AccountFacade.instance.getUid())
            ASCreditModel.reqCreditTotal(AccountFacade.instance.getUid())
        }
    }

    private val preLoadListener = object : PreloadCallback() {
        override fun onSuccess() {
            onLoginStateChange(true)
        }

        override fun onFailure() {
            onLoginStateChange(false)
        }
    }

    init {
        AccountFacade.instance.addLoginListener(preLoadListener)
    }

    private fun onLoginStateChange(loggedIn: Boolean) {
        if (loggedIn) {
            CoroutineScope(Dispatchers.Main).launch {
                ASCreditModel.reqCreditSceneList()
                // On login the daily trigger is sent only if onAppLaunch has already run; a login
                // before launch leaves the trigger to onAppLaunch.
                if (launched) {
                    ASCreditModel.reqCreditTrigger("dailyLaunch", null, null, AccountFacade.instance.getUid())
                }
                ASCreditModel.reqCreditTotal(AccountFacade.instance.getUid())
            }
        } else {
            // Logout passes a null uid, so nothing is stored and listeners get 0 as both the
            // before and after amounts.
            updateTotalAmount(null, 0, "logout")
        }
    }

    /**
     * Makes checkCount + 1 requests in all, 3 seconds apart: with checkCount 2 the counter goes 2,
     * 1, 0 across three requests. The count is overwritten, not added to.
     */
    fun startLoopCheckTotalAmount(checkCount: Int = 10) {
        retryCount = checkCount
        CoroutineScope(Dispatchers.Main).launch {
            delay(3000)
            requestTotalAmountAsync()
        }
    }

    fun requestTotalAmountAsync(): Boolean {
        if (requesting) {
            // a request is already running; make sure at least one more follows it
            if (retryCount == 0) {
                retryCount = 1
            }
            // False means this call merged into a running request instead of starting one.
            return false
        }
        requesting = true
        CoroutineScope(Dispatchers.Main).launch {
            ASCreditModel.reqCreditTotal(AccountFacade.instance.getUid())
            requesting = false

            // requesting is cleared before this check, so the recursive call below starts a new
            // request instead of merging into this one.
            if (retryCount > 0) {
                retryCount--
                delay(3000)
                requestTotalAmountAsync()
            }
        }
        return true
    }

    fun updateTotalAmount(uid: String?, amount: Long, updateFrom: String?) {
        // Negative amounts are stored as 0; for example, -5 becomes 0.
        val finalAmount = max(0L, amount)
        CoroutineScope(Dispatchers.Main).launch {
            // The old value is read before the write so listeners receive both the old and the new
            // amount.
            val beforeAmount = getTotalAmount(uid)

            if (!uid.isNullOrEmpty()) {
                PrefsFacade.putLongValue("aistudio_credit_total_amount_$uid", finalAmount, null)
            }

            // Listeners are notified even when the uid is null or empty and nothing was stored.
            getCallbacks().forEach { weakHolder ->
                weakHolder.get()?.onCreditRecorded(
                    uid, beforeAmount, finalAmount, updateFrom
                )
            }
        }
    }

    fun setConsumeAmount(userId: String?, consumeAmount: Long?) {
        if (!userId.isNullOrEmpty()) {
            PrefsFacade.putLongValue("aistudio_consume_amount_$userId", consumeAmount ?: 0, null)
        }
    }

    fun getTotalAmount(userId: String?): Long {
        if (userId != null && userId.isNotEmpty()) {
            return PrefsFacade.getLongValue("aistudio_credit_total_amount_$userId", 0, null)
        }
        return 0
    }

    // Credit cost per scene (sceneKey -> credits), filled from the scene list request
    private val sceneCredits: MutableMap<String, Long> = HashMap()

    // Last task number the balance check returned, per scene
    private val sceneTaskNos: MutableMap<String, String> = HashMap()

    /** Loads the credit state when the AI studio home first shows (the launch requests). */
    fun initCredit() {
        onAppLaunch()
    }

    /** Asks the server for the current total again (after a generation or on re-entry). */
    fun refreshCredit() {
        requestTotalAmountAsync()
    }

    fun updateSceneCredit(scene: String?, credit: Long?) {
        if (!scene.isNullOrEmpty()) {
            sceneCredits[scene] = credit ?: 0
        }
    }

    /** Credits a generation of this scene costs; 0 while the scene list is not loaded. */
    fun getCreditCost(scene: String?): Long {
        // A scene not yet set, or a null scene, costs 0.
        return sceneCredits[scene] ?: 0
    }

    fun getCreditPrice(scene: String?): Long = getCreditCost(scene)

    fun updateSceneTaskNo(scene: String?, taskNo: String?) {
        // A null taskNo leaves the previous entry in place.
        if (!scene.isNullOrEmpty() && taskNo != null) {
            sceneTaskNos[scene] = taskNo
        }
    }

    fun getSceneTaskNo(scene: String?): String? = sceneTaskNos[scene]

    fun getConsumeAmount(userId: String?): Long {
        return PrefsFacade.getLongValue("aistudio_consume_amount_$userId", 0, null)
    }
}
