package com.alrivik.feature.searchpage.cms

import android.webkit.ValueCallback

/**
 * Hands a template to the template reader's callback as [id, content] (the form
 * SearchAiToolTemplateCache's callbacks read); posted to the main thread by the reader.
 */
open class ValueCallbackRunnable(
    private val callback: ValueCallback<Array<String>>?,
    private val id: String,
    private val content: String
) : Runnable {
    override fun run() {
        callback?.onReceiveValue(arrayOf(id, content))
    }
}

/** A template file was read: its id and content. */
class TemplateLoadedCallback(callback: ValueCallback<Array<String>>?, id: String, content: String) :
    ValueCallbackRunnable(callback, id, content)

/** No template was found for the id: the id with empty content (nothing is cached for it). */
open class EmptyTemplateCallback(callback: ValueCallback<Array<String>>?, templateId: String?) :
    ValueCallbackRunnable(callback, templateId.orEmpty(), "")

/** The template folder does not exist; answered like [EmptyTemplateCallback]. */
class TemplateNotFoundCallback(callback: ValueCallback<Array<String>>?, templateId: String?) :
    EmptyTemplateCallback(callback, templateId)

/** The template folder holds no files; answered like [EmptyTemplateCallback]. */
class NoTemplateCallback(callback: ValueCallback<Array<String>>?, templateId: String?) :
    EmptyTemplateCallback(callback, templateId)
