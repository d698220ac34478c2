package subtitle

import app.functions.BinaryAction
import java.io.File

/**
 * 文件最后修改时间比较器
 * 用于按文件修改时间降序排序（最新的文件在前）
 */
class FileModifiedComparator : BinaryAction<File, File, Int> {
    /**
     * 比较两个文件的最后修改时间
     *
     * @param o1 文件1
     * @param o2 文件2
     * @return 负数表示o1更新，0表示相同，正数表示o2更新
     */
    override fun invoke(o1: File, o2: File): Int {
        // The difference is only compared, never returned, so a Long gap cannot overflow an Int. A
        // newer o1 gives -1, which sorts newest first.
        val diff = o1.lastModified() - o2.lastModified()
        return if (diff > 0) -1 else if (diff == 0L) 0 else 1
    }
}
