package cn.zenvaro.jtshuiyin;

/**
 * 列表条目: a title and whether the row may be removed.
 */
public class DemoBean {
	private String title;
	private boolean canRemove;

	public DemoBean(String title, boolean canRemove) {
		this.title = title;
		this.canRemove = canRemove;
	}

	public String getTitle() {
		return title;
	}

	public boolean isCanRemove() {
		return canRemove;
	}
}
