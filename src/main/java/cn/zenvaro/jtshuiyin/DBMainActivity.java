package cn.zenvaro.jtshuiyin;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板相机: a template (from user_temp_mb, the flag-0 one first) whose items make the caption;
 * camera as UploadFilesys; PhotoTextb with signimg "5" (caption, address, coordinates,
 * photographer) or, with checkBox1 ticked, "52" (caption only).
 */
public class DBMainActivity extends UploadFilesys {
	private Spinner spinner8;
	private CheckBox checkBox1;
	private UserEx userEx = null;

	{
		layout = R.layout.dbactivity_main;
		signimg = "5";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		spinner8 = (Spinner) findViewById(R.id.spinner8);
		checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
		userEx = new UserEx(this);
		List<String> list = new ArrayList<String>();
		try {
			Cursor cursor = userEx.Query_temp_mb(new String[] { "name" }, null, null, null, null, "remark");
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			userEx.closeDBConnect();
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		spinner8.setAdapter(adapter);
	}

	// the caption: one "\r\n" + name + " ：" + remark per item, as DBMainActivityMb.getOldVersionUsersx builds it
	@Override
	protected void phototext() {
		if (spinner8.getSelectedItem() == null) {
			Toast.makeText(getApplicationContext(), "请先在模板管理中添加模板！", Toast.LENGTH_SHORT).show();
			return;
		}
		String g_search = spinner8.getSelectedItem().toString();
		String list = "";
		try {
			Cursor cursor = userEx.Query_temp(new String[] { "id", "name", "remark" }, "zidingyi=?", new String[] { g_search }, null, null, null);
			while (cursor.moveToNext()) {
				list += "\r\n" + cursor.getString(1) + " ：" + cursor.getString(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			userEx.closeDBConnect();
		}
		startPhotoText(g_search, list, checkBox1.isChecked() ? "52" : "5");
	}
}
