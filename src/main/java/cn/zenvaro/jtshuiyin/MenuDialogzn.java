package cn.zenvaro.jtshuiyin;

import android.app.Activity;
import android.os.Bundle;

public class MenuDialogzn extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_dialog_zn);
	}
}
