/*
 * Listener for the controller's list: onReset takes no data, and onItemsLoaded delivers a state, a
 * message code and a non-null article list.
 */
package solvirex.callback;

import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;

import java.util.List;

import javax.annotation.Nonnull;

public interface SolviRexListener {

    void onReset();

    void onItemsLoaded(int state, int msg, @Nonnull List<QkVideoPlayArticle> articleList);
}
