/*
 * Updates the window's controls when the sprite selection changes. The delete button shows only
 * for a non-null movable selection, which also turns crop state off and re-enables saving. The
 * title shows a tip for the selected sprite's kind.
 */
package com.alrivik.feature.answer.graffiti;

import android.view.View;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import graffiti.sprite.ArrowSprite;
import graffiti.sprite.MaskBrushSprite;
import graffiti.sprite.RectSprite;
import graffiti.sprite.Sprite;
import graffiti.sprite.SpriteCollection;
import graffiti.sprite.TextSprite;

class SpriteSelectionListener implements SpriteCollection.SpriteCollectionListener {
    final ShareGraffitiWindow window;

    SpriteSelectionListener(ShareGraffitiWindow window) {
        this.window = window;
    }

    @Override
    public void onSelectionChanged(Sprite selection) {
        if (selection == null || !selection.isMovable()) {
            window.deleteButton.setVisibility(View.INVISIBLE);
        } else {
            window.deleteButton.setVisibility(View.VISIBLE);
            ShareGraffitiWindow.onCropStateChange(window, false);
            window.titleBar.enableSaveButton();
        }

        // TextSprite is tested inside the RectSprite branch, so the text tip needs a selection
        // that is also a RectSprite; a null selection or an unlisted kind leaves the title as it
        // was.
        if (selection instanceof RectSprite) {
            if (selection instanceof TextSprite) {
                window.titleBar.setTitle(ResourceUtil.getString(R.string.share_graffiti_text_selected_tip));
            } else {
                window.titleBar.setTitle(ResourceUtil.getString(R.string.share_graffiti_rect_selected_tip));
            }
        } else if (selection instanceof ArrowSprite) {
            window.titleBar.setTitle(ResourceUtil.getString(R.string.share_graffiti_arrow_selected_tip));
        }  else if (selection instanceof MaskBrushSprite) {
            window.titleBar.setTitle(ResourceUtil.getString(R.string.share_graffiti_mask_selected_tip));
        }
    }
}
