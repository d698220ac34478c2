package study;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.tab.DefaultTabProvider;

/**
 * Request settings for the college question tab: a plain search request under the college tab's id.
 */
public class CollegeTab extends DefaultTabProvider {

    public CollegeTab(@Nullable String qcMode) {
        super(NorsaNixID.QUESTION_COLLEGE, qcMode);
    }
}
