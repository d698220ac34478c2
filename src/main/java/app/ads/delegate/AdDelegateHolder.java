/*
 * Lazily created singleton that keeps one optional SplitInstallDelegate, which reads as null until
 * a caller sets it. It also hands out the ad manager's own process-wide instance rather than a
 * copy held here.
 */
package app.ads.delegate;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.ad.SplitInstallDelegate;
import com.belnotec.adversdk.ad.BraraVelManager;

public class AdDelegateHolder {

    private static AdDelegateHolder instance;

    @Nullable
    private SplitInstallDelegate delegate;

    public static AdDelegateHolder getInstance() {
        if (instance == null) {
            instance = new AdDelegateHolder();
        }
        return instance;
    }

    @Nullable
    public SplitInstallDelegate getDelegate() {
        return delegate;
    }

    /**
     * Replaces any delegate set before; the annotation asks callers for a non-null value.
     */
    public void setDelegate(@NonNull SplitInstallDelegate delegate) {
        this.delegate = delegate;
    }

    /** The ad manager that loads, shows and destroys the ads (the process-wide BraraVelManager). */
    public BraraVelManager getBraraVelManager() {
        return BraraVelManager.getInstance();
    }
}
