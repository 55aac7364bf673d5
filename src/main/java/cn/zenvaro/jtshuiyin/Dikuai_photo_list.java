package cn.zenvaro.jtshuiyin;

import android.app.Activity;
import android.os.Bundle;

public class Dikuai_photo_list extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dikuai_photo_listb);
	}
}
