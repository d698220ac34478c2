/*
 * Holds one camera sample entry that fastjson fills from JSON: the annotated text fields bind to
 * their named keys. The last three fields have no key name and track where the sample's file comes
 * from.
 */
package com.alrivik.feature.study.home.tab.biz

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.google.common.util.concurrent.ListenableFuture

@Keep
class CameraSampleCMSItem {
    @JSONField(name = "title")
    var title: String? = null

    @JSONField(name = "action")
    var action: String? = null

    @JSONField(name = "queryStr")
    var queryStr: String? = null

    @JSONField(name = "sampleImage")
    var sampleImage: String? = null

    @JSONField(name = "smallImage")
    var smallImage: String? = null

    /**
     * A pending result that gives a file path String once it completes.
     */
    var filePathFuture: ListenableFuture<String>? = null
    var saveDir: String? = null
    var inAssets = false

}
