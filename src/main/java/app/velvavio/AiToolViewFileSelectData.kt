package app.velvavio

/**
 * 创建ai工具类的文件选择的view所需的数据
 *
 * @param photoTitle    图片选择标题
 * @param photoIconName 图片选择图标路径
 * @param docTitle      文档选择标题
 * @param docIconName   文档选择图标路径
 */
data class AiToolViewFileSelectData(
    val photoTitle: String?,
    val photoIconName: String?,
    val docTitle: String?,
    val docIconName: String?
)
