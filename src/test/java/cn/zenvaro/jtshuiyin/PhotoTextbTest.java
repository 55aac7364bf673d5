/*
 * Tests PhotoTextb, which draws a caption onto temp.jpg in today's folder, saves the result under
 * the pzid name and writes a row to the user table. setUp lays out what the menu, camera and GPS
 * leave behind: the sign image, a dark blue 400x300 photo, the table and a last known network fix.
 * Each test starts PhotoTextb either from a camera screen or from a hand-built intent whose
 * signimg mode picks the caption. It then clicks save and checks the saved picture, the row, the
 * next screen and, for the watermark camera, the copy sent to SoapStandIn.
 */
package cn.zenvaro.jtshuiyin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.zenvaro.jtshuiyin.standin.SoapStandIn;

/** 加水印: the caption drawn on the photo, the seek bar, the save with its row in `user`, the upload, the return. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTextbTest {
	private final File base = new File(Environment.getExternalStorageDirectory(), "水印照片");
	/**
	 * The yyyyMM/yyyyMMdd pattern gives the month folder with the day folder inside it, and the
	 * tests expect saved photos there.
	 */
	private final File day = new File(base, new SimpleDateFormat("yyyyMM/yyyyMMdd").format(new Date()));
	/**
	 * temp.jpg is the photo PhotoTextb reads, and a watermark save removes it.
	 */
	private final File temp = new File(day, "temp.jpg");

	/** What the menu, the camera and the GPS leave behind: folders, sign, a dark photo, table user, a network fix. */
	@Before
	public void cameraAndGps() throws Exception {
		TestSupport.forgetProviderRoots();
		new File(base, "sign").mkdirs();
		day.mkdirs();
		Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		// A dark blue fill keeps every pixel far below the white threshold, so white pixels can
		// only come from a caption.
		photo.eraseColor(Color.rgb(0, 0, 120));
		try (FileOutputStream out = new FileOutputStream(temp)) { photo.compress(Bitmap.CompressFormat.JPEG, 90, out); }
		// The same bitmap is turned grey and its 60x30 corner becomes the sign image.
		photo.eraseColor(Color.GRAY);
		try (FileOutputStream out = new FileOutputStream(new File(base, "sign/sign.jpg"))) { Bitmap.createBitmap(photo, 0, 0, 60, 30).compress(Bitmap.CompressFormat.JPEG, 90, out); }
		Context c = RuntimeEnvironment.getApplication();
		TestSupport.createUserTable();
		LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
		// GPS is switched on but only the network provider has a fix, and its latitude 22.8170001
		// reappears in the saved row's jingdu column.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(22.8170001);
		fix.setLongitude(108.3665004);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
	}

	/** White pixels on the dark photo: the caption. */
	private static int white(Bitmap b) {
		// Counts pixels whose red, green and blue all exceed 200, up to 120000 on a 400x300 photo.
		int n = 0;
		for (int x = 0; x < b.getWidth(); x++)
			for (int y = 0; y < b.getHeight(); y++)
				if (Color.red(b.getPixel(x, y)) > 200 && Color.green(b.getPixel(x, y)) > 200 && Color.blue(b.getPixel(x, y)) > 200) n++;
		return n;
	}

	@Test
	@Config(shadows = TestSupport.Geocoded.class) // an address without ':'
	public void watermarkPhotoSavedWithCaptionAndRow() throws Exception {
		// Only this test starts the SOAP server, because the watermark camera path is the one that
		// sends the saved file.
		SoapStandIn.start();
		Activity camera = Robolectric.setupActivity(UploadFile.class);
		((EditText) camera.findViewById(R.id.editText3)).setText("wallpaper01");
		((EditText) camera.findViewById(R.id.editText4)).setText("east");
		// buttonb starts PhotoTextb with an intent carrying pzid and the caption extras, and the
		// test reuses that intent.
		camera.findViewById(R.id.buttonb).performClick();
		Intent next = shadowOf(camera).getNextStartedActivity();
		PhotoTextb a = Robolectric.buildActivity(PhotoTextb.class, next).setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.water_img)).getDrawable()).getBitmap();
		// More than 50 white pixels on the preview means a caption was drawn.
		assertTrue(white(shown) > 50);
		((CheckBox) a.findViewById(R.id.checkBox1)).setChecked(true);
		a.findViewById(R.id.select_btn).performClick();
		// The upload ends asynchronously, so the test waits for its success toast before checking
		// files.
		TestSupport.until(() -> "upload...ok!".equals(ShadowToast.getTextOfLatestToast()));
		File saved = new File(day, next.getStringExtra("pzid") + ".jpg");
		Bitmap b = BitmapFactory.decodeFile(saved.getPath());
		// The saved picture keeps the photo's 400 pixel width.
		assertEquals(400, b.getWidth());
		assertTrue(white(b) > 50);
		// temp.jpg must be removed once the photo is saved.
		assertFalse(temp.exists());
		Cursor row = new UserEx(a).Query(new String[] { "name", "remark", "jingdu" }, null, null, null, null, null);
		assertTrue(row.moveToFirst());
		assertEquals(saved.getPath(), row.getString(0));
		// The remark is the direction typed into editText4 followed by a bracketed category.
		assertEquals("east(生活)", row.getString(1));
		assertEquals(22.817, row.getDouble(2), 1e-6);
		assertEquals(UploadFile.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The server copy is named by the first 26 characters of pzid and must match the saved
		// file byte for byte.
		File sent = new File(SoapStandIn.uploadDir(), next.getStringExtra("pzid").substring(0, 26) + ".jpg");
		assertArrayEquals(Files.readAllBytes(saved.toPath()), Files.readAllBytes(sent.toPath()));
	}

	@Test
	public void systemCameraPhotoGetsNoCaption() throws Exception {
		Activity camera = Robolectric.setupActivity(UploadFilesys.class);
		((EditText) camera.findViewById(R.id.editText3)).setText("wall");
		((EditText) camera.findViewById(R.id.editText4)).setText("east");
		camera.findViewById(R.id.buttonb).performClick();
		ActivityController<PhotoTextb> c = Robolectric.buildActivity(PhotoTextb.class, shadowOf(camera).getNextStartedActivity()).setup();
		PhotoTextb a = c.get();
		// The system camera path draws no caption, so no pixel is white.
		assertEquals(0, white(((BitmapDrawable) ((ImageView) a.findViewById(R.id.water_img)).getDrawable()).getBitmap()));
		a.findViewById(R.id.select_btn).performClick();
		assertEquals(UploadFilesys.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		c.pause().stop().destroy(); // the finished screen asks for no more fixes
		// After destroy, no location listener may remain registered.
		assertTrue(shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void templateCaptionSavedAndRecordedShort() throws Exception {
		// pzname holds three lines, each pairing two values around a full-width colon.
		Intent i = new Intent().putExtra("pzid", "20240101_123456_验收").putExtra("pzname", "\r\n张三 ：验收人\r\n合格 ：结论\r\n甲 ：乙")
				.putExtra("signimg", "52").putExtra("imgfl", "工作");
		PhotoTextb a = Robolectric.buildActivity(PhotoTextb.class, i).setup().get();
		assertTrue(white(((BitmapDrawable) ((ImageView) a.findViewById(R.id.water_img)).getDrawable()).getBitmap()) > 50);
		a.findViewById(R.id.select_btn).performClick();
		assertTrue(new File(day, "20240101_123456_验收.jpg").exists());
		Cursor row = new UserEx(a).Query(new String[] { "remark" }, null, null, null, null, null);
		assertTrue(row.moveToFirst());
		// The remark drops the line breaks, spaces and full-width colons from pzname, giving
		// 张三验收人合格结论甲乙, then appends the imgfl value in brackets.
		assertEquals("张三验收人合格结论甲乙(工作)", row.getString(0));
		// Mode 52 returns to DBMainActivity after saving.
		assertEquals(DBMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aSaveThatCannotBeWrittenSaysSo() {
		Intent i = new Intent().putExtra("pzid", "p2").putExtra("pzname", "甲").putExtra("signimg", "52");
		PhotoTextb a = Robolectric.buildActivity(PhotoTextb.class, i).setup().get();
		// Deleting temp.jpg lets the day folder itself be deleted, which leaves the save with no
		// folder to write into.
		assertTrue(temp.delete() && day.delete()); // the folder is gone
		a.findViewById(R.id.select_btn).performClick();
		assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
		// A failed save keeps the screen open.
		assertFalse(a.isFinishing());
	}

	/** Mode "4" as FTPActivity sends it: a photo from the gallery gets the remark caption, no sign. */
	@Test
	public void galleryPhotoCaptionedAndBackToFtpScreen() {
		File shot = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/p1.jpg");
		shot.getParentFile().mkdirs();
		// The prepared photo is moved under DCIM, so it can only be reached through the photo_name
		// extra.
		assertTrue(temp.renameTo(shot));
		Intent i = new Intent().putExtra("pzid", "20240101_123456_p1").putExtra("pzname", "&门口$p1")
				.putExtra("photo_name", shot.getPath()).putExtra("signimg", "4").putExtra("imgfl", "其他");
		PhotoTextb a = Robolectric.buildActivity(PhotoTextb.class, i).setup().get();
		assertTrue(white(((BitmapDrawable) ((ImageView) a.findViewById(R.id.water_img)).getDrawable()).getBitmap()) > 50);
		a.findViewById(R.id.select_btn).performClick();
		assertTrue(new File(day, "20240101_123456_p1.jpg").exists());
		assertEquals(FTPActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** Mode "2" as UploadFileb sends it: redrawing after the seek bar keeps the caption (the 面积 line) and moves it. */
	@Test
	@Config(shadows = TestSupport.Geocoded.class) // an address without ':'
	public void seekBarMovesTheSameCaption() {
		Intent i = new Intent().putExtra("pzid", "20240101123456_12345678901A01").putExtra("pzname", "12345678901张三&河边$3.5")
				.putExtra("zrpz", "李四&桂糖").putExtra("signimg", "2").putExtra("imgfl", "量地");
		PhotoTextb a = Robolectric.buildActivity(PhotoTextb.class, i).setup().get();
		ImageView v = (ImageView) a.findViewById(R.id.water_img);
		Bitmap first = ((BitmapDrawable) v.getDrawable()).getBitmap();
		// write_btn redraws the caption from the same extras.
		a.findViewById(R.id.write_btn).performClick();
		// the same caption but for the clock in the last line
		assertTrue(Bitmap.createBitmap(first, 0, 0, 400, 260).sameAs(Bitmap.createBitmap(((BitmapDrawable) v.getDrawable()).getBitmap(), 0, 0, 400, 260)));
		((CheckBox) a.findViewById(R.id.checkBox2)).setChecked(true); // upwards
		SeekBar seek = (SeekBar) a.findViewById(R.id.seekBar);
		seek.setProgress(100);
		// setProgress does not call onStopTrackingTouch, and the redraw hangs off that callback,
		// so the test calls it by hand.
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		Bitmap moved = ((BitmapDrawable) v.getDrawable()).getBitmap();
		// At progress 100 with checkBox2 set, more than half of the first caption's white pixels
		// must lie in the top 150 rows, the upper half of the photo.
		assertTrue(white(Bitmap.createBitmap(moved, 0, 0, 400, 150)) > white(first) / 2);
		// The white total stays within a twentieth of the first drawing, so the caption was moved
		// rather than changed.
		assertEquals(white(first), white(moved), white(first) / 20);
		// editText1 is pzid, then $ and the 3.5 taken from pzname, then & and 桂糖, the part of zrpz
		// after &.
		assertEquals("20240101123456_12345678901A01$3.5&桂糖", ((EditText) a.findViewById(R.id.editText1)).getText().toString());
	}
}
