/*
 * Checks MenuMainActivity on start: it creates the photo root with a single six-digit folder and a
 * decodable sign image. It also creates a syphotodb.db whose user table has the queried columns
 * and no rows. The grid in the pager's only page is checked by position. SCREENS and NAMES are
 * parallel arrays, where index i holds the label and the activity of the i-th entry, so both must
 * change together.
 */
package cn.zenvaro.jtshuiyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

/** The menu: its folders, sign, table and the twelve entries that open their screens. */
@RunWith(RobolectricTestRunner.class)
public class MenuMainActivityTest {

	private static final Class<?>[] SCREENS = { UploadFilesys.class, UploadFile.class, DBMainActivity.class,
			FTPActivity.class, Dikuai_photo_list.class, DBSearch.class, DBMainActivityMb.class,
			SignMainActivity.class, DBBackup.class, UploadFileb.class, Zhuce_Dialog.class, Appabout.class };
	private static final String[] NAMES = { "系统相机", "水印相机", "模板相机", "系统相册", "照片浏览", "照片管理",
			"模板管理", "手写签名", "数据备份", "核地相机", "软件注册", "关于系统" };

	private static GridView grid(MenuMainActivity menu) {
		ViewPager pager = (ViewPager) menu.findViewById(R.id.vPager);
		// Exactly one page is expected, so all twelve entries live in the first page's grid.
		assertEquals(1, pager.getAdapter().getCount());
		return (GridView) pager.getChildAt(0).findViewById(R.id.vp_gv);
	}

	@Test
	public void startPreparesFoldersSignAndTable() {
		Robolectric.setupActivity(MenuMainActivity.class);
		File root = new File(Environment.getExternalStorageDirectory(), "水印照片");
		File sign = new File(root, "sign/sign.jpg");
		assertNotNull(BitmapFactory.decodeFile(sign.getPath()));
		// Only folders named by exactly six digits count, and a single start must leave one.
		assertEquals(1, root.listFiles(f -> f.getName().matches("\\d{6}")).length);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("syphotodb.db").getPath(), null, 0);
		// The query fails if any named column is missing, so it checks the schema as well as the
		// empty table.
		Cursor c = db.rawQuery("select name, remark, jingdu, weidu, gpsdizi from user", null);
		assertEquals(0, c.getCount());
		c.close();
		db.close();
	}

	@Test
	public void eachOfTheTwelveEntriesOpensItsScreen() {
		MenuMainActivity menu = Robolectric.setupActivity(MenuMainActivity.class);
		GridView grid = grid(menu);
		ListAdapter adapter = grid.getAdapter();
		assertEquals(12, adapter.getCount());
		for (int i = 0; i < 12; i++) {
			assertEquals(NAMES[i], ((TextView) adapter.getView(i, null, grid).findViewById(R.id.tv_gv_item_Name)).getText());
			// performItemClick needs a view, so a fresh one is built for the same position, and
			// the started intent is read right after without idling.
			grid.performItemClick(adapter.getView(i, null, grid), i, adapter.getItemId(i));
			Intent started = shadowOf(menu).getNextStartedActivity();
			assertEquals(SCREENS[i].getName(), started.getComponent().getClassName());
		}
	}

	@Test
	public void closeGoesHomeAndMoreOpensTheMoreMenu() {
		MenuMainActivity menu = Robolectric.setupActivity(MenuMainActivity.class);
		menu.btn_more(null);
		assertEquals(MenuDialogzn.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		menu.btn_close(null);
		// The looper is idled so any posted step of closing runs before the home intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(menu).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(menu.isFinishing());
	}
}
