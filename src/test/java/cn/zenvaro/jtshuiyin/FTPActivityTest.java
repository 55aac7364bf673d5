/*
 * Tests FTPActivity, which lists photos from a source folder chosen on spinner8 (camera at first),
 * subfolders included and newest first. A tapped photo is shown, via a chooser and then a view
 * intent, and its name goes into editText1. button_close moves the photo into today's 水印照片 folder
 * and adds a user row; button_uploading passes it to PhotoTextb and finishes. Both buttons refuse
 * when nothing is picked. start() creates the table and files before launching, then waits for the
 * list.
 */
package cn.zenvaro.jtshuiyin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 系统相册: the menu starts FTPActivity with a plain intent. */
@RunWith(RobolectricTestRunner.class)
public class FTPActivityTest {
	private final String ext = Environment.getExternalStorageDirectory().getPath();

	/** Writes the given photos (oldest first), starts the screen and waits for its list. */
	private FTPActivity start(String dir, String... names) throws Exception {
		TestSupport.forgetProviderRoots();
		// the menu (MenuMainActivity) creates table user before any screen runs
		TestSupport.createUserTable();
		// Three distinct bytes per file, with times a minute apart so later names count as newer.
		for (int i = 0; i < names.length; i++) {
			File f = new File(ext + dir + names[i]);
			f.getParentFile().mkdirs();
			try (FileOutputStream o = new FileOutputStream(f)) { o.write(new byte[] { 1, 2, (byte) i }); }
			f.setLastModified(1600000000000L + i * 60000L);
		}
		FTPActivity a = Robolectric.buildActivity(FTPActivity.class, new Intent()).setup().get();
		ListView list = a.findViewById(R.id.list);
		// The list fills asynchronously; wait until every written file can be there.
		TestSupport.until(() -> list.getAdapter().getCount() >= names.length);
		return a;
	}

	@Test
	public void listsCameraNewestFirstAndSwitchesSourceFolder() throws Exception {
		FTPActivity a = start("/DCIM/Camera/", "old.jpg", "new.jpg");
		ListView list = a.findViewById(R.id.list);
		assertEquals("new.jpg", ((File) list.getAdapter().getItem(0)).getName());
		assertEquals("old.jpg", ((File) list.getAdapter().getItem(1)).getName());

		new File(ext + "/tencent/MicroMsg/WeiXin/").mkdirs();
		new FileOutputStream(ext + "/tencent/MicroMsg/WeiXin/wx.jpg").close();
		((Spinner) a.findViewById(R.id.spinner8)).setSelection(2); // 微信
		a.findViewById(R.id.button_select).performClick();
		TestSupport.until(() -> list.getAdapter().getCount() == 1);
		assertEquals("wx.jpg", ((File) list.getAdapter().getItem(0)).getName());
	}

	@Test
	public void pickedPhotoMovesIntoTodaysFolderWithARecord() throws Exception {
		FTPActivity a = start("/DCIM/Camera/", "p.jpg");
		ListView list = a.findViewById(R.id.list);
		list.performItemClick(null, 0, 0);
		// The chooser comes first, then the view intent; each call takes the next one in order.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("p.jpg", ((EditText) a.findViewById(R.id.editText1)).getText().toString());

		((EditText) a.findViewById(R.id.editText3)).setText("abc");
		((EditText) a.findViewById(R.id.editText4)).setText("note");
		a.findViewById(R.id.button_close).performClick();
		Date now = new Date();
		// Target is today's folder plus yyyyMMdd, '_', editText2 as the screen filled it, '_',
		// editText3; on 20260101 that is .../202601/20260101/20260101_<editText2>_abc.jpg.
		String target = ext + "/水印照片/" + new SimpleDateFormat("yyyyMM").format(now) + "/"
				+ new SimpleDateFormat("yyyyMMdd").format(now) + "/" + new SimpleDateFormat("yyyyMMdd").format(now)
				+ "_" + ((EditText) a.findViewById(R.id.editText2)).getText() + "_abc.jpg";
		assertTrue(new File(target).isFile());
		// The photo is moved, not copied.
		assertFalse(new File(ext + "/DCIM/Camera/p.jpg").exists());
		Cursor c = new UserEx(a).Query(new String[] { "name", "remark" }, null, null, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals(target, c.getString(0));
		// The remark is editText4 with the untouched spinner2 category in brackets.
		assertEquals("note(生活)", c.getString(1));
		c.close();
	}

	@Test
	public void photosOfSubfoldersListedAndTwoMovedWithOneRemarkBothKept() throws Exception {
		new File(ext + "/DCIM/Camera/").mkdirs();
		// notes.txt is not listed: only s.jpg and sub/t.jpg from the subfolder.
		new FileOutputStream(ext + "/DCIM/Camera/notes.txt").close();
		FTPActivity a = start("/DCIM/Camera/", "s.jpg", "sub/t.jpg");
		ListView list = a.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		((EditText) a.findViewById(R.id.editText3)).setText("abc");
		// Each pass picks the top photo and moves it with the same editText3, then waits for the
		// list to drop to n.
		for (int left = 1; left >= 0; left--) {
			final int n = left;
			list.performItemClick(null, 0, 0);
			a.findViewById(R.id.button_close).performClick();
			TestSupport.waitFor(() -> list.getAdapter().getCount() == n);
		}
		Date now = new Date();
		// Both moved photos are kept in today's folder.
		assertEquals(2, new File(ext + "/水印照片/" + new SimpleDateFormat("yyyyMM").format(now) + "/"
				+ new SimpleDateFormat("yyyyMMdd").format(now)).list().length);
	}

	@Test
	public void uploadingTakesThePickedPhotoToPhotoTextb() throws Exception {
		FTPActivity a = start("/DCIM/Camera/", "q.jpg");
		((ListView) a.findViewById(R.id.list)).performItemClick(null, 0, 0);
		((EditText) a.findViewById(R.id.editText3)).setText("abc");
		((EditText) a.findViewById(R.id.editText4)).setText("note");
		((Spinner) a.findViewById(R.id.spinner2)).setSelection(1);
		a.findViewById(R.id.button_uploading).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(PhotoTextb.class.getName(), i.getComponent().getClassName());
		// signimg "4"; pzname is '&', remark, '$', editText3; imgfl is spinner2 position 1;
		// photo_name is the photo's original path.
		assertEquals("4", i.getStringExtra("signimg"));
		assertEquals("&note$abc", i.getStringExtra("pzname"));
		assertTrue(i.getStringExtra("pzid").endsWith("_abc"));
		assertEquals("工作", i.getStringExtra("imgfl"));
		assertEquals(ext + "/DCIM/Camera/q.jpg", i.getStringExtra("photo_name"));
		// The screen finishes after handing over.
		assertTrue(a.isFinishing());
	}

	@Test
	public void nothingPickedIsRefused() throws Exception {
		FTPActivity a = start("/DCIM/Camera/", "r.jpg");
		a.findViewById(R.id.button_uploading).performClick();
		// With no photo picked, upload only toasts and starts nothing.
		assertEquals("先选择照片,并输入文件名和备注！！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		// Reset so the next assertion sees button_close's own toast.
		ShadowToast.reset();
		a.findViewById(R.id.button_close).performClick();
		assertEquals("先选择照片,并输入文件名和备注！！", ShadowToast.getTextOfLatestToast());
		// The refused move leaves the file where it was.
		assertTrue(new File(ext + "/DCIM/Camera/r.jpg").exists());
	}
}
