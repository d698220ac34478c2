/*
 * Sends analytics for the comment panel. Each on* method builds a StatEvent and an argument map
 * and passes them to StatAgent as a click or an expose. Page name and SPM segment are chosen on
 * every call from the global ASClientEventModel scene type, so one method logs under
 * recommend-flow or template-detail naming. Delete, like, publish and reply also send an action
 * log when the view model and its detail data are present.
 */
package com.talvovex.home.comment.common

import ai.editor.stat.PageStatTracker
import app.stat4.StatEvent
import app.stat4.SpmUtils
import com.bririlin.kmp_ai_studio.client_event.AIStudioSceneType
import com.bririlin.kmp_ai_studio.client_event.ASClientEventModel
import com.bririlin.kmp_ai_studio.comment.viewmodel.CommentViewModel
import com.alrivik.business.stat.StatAgent

object CommentStatTracker : PageStatTracker {
    /** This object, as callers name it. */
    @JvmField
    val instance: CommentStatTracker = this

    override fun getPageName(): String {
        // Any scene type other than RECOMMEND_FLOW falls through to the template-detail page name.
        return if(ASClientEventModel.sceneType == AIStudioSceneType.RECOMMEND_FLOW) {
            "Page_home_recommend_comment";
        }else {
            "Page_home_template_detail_comment";
        }
    }

    /**
     * Uses the same scene test as getPageName, so for a given scene the page name and the SPM
     * segment match.
     */
    override fun getSpmA(): String {
        return if(ASClientEventModel.sceneType == AIStudioSceneType.RECOMMEND_FLOW) {
            "recommend_comment_panel";
        }else {
            "template_detail_comment";
        }
    }

    override fun getSpmB(): String {
        return "ai_mobile_pic";
    }


    /**
     * Passing null to buildArgs yields a map holding only ev_ct.
     */
    fun onCommentFrameClick() {
        // 评论区点击
        // arg1: ev_ct = ai_mobile_pic
        StatAgent.onClick(
            buildEvent("comment_frame_click", "comment_frame", "click"),
            buildArgs(null),
        );
    }

    fun onLongPressClick() {
        // 评论区长按
        // arg1: ev_ct = ai_mobile_pic
        StatAgent.onClick(
            buildEvent("long_press_click", "long_press", "click"),
            buildArgs(null),
        );
    }


    fun onDetailClick(fileType: String) {
        // 详情点击
        // arg1: file_type
        // arg2: ev_ct = ai_mobile_pic
        StatAgent.onClick(
            buildEvent("detail_click", "detail", "click"),
            buildArgs(
                mapOf<String, String>(
                    Pair("file_type", fileType)
                )
            )
        );
    }

    /**
     * The count is logged as its decimal string, so 12 becomes "12". onCommentExpose sends the
     * same key under a different event.
     */
    fun onCommentNumberExpose(number: Long) {
        // 评论数曝光
        // arg1: comment_numbers：评论数量
        // arg2: ev_ct = ai_mobile_pic
        StatAgent.onExpose(
            buildEvent("comment_number_expose", "comment_number", "expose"),
            buildArgs(
                mapOf<String, String>(
                    Pair("comment_numbers", number.toString())
                )
            )
        );
    }

    fun onCommentExpose(number: Long) {
        // 评论曝光
        // arg1: comment_numbers：评论数量
        // arg2: ev_ct = ai_mobile_pic
        StatAgent.onExpose(
            buildEvent("comment_expose", "comment", "expose"),
            buildArgs(
                mapOf<String, String>(
                    Pair("comment_numbers", number.toString())
                )
            )
        );
    }

