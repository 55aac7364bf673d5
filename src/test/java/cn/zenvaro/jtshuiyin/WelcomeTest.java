/*
 * Tests the Welcome screen under Robolectric, with SoapStandIn serving its SOAP calls. A non-admin
 * user is turned away at creation. The date picker fills the date field, and the list button fills
 * a spinner from service_jiayoud, which SoapStandIn formats as item:price for rows on the asked
 * date. Each settings button ends in a success dialog, a failure dialog or a toast. The @Before
 * method stores name user0001 in preferences "data"; otherUsersAreTurnedAway overwrites it before
 * building the screen.
 */
package cn.zenvaro.jtshuiyin;

import static cn.zenvaro.jtshuiyin.TestSupport.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import android.view.*;
import android.widget.*;
import java.time.*;
import java.util.function.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import cn.zenvaro.jtshuiyin.standin.SoapStandIn;

/** Welcome (系统管理): only user0001; the date field's picker and the five buttons against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

	@Before
	public void admin() {
		SoapStandIn.start();
		RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putString("name", "user0001").commit();
	}

	@Test
	public void otherUsersAreTurnedAway() {
		RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putString("name", "050603").commit();
		// Only create() is run, so the screen is expected to have called finish() and shown the
		// toast already during creation.
		assertTrue(Robolectric.buildActivity(Welcome.class).create().get().isFinishing());
		assertEquals("您没该权限!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pickedDateListsThatDaysPrices() throws Exception {
		Welcome a = Robolectric.setupActivity(Welcome.class);
		EditText date = a.findViewById(R.id.menu_sysgl_editText1);
		// A raw ACTION_DOWN at (1,1) opens the picker; the latest shown dialog is then taken to be
		// that DatePickerDialog.
		date.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based in updateDate, so month 4 appears as 5 in the field, unpadded, as
		// the assertion below expects.
		picker.updateDate(2024, 4, 20);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work queued by the positive button, so the field is
		// written before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2024-5-20", date.getText().toString());
		a.findViewById(R.id.menu_sysgl_button1).performClick();
		Spinner prices = a.findViewById(R.id.menu_sysgl_spinner1);
		until(() -> prices.getAdapter() != null);
		// SoapStandIn's date() turns both the unpadded field value and a padded stored date into
		// the same yyyy-MM-dd form, so they match.
		assertEquals("油价:7.85", prices.getAdapter().getItem(0));
	}

	@Test
	public void buttonsSendTheirSettings() throws Exception {
		Welcome a = Robolectric.setupActivity(Welcome.class);
		((EditText) a.findViewById(R.id.menu_sysgl_editText1)).setText(LocalDate.now().toString());
		((EditText) a.findViewById(R.id.menu_sysgl_editText2)).setText("1");
		// Each of these buttons must get a true reply to show the success dialog. In SoapStandIn
		// the flag-setting methods accept only "0" or "1", here the 1 in editText2, and need a
		// known getcode.
		for (int id : new int[] { R.id.menu_sysgl_button4, R.id.menu_sysgl_button5, R.id.menu_sysgl_button3 }) {
			// Remembering the previous dialog makes the wait below end only on a dialog that this
			// click created, not on the one left by the last button.
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			a.findViewById(id).performClick();
			until(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
			assertEquals("操作成功!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		}
		// 油价 and 运费 for today, then today's list shows them
		((EditText) a.findViewById(R.id.menu_sysgl_editText2)).setText("8.1");
		((EditText) a.findViewById(R.id.menu_sysgl_editText3)).setText("130");
		a.findViewById(R.id.menu_sysgl_button2).performClick();
		// The loop left three dialogs, so waiting for five gives button2 time to show two more
		// before the list is fetched.
		until(() -> ShadowDialog.getShownDialogs().size() == 5);
		a.findViewById(R.id.menu_sysgl_button1).performClick();
		Spinner prices = a.findViewById(R.id.menu_sysgl_spinner1);
		until(() -> prices.getAdapter() != null);
		// service_jiayou and service_jiayoub each remove today's row for their item and append a
		// new one. Both rows therefore land after any row already stored for today, which is why
		// the indexes are 1 and 2.
		assertEquals("油价:8.1", prices.getAdapter().getItem(1));
		assertEquals("运费:130", prices.getAdapter().getItem(2));
	}

	@Test
	public void refusedValueAndEmptyFieldAreReported() throws Exception {
		Welcome a = Robolectric.setupActivity(Welcome.class);
		a.findViewById(R.id.menu_sysgl_button4).performClick();
		// With editText2 left empty, the screen toasts at once, so no wait is needed before the
		// check.
		assertEquals("请在车数处输入0禁止或1开放", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.menu_sysgl_editText2)).setText("7");
		a.findViewById(R.id.menu_sysgl_button5).performClick();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// 7 fails SoapStandIn's flag() check, so the reply is false and the failure dialog shows.
		assertEquals("操作失败!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void replyWithoutAResultListsNoPrices() throws Exception {
		Welcome a = Robolectric.setupActivity(Welcome.class);
		// try-with-resources closes the handle at the end of the block, so only the click inside
		// it is affected. The spinner is expected to get an adapter that holds no items.
		try (AutoCloseable none = TestSupport.repliesWithoutResult()) {
			a.findViewById(R.id.menu_sysgl_button1).performClick();
			Spinner prices = a.findViewById(R.id.menu_sysgl_spinner1);
			TestSupport.waitFor(() -> prices.getAdapter() != null);
			assertEquals(0, prices.getCount());
		}
	}
}
