/*
 * Presents a CloudDriveRepository as a singleton that forwards every call unchanged to the
 * implementation registered with ServiceLocator.
 */
package aistudio.service

import app.servicelocator.ServiceLocator
import com.bririlin.kmp.kmp_clouddrive.base.model.ContentType
import share.model.ImageTaskInput
import share.model.ShareDetailInfo

object AiStudioServiceProxy : CloudDriveRepository {

    /**
     * This is resolved once, when the object is first used. The !! throws if the locator returns
     * null, so a registration must exist before that first access.
     */
    private val delegate: CloudDriveRepository =
        ServiceLocator.getService(CloudDriveRepository::class.java, false)!!

    override suspend fun fetchData(key: String, shareDetailInfo: ShareDetailInfo): Map<String, Any>? {
        return delegate.fetchData(key, shareDetailInfo)
    }

    override suspend fun queryCount(imageTaskInput: ImageTaskInput, query: String): Int? {
        return delegate.queryCount(imageTaskInput, query)
    }

    override fun buildQuery(imageUrls: List<String>, isNeedCompreePfresess: Boolean, fileType: ContentType): String {
        return delegate.buildQuery(imageUrls, isNeedCompreePfresess, fileType)
    }

}
