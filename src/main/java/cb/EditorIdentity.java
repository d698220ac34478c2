package cb;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.veltatix.engine.core.EffectRenderer;
import com.veltatix.engine.effect.fx.EffectFx;

import java.util.List;
import java.util.UUID;

/**
 * Base of an engine editor: holds its edit id and the renderer it draws with, and hands effect and
 * texture lifecycles to that renderer. Every renderer step does nothing once the renderer is gone.
 */
public abstract class EditorIdentity {

    protected EffectRenderer renderer;
    private String editId;
    private String parentId;
    private boolean enabled = true;

    /**
     * A null or empty edit id gets a random UUID string.
     */
    protected EditorIdentity(EffectRenderer renderer, String editId) {
        this.renderer = renderer;
        this.editId = TextUtils.isEmpty(editId) ? UUID.randomUUID().toString() : editId;
    }

    public String getEditId() {
        return editId;
    }

    /** Same as {@link #getEditId()}. */
    public String getId() {
        return getEditId();
    }

    /** Same as {@link #getEditId()}. */
    public String getEditorId() {
        return getEditId();
    }

    /** Id of the editor this one is a part of (a splice child), or null. */
    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /** Same as {@link #getParentId()}: the editor this one works on. */
    public String getTargetId() {
        return getParentId();
    }

    /** Same as {@link #getParentId()}: drafts of a part are kept under the editor it belongs to. */
    public String getDraftId() {
        return getParentId();
    }

    /** Same as {@link #getParentId()}: the key a draft is kept under; empty for an editor of its own. */
    public String getEditorKey() {
        return getParentId();
    }

    /** Same as {@link #getEditId()}: the draft key when there is no editor key. */
    public String getFallbackKey() {
        return getEditId();
    }

    /** Reads a rendered texture back into a new bitmap; null without a renderer. */
    public Bitmap readBitmap(int textureId, int width, int height) {
        if (renderer == null) {
            return null;
        }
        return renderer.captureBitmap(textureId, width, height, null);
    }

    /**
     * Reads a rendered texture back into output when it has the render size (a new bitmap
     * otherwise); null without a renderer.
     */
    public Bitmap readBitmap(int textureId, int width, int height, Bitmap output) {
        if (renderer == null) {
            return null;
        }
        return renderer.captureBitmap(textureId, width, height, output);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** An editor takes part in rendering while it is enabled. */
    public boolean isActive() {
        return isEnabled();
    }

    /** Stores the id as given, including null or empty. */
    protected void setEditId(String editId) {
        this.editId = editId;
    }

    /** Queues the effects for the renderer to set up on its next pass. */
    protected void attachEffects(List<EffectFx> effects) {
        if (renderer != null && effects != null) {
            renderer.addPendingEffects(effects);
        }
    }

    /** Queues effects that were set up before again, after a rebuild. */
    protected void restoreEffects(List<EffectFx> effects) {
        attachEffects(effects);
    }

    /** Queues effects that left the editor for release by the renderer. */
    protected void releaseRemovedEffects(List<EffectFx> effects) {
        if (renderer != null) {
            renderer.addReleaseEffects(effects);
        }
    }

    /** Frees the resources of the effects queued for release. */
    protected void releaseResources() {
        if (renderer != null) {
            renderer.removeReleasedEffects();
        }
    }

    /** Flushes the render core once a rebuild is done. */
    protected void finishRebuild() {
        if (renderer != null) {
            renderer.flushRenderCore();
        }
    }

    /** Queues a texture for deletion on the render thread. */
    protected void releaseTexture(int textureId) {
        if (renderer != null) {
            renderer.queueTextureDelete(textureId);
        }
    }

    /** Detaches the editor from its renderer. */
    public void destroy() {
        renderer = null;
    }
}
