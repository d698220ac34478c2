/*
 * Response envelope for a task list page, whose data holds the tasks and a hasMore flag.
 */
package com.alrivik.feature.aiagenttask.net

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class AiAgentTaskListData: BaseAiAgentTaskData() {

    @JSONField(name = "data")
    var data: TasksData? = null

}
