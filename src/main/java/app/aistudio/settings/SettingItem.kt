package app.aistudio.settings

/**
 * The click lambda runs when the row is tapped; the label in toString differs from the class name.
 */
data class SettingItem(val resId: Int, val title: String, val clickEvent: () -> Unit) {
    override fun toString(): String =
        "ASSettingItem(resId=$resId, title=$title, clickEvent=$clickEvent)"
}
