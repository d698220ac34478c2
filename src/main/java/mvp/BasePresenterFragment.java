package mvp;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Editor menu fragment that builds its presenter by reflection from the first type argument of the
 * subclass's generic superclass (as the editor's activity base does), attaches itself as the view,
 * inflates {@link #getLayoutId()} and runs the set-up hooks once the view exists. The first resume
 * runs the lazy-load hooks; destroying the view runs the release hooks and detaches the presenter.
 */
public abstract class BasePresenterFragment<P extends MvpPresenter> extends Fragment implements MvpView {
    private static final String TAG = "BasePresenterFragment";

    public P presenter;

    private boolean loaded;

    protected abstract int getLayoutId();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
            getLifecycle().addObserver(presenter);
        }
    }

    @SuppressWarnings("unchecked")
    private P createPresenter() {
        Type genericSuperclass = getClass().getGenericSuperclass();
        if (!(genericSuperclass instanceof ParameterizedType)) {
            return null;
        }
        Type argument = ((ParameterizedType) genericSuperclass).getActualTypeArguments()[0];
        if (!(argument instanceof Class)) {
            return null;
        }
        Class<? extends P> presenterClass = (Class<? extends P>) argument;
        Class<?> contractClazz = null;
        Type presenterSuper = presenterClass.getGenericSuperclass();
        if (presenterSuper instanceof ParameterizedType) {
            Type[] arguments = ((ParameterizedType) presenterSuper).getActualTypeArguments();
            if (arguments.length >= 2 && arguments[1] instanceof Class) {
                contractClazz = (Class<?>) arguments[1];
            }
        }
        try {
            if (contractClazz == null) {
                return presenterClass.newInstance();
            }
            Constructor<? extends P> constructor = presenterClass.getDeclaredConstructor(contractClazz);
            return constructor.newInstance(contractClazz.newInstance());
        } catch (Exception e) {
            Log.e(TAG, "cannot create presenter " + presenterClass.getName(), e);
            return null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initViews(view);
        bindViews(view);
        initPresenter();
        setupItems();
        initListener();
        initData();
        onCreated();
        afterSetup();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded) {
            loaded = true;
            onLazyLoad();
            onFirstShow();
        }
    }

    @Override
    public void onDestroyView() {
        release();
        releaseResources();
        loaded = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            getLifecycle().removeObserver(presenter);
            presenter.detachView();
        }
    }

    protected void initPresenter() {
    }

    protected void initView(View view) {
    }

    protected void initViews(View view) {
    }

    protected void bindViews(View rootView) {
    }

    protected void setupItems() {
    }

    protected void initListener() {
    }

    protected void initData() {
    }

    protected void onCreated() {
    }

    protected void afterSetup() {
    }

    protected void onLazyLoad() {
    }

    protected void onFirstShow() {
    }

    protected void release() {
    }

    protected void releaseResources() {
    }

    /** Hook: refresh the progress controls (CaptionFragment). */
    protected void updateProgress() {
    }

    /** Hook: reset the panel to its initial state (CaptionFragment). */
    protected void onReset() {
    }

    /** Hook: refresh the style controls (CaptionStyleFragment). */
    protected void updateStyleViews() {
    }
}
