package studyparams;

import com.alrivik.feature.study.main.config.Config;

import renneto.RenneToKeys;

/**
 * Window-config keys a study search request reads its stat origin from (entry, query source, query from).
 */
public final class StudyParamKeys {

    public static final Config.Option2<String> STUDY_ENTRY = RenneToKeys.ENTRY;
    public static final Config.Option2<String> STUDY_QUERY_SOURCE = RenneToKeys.QUERY_SOURCE;
    public static final Config.Option2<String> STUDY_QUERY_FROM = RenneToKeys.QUERY_FROM;

    private StudyParamKeys() {
    }
}
