package app.aistudio.settings

/**
 * The click action runs when the row is tapped (its result is not used); the label in toString differs from the class name.
 */
data class SettingItem(val resId: Int, val title: String, val clickEvent: () -> Any?) {
    override fun toString(): String =
        "ASSettingItem(resId=$resId, title=$title, clickEvent=$clickEvent)"
}
