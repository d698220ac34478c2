/*
 * initOnce runs onInit, and the flag is set only after onInit returns, so a throw allows a retry.
 */
package app.component;

public abstract class OnceInitializer {

    private volatile boolean initialized = false;

    public final void initOnce(){
        if (!this.initialized){
            onInit();
            this.initialized = true;
        }
    }

    public abstract void onInit();

}
