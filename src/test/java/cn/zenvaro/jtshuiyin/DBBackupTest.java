/*
 * Robolectric tests of the backup screen. Each case prepares the sign folder and the user table
 * with one record, then starts DBBackup with an empty Intent. The tests check the backup database
 * file in the sign folder, the enabled state of the backup and restore buttons, the record counts
 * after a confirmed backup and restore, and the list as it switches between system and backup
 * records.
 */
package cn.zenvaro.jtshuiyin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 数据备份: the menu starts DBBackup with a plain intent; the app is not registered. */
@RunWith(RobolectricTestRunner.class)
public class DBBackupTest {
	/**
	 * Holds the backup database and the sign image, under the same external-storage root the app
	 * uses.
	 */
	private final String sign = Environment.getExternalStorageDirectory().getPath() + "/水印照片/sign/";

	/** The menu's groundwork (sign folder, table user with one record), then the screen. */
	private DBBackup start() {
		new File(sign).mkdirs();
		TestSupport.createUserTable();
		ContentValues v = new ContentValues();
		v.put("name", sign + "p.jpg");
		v.put("remark", "r");
		// The stored name is a path in the sign folder, which the list's item click later opens as
		// a file URI.
		new UserEx(RuntimeEnvironment.getApplication()).Add(v);
		return Robolectric.buildActivity(DBBackup.class, new Intent()).setup().get();
	}

	/** Clicks 备份 or 还原 and confirms. */
	private static void confirm(DBBackup a, int button) {
		a.findViewById(button).performClick();
		// The confirming choice sits on the dialog's negative button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the work the dialog posted, so the assertions see its
		// finished result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void firstOpenCreatesTheBackupDatabaseAndBackupStaysLocked() {
		DBBackup a = start();
		assertTrue(new File(sign + "syphotodb.db").isFile());
		// With one record, the 备份 (table_delete) and 还原 (table_update) buttons start disabled.
		assertFalse(((Button) a.findViewById(R.id.table_delete)).isEnabled());
		assertFalse(((Button) a.findViewById(R.id.table_update)).isEnabled());
	}

	@Test
	public void firstOpenMakesTheSignFolderWithTheDatabase() {
		TestSupport.createUserTable();
		Robolectric.buildActivity(DBBackup.class, new Intent()).setup();
		assertTrue(new File(sign + "syphotodb.db").isFile());
		// Opening must not leave a res/raw folder in the working directory.
		assertFalse(new File("res/raw").exists());
	}

	/** One system record, the backup's one first record: neither backup nor restore copies, nor erases. */
	@Test
	public void fewRecordsAreNeitherBackedUpNorLost() {
		DBBackup a = start();
		confirm(a, R.id.table_delete);
		confirm(a, R.id.table_update);
		// Both sides still hold exactly one row, so confirming with these counts neither copies
		// nor erases.
		assertEquals(1, new UserEx(a).Query(new String[] { "id" }, null, null, null, null, null).getCount());
		assertEquals(1, SQLiteDatabase.openDatabase(sign + "syphotodb.db", null, 0).rawQuery("select id from user", null).getCount());
	}

	@Test
	public void queryListsSystemRecordsAndBackupButtonSwitches() {
		DBBackup a = start();
		ListView lv = a.findViewById(R.id.lv);
		a.findViewById(R.id.table_query).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1条系统记录", ShadowToast.getTextOfLatestToast());
		// A row reads id-name#remark followed by three &-separated fields, which are null for this
		// record.
		assertEquals("1-" + sign + "p.jpg#r&null&null&null", lv.getAdapter().getItem(0));

		Button backup = a.findViewById(R.id.table_backup);
		backup.performClick();
		// After the switch, the list shows the first row of the backup database, which this test
		// did not write.
		assertEquals("1-a#A&22.109234&108.235698&A", lv.getAdapter().getItem(0));
		assertEquals("系统数据", backup.getText().toString());
		backup.performClick();
		assertEquals("1-" + sign + "p.jpg#r&null&null&null", lv.getAdapter().getItem(0));
		assertEquals("备份数据", backup.getText().toString());

		lv.performItemClick(null, 0, 0);
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("file://" + sign + "p.jpg", view.getData().toString());
	}
}
