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
)
