/*
 * Holds the shared settings for one viewer session: the source file path, the entry picture, the
 * picture list, the enabled functions, a position listener, a label, the function layer type
 * (NATIVE by default) and the animation mode (Translate by default). The page view creator and
 * picture loader are built on first read and then reused. Their private backing fields are set
 * only inside these getters, so an instance always gets a PageViewFactory and a PicLoaderImpl.
 */
package com.alrivik.feature.bradavan

import android.content.Context
import app.bradavan.load.PicLoader
import app.bradavan.load.PicLoaderImpl
import com.alrivik.feature.bradavan.model.EntryPicInfo
import com.alrivik.feature.bradavan.model.PicInfo
import com.alrivik.feature.bradavan.model.PositionListener
import com.alrivik.feature.bradavan.view.PageViewCreator
import com.alrivik.feature.bradavan.view.PageViewFactory

class BradaVanContext(val context: Context) {
    var filePath: String? = null
    var picInfoSource: EntryPicInfo? = null
    var picInfos: List<PicInfo>? = null
    var funcs: List<Func>? = null
    var dataSource: PositionListener? = null
    var label: String? = null
    private var pageViewCreatorField: PageViewCreator? = null
    /**
     * Built lazily with the context given to this session, so nothing is created until a page view
     * is first needed.
     */
    val pageViewCreator: PageViewCreator
        get() {
            if(pageViewCreatorField == null) {
                pageViewCreatorField = PageViewFactory(context)
            }
            return pageViewCreatorField!!
        }
    private var imageLoaderField: PicLoader? = null
    val imageLoader: PicLoader
        get() {
            if(imageLoaderField == null) {
                imageLoaderField = PicLoaderImpl()
            }
            return imageLoaderField!!
        }
    var layerType: FuncLayerType = FuncLayerType.NATIVE
    var anim: Anim = Anim.Translate
}
