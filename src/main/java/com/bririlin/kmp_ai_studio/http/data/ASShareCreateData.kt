/*
 * Holds a share-creation payload as a kotlinx-serializable subclass of ASHomeIdeaTemplateData,
 * adding share text, an object reference and a creator. Values are meant to be filled by decoding,
 * since every setter is private. Equality, hashing and toString are all built from the same seven
 * fields declared here.
 */
package com.bririlin.kmp_ai_studio.http.data

import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateCreator
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData

import kotlinx.serialization.Serializable

@Serializable
class ASShareCreateData : ASHomeIdeaTemplateData() {
    var shareId: String? = null
        private set
    var shareTitle: String? = null
        private set
    var shareSubtitle: String? = null
        private set
    /**
     * These three fields have no accessor, so outside the class they show only through equals,
     * hashCode and toString.
     */
    private var objectBiz: String? = null
    private var objectType: String? = null
    private var objectId: String? = null
    var creator: ASHomeIdeaTemplateCreator? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The is-check admits subclasses, and inherited template state never affects equality.
        if (other !is ASShareCreateData) return false

        if (shareId != other.shareId) return false
        if (shareTitle != other.shareTitle) return false
        if (shareSubtitle != other.shareSubtitle) return false
        if (objectBiz != other.objectBiz) return false
        if (objectType != other.objectType) return false
        if (objectId != other.objectId) return false
        if (creator != other.creator) return false

        return true
    }

    override fun hashCode(): Int {
        // Calling hashCode on a null nullable yields 0, so absent fields add nothing before the
        // next multiply by 31.
        var result = shareId.hashCode()
        result = 31 * result + shareTitle.hashCode()
        result = 31 * result + shareSubtitle.hashCode()
        result = 31 * result + objectBiz.hashCode()
        result = 31 * result + objectType.hashCode()
        result = 31 * result + objectId.hashCode()
        result = 31 * result + creator.hashCode()
        return result
    }

    override fun toString(): String {
        // The private object fields are printed too, so logged output shows the full share
        // reference.
        return "ASShareCreateData(shareId=$shareId, shareTitle=$shareTitle, shareSubtitle=$shareSubtitle, objectBiz=$objectBiz, objectType=$objectType, objectId=$objectId, creator=$creator)"
    }

}
