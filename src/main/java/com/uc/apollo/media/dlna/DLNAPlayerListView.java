/*
 * Lists DLNA devices by querying DLNAMediaController on every adapter call, with no local copy.
 * With no devices the list shows one placeholder row holding a large spinner and a resource
 * string. While attached it listens for devices being added or removed and tells the adapter to
 * redraw; other callbacks are ignored.
 */
package com.uc.apollo.media.dlna;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.uc.apollo.media.widget.ImageViewEx;
import com.uc.apollo.res.Resource;

public class DLNAPlayerListView extends ListView {

	private class CustomAdapter extends BaseAdapter {

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public DLNADevInfo getItem(final int position) {
			final DLNADevInfo[] dlnaDevInfos = DLNAMediaController.getDLNADevInfos();
			// null stands for the placeholder row that getCount adds when the list is empty.
			return dlnaDevInfos.length == 0 ? null : dlnaDevInfos[position];
		}

		@Override
		public int getCount() {
			final int devInfoCount = DLNAMediaController.getDLNADevInfoCount();
			// Reports one row when there are no devices, so the spinner row shows instead of an
			// empty list.
			return devInfoCount == 0 ? 1 : devInfoCount;
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			final DLNADevInfo devInfo = getItem(position);
			final LinearLayout layout = new LinearLayout(mContext);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			layout.setLayoutParams(lp);
			layout.setGravity(Gravity.CENTER);
			if (null == devInfo) {
				final ProgressBar bar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleLarge);
				bar.setLayoutParams(new LayoutParams(
						ICON_SIZE + FONT_SIZE * 3 / 2, ICON_SIZE));
				layout.addView(bar);
			} else {
				final ImageViewEx image = new ImageViewEx(mContext);
				// The star is the default image; only the first advertised icon URL is handed to
				// setUri, keyed by the device ID.
				image.setImageResource(android.R.drawable.star_on);
				DLNADevInfo.DevIcon[] icons = devInfo.icons;
				if (null != icons && icons.length != 0) {
					image.setUri(devInfo.ID, icons[0].url);
				}
				image.setLayoutParams(new LayoutParams(
						ICON_SIZE + FONT_SIZE, ICON_SIZE));
				layout.addView(image);
			}

			final TextView name = new TextView(mContext);
			name.setTextColor(0xFF202020);
			name.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
			name.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE);
			name.setText(devInfo == null ? Resource.getString("s") : devInfo.name);
			name.setSingleLine();
			name.setEllipsize(TextUtils.TruncateAt.END);
			name.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ROW_HEIGHT));

			layout.addView(name);
			return layout;
		}
	}

	public DLNAPlayerListView(final Context context) {
		super(context);
		mContext = context;
		// Scaled once per process; FONT_HSIZE is recomputed here because its initializer used the
		// dip font size.
		if (!sSizeInited) {
			sSizeInited = true;
			final DisplayMetrics dm = context.getResources().getDisplayMetrics();
			ICON_SIZE = dip2px(ICON_SIZE, dm.density);
			FONT_SIZE = dip2px(FONT_SIZE, dm.density);
			ROW_HEIGHT = dip2px(ROW_HEIGHT, dm.density);
			BORDER_SIZE = dip2px(BORDER_SIZE, dm.density);
			FONT_HSIZE = FONT_SIZE / 2;
		}
		mAdapter = new CustomAdapter();
		setAdapter(mAdapter);
	}

	private static int dip2px(final int dip, final float density) { return (int) (dip * density + 0.5f); }

	private Context mContext;
	private BaseAdapter mAdapter;
	/**
	 * Only add and remove change the list, so those are the only callbacks that refresh it.
	 */
	private DLNAMediaControllerListener mDMCListener = new DLNAMediaControllerListener() {
		@Override
		public void onDevAdded(final DLNADevInfo devInfo) {
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void onDevRemoved(final DLNADevInfo devInfo) {
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void onDevExecuteActionSuccess(final String devID, final String actionName) {

		}

		@Override
		public void onDevExecuteActionFailure(final String devID, final String actionName, final int arg) {

		}

		@Override
		public void onDevStatusUpdate(final DLNADevInfo devInfo, final StatusType type) {

		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered only while attached, so a detached list gets no refresh calls.
		DLNAMediaController.addListener(mDMCListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		DLNAMediaController.removeListener(mDMCListener);
	}

	private static boolean sSizeInited = false;
	private static int ICON_SIZE = 24, FONT_SIZE = 8, FONT_HSIZE = FONT_SIZE / 2, ROW_HEIGHT = 50, BORDER_SIZE = 3;
}
