/*
 * Maintains two related SQLite tables through the UserEx helper: templates in user_temp_mb (a name
 * plus a one-digit flag in remark) and template items in user_temp (the value in name, the item
 * label in remark, the owning template's name in zidingyi). Buttons create the tables and insert,
 * update and delete rows. The query buttons render rows into provinceList as encoded strings such
 * as "id-value#label$template", which the list click handler splits back into the edit fields;
 * editText3 then carries the selected row id that the update and delete listeners act on. Each
 * query path closes the UserEx connection in its finally block. Further helpers build dated photo
 * paths, launch the camera into a provider URI, shrink bitmaps, and copy a bundled image to the
 * signature path when none exists.
 */
package cn.zenvaro.jtshuiyin;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Screen for editing watermark templates and their items; onCreate wires the layout's buttons, and
 * the shared fields provinceList, spinner8 and editText3 link the query, click and edit steps.
 */
public class DBMainActivityMb extends Activity{
	private EditText editText1;
	private EditText editText2;
	private EditText editText3;
	private TextView mResult;
	private EditText mRemark;
	private EditText mDeleteId;
	private EditText mRemarkmb;
	private ListView lv;
	private Button getlvdate;
	private Button table_query;
	private Button btn_shuiyin;

	/**
	 * Photo folder for the current day, ending in a slash; set in the constructor.
	 */
	private String path;
	private String patha;
	private String sgname;
	/**
	 * temp.jpg inside path; opencamer hands this file to the camera as its output.
	 */
	private String fileName;
	private String select_filename;
	private Spinner spinner8;
	private Spinner spinner1;
	private Button btn_mb;
	private Button table_query_mb;
	/**
	 * Reused for both spinners and later replaced by spinner_mb, so it holds whichever adapter was
	 * set last.
	 */
	private ArrayAdapter<String> adapter;
	private List<String> dataList;

	/**
	 * Backs whatever the ListView or spinner8 currently shows; the list click handler indexes into
	 * it by position, so it must be replaced together with the list's adapter.
	 */
	private List<String> provinceList = new ArrayList<String>();

	private DemoAdapter adpAdapter = null;
	/**
	 * Set to the live activity in onCreate so other classes can reach it; it keeps pointing at the
	 * last created instance.
	 */
	public static DBMainActivityMb instance = null;
	private final String db_name="syphotodb";// 数据库名
	/**
	 * Incremented by both insert listeners and used only in log output.
	 */
	private int rowNo = 0; //记录插入条数

	//原始数据库
	private final String CREATE_TABLE = "create table if not exists user_temp(id INTEGER PRIMARY KEY AUTOINCREMENT, name varchar(100), remark varchar(50), zidingyi varchar(10))";
	/**
	 * remark holds the single flag digit taken from spinner1, so two characters are enough.
	 */
	private final String CREATE_TABLE_MB = "create table if not exists user_temp_mb(id INTEGER PRIMARY KEY AUTOINCREMENT, name varchar(100), remark varchar(2))";
	private UserEx userEx = null;
	private int dbVersion = 1;

	/**
	 * Filled by getOldVersionUsersx with one "name ：remark" line per item of the selected
	 * template.
	 */
	private String g_text="";

