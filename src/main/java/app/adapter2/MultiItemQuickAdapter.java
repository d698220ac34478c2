/*
 * Maps each item's type to a registered layout and creates and binds view holders of the
 * subclass's holder type K. n reads the type from the item at a position, and r looks up the
 * layout registered for that type and inflates it. Subclasses must call registerItemType for every
 * type they show before any holder is created, because the type table is only created by the first
 * registration. onCreateViewHolder and the raw onBindViewHolder only forward, to s_4 and to the
 * typed onBindViewHolder.
 */
package app.adapter2;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.base.third.adpater.BaseQuickAdapter;
import com.veltatix.base.third.adpater.BaseViewHolder;

import app.itemtype.ItemTypeProvider;

import java.util.List;

/**
 * 支持多种类型的RecycyclerView.adapter
 */
public abstract class MultiItemQuickAdapter<T extends ItemTypeProvider, K extends BaseViewHolder> extends BaseQuickAdapter {
    /**
     * layouts indexed with their types
     */
    private SparseIntArray layoutResIds;

    public MultiItemQuickAdapter(List<T> data) {
        // Layout id 0 goes to the parent because every layout comes from the per-type table filled
        // by registerItemType.
        super(0, data);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected K r(ViewGroup parent, int viewType) {
        // A type that was never registered yields -404 as the layout id. If registerItemType was
        // never called, the table is still null here.
        int layoutId = layoutResIds.get(viewType, -404);
        View layout = f.inflate(layoutId, parent, false);
        // The value returned by l is cast unchecked to K, so the subclass's K must match what l
        // produces.
        K holder = (K) l(layout);
        return holder;
    }


    //调用子类的绑定
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast lets subclasses bind against K. It holds only if every holder came from r.
        onBindViewHolder((K) holder, position);
    }

    @NonNull
    @Override
    public  RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return s_4(parent,viewType);
    }

    @Override
    protected int n(int position) {
        // The item is cast to ItemTypeProvider, so every element of the data list must implement
        // it.
        ItemTypeProvider item = (ItemTypeProvider) g.get(position);
        if (item != null) {
            return item.getItemType();
        }
        // A null item gets type -255, which r would then look up like any other type.
        return -255;
    }

    //注册，所以就是不用指定你的返回的bean是什么，只要你的bean继承过来就ok了
    protected void registerItemType(int type, @LayoutRes int layoutResId) {
        // The table is created lazily on the first registration. Registering the same type again
        // replaces its earlier layout.
        if (layoutResIds == null) {
            layoutResIds = new SparseIntArray();
        }
        layoutResIds.put(type, layoutResId);
    }
}
