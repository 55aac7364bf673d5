/*
 * Declares the data operations an implementing class provides: writes take ContentValues along
 * with selection strings and argument arrays, and queries return a Cursor.
 */
package cn.zenvaro.jtshuiyin;

import android.content.ContentValues;
import android.database.Cursor;

public interface BaseInterface {
	public void Add(ContentValues cv);
	public void Deleteb(String strid,String[] sName);
	public void Update(ContentValues cv,String strName,String[] sqlid);
	void Delete(String strid, String[] sName);
	public Cursor Query(String[] str,String strsqla,String[] strMemo,String strsqlb,String strsqlc,String strsqld);
}
