/*
 * Sends an empty WALLPAPER_SET_BEGIN message; setWallpaper posts this task before it validates its
 * input.
 */
package wallpaper;

import message.EventDispatcher;
import message.MessageIds;

public final class WallpaperEventTask implements Runnable {
    @Override
    public final void run() {
        EventDispatcher.getInstance().sendEmptyMessage(MessageIds.WALLPAPER_SET_BEGIN);
    }
}
