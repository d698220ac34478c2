/*
 * Wraps a Glide URL with a fid so that equality and hashing depend only on fid: two instances with
 * the same fid match whatever their url or headers.
 */
package com.talvovex.home

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers

/**
 * 带业务标识的GlideUrl
 *
 * 在默认的GlideUrl之上增加fid，以此保证Key的唯一性
 */
class FidGlideUrl(
    val url:String,
    headers: Headers,
    private val fid:String
) : GlideUrl(url, headers) {

    override fun equals(other: Any?): Boolean {
        return if(this === other){
            true
        }else if(other !is FidGlideUrl){
            false
        }else{
            fid == other.fid
        }
    }

    override fun hashCode(): Int {
        return fid.hashCode()
    }
}
