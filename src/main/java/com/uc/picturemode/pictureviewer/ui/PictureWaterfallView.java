/*
 * Shows a PictureList as a two-column waterfall of picture tiles. The constructor nests a
 * MultiColumnListView inside a black background layout. setPictureInfoList attaches a DataObserver
 * that refreshes the whole adapter on any insert, removal or update, and then installs the
 * adapter. The adapter creates or reuses tiles, sizes each with createItemLayoutParams and binds
 * its PictureInfo. Once a tile learns its picture's size, GridItemListener resizes it and
 * relayouts the list. Clicking a tile selects that picture in the viewer window's list and hides
 * the waterfall.
 */
package com.uc.picturemode.pictureviewer.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import app.picturemode.viewer.PictureList;
import com.uc.picturemode.pictureviewer.interfaces.PictureInfo;
import com.uc.picturemode.pictureviewer.interfaces.PictureTabView;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewerSkinProvider;
import com.uc.picturemode.pictureviewer.ui.pla.MultiColumnListView;
import com.uc.picturemode.pictureviewer.ui.pla.PLA_AbsListView;

/**
 * 图片瀑布流控件
 * 
 */
public class PictureWaterfallView extends FrameLayout {

	/** 点击列表Item的回调 */
	public interface OnGridClickListener {
	}

	/** 多列列表容器 */
	private MultiColumnListView listView;

	/** 列表的 Item 的适配器 */
	private BaseAdapter adapter;

	/** 图片的集合 */
	private PictureList pictureList;

	/** 当前环境上下文 */
	private Context context;

	/** 列表背景容器 */
	private BackgroundFrameLayout backgroundLayout;

	/** 列表 Item 的点击回调 */
	private OnGridClickListener gridClickListener;

	/** 列表 Item 的数据观察者 */
	private DataObserver dataObserver;
	
	/** 列表顶部留空 */
	private View topSpacer;
	
	private PictureViewerSkinProvider skinProvider;

	/**
	 * 根据图片获取 item 的布局参数
	 * 
	 * @param pi 图片信息对象
	 */
	static PLA_AbsListView.LayoutParams createItemLayoutParams(PictureWaterfallView waterfallView, PictureInfo pi) {
		int spaceDP = 4;
		int columnCount = 2;
		// Column width is the view width minus the gaps, halved. For example, a width of 1000
		// gives (1000 - 8) / 2 = 496.
		int w = (waterfallView.getWidth() - spaceDP * columnCount) / columnCount;
		// With no picture, the height is left to wrap content.
		if (pi == null)
			return new PLA_AbsListView.LayoutParams(w, PLA_AbsListView.LayoutParams.WRAP_CONTENT);
		int defaultItemHeight = ScreenUtil.dpToPx(waterfallView.context, 150.0F);
		int height;
		int imageWidth = pi.getImageWidth();
		int imageHeight = pi.getImageHeight();
		if (imageWidth > 0 && imageHeight > 0) {
			// Height keeps the picture's aspect ratio. For example, an 800x600 picture gives f =
			// 0.75 and a height of 496 * 0.75 = 372.
			float f = imageHeight / (float) imageWidth;
			height = (int) (w * f);
		} else {
			// If either dimension is still unknown, a fixed 150dp height is used until
			// GridItemListener recomputes it.
			height = defaultItemHeight;
		}
		return new PLA_AbsListView.LayoutParams(w, height);
	}

	/** 回收所有图片 */
	public void recycleItems() {
		if (null == listView)
			return;
		// Only tiles currently attached to the list are recycled.
		for (int i = 0; i < listView.getChildCount(); i++) {
			View child = listView.getChildAt(i);
			if (child != null && child instanceof PictureTabView) {
				((PictureTabView) child).recycle();
			}
		}
	}

	/** 设置点击回调接口 */
	public void setOnGridViewClickListener(OnGridClickListener listener) {
		gridClickListener = listener;
	}
	
	/**
	 * 设置数据源
	 */
	public void setPictureInfoList(PictureList pils){
		// listView is dereferenced here, so this needs a view built with a non-null context;
		// otherwise the constructor never creates it.
		if(this.pictureList != null){
		     // The single adapter reads pictureList directly. It is detached before the swap and
		     // reattached below, so the list rereads the counts of the new source.
		     listView.setAdapter(null); // change data source, unset adapter
			 this.pictureList.removeListener(dataObserver);
			 this.dataObserver = null;
		}
	
		this.pictureList = pils;
		
		if(this.pictureList != null){
			this.dataObserver = new DataObserver();
			this.pictureList.addListener(dataObserver);
			listView.setAdapter(adapter);
		}	
	}
	
