package app.study.topic;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.studyassistant.StudyAssistantTabManager;
import com.alrivik.feature.study.main.studytopic.StudyTopicPhotoTabManager;
import com.alrivik.feature.study.main.studytopic.StudyTopicWholeTabManager;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraTabManager;

/**
 * Builds the child tab manager that StudyTopicTabManagerProxy hosts, by the context's sub tab:
 * question photo (STUDY_TOPIC), whole-page search (STUDY_TOPIC_WHOLE) and textbook assistant
 * (STUDY_TEXTBOOK_ASSISTANT). Other sub tabs have no child manager (null); the proxy then answers
 * with its own defaults.
 */
public class StudySubTabManagerFactory {

    @Nullable
    public CameraTabManager createTabManager(CameraTabContext cameraTabData) {
        NorsaNixID subTabId = cameraTabData.subTabId;
        if (subTabId == NorsaNixID.STUDY_TOPIC) {
            return new StudyTopicPhotoTabManager(cameraTabData);
        }
        if (subTabId == NorsaNixID.STUDY_TOPIC_WHOLE) {
            return new StudyTopicWholeTabManager(cameraTabData);
        }
        if (subTabId == NorsaNixID.STUDY_TEXTBOOK_ASSISTANT) {
            return new StudyAssistantTabManager(cameraTabData);
        }
        return null;
    }
}
