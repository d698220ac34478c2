/*
 * Store for the cloud player page state that holds a repository for callers and adds no behaviour
 * beyond the base Store.
 */
package cloud.talroro

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.repository.IRepository

class CloudPlayerPageStore(
    initState: CloudPlayerPageState,
    val repository: IRepository
) : Store<CloudPlayerPageState>(
    initialState = initState
)
