package formparams

import org.json.JSONObject

/**
 * Builds the JSON parameter object of a player option such as "rw.instance.add_subtitle"
 * (subtitle_id, subtitle_context, subtitle_url / subtitle_content); callers send build().toString().
 */
class FormParamBuilder {
    private val params = JSONObject()

    fun build(): JSONObject = params
}

/** Puts the value under key (a null value leaves the key out). */
fun FormParamBuilder.put(key: String, value: String?): FormParamBuilder {
    build().put(key, value)
    return this
}

/** Skips a null or empty value, so the key is left out. */
fun FormParamBuilder.putIfNotEmpty(key: String, value: String?): FormParamBuilder {
    if (!value.isNullOrEmpty()) {
        build().put(key, value)
    }
    return this
}
