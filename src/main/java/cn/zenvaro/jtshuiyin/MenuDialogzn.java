/*
 * Menu screen whose buttons open the activity named in their tag, within this app's package; for
 * example, tag "DBSearch" starts the package's DBSearch class.
 */
package cn.zenvaro.jtshuiyin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class MenuDialogzn extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_dialog_zn);
	}

	// 打开按钮 tag 所写的页面
	public void btn_open(View v) {
		startActivity(new Intent().setClassName(this, getPackageName() + "." + v.getTag()));
	}

	// 关闭
	public void btn_close(View v) {
		finish();
	}
}
