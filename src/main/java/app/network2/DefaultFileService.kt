/*
 * Forwards getFileSize to the AccessibleManager held by the service locator, looking it up again
 * on every call.
 */
package app.network2

import app.servicelocator.ServiceLocator

internal class DefaultFileService : AccessibleManager {
    override fun getFileSize(filePath: String): Int {
        return ServiceLocator.instance.get<AccessibleManager>(AccessibleManager::class.java, false)!!
            .getFileSize(filePath)
    }
}
