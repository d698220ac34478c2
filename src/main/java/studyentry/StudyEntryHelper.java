package studyentry;

import message.EventDispatcher;
import message.MessageIds;

/**
 * Entry to the study (scan) page from popups and guides: opens the study camera window.
 */
public final class StudyEntryHelper {
    private static final StudyEntryHelper INSTANCE = new StudyEntryHelper();

    public static StudyEntryHelper getInstance() {
        return INSTANCE;
    }

    private StudyEntryHelper() {
    }

    public void openStudyPage() {
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_CAMERA_STUDY_WINDOW, 0, 0, null);
    }
}
