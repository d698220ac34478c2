/*
 * Holds the delegates a host app supplies to UBox. Each getter returns the delegate set through
 * its setter if there is one; otherwise it asks the creator registered for that interface in a
 * static map and caches the result. The HTTP and network status getters fall back to default
 * implementations, so they never return null. create must run before setUBoxDelegateCreater and
 * any getter that consults the creator map, because it builds that map and stores the context the
 * default network status delegate needs.
 */
package com.uc.ubox.delegate;

import android.content.Context;

import com.uc.ubox.delegate.impl.DefaultUBoxHttpRequestDelegateImpl;
import com.uc.ubox.delegate.impl.DefaultUBoxNetworkStatusDelegateImpl;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 底层对外提供多个接口，将必须的可以做定制的接口外包成接口，底层进行自己设定一些接口，进行处理
 * 内层的改变将更少影响外层
 */
public class UBoxDelegate {

    /**
     * Shared by every instance and keyed by delegate interface class. Each create call replaces
     * it, dropping creators registered earlier.
     */
    private static Map<Class, UBoxDelegateCreater> mUBoxDelegateCreaterMap;

    private IBundleInfoDelegate mBundleInfoDelegate;
    private IUBoxAppInfoDelegate mAppInfoDelegate;
    private IUBoxHttpRequestDelegate mHttpDelegate;
    private IUBoxNetworkStatusDelegate mNetworkStatusDelegate;
    private IImageLoaderDelegate mImageLoaderDelegate;
    private IStatsDelegate mStatsDelegate;
    private IResDelegate mResDelegate;
    private static Context mContext;

    public static UBoxDelegate create(Context context) {
        // Instances made before a later create keep their cached delegates but see only the new,
        // empty creator map.
        mUBoxDelegateCreaterMap = new HashMap<Class, UBoxDelegateCreater>();
        mContext = context;
        return new UBoxDelegate();
    }

    public UBoxDelegate() {
    }

    public IUBoxAppInfoDelegate getAppInfoDelegate() {
        // A delegate set directly wins. The creator is asked only while the field is null, so it
        // runs once per instance unless it returns null.
        if (null == mAppInfoDelegate && mUBoxDelegateCreaterMap.containsKey(IUBoxAppInfoDelegate.class)) {
            mAppInfoDelegate = (IUBoxAppInfoDelegate) mUBoxDelegateCreaterMap.get(IUBoxAppInfoDelegate.class).getUBoxDelegate();
        }
        return mAppInfoDelegate;
    }

    /**
     * Bundle info has no creator lookup; it is only what setBundleInfoDelegate stored, possibly
     * null.
     */
    public IBundleInfoDelegate getBundleInfoDelegate() {
        return mBundleInfoDelegate;
    }

    public IUBoxHttpRequestDelegate getHttpDelegate() {
        if (null == mHttpDelegate && mUBoxDelegateCreaterMap.containsKey(IUBoxHttpRequestDelegate.class)) {
            mHttpDelegate = (IUBoxHttpRequestDelegate) mUBoxDelegateCreaterMap.get(IUBoxHttpRequestDelegate.class).getUBoxDelegate();
        }
        if (null == mHttpDelegate){
            mHttpDelegate = new DefaultUBoxHttpRequestDelegateImpl();
        }
        return mHttpDelegate;
    }

    public IImageLoaderDelegate getImageDelegate() {
        if (null == mImageLoaderDelegate && mUBoxDelegateCreaterMap.containsKey(IImageLoaderDelegate.class)) {
            mImageLoaderDelegate = (IImageLoaderDelegate) mUBoxDelegateCreaterMap.get(IImageLoaderDelegate.class).getUBoxDelegate();
        }
        return mImageLoaderDelegate;
    }

    public IUBoxNetworkStatusDelegate getNetworkStatusDelegate() {
        if (null == mNetworkStatusDelegate && mUBoxDelegateCreaterMap.containsKey(IUBoxNetworkStatusDelegate.class)) {
            mNetworkStatusDelegate = (IUBoxNetworkStatusDelegate) mUBoxDelegateCreaterMap.get(IUBoxNetworkStatusDelegate.class)
                    .getUBoxDelegate();
        }
        if (null == mNetworkStatusDelegate) {
            mNetworkStatusDelegate = new DefaultUBoxNetworkStatusDelegateImpl(mContext);
        }
        return mNetworkStatusDelegate;
    }

    public IResDelegate getResDelegate() {
        if (null == mResDelegate && mUBoxDelegateCreaterMap.containsKey(IResDelegate.class)) {
            mResDelegate = (IResDelegate) mUBoxDelegateCreaterMap.get(IResDelegate.class).getUBoxDelegate();
        }
        return mResDelegate;
    }

    public IStatsDelegate getStatsDelegate() {
        if (null == mStatsDelegate && mUBoxDelegateCreaterMap.containsKey(IStatsDelegate.class)) {
            mStatsDelegate = (IStatsDelegate) mUBoxDelegateCreaterMap.get(IStatsDelegate.class).getUBoxDelegate();
        }
        return mStatsDelegate;
    }

    public UBoxDelegate setAppInfoDelegate(IUBoxAppInfoDelegate mAppInfoDelegate) {
        // Setting after a getter has cached a creator's delegate replaces that cached one.
        this.mAppInfoDelegate = mAppInfoDelegate;
        return this;
    }

    public UBoxDelegate setBundleInfoDelegate(IBundleInfoDelegate delegate) {
        mBundleInfoDelegate = delegate;
        return this;
    }

    public UBoxDelegate setImageLoaderDelegate(IImageLoaderDelegate delegate) {
        mImageLoaderDelegate = delegate;
        return this;
    }

    public UBoxDelegate setResDelegate(IResDelegate delegate) {
        this.mResDelegate = delegate;
        return this;
    }

    public UBoxDelegate setStatsDelegate(IStatsDelegate delegate) {
        this.mStatsDelegate = delegate;
        return this;
    }

    public UBoxDelegate setUBoxDelegateCreater(UBoxDelegateCreater delegateCreater) {
        // The key comes from the creator's generic superclass: for class C extends
        // UBoxDelegateCreater<IStatsDelegate> it is IStatsDelegate.class. The creator must
        // subclass UBoxDelegateCreater directly with a concrete type argument for the casts to
        // hold, and a second creator for the same interface replaces the first.
        Type superType = delegateCreater.getClass().getGenericSuperclass();
        Type type = ((ParameterizedType) superType).getActualTypeArguments()[0];
        mUBoxDelegateCreaterMap.put((Class) type, delegateCreater);
        return this;
    }
}
