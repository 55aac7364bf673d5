/*
 * Searches the record table through UserEx for names or remarks that contain the typed text and
 * lists each match as one text row. A tapped row is opened in an external viewer, and btn_delete
 * removes the selected record and its file. provinceList holds the rows on screen and selected
 * indexes into it, and each search resets both. nameOf parses the file path back out of a row, so
 * the row format built in btn_search and the parsing in nameOf and btn_delete must stay in step.
 */
package cn.zenvaro.jtshuiyin;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DBSearch extends Activity {

	private EditText editText1;
	private ListView lv;
	private UserEx userEx;
	private List<String> provinceList = new ArrayList<String>();
	private int selected = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dbsearch);
		editText1 = (EditText) findViewById(R.id.editText1);
		lv = (ListView) findViewById(R.id.lv);
		userEx = new UserEx(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 选中该记录并打开它的照片
				selected = position;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(FileProvider.getUriForFile(DBSearch.this,
						"cn.zenvaro.jtshuiyin.myprovider", new File(nameOf(position))), "image/*");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(intent);
			}
		});
	}

	// 按名称或备注查询, 每条记录一行: id-name#remark&jingdu&weidu&gpsdizi
	public void btn_search(View v) {
		String g_search = editText1.getText().toString();
		List<String> list = new ArrayList<String>();
		try {
			Cursor cursor = userEx.Query(new String[] { "id", "name", "remark", "jingdu", "weidu", "gpsdizi" },
					"name LIKE ? or remark LIKE ? ", new String[] { "%" + g_search + "%", "%" + g_search + "%" },
					null, null, null);
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0) + "-" + cursor.getString(1) + "#" + cursor.getString(2) + "&"
						+ cursor.getString(3) + "&" + cursor.getString(4) + "&" + cursor.getString(5));
			}
			cursor.close();
		} finally {
			userEx.closeDBConnect();
		}
		provinceList = list;
		// Clearing the selection here keeps btn_delete from using an index into the previous list.
		selected = -1;
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, provinceList));
		Toast.makeText(this, list.size() + "条记录", Toast.LENGTH_SHORT).show();
	}

	// 删除选中的记录和它的照片
	public void btn_delete(View v) {
		if (selected < 0) {
			Toast.makeText(this, "请先选择记录！", Toast.LENGTH_SHORT).show();
			return;
		}
		String row = provinceList.get(selected);
		try {
			// The id is the text before the first '-', e.g. the row "12-/x/a.jpg#note&..." gives
			// "12".
			userEx.Delete("id = ?", new String[] { row.substring(0, row.indexOf("-")) });
		} finally {
			userEx.closeDBConnect();
		}
		new File(nameOf(selected)).delete();
		// Running the search again refreshes the list and resets the selection.
		btn_search(v);
	}

	/**
	 * Returns the text between the first '-' and the first '#'; for "12-/x/a.jpg#note&1&2&addr"
	 * that is "/x/a.jpg". A '#' inside the name would cut it short.
	 */
	private String nameOf(int position) {
		String row = provinceList.get(position);
		return row.substring(row.indexOf("-") + 1, row.indexOf("#"));
	}
}
