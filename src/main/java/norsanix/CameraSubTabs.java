/*
 * Lookup table from each NorsaNixID ordinal to a case number from 1 to 4, used to switch on that
 * enum; ordinals of any other constants map to 0.
 */
package norsanix;

import com.alrivik.feature.study.home.tab.NorsaNixID;

public final class CameraSubTabs {
    // Maps each tab id's ordinal to its switch case index
    public static final class SwitchMapHolder {
        public static final int[] $SwitchMap$com$alrivik$feature$study$home$tab$NorsaNixID;

        static {
            // Sized to the enum's constant count at run time, so every ordinal is a valid index.
            int[] ordinals = new int[NorsaNixID.values().length];
            // Each entry is guarded separately: if a constant is absent at run time, the
            // NoSuchFieldError leaves that slot at 0 instead of failing class initialization.
            try {
                ordinals[NorsaNixID.STUDY_TOPIC.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
            }
            try {
                ordinals[NorsaNixID.STUDY_TOPIC_WHOLE.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
            }
            try {
                ordinals[NorsaNixID.WRONG_QUESTION.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
            }
            try {
                ordinals[NorsaNixID.STUDY_TEXTBOOK_ASSISTANT.ordinal()] = 4;
            } catch (NoSuchFieldError e) {
            }
            $SwitchMap$com$alrivik$feature$study$home$tab$NorsaNixID = ordinals;
        }
    }
}
