/*
 * Backs a list of DemoBean rows, each drawn as a checkbox beside its title, and records in
 * checkMap which positions are checked. The map is keyed by position, not by item. The constructor
 * marks every existing row unchecked, and add appends a row with an unchecked entry. Each checkbox
 * change writes back into the map, so getCheckMap reflects what the user ticked.
 */
package cn.zenvaro.jtshuiyin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * 带复选框的列表适配器: a CheckBox and the title per row; checkMap keeps the checked rows.
 */
public class DemoAdapter extends BaseAdapter {
	private final Context context;
	private final List<DemoBean> datas;
	private final Map<Integer, Boolean> checkMap = new HashMap<Integer, Boolean>();

	public DemoAdapter(Context context, List<DemoBean> datas) {
		this.context = context;
		this.datas = datas;
		configCheckMap(false);
	}

	// 全选或全不选
	public void configCheckMap(boolean bool) {
		// This covers only positions 0 to size-1 that exist now; rows added later get their entry
		// from add.
		for (int i = 0; i < datas.size(); i++) {
			checkMap.put(i, bool);
		}
	}

	public Map<Integer, Boolean> getCheckMap() {
		return checkMap;
	}

	public void add(DemoBean bean) {
		datas.add(bean);
		checkMap.put(datas.size() - 1, false);
	}

	public void remove(int index) {
		datas.remove(index);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_layout, parent, false);
			holder = new ViewHolder();
			holder.cbCheck = (CheckBox) convertView.findViewById(R.id.cbCheckBox);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DemoBean bean = datas.get(position);
		holder.tvTitle.setText(bean.getTitle());
		// The listener is detached before setChecked so that restoring a recycled view's state
		// does not write into another position's entry.
		holder.cbCheck.setOnCheckedChangeListener(null);
		Boolean checked = checkMap.get(position);
		// A position with no entry counts as unchecked.
		holder.cbCheck.setChecked(checked != null && checked);
		holder.cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checkMap.put(position, isChecked);
			}
		});
		return convertView;
	}

	public static class ViewHolder {
		public CheckBox cbCheck;
		public TextView tvTitle;
	}
}
