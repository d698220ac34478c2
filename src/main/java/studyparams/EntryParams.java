package studyparams;

import com.alrivik.feature.study.main.config.Config;

import renneto.RenneToKeys;

/**
 * Entry parameters of a study session; ENTRY is the camera's "entry" key.
 */
public final class EntryParams {

    private EntryParams() {
    }

    public static final Config.Option2<String> ENTRY = RenneToKeys.ENTRY;
}