	/**
	 * Paths are computed once, when the activity object is constructed, so the day folder reflects
	 * the date at that moment even if the activity lives past midnight.
	 */
	public DBMainActivityMb()
	{
		// Layout: external storage root, the photo folder, a yyyyMM month folder, then a yyyyMMdd
		// day folder.
		path= Environment.getExternalStorageDirectory().getPath()+ "/水印照片/"+ getTimedirYM() + "/" + getTimedir() + "/";
		patha= Environment.getExternalStorageDirectory().getPath()+ "/水印照片";
		// Signature image that opencamer requires before it will launch the camera.
		sgname=Environment.getExternalStorageDirectory().getPath() + "/水印照片/sign/sign.jpg";
		fileName = path  + "temp.jpg";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Sets up spinners, listeners and tables, then creates the UserEx helper and reads the
		// app's versionCode for later table creation.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dbactivity_mainmbb);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//软键盘不弹起
		instance = this;
		// When no signature image exists yet, a bundled drawable is written in its place; if the
		// photo folder is missing, FileOutputStream throws an IOException that is only printed.
		File signf =new File(sgname);
		if(!signf.exists())
		{
			try {
				copyResjpg(R.drawable.shakehideimg_man2);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		spinner8 = (Spinner) findViewById(R.id.spinner8);
		// Single placeholder entry; the query buttons load real template names through spinner_mb
		// while it is still selected.
		String[] cates={"选择模板"};
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,cates);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		spinner8.setAdapter(adapter);

		spinner1 = (Spinner) findViewById(R.id.spinner1);
		// The digit after the two-character prefix is what gets stored as the template flag.
		String[] cates1={"标志0","标志1"};
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,cates1);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		spinner1.setAdapter(adapter);

		//单身数据库按钮

		// 创建表_单身按钮
		Button btnCreateTable = (Button) findViewById(R.id.table_create);
		// 新增_单身按钮
		Button btnInsertTable = (Button) findViewById(R.id.table_insert);
		// 修改_单身按钮
		Button btnUpdateTable = (Button) findViewById(R.id.table_update);
		// 删除_单身按钮
		Button btnDeleteTable = (Button) findViewById(R.id.table_delete);

		//修改_单据头按钮
		Button btnUpdateTable_mb = (Button) findViewById(R.id.update_table_mb);
		//删除_单据头按钮
		Button btnDeleteTable_mb = (Button) findViewById(R.id.delete_table_mb);
		//视图_单身按钮
		table_query = (Button) findViewById(R.id.table_query);
		//视图_单据头按钮
		table_query_mb = (Button) findViewById(R.id.table_query_mb);
		//下拉模板
		btn_mb= (Button) findViewById(R.id.spinner_mb);
//单据头抬头表
		// 创建表_单据头按钮
		Button btnCreateTable_mb = (Button) findViewById(R.id.creat_table_mb);
		// 新增_单据头按钮
		Button btnInsertTable_mb = (Button) findViewById(R.id.table_insert_mb);
		// Item-table and template-table buttons each get their own listener; the _mb listeners act
		// on user_temp_mb.
		btnCreateTable.setOnClickListener(new CreateTableListener());
		btnInsertTable.setOnClickListener(new InsertTableListener());
		btnUpdateTable.setOnClickListener(new UpdateTableListener());
		btnDeleteTable.setOnClickListener(new DeleteTableListener());

		btnUpdateTable_mb.setOnClickListener(new UpdateTableListener_mb());
		btnDeleteTable_mb.setOnClickListener(new DeleteTableListener_mb());
		btnCreateTable_mb.setOnClickListener(new CreateTableListener_mb());
		btnInsertTable_mb.setOnClickListener(new InsertTableListener_mb());
		// Runs the create listener at startup so both tables exist before any query; CREATE TABLE
		// IF NOT EXISTS makes repeated runs harmless. It runs before dbVersion is read below, so
		// this first call opens the helper with the default version 1.
		btnCreateTable.performClick();
		editText2 = (EditText) findViewById(R.id.editText2);
		editText3= (EditText) findViewById(R.id.editText3);
		mRemark = (EditText) findViewById(R.id.remark);
		mDeleteId = (EditText) findViewById(R.id.deleteid);
		mRemarkmb= (EditText) findViewById(R.id.remarkmb);
		lv = (ListView) findViewById(R.id.lv);
		// Lists the items of the template currently selected in spinner8.
		table_query.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						if(spinner8.getSelectedItem().toString()=="选择模板")
						{spinner_mb();}
						lv.setVisibility(View.VISIBLE);
						getOldVersionUsersb();
					}
				}
		);

		// Reloads template names into spinner8 and then lists the items for the resulting
		// selection.
		btn_mb.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						spinner_mb();
						table_query.performClick();
					}
				}
		);

		// Lists the templates themselves, encoded as "id-flag#name$" with nothing after the dollar
		// sign.
		table_query_mb.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						if(spinner8.getSelectedItem().toString()=="选择模板")
						{spinner_mb();}
						lv.setVisibility(View.VISIBLE);
						getOldVersionUsersb_mb();
					}
				}
		);

		// Splits the clicked row string back into fields; the text after '$' tells the two row
		// kinds apart.
		lv.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						String g_filexx = provinceList.get(position);//获得列表的显示内容
						// Everything before the first '-' is the row id, which the update and
						// delete listeners read from editText3.
						String g_filexxb =g_filexx.substring(0,g_filexx.indexOf("-"));
						String g_file_i =g_filexx.substring(g_filexx.indexOf("#")).replace("#", "");
						// Example: item row "7-50#width$main" gives "main", so the item branch
						// sets mDeleteId to "50" and mRemark to "width"; template row "3-0#main$"
						// gives "", so mRemarkmb becomes "main". Separator characters inside
						// stored values shift these splits because indexOf finds the first
						// occurrence.
						String g_file_bz =g_filexx.substring(g_filexx.indexOf("$")).replace("$", "");
						editText3.setText(g_filexxb);
						if(g_file_bz.length()!=0)
						{
							// Clearing the other group's fields lets the delete listeners tell
							// which kind of row was picked.
							mDeleteId.setText(getInsideString(g_filexx,"-","#"));
							mRemark.setText(getInsideString(g_filexx,"#","$"));
							mRemarkmb.setText("");
						}else
						{
							mRemarkmb.setText(getInsideString(g_filexx,"#","$"));
							mDeleteId.setText("");
							mRemark.setText("");

						}
					}
				});

		// 操作数据库
		userEx = new UserEx(this);
		// 获取当前数据库版本号
		PackageManager pm = this.getPackageManager();
		PackageInfo info;
		try {
			// Both create-table listeners pass dbVersion to DatabaseHelper; if this lookup fails
			// the default of 1 stays.
			info = pm.getPackageInfo(this.getPackageName(), 0);
			dbVersion = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 查询模板表并显示在列表中
	 */
	private void getOldVersionUsersb_mb()
	{
		// Lists every template; an empty table sets an empty adapter so stale rows from an earlier
		// query disappear. Cursor columns are read by position in the order requested: 0 id, 1
		// name, 2 remark.
		try {
			Cursor cursor = userEx.Query_temp_mb(new String[] { "id","name","remark" }, null,null, null, null, null);
			if (cursor.getCount() > 0)
			{
				List<String> list= new ArrayList<String>();

				for (int i=0;i<cursor.getCount();i++)
				{
					cursor.moveToPosition(i);
					// Remark (the flag) is placed before name here, the reverse of item rows, and
					// the trailing '$' with nothing after it marks a template row for the click
					// handler.
					String text =cursor.getString(0)+"-"+cursor.getString(2)+"#"+cursor.getString(1)+"$" ;
					list.add(text);
					// listview 设置
					provinceList = list;
					lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, provinceList));
				}
			}else
			{
				provinceList = new ArrayList<String>();
				lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, provinceList));
			}
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			userEx.closeDBConnect();
		}
	}
	/**
	 * Replaces spinner8's entries with all template names; with no templates the previous adapter,
	 * such as the placeholder, is kept.
	 */
	private void spinner_mb() //单据头模板查询按钮
	{
		try {
			Cursor cursor = userEx.Query_temp_mb(new String[] { "id","name","remark" }, null,null, null, null, null);
			if (cursor.getCount() > 0)
			{
				List<String> list= new ArrayList<String>();
				for (int i=0;i<cursor.getCount();i++)
				{
					cursor.moveToPosition(i);
					String textb =cursor.getString(1);
					list.add(textb);
					// This also overwrites provinceList with bare names; both callers follow with
					// a list query that resets it before the list can be clicked.
					provinceList = list;
					adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, provinceList);
					adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
					spinner8.setAdapter(adapter);
				}
			}
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			userEx.closeDBConnect();
		}
	}
	/**
	 * Joins every item into one text block, shown in editText3 and as a single list row.
	 */
	private void getOldVersionUsers()  //模板查询按钮
	{
		try {

			Cursor cursor = userEx.Query_temp(new String[] { "id","name","remark" }, null,null, null, null, null);
			if (cursor.getCount() > 0)
			{
				System.out.println("查询结果为：");
				String list = "";
				while (cursor.moveToNext())
				{
					String id = cursor
							.getString(cursor.getColumnIndex("id"));
					String name = cursor.getString(cursor.getColumnIndex("name"));
					String remark = cursor.getString(cursor.getColumnIndex("remark"));
					list += "\r\n" + "id" + " : " + id + ";姓名" + " : " + name+ "; 号码" + " : "+ remark;
				}
				editText3.setText(list);

				List<String> listb= new ArrayList<String>();
				listb.add(list);
				// listview 设置
				provinceList = listb;
				lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, provinceList));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			userEx.closeDBConnect();
		}
	}
	/**
	 * Collects "name ：remark" lines for items of the selected template into g_text; with no
	 * matches g_text keeps its previous value.
	 */
	private void getOldVersionUsersx()  //模板查询按钮
	{
		try {
			String g_search =spinner8.getSelectedItem().toString();
			Cursor cursor = userEx.Query_temp(new String[] { "id","name","remark" }, "zidingyi=?", new String[] {g_search},  null, null, null);
			if (cursor.getCount() > 0)
			{
				System.out.println("查询结果为：");
				String list = "";
				while (cursor.moveToNext())
				{
					String id = cursor.getString(cursor.getColumnIndex("id"));
					String name = cursor.getString(cursor.getColumnIndex("name"));
					String remark = cursor.getString(cursor.getColumnIndex("remark"));
					list += "\r\n" +name+ " ："  + remark;
				}
				g_text=list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			userEx.closeDBConnect();
		}
	}
	/**
	 * Lists items whose zidingyi equals the spinner8 selection, as "id-name#remark$zidingyi"
	 * strings for the click handler.
	 */
	private void getOldVersionUsersb()  //单据头模板查询按钮
	{
		try {
			String g_search =spinner8.getSelectedItem().toString();

			Cursor cursor = userEx.Query_temp(new String[] { "id","name","remark","zidingyi" }, "zidingyi=?", new String[] {g_search},  null, null, null);
			if (cursor.getCount() > 0)
			{
				List<String> list= new ArrayList<String>();

				for (int i=0;i<cursor.getCount();i++)
				{
					cursor.moveToPosition(i);
					String text =cursor.getString(0)+"-"+cursor.getString(1)+"#"+cursor.getString(2)+"$"+cursor.getString(3);
					list.add(text);
					// listview 设置
					provinceList = list;
					lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, provinceList));
				}
			}else
			{
				// No matches clears the list, so an earlier template's items are not left
				// clickable.
				provinceList = new ArrayList<String>();
				lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, provinceList));
			}
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			userEx.closeDBConnect();
		}
	}
	/**
	 * Builds a text dump that also requests an age column and shows it in editText3.
	 */
	private void getNewVersionsers()  //模板查询按钮
	{
		try {
			Cursor cursor = userEx.Query_temp(new String[] { "id","name","remark","age" }, null,
					null, null, null, null);
			if (cursor.getCount() > 0)
			{
				System.out.println("查询结果为：");
				String list = "";
				while (cursor.moveToNext())
				{
					String id = cursor
							.getString(cursor.getColumnIndex("id"));
					String name = cursor.getString(cursor.getColumnIndex("name"));
					String remark = cursor.getString(cursor.getColumnIndex("remark"));
					String age = cursor.getString(cursor.getColumnIndex("age"));

					list += "\r\n" + "id" + " : " + id + "; name" + " : "
							+ name + "; remark" + " : " + remark + "; age"
							+ " : " + age;
				}
				editText3.setText(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			userEx.closeDBConnect();
		}
	}

	/**
	 * Long toast on the application context, callable from the inner listener classes.
	 */
	private void show(String t) {
		Toast toast = Toast.makeText(getApplicationContext(),
				t, Toast.LENGTH_LONG);
		toast.show();
	}
	/**
	 * Deletes only regular files; directories and missing paths are ignored and the delete result
	 * is not checked.
	 */
	private void deleteFileb(String filePath) {
		File f = new File(filePath);
		if (f.isFile() && f.exists()) {
			f.delete();
		}
	}
	/**
	 * Starts the menu screen without finishing this one, so this screen stays on the back stack.
	 */
	public void btn_return(View v) {

		Intent intent = new Intent();
		intent.setClass(this, MenuMainActivity.class);
		startActivity(intent);
	}
	public void btn_dishi(View v) {
		Toast.makeText(getApplicationContext(), "先添加模板，再添加该模板的模板项，多个模板，只设一个模板标志为0,详见'关于系统'-'使用说明'菜单。", Toast.LENGTH_SHORT).show();

	}
	/**
	 * Creates both tables, on the item-table button and at startup; errors are shown as a toast.
	 */
	class CreateTableListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			SQLiteDatabase db = null;
			DatabaseHelper dbHelper = null;
			try
			{
				dbHelper = new DatabaseHelper(DBMainActivityMb.this, db_name,dbVersion);
				db = dbHelper.getWritableDatabase();
				db.execSQL(CREATE_TABLE_MB);
				db.execSQL(CREATE_TABLE);
				System.out.println("MainActivity  创建表user_temp");
			}
			catch (Exception e) {
				e.printStackTrace();
				show("建表失败" + e.getMessage());
			}
			finally {
				// db and helper are closed in finally whether or not table creation succeeded.
				if (db != null) db.close();
				dbHelper.close();
			}
		}
	}
	/**
	 * Creates only the template table.
	 */
	class CreateTableListener_mb implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			SQLiteDatabase db = null;
			DatabaseHelper dbHelper = null;
			try
			{
				dbHelper = new DatabaseHelper(DBMainActivityMb.this, db_name,dbVersion);
				db = dbHelper.getWritableDatabase();
				db.execSQL(CREATE_TABLE_MB);
				System.out.println("MainActivity  创建表user_temp_mb");
			}
			catch (Exception e) {
				e.printStackTrace();
				show("模板建表失败" + e.getMessage());
			}
			finally {
				if (db != null) db.close();
				dbHelper.close();
			}
		}
	}
	/**
	 * Inserts an item under the template selected in spinner8; both the label (mRemark) and the
	 * value (mDeleteId) must be non-empty, otherwise a toast asks for them. If the placeholder is
	 * still selected, the item is stored with the placeholder text as its template.
	 */
	class InsertTableListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			try {
				// 所有模板共用同一个插入方法
				if(mRemark.getText().toString().length() !=0 && mDeleteId.getText().toString().length() !=0)
				{

					{
						rowNo++;
						ContentValues cvalues = new ContentValues();
						cvalues.put("remark", mRemark.getText().toString());// 项目
						cvalues.put("name", mDeleteId.getText().toString());// 设定值
						// Stores the template name, not its id; renaming a template through the
						// update button moves its items to the new name.
						cvalues.put("zidingyi", spinner8.getSelectedItem().toString());// 所属模板
						userEx.Add_temp(cvalues);
						show("新增成功");
						System.out.println("MainActivity  插入数据" + rowNo);
					}
				}
				else
					Toast.makeText(getApplicationContext(), "请输入水印项和水印值！", Toast.LENGTH_SHORT).show();
			}
			catch (Exception e) {
				e.printStackTrace();
				show("新增失败" + e.getMessage());
			}
		}
	}

	/**
	 * Inserts a template whose name comes from mRemarkmb and whose flag comes from spinner1.
	 */
	class InsertTableListener_mb implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			try {
				if (mRemarkmb.getText().toString().length()==0)
				{
					Toast.makeText(getApplicationContext(), "请输入模板标志和模板名称，模板标志为0时，为默认模板!", Toast.LENGTH_SHORT).show();
				}else
				{
					rowNo++;
					ContentValues cvalues = new ContentValues();
					// 取"标志0"/"标志1"中的数字
					cvalues.put("remark",spinner1.getSelectedItem().toString().substring(2,3));
					cvalues.put("name", mRemarkmb.getText().toString());// 模板名称
					userEx.Add_temp_mb(cvalues);
					show("模板新增成功");
					System.out.println("MainActivity  插入数据" + rowNo);
				}

			}
			catch (Exception e) {
				e.printStackTrace();
				show("模板新增失败" + e.getMessage());
			}
		}
	}

	/**
	 * Deletes the item whose id is in editText3; requiring mDeleteId, which the click handler
	 * fills only for item rows, stops a picked template id from being sent to the item table.
	 */
	class DeleteTableListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			if(editText3.getText().toString().length() !=0 && mDeleteId.getText().toString().length() !=0)
			{
				try {
					userEx.Delete_temp("id=?", new String[] {editText3.getText().toString().trim()});

					System.out.println("MainActivity  删除数据id为：" + editText3.getText().toString());
					show("删除成功");
				}
				catch (Exception e) {
					e.printStackTrace();
					show("删除失败" + e.getMessage());
				}
			}
			else
				Toast.makeText(getApplicationContext(), "请选择删除模板项！", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Deletes the template whose id is in editText3, gated on mRemarkmb, which the click handler
	 * fills for template rows. Only the user_temp_mb row is removed; items whose zidingyi names
	 * that template remain in user_temp.
	 */
	class DeleteTableListener_mb implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			if(editText3.getText().toString().length() !=0 && mRemarkmb.getText().toString().length() !=0)
			{
				try {
					userEx.Delete_temp_mb("id=?", new String[] {editText3.getText().toString().trim()});

					System.out.println("MainActivity  删除数据id为：" + editText3.getText().toString());
					show("删除成功");
				}
				catch (Exception e) {
					e.printStackTrace();
					show("删除失败" + e.getMessage());
				}
			}
			else
				Toast.makeText(getApplicationContext(), "请选择删除模板！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reruns the item query for the selected template and then relabels btnQueryTable.
	 */
	class QueryTableListener implements View.OnClickListener {
		private TextView btnQueryTable;

		@Override
		public void onClick(View v) {
			getOldVersionUsersb();
			btnQueryTable.setText("打开照片");
		}
	}

	/**
	 * Rewrites label, value and template name of the item whose id is in editText3; since zidingyi
	 * is taken from spinner8, saving with another template selected moves the item to that
	 * template.
	 */
	class UpdateTableListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if(mRemark.getText().toString().length() !=0 && mDeleteId.getText().toString().length() !=0)
			{
				try {
					ContentValues cvalues = new ContentValues();
					cvalues.put("remark", mRemark.getText().toString());//项目名称，不能为空
					cvalues.put("name", mDeleteId.getText().toString());//设定值不能为空
					cvalues.put("zidingyi",spinner8.getSelectedItem().toString());//所属模板
					userEx.Update_temp(cvalues, "id=?", new String[] {editText3.getText().toString()});
					System.out.println("MainActivity  修改数据1");
					show("更新成功");
				}
				catch (Exception e) {
					e.printStackTrace();
					show("更新失败" + e.getMessage());
				}
			}
			else
				Toast.makeText(getApplicationContext(), "请按要求录入数据！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Updates the template whose id is in editText3 with the name from mRemarkmb and the flag from
	 * spinner1.
	 */
	class UpdateTableListener_mb implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if(mRemarkmb.getText().toString().length()==0)
			{
				Toast.makeText(getApplicationContext(), "请按要求录入数据！", Toast.LENGTH_SHORT).show();
			}else
			{
				try {
					ContentValues cvalues = new ContentValues();
					cvalues.put("name", mRemarkmb.getText().toString());//模板名称，不能为空
					cvalues.put("remark",spinner1.getSelectedItem().toString().substring(2,3));
					// The template's items follow it to the new name.
					Cursor cursor = userEx.Query_temp_mb(new String[] { "name" }, "id=?", new String[] {editText3.getText().toString()}, null, null, null);
					// The old name must be read before the template row is updated, because
					// afterwards the stored name is the new one and no items would match. If no
					// template has that id, no items are renamed.
					if (cursor.moveToFirst())
					{
						ContentValues ivalues = new ContentValues();
						ivalues.put("zidingyi", mRemarkmb.getText().toString());
						// Example: renaming "main" to "day" changes zidingyi from "main" to "day"
						// on every item row that had it.
						userEx.Update_temp(ivalues, "zidingyi=?", new String[] {cursor.getString(0)});
					}
					cursor.close();
					userEx.Update_temp_mb(cvalues, "id=?", new String[] {editText3.getText().toString()});
					System.out.println("MainActivity  修改数据1");
					show("更新成功");
				}
				catch (Exception e) {
					e.printStackTrace();
					show("更新失败" + e.getMessage());
				}
			}
		}
	}

	/**
	 * Returns the text between the first strStart and the first strEnd, or "" when either is
	 * absent. Example: ("7-50#width$main", "-", "#") gives "50". If strEnd first occurs before
	 * strStart, substring throws StringIndexOutOfBoundsException.
	 */
	public String getInsideString(String str,String strStart,String strEnd){

		if (str.indexOf(strStart) < 0) {

			return "";

		}

		if (str.indexOf(strEnd) < 0) {

			return "";

		}

		String result = str.substring(str.indexOf(strStart)+strStart.length(), str.indexOf(strEnd));

		return result;

	}

	/**
	 * Day folder name in yyyyMMdd, using the device's default time zone.
	 */
	public String getTimedir(){
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		String ww = format.format(curDate);
		return ww;
	}
	/**
	 * Month folder name in yyyyMM, the parent of the day folder.
	 */
	public String getTimedirYM(){
		SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		String wwym = format.format(curDate);
		return wwym;
	}

	/**
	 * Launches the camera to write into fileName, but first sends the user to the signature screen
	 * when no signature image exists, or back to the menu when the base photo folder is missing;
	 * both redirects finish this activity.
	 */
	private void opencamer() {
		File dbf =new File(sgname);
		if(!dbf.exists())
		{Toast.makeText(getApplicationContext(), "请签先名再拍照!", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this,SignMainActivity.class);
			startActivity(intent);
			finish(); }
		else
		{


			File filea =new File(patha);
			if(!filea.exists())
			{
				Intent intent = new Intent(this,MenuMainActivity.class);
				startActivity(intent);
				finish();
			}
			else
			{  File outputFile = new File(fileName);
				// mkdir creates one level only, so the day folder is created only when its month
				// folder already exists.
				if (!outputFile.getParentFile().exists()){
					outputFile.getParentFile().mkdir();
				}

				// The content URI lets the external camera app write into a file of this app; the
				// authority string must match the app's declared FileProvider.
				Uri contentUri = FileProvider.getUriForFile(this, "cn.zenvaro.jtshuiyin.myprovider", outputFile);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
				// The captured photo is reported back through onActivityResult with request code
				// 1.
				startActivityForResult(intent, 1);
			}
		}
	}
	/**
	 * 取得Bitmap,使用了压缩
	 */
	public Bitmap getBitmapFormUri(Uri uri) throws FileNotFoundException,
			IOException {

		// Decodes the image twice, first bounds only to choose a sample size and then the pixels,
		// and finally hands the bitmap to compressImage1.
		Bitmap bitmap = null;

		InputStream input = getContentResolver().openInputStream(uri);

		// 这一段代码是不加载文件到内存中只获取图片的宽高，得到宽高后，计算缩放比例
		// 然后关闭输入流,以便于重新获取输入流，这里不能使用mark(int)和reset()方法
		BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
		onlyBoundsOptions.inJustDecodeBounds = true;
		onlyBoundsOptions.inDither = true;// optional
		onlyBoundsOptions.inPreferredConfig = Bitmap.Config.RGB_565;// optional
		BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
		input.close();

		int originalWidth = onlyBoundsOptions.outWidth;
		int originalHeight = onlyBoundsOptions.outHeight;

		// outWidth and outHeight stay -1 when the data cannot be decoded, so null is returned.
		if ((originalWidth == -1) || (originalHeight == -1))
			return null;
		// 图片分辨率以480x800为标准
		float hh = 800f;// 这里设置高度为800f
		float ww = 480f;// 这里设置宽度为480f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可

		int be = 1;// be=1表示不缩放

		// Only the longer side is compared with its limit; a square image takes neither branch and
		// is not downsampled.
		if (originalWidth > originalHeight && originalWidth > ww)

		{// 如果宽度大的话根据宽度固定大小缩放
			// Example: 3264x2448 gives (int)(3264 / 480) = 6; a 2448x3264 portrait takes the next
			// branch, (int)(3264 / 800) = 4.
			be = (int) (originalWidth / ww);
		}
		else if (originalWidth < originalHeight && originalHeight > hh)

		{// 如果高度高的话根据高度固定大小缩放
			be = (int) (originalHeight / hh);
		}

		if (be <= 0)
			be = 1;

		// 比例压缩
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		// BitmapFactory rounds a sample size down to a power of two, so 6 decodes at one quarter
		// of each side.
		bitmapOptions.inSampleSize = be;// 设置缩放比例

		bitmapOptions.inDither = true;// optional
		bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;// optional
		input = getContentResolver().openInputStream(uri);
		bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);

		input.close();

		// 压缩好比例大小后再进行质量压缩
		return compressImage1(bitmap);
	}


	/**
	 * Re-encodes as JPEG with falling quality until the output is at most 100 KB (whole KB, by
	 * integer division), then decodes those bytes back into a new Bitmap with the same dimensions.
	 */
	public Bitmap compressImage1(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		// 循环判断如果压缩后图片是否大于100kb,大于继续压缩

		while ((baos.toByteArray().length / 1024) > 100) {
			baos.reset();//重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			// The first pass repeats quality 100, then 90, 80 and so on; after the pass at 10,
			// options reaches 0 and the loop stops even if the data is still over 100 KB.
			options -= 10;// 每次都减少10,保持图片质量，减少尺寸，达标为止。
			if (options <= 0) {
				break;
			}
		}
		// Only the final encoding is decoded, so the size reduction affects pixel quality, not the
		// memory used by the returned bitmap.
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);

		return bitmap;
	}

	//将raw资源中的图片复制为签名文件
	private void copyResjpg(int copyRawDbResId) throws IOException {
		// Writes the resource's bytes to sgname, overwriting any existing file.
		InputStream finput =
				getResources().openRawResource(copyRawDbResId);
		FileOutputStream fos = null;
		fos = new FileOutputStream(new File(sgname));
		BufferedOutputStream bos = new BufferedOutputStream(fos);
		// The two loops together copy every byte one at a time: the first while at least 1024
		// bytes are reported available, the second until read returns -1. BufferedOutputStream
		// groups these single-byte writes.
		while (finput.available() >= 1024) {
			bos.write(finput.read());
		}
		int b;
		while ((b = finput.read()) != -1) {
			bos.write(b);
		}
		finput.close();
		// Closing the buffered stream flushes the remaining bytes to the file.
		bos.close();
		fos.close();
	}
}
