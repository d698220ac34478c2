package recommend;

import com.alrivik.feature.quarkchoice.follow.recommendfollow.RecommendFollowPagerAdapter;

import app.stat4.PageIdentity;
import presenter.PresenterAware;

/** View side of the recommend-follow page: takes its presenter and the category pager adapter. */
public interface RecommendFollowView extends PresenterAware, PageIdentity {
    void setAdapter(RecommendFollowPagerAdapter adapter);
}
