/*
 * Returns true when the given UserPrompt has a non-null, non-empty items list.
 */
package agent.config

import com.alrivik.chat.config.json.UserPrompt
import callback.BooleanCallback

class UserPromptHasItems : BooleanCallback {

    override fun invoke(item: Any?): Any {
        val t = item as UserPrompt
        return !t.items.isNullOrEmpty()
    }
}
