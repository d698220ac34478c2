package app.plugin.loader

import android.content.Context
import android.content.Intent
import android.net.Uri

class VivoStoreHandler : PluginInstaller {
    override fun install(context: Context, packageName: String, callback: InstallCallback) {
        val supported = try {
            val pm = context.packageManager
            val info = pm.getPackageInfo("com.bbk.appstore", 0)
            // A missing package makes getPackageInfo throw, and the catch turns that into
            // unsupported.
            info.versionCode >= 3100
        } catch (e: Exception) {
            false
        }
        try {
            if (supported) {
                val launchIntent = Intent().apply {
                    data = Uri.parse("vivomarket://details?id=$packageName&th_name=self_update")
                    setPackage("com.bbk.appstore")
                    // NEW_TASK allows launching from a non-Activity context, and CLEAR_TOP clears
                    // activities above an existing instance of the target.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
                context.startActivity(launchIntent)
                callback.onSuccess()
            } else {
                callback.onFailure(Exception("Vivo store version not supported"))
            }
        } catch (e: Exception) {
            callback.onFailure(e)
        }
    }
    
    override fun isInstalled(manufacturer: String): Boolean {
        return manufacturer.contains("vivo", ignoreCase = true) ||
                manufacturer.contains("iqoo", ignoreCase = true)
    }
}
