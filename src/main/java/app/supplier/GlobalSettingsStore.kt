package app.supplier

import app.util5.Md5Utils

class GlobalSettingsStore : SettingsStore("global") {
    /**
     * A fixed hashed name gives one shared file for all callers.
     */
    override fun getStoreName(): String = Md5Utils.getMD5("live_chat_settings_global")
}
