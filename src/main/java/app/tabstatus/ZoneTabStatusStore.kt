/*
 * Keeps the set of shown zone tab ids as one comma-joined string in PrefsFacade under a single
 * key. Each method reads and splits that string, and the setters change the resulting list and
 * write it back. All of this happens inside one shared lock, so read-modify-write sequences within
 * this process do not interleave.
 */
package app.tabstatus

import airship.storage.KeyValueStore
import airship.storage.PrefsFacade
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

object ZoneTabStatusStore {
    private val showStatusKey = "as_zone_tab_show_status"

    fun isTabShown(tabId: String): Boolean {
        lock.withLock {
            val statusList = PrefsFacade.getStringValue(
                showStatusKey
            ).split(",")
            // Tab ids must not contain commas, since split would break such an id into separate
            // entries.
            return statusList.contains(tabId)
        }
    }

    fun setTabShown(tabId: String, isShown: Boolean) {
        lock.withLock {

            val statusList =
                PrefsFacade.getStringValue(
                    showStatusKey
                ).split(",").toMutableList()
            val alreadyContain = statusList.contains(tabId)

            //状态未变化，不处理
            if (isShown && alreadyContain || !isShown && !alreadyContain) {
                // Returning inside withLock still releases the lock, and an unchanged state causes
                // no write.
                return
            }
            //如果之前不存在，后来需要加上，加上
            if (isShown && !alreadyContain) {
                // An id is added only when absent, so the list holds no duplicates and remove
                // below clears the single copy.
                statusList.add(tabId)
            } else if (!isShown && alreadyContain) {
                //如果之前存在，但是不想要出现，删除
                statusList.remove(tabId)
            }

            PrefsFacade.putStringValue(
                showStatusKey,
                statusList.joinToString(","),
                null
            )
        }
    }

    fun setTabShownBatch(tabId2Status: Map<String, Boolean>) {
        lock.withLock {
            val statusList = PrefsFacade.getStringValue(
                showStatusKey
            ).split(",").toMutableList()

            // All entries change one in-memory list, which is written once at the end; for
            // example, a stored "a,b" with {b: false, c: true} becomes "a,c".
            tabId2Status.forEach { (tabId, isShown) ->
                val alreadyContain = statusList.contains(tabId)

                //状态未变化，跳过该项
                if (isShown && alreadyContain || !isShown && !alreadyContain) {
                    return@forEach
                }
                //如果之前不存在，后来需要加上，加上
                if (isShown && !alreadyContain) {
                    statusList.add(tabId)
                } else if (!isShown && alreadyContain) {
                    //如果之前存在，但是不想要出现，删除
                    statusList.remove(tabId)
                }
            }

            //批量更新
            PrefsFacade.putStringValue(
                showStatusKey,
                statusList.joinToString(","),
                null
            )
        }
    }

    private val lock = ReentrantLock()
}
