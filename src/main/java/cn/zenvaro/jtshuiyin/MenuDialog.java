/*
 * Shows the menu_dialog layout, and its close button calls menu_close, which finishes the screen.
 */
package cn.zenvaro.jtshuiyin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class MenuDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_dialog);
	}

	// 关闭
	public void menu_close(View v) {
		finish();
	}
}
