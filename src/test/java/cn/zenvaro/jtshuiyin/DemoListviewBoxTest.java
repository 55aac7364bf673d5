/*
 * Drives the DemoListviewBox ticket screen through two lists: source (lvListView2) holds fetched
 * farmers or tickets, and rows (lvListView) holds the DemoAdapter entries added by tapping source.
 * staff() starts SoapStandIn, stores the login name in prefs "data", builds the screen and waits
 * for the area spinner before every test. The tests follow the screen's order: fetch into source,
 * tap to add a row, select, submit with glvdate. Submitting the same farmer row a second time ends
 * in the "超任务,操作失败!" dialog.
 */
package cn.zenvaro.jtshuiyin;

import static cn.zenvaro.jtshuiyin.TestSupport.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.*;
import android.widget.*;
import java.util.function.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import cn.zenvaro.jtshuiyin.standin.SoapStandIn;

/** DemoListviewBox (票证) with DemoAdapter: lists, adding rows, select all / none, delete, submit. */
@RunWith(RobolectricTestRunner.class)
public class DemoListviewBoxTest {

	private DemoListviewBox a;
	private ListView source, rows;

	@Before
	public void staff() throws Exception {
		SoapStandIn.start();
		// The name is committed before setupActivity, so it is in place when the screen is
		// created.
		RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putString("name", "050603").commit();
		a = Robolectric.setupActivity(DemoListviewBox.class);
		source = a.findViewById(R.id.lvListView2);
		rows = a.findViewById(R.id.lvListView);
		Spinner areas = a.findViewById(R.id.spinner1);
		// The spinner fills after setup returns, so poll until its adapter exists.
		until(() -> areas.getAdapter() != null);
		assertEquals("110101 东区一片", areas.getSelectedItem());
	}

	@Test
	public void farmerRowIsSubmittedOnceAsATicket() throws Exception {
		// item_check_button1 fills source with farmers; wait for both the adapter and the toast
		// that comes with it.
		a.findViewById(R.id.item_check_button1).performClick();
		until(() -> source.getAdapter() != null && ShadowToast.getTextOfLatestToast() != null);
		assertEquals("110101002李四", source.getAdapter().getItem(1));
		shadowOf(source).performItemClick(1);
		// A tapped source entry becomes a DemoBean titled with its text plus "_" and a count: the
		// first added row gets "_0" and the next "_1".
		assertEquals("110101002李四_0", ((DemoBean) rows.getAdapter().getItem(0)).getTitle());
		a.findViewById(R.id.btnSelectAll).performClick();
		// The first submit of the selected row toasts "正在提交..."; the repeated submit below gets
		// the dialog.
		a.findViewById(R.id.glvdate).performClick();
		until(() -> "正在提交...".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("正在提交...", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.glvdate).performClick();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("超任务,操作失败!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Clearing the adapter lets the wait see the fresh ticket list that btnAdd loads.
		source.setAdapter(null);
		a.findViewById(R.id.btnAdd).performClick();
		until(() -> source.getAdapter() != null);
		ListAdapter tickets = source.getAdapter();
		// The just-submitted ticket is listed last, starting with the farmer text and '#'.
		assertTrue(((String) tickets.getItem(tickets.getCount() - 1)).startsWith("110101002李四#"));
	}

	@Test
	public void selectAllNoneAndDeleteATicket() throws Exception {
		a.findViewById(R.id.btnAdd).performClick();
		until(() -> source.getAdapter() != null);
		assertTrue(((String) source.getAdapter().getItem(0)).startsWith("110101001张三#1*"));
		// Two taps on the same ticket add two rows, "_0" and "_1".
		shadowOf(source).performItemClick(0);
		shadowOf(source).performItemClick(0);
		DemoAdapter adapter = (DemoAdapter) rows.getAdapter();
		Button all = a.findViewById(R.id.btnSelectAll);
		// The first click checks every row and relabels the button "全不选"; the second clears the
		// check map.
		all.performClick();
		assertEquals("全不选", all.getText().toString());
		assertTrue(adapter.getCheckMap().get(1));
		all.performClick();
		assertFalse(adapter.getCheckMap().get(0));
		// Run posted main-thread work before tapping a row.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(rows).performItemClick(0);
		a.findViewById(R.id.glvdate).performClick(); // no ticket count fetched yet: nothing is sent
		// Delete removes the tapped row 0, so the "_1" row is what remains.
		a.findViewById(R.id.btnDelete).performClick();
		assertEquals(1, adapter.getCount());
		assertTrue(((DemoBean) adapter.getItem(0)).getTitle().endsWith("_1"));
		// The submit toast arrives after the delete returns, so it has to be polled for.
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("正在提交...", ShadowToast.getTextOfLatestToast());
		((Spinner) a.findViewById(R.id.spinner1)).setAdapter(null); // no 片区 (yet): no farmers asked for
		a.findViewById(R.id.item_check_button1).performClick();
	}
}
