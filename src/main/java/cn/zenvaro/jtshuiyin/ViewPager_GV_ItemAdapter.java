/*
 * Shows one page's slice of a shared InfoBean list in a grid, mapping each grid position to a list
 * index through a fixed start offset. Each cell shows the entry's icon and name.
 */
package cn.zenvaro.jtshuiyin;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 一页菜单的 GridView 适配器: the entries of page pageIndex, icon above name.
 * getItemId gives the entry's index, which the menu's click handler switches on.
 */
public class ViewPager_GV_ItemAdapter extends BaseAdapter {
	private final Context context;
	private final List<InfoBean> list;
	private final int start;
	private final int count;

	public ViewPager_GV_ItemAdapter(Context context, List<InfoBean> list, int pageIndex, int pageItemCount) {
		this.context = context;
		this.list = list;
		this.start = pageIndex * pageItemCount;
		// With 10 entries and 8 per page, page 0 shows 8 and page 1 shows 2 (start 8). Page 2
		// shows 0, because 10 - 16 is negative and max clamps it.
		this.count = Math.max(0, Math.min(pageItemCount, list.size() - start));
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public InfoBean getItem(int position) {
		// position counts from the start of the page, so start is added: position 1 on page 1
		// above is list index 9.
		return list.get(start + position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getIndex();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// attachToRoot is false, so the grid adds the view itself and the layout params come
			// from parent; recycled views skip inflation and are only rebound.
			convertView = LayoutInflater.from(context).inflate(R.layout.channel_gridview_item, parent, false);
		}
		InfoBean info = getItem(position);
		((ImageView) convertView.findViewById(R.id.iv_gv_item_icon)).setImageResource(info.getIconRes());
		((TextView) convertView.findViewById(R.id.tv_gv_item_Name)).setText(info.getName());
		return convertView;
	}
}
