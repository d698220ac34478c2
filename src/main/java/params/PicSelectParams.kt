/*
 * Carries image picker settings: three constructor values fixed at creation, plus many mutable
 * options with defaults that callers set afterwards. Equality, hashing and toString read only the
 * constructor values, so instances that differ only in their options compare equal and print the
 * same.
 */
package params

import android.graphics.Color
import android.view.View
import com.alrivik.feature.searchpage.mellazo.imagepicker.ResultFilterCallback
import com.alrivik.feature.searchpage.cms.ImageSearchSampleConfig

/**
 * 选择器的通用请求
 */
class PicSelectParams(
    // 仅显示本地相册图片
    val onlyShowLocalTab: Boolean,
    // 最大选择数量
    val maxSelectedSize: Int,
    val mellaZoImagePickerListener: ResultFilterCallback,
) {
  /// 是否显示拍摄(本地相册界面)
  var cameraEnabled: Boolean = false

  var enabled: Boolean = true

  var showAlbum: Boolean = false

  var showPreview: Boolean = false

  /// 可以自定义网格上的item的点击事件
  var clickListener: View.OnClickListener? = null

  /// 显示样卡
  var mellaZoEnabled: Boolean = false

  /// 样卡上的图片点击之后的回调
  var sampleCallback: ((sampleItem: ImageSearchSampleConfig.SampleItem) -> Unit)? = null

  /// 要跳转到哪个 index 的 tab
  var selectedIndex = -1

  var loading: Boolean = false

  //最大可选的数量
  var maxCount = -1

  //标题显示文案
  var title: String = "手机照片"

  //选定图片后是否自动退出
  var dismissOnSelect = false

  //最小可选择的数量
  var minSelectedSize = -1

  //标题文字颜色
  var textColor: Int = Color.parseColor("#FF222222")

  // 预览图的宽高
  var previewWidth = 0
  /**
   * Both preview dimensions stay 0 until the caller sets them.
   */
  var previewHeight = 0

  var showTabs: Boolean = false

  /// 是否显示历史记录
  var showHistory: Boolean = false

  /// 是否显示顶部的tips
  var showTips: Boolean = false

  /// 是否显示顶部目录
  var showFolder: Boolean = false

  /// 已选择的图片地址
  var selectedPaths: List<String> = emptyList()

  // 需要传进来的额外的参数
  var extra: Any? = null

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is PicSelectParams) return false

    if (onlyShowLocalTab != other.onlyShowLocalTab) return false
    if (maxSelectedSize != other.maxSelectedSize) return false
    if (mellaZoImagePickerListener != other.mellaZoImagePickerListener) return false

    return true
  }

  override fun hashCode(): Int {
    // 1231 and 1237 match Java's Boolean.hashCode. The max size and the listener's hash then fold
    // in by 31 * result, covering exactly the fields that equals compares.
    var result = if (onlyShowLocalTab) 1231 else 1237
    result = 31 * result + maxSelectedSize
    result = 31 * result + mellaZoImagePickerListener.hashCode()
    return result
  }

  override fun toString(): String {
    // The option vars are left out of this text.
    return "PicSelectParams(onlyShowLocalTab=$onlyShowLocalTab, maxSelectedSize=$maxSelectedSize, mellaZoImagePickerListener=$mellaZoImagePickerListener)"
  }
}
