package ai.net

/**
 * Upload response; every field is nullable because any may be absent.
 */
data class AiOssUploadResult(
  val code: String? = null,
  val msg: String? = null,
  var material_id: String? = null,
  var material_url: String? = null,
  var material_cdn_url: String? = null,
  var file_name: String? = null,
  var file_type: String? = null
) {
  // Camel-case forms of the fields above (the names the upload callers read).
  val materialId: String? get() = material_id
  val materialUrl: String? get() = material_url
  val materialCdnUrl: String? get() = material_cdn_url
  val fileName: String? get() = file_name
  val fileType: String? get() = file_type
}
