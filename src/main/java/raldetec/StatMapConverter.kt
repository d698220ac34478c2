package raldetec

/** Turns report parameters that may hold nulls into the all-string map the stat agent takes (null -> ""). */
object StatMapConverter {
    @JvmStatic
    fun convert(params: Map<String, Any?>?): HashMap<String, String> {
        val result = HashMap<String, String>()
        params?.forEach { (key, value) -> result[key] = value?.toString() ?: "" }
        return result
    }
}
