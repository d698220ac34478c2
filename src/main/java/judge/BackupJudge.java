package judge;

/**
 * Decides which local files of a cloud backup still have to be uploaded ("judging"), for the
 * backup task that drives it. The two judges name some operations differently; each pair below
 * is one operation, and an implementation implements one name of each pair.
 */
public interface BackupJudge {

    /** The backup task told about judge results (the judges hand it their upload records). */
    interface JudgeListener {
    }

    void setListener(JudgeListener listener);

    int getJudgeStatus();

    void setJudgeStatus(int status);

    void reset();

    default boolean isAllJudged() {
        return isJudgeFinished();
    }

    default boolean isJudgeFinished() {
        return isAllJudged();
    }

    /** Judges the files (all of them when forced); returns whether a judge run was started. */
    default boolean fullJudge(boolean forceJudge) {
        return startJudge(forceJudge);
    }

    default boolean startJudge(boolean fullJudge) {
        return fullJudge(fullJudge);
    }

    /** Forgets what was judged so far. */
    default void resetJudge() {
        clearJudgeState();
    }

    default void clearJudgeState() {
        resetJudge();
    }

    /** Drops the judge's cached state of the backed-up folders. */
    default void cleanUp() {
        refreshDirs();
    }

    default void refreshDirs() {
        cleanUp();
    }
}
