/*
 * Decides whether a template may consume credits and whether generation can start.
 * checkCreditBalance classifies the template by its video template type, queries the credit
 * balance on the main dispatcher for credit templates, and reports a (requested, enough) pair
 * through CreditCheckCallback. awaitCreditBalance wraps that callback into a suspending Pair.
 * canGenerate is a separate synchronous gate on the current upload task.
 */
package com.talvovex.home.detail

import mellazo.upload.MellaZoTask
import android.text.TextUtils
import com.talvovex.home.ASHomeUtil
import com.bririlin.kmp_ai_studio.credit.ASCreditModel
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import app.card.factory.ItemModel as TemplateItem

class ASDetailGenerator {

    interface CreditCheckCallback {
        fun onCreditChecked(creditRequested: Boolean, creditEnough: Boolean)
    }

    /**
     * 检测积分余额，结果通过 callback 回调
     */
    fun checkCreditBalance(templateItem: TemplateItem?, callback: CreditCheckCallback?) {
        // A null item is answered synchronously with (false, false); every other path answers
        // later from a coroutine on the main dispatcher.
        var creditEnough = false
        if (templateItem == null) {
            callback?.onCreditChecked(false, creditEnough)
            return
        }

        val creditScene = ASHomeUtil.getVideoTemplateType(templateItem)
        // An empty or null template type marks a template that needs no credit, which the
        // coroutine answers at once with (true, true).
        val needUseCredit = !TextUtils.isEmpty(ASHomeUtil.getVideoTemplateType(templateItem))

        CoroutineScope(Dispatchers.Main).launch {
            if (!needUseCredit) {
                // 非积分模板，直接返回积分足够
                callback?.onCreditChecked(true, true)
                return@launch
            }

            // A null result is reported as (false, false), which keeps a failed check apart from a
            // known-insufficient balance (true, false).
            val response = ASCreditModel.reqCreditCheckBalance(creditScene ?: "")
            val result = response.data?.result
            if (result != null) {
                creditEnough = response.data?.result == true
                callback?.onCreditChecked(true, creditEnough)
                return@launch
            }
            callback?.onCreditChecked(false, creditEnough)
        }
    }

    /**
     * 检测积分并等待结果
     * 返回 Pair<isPreCredit, isCreditEnough>
     */
    suspend fun awaitCreditBalance(templateItem: TemplateItem?): Pair<Boolean, Boolean> {
        // Every path of checkCreditBalance calls back once, so this continuation is resumed once
        // with (isPreCredit, isCreditEnough).
        return suspendCancellableCoroutine { continuation ->
            checkCreditBalance(templateItem, object : CreditCheckCallback {
                override fun onCreditChecked(
                    isPreCredit: Boolean,
                    isCreditEnough: Boolean
                ) {
                    continuation.resume(Pair(isPreCredit, isCreditEnough))
                }
            })
        }
    }


    /**
     * 判断是否可以执行生成操作
     */
    fun canGenerate(templateItem: TemplateItem?, currentTaskProvider: MellaZoTask?): Boolean {
        // Gates in order: a task, its task id, and both the material id and material url must be
        // non-empty. Only then does ASHomeUtil.useTemplateCard decide, with the task passed as a
        // one-element list.
        val currentTask = currentTaskProvider

        // 1. 如果 currentTask 为空，直接返回 false
        if (currentTask == null) {
            return false
        }

        // 2. 检查 currentTask 有没有 taskId
        val taskId = currentTask.getTaskId()
        if (taskId.isNullOrEmpty()) {
            return false
        }
        val base64 = currentTask.resolveMaterialId()
        val path = currentTask.resolveMaterialUrl()
        if (base64.isNullOrEmpty() || path.isNullOrEmpty()) {
            return false
        }
        return ASHomeUtil.useTemplateCard(
            templateItem,
            true,
            mutableListOf(currentTask)
        )
    }
}
