package app.plugin.loader

import android.content.Context
import android.content.Intent
import android.net.Uri

class OppoMarketHandler : PluginInstaller {
    override fun install(context: Context, packageName: String, callback: InstallCallback) {
        try {
            val myPackageName = context.packageName
            val marketUri = "market://details?id=$packageName&caller=$myPackageName&atd=true"
            val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse(marketUri))
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            
            // Starts as the heytap store. The checks below only keep it, switch it to the oppo
            // store, or clear it to null.
            var targetPackage: String? = "com.heytap.market"
            val pm = context.packageManager
            
            // 检查oppo应用商店
            try {
                // getPackageInfo throws when the package is absent, which sends control to the
                // outer catch and its heytap check.
                val info = pm.getPackageInfo("com.oppo.market", 0)
                if (info?.applicationInfo?.enabled == true) {
                    targetPackage = "com.oppo.market"
                } else {
                    // 检查heytap应用商店
                    try {
                        val heytapInfo = pm.getPackageInfo("com.heytap.market", 0)
                        if (heytapInfo?.applicationInfo?.enabled != true) {
                            targetPackage = null
                        }
                    } catch (e: Exception) {
                        targetPackage = null
                    }
                }
            } catch (e: Exception) {
                // 检查heytap应用商店
                try {
                    val heytapInfo = pm.getPackageInfo("com.heytap.market", 0)
                    if (heytapInfo?.applicationInfo?.enabled != true) {
                        targetPackage = null
                    }
                } catch (ex: Exception) {
                    targetPackage = null
                }
            }
            
            if (targetPackage != null) {
                marketIntent.setPackage(targetPackage)
            }
            
            context.startActivity(marketIntent)
            callback.onSuccess()
        } catch (e: Exception) {
            callback.onFailure(e)
        }
    }
    
    /**
     * Matches on the device manufacturer name, not on whether a store package is present; for
     * example, "OnePlus" matches regardless of case.
     */
    override fun isInstalled(manufacturer: String): Boolean {
        return manufacturer.contains("oppo", ignoreCase = true) ||
                manufacturer.contains("oneplus", ignoreCase = true) ||
                manufacturer.contains("realme", ignoreCase = true)
    }
}
