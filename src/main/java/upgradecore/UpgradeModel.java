package upgradecore;

import upgrade.data.UpgradeData;

/**
 * Hands upgrade data that should be shown to the one listener set on it, together with the kind of
 * dialog to show.
 */
public class UpgradeModel {

    /** Receives upgrade data to show; dialogType tells which dialog the data asks for. */
    public interface Listener {
        void onUpgradeData(int dialogType, UpgradeData upgradeData);
    }

    private Listener mListener;

    public void setListener(Listener listener) {
        mListener = listener;
    }
}
