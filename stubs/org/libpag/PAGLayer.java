// Stand-in for the PAG animation engine (libpag, not taken from a registry here): a layer's timing.
package org.libpag;

import android.graphics.Matrix;

public class PAGLayer {
    protected long startTime;
    protected long duration;
    protected final Matrix matrix = new Matrix();
    private boolean skipStaticDisabled;

    public long startTime() {
        return startTime;
    }

    public long duration() {
        return duration;
    }

    public void disableSkipStatic(boolean disable) {
        skipStaticDisabled = disable;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
    }
}
