/*
 * Mode manager that builds a mono or stereo strategy from the mode number, and also carries an
 * enabled flag and a mode config for callers.
 */
package vrmode;

import com.asha.vrlib.strategy.ModeManager;

import vrconfig.VrModeConfig;
import util.looper.VrParams;
import vrstrategy.VrModeCallbacks;

public class VrModeManager extends ModeManager implements VrModeType {

    /**
     * enabled starts false and modeConfig starts null until their setters run.
     */
    private boolean enabled;
    private VrModeConfig modeConfig;

    public VrModeManager(int mode, VrParams params) {
        super(mode, params);
    }

    @Override
    protected VrModeCallbacks createStrategy(int mode) {
        // Mode 102 uses the stereo strategy; every other mode is mono
        return mode != 102 ? new MonoVrMode() : new StereoVrMode();
    }

    @Override
    public int getType() {
        // The cast holds for strategies made by createStrategy, so this yields 2 for mode 102 and
        // 1 otherwise.
        return ((BaseVrMode) getStrategy()).getType();
    }

    public VrModeConfig getModeConfig() {
        return modeConfig;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setModeConfig(VrModeConfig modeConfig) {
        this.modeConfig = modeConfig;
    }
}