	/**
	 * 设置照片墙顶部留空
	 * @param iHeight 高度
	 */
	public void setTopMargin(int iHeight){
		// The spacer is only added while no adapter is set, so this must be called before
		// setPictureInfoList with a non-null list; later calls are ignored.
		if (null != listView.getAdapter()){
			return;
		}
		
		// The header is created once; later calls only change its height.
		if (null == topSpacer){
			topSpacer = new View(context);
			topSpacer.setBackgroundColor(Color.BLACK);
			listView.addHeaderView(topSpacer);
		}
		
		PLA_AbsListView.LayoutParams params = new PLA_AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, iHeight);
		topSpacer.setLayoutParams(params);
	}

	
	public PictureWaterfallView(Context context,PictureViewerSkinProvider skinProvider) {
		super(context);
		this.context = context;
		this.skinProvider = skinProvider;

		// 设置根布局的背景颜色
		setBackgroundColor(Color.BLACK);

		// 创建数据适配器
		adapter = new WaterfallAdapter(context);

		// 创建背景布局
		backgroundLayout = new BackgroundFrameLayout(context); // 背景布局
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		this.addView(backgroundLayout, lp);

		// 创建瀑布布局
		if (listView == null) {
			// With a null context, construction stops here and listView stays null.
			if (context == null)
				return;
			listView = new MultiColumnListView(context);
			lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
					Gravity.CENTER);
			backgroundLayout.addView(listView, lp);
			// A fully transparent selector removes the pressed highlight.
			listView.setSelector(new ColorDrawable(0)); // 取消默认的点击灰色效果
		}

	}

	/** 瀑布流的 Item 发生改变后的回调 */
	class GridItemListener implements PictureWaterfallItemView.ItemListener {

		/**
		 * Called by a tile after its first decode. The stored picture size gives the real height,
		 * and requestLayout lets the columns reposition.
		 */
		public void onLoaded(PictureWaterfallItemView item, PictureInfo pi) {
			if (item != null && pi != null) {
				item.setLayoutParams(createItemLayoutParams(PictureWaterfallView.this, pi));
				listView.requestLayout();
			}
		}

	}

	/** Item 点击监听器 */
	private class ItemClickListener implements View.OnClickListener {

		private PictureWaterfallItemView itemView;

		public ItemClickListener(PictureWaterfallItemView itemView) {
			this.itemView = itemView;
		}

		@Override
		public void onClick(View v) {
			if (itemView == null) {
				return;
			}
			PictureInfo pi = itemView.getPictureInfo();
			// The tapped picture's position in the waterfall's list is used as the index to
			// select.
			int newIndex = pictureList.indexOfItem(pi);

			// The cast requires setOnGridViewClickListener to have been given a
			// PictureViewerWindow.WaterfallClickListener before any click.
			PictureViewerWindow.WaterfallClickListener listener = (PictureViewerWindow.WaterfallClickListener) gridClickListener;
			PictureViewerWindow windowContainer = listener.window; // 获取 PictureViewerWindow 实例

			// 选中指定图片，关闭照片墙
			if(PictureViewerWindow.getPictureInfoListOf(windowContainer) != null){
				PictureViewerWindow.getPictureInfoListOf(windowContainer).selectIndex(newIndex);
			}

			// The waterfall is hidden even when the window has no picture list to select in.
			PictureViewerWindow.hideWaterfallOf(windowContainer, true);
		}
	}

	/** 列表 Item 的适配器 */
	private class WaterfallAdapter extends BaseAdapter {

		private Context context;

		public WaterfallAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return pictureList != null ? pictureList.getItemCount() : 0;
		}

		@Override
		public Object getItem(int position) {
			return pictureList == null ? null : pictureList.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Without a list or an item, the recycled view is returned as is, which may be null.
			if (pictureList == null)
				return view;

			PictureInfo pi = pictureList.getItem(position);
			if (pi == null)
				return view;

			PictureWaterfallItemView itemView;
			PLA_AbsListView.LayoutParams params = createItemLayoutParams(PictureWaterfallView.this, pi);
			// Only PictureWaterfallItemView instances are reused. New tiles get a resize listener,
			// skin provider, click handler, and 4dp right and bottom padding that forms the gaps
			// between tiles.
			if (view == null || !(view instanceof PictureWaterfallItemView)) {
				itemView = new PictureWaterfallItemView(context, params);
				itemView.setListener(new GridItemListener());
				itemView.setPictureViewerSkinProvider(skinProvider);
				view = itemView; // 使用新建的 view
				view.setOnClickListener(new ItemClickListener(itemView));
				view.setPadding(ScreenUtil.dpToPx(context, 0.0F), ScreenUtil.dpToPx(context, 0.0F), ScreenUtil.dpToPx(context, 4.0F),
						ScreenUtil.dpToPx(context, 4.0F));
			} else {
				itemView = (PictureWaterfallItemView) view; // 复用列表中的 view
			}
			if (itemView != null) {
				// Layout params are reapplied on reuse because the recycled tile may carry another
				// picture's height.
				itemView.setLayoutParams(params);
				// Binding a different picture cancels the reused tile's previous load inside
				// setPictureInfo.
				itemView.setPictureInfo(pi);
			}

			return view;
		}

	}

	/** 列表容器背景设置 */
	private class BackgroundFrameLayout extends FrameLayout {

		public BackgroundFrameLayout(Context context) {
			super(context);
			setBackgroundColor(Color.BLACK);
		}
	}

	/** 列表 Item 的数据观察者，可以监听 Item 发生变化的情况 */
	private class DataObserver implements PictureList.PictureListObserver {

		/**
		 * Selection changes do not affect the grid.
		 */
		@Override
		public void onSelectionChanged(int newIndex) {
		}

		@Override
		public void onItemInserted(int index, PictureInfo pi) {
			// Each insert, removal or update triggers a full adapter refresh, whatever the index.
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onItemRemoved(int index, PictureInfo pi) {
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onItemUpdated(int index, PictureInfo pi) {
			adapter.notifyDataSetChanged();
		}
	}

}
