/*
 * Drives the UploadImg screen under Robolectric, with the local SOAP server from SoapStandIn
 * answering its calls. One test hands back a camera bitmap and checks the saved file and the shown
 * image. One writes two files into external DCIM/Camera and checks the list order. One taps upload
 * and counts the files in SoapStandIn's upload folder. setUp starts the server and creates the
 * Camera folder before Robolectric.setupActivity builds the screen.
 */
package cn.zenvaro.jtshuiyin;

import static cn.zenvaro.jtshuiyin.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;

import cn.zenvaro.jtshuiyin.standin.SoapStandIn;

@RunWith(RobolectricTestRunner.class)
public class UploadImgTest {

	private UploadImg a;
	private File camera;

	@Before
	public void setUp() {
		SoapStandIn.start();
		camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		camera.mkdirs();
		a = Robolectric.setupActivity(UploadImg.class);
	}

	@Test
	public void theCameraShotIsSavedAndShown() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		a.findViewById(R.id.button).performClick();
		// getNextStartedActivityForResult returns the capture intent the button started.
		// receiveResult must be given that same intent, because Robolectric uses it to find the
		// request code and deliver the result to onActivityResult.
		Intent capture = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
		// A bare 40x30 bitmap under the "data" extra is the shape of the thumbnail result that
		// IMAGE_CAPTURE returns when no output file is requested.
		Intent data = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		shadowOf(a).receiveResult(capture, Activity.RESULT_OK, data);
		// upphotoname.jpg is the fixed name the shot is expected under; the upload test below
		// writes a file with the same name for the screen to send.
		assertTrue(new File(camera, "upphotoname.jpg").exists());
		assertNotNull(((ImageView) a.findViewById(R.id.imageView)).getDrawable());
	}

	@Test
	public void localPhotosAreListedNewestFirst() throws Exception {
		File older = new File(camera, "a.jpg"), newer = new File(camera, "b.jpg");
		Files.write(older.toPath(), new byte[] { 1 });
		Files.write(newer.toPath(), new byte[] { 2 });
		// Only a.jpg gets an explicit time, one far before the writes just made, so b.jpg is the
		// newer file whatever the test clock reads.
		older.setLastModified(1000000000000L);
		a.findViewById(R.id.selectPic).performClick();
		ListView list = (ListView) a.findViewById(R.id.list);
		// Polls until the adapter holds both files; exactly two also means nothing else sits in
		// the Camera folder.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(newer, list.getAdapter().getItem(0));
	}

	@Test
	public void uploadSendsThePhotoToFileUploadfile() throws Exception {
		Files.write(new File(camera, "upphotoname.jpg").toPath(), new byte[] { 9, 8, 7 });
		// The upload folder outlives single tests, because start() returns early once its server
		// exists. FileUploadfile names each file upload-N.jpg from the current count, so the test
		// checks for exactly one more file rather than a fixed total.
		int before = SoapStandIn.uploadDir().list().length;
		a.findViewById(R.id.savePic).performClick();
		waitFor(() -> "upload...ok!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 1, SoapStandIn.uploadDir().list().length);
	}
}
