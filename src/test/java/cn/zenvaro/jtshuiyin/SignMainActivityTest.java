/*
 * Tests the 手写签名 screen. A stroke drawn on the pad enables save and clear. Saving with a name
 * writes the drawing to sign.jpg, stores the name under "use_name" and finishes, and upload then
 * sends that file to SoapStandIn. Native graphics mode makes the saved JPEG hold real drawn pixels
 * that can be counted. Without a name, save only shows a toast, and clear disables save again.
 */
package cn.zenvaro.jtshuiyin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.zenvaro.jtshuiyin.standin.SoapStandIn;

/** 手写签名: draw, name, save to 水印照片/sign/sign.jpg, upload. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignMainActivityTest {
	/**
	 * The file the screen is expected to write; one test checks that it appears, the other that it
	 * stays absent.
	 */
	private final File sign = new File(Environment.getExternalStorageDirectory(), "水印照片/sign/sign.jpg");

	@Before
	public void forgetProviderRoots() throws Exception {
		// Clears FileProvider's static cache of roots, so provider paths resolve against this
		// test's storage folder instead of one cached earlier.
		TestSupport.forgetProviderRoots();
	}

	/** The sign screen as the menu opens it, with a stroke drawn across the pad. */
	private SignMainActivity signed() {
		SignMainActivity a = Robolectric.setupActivity(SignMainActivity.class);
		// Runs the work posted to the main looper before the pad is touched.
		shadowOf(Looper.getMainLooper()).idle();
		View pad = a.findViewById(R.id.signature_pad);
		// Save starts disabled; only the stroke below enables it.
		assertFalse(a.findViewById(R.id.save_button).isEnabled());
		long t = SystemClock.uptimeMillis();
		// One stroke: down at (20,20), then ten moves 10 ms apart, each 20 px right and 8 px down,
		// ending at (220,100), then up at 120 ms.
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		for (int i = 1; i <= 10; i++) {
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 20 + 20 * i, 20 + 8 * i, 0));
		}
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 220, 100, 0));
		assertTrue(a.findViewById(R.id.save_button).isEnabled());
		assertTrue(a.findViewById(R.id.clear_button).isEnabled());
		return a;
	}

	@Test
	public void drawnSignSavedWithNameAndUploaded() throws Exception {
		SignMainActivity a = signed();
		((EditText) a.findViewById(R.id.passwd_user)).setText("王五");
		a.findViewById(R.id.save_button).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		assertEquals("王五", a.getSharedPreferences("data", Context.MODE_PRIVATE).getString("use_name", ""));
		Bitmap b = BitmapFactory.decodeFile(sign.getPath());
		// Counts pixels whose red channel is below 100. More than 50 shows that the stroke reached
		// the saved file and that the image is not blank.
		int dark = 0;
		for (int x = 0; x < b.getWidth(); x++)
			for (int y = 0; y < b.getHeight(); y++)
				if (Color.red(b.getPixel(x, y)) < 100) dark++;
		assertTrue(dark > 50);
		((ImageView) a.findViewById(R.id.mImageView)).setImageDrawable(null);
		// The image view was emptied just before this, so a drawable afterwards shows that this
		// click loaded the saved sign.
		a.findViewById(R.id.img_button).performClick();
		assertNotNull(((ImageView) a.findViewById(R.id.mImageView)).getDrawable());
		// Started just before the upload; saving above did not wait on any reply.
		SoapStandIn.start();
		a.findViewById(R.id.upload_button).performClick();
		TestSupport.until(() -> "签名上传成功!".equals(ShadowToast.getTextOfLatestToast()));
		boolean sent = false;
		// The upload counts as sent if any stored file has exactly the bytes of sign.jpg.
		for (File f : SoapStandIn.uploadDir().listFiles()) {
			sent |= Arrays.equals(Files.readAllBytes(sign.toPath()), Files.readAllBytes(f.toPath()));
		}
		assertTrue(sent);
	}

	@Test
	public void nameIsRequiredAndClearDisablesSave() {
		SignMainActivity a = signed();
		a.findViewById(R.id.save_button).performClick();
		assertEquals("请输入姓名！", ShadowToast.getTextOfLatestToast());
		// The refused save leaves no file behind.
		assertFalse(sign.exists());
		a.findViewById(R.id.clear_button).performClick();
		assertFalse(a.findViewById(R.id.save_button).isEnabled());
	}
}
