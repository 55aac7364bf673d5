/*
 * Tests the 核地相机 screen, UploadFileb, which on start asks the camera for a photo written to a
 * dated temp.jpg under 水印照片. The start helper makes the folders the menu would make and reads the
 * capture intent. When asked, it writes a JPEG there and returns RESULT_OK. The tests cover the
 * checked form that leads to PhotoTextb, the refused inputs and the farmer search. They also cover
 * the photo upload, folder creation, the move to SignMainActivity when no sign folder exists, and
 * the more and return buttons.
 */
package cn.zenvaro.jtshuiyin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import org.junit.Test;
import cn.zenvaro.jtshuiyin.standin.SoapStandIn;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 核地相机: started directly with a plain intent, as the menu would. */
@RunWith(RobolectricTestRunner.class)
public class UploadFilebTest {
	private final String album = Environment.getExternalStorageDirectory().getPath() + "/水印照片/";
	/**
	 * Fixed once per test, so temp and the expected pzid use the same date.
	 */
	private final Date now = new Date();
	/**
	 * For example, on 2024-05-20 this is .../水印照片/202405/20240520/temp.jpg.
	 */
	private final String temp = album + new SimpleDateFormat("yyyyMM").format(now) + "/"
			+ new SimpleDateFormat("yyyyMMdd").format(now) + "/temp.jpg";

