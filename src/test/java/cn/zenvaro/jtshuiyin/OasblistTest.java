/*
 * Walks the office document flow against SoapStandIn and FtpStandIn, with setUp logging in staff
 * 050603 and storing the FTP login. Oasblist loads the document list, and a click passes the
 * document id as fid to Oasb, which lists opinions and posts an approval. Oasb's file button opens
 * Oafiledown for the same id. Oafiledown lists the server folder named by that id and downloads a
 * picked file into the oa folder. Each list fills asynchronously, so every step waits for its
 * adapter before reading it.
 */
package cn.zenvaro.jtshuiyin;

import static cn.zenvaro.jtshuiyin.TestSupport.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.os.*;
import android.widget.*;
import java.io.*;
import java.nio.file.*;
import java.util.function.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import cn.zenvaro.jtshuiyin.standin.FtpStandIn;
import cn.zenvaro.jtshuiyin.standin.SoapStandIn;

/** Oasblist (发文列表) -> Oasb (details, approval) -> Oafiledown (the document's files over FTP). */
@RunWith(RobolectricTestRunner.class)
public class OasblistTest {

	@Before
	public void staff() {
		SoapStandIn.start();
		// The FTP port comes from start(), so the server is running before the preferences are
		// written.
		RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putString("name", "050603")
				.putString("ftphost", FtpStandIn.HOST).putString("ftpport", "" + FtpStandIn.start())
				.putString("ftpuser", FtpStandIn.USER).putString("ftppassword", FtpStandIn.PASSWORD).commit();
	}

	@Test
	public void listDetailsApprovalAndAttachmentDownload() throws Exception {
		Oasblist list = Robolectric.setupActivity(Oasblist.class);
		ListView docs = list.findViewById(R.id.zhedian_listView1);
		until(() -> docs.getAdapter() != null);
		// The list opens with two documents, and the first one carries fid F001.
		assertEquals(2, docs.getAdapter().getCount());
		shadowOf(docs).performItemClick(0);
		Intent toOasb = shadowOf(list).getNextStartedActivity();
		assertEquals("F001", toOasb.getStringExtra("fid"));

		Oasb doc = Robolectric.buildActivity(Oasb.class, toOasb).setup().get();
		ListView opinions = doc.findViewById(R.id.zhedian_listView1);
		until(() -> opinions.getAdapter() != null);
		// Each opinion ends with the code of the staff member who gave it, in brackets.
		assertEquals("办公室意见:请领导审批(050604)", opinions.getAdapter().getItem(0));
		((EditText) doc.findViewById(R.id.oa_editText1)).setText("同意");
		doc.findViewById(R.id.zhedian_button1).performClick();
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("审批成功!", ShadowToast.getTextOfLatestToast());
		// A second Oasb built from the same intent reloads the opinions, so the approval just
		// posted shows as the second entry under 050603.
		Oasb again = Robolectric.buildActivity(Oasb.class, toOasb).setup().get();
		ListView now = again.findViewById(R.id.zhedian_listView1);
		until(() -> now.getAdapter() != null);
		assertEquals("领导审批:同意(050603)", now.getAdapter().getItem(1));

		// The file is placed on the server before Oafiledown is set up, because that is when its
		// listing is read.
		new File(FtpStandIn.home(), "F001").mkdirs();
		Files.write(new File(FtpStandIn.home(), "F001/通知.txt").toPath(), "开榨".getBytes("UTF-8"));
		doc.btn_file(null);
		Oafiledown down = Robolectric.buildActivity(Oafiledown.class, shadowOf(doc).getNextStartedActivity()).setup().get();
		ListView files = down.findViewById(R.id.listview);
		until(() -> files.getAdapter() != null);
		shadowOf(files).performItemClick(0);
		File got = new File(Environment.getExternalStorageDirectory(), "水印照片/oa/通知.txt");
		// The wait needs both the file and a toast starting with 下载, so the toast is not read
		// before the transfer ends.
		until(() -> got.exists() && ShadowToast.getTextOfLatestToast().startsWith("下载"));
		assertEquals("下载成功:" + got.getPath(), ShadowToast.getTextOfLatestToast());
		assertArrayEquals("开榨".getBytes("UTF-8"), Files.readAllBytes(got.toPath()));
		// gone from the server since the listing: the failed download leaves no empty file behind
		new File(FtpStandIn.home(), "F001/通知.txt").delete();
		// Resetting here makes the wait below see only the second download's toast.
		ShadowToast.reset();
		shadowOf(files).performItemClick(0);
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		// 550 is the FTP reply for a file that is not there, and it is carried into the failure
		// toast.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("下载失败:550"));
		assertFalse(got.exists());
	}

	@Test
	public void pickedDateNarrowsTheList() throws Exception {
		Oasblist list = Robolectric.setupActivity(Oasblist.class);
		ListView docs = list.findViewById(R.id.zhedian_listView1);
		until(() -> docs.getAdapter() != null);
		((EditText) list.findViewById(R.id.menu_nwgl_editText1)).setText("2024-5-21");
		list.findViewById(R.id.zhedian_button1).performClick();
		// The adapter already exists from the first load, so the wait is on the count dropping to
		// 1.
		until(() -> docs.getAdapter().getCount() == 1);
		assertEquals("F002,运输安全通知,2024-05-21", docs.getAdapter().getItem(0));
	}

	@Test
	public void emptyApprovalIsRefused() {
		Oasb doc = Robolectric.buildActivity(Oasb.class, new Intent().putExtra("fid", "F002")).setup().get();
		// The refusal dialog is already present right after the click, so no wait is needed.
		doc.findViewById(R.id.zhedian_button1).performClick();
		assertEquals("请输入审批内容!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void refusedFtpLoginIsReported() throws Exception {
		// With a wrong password, the FTP login fails as soon as Oafiledown is set up.
		RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putString("ftppassword", "x").commit();
		Robolectric.buildActivity(Oafiledown.class, new Intent().putExtra("fid", "F001")).setup();
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("连接FTP失败!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void repliesWithoutAResultListNothing() throws Exception {
		try (AutoCloseable none = TestSupport.repliesWithoutResult()) {
			ListView docs = Robolectric.setupActivity(Oasblist.class).findViewById(R.id.zhedian_listView1);
			Oasb doc = Robolectric.buildActivity(Oasb.class, new Intent().putExtra("fid", "F001")).setup().get();
			ListView opinions = doc.findViewById(R.id.zhedian_listView1);
			TestSupport.waitFor(() -> docs.getAdapter() != null && opinions.getAdapter() != null);
			// Summing the counts checks both lists came out empty in one assertion.
			assertEquals(0, docs.getAdapter().getCount() + opinions.getAdapter().getCount());
		}
	}
}
