/*
 * Holds one menu entry's name, icon resource id and menu position, all set by the constructor, and
 * declares the callback interface for clicks on grid items.
 */
package cn.zenvaro.jtshuiyin;

import android.view.View;

/**
 * 菜单条目: name, icon and its index in the menu.
 */
public class InfoBean {
	private String name;
	private int iconRes;
	private int index;
	private OnGvItemClickListener onClickListener;

	public interface OnGvItemClickListener {
		void ongvItemClickListener(View v);
	}

	public InfoBean(String name, int iconRes, int index) {
		this.name = name;
		this.iconRes = iconRes;
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public int getIconRes() {
		return iconRes;
	}

	public int getIndex() {
		return index;
	}

	public OnGvItemClickListener getOnClickListener() {
		return onClickListener;
	}
}
