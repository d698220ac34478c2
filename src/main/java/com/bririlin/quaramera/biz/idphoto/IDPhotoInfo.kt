/*
 * Describes one ID photo size: its pixel and millimetre dimensions, plus a name and a description.
 */
package com.bririlin.quaramera.biz.idphoto

data class IDPhotoInfo(
    /**
     * id
     */
    val index :Int,
    val name: String,
    /**
     * 像素宽度
     */
    val width: Int,
    /**
     * 像素高度
     */
    val height: Int,

    /**
     * 毫米尺寸
     */
    val widthMM: Int,
    val heightMM: Int,

    val desc: String,
)
