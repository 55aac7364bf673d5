/*
 * Exercises InfoXiaoheiHead against the SOAP server from SoapStandIn, logged in through the "name"
 * preference as staff 050603. The date button fills two spinners, tasks and cars, which the other
 * buttons read from. The tests change a task's car and ton counts, queue a car and switch ticket
 * access, waiting for each result dialog. Each test then reloads a list to read the server's new
 * state. Before reloading, a test drops the old adapter so the wait can only end on the fresh one.
 */
package cn.zenvaro.jtshuiyin;

import static cn.zenvaro.jtshuiyin.TestSupport.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.*;
import android.widget.*;
import java.util.function.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import cn.zenvaro.jtshuiyin.standin.SoapStandIn;

/** InfoXiaoheiHead (农务管理): only 050603..050605; tasks, cars, queueing and ticket switches against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InfoXiaoheiHeadTest {

	private InfoXiaoheiHead a;
	private Spinner tasks, cars;

	@Before
	public void staff() {
		SoapStandIn.start();
		// The name must be committed before the activity is set up, and otherUsersAreTurnedAway
		// overwrites it before building a second activity.
		RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putString("name", "050603").commit();
		a = Robolectric.setupActivity(InfoXiaoheiHead.class);
		tasks = a.findViewById(R.id.menu_nwgl_spinner1);
		cars = a.findViewById(R.id.menu_nwgl_spinner2);
	}

	@Test
	public void otherUsersAreTurnedAway() {
		RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putString("name", "user0001").commit();
		// create() alone is enough to see the refusal, which happens while the activity is being
		// created.
		assertTrue(Robolectric.buildActivity(InfoXiaoheiHead.class).create().get().isFinishing());
		assertEquals("您没该权限!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void taskChangeIsSavedAndCarQueuesOnce() throws Exception {
		((EditText) a.findViewById(R.id.menu_nwgl_editText1)).setText("2024-5-20");
		a.findViewById(R.id.menu_nwgl_button1).performClick();
		// One click fills both spinners asynchronously, so the wait covers both adapters.
		until(() -> tasks.getAdapter() != null && cars.getAdapter() != null);
		assertEquals("050603 王调度 车数:3 吨数:30", tasks.getSelectedItem());
		assertEquals("C0001 粤A12345", cars.getSelectedItem());
		((EditText) a.findViewById(R.id.menu_nwgl_editText2)).setText("4");
		((EditText) a.findViewById(R.id.menu_nwgl_editText3)).setText("40");
		a.findViewById(R.id.menu_nwgl_button2).performClick();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("操作成功!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Dropping the adapter lets the next wait tell the reloaded list from the old one.
		tasks.setAdapter(null);
		a.findViewById(R.id.menu_nwgl_button1).performClick();
		until(() -> tasks.getAdapter() != null);
		// The reloaded list carries the 4 cars and 40 tons typed above, which shows the change
		// reached the server.
		assertEquals("050603 王调度 车数:4 吨数:40", tasks.getAdapter().getItem(1));
		cars.setSelection(1); // C0002 queues once
		// The same car is queued twice: the first click gets the success message and the second
		// gets the failure message.
		for (String expected : new String[] { "操作成功!", "操作失败!" }) {
			// The previous dialog is kept so that the wait ends only when a new one appears.
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			a.findViewById(R.id.menu_nwgl_button3).performClick();
			until(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
			assertEquals(expected, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		}
	}

	@Test
	public void repliesWithoutAResultListNothing() throws Exception {
		// Inside this block the replies come without a result, and both lists must end up empty
		// instead of failing.
		try (AutoCloseable none = TestSupport.repliesWithoutResult()) {
			a.findViewById(R.id.menu_nwgl_button1).performClick();
			TestSupport.waitFor(() -> tasks.getAdapter() != null && cars.getAdapter() != null);
			tasks.setAdapter(null);
			a.findViewById(R.id.menu_nwgl_button7).performClick();
			TestSupport.waitFor(() -> tasks.getAdapter() != null);
			// Summing the two counts checks both spinners are empty in a single assertion.
			assertEquals(0, tasks.getCount() + cars.getCount());
		}
	}

	@Test
	public void buttonsWaitForTheirLists() {
		((EditText) a.findViewById(R.id.menu_nwgl_editText2)).setText("1");
		// These buttons are clicked before any list has loaded, and none of them may open a
		// dialog.
		for (int id : new int[] { R.id.menu_nwgl_button2, R.id.menu_nwgl_button3, R.id.menu_nwgl_button6 }) {
			a.findViewById(id).performClick();
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void ticketSwitchesForAllAndForOneStaff() throws Exception {
		a.findViewById(R.id.menu_nwgl_button4).performClick();
		// With no 0 or 1 in the car count field, button4 answers with a toast instead of a dialog.
		assertEquals("请在车数处输入0禁止或1开放", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.menu_nwgl_button7).performClick();
		until(() -> tasks.getAdapter() != null);
		// Index 2 is staff 050605, whose ticket switch starts closed, and it becomes the selection
		// for the per-staff switch.
		assertEquals("050605 赵调度 票证:禁止", tasks.getAdapter().getItem(2));
		tasks.setSelection(2);
		((EditText) a.findViewById(R.id.menu_nwgl_editText2)).setText("1");
		// With 1 typed into the count field, each of the three switch buttons must show its own
		// success dialog.
		for (int id : new int[] { R.id.menu_nwgl_button4, R.id.menu_nwgl_button5, R.id.menu_nwgl_button6 }) {
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			a.findViewById(id).performClick();
			until(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
			assertEquals("操作成功!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		}
		tasks.setAdapter(null);
		a.findViewById(R.id.menu_nwgl_button7).performClick();
		until(() -> tasks.getAdapter() != null);
		assertEquals("050605 赵调度 票证:开放", tasks.getAdapter().getItem(2));
	}
}
