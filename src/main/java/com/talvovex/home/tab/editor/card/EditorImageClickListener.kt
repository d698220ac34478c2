/*
 * On tap, opens an ImageActionDialog for the card. Preview opens the photo viewer, delete runs
 * EditorImageCard.onDeleteMenuClick for the card, and cancel goes to EditorImageCardCountReset.
 */
package com.talvovex.home.tab.editor.card

import android.view.View
import unnamed.ImageActionDialog

class EditorImageClickListener(val card: EditorImageCard) : View.OnClickListener {
    override fun onClick(v: View) {
        val dialog = ImageActionDialog(card.getContext())
        dialog.setPreviewListener { EditorImageCard.showPhotoViewer(card) }
        dialog.setDeleteListener { EditorImageCard.onDeleteMenuClick(card) }
        dialog.setCancelListener(EditorImageCardCountReset())
        dialog.show()
    }
}
