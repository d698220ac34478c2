/*
 * Adapter that turns a list of CameraHomeNaviConfig items into AssetNaviFakeItemView cells styled
 * in one of two sizes. Each cell shows the item's image and name, carries its url as the view tag
 * and gets a FakeItemClickListener.
 */
package com.alrivik.feature.study.nu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alrivik.feature.selsara.cms.CameraHomeNaviConfig;

import app.meltabex.FakeItemClickListener;

import app.sysinfo.DimenUtil;
import app.sysinfo.ScreenUtil;

import java.util.List;

public class AssetFakeListAdapter extends BaseAdapter {

    public enum Type {
        BIG, SMALL
    }

    private final Context context;
    private final List<CameraHomeNaviConfig.Item> items;
    private final Type type;

    public AssetFakeListAdapter(Context context, List<CameraHomeNaviConfig.Item> items, Type type) {
        this.context = context;
        this.items = items;
        this.type = type;
    }

    @Override
    public int getCount() {
        // The list is held by reference and must not be null; its size sets the number of grid
        // cells.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AssetNaviFakeItemView view;
        // Recycled views are cast back to AssetNaviFakeItemView, which holds because this adapter
        // creates only that view type.
        if (convertView == null) {
            view = new AssetNaviFakeItemView(context);
        } else {
            view = (AssetNaviFakeItemView) convertView;
        }
        // The style is reapplied on every bind, recycled views included, so each cell matches this
        // adapter's type. BIG cells span the full screen width, and SMALL cells get the screen
        // width minus 24dp.
        if (type == Type.BIG) {
            view.applyStyle(DimenUtil.dpToPx(48), 13, DimenUtil.dpToPx(52), DimenUtil.dpToPx(72), ScreenUtil.getScreenWidth(), DimenUtil.dpToPx(3), 4, 0xFF222222);
        } else {
            view.applyStyle(DimenUtil.dpToPx(28), 11, DimenUtil.dpToPx(55), DimenUtil.dpToPx(46), ScreenUtil.getScreenWidth() - DimenUtil.dpToPx(24), 0, 5, 0xFF444444);
        }
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        CameraHomeNaviConfig.Item item = items.get(position);
        view.setImage(item.image);
        view.setText(item.name);
        // A new listener bound to this view is attached on each bind, replacing any listener left
        // on a recycled view.
        view.setOnClickListener(new FakeItemClickListener(view));
        view.setTag(item.url);
        return view;
    }
}
