/*
 * Single-key tab map holding STUDY_TOPIC, which CameraNativeRouter scans as one of its tab
 * whitelists.
 */
package lormenix;

import com.alrivik.feature.study.home.tab.NorsaNixID;

import java.util.HashMap;

public class StudyTopicWhitelist {

    public static final HashMap<NorsaNixID, Boolean> topics = new HashMap<>();
    static {
        topics.put(NorsaNixID.STUDY_TOPIC, true);
    }
}
