package com.uc.lamy.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Shows a MediaPlayer on a TextureView. A play request made before preparation finishes is
 * remembered and carried out once the player is prepared.
 */
public class SystemMediaPlayerView extends FrameLayout implements VideoPlayer {
    private boolean started = false;
    private boolean prepared = false;
    private boolean looping = false;
    private TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        private Surface outputSurface;

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // The player gets its output surface only after the texture is available; frames
            // before that have nowhere to render.
            Surface previous = outputSurface;
            outputSurface = new Surface(surface);
            mediaPlayer.setSurface(outputSurface);
            if (previous != null) {
                previous.release();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    public SystemMediaPlayerView(@NonNull Context context) {
        super(context);
        textureView.setSurfaceTextureListener(surfaceListener);
        // Fills the width and wraps the height, centred; the real size is set once the video size
        // is known.
        LayoutParams es=new LayoutParams(-1, -2);
        es.gravity=Gravity.CENTER;
        addView(textureView,es);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (mediaPlayer.getVideoWidth() == 0) {
                    return;
                }
                ViewGroup.LayoutParams params = textureView.getLayoutParams();
                // Scales to this view's width and keeps the video's aspect ratio, e.g. a 1080-wide
                // view with a 1920x1080 video gives a height of 607.
                params.width = getVideoWidth();
                params.height = getVideoWidth() * mediaPlayer.getVideoHeight() / mediaPlayer.getVideoWidth();

                textureView.requestLayout();
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Starts here only if play() was called before preparation finished.
                prepared = true;
                if (started){
                    try {
                        mp.start();
                    } catch (Throwable t) {
                    }
                }
            }
        });
    }

    /**
     * This field initializer runs before the constructor body, so the TextureView exists when the
     * constructor uses it.
     */
    private TextureView textureView = new TextureView(getContext());

    private int getVideoWidth() {
        return getWidth();
    }

    private MediaPlayer mediaPlayer;

    public void pause() {
        try{
            mediaPlayer.pause();
        }catch(Throwable t){}
    }

    public void play() {
        // Records the play request so onPrepared can start playback if preparation is still
        // pending.
        started=true;
        if(prepared){
            try{
                mediaPlayer.start();
            }catch(Throwable t){}
        }
    }

    public void release() {
        try{
            mediaPlayer.release();
        }catch(Throwable t){}
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    @Override
    public void setLoop(boolean loop) {
        looping=loop;
        // The value is also stored because reset() in setPath clears the player's looping state.
        mediaPlayer.setLooping(loop);
    }

    @Override
    public void setPath(String path) {
        try{
            // Resetting clears the previous source and the prepared state; the started flag is
            // cleared too, so play() must be called again for the new path.
            mediaPlayer.reset();
            prepared=false;
            started=false;
            mediaPlayer.setLooping(looping);
            mediaPlayer.setDataSource(path);
            // Preparation is asynchronous; playback begins in onPrepared or in a later play().
            mediaPlayer.prepareAsync();
        }catch(IOException e){}
    }
}
