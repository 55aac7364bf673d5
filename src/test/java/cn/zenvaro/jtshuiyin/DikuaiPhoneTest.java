/*
 * Follows the plot-photo chain. Dikuai_phone finds a farmer and a plot, and Dikuaiphone asks the
 * camera for a shot in today's folder. PhotoText then stamps a caption on the shot, saves it under
 * a name built from the extras with a user row, and moves on to Dikuaiphoned; Dikuaiphonec is a
 * second way into PhotoText. setUp starts SoapStandIn, forgets provider roots and stores the login
 * name. No camera runs: each test writes temp.jpg itself before delivering RESULT_OK, so the file
 * must exist before receiveResult. Dikuai_phone's refusal dialogs are checked as well.
 */
package cn.zenvaro.jtshuiyin;

import static cn.zenvaro.jtshuiyin.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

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
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import cn.zenvaro.jtshuiyin.standin.SoapStandIn;

/** Dikuai_phone -> Dikuaiphone -> PhotoText -> Dikuaiphoned / Dikuaiphonec */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DikuaiPhoneTest {

	/**
	 * External storage, 水印照片, yyyyMM, yyyyMMdd, from the clock when the test object is built;
	 * temp.jpg and saved photos live here.
	 */
	private final String day = Environment.getExternalStorageDirectory() + "/水印照片/"
			+ new SimpleDateFormat("yyyyMM").format(new Date()) + "/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/";

	@Before
	public void setUp() throws Exception {
		SoapStandIn.start();
		TestSupport.forgetProviderRoots();
		RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putString("name", "050603").commit();
	}

	@Test
	@Config(shadows = TestSupport.Geocoded.class) // an address without ':'
	public void aFarmersPlotIsPhotographedStampedAndSavedWithItsRow() throws Exception {
		Robolectric.setupActivity(MenuMainActivity.class); // folders, default sign, table user
		Dikuai_phone list = Robolectric.setupActivity(Dikuai_phone.class);
		((EditText) list.findViewById(R.id.dk_editText5)).setText("张三");
		list.findViewById(R.id.item_check_button1).performClick();
		Spinner farmers = (Spinner) list.findViewById(R.id.spinner2);
		// The farmer spinner fills asynchronously; its entry is code plus name, '#', phone.
		waitFor(() -> farmers.getCount() > 0);
		assertEquals("110101001张三#13900000001", farmers.getSelectedItem());
		list.findViewById(R.id.btnAdd).performClick();
		ListView lv = (ListView) list.findViewById(R.id.lvListView2);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		// Tapping the first plot starts Dikuaiphone with pzname = farmer entry, '_', plot, '$',
		// area.
		lv.performItemClick(null, 0, 0);
		Intent toCamera = shadowOf(list).getNextStartedActivity();
		assertEquals("110101001张三#13900000001_东坡地$3.5", toCamera.getStringExtra("pzname"));

		// The camera screen is built from the exact intent the list started, so it gets the same
		// extras.
		Dikuaiphone cam = Robolectric.buildActivity(Dikuaiphone.class, toCamera).setup().get();
		Intent capture = shadowOf(cam).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
		// A 320x240 JPEG of a blank bitmap, which the caption check treats as black, stands where
		// the camera's output would be; it must be on disk before the result is delivered.
		try (FileOutputStream out = new FileOutputStream(day + "temp.jpg")) {
			Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(cam).receiveResult(capture, Activity.RESULT_OK, null);
		Intent toText = shadowOf(cam).getNextStartedActivity();
		// Dikuaiphone tells PhotoText "2", while Dikuaiphonec's path gives "1".
		assertEquals("2", toText.getStringExtra("signimg"));

		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(21.27);
		fix.setLongitude(110.36);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The fix must be set before PhotoText is created.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		PhotoText text = Robolectric.buildActivity(PhotoText.class, toText).setup().get();
		String name = ((EditText) text.findViewById(R.id.editText1)).getText().toString();
		// The name reorders the extras: pzname "110101001张三#13900000001_东坡地$3.5" gives pzid +
		// "$3.5#13900000001_东坡地".
		assertEquals(toCamera.getStringExtra("pzid") + "$3.5#13900000001_东坡地", name);
		// select_btn writes day + name + ".jpg".
		text.findViewById(R.id.select_btn).performClick();
		Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(day + name + ".jpg"));
		assertEquals(320, saved.getWidth());
		int bright = 0; // the caption, drawn in white on the black shot
		// Walks column 20 down the lower half; any pixel with red above 128 counts as caption.
		for (int y = 120; y < 240; y++) {
			bright += Color.red(saved.getPixel(20, y)) > 128 ? 1 : 0;
		}
		assertTrue(bright > 0);
		// The save also removes temp.jpg.
		assertTrue(!new File(day + "temp.jpg").exists());
		// The row is keyed by the saved file's full path; its remark is pzname without the "$3.5"
		// area.
		Cursor c = new UserEx(text).Query(new String[] { "remark" }, "name = ?", new String[] { day + name + ".jpg" }, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("110101001张三#13900000001_东坡地", c.getString(0));
		assertEquals(Dikuaiphoned.class.getName(), shadowOf(text).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Overwrites today's temp.jpg with a w x h JPEG of a blank bitmap; the folder must already
	 * exist.
	 */
	private void shot(int w, int h) throws Exception {
		try (FileOutputStream out = new FileOutputStream(day + "temp.jpg")) {
			Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** PhotoText as Dikuaiphonec opens it (signimg "1"): the address at the network fix; 拍摄照片 retakes
	 * the shot and the screen stamps the new one; a save that cannot be written says so and stays; the
	 * GPS updates end with the screen. */
	@Test
	@Config(shadows = TestSupport.Geocoded.class) // an address without ':'
	public void photoTextOnTheNextPhoto() throws Exception {
		Robolectric.setupActivity(MenuMainActivity.class);
		// Today's folder must exist before shot() can write into it.
		new File(day).mkdirs();
		shot(320, 240);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER); // GPS on, but only a network fix
		fix.setLatitude(22.817);
		fix.setLongitude(108.366);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		Intent i = new Intent().putExtra("pzid", "田头补拍").putExtra("pzname", "东坡地$田头补拍").putExtra("signimg", "1");
		// Drop lookups recorded by earlier tests so the assertion below sees only this screen's.
		TestSupport.Geocoded.latitudes.clear();
		ActivityController<PhotoText> c = Robolectric.buildActivity(PhotoText.class, i).setup();
		assertEquals("[22.817, 22.817]", TestSupport.Geocoded.latitudes.toString()); // the address is looked up there
		// water_btn starts the camera for a result with an "output" extra naming where the shot
		// goes.
		c.get().findViewById(R.id.water_btn).performClick();
		Intent capture = shadowOf(c.get()).getNextStartedActivityForResult().intent;
		assertNotNull(capture.getParcelableExtra("output"));
		// A portrait 240x320 shot replaces temp.jpg before the result arrives, so a width of 240
		// below proves the new shot was loaded.
		shot(240, 320);
		shadowOf(c.get()).receiveResult(capture, Activity.RESULT_OK, null);
		// Let the posted image update reach water_img.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(240, ((BitmapDrawable) ((ImageView) c.get().findViewById(R.id.water_img)).getDrawable()).getBitmap().getWidth());
		// The folder can only be deleted once temp.jpg is gone, hence this order.
		assertTrue(new File(day + "temp.jpg").delete() && new File(day).delete()); // the folder is gone
		c.get().findViewById(R.id.select_btn).performClick();
		assertEquals("图片保存失败!", ShadowToast.getTextOfLatestToast());
		// A failed save keeps the screen open.
		assertFalse(c.get().isFinishing());
		// The full lifecycle must run for the update listeners to be checked after destroy.
		c.pause().stop().destroy();
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty()); // no more GPS updates
	}

	@Test
	public void theNextPhotoNeedsANameThenGoesToPhotoText() {
		Dikuaiphonec next = Robolectric.setupActivity(Dikuaiphonec.class);
		// With both fields empty, the button only toasts.
		next.findViewById(R.id.button).performClick();
		assertEquals("请输入文件名!", ShadowToast.getTextOfLatestToast());
		((EditText) next.findViewById(R.id.editText1)).setText("田头补拍");
		((EditText) next.findViewById(R.id.editText2)).setText("东坡地");
		// Once both fields are set, the camera is started for a result; an OK result, even with no
		// file written here, still leads to PhotoText with pzid = editText1 and pzname = editText2
		// + "$" + editText1.
		next.findViewById(R.id.button).performClick();
		Intent capture = shadowOf(next).getNextStartedActivityForResult().intent;
		shadowOf(next).receiveResult(capture, Activity.RESULT_OK, null);
		Intent toText = shadowOf(next).getNextStartedActivity();
		assertEquals("田头补拍", toText.getStringExtra("pzid"));
		assertEquals("东坡地$田头补拍", toText.getStringExtra("pzname"));
	}

	@Test
	public void searchNeedsTheFarmersNameAndSavingNeedsAVarietyAndAFarmer() {
		Dikuai_phone list = Robolectric.setupActivity(Dikuai_phone.class);
		list.findViewById(R.id.item_check_button1).performClick();
		// An empty farmer name stops the search with a dialog.
		assertEquals("请输入蔗农姓名信息!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		Spinner varieties = (Spinner) list.findViewById(R.id.spinner7);
		waitFor(() -> varieties.getCount() > 0);
		// btnDelete (save) checks the variety first.
		list.findViewById(R.id.btnDelete).performClick();
		assertEquals("先选择品种!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		varieties.setSelection(1);
		((EditText) list.findViewById(R.id.dk_editText1)).setText("2.8");
		// With a variety and an area, save still needs a farmer fetched.
		list.findViewById(R.id.btnDelete).performClick();
		assertEquals("先提取蔗农信息!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// With no variety adapter at all, the variety message returns.
		varieties.setAdapter(null);
		list.findViewById(R.id.btnDelete).performClick();
		assertEquals("先选择品种!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		((EditText) list.findViewById(R.id.dk_editText5)).setText("无此人");
		list.findViewById(R.id.item_check_button1).performClick();
		Spinner farmers = (Spinner) list.findViewById(R.id.spinner2);
		waitFor(() -> farmers.getAdapter() != null);
		// A search for an unknown name leaves the spinner with an adapter, yet listing still
		// demands a fetched farmer.
		list.findViewById(R.id.btnAdd).performClick();
		assertEquals("先提取蔗农信息!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
