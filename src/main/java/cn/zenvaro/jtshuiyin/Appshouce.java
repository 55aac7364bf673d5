/*
 * Shows the appshouce layout, and its back button calls btn_back, which finishes the screen.
 */
package cn.zenvaro.jtshuiyin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class Appshouce extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appshouce);
	}

	// 返回按钮
	public void btn_back(View v) {
		finish();
	}
}
