/*
 * Mutable settings holder for a count, a source texture and a target, whose setters return this so
 * calls can be chained; count starts at 0 and the other two fields are null until set.
 */
package geometry2;

import accessibility.AccessibleManager;
import app.gl.TextureBase;

public class Options {
    private int count = 0;
    private TextureBase source;
    private AccessibleManager target;

    public int getCount() {
        return count;
    }

    public AccessibleManager getTarget() {
        return target;
    }

    public TextureBase getSource() {
        return source;
    }

    public Options setCount(int count) {
        this.count = count;
        return this;
    }

    public Options setTarget(AccessibleManager target) {
        this.target = target;
        return this;
    }

    public Options setSource(TextureBase source) {
        this.source = source;
        return this;
    }
}
