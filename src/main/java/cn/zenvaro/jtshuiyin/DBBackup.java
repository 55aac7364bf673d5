/*
 * Lets the user view and copy rows of a "user" table between two stores: a backup SQLite file
 * under the external storage directory, opened directly through openDatabase, and the store
 * reached through UserEx. On first start, when that file is missing, it is filled from the bundled
 * raw database, the table is created if absent and a seed row is added. The restore and backup
 * buttons each confirm in a dialog, then copy rows one way only when more than two rows are found.
 * The table_backup button flips its own label to switch the list between backup and system rows.
 * Every listing writes rows as "id-name#remark&jingdu&weidu&gpsdizi" into provinceList, which the
 * list's click handler reads back to open the text between "-" and "#" as an image.
 */
package cn.zenvaro.jtshuiyin;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DBBackup extends Activity {

	/**
	 * Set in onCreate before copyRawDB is reached through it, so it holds the most recently
	 * created instance.
	 */
	public static DBBackup instance = null;
	private TextView mResult;
	private Button btn_back,btn_backup,table_backup;
	private ListView lv;
	private String select_filename,updateMsg = "现在备份？";
	private SQLiteDatabase database;
	private Dialog downloadDialog,noticeDialog;
	/**
	 * Rows currently shown in lv. Each listing replaces it rather than appending, and the click
	 * handler indexes it by list position, so it must stay in step with the adapter.
	 */
	private List<String> provinceList = new ArrayList<String>();
	private final String db_name = "syphotodb";
	private int rowNo = 0;
	/**
	 * Full path of the backup database file, set in onCreate; openDatabase and copyRawDB both
	 * depend on it being set first.
	 */
	private String dbname;
	/**
	 * Used on the backup file and by CreateTableListener; "if not exists" keeps a table that
	 * arrived with the copied raw file.
	 */
	private final String CREATE_TABLE = "create table if not exists user(id INTEGER PRIMARY KEY AUTOINCREMENT, name varchar(100), remark varchar(50), jingdu varchar(20), weidu varchar(20), gpsdizi varchar(50))";
	private UserEx userEx = null;
	/**
	 * Replaced by the package versionCode in onCreate; stays 1 if the package lookup fails.
	 */
	private int dbVersion = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dbbackup);
		
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// Must precede the copy below, which is invoked through this static field.
		instance = this;

		String path = Environment.getExternalStorageDirectory().getPath();
		// For example, with storage at /sdcard this yields /sdcard/水印照片/sign/syphotodb.db.
		dbname = path + "/"  + "水印照片" + "/sign/" + db_name + ".db";

		// 数据库文件不存在时才重新创建
		if (!new File(dbname).exists()) {
			DBBackup.instance.copyRawDB();
		}
		
		Button btnQueryTable = (Button) findViewById(R.id.table_query);
		btnQueryTable.setOnClickListener(new QueryTableListener());
		
		Button btnUpdateTable = (Button) findViewById(R.id.table_update);
		Button btnDeleteTable = (Button) findViewById(R.id.table_delete);		
		btnUpdateTable.setOnClickListener(new UpdateTableListener());//恢复数据
		btnDeleteTable.setOnClickListener(new DeleteTableListener());//备份数据

		
		SharedPreferences sp = getSharedPreferences("data", 0);
		String zhuce = sp.getString("zhucema", "");	
		
		// Only the exact stored value "thankyou" enables restore and backup; a missing key falls
		// back to "" and leaves both disabled.
		if ("thankyou".equals(zhuce)) {
			btnUpdateTable.setEnabled(true);// 开启
			btnDeleteTable.setEnabled(true);// 开启
		}else
		{
			btnUpdateTable.setEnabled(false);
			btnDeleteTable.setEnabled(false);
		}

		table_backup = (Button)findViewById(R.id.table_backup);
		table_backup.setOnClickListener(new View.OnClickListener() {  
	        public void onClick(View v) {  
		         try{
			     		// The button's own label is the toggle state. "备份数据" lists the backup file
			     		// and relabels to "系统数据"; any other label lists system rows and relabels
			     		// back.
			     		if("备份数据".equals(table_backup.getText().toString())){
			     			database = DBBackup.this.openDatabase();
				 			String sql = "select id,name,remark,jingdu,weidu,gpsdizi from user";
				        	Cursor cursor = database.rawQuery(sql, null);
				        	// An empty backup leaves the list as it was, yet the label still
				        	// flips.
				        	if (cursor.getCount() > 0) {
				        		show(String.valueOf(cursor.getCount()) + "条备份记录");
				        		List<String> list = new ArrayList<String>();
				        		for (int i = 0; i < cursor.getCount(); i++) {
				        			cursor.moveToPosition(i);			        			
									String str = cursor.getString(0)+"-"+cursor.getString(1
											)+"#"+cursor.getString(2)+"&"+cursor.getString(3)+"&"+cursor.getString(4)+"&"+cursor.getString(5);
				        
									list.add(str);
									provinceList = list;
									// The adapter is rebuilt on every row, so after the loop it
									// shows the whole list.
									lv.setAdapter(new ArrayAdapter<String>(
												DBBackup.this,
												android.R.layout.simple_list_item_1,
												provinceList));
				        		}
				        	}
				        	cursor.close();
				        	table_backup.setText("系统数据");
			     		}else{
			     			getOldVersionUsersb();
			     			table_backup.setText("备份数据");
			     		}
		     		 }catch(Exception e){ 
		     			 e.printStackTrace();  
		     		 }finally{
		     			 // Runs in both branches; in the system branch it closes whatever handle
		     			 // the field last held.
		     			 if (database != null) database.close(); 
		     		 
		     		 }
		     		return ;
	     		  
	        }  
	    }); 
		
		// Assigned after the table_backup listener is attached, which works because that listener
		// only reads lv on a click.
		lv = (ListView) findViewById(R.id.lv);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String temp1 = provinceList.get(position).substring(0,provinceList.get(position).indexOf("-")); 						
				// E.g. "7-/sdcard/p.jpg#x&1&2&a" gives /sdcard/p.jpg, which is then opened as an
				// image; the id before "-" is not used.
				String temp2 = DBBackup.this.getInsideString(provinceList.get(position), "-", "#");
				select_filename = temp2;

				File f = new File(select_filename);				
				
				Intent it = new Intent(Intent.ACTION_VIEW);
				Uri mUri = Uri.parse("file://" + f.getPath());
				it.setDataAndType(mUri, "image/*");
				DBBackup.this.startActivity(it);

			}
		});
		
		// Every button handler depends on userEx, which is ready only at the end of onCreate,
		// before any click can arrive.
		userEx = new UserEx(this);// 实例化操作数据库工具类
		try {
			dbVersion = getPackageManager().getPackageInfo(getPackageName(),
					0).versionCode;
		} catch (NameNotFoundException e1) {
			e1.printStackTrace();
		}
	}
		
	/**
	 * Asks for confirmation, then reads every row of the backup file and adds each to the system
	 * store through userEx.Add, after calling Deleteb with null arguments. With three backup rows,
	 * all three are added and a toast confirms; with two or fewer nothing changes and no toast
	 * appears. Errors are printed, and the file handle is closed in finally.
	 */
	private void showbackDialog() {
		Builder builder = new Builder(this);
		builder.setTitle("提示:");// 设置对话框标题
		builder.setMessage("现在还原数据？");// 设置显示的内容
		builder.setNegativeButton("还原", new DialogInterface.OnClickListener() {// 添加确定按钮
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						try {
				        	database = DBBackup.this.openDatabase();
				        	String sql = "select id,name,remark,jingdu,weidu,gpsdizi from user";
				        	Cursor cursor = database.rawQuery(sql, null);
				        	// Restoring replaces the system rows only when the backup holds more than
				        	// two rows. The values carry no id.
				        	if (cursor.getCount() > 2) {
								userEx.Deleteb(null, null);
								for (int i = 0; i < cursor.getCount(); i++) {
									cursor.moveToPosition(i);									
									ContentValues values2 = new ContentValues();
									values2.put("name",cursor.getString(1 ));
									values2.put("remark",cursor.getString(2 ));
									values2.put("jingdu",cursor.getString(3 ));
									values2.put("weidu",cursor.getString(4 ));
									values2.put("gpsdizi",cursor.getString(5 ));
									userEx.Add(values2);// 执行插入语句
								}
								show("还原操作完成！");
				        	}
				        	cursor.close();
						} catch (Exception e) {
							e.printStackTrace();
						}finally{
							if (database != null) database.close();
						}

					}
				});

		builder.setPositiveButton("返回",
				new DialogInterface.OnClickListener() {// 添加返回按钮
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});
		noticeDialog = builder.create();// 生成对话框
		noticeDialog.show();// 显示对话框
		
	}
	

	/**
	 * Asks for confirmation, then copies system rows into the backup file, keeping each row's id
	 * so backup ids match system ids.
	 */
	private void showbackupDialog() {
		Builder builder = new Builder(this);
		builder.setTitle("提示:");// 设置对话框标题
		builder.setMessage("现在备份数据?");// 设置显示的内容
		builder.setNegativeButton("备份", new DialogInterface.OnClickListener() {// 添加确定按钮
					@Override
					public void onClick(DialogInterface dialog, int which) {// 确定按钮的响应事件
						dialog.dismiss();
						try {
							database = DBBackup.this.openDatabase();
							String g_search = "";
							String s = "like '%" + g_search + "%' ";
							
							 // With g_search empty both patterns are "%%", which matches any
							 // non-null name or remark; a row whose name and remark are both NULL
							 // is not selected.
							 Cursor cursor = userEx.Query(new String[] { "id",
									  "name", "remark", "jingdu","weidu",
									  "gpsdizi"}, "name " + " LIKE ? "+" or remark " + " LIKE ? ", 
									  new String[] { "%" +g_search+ "%" ,  "%" +g_search+ "%" }, null,null, null);
							
							// Rows are copied only when more than two match. With two or fewer,
							// the backup keeps its previous rows.
							if (cursor.getCount() > 2) {
								// The backup table is emptied only after the count check, so a
								// too-small result leaves the old backup intact.
								database.delete("user", null, null);
								for (int i = 0; i < cursor.getCount(); i++) {
									cursor.moveToPosition(i);									
									String str = cursor.getString(0)+"-"+cursor.getString(1)+"#"+cursor.getString(2);

									ContentValues values2 = new ContentValues();
									values2.put("id",cursor.getString(0));
									values2.put("name",cursor.getString(1 ));
									values2.put("remark",cursor.getString(2 ));
									values2.put("jingdu",cursor.getString(3 ));
									values2.put("weidu",cursor.getString(4 ));
									values2.put("gpsdizi",cursor.getString(5 ));
									database.insert("user", "remark", values2);
								}
								show("备份操作完成！");
				        	}
				        	cursor.close();
						} catch (Exception e) {
							e.printStackTrace();
						}finally{
							if (database != null) database.close();
						}

					}
				});

		builder.setPositiveButton("返回",
				new DialogInterface.OnClickListener() {// 添加返回按钮
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});
		noticeDialog = builder.create();// 生成对话框
		noticeDialog.show();// 显示对话框
    			
	}
	/**
	 * Opens and closes the UserEx connection once; the success toast means only that openDBConnect
	 * returned without throwing, and finally closes it either way.
	 */
	class CreateDBListener implements OnClickListener {// 新建数据库
		@Override
		public void onClick(View v) {
			try {
				userEx.openDBConnect();
				show("建库成功");
			} catch (Exception e) {
				e.printStackTrace();
				show("建库失败" + e.getMessage());
			} finally {
				userEx.closeDBConnect();
			}
		}
	}

	class CreateTableListener implements OnClickListener {// 新建表
		@Override
		public void onClick(View v) {
			SQLiteDatabase db = null;
			DatabaseHelper dbHelper = null;
			try {
				// Opens the helper under the bare name "syphotodb" with the app versionCode, not
				// the external path in dbname, so the table goes wherever DatabaseHelper places
				// that database.
				dbHelper = new DatabaseHelper(DBBackup.this, "syphotodb", dbVersion);
				db = dbHelper.getWritableDatabase();
				db.execSQL(CREATE_TABLE);
				System.out.println("MainActivity  创建表user");
				show("建表成功");
			} catch (Exception e) {
				e.printStackTrace();
				show("建表失败" + e.getMessage());
			} finally {
				if (db != null) db.close();
				dbHelper.close();
			}
		}
	}

	class UpdateTableListener implements OnClickListener {// 恢复数据

			@Override
			public void onClick(View v) {
				showbackDialog();

			}
		}
	
	
	class QueryTableListener implements OnClickListener {// 查询表数据
		@Override
		public void onClick(View v) {
			getOldVersionUsersb();
		}
	}

	class DeleteTableListener implements OnClickListener {// 备份数据
		@Override
		public void onClick(View v) {
			showbackupDialog();
		}
	}
	
	

	class InsertTableListener implements OnClickListener {
		@Override
		public void onClick(View v) {
		}
	}

	/**
	 * Same open-then-close round trip as CreateDBListener, reported as an upgrade.
	 */
	class UpgradeDBListener implements OnClickListener {// 升级数据库
		@Override
		public void onClick(View v) {
			try {
				userEx.openDBConnect();
				show("版本升级成功");
			} catch (Exception e) {
				e.printStackTrace();
				show("版本升级失败" + e.getMessage());
			} finally {
				userEx.closeDBConnect();
			}
		}
	}

	/**
	 * Joins id, name and remark of all rows into one string, each row preceded by "\r\n", and
	 * shows it as a single list entry; two rows give one item with two lines. An empty table
	 * leaves the list unchanged.
	 */
	private void getOldVersionUsers() {// 查询用户表信息
		try {
			Cursor cursor = userEx.Query(
					new String[] { "id", "name", "remark" }, null, null, null,
					null, null);
			String s = "";
			if (cursor.getCount() > 0) {
				System.out.println("查询结果为：");
				while (cursor.moveToNext()) {
					String id = cursor.getString(cursor.getColumnIndex("id"));
					String name = cursor.getString(cursor
							.getColumnIndex("name"));
					String remark = cursor.getString(cursor
							.getColumnIndex("remark"));
					s = s + "\r\n" + "id : " + id + ";姓名 : " + name + "; 号码 : "
							+ remark;
				}

				List<String> list = new ArrayList<String>();
				list.add(s);

				provinceList = list;
				lv.setAdapter(new ArrayAdapter<String>(DBBackup.this,
						android.R.layout.simple_list_item_1, provinceList));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			userEx.closeDBConnect();
		}
	}

	
	/**
	 * Lists system rows in the same "id-name#remark&jingdu&weidu&gpsdizi" form the backup listing
	 * uses, so the click handler parses both alike, and toasts the count.
	 */
	private void getOldVersionUsersb() {// 查询用户表信息
		try {			
			String g_search = "";
			String s = "like '%" + g_search + "%' ";
			
			 Cursor cursor = userEx.Query(new String[] { "id",
					  "name", "remark", "jingdu","weidu",
					  "gpsdizi"}, "name " + " LIKE ? "+" or remark " + " LIKE ? ", 
					  new String[] { "%" +g_search+ "%" ,  "%" +g_search+ "%" }, null,null, null);
			 
			String str1 ="";
			if (cursor.getCount() > 0) {
				show(String.valueOf(cursor.getCount()) + "条系统记录");
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);					
					str1 = cursor.getString(0)+"-"+cursor.getString(1)+"#"+cursor.getString(
							2)+"&"+cursor.getString(3)+"&"+cursor.getString(4)+"&"+cursor.getString(5);
				
					list.add(str1);
					provinceList = list;
					lv.setAdapter(new ArrayAdapter<String>(DBBackup.this,
						android.R.layout.simple_list_item_1, provinceList));
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			// The finally still runs after this return, so the UserEx connection is closed on
			// failure too.
			return;
		} finally {
			userEx.closeDBConnect();
		}
	}
	
	/**
	 * Also requests an "age" column; if the table lacks it the query throws, the error is printed
	 * and the connection is still closed.
	 */
	private void getNewVersionsers() {// 查询表所有信息
		try {
			Cursor cursor = userEx.Query(new String[] { "id", "name",
					"remark", "age" }, null, null, null, null, null);
			String s = "";
			if (cursor.getCount() > 0) {
				System.out.println("查询结果为：");
				while (cursor.moveToNext()) {
					String id = cursor.getString(cursor.getColumnIndex("id"));
					String name = cursor.getString(cursor
							.getColumnIndex("name"));
					String remark = cursor.getString(cursor
							.getColumnIndex("remark"));
					String age = cursor.getString(cursor.getColumnIndex("age"));
					s = s + "\r\n" + "id : " + id + "; name : " + name
							+ "; remark : " + remark + "; age : " + age;
				}
				mResult.setText(s);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			userEx.closeDBConnect();
		}
	}

	private void show(String t) {// 吐司
		Toast.makeText(getApplicationContext(), t, Toast.LENGTH_LONG).show();
	}
	 
	public void btn_more(View v) {
		Intent intent = new Intent();
		intent.setClass(this, MenuDialogzn.class);
		startActivity(intent);
	}

	public void btn_return(View v) {
		finish();
	}

	/**
	 * Deletes only a regular file; a directory or missing path is left alone, and the result of
	 * delete is not checked.
	 */
	private void deleteFileb(String filePath) {
		File file = new File(filePath);

		if (file.isFile() && file.exists()) {
			file.delete();
		}
	}

	/**
	 * Returns the text between the first startStr and the first endStr, or "" when either is
	 * absent; both searches start at index 0. E.g. ("3-a.jpg#r", "-", "#") gives startIndex 1 and
	 * endIndex 7, and returns "a.jpg".
	 */
	public String getInsideString(String str, String startStr, String endStr) {
		String result = "";
		int startIndex = str.indexOf(startStr);
		if (startIndex < 0)
			return result;

		int endIndex = str.indexOf(endStr);
		if (endIndex < 0)
			return result;
		return str.substring(startIndex + startStr.length(), endIndex);

	}
	/**
	 * Copies a raw resource into apkDbPath + dbName, creating the folder first. apkDbPath must end
	 * with a separator because the two are joined directly. Failures inside the copy are caught
	 * and printed, so true is returned whether or not the bytes were written; false can come only
	 * from the existence check.
	 */
	public static boolean copyRawDBToApkDb(Context context, int copyRawDbResId,
			String apkDbPath, String dbName, boolean forceCopy)
			throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {

			File apkDbFolder = new File(apkDbPath);
			if (!apkDbFolder.exists()) {
				apkDbFolder.mkdirs();
			}

			File dbFile = new File(apkDbPath + dbName);

			if (isDbFileExists(dbFile, forceCopy)) {
				return false;
			}
			inputStream = context.getResources().openRawResource(copyRawDbResId);
			outputStream = new FileOutputStream(dbFile);

			byte[] buffer = new byte[1024];

			int len = inputStream.read(buffer);
			// read returns -1 at end of stream, which ends the loop.
			while (len > 0) {
				outputStream.write(buffer, 0, len);
				len = inputStream.read(buffer);
			}

			outputStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	/**
	 * Returns false for every input, so copyRawDBToApkDb never skips the copy, whatever forceCopy
	 * is.
	 */
	private static boolean isDbFileExists(File dbFile, boolean forceCopy) {					
		return false;
	}
	
	/**
	 * Copies the bundled database over dbname, then ensures the table exists and adds the seed
	 * row; getParent() plus "/" supplies the trailing separator the copier needs.
	 */
	private void copyRawDB() {// 创建新的SQL数据库，并导入源数据
		try {
			// 1 复制apk中的数据库文件到指定位置
			copyRawDBToApkDb(this, R.raw.syphotodb, new File(dbname).getParent() + "/", db_name + ".db",true);
			// 2 建表并插入初始数据
			creatDBTable();
			// The seed row uses id 1; if the copied file already has that id,
			// SQLiteDatabase.insert returns -1 instead of throwing, and the copied row stays.
			insertDBTable();
		} catch (IOException e) {
		}
	}

	private void creatDBTable() {
		database = this.openDatabase();// 打开数据库
		database.execSQL(CREATE_TABLE);// 创建表

		database.close();// 关闭数据库
	}

	private void insertDBTable() {
		database = this.openDatabase();
		ContentValues values = new ContentValues();
		values.put("id", "1");
		values.put("name", "a");
		values.put("remark", "A");
		values.put("jingdu", "22.109234");
		values.put("weidu", "108.235698");
		values.put("gpsdizi", "A");
		database.insert("user", "remark", values);

		database.close();// 关闭数据库
	}

	/**
	 * Any exception from the check, including one from a null path, yields false rather than
	 * propagating.
	 */
	public boolean fileIsExists(String strFile) {
		boolean check = false;
		try {
			File f = new File(strFile);
			if (f.exists()) { // 判断文件是否存在
				check = true;
			}
		} catch (Exception e) {
			check = false;
		}
		return check;
	}
	
	/**
	 * Creates the file if missing and returns a fresh handle on each call; callers store it in the
	 * database field and close it themselves.
	 */
	private SQLiteDatabase openDatabase() {
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(dbname,
				null);// 打开数据库
		return database;
	}	
}
