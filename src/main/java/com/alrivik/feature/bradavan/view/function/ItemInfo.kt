package com.alrivik.feature.bradavan.view.function

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * 定义一个菜单项信息
 */
data class ItemInfo(val iconName: String,
                    val text:String,
                    val action: MutableSharedFlow<Any>) {

}
