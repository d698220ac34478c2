/*
 * Singleton that holds the single category list in memory for the recommend-follow page.
 * loadCategories answers from that field with type 0, or runs CategoryDataLoader on ThreadManager
 * queue 0 and stores what it delivers. refreshCategories sends its own category request and binds
 * the response handler to a fresh loader, so delivery still goes through the loader's dispatch but
 * skips the local store.
 */
package com.alrivik.feature.quarkchoice.follow.recommendfollow.model;

import data.category.CategoryData;
import data.category.CategoryResponseParser;
import com.alrivik.feature.quarkchoice.follow.recommendfollow.RecommendFollowPagePresenter;
import com.ucweb.common.util.thread.ThreadManager;
import app.net.model.DataProvider;
import app.net.model.QuickChoiceRequest;

public class RecommendFollowModel  {
    /**
     * Null until the first delivery; after that, only refreshCategories or a later load delivery
     * replaces it.
     */
    private CategoryData result;


    private RecommendFollowModel() {
    }

    private static class InstanceHolder {
        private static RecommendFollowModel instance = new RecommendFollowModel();
    }

    public static RecommendFollowModel getInstance() {
        return RecommendFollowModel.InstanceHolder.instance;
    }


    /**
     * Has no methods; both notification paths cast it to RecommendFollowPagePresenter, so another
     * implementation fails the cast.
     */
    public interface PresenterCallback {
    }

    public CategoryData getResult() {
        return result;
    }

    public void loadCategories(final PresenterCallback callback) {
        // Once any list is held, even an empty one, loadCategories never fetches again.
        if (result != null) {
            if (callback != null) {
                // 0: already held in memory
                ((RecommendFollowPagePresenter) callback).onCategoriesLoaded(this, 0);
            }
            return;
        }

        final CategoryDataLoader categoryDataLoader = new CategoryDataLoader();
        CategoryDataLoader.LoadCallback loadCallback = new CategoryDataLoader.LoadCallback() {
            @Override
            public void onLoaded(DataProvider<CategoryData> provider, int loadType) {
                CategoryData data = provider.getData();
                setResult(data);
                notifyPresenter(callback, loadType);
            }
        };
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                categoryDataLoader.loadCategories(loadCallback);
            }
        });
    }


    public void refreshCategories(final PresenterCallback callback) {
        final CategoryDataLoader categoryDataLoader = new CategoryDataLoader();
        CategoryDataLoader.LoadCallback loadCallback = new CategoryDataLoader.LoadCallback() {
            @Override
            public void onLoaded(DataProvider<CategoryData> provider, int loadType) {
                CategoryData data = provider.getData();
                setResult(data);
                notifyPresenter(callback, loadType);
            }
        };

        // Executed on the calling thread; the answer reaches loadCallback with type 2 through
        // CategoryDataResponseHandler.
        new QuickChoiceRequest<CategoryData>(
                "/follow/categories?version=2",
                new CategoryDataResponseHandler(categoryDataLoader, loadCallback),
                new CategoryResponseParser() ).execute();
    }

    private void setResult(CategoryData data) {
        result = data;
    }

    /**
     * Runs after setResult, so the presenter can read the new list through getResult.
     */
    private void notifyPresenter(PresenterCallback callback, int loadType) {
        if (callback != null) {
            ((RecommendFollowPagePresenter) callback).onCategoriesLoaded(this, loadType);
        }
    }
}
