/*
 * A generic pager adapter that gets page views from subclass hooks, binds them to items of a list,
 * and can recycle removed views by view type. instantiateItem takes a view from the pool for the
 * page's type when caching is on, or else calls onCreateView. It then detaches the view from any
 * old parent, binds it with onBindView and adds it to the container. destroyItem removes the view
 * and, while caching is on, puts it back in the pool and calls onRemoveView. getItemViewType
 * returns 0 unless overridden, so by default all pages share one pool.
 */
package com.evvevel.interact.framework.vp;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public abstract class EvveVelPagerAdapterEx<V extends View, M> extends EvveVelPagerAdapter {
  protected Context mContext;
  protected List<M> mList;
  /**
   * Detached views kept for reuse, keyed by view type; getCachePool creates each list on first
   * use.
   */
  protected SparseArray<List<V>> mCachePool;
  protected boolean mAllowCache;

  public EvveVelPagerAdapterEx(Context context) {
    this(context, null);
  }

  public EvveVelPagerAdapterEx(Context context, List<M> list) {
    mCachePool = new SparseArray<List<V>>();
    mContext = context;
    mList = list;
    // onInit runs inside this constructor, so a subclass override runs before that subclass's own
    // field initializers.
    onInit();
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    if (object instanceof View) {
      int viewType = getItemViewType(position);
      List<V> cacheList = getCachePool(viewType);

      V view = (V) object;
      container.removeView(view);
      // The contains check stops a view from being pooled twice, and onRemoveView fires only when
      // the view really enters the pool. Nothing is pooled while caching is off.
      if (mAllowCache && !cacheList.contains(object)) {
        cacheList.add(view);
        // 移除view时，做一些东西
        onRemoveView(position, view);
      }
    }
  }

  /**
   * Never returns null: a missing type gets an empty LinkedList, which is stored so that later
   * calls share it.
   */
  public List<V> getCachePool(int viewType) {
    List<V> result = mCachePool.get(viewType);
    if (result == null) {
      result = new LinkedList<V>();
      mCachePool.put(viewType, result);
    }
    return result;
  }

  protected Context getContext() {
    return mContext;
  }

  @Override
  public int getCount() {
    return mList != null ? mList.size() : 0;
  }

  public M getItem(int position) {
    // A null list or an out-of-range position gives null instead of an exception.
    if (mList != null && position >= 0 && position < mList.size()) {
      return mList.get(position);
    }
    return null;
  }

  public int getItemViewType(int position) {
    return 0;
  }

  public List<M> getList() {
    return mList;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    V returnView = null;
    int viewType = getItemViewType(position);
    List<V> cacheList = getCachePool(viewType);

    // 能否从缓存里取view
    if (mAllowCache && !cacheList.isEmpty()) {
      // Taking from the head reuses pooled views in the order they were destroyed.
      returnView = cacheList.remove(0);
    }
    if (returnView == null) {
      returnView = onCreateView(position);
    }

    if (returnView != null) {
      // 如果这个view已经在别处有父容器，需要先把他从父容器里移除
      if (returnView.getParent() instanceof ViewGroup) {
        ((ViewGroup) returnView.getParent()).removeView(returnView);
      }
      // The view is bound before it is added, so the container gets it with the new item's data
      // already set.
      onBindView(position, returnView);
      container.addView(returnView);
    }
    return returnView;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    // instantiateItem returns the page view itself as the key object, so identity is the match.
    return view == object;
  }

  protected abstract V onCreateView(int position);

  protected abstract void onBindView(int position, V view);

  /**
   * 子类可以根据需要，重写此方法，用来初始化一些东西
   */
  protected void onInit() {
  }

  /**
   * 当view被缓存时，会调用此方法
   */
  protected void onRemoveView(int position, V view) {
  }

  public void setAllowCache(boolean allow) {
    mAllowCache = allow;
  }

  /**
   * Only the reference is replaced; getCount reads the new list the next time it is called.
   */
  public void setList(List<M> list) {
    mList = list;
  }
}
