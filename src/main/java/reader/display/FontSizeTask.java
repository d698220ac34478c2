/*
 * Saves the raw slider progress, not the zoom percent, to preferences when run, as queued by
 * applyTextZoom.
 */
package reader.display;

import app.prefs2.PrefsUtil;

public final class FontSizeTask implements Runnable {
    public final int size;

    public FontSizeTask(int size) {
        this.size = size;
    }

    @Override
    public final void run() {
        PrefsUtil.putInt("read_model_text_font_size_key", this.size);
    }
}
