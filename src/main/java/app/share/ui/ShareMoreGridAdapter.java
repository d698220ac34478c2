/*
 * Grid adapter showing one page of a tool list. Each instance gets a page index and a page size
 * and maps its local positions onto that page's slice of the full list. Cells are reused through
 * ViewHolder tags and show each item's name and icon.
 */
package app.share.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.util.DimenUtil;

import java.util.List;

import minigame.model.ToolItem;

public class ShareMoreGridAdapter extends BaseAdapter {

	private List<ToolItem> items;
	private Context context;
	private int pageIndex;
	private int pageSize;

	public ShareMoreGridAdapter(Context c, List<ToolItem> resItems,
								int pageIndex, int pageSize)
	{
		context = c;
		items = resItems;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}

	@Override
	public int getCount() {
		// Full pages report pageSize, and the last page reports the remainder. Example: with 10
		// items and size 8, page 0 gives 8 and page 1 gives 10 - 8 = 2.
		if (items.size() <= (pageIndex + 1) * pageSize)
			return items.size() - pageIndex * pageSize;
		else
			return pageSize;
	}

	@Override
	public Object getItem(int position) {
		// A local position is offset by pageIndex * pageSize into the full list, and getItemId
		// returns that same global index.
		return items.get(position + pageIndex * pageSize);
	}

	@Override
	public long getItemId(int position) {
		return position + pageIndex * pageSize;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New cells inflate the layout and cache their child views in a holder, while recycled
		// cells take the holder from their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.dialog_share_more_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.app_name);
			holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Concatenating with an empty string makes a String of the name, so a null name shows as
		// the text null.
		holder.title.setText(items.get(position + pageIndex * pageSize).getName() + "");
		// The colour is reapplied on every bind, for new and recycled cells alike.
		holder.title.setTextColor(DimenUtil.getColor("default_maintext_gray"));
		holder.icon.setImageDrawable(items.get(position + pageIndex * pageSize)
				.getIcon());
		return convertView;
	}
}
