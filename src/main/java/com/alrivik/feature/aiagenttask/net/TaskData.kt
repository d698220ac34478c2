/*
 * Describes one task as the server sends it: its ids and name, the owning server's id, name and
 * icon, status as both a number and a display name, create and update times, an offset and nested
 * detail. Numeric fields stay 0 and strings empty when their keys are missing.
 */
package com.alrivik.feature.aiagenttask.net

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class TaskData {

    @JSONField(name = "createTime")
    var createTime: Long = 0L

    @JSONField(name = "detail")
    var detail: TaskDetail? = null

    @JSONField(name = "offset")
    var offset: Long = 0L

    @JSONField(name = "taskStatus")
    var taskStatus: Int = 0

    @JSONField(name = "serverId")
    var serverId: String? = ""

    @JSONField(name = "serverName")
    var serverName: String? = ""

    @JSONField(name = "serverIcon")
    var serverIcon: String? = ""

    @JSONField(name = "taskId")
    var taskId: String? = ""

    @JSONField(name = "taskName")
    var taskName: String? = ""

    @JSONField(name = "taskStatusName")
    var taskStatusName: String? = ""

    /**
     * Nullable unlike createTime, so readers must handle a null value here.
     */
    @JSONField(name = "updateTime")
    var updateTime: Long? = 0L

}
