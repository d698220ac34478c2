package com.bririlin.kmp_ai_studio.video.generator

import com.bririlin.kmp_ai_studio.video_template.bean.AiVideoTemplate

/**
 * Loads what a video generation needs: uploads the user's images and fetches the PAG material,
 * the PAG library and the generated images and videos. Every call reports once through its
 * completion. Served through ServiceLocator (AiVideoMaterialUploader implements it).
 */
interface ResourceLoader2 {
    fun uploadImage(image: UploadImageInfo, completion: (Result<UploadImageInfo>) -> Unit)

    fun downloadPagMaterial(material: AiVideoTemplate.PagMaterial, completion: (Result<Unit>) -> Unit)

    fun loadPagLib(material: AiVideoTemplate.PagMaterial, completion: (Result<Unit>) -> Unit)

    fun downloadImage(image: AiVideoTemplate.Image, completion: (Result<Unit>) -> Unit)

    fun downloadVideo(video: AiVideoTemplate.Video, completion: (Result<Unit>) -> Unit)

    /** The generator's name for [downloadPagMaterial]. */
    fun downloadPag(material: AiVideoTemplate.PagMaterial, completion: (Result<Unit>) -> Unit) =
        downloadPagMaterial(material, completion)

    /** The generator's name for [loadPagLib]. */
    fun downloadPagLib(material: AiVideoTemplate.PagMaterial, completion: (Result<Unit>) -> Unit) =
        loadPagLib(material, completion)

    /** The upload step's name for [uploadImage]. */
    fun upload(image: UploadImageInfo, completion: (Result<UploadImageInfo>) -> Unit) =
        uploadImage(image, completion)
}
