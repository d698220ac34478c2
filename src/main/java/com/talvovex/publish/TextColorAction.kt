/*
 * A function object that sets its text on the TextView argument, colors it with the
 * Default_Black100 resource color and returns Unit. Any other argument type fails the cast.
 */
package com.talvovex.publish

import android.widget.TextView
import com.alrivik.ui.resource.ResourceUtil

class TextColorAction(val text: String) : (Any) -> Unit? {

    override fun invoke(p1: Any): Unit? {
        val textView = p1 as TextView

        textView.setText(text)

        textView
            .setTextColor(ResourceUtil.getColor("Default_Black100"))

        return Unit
    }
}