	/** The menu's folders (album, month, sign), then the screen; photo: the camera hands back a JPEG. */
	private UploadFileb start(boolean photo) throws Exception {
		// Clears FileProvider's static root cache, so the provider's URI below resolves against
		// this test's storage folder.
		TestSupport.forgetProviderRoots();
		// The sign folder keeps the screen from moving to SignMainActivity, which
		// withoutASignFolderGoesToSigning checks.
		new File(album + "sign").mkdirs();
		// Only the month folder is made; the day folder is left for the screen, as
		// firstCaptureOfAMonthMakesItsFolders checks.
		new File(temp).getParentFile().getParentFile().mkdirs();
		UploadFileb a = Robolectric.buildActivity(UploadFileb.class, new Intent()).setup().get();
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		if (photo) {
			// The output extra must be the FileProvider URI for temp under authority
			// cn.zenvaro.jtshuiyin.myprovider, so the JPEG written next is the file the screen
			// reads.
			assertEquals(FileProvider.getUriForFile(a, "cn.zenvaro.jtshuiyin.myprovider", new File(temp)),
					(Uri) camera.getParcelableExtra("output"));
			// A black 64×48 JPEG is written where the camera was told to save its photo.
			ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(temp));
			// The result carries no data intent; the output extra has already named the file.
			shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		}
		return a;
	}

	@Test
	public void photoThenCheckedInputGoesToPhotoTextb() throws Exception {
		UploadFileb a = start(true);
		// Before this test, the sign folder held no sign.jpg; the screen copied a default one in.
		assertTrue(new File(album + "sign/sign.jpg").length() > 0); // default sign copied
		assertNotNull(((ImageView) a.findViewById(R.id.imageView)).getDrawable());
		// Pairs of view id name and the text typed into it; ids are resolved by name with
		// getIdentifier.
		String[][] in = { { "editText2", "张三" }, { "editText3", "5.5" }, { "edit6", "123456789" },
				{ "edit4", "450101" }, { "edit5", "01" }, { "editText9", "07" }, { "editText1", "东坡" },
				{ "editText7", "李四" }, { "editText8", "桂糖" } };
		for (String[] f : in) {
			((EditText) a.findViewById(a.getResources().getIdentifier(f[0], "id", a.getPackageName()))).setText(f[1]);
		}
		a.findViewById(R.id.buttonb).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(PhotoTextb.class.getName(), i.getComponent().getClassName());
		assertEquals("2", i.getStringExtra("signimg"));
		// Example of the order: date, edit4 "450101", "_", edit6 "123456789", editText9 "07",
		// editText2 "张三", then "101".
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(now) + "450101_12345678907张三101", i.getStringExtra("pzid"));
		// edit6 and editText9 plus the name, then "&" and editText1, then "$" and editText3.
		assertEquals("12345678907张三&东坡$5.5", i.getStringExtra("pzname"));
		// editText7 and editText8 joined by "&".
		assertEquals("李四&桂糖", i.getStringExtra("zrpz"));
		assertEquals("量地", i.getStringExtra("imgfl"));
	}

	@Test
	public void inputChecksRefuse() throws Exception {
		// Without a photo, temp.jpg is absent, so the photo-dependent buttons refuse.
		UploadFileb a = start(false);
		a.findViewById(R.id.buttonb).performClick();
		assertEquals("请先拍照!", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.selectPic).performClick();
		assertEquals("请先拍照!", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.buttonsrv).performClick();
		// With an empty name field, the search button shows an alert instead of searching.
		assertEquals("请输入蔗主姓名!", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// A photo now exists, so the refusal below comes from the 8-character edit6 alone, and no
		// activity starts.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(temp));
		((EditText) a.findViewById(R.id.editText2)).setText("张三");
		((EditText) a.findViewById(R.id.editText3)).setText("5.5");
		((EditText) a.findViewById(R.id.edit6)).setText("12345678"); // 8, not 9 characters
		a.findViewById(R.id.buttonb).performClick();
		assertEquals("请按要求录入数据！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void farmerSearchFillsIdAndName() throws Exception {
		// Started before start(false), since the search calls the service.
		SoapStandIn.start();
		UploadFileb a = start(false);
		((EditText) a.findViewById(R.id.editText2)).setText("张");
		Button srv = a.findViewById(R.id.buttonsrv);
		srv.performClick();
		srv.performClick(); // before the reply: nothing to apply yet
		assertEquals("查询", srv.getText().toString());
		srv.performClick();
		// The label now reads 确定, and the next click applies the farmer selected in the spinner.
		assertEquals("确定", srv.getText().toString());
		Spinner farmers = a.findViewById(R.id.spinner2);
		TestSupport.until(() -> farmers.getAdapter() != null);
		assertEquals(2, farmers.getAdapter().getCount());
		// Each item is an id and a name, then "#" and a phone number. Applying item 1 puts the id
		// into edit6 and the name into editText2, and the label returns to 查询.
		assertEquals("120101001张小明#13900000004", farmers.getAdapter().getItem(1));
		farmers.setSelection(1);
		srv.performClick();
		assertEquals("120101001", ((EditText) a.findViewById(R.id.edit6)).getText().toString());
		assertEquals("张小明", ((EditText) a.findViewById(R.id.editText2)).getText().toString());
		assertEquals("查询", srv.getText().toString());
	}

	@Test
	public void searchReplyWithoutAResultListsNoFarmer() throws Exception {
		// Closing this resource stops the empty-reply server and restarts SoapStandIn, even when
		// an assertion inside fails.
		try (AutoCloseable none = TestSupport.repliesWithoutResult()) {
			UploadFileb a = start(false);
			((EditText) a.findViewById(R.id.editText2)).setText("张");
			a.findViewById(R.id.buttonsrv).performClick();
			Spinner farmers = a.findViewById(R.id.spinner2);
			TestSupport.waitFor(() -> farmers.getAdapter() != null);
			// A reply without a result element gives an empty adapter, not a null one.
			assertEquals(0, farmers.getCount());
		}
	}

	@Test
	public void uploadSendsThePhoto() throws Exception {
		SoapStandIn.start();
		UploadFileb a = start(true);
		a.findViewById(R.id.savePic).performClick();
		// until's result is ignored here; the assertEquals after it gives the failure if the toast
		// never appears.
		TestSupport.until(() -> "upload.file..ok!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("upload.file..ok!", ShadowToast.getTextOfLatestToast());
		byte[] sent = Files.readAllBytes(new File(temp).toPath());
		boolean stored = false;
		// Passes if any stored upload has exactly the bytes of temp.jpg.
		for (File f : SoapStandIn.uploadDir().listFiles()) {
			stored |= Arrays.equals(sent, Files.readAllBytes(f.toPath()));
		}
		assertTrue(stored);
	}

	@Test
	public void firstCaptureOfAMonthMakesItsFolders() throws Exception {
		TestSupport.forgetProviderRoots();
		new File(album + "sign").mkdirs();
		// No camera result is sent, so setup alone must create the day folder that holds temp.
		Robolectric.buildActivity(UploadFileb.class, new Intent()).setup();
		assertTrue(new File(temp).getParentFile().isDirectory());
	}

	@Test
	public void withoutASignFolderGoesToSigning() {
		// No folders are made in this test, so the sign folder is missing.
		Activity a = Robolectric.buildActivity(UploadFileb.class, new Intent()).setup().get();
		assertEquals(SignMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void moreAndReturnButtons() throws Exception {
		UploadFileb a = start(false);
		// Both handlers are called with null views, and each started activity is read in the order
		// it was started.
		a.btn_more(null);
		assertEquals(Dikuai_photo_list.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.btn_return(null);
		assertEquals(MenuMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
