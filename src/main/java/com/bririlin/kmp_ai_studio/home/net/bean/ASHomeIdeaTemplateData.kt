/*
 * Holds one home-page template entry as a serializable, all-nullable holder covering placement,
 * tab, tracking, reference-image, model and video fields. The only behaviour is a factory that
 * turns JSON text into an instance. It does this by passing the text and this class's generated
 * serializer to the store returned by ServiceLazyHolder.getPrimaryStore().
 */
package com.bririlin.kmp_ai_studio.home.net.bean

import com.bririlin.kmp_ai_studio.http.data.RetouchGuidesResource
import com.bririlin.kmp_ai_studio.video_template.bean.AiVideoTemplate
import app.config2.ServiceLazyHolder
import kotlinx.serialization.Serializable

/**
 * 模板元数据。
 *
 * - 字段均可为空
 */
@Serializable
open class ASHomeIdeaTemplateData(
    var id: String? = null,
    var name: String? = null,
    /** 首页资源相关：放置位置。 */
    var location: String? = null,
    /** 首页资源相关：资源类型。 */
    var type: String? = null,
    /** 首页资源子类型。 */
    var subType: String? = null,
    /** 首页资源创建时间。 */
    var createTime: Long? = null,
    /** 首页资源排序字段，默认 0。 */
    var sort: Int? = 0,

    var role: String? = null,
    var productType: String? = null,
    var title: String? = null,
    var contentText: String? = null,
    var image: ASHomeIdeaTemplateImage? = null,
    var images: List<ASHomeIdeaTemplateImage>? = null,
    var downloadEnable: String? = null,
    var status: String? = null,

    var tag: ASHomeIdeaTemplateTag? = null,
    var playInfo: ASHomeIdeaTemplatePlayInfo? = null,
    var content: ASHomeIdeaTemplateContent? = null,
    var actInfo: List<ASHomeIdeaTemplateActInfo>? = null,
    var tabId: Long? = 0,
    var tabName: String? = null,
    var needClientDedup: Boolean? = null,

    var tabData: ASHomeIdeaTabData? = null,
    var editorData: RetouchGuidesResource.Info? = null,

    /** 资源条目 id */
    var iflowItemId: String? = null,
    /** 资源条目类型 */
    var iflowItemType: Int? = null,
    var recoid: String? = null,
    var channelId: String? = null,
    var sessionId: String? = null,
    var tracePkg: String? = null,

    var showReferImage: Int? = null,
    var referImages: List<ASHomeRefImage>? = null,

    /** 首页模板能力下发：是否开启"同款"入口。 */
    var makeTheSame: Int? = null,
    /** 首页模板能力下发：模板场景。 */
    var scene: String? = null,

    /** 首页扁平模板字段：服务端模型名 */
    var modelName: String? = null,
    /** 首页扁平模板字段：描述信息 */
    var typeDescription: String? = null,
    /** 首页视频产品数据（AiVideoTemplate） */
    var video: AiVideoTemplate? = null,

    ) {
    companion object {
        /**
         * Keys missing from the JSON keep their constructor defaults. For example, an input of
         * {"id":"a"} yields sort 0, tabId 0 and every other field null.
         */
        fun createFrom(jsonString: String): ASHomeIdeaTemplateData? {
            // serializer() here is the plugin-generated serializer for ASHomeIdeaTemplateData. The
            // decoded object is therefore always this base class, never a subclass.
            return ServiceLazyHolder.getPrimaryStore().decodeFromString(serializer(), jsonString)
        }
    }
}
