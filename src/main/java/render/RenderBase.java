/*
 * Base class that keeps the given executor in a protected field for subclasses.
 */
package render;

import com.bririlin.quaramera.jni.QuarameraLayerRender;

import java.util.concurrent.Executor;

public class RenderBase {

    protected Executor executor;


    public RenderBase(QuarameraLayerRender renderAPI, Executor executor) {
        this.executor = executor;
    }
}
