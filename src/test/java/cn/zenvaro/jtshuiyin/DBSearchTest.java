/*
 * Exercises DBSearch against two photo files and their two rows in table user. start() builds that
 * state in a fixed order: provider roots are forgotten, the folder and table are made, then the
 * files and rows are added. Only then does it launch the screen, so the first load sees both
 * records. One test searches a remark, opens the hit and deletes it, checking that just that file
 * and row go. The other checks that delete with no tapped record is refused and removes no file.
 */
package cn.zenvaro.jtshuiyin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 照片管理: the menu starts DBSearch with a plain intent. */
@RunWith(RobolectricTestRunner.class)
public class DBSearchTest {
	/**
	 * Fixed month and day folders under external storage; both photos are written here, so every
	 * listed item carries this path.
	 */
	private final String dir = Environment.getExternalStorageDirectory().getPath() + "/水印照片/202601/20260101/";

	/** Table user (as the menu creates it) with two photos and their records, then the screen. */
	private DBSearch start() throws Exception {
		TestSupport.forgetProviderRoots();
		new File(dir).mkdirs();
		TestSupport.createUserTable();
		for (String n : new String[] { "apple", "pear" }) {
			new File(dir + n + ".jpg").createNewFile();
			ContentValues v = new ContentValues();
			v.put("name", dir + n + ".jpg");
			v.put("remark", n + " tree");
			// Each row stores the full path as name and "<n> tree" as remark, so a search for
			// "pear" matches only the second row.
			new UserEx(RuntimeEnvironment.getApplication()).Add(v);
		}
		return Robolectric.buildActivity(DBSearch.class, new Intent()).setup().get();
	}

	@Test
	public void searchOpenAndDeleteARecord() throws Exception {
		DBSearch a = start();
		((EditText) a.findViewById(R.id.editText1)).setText("pear");
		a.btn_search(null);
		ListView lv = a.findViewById(R.id.lv);
		assertEquals(1, lv.getAdapter().getCount());
		// The item text is "2-", the path, '#', the remark and three "&null" parts.
		assertEquals("2-" + dir + "pear.jpg#pear tree&null&null&null", lv.getAdapter().getItem(0));

		// The tap both starts a view intent and gives btn_delete its target, which is why the
		// second test, with no tap, is refused.
		lv.performItemClick(null, 0, 0);
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("content", view.getData().getScheme());

		// Delete removes the tapped photo's file and row, leaves apple.jpg, and empties the
		// one-item list.
		a.btn_delete(null);
		assertFalse(new File(dir + "pear.jpg").exists());
		assertTrue(new File(dir + "apple.jpg").exists());
		assertEquals(0, lv.getAdapter().getCount());
		// No selection, so the count covers every row left: only apple's.
		Cursor c = new UserEx(a).Query(new String[] { "remark" }, null, null, null, null, null);
		assertEquals(1, c.getCount());
		c.close();
	}

	@Test
	public void deleteWithoutATappedRecordIsRefused() throws Exception {
		DBSearch a = start();
		// With the search box left empty, both records are listed.
		a.btn_search(null);
		assertEquals(2, ((ListView) a.findViewById(R.id.lv)).getAdapter().getCount());
		a.btn_delete(null);
		assertEquals("请先选择记录！", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(dir + "apple.jpg").exists() && new File(dir + "pear.jpg").exists());
	}
}
