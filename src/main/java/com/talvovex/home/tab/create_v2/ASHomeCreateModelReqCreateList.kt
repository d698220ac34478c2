package com.talvovex.home.tab.create_v2

import com.bririlin.kmp_ai_studio.home.net.RequestCallBack
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import app.card.factory.ItemModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun reqCreateList(newest: Boolean, requestCallBack: RequestCallBack<List<ItemModel>>?) {
    val offset: Long
    if (!newest) {
        // Older page: use the offset of the last item before the first one without an offset.
        val items = CreateTabHelper.instance.channelList.items
        val index = items.indexOfFirst {
            (it.data as? SpaceItem)?.offset == null
        }
        // With no offset-less item, the list's last item is used; when the first item lacks one,
        // nothing precedes it and the offset falls back to 0.
        val prev = if (index > 0) items[index - 1] else if (index == 0) null else items.lastOrNull()
        offset = (prev?.data as? SpaceItem)?.offset ?: 0
    } else {
        // Newer page: use the offset of the first item that has one.
        offset = CreateTabHelper.instance.channelList.items?.firstOrNull {
            (it.data as? SpaceItem)?.offset != null
        }?.run {
            (this.data as? SpaceItem)?.offset
        } ?: 0
    }

    // An offset of 0 means no anchor was found, so the request asks for next_page as when loading
    // newer items.
    val next = if (offset == 0L || newest) "next_page" else "pre_page"

    val listResponse = AIStudioDataAPI.instance.requestSpaceList(offset, 20, next)

    // Only code 0 counts as success; any other code goes to onFailure with the server message.
    if (listResponse.code == 0) {
        val itemModels = CreateTabHelper.instance.refreshList(newest, listResponse)
        requestCallBack?.onSuccess(itemModels)
    } else {
        requestCallBack?.onFailure(listResponse.code, listResponse.msg)
    }
}

/** Starts [reqCreateList] on the main dispatcher (for Java callers). */
fun launchReqCreateList(newest: Boolean, requestCallBack: RequestCallBack<List<ItemModel>>?) {
    CoroutineScope(Dispatchers.Main).launch { reqCreateList(newest, requestCallBack) }
}
