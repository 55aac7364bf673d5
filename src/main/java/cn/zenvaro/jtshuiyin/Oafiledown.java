package cn.zenvaro.jtshuiyin;

import android.app.Activity;
import android.os.Bundle;

public class Oafiledown extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oafiledown);
	}
}
