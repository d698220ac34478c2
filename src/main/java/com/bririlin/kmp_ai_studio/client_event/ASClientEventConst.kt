/*
 * Groups string constants for client events: numeric action codes stored as text, page scene
 * identifiers, and interaction type names.
 */
package com.bririlin.kmp_ai_studio.client_event

object ASClientEventConst {
    /**
     * Codes are sparse, not sequential; 3, 4 and 7 to 12 have no constant here.
     */
    object Action {
        const val AC_CLICK = "1"
        const val AC_LIKE = "2"
        const val AC_LIKE_CANCEL = "5"
        const val AC_INTERACT = "6"
        const val AC_SHARE = "13"
        const val AC_SHOW = "20"
    }

    /**
     * COMMENT is the DETAIL identifier with a _comment suffix.
     */
    object Scene {
        const val DETAIL = "page_home_template_detail" // 创建详情页
        const val COMMENT = "page_home_template_detail_comment" // 评论详情页
        const val MUSE = "page_home_muse" // 缪斯-对话页
    }

    /**
     * Every interaction type is tagged for use with AC_INTERACT; COMMENT_DEL belongs to the detail
     * page, not the comment page.
     */
    object InteractType {
        const val COMMENT_CLK = "comment_clk" // [评论详情页]点击评论按钮 AC_INTERACT
        const val COMMENT_AGREE = "comment_agree" // [评论详情页]点赞评论 AC_INTERACT
        const val COMMENT_DISAGREE = "comment_disagree" // [评论详情页]取消点赞评论 AC_INTERACT
        const val COMMENT_REPLY = "comment_reply" // [评论详情页]回复评论 AC_INTERACT
        const val COMMENT_DEL = "comment_del" // [详情页]删除评论 AC_INTERACT

        const val MAKE_SIMILAR_CLK = "make_similar_clk" // [详情页]点击做同款 AC_INTERACT
        const val ATTENTION_CLK = "attention_clk" // [详情页]点击关注用户 AC_INTERACT
        const val ATTENTION_DEL = "attention_del" // [详情页]取消关注用户 AC_INTERACT
        const val TOPIC_CLK = "topic_clk" // [详情页]点击关联话题 AC_INTERACT
        const val VOTE_CLK = "vote_clk" // [详情页]点击投票 AC_INTERACT
        const val DOWNLOAD_CLK = "download_clk" // [详情页]点击下载按钮 AC_INTERACT
    }
}