    /**
     * The click is always logged first. The action log after it is skipped silently if the view
     * model or its detail data is null.
     */
    fun onDeleteClick(viewModel: CommentViewModel?) {
        // 删除点击
        // arg2: ev_ct = ai_mobile_pic
        StatAgent.onClick(
            buildEvent("delete_click", "delete", "click"),
            buildArgs(null)
        );

        // 运营统一数据格式埋点
        if (viewModel != null) {
            val data = viewModel.getDetailData()
            if (data != null) {
                // The page name and action code "6" are fixed here whatever the scene type, unlike
                // the StatAgent event.
                ASClientEventModel.sendActionLog(
                    viewModel.actionSource,
                    "page_home_template_detail_comment",
                    "6",
                    "comment_del",
                    data
                )
            }
        }
    }



    fun onLikeClick(isLike: Boolean, viewModel: CommentViewModel?) {
        // 点赞/点踩点击
        // arg2: ev_ct = ai_mobile_pic
        StatAgent.onClick(
            buildEvent("like_click", "like", "click"),
            buildArgs(null)
        );

        // 运营统一数据格式埋点
        if (viewModel != null) {
            val data = viewModel.getDetailData()
            if (data != null) {
                // A true isLike logs comment_agree and a false one logs comment_disagree, while
                // the StatAgent event is like_click either way.
                ASClientEventModel.sendActionLog(
                    viewModel.actionSource,
                    "page_home_template_detail_comment",
                    "6",
                    (if(isLike) "comment_agree" else "comment_disagree"),
                    data
                )
            }
        }
    }

    fun onPublishClick(viewModel: CommentViewModel?) {
        // 发布评论点击
        // arg1: template_id：模板id
        // arg2: ev_ct = ai_mobile_pic
        val event = buildEvent("publish_comment", "publish", "click")
        // Insertion order keeps template_id ahead of ev_ct once buildArgs copies it.
        val args = LinkedHashMap<String, String>()
        if (viewModel != null) {
            val data = viewModel.getDetailData()
            if (data != null) {
                // A null id is logged as an empty string. With no view model or detail data, the
                // key is left out entirely.
                args["template_id"] = data.id ?: ""
            }
        }
        StatAgent.onClick(
            event,
            buildArgs(args)
        );

        // 运营统一数据格式埋点
        if (viewModel != null) {
            // The detail data is fetched again here instead of reusing the earlier lookup.
            val data = viewModel.getDetailData()
            if (data != null) {
                ASClientEventModel.sendActionLog(
                    viewModel.actionSource,
                    "page_home_template_detail_comment",
                    "6",
                    "comment_clk",
                    data
                )
            }
        }
    }

    fun onReplyClick(viewModel: CommentViewModel?) {
        // 评论回复点击
        // arg2: ev_ct = ai_mobile_pic
        StatAgent.onClick(
            buildEvent("reply_click", "reply", "click"),
            buildArgs(null)
        );

        // 运营统一数据格式埋点
        if (viewModel != null) {
            val data = viewModel.getDetailData()
            if (data != null) {
                ASClientEventModel.sendActionLog(
                    viewModel.actionSource,
                    "page_home_template_detail_comment",
                    "6",
                    "comment_reply",
                    data
                )
            }
        }
    }

    /**
     * Copies into a new insertion-ordered map, so the caller's map is left unchanged, then writes
     * ev_ct last, overwriting any ev_ct the caller gave. For example, {file_type=video} becomes
     * {file_type=video, ev_ct=ai_mobile_pic}.
     */
    fun buildArgs(arg: Map<String, String>?): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        if (arg != null) {
            map.putAll(arg)
        }
        map["ev_ct"] = "ai_mobile_pic"
        return map
    }

    private fun buildEvent(pageType: String,controlId: String,eventType: String): StatEvent {
        // The SPM is built from a2s0k, the scene's spmA, the control id and the event type, in
        // that order. getSpmB is not used here, and the pageType parameter receives event names
        // such as comment_frame_click.
        return StatEvent.of(getPageName(), pageType, SpmUtils.joinWithDots("a2s0k", getSpmA(), controlId, eventType), "ai_mobile_pic");
    }
}
