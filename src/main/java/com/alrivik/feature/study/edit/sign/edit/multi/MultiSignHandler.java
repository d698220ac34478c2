/*
 * Implements the sign edit callback for the multi-page signing window. loadPages reads the page
 * items from the view model and passes them to the SignHandler that the context currently
 * supplies. That handler builds a SignEditData in the background. RxSignHandler renders the
 * signatures into each page bitmap in order through an Rx chain. ThreadSignHandler runs a
 * SignResultTask on a worker thread that gathers the strokes into a page selection. Both results
 * return through postResult, which clears the view model's title and then hands the data to the
 * caller through ThreadManager.post(2, ...).
 */
package com.alrivik.feature.study.edit.sign.edit.multi;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.sign.MultiSignNameContext;
import com.alrivik.feature.study.edit.sign.MultiSignNameWindowModel;
import com.alrivik.feature.study.edit.sign.edit.SignEditCallback;
import com.alrivik.feature.study.edit.sign.edit.SignEditData;
import com.alrivik.feature.study.edit.sign.edit.SignEditPanel;
import com.alrivik.feature.study.edit.sign.edit.SignItem;
import com.alrivik.feature.study.edit.sign.edit.SignPageData;
import com.alrivik.feature.study.edit.sign.edit.SignPageList;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import app.context2.Logger2;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import io.reactivex.Observable;
import rx.schedulers.SchedulerProvider;
import app.remover.SignObject;

public class MultiSignHandler implements SignEditCallback {

    /**
     * The context supplies the SignHandler used by loadPages, and the view model holds the page
     * items, the title text and the selected sign.
     */
    private final MultiSignNameContext mContext;
    private final MultiSignNameWindowModel mViewModel;
    private final LifecycleOwner mLifecycleOwner;

    public MultiSignHandler(@NonNull LifecycleOwner lifecycleOwner, @NonNull MultiSignNameContext context,
                            @NonNull MultiSignNameWindowModel viewModel) {
        mContext = context;
        mViewModel = viewModel;
        mLifecycleOwner = lifecycleOwner;
    }

    @Override
    public void bindEditLayer(@NonNull SignEditPanel panel) {

    }

    @Override
    public void loadPages(int type, ValueCallback2<SignEditData> callback) {
        // The handler is fetched from the context on each load, so the strategy used is whichever
        // one the context holds at that moment.
        SignHandler handler = mContext.getHandler();
        Logger2.assertTrue(handler != null);
        List pages = (List) mViewModel.getItemsLiveData().getValue();
        // With no item list yet, the caller gets null synchronously and no title is shown.
        if (pages == null) {
            callback.onReceiveValue(null);
            return;
        }
        // The toast is posted before the work starts so that postResult's clearing always comes
        // after it; it is withdrawn again if the handler did not accept the work.
        mViewModel.getTitle().postValue(ResourceUtil.getString(R.string.MultiImageSignHandler_ba70424a));
        // The lambda captures this, so postResult can clear the title on this handler's view model
        // before the caller's callback runs.
        boolean handled = handler.handle(mContext, type, pages, result -> {
            MultiSignHandler.postResult(this, callback, result);
        });
        // A false return means no result will clear the title, so it is cleared here instead.
        if (!handled) {
            mViewModel.getTitle().postValue(null);
        }
    }

    @Override
    public void refresh() {
        // Delegates to the view model, which commits every page item.
        mViewModel.commitAllItems();
    }

    @Override
    public boolean addSignItem(@androidx.annotation.NonNull SignItem signItem) {
        // LiveData.setValue must be called on the main thread, and this method reports acceptance
        // for every item.
        mViewModel.getSignSelectLiveData().setValue(signItem);
        return true;
    }

    /**
     * postValue can be called from the worker threads that the handlers finish on. The result is
     * then posted rather than delivered directly, so callers always receive it asynchronously,
     * including a null result after an error.
     */
    public static void postResult(MultiSignHandler handler, ValueCallback2<SignEditData> callback,
                                  SignEditData result) {
        handler.mViewModel.getTitle().postValue(null);
        ThreadManager.post(2, () -> callback.onReceiveValue(result));
    }

    public static class RxSignHandler implements SignHandler {

        /**
         * obtainBitmap returns the sign object's own bitmap and releaseBitmap does nothing, so the
         * renderer leaves those bitmaps' lifetime to SignObject.
         */
        private final SignRenderer renderer = new SignRenderer(new SignRenderer.Callback() {
            @Override
            public Bitmap obtainBitmap(SignObject object, int width, int height) {
                return object.getBitmap();
            }

            @Override
            public void releaseBitmap(SignObject object, Bitmap bitmap) {
            }
        });

        /**
         * Static accessor that lets SignBitmapCallback reach this handler's shared renderer.
         */
        static SignRenderer getRenderer(RxSignHandler handler)
        {
            return handler.renderer;
        }

        @Override
        public boolean handle(@NonNull MultiSignNameContext context, int type, @NonNull List<MultiSignEditItem> pages, @NonNull ValueCallback2<SignEditData> callback) {
            final SignPageList pageList = new SignPageList();

            final List<SignPageData> collected = new ArrayList<>();

            // fromArray needs an array. concatMap subscribes each page's inner source only after
            // the previous one completes, so the emitted pages arrive in input order.
            MultiSignEditItem[] array = new MultiSignEditItem[pages.size()];
            MultiSignEditItem[] collection = pages.toArray(array);

            // Renders the pages one after another on a background executor.
            Observable.fromArray(collection)
                    .concatMap(new AccessibleManager(this, context))
                    .subscribeOn(SchedulerProvider.fromExecutor(ThreadManager.getExecutor()))
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Object t) {
                            SignPageData data = (SignPageData) t;
                            collected.add(data);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Any error ends the whole run: the pages collected so far are dropped
                            // and the callback receives null.
                            callback.onReceiveValue(null);
                        }

                        @Override
                        public void onComplete() {
                            // With an empty pages list, onComplete fires immediately and the
                            // callback gets an empty page list.
                            pageList.setPages(collected);
                            callback.onReceiveValue(pageList);
                        }
                    });

            // The work is reported as accepted before any page is rendered, and the result arrives
            // later through callback.
            return true;
        }
    }

    public static class ThreadSignHandler implements SignHandler {

        @Override
        public boolean handle(@NonNull MultiSignNameContext context, int type, @NonNull List<MultiSignEditItem> pages, @NonNull ValueCallback2<SignEditData> callback) {
            // The load type is passed in the task's index slot, and the task uses it as the
            // selection type.
            SignResultTask task = new SignResultTask(pages, context, type, callback);
            ThreadManager.execute(task);
            return true;
        }
    }

    /**
     * loadPages withdraws the title when handle returns false and otherwise waits for the result
     * to arrive through the callback.
     */
    public interface SignHandler {

        boolean handle(@NonNull MultiSignNameContext context, int type, @NonNull List<MultiSignEditItem> pages, @NonNull ValueCallback2<SignEditData> callback);

    }
}
