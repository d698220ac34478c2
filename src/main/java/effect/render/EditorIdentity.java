/*
 * Abstract base that gives an effect editor an identity: a uuid, an optional label and an enabled
 * flag. It also forwards effect-list, layer and bitmap requests to a core object. Every forwarding
 * method checks the core for null first, so without a core they do nothing and the bitmap methods
 * return null. Subclasses reach the protected operations; the rest are public.
 */
package effect.render;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.veltatix.engine.core.c_2;
import com.veltatix.engine.effect.fx.EffectFx;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class EditorIdentity {
    /**
     * May be null; every use below is guarded.
     */
    protected c_2 core;
    /**
     * Defaults to true; it is only read back through isEnabled and is not checked by the
     * forwarding calls here.
     */
    protected boolean enabled = true;
    private String label;
    private String uuid;

    protected EditorIdentity(c_2 core, String uuid) {
        this.core = core;
        // Without a given id a random one is generated
        if (TextUtils.isEmpty(uuid)) {
                this.uuid = UUID.randomUUID().toString();
        } else {
                this.uuid = uuid;
        }
    }

    public void addEffects(List<EffectFx> effects) {
        if (this.core != null) {
            this.core.c(effects);
        }
    }

    protected void removeEffects(List<EffectFx> effects) {
        if (this.core != null) {
            this.core.d(effects);
        }
    }

    protected void queueEffects(ConcurrentLinkedQueue<EffectFx> effects) {
        if (this.core != null) {
            this.core.e(effects);
        }
    }

    protected void setLayer(int layer) {
        if (this.core != null) {
            this.core.a(layer);
        }
    }

    protected void releaseEffect() {
        if (this.core != null) {
            this.core.k();
        }
    }

    public String getLabel() {
        return this.label;
    }

    public String getUuid() {
        return this.uuid;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void syncEffect() {
        if (this.core != null) {
            this.core.s();
        }
    }

    protected void clearEffect() {
        if (this.core != null) {
            this.core.t();
        }
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Lets subclasses replace the id set by the constructor.
     */
    protected void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Bitmap renderBitmap(int width, int height, int flags) {
        if (this.core != null) {
            // Both bitmap calls go to the same core method; this one passes null as the output
            // bitmap, renderBitmapInto passes the caller's.
            return this.core.z(width, height, flags, null);
        }
        return null;
    }

    public Bitmap renderBitmapInto(int width, int height, int flags, Bitmap output) {
        if (this.core != null) {
            return this.core.z(width, height, flags, output);
        }
        return null;
    }
}
