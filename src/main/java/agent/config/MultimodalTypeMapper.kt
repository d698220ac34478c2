/*
 * Looks up an input type string in InputItems, possibly null.
 */
package agent.config

import com.alrivik.chat.input.multimodal.InputItems

class MultimodalTypeMapper : (String) -> Any? {
    override fun invoke(type: String): Any? {
        return InputItems.findByType(type)
    }
}
