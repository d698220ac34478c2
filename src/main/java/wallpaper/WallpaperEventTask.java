package wallpaper;

import app.message.EventDispatcher;
import app.message.MessageIds;

public final class WallpaperEventTask implements Runnable {
    @Override
    public final void run() {
        EventDispatcher.getInstance().sendEmptyMessage(MessageIds.WALLPAPER_SET_BEGIN);
    }
}
