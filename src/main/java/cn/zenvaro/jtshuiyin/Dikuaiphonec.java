/*
 * Asks for a file name and a remark and won't open the camera while the name is empty. After a
 * successful capture it hands both to PhotoText with signimg "1" and finishes.
 */
package cn.zenvaro.jtshuiyin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 继续拍照 (after PhotoText saved a photo): a name and a remark, the camera to today's temp.jpg,
 * then PhotoText with pzid = name and pzname = remark + "$" + name.
 */
public class Dikuaiphonec extends Activity {

	/**
	 * This field is protected so that Dikuaiphoned can set its own layout in an instance
	 * initializer, which runs before onCreate reads it.
	 */
	protected int layout = R.layout.dikuaiphonec;
	private EditText editText1, editText2;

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
				Dikuaiphone.opencamer(Dikuaiphonec.this);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Bundle bundle = new Bundle();
			bundle.putString("pzid", editText1.getText().toString());
			// For example, the name "A1" with the remark "north" gives the pzname "north$A1".
			bundle.putString("pzname", editText2.getText().toString() + "$" + editText1.getText().toString());
			bundle.putString("signimg", "1");
			startActivity(new Intent(this, PhotoText.class).putExtras(bundle));
			finish();
		}
	}
}
