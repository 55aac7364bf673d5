package cn.zenvaro.jtshuiyin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 继续拍照 (after PhotoText saved a photo): a name and a remark, the camera to today's temp.jpg,
 * then PhotoText with pzid = name and pzname = remark + "$" + name.
 */
public class Dikuaiphonec extends Activity {

	protected int layout = R.layout.dikuaiphonec;
	private EditText editText1, editText2;
	private String fileName = Environment.getExternalStorageDirectory().getPath() + "/水印照片/"
			+ new SimpleDateFormat("yyyyMM").format(new Date()) + "/"
			+ new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/temp.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (editText1.length() == 0) {
					Toast.makeText(Dikuaiphonec.this, "请输入文件名!", Toast.LENGTH_SHORT).show();
					return;
				}
				File outputFile = new File(fileName);
				outputFile.getParentFile().mkdirs();
				Uri contentUri = FileProvider.getUriForFile(Dikuaiphonec.this, "cn.zenvaro.jtshuiyin.myprovider", outputFile);
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				intent.putExtra("output", contentUri);
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Bundle bundle = new Bundle();
			bundle.putString("pzid", editText1.getText().toString());
			bundle.putString("pzname", editText2.getText().toString() + "$" + editText1.getText().toString());
			bundle.putString("signimg", "1");
			startActivity(new Intent(this, PhotoText.class).putExtras(bundle));
			finish();
		}
	}
}
