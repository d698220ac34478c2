/*
 * Saves a read-mode background color to preferences under a fixed key when run.
 */
package reader.display;

import app.prefs2.PrefsUtil;

public final class BackgroundColorTask implements Runnable {
    public final int color;

    public BackgroundColorTask(int color) {
        this.color = color;
    }

    @Override
    public final void run() {
        PrefsUtil.putInt("read_model_text_background_key", this.color);
    }
}
