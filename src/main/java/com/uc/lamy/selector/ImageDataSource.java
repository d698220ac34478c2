package com.uc.lamy.selector;

import com.uc.lamy.model.MediaLoadManager;
import com.uc.lamy.selector.bean.Image;

import java.util.List;

/**
 * Grid data source of a selector window: the media list MediaLoadManager holds for the window's
 * media type (the list the window and the folder panel store through setMedias).
 */
class ImageDataSource implements SelectorCallback {
    final MultiImageSelectorWindow window;

    ImageDataSource(MultiImageSelectorWindow window) {
        this.window = window;
    }

    @Override
    public int count(boolean hasHeader) {
        List<Image> medias = MediaLoadManager.getInstance().getMedias(window.config.selectMediaType);
        int size = medias == null ? 0 : medias.size();
        return hasHeader ? size + 1 : size;
    }

    @Override
    public Image getImage(int index) {
        List<Image> medias = MediaLoadManager.getInstance().getMedias(window.config.selectMediaType);
        return medias == null ? null : medias.get(index);
    }
}
