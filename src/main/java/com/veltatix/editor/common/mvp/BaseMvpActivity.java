/*
 * Creates the activity's presenter by reflection and links it to this activity as its view and as
 * a lifecycle observer. onCreate reads the concrete subclass's generic argument to find the
 * presenter class. When that presenter's own superclass has a second type argument, it builds that
 * class too and passes it to the presenter's constructor. All of this happens before the
 * superclass onCreate runs. onDestroy unregisters the observer and detaches the view.
 */
package com.veltatix.editor.common.mvp;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import mvp.MvpPresenter;
import mvp.MvpView;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseMvpActivity<P extends MvpPresenter> extends BaseActivity implements MvpView {
    protected P presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        presenter = null;
        Class<? extends P> presenterClass = null;
        Type genericSuperclass = getClass().getGenericSuperclass();
        Class<?> contractClazz = null;
        if (genericSuperclass instanceof ParameterizedType) {
            Type[] actualTypeArguments = ((ParameterizedType) genericSuperclass).getActualTypeArguments();
            // Index 0 of the direct superclass's type arguments is taken as the presenter, so this
            // works only when the concrete activity extends this class directly, as in FooActivity
            // extends BaseMvpActivity<FooPresenter>.
            presenterClass = (Class<? extends P>) actualTypeArguments[0];
            Type genericSuperclass1 = presenterClass.getGenericSuperclass();
            if (genericSuperclass1 instanceof ParameterizedType) {
                Type[] actualTypeArguments1 = ((ParameterizedType) genericSuperclass1).getActualTypeArguments();
                if (actualTypeArguments1.length >= 2) {
                    // For a presenter declared as extending BasePresenter<FooView, FooModel>,
                    // index 1 is FooModel, which is later built with its no-arg constructor.
                    contractClazz = (Class<?>) actualTypeArguments1[1];
                }
            }
        } else {
            presenterClass = (Class<? extends P>) (Class<?>) Presenter.class;
        }
        try {
            if (contractClazz == null) {
                // No second type argument was found, so the presenter class must have an
                // accessible no-arg constructor.
                presenter = presenterClass.newInstance();
            } else {
                // The presenter must declare a constructor whose single parameter is exactly the
                // second type argument's class.
                Constructor<? extends P> constructor = presenterClass.getDeclaredConstructor(contractClazz);
                presenter = constructor.newInstance(contractClazz.newInstance());
            }
        } catch (Exception e) {
            Log.e("Exception is ", e.toString());
        }
        presenter.attachView(this);
        getLifecycle().addObserver(presenter);
        // The presenter and its view proxy already exist when the superclass onCreate runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getLifecycle().removeObserver(presenter);
        presenter.detachView();
    }
}
