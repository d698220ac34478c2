package logging;

import log.Logger;
import log2.LogLevelUtil;

public class LogAdapter implements Logger.Delegate {
    /**
     * Both error overloads discard their input.
     */
    @Override
    public void e(String tag, final String message) {
    }

    @Override
    public void e(String tag, final String message, final Throwable e) {
    }

    @Override
    public boolean isLoggable(int level) {
        // A level passes when it reaches the threshold, e.g. configured "W" gives 3, so only 3 and
        // above log.
        char levelChar = LogLevelUtil.getLogLevel(null).charAt(0);
        // Threshold from the first letter of the configured level: V=0, D=1, I=2, W=3, E=4, otherwise 5
        return level >= (levelChar != 'D' ? levelChar != 'E' ? levelChar != 'I' ? levelChar != 'V'
                ? levelChar != 'W' ? 5 : 3 : 0 : 2 : 4 : 1);
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
