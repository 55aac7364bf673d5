/*
 * Wraps one lazily opened SQLiteDatabase and routes insert, update, delete and query calls to one
 * of three fixed tables. It passes the caller's selection strings and arguments straight through.
 * Each operation first calls openDBConnect, so callers need no explicit open, and closeDBConnect
 * may be called at any time because the next operation reopens the database.
 */
package cn.zenvaro.jtshuiyin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库操作类: tables user, user_temp and user_temp_mb of database Constant.DB_NAME.
 * Every value goes in as a parameter.
 */
public class UserEx implements BaseInterface {
	private static final String TABLE = "user";
	private static final String TABLE_TEMP = "user_temp";
	private static final String TABLE_TEMP_MB = "user_temp_mb";

	private final Context context;
	private DatabaseHelper dbHelper = null;
	private SQLiteDatabase db = null;

	public UserEx(Context context) {
		this.context = context;
	}

	// 打开数据库连接
	public void openDBConnect() {
		// Opens when there is no connection yet or the old one was closed; an open connection is
		// reused as it is.
		if (db == null || !db.isOpen()) {
			int version = 1;
			try {
				// The app's versionCode becomes the version passed to DatabaseHelper; if the
				// lookup throws, 1 is kept.
				version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			} catch (Exception e) {
				e.printStackTrace();
			}
			dbHelper = new DatabaseHelper(context, Constant.DB_NAME, version);
			db = dbHelper.getWritableDatabase();
		}
	}

	// 关闭数据库连接
	public void closeDBConnect() {
		if (db != null) {
			db.close();
			// Clearing the fields lets db() open a fresh connection later instead of reusing a
			// closed one.
			db = null;
		}
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
	}

	/**
	 * Every table method goes through here, so the connection is opened on demand.
	 */
	private SQLiteDatabase db() {
		openDBConnect();
		return db;
	}

	@Override
	public void Add(ContentValues cv) {
		db().insert(TABLE, null, cv);
	}

	@Override
	public void Update(ContentValues cv, String strName, String[] sqlid) {
		db().update(TABLE, cv, strName, sqlid);
	}

	@Override
	public void Delete(String strid, String[] sName) {
		db().delete(TABLE, strid, sName);
	}

	@Override
	public void Deleteb(String strid, String[] sName) {
		// Same table and arguments as Delete.
		db().delete(TABLE, strid, sName);
	}

	@Override
	public Cursor Query(String[] str, String strsqla, String[] strMemo, String strsqlb, String strsqlc, String strsqld) {
		// The arguments follow SQLiteDatabase.query: columns, a selection with ? placeholders,
		// their values, groupBy, having and orderBy. Null means all columns, all rows, and no
		// grouping or order. The caller owns the Cursor and must close it.
		return db().query(TABLE, str, strsqla, strMemo, strsqlb, strsqlc, strsqld);
	}

	public void Add_temp(ContentValues cv) {
		db().insert(TABLE_TEMP, null, cv);
	}

	public void Update_temp(ContentValues cv, String strName, String[] sqlid) {
		db().update(TABLE_TEMP, cv, strName, sqlid);
	}

	public void Delete_temp(String strid, String[] sName) {
		db().delete(TABLE_TEMP, strid, sName);
	}

	public Cursor Query_temp(String[] str, String strsqla, String[] strMemo, String strsqlb, String strsqlc, String strsqld) {
		return db().query(TABLE_TEMP, str, strsqla, strMemo, strsqlb, strsqlc, strsqld);
	}

	public void Add_temp_mb(ContentValues cv) {
		db().insert(TABLE_TEMP_MB, null, cv);
	}

	public void Update_temp_mb(ContentValues cv, String strName, String[] sqlid) {
		db().update(TABLE_TEMP_MB, cv, strName, sqlid);
	}

	public void Delete_temp_mb(String strid, String[] sName) {
		db().delete(TABLE_TEMP_MB, strid, sName);
	}

	public Cursor Query_temp_mb(String[] str, String strsqla, String[] strMemo, String strsqlb, String strsqlc, String strsqld) {
		return db().query(TABLE_TEMP_MB, str, strsqla, strMemo, strsqlb, strsqlc, strsqld);
	}
}
