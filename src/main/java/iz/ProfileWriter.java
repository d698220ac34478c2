package iz;

import android.content.Context;

import java.io.File;

import app.log2.BoostUtils;
import app.log2.LogUtils2;

/**
 * Makes the recorded profile ready for the profile compile: checks the current profile file the
 * runtime wrote and keeps it in place as the profile to compile. Result codes: 0 written, 2 no
 * profile, 3 not a valid profile.
 */
public class ProfileWriter {
    private final Context context;
    private final ProfileChecker checker;
    private final ProfileFile profileFile;
    private long beforeSize = -1;
    private long afterSize = -1;

    public ProfileWriter(Context context, ProfileChecker checker, ProfileFile profileFile) {
        this.context = context;
        this.checker = checker;
        this.profileFile = profileFile;
    }

    public int write() {
        beforeSize = BoostUtils.getProfileSize(context);
        File file = profileFile.getFile();
        int result;
        if (file == null || file.length() == 0) {
            result = 2;
        } else if (!checker.isProfile(file)) {
            result = 3;
        } else {
            result = 0;
        }
        afterSize = BoostUtils.getProfileSize(context);
        LogUtils2.formatDebug("Boost.ProfileWriter", "write profile result:%d", result);
        return result;
    }

    public long getBeforeSize() {
        return beforeSize;
    }

    public long getAfterSize() {
        return afterSize;
    }
}
