/*
 * Shared singleton helpers that turn loosely typed JSON strings into colour ints and booleans,
 * falling back instead of throwing.
 */
package agent.config

import android.graphics.Color
import app.context2.Logger2

class ConfigParser private constructor() {

    companion object {

        val instance = ConfigParser()
    }

    /**
     * Normalises to "#" form before Color.parseColor, e.g. "0xFF112233" becomes "#FF112233" and
     * "ff0000" becomes "#ff0000"; null, empty or unparseable input returns null, and parse
     * failures are logged.
     */
    fun parseColor(colorString: String?): Int? {
        return if (colorString.isNullOrEmpty()) {
            null
        } else {
            try {
                var color = colorString
                // 去掉 0x 前缀
                if (color.startsWith("0x")) {
                    color = color.substring(2)
                }

                // 补全 # 前缀
                if (!color.lowercase().startsWith("#")) {
                    color = "#$color"
                }

                Color.parseColor(color)
            } catch (e: Exception) {
                Logger2.f("", e)
                null
            }
        }
    }

    /**
     * Only "true"/"1" and "false"/"0" are recognised; null or other text such as "yes" yields
     * default.
     */
    fun parseBoolean(value: String?, default: Boolean): Boolean {
        return when {
            value == null -> default
            value == "true" || value == "1" -> true
            value == "false" || value == "0" -> false
            else -> default
        }
    }
}
