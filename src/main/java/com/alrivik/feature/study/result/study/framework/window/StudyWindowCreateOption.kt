/*
 * Names the web view type to build, along with the top and bottom bar types. The bar types are
 * nullable, so a caller may give no type for either bar.
 */
package com.alrivik.feature.study.result.study.framework.window

import com.alrivik.feature.study.result.study.framework.bottombar.StudyBottomBarType
import com.alrivik.feature.study.result.study.framework.topbar.StudyTopBarType
import com.alrivik.feature.study.result.study.framework.webview.StudyWebViewType

data class StudyWindowCreateOption @JvmOverloads constructor(
    val webViewType: StudyWebViewType,
    val topBarType: StudyTopBarType?,
    val bottomBarType: StudyBottomBarType?
)
