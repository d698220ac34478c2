/*
 * Turns a template node and a draft into one AI-generation workflow and runs it through the
 * editor's stack runner, returning the task result. runPromptStack builds a single converter input
 * from the node's prompt and material fields plus the draft image. It converts that input to
 * workflow nodes, wraps them in a WorkflowConfig carrying the draft's metadata, and executes it.
 */
package com.brarelor.panel.template

import app.imageprocess.WorkflowConfig
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorManager
import com.bririlin.kmp_ai_studio.stackrunner.StackRunner
import com.bririlin.kmp_ai_studio.stackrunner.transition.AsEditorAIGenerationConvertInput
import com.bririlin.kmp_ai_studio.stackrunner.transition.AsEditorConverter as TransitionConverter
import app.imageprocess.WorkflowNode
import kotlinx.serialization.json.JsonObject

object TemplateHelper {

    // 构建 AI 生成的工作流并交给 StackRunner 执行
    suspend fun runPromptStack(wrapper: NodeWrapper, data: DraftData): StackRunner.TaskResult {
        val config =
            listOf(
                AsEditorAIGenerationConvertInput(
                    "ai_gen",
                    hashMapOf(
                        "prompt" to wrapper.prompt,
                        "preKey" to data.image,
                        "taskType" to wrapper.taskType,
                        "materialStyle" to wrapper.materialStyle,
                        "materialType" to wrapper.materialType,
                        "contentType" to wrapper.contentType
                    )
                )
            )
        // A conversion failure becomes null through getOrNull and is returned as an ErrorResult
        // rather than thrown.
        val workflows = TransitionConverter.convertAll(config).getOrNull() as List<WorkflowNode<JsonObject>>?
        if (workflows == null) return StackRunner.TaskResult.ErrorResult("workflow is null")
        // Version and description are fixed strings and templateId is empty. data.image is passed
        // by position as the eighth argument.
        val value = WorkflowConfig(
            fid = data.fid,
            version = "0.0.1-alpha",
            minVersion = data.minAppVersion,
            createTime = data.createTime,
            templateId = "",
            name = data.title,
            description = "生成类",
            data.image,
            workflow = workflows,
        )
        return AsEditorManager.stackRunner.executeWorkflow(value, null)
    }


}
