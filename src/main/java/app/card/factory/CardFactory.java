/*
 * Maps an integer view type to a new channel card for a given Context, ActionHandler and
 * XChannelConfig, through one lazily created shared factory. createCard tests the type against the
 * CardType constants one at a time and builds the matching card from the home idea, create,
 * create_v2, editor or search result packages. When nothing matches it substitutes an
 * XChannelEmptyCard, so callers never receive null. Every call builds a new card, and the factory
 * keeps no state between calls.
 */
package app.card.factory;

import android.content.Context;

import com.talvovex.home.tab.create.ASHomeCreatePlaceholderCard;
import com.talvovex.home.tab.create.card.ASHomeCreateBannerEntryCard;
import com.talvovex.home.tab.create.card.ASHomeCreateHorListCard;
import com.talvovex.home.tab.create_v2.card.ASHomeCreateImageCard;
import com.talvovex.home.tab.create_v2.card.ASHomeCreateRecoCard;
import com.talvovex.home.tab.create_v2.card.ASHomeCreateRetouchCard;
import com.talvovex.home.tab.create_v2.card.ASHomeCreateVideoCard;
import com.talvovex.home.tab.editor.card.EditorImageCard;
import com.talvovex.home.tab.editor.card.PlaceholderItemView;
import com.talvovex.home.tab.idea.card.ASHomeActiveBannerCrad;
import com.talvovex.home.tab.idea.card.ASHomeIdeaNormalCard;
import com.talvovex.home.tab.idea.card.ASHomeIdeaPlaceholderCard;
import com.talvovex.search.result.card.ASSearchArticleCard;
import com.talvovex.search.result.card.ASSearchUserArticleItemCard;
import com.talvovex.search.result.card.ASSearchUserArticlePlaceholderCard;
import com.talvovex.search.result.card.ASSearchUserPlaceholderCard;
import com.talvovex.search.result.card.ASSearchUserSeeAllCard;
import com.talvovex.search.result.card.ASSearchUserSingleCard;
import com.talvovex.xchannel.XChannelConfig;
import com.talvovex.xchannel.card.XChannelAbsCard;
import com.talvovex.xchannel.card.XChannelEmptyCard;

import action.ActionHandler;

/**
 * @ClassName：CardFactory
 * @Description：卡片工厂
 */
public class CardFactory {

    /**
     * The JVM initializes this nested class, and so builds INSTANCE, on the first call to get().
     * Class initialization makes that one-time creation safe across threads.
     */
    private static class SingletonHolder {
        private static final CardFactory INSTANCE = new CardFactory();

        static CardFactory get() {
            return INSTANCE;
        }
    }

    public static CardFactory getInstance() {
        return SingletonHolder.get();
    }

    /**
     * denpendenceViewType must equal one of the CardType values below to get a specific card.
     * Every card receives the same three arguments, so a new type needs only a new branch and a
     * constructor with this signature.
     */
    public XChannelAbsCard createCard(Context context, ActionHandler handler, int denpendenceViewType, XChannelConfig config) {
        XChannelAbsCard absCard = null;

        // The branches run in order and stop at the first match, so if two CardType constants ever
        // held the same int, only the earlier branch could be reached.
        if (denpendenceViewType == CardType.IDEA_NORMAL) {

            absCard = new ASHomeIdeaNormalCard(context, handler, config);


        } else if (denpendenceViewType == CardType.IDEA_PLACEHOLDER) {

            absCard = new ASHomeIdeaPlaceholderCard(context, handler, config);

        } else if (denpendenceViewType == CardType.CREATE_PLACEHOLDER) {

            absCard = new ASHomeCreatePlaceholderCard(context, handler, config);

        } else if (denpendenceViewType == CardType.EDITOR_PLACEHOLDER) {

            absCard = new PlaceholderItemView(context, handler, config);

        } else if (denpendenceViewType == CardType.ACTIVE_BANNER) {

            absCard = new ASHomeActiveBannerCrad(context, handler, config);

        } else if (denpendenceViewType == CardType.CREATE_BANNER_ENTRY) {

            absCard = new ASHomeCreateBannerEntryCard(context, handler, config);

        } else if (denpendenceViewType == CardType.CREATE_HOR_LIST) {

            absCard = new ASHomeCreateHorListCard(context, handler, config);

        } else if (denpendenceViewType == CardType.CREATE_IMAGE) {

            // The image, video, retouch and reco cards come from create_v2, while the banner
            // entry, horizontal list and placeholder cards come from the create packages.
            absCard = new ASHomeCreateImageCard(context, handler, config);

        } else if (denpendenceViewType == CardType.CREATE_VIDEO) {

            absCard = new ASHomeCreateVideoCard(context, handler, config);

        } else if (denpendenceViewType == CardType.CREATE_RETOUCH) {

            absCard = new ASHomeCreateRetouchCard(context, handler, config);

        } else if (denpendenceViewType == CardType.CREATE_RECO) {

            absCard = new ASHomeCreateRecoCard(context, handler, config);

        } else if (denpendenceViewType == CardType.EDITOR_IMAGE) {

            absCard = new EditorImageCard(context, handler, config);

        } else if (denpendenceViewType == CardType.SEARCH_USER_SEE_ALL) {

            // All six search branches build cards from the search result package, for user,
            // article and placeholder entries.
            absCard = new ASSearchUserSeeAllCard(context, handler, config);

        } else if (denpendenceViewType == CardType.SEARCH_USER_SINGLE) {

            absCard = new ASSearchUserSingleCard(context, handler, config);

        } else if (denpendenceViewType == CardType.SEARCH_USER_PLACEHOLDER) {

            absCard = new ASSearchUserPlaceholderCard(context, handler, config);

        } else if (denpendenceViewType == CardType.SEARCH_ARTICLE) {

            absCard = new ASSearchArticleCard(context, handler, config);

        } else if (denpendenceViewType == CardType.SEARCH_USER_ARTICLE_ITEM) {

            absCard = new ASSearchUserArticleItemCard(context, handler, config);

        } else if (denpendenceViewType == CardType.SEARCH_USER_ARTICLE_PLACEHOLDER) {

            absCard = new ASSearchUserArticlePlaceholderCard(context, handler, config);

        }

        // Any type without a branch ends here. Returning an XChannelEmptyCard instead of null lets
        // callers bind the result without a null check.
        if (absCard == null) {
            absCard = new XChannelEmptyCard(context, handler, config);
        }
        return absCard;
    }

}
