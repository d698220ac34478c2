/*
 * Adapts an exported player factory to MediaPlayerFactory2. Settings are wrapped in a
 * SettingsAdapter for init, created players are wrapped in GluePlayer and controllers in
 * ControllerAdapter. Validity, statistics and toString pass straight through.
 */
package com.uc.media.glue;

import android.content.Context;
import android.os.Bundle;

import com.uc.media.MediaPlayer;
import com.uc.media.MediaPlayerFactory2;
import com.uc.media.MediaViewProvider;
import com.uc.media.Settings;
import com.uc.webview.export.media.MediaController;
import com.uc.webview.export.media.MediaPlayerFactory;

public final class PlayerFactoryAdapter extends MediaPlayerFactory2 {
   public final MediaPlayerFactory factory;

   public PlayerFactoryAdapter(MediaPlayerFactory factory) {
      this.factory = factory;
   }

   @Override
   public final void init(Context context, Settings settings, String options) {
      this.factory.init(context, new SettingsAdapter(settings), options);
   }

   @Override
   public final void uploadStatistics(String key, String value) {
      if(this.factory != null) {
         this.factory.onUploadStatistics(key, value);
      }

   }

   @Override
   public final boolean isValid() {
      return this.factory.valid();
   }

   @Override
   public final MediaPlayer createPlayer(int playerId, Context context, String kind, boolean audioOnly, boolean reuse, String options) {
      com.uc.webview.export.media.MediaPlayer player = this.factory.create(playerId, context, kind, audioOnly, reuse, options);
      // A null from the exported factory comes back as null rather than being wrapped, so callers
      // must handle having no player.
      return player != null?new GluePlayer(player, playerId, audioOnly):null;
   }

   @Override
   public final MediaViewProvider createViewProvider(int playerId, Context context, Bundle extras) {
      MediaController controller = this.factory.createMediaController(playerId, context, extras);
      // The same rule applies here: a null controller gives a null provider.
      return controller != null?new ControllerAdapter(controller):null;
   }

   @Override
   public final String toString() {
      // String concatenation gives "null" instead of throwing when factory is null.
      return this.factory + "";
   }
}
