package app.provider

/**
 * Service looked up through ServiceLocator before the asset database is built: a registered holder
 * is released first (AssetDatabase2); with none registered the lookup yields null and nothing runs.
 */
interface ClickListenerHolder {
    /** Lets go of what the holder keeps, before the asset database is opened. */
    fun release()
}
