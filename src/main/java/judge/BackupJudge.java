package judge;

/**
 * Decides which local files of a cloud backup still have to be uploaded ("judging"), for the
 * backup task that drives it. Each pair below is one operation known under two names; an
 * implementation implements the first, the second delegates to it.
 */
public interface BackupJudge {

    /** The backup task told about judge results (the judges hand it their upload records). */
    interface JudgeListener {
    }

    void setListener(JudgeListener listener);

    int getJudgeStatus();

    void setJudgeStatus(int status);

    void reset();

    boolean isAllJudged();

    default boolean isJudgeFinished() {
        return isAllJudged();
    }

    /** Judges the files (all of them when forced); returns whether a judge run was started. */
    boolean fullJudge(boolean forceJudge);

    /** Forgets what was judged so far. */
    void resetJudge();

    default void clearJudgeState() {
        resetJudge();
    }

    /** Drops the judge's cached state of the backed-up folders. */
    void cleanUp();
}
