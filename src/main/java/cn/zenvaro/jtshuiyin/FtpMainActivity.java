package cn.zenvaro.jtshuiyin;

import android.app.Activity;
import android.os.Bundle;

public class FtpMainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ftp_main_photo_dikuai);
	}
}
