package app.imageprocess

// ================ 工作流配置模型 ================
data class WorkflowConfig<T>(
    val fid: String,
    val version: String,
    val minVersion: String,
    val createTime: String,
    val templateId: String,
    val name: String,
    val description: String,
    val originImg: String,
    val workflow: List<WorkflowNode<T>>
)
