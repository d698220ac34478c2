package listitem

import app.card.factory.ItemModel
import com.talvovex.home.tab.editor.EditorImageItem

/**
 * A card of the editor tab's draft list: an edited image (its file id is the model's title). [cardType] is the
 * list's view type, which the XChannel list reads from the model's progress.
 */
class EditorTabItem(fid: String?, image: EditorImageItem?) : ItemModel(fid, image) {

    var cardType: Int
        get() = progress
        set(value) {
            progress = value
        }
}
