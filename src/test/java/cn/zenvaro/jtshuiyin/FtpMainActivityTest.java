/*
 * Drives FtpMainActivity against a local FTP server started through FtpStandIn. setUp creates the
 * day folder the photos are read from and commits the server's host, port and login to the "data"
 * preferences. Each test then writes files into that folder, clicks upload through the upload
 * helper, and checks the toast, the files that reached the server's home folder and the remote
 * listing. Tests that type no login rely on the committed values, so setUp must commit them before
 * any activity is built.
 */
package cn.zenvaro.jtshuiyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import cn.zenvaro.jtshuiyin.standin.FtpStandIn;

@RunWith(RobolectricTestRunner.class)
public class FtpMainActivityTest {

	private File photos;
	private SharedPreferences sp;

	@Before
	public void setUp() throws Exception {
		// The photo folder sits under external storage, and tests drop files here whose names hold
		// the plot code that the upload picks by.
		photos = new File(Environment.getExternalStorageDirectory(), "水印照片/202405/20240520");
		photos.mkdirs();
		sp = RuntimeEnvironment.getApplication().getSharedPreferences("data", 0);
		// start() returns the port the server listens on, and it is stored as text alongside the
		// other login values.
		sp.edit().putString("ftphost", "127.0.0.1").putString("ftpport", "" + FtpStandIn.start())
				.putString("ftpuser", FtpStandIn.USER).putString("ftppassword", FtpStandIn.PASSWORD).commit();
	}

	/** starts the screen for one plot extra (typing the login if given), clicks upload, waits for its toast */
	private FtpMainActivity upload(String extra, String code, String... login) {
		FtpMainActivity a = Robolectric.buildActivity(FtpMainActivity.class,
				new Intent().putExtra(extra, code)).setup().get();
		// Login values are typed in this field order, so passing one empty string blanks only the
		// host, as uploadNeedsHostAndUser does.
		int[] ids = { R.id.editFTPHost, R.id.editFTPPort, R.id.editFTPUser, R.id.editPassword };
		for (int i = 0; i < login.length; i++) {
			((EditText) a.findViewById(ids[i])).setText(login[i]);
		}
		// Resetting here makes the wait below stop on the toast this click raises, not on one left
		// over from setup.
		ShadowToast.reset();
		a.findViewById(R.id.button_uploading).performClick();
		TestSupport.until(() -> ShadowToast.getTextOfLatestToast() != null);
		return a;
	}

	@Test
	public void uploadsThePlotsPhotosAndListsTheRemoteFolder() throws Exception {
		Files.write(new File(photos, "20240520_11010100101_东坡地.jpg").toPath(), new byte[] { 1, 2, 3 });
		Files.write(new File(photos, "20240520_11010100102_河边地.jpg").toPath(), new byte[] { 4 });
		// Only the file whose name holds 11010100101 should go up while the ...102 file stays
		// behind, so the remote folder ends with one entry of 3 bytes.
		FtpMainActivity a = upload("dikuaicode", "11010100101");
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("上传成功"));
		assertEquals(1, new File(FtpStandIn.home(), "11010100101").list().length);
		assertEquals(3, new File(FtpStandIn.home(), "11010100101/20240520_11010100101_东坡地.jpg").length());
		ListView list = (ListView) a.findViewById(R.id.list);
		// The remote listing fills after the upload, so the test waits for the adapter to hold
		// rows before counting them.
		TestSupport.until(() -> list.getAdapter().getCount() != 0);
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void uploadsTheKmlAndKeepsTheLoginFields() throws Exception {
		Files.write(new File(photos, "11010100107.kml").toPath(), "<kml/>".getBytes());
		// Clearing the preferences leaves the typed fields as the only source of the login, so the
		// later checks show the activity stored what was typed.
		sp.edit().clear().commit();
		upload("dikuaikml", "11010100107", "127.0.0.1", "" + FtpStandIn.start(), FtpStandIn.USER, FtpStandIn.PASSWORD);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("上传成功"));
		assertEquals(FtpStandIn.USER, sp.getString("ftpuser", ""));
		assertEquals(FtpStandIn.PASSWORD, sp.getString("ftppassword", ""));
		assertTrue(new File(FtpStandIn.home(), "11010100107/11010100107.kml").exists());
	}

	@Test
	public void aWrongPasswordReportsAFailedResult() throws Exception {
		Files.write(new File(photos, "20240520_11010100103_x.jpg").toPath(), new byte[] { 1 });
		sp.edit().putString("ftppassword", "wrong").commit();
		upload("dikuaicode", "11010100103");
		// 530 is the FTP reply for a refused login, and it is carried into the failure toast.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("上传失败:530"));
		// the listing that follows fails too, after the server's login delay: let it end here, not in the next test
		assertTrue(TestSupport.until(() -> ShadowToast.showedToast("加载服务器文件列表失败")));
	}

	@Test
	public void uploadNeedsHostAndUser() {
		upload("dikuaicode", "11010100101", "");
		assertEquals("请输入服务器地址和用户名!", ShadowToast.getTextOfLatestToast());
	}
}
