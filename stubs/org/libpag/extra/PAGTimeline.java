// Stand-in for the PAG engine's timeline (its native GL/audio renderer is not served by any registry): it keeps the
// clips, the audio, the host and the progress it is given; there is no GL, so the shared EGL context is null and a
// clip's texture surface names no texture.
package org.libpag.extra;

import android.opengl.EGLContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the video clips and the one audio track that play alongside a PAG composition.
 */
public class PAGTimeline {
    /** GL_TEXTURE_EXTERNAL_OES, the target decoded video frames are bound to. */
    private static final int TEXTURE_EXTERNAL_OES = 0x8D65;

    private final List<PAGVideo> videos = new ArrayList<>();
    private final GLEnv glEnv = new GLEnv();
    private PAGAudio pagAudio;
    private IPAGTimelineHost host;
    private boolean audioPlayEnabled;
    private boolean prepared;
    private long progressUs;

    public void init() {
        videos.clear();
        pagAudio = null;
        prepared = false;
        progressUs = 0;
    }

    public void makeEGLContext() {
        glEnv.current = true;
    }

    public void releaseEGLContext() {
        glEnv.current = false;
    }

    public GLEnv getGLEnv() {
        return glEnv;
    }

    public void addPagVideo(PAGVideo video) {
        if (video != null && !videos.contains(video)) {
            videos.add(video);
        }
    }

    public TextureSurface getTextureSurface(PAGVideo video) {
        return new TextureSurface(0, TEXTURE_EXTERNAL_OES);
    }

    public void addPagAudio(PAGAudio audio) {
        pagAudio = audio;
    }

    public PAGAudio getPagAudio() {
        return pagAudio;
    }

    /** The export reads the audio track through a data source that writes buffered audio to the cache dir. */
    public PAGAudioDataSource createExportAudioSource() {
        return pagAudio == null ? null : new PAGAudioDataSource(pagAudio);
    }

    public void prepare() {
        prepared = true;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void enableAudioPlay(boolean enable) {
        audioPlayEnabled = enable;
    }

    public void setPagTimelineHost(IPAGTimelineHost host) {
        this.host = host;
    }

    public void setProgress(long timeUs) {
        progressUs = timeUs;
    }

    public long getProgress() {
        return progressUs;
    }

    public void release() {
        videos.clear();
        pagAudio = null;
        host = null;
        prepared = false;
        glEnv.current = false;
    }

    /** The timeline's GL environment. */
    public static class GLEnv {
        boolean current;

        public EGLContext getEGLContext() {
            return null;
        }
    }

    /** The texture a clip's frames are drawn into. */
    public static class TextureSurface {
        public final int textureId;
        public final int target;

        public TextureSurface(int textureId, int target) {
            this.textureId = textureId;
            this.target = target;
        }
    }
}
