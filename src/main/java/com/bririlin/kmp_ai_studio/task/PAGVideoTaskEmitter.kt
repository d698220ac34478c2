/*
 * Launches one video generation from a template and uploaded images, and keeps the resulting space
 * item readable by callers. Inside the task-manager block, the generator is configured, a Generate
 * start is reported, credit is refreshed and a listener is attached to the generator state, all
 * before generation begins.
 */
package com.bririlin.kmp_ai_studio.task

import com.bririlin.kmp.base.kmp_base.createDefaultScope
import com.bririlin.kmp_ai_studio.credit.ASCreditManager
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.bririlin.kmp_ai_studio.utils.watch
import com.bririlin.kmp_ai_studio.video.generator.AIVideoGenerator
import com.bririlin.kmp_ai_studio.video.generator.UploadImageInfo
import com.bririlin.kmp_ai_studio.video_template.bean.AiVideoTemplate
import com.bririlin.kmp_ai_studio.video_template.bean.AiVideoTemplateProcessor

/**
 * 生成Video的TaskEmitter
 */
class PAGVideoTaskEmitter {
    private var _spaceItem: SpaceItem? = null
    val spaceItem: SpaceItem? get() = _spaceItem

    /**
     *  Video生成
     */
    fun start(
        taskId: String,
        template: AiVideoTemplate,
        uploadImages: List<UploadImageInfo>,
        actCode: String?
    ): PAGVideoTaskEmitter {

        // Set before the task block runs so the Start update's payload can include it through
        // spaceItem.
        _spaceItem = AiVideoTemplateProcessor.createSpaceItem(taskId, template, uploadImages)

        // 启动任务
        AIStudioTaskManager.startTask(taskId) {
            val generator = AIVideoGenerator("generate")
            generator.applyTemplate(template);
            generator.setInputImages(uploadImages);
            generator.setPreviewMode(false);
            generator.actCode = actCode;

            this.emitUpdate(
                StepPayload(taskId, TaskKind.PlayfulVideo, spaceItem),
                TaskStep(TaskStepType.Generate, TaskStepStatus.Start),
            )
            ASCreditManager.refreshCredit()
            val strategy = generator.state

            // Watching is set up before generate() so the listener is in place for the generator's
            // state changes.
            strategy.watch(createDefaultScope(), PagVideoTaskListener(this@PAGVideoTaskEmitter, this, taskId, generator,  uploadImages))

            generator.generate(taskId)
        }
        return this
    }
}
