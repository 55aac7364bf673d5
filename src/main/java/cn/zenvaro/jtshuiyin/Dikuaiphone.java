/*
 * Opens the camera as soon as the screen is created, and again on each button press. When a
 * capture returns OK, it forwards the pzid and pzname extras it was started with to PhotoText and
 * finishes. opencamer is shared with Dikuaiphonec, so both screens receive the camera result in
 * their own onActivityResult.
 */
package cn.zenvaro.jtshuiyin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 地块拍照: the camera writes today's temp.jpg, then PhotoText stamps it as a plot photo
 * (signimg "2") with the pzid and pzname Dikuai_phone passed.
 */
public class Dikuaiphone extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dikuaiphone);
		findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				opencamer(Dikuaiphone.this);
			}
		});
		opencamer(this);
	}

	// 相机拍到今天的 temp.jpg; Dikuaiphonec 也用它
	static void opencamer(Activity activity) {
		// The path is 水印照片/<yyyyMM>/<yyyyMMdd>/temp.jpg, one folder per month holding one per day,
		// so every capture on the same day overwrites the same file.
		File outputFile = new File(Environment.getExternalStorageDirectory().getPath() + "/水印照片/"
				+ new SimpleDateFormat("yyyyMM").format(new Date()) + "/"
				+ new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/temp.jpg");
		// The month and day folders must exist before the camera can write into them.
		outputFile.getParentFile().mkdirs();
		Uri contentUri = FileProvider.getUriForFile(activity, "cn.zenvaro.jtshuiyin.myprovider", outputFile);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
		activity.startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture leaves this screen open and does not go on to PhotoText.
		if (resultCode == RESULT_OK) {
			Bundle bundle = new Bundle();
			bundle.putString("pzid", getIntent().getStringExtra("pzid"));
			bundle.putString("pzname", getIntent().getStringExtra("pzname"));
			bundle.putString("signimg", "2");
			startActivity(new Intent(this, PhotoText.class).putExtras(bundle));
			finish();
		}
	}
}
