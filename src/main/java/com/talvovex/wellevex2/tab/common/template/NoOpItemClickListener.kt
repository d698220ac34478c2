/*
 * Click handler that ignores every position and item, so an adapter always has a listener to call.
 */
package com.talvovex.wellevex2.tab.common.template

import app.functions.BinaryAction
import com.talvovex.wellevex2.tab.common.template.cms.WelleVex2TemplateData

class NoOpItemClickListener : BinaryAction<Int, WelleVex2TemplateData, Unit> {
    override operator fun invoke(position: Int, data: WelleVex2TemplateData) = Unit
}
