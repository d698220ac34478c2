/*
 * Carries optional translation arguments as a page update: the nested builder stores a
 * TranslateArgs, and the built update reads it back through the same builder instance it was
 * given.
 */
package com.alrivik.feature.study.edit.result.domain.model.update

import com.alrivik.feature.study.edit.result.data.TranslateArgs

class TranslateUpdate(private val builder: Builder2) : PageUpdateModel(builder) {

    fun getTranslateArgs() = builder.getTranslateArgs()

    class Builder2 : PageUpdateModel.PageUpdateBuilder<Builder2, TranslateUpdate>() {
        private var translateArgs: TranslateArgs? = null

        fun getTranslateArgs() = translateArgs

        fun setTranslateArgs(translateArgs: TranslateArgs?): Builder2 {
            this.translateArgs = translateArgs
            return this
        }
    }
}
