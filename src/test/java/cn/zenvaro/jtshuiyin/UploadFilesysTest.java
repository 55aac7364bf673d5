/*
 * Tests three camera screens, UploadFilesys, UploadFile and DBMainActivity, that share one flow.
 * The shoot helper prepares the sign and month folders and takes the capture intent. It writes a
 * JPEG to the dated temp.jpg and returns RESULT_OK, after which the preview is set. With valid
 * input, buttonb starts PhotoTextb with extras, and signimg differs by screen. The template screen
 * builds its caption from template rows stored through UserEx and refuses when there are none.
 * Other tests cover missing input, no photo yet, and the move to SignMainActivity when there is no
 * sign.
 */
package cn.zenvaro.jtshuiyin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The three camera screens: 系统相机, 水印相机, 模板相机. */
@RunWith(RobolectricTestRunner.class)
public class UploadFilesysTest {
	/**
	 * The album root; every folder the tests create or check lies under it.
	 */
	private final File base = new File(Environment.getExternalStorageDirectory(), "水印照片");

	@Before
	public void forgetProviderRoots() throws Exception {
		// Runs before each test so FileProvider does not reuse roots cached for another test's
		// storage folder.
		TestSupport.forgetProviderRoots();
	}

	/** Starts the screen as the menu does, with the sign in place; the camera writes temp.jpg and returns RESULT_OK. */
	private Activity shoot(Class<? extends Activity> screen) throws Exception {
		new File(base, "sign").mkdirs();
		// An empty sign.jpg is enough for these screens to stay open instead of moving to
		// SignMainActivity.
		new File(base, "sign/sign.jpg").createNewFile();
		// Only the month folder is made; the screen creates the day folder that holds temp.jpg.
		new File(base, new SimpleDateFormat("yyyyMM").format(new Date())).mkdirs();
		Activity a = Robolectric.buildActivity(screen, new Intent()).setup().get();
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		// Drops the capture intent from the plain started-activity queue, so a later
		// getNextStartedActivity returns the screen's next start.
		shadowOf(a).getNextStartedActivity();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// The pattern puts a slash between month and day, giving for example
		// 202405/20240520/temp.jpg.
		File temp = new File(base, new SimpleDateFormat("yyyyMM/yyyyMMdd").format(new Date()) + "/temp.jpg");
		// Only the file name at the end of the output URI is checked.
		assertTrue(camera.getParcelableExtra("output").toString().endsWith("temp.jpg"));
		try (FileOutputStream out = new FileOutputStream(temp)) {
			android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		assertNotNull(((ImageView) a.findViewById(R.id.imageView)).getDrawable());
		return a;
	}

	@Test
	public void systemCameraSendsPhotoToCaptionScreenWithoutCaption() throws Exception {
		Activity a = shoot(UploadFilesys.class);
		((EditText) a.findViewById(R.id.editText3)).setText("wall");
		((EditText) a.findViewById(R.id.editText4)).setText("north side");
		a.findViewById(R.id.buttonb).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PhotoTextb.class.getName(), next.getComponent().getClassName());
		// signimg is "3" for the system camera, "1" for the watermark camera and "52" for the
		// template camera.
		assertEquals("3", next.getStringExtra("signimg"));
		// Example shape: 20240520_ plus six digits, then "_" and editText3, "wall".
		assertTrue(next.getStringExtra("pzid").matches(new SimpleDateFormat("yyyyMMdd").format(new Date()) + "_\\d{6}_wall"));
		// No text comes before the "&". editText4 follows it, then "$" and editText3.
		assertEquals("&north side$wall", next.getStringExtra("pzname"));
		assertEquals("生活", next.getStringExtra("imgfl"));
	}

	@Test
	public void watermarkCameraAsksForSignImageMode() throws Exception {
		Activity a = shoot(UploadFile.class);
		((EditText) a.findViewById(R.id.editText3)).setText("wall");
		((EditText) a.findViewById(R.id.editText4)).setText("x");
		a.findViewById(R.id.buttonb).performClick();
		assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("signimg"));
	}

	@Test
	public void templateCameraMakesCaptionFromTemplateItems() throws Exception {
		// Setting up DBMainActivityMb creates the template tables that UserEx writes into below.
		DBMainActivityMb mb = Robolectric.setupActivity(DBMainActivityMb.class); // creates the template tables
		UserEx u = new UserEx(mb);
		ContentValues t = new ContentValues();
		t.put("name", "巡查"); t.put("remark", "1");
		u.Add_temp_mb(t);
		// The ContentValues is reused, so these puts replace name and remark. The same holds for
		// the second item, which keeps zidingyi 验收.
		t.put("name", "验收"); t.put("remark", "0");
		u.Add_temp_mb(t);
		ContentValues i = new ContentValues();
		i.put("name", "张三"); i.put("remark", "验收人"); i.put("zidingyi", "验收");
		u.Add_temp(i);
		i.put("name", "合格"); i.put("remark", "结论");
		u.Add_temp(i);
		// Closed before DBMainActivity opens the same database.
		u.closeDBConnect();
		Activity a = shoot(DBMainActivity.class);
		((CheckBox) a.findViewById(R.id.checkBox1)).setChecked(true);
		a.findViewById(R.id.buttonb).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		// Each item becomes "\r\n", its name, " ：" and its remark, in insertion order. Both items
		// belong to template 验收, which pzid ends with.
		assertEquals("\r\n张三 ：验收人\r\n合格 ：结论", next.getStringExtra("pzname"));
		assertEquals("52", next.getStringExtra("signimg"));
		assertTrue(next.getStringExtra("pzid").endsWith("_验收"));
	}

	@Test
	public void templateCameraWithoutTemplatesRefuses() throws Exception {
		// This test adds no templates, so the check refuses even though a photo exists.
		Activity a = shoot(DBMainActivity.class);
		a.findViewById(R.id.buttonb).performClick();
		assertEquals("请先在模板管理中添加模板！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void nameAndRemarkAreRequired() throws Exception {
		// editText4 stays empty, which alone is enough for the refusal.
		Activity a = shoot(UploadFilesys.class);
		((EditText) a.findViewById(R.id.editText3)).setText("wall");
		a.findViewById(R.id.buttonb).performClick();
		assertEquals("请输入文件名和备注！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void noPhotoYetIsRefused() throws Exception {
		base.mkdirs();
		new File(base, "sign").mkdirs();
		new File(base, "sign/sign.jpg").createNewFile();
		// The sign is in place, but no camera result is ever delivered, so there is no photo.
		Activity a = Robolectric.setupActivity(UploadFilesys.class);
		a.findViewById(R.id.buttonb).performClick();
		assertEquals("请先拍照!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutSignGoesToSignScreen() {
		// No sign.jpg exists in this test; after idling, the first started activity is
		// SignMainActivity and the screen is finishing.
		Activity a = Robolectric.setupActivity(UploadFile.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SignMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
