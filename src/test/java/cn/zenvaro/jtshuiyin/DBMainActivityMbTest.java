/*
 * Robolectric tests of the template screen. Templates are rows in user_temp_mb, listed as
 * id-flag#name$; items are rows in user_temp, listed as id-value#item$template. Each test fills
 * EditTexts through set, presses the buttons by id, and checks the toast, the ListView rows, or
 * the row count read back through UserEx. Templates are loaded into spinner8 with spinner_mb
 * before an item is added, and clicking a list row fills the inputs before an update.
 */
package cn.zenvaro.jtshuiyin;

import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 模板管理: templates (user_temp_mb) and their items (user_temp). */
@RunWith(RobolectricTestRunner.class)
public class DBMainActivityMbTest {

	private static void set(DBMainActivityMb a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void templateAddedListedUpdatedDeleted() {
		DBMainActivityMb a = Robolectric.setupActivity(DBMainActivityMb.class);
		set(a, R.id.remarkmb, "验收");
		a.findViewById(R.id.table_insert_mb).performClick();
		assertEquals("模板新增成功", ShadowToast.getTextOfLatestToast());
		// Loads the saved templates into spinner8, so the new template becomes the selection.
		a.findViewById(R.id.spinner_mb).performClick();
		assertEquals("验收", ((Spinner) a.findViewById(R.id.spinner8)).getSelectedItem());
		ListView lv = (ListView) a.findViewById(R.id.lv);
		a.findViewById(R.id.table_query_mb).performClick();
		// id 1, flag 0, name 验收, and nothing after $.
		assertEquals("1-0#验收$", lv.getAdapter().getItem(0));
		lv.performItemClick(null, 0, 0);
		// Clicking the row puts its id, 1, into editText3.
		assertEquals("1", ((EditText) a.findViewById(R.id.editText3)).getText().toString());
		set(a, R.id.remarkmb, "复查");
		((Spinner) a.findViewById(R.id.spinner1)).setSelection(1);
		a.findViewById(R.id.update_table_mb).performClick();
		a.findViewById(R.id.table_query_mb).performClick();
		assertEquals("1-1#复查$", lv.getAdapter().getItem(0));
		a.findViewById(R.id.delete_table_mb).performClick();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Checked in the table itself as well as in the list.
		assertEquals(0, new UserEx(a).Query_temp_mb(new String[] { "id" }, null, null, null, null, null).getCount());
		a.findViewById(R.id.table_query_mb).performClick();
		assertEquals(0, lv.getCount());
	}

	/** The template 验收 with its item 验收人 张三. */
	private DBMainActivityMb templateWithAnItem() {
		DBMainActivityMb a = Robolectric.setupActivity(DBMainActivityMb.class);
		set(a, R.id.remarkmb, "验收");
		a.findViewById(R.id.table_insert_mb).performClick();
		// Loads spinner8, so the item is added under the selected template 验收.
		a.findViewById(R.id.spinner_mb).performClick();
		set(a, R.id.remark, "验收人");
		set(a, R.id.deleteid, "张三");
		a.findViewById(R.id.table_insert).performClick();
		return a;
	}

	@Test
	public void itemAddedListedUpdatedDeleted() {
		DBMainActivityMb a = templateWithAnItem();
		assertEquals("新增成功", ShadowToast.getTextOfLatestToast());
		ListView lv = (ListView) a.findViewById(R.id.lv);
		a.findViewById(R.id.table_query).performClick();
		// id 1, value 张三, item 验收人, template 验收.
		assertEquals("1-张三#验收人$验收", lv.getAdapter().getItem(0));
		set(a, R.id.deleteid, "");
		lv.performItemClick(null, 0, 0);
		assertEquals("张三", ((EditText) a.findViewById(R.id.deleteid)).getText().toString());
		set(a, R.id.deleteid, "李四");
		a.findViewById(R.id.table_update).performClick();
		a.findViewById(R.id.table_query).performClick();
		assertEquals("1-李四#验收人$验收", lv.getAdapter().getItem(0));
		a.findViewById(R.id.table_delete).performClick();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, new UserEx(a).Query_temp(new String[] { "id" }, null, null, null, null, null).getCount());
		a.findViewById(R.id.table_query).performClick();
		assertEquals(0, lv.getCount());
	}

	@Test
	public void emptyInputIsRefused() {
		DBMainActivityMb a = Robolectric.setupActivity(DBMainActivityMb.class);
		a.findViewById(R.id.table_insert_mb).performClick();
		assertEquals("请输入模板标志和模板名称，模板标志为0时，为默认模板!", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.table_insert).performClick();
		assertEquals("请输入水印项和水印值！", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.table_update).performClick();
		assertEquals("请按要求录入数据！", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.table_delete).performClick();
		assertEquals("请选择删除模板项！", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.delete_table_mb).performClick();
		assertEquals("请选择删除模板！", ShadowToast.getTextOfLatestToast());
		a.btn_dishi(null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("先添加模板"));
		a.findViewById(R.id.table_query).performClick(); // no template yet
		a.findViewById(R.id.table_query_mb).performClick();
		// Neither query adds rows while nothing is stored.
		assertEquals(0, ((ListView) a.findViewById(R.id.lv)).getCount());
	}

	@Test
	public void renamedTemplateKeepsItsItems() {
		DBMainActivityMb a = templateWithAnItem();
		ListView lv = (ListView) a.findViewById(R.id.lv);
		a.findViewById(R.id.table_query_mb).performClick();
		lv.performItemClick(null, 0, 0);
		set(a, R.id.remarkmb, "复查");
		a.findViewById(R.id.update_table_mb).performClick();
		a.findViewById(R.id.spinner_mb).performClick();
		// The item's row now carries the new template name, so the item stays linked after the
		// rename.
		assertEquals("1-张三#验收人$复查", lv.getAdapter().getItem(0));
	}

	@Test
	public void unopenableDatabaseIsReportedNotACrash() {
		// A directory at the database path makes the open fail; the screen must report 建表失败 in a
		// toast instead of throwing.
		RuntimeEnvironment.getApplication().getDatabasePath(Constant.DB_NAME + ".db").mkdirs();
		Robolectric.setupActivity(DBMainActivityMb.class);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("建表失败"));
	}
}
