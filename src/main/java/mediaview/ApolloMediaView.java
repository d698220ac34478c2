package mediaview;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.uc.apollo.media.MediaPlayer;
import com.uc.apollo.media.widget.MediaView;
import com.uc.apollo.widget.VideoView;

/**
 * Media view of one web video player (playerId): shows the Apollo MediaPlayer the adapter creates
 * for it on the view's surface.
 */
public class ApolloMediaView extends MediaView {
    private final int playerId;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private VideoView.FullScreenExecutor fullScreenExecutor;

    public ApolloMediaView(Context context, int playerId) {
        super(context);
        this.playerId = playerId;
        getSurfaceView().getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surface = holder.getSurface();
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(surface);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surface = null;
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(null);
                }
            }
        });
    }

    public int getPlayerId() {
        return playerId;
    }

    /** The player shown in this view; a surface already there is handed to it at once. */
    public void setMediaPlayer(MediaPlayer player) {
        this.mediaPlayer = player;
        if (player != null && surface != null && surface.isValid()) {
            player.setSurface(surface);
        }
    }

    public MediaPlayer getApolloMediaPlayer() {
        return mediaPlayer;
    }

    public void setFullScreenExecutor(VideoView.FullScreenExecutor executor) {
        this.fullScreenExecutor = executor;
    }

    public VideoView.FullScreenExecutor getFullScreenExecutor() {
        return fullScreenExecutor;
    }
}
