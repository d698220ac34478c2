/*
 * Implements BackupConfigManager by holding a fixed public WelleVex2CloseClickListener reference;
 * it declares no methods.
 */
package camera.config;

public final class CameraConfigWrapper implements WelleVex2CloseClickListener.BackupConfigManager {

    public final WelleVex2CloseClickListener source;

    public CameraConfigWrapper(WelleVex2CloseClickListener source) {
        this.source = source;
    }

}
