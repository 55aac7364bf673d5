/*
 * Tests two report screens, Scbb and gzbase, with the phone account 13800000001 stored before each
 * test. A date is picked or typed, the query button is pressed, and the ListView adapter, which is
 * set once the reply has been handled, is checked for row count and text. The last test sends the
 * calls to a server whose replies carry no result element, and expects both lists to be empty.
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
import java.util.function.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import cn.zenvaro.jtshuiyin.standin.SoapStandIn;

/** Scbb (生产报表) and gzbase (工资): pick a date, list the report of the user's phone number. */
@RunWith(RobolectricTestRunner.class)
public class ScbbTest {

	@Before
	public void user() {
		// Runs before each test, so every screen starts with SoapStandIn running and the account
		// already stored.
		SoapStandIn.start();
		RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putString("name", "13800000001").commit();
	}

	@Test
	public void pickedDayListsTheProductionReport() throws Exception {
		Scbb a = Robolectric.setupActivity(Scbb.class);
		EditText date = a.findViewById(R.id.menu_scbb_editText1);
		// A single ACTION_DOWN on the date field is expected to open the DatePickerDialog that the
		// next line fetches.
		date.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 4 means May and the chosen day is 2024-05-20.
		picker.updateDate(2024, 4, 20);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the picker's date callback before the query button is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.menu_scbb_button1).performClick();
		ListView list = a.findViewById(R.id.main_scbb_listView1);
		// The adapter appears only when the reply is handled, so a non-null adapter marks the end
		// of the query.
		until(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("一号机 榨蔗1200吨", list.getAdapter().getItem(0));
	}

	@Test
	public void gzbaseListsTheMonthsPay() throws Exception {
		gzbase a = Robolectric.setupActivity(gzbase.class);
		a.findViewById(R.id.menu_gzbase_button1).performClick();
		// With the date field still empty, pressing query only shows the toast.
		assertEquals("选择日期!", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.menu_gzbase_editText1)).setText("2024-5-31");
		a.findViewById(R.id.menu_gzbase_button1).performClick();
		ListView list = a.findViewById(R.id.main_gzbase_listView1);
		until(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("绩效:800", list.getAdapter().getItem(1));
	}

	@Test
	public void repliesWithoutAResultListNothing() throws Exception {
		// Closing the resource stops the empty-reply server and restarts SoapStandIn, even when an
		// assertion inside fails.
		try (AutoCloseable none = TestSupport.repliesWithoutResult()) {
			Scbb s = Robolectric.setupActivity(Scbb.class);
			((EditText) s.findViewById(R.id.menu_scbb_editText1)).setText("2024-5-20");
			s.findViewById(R.id.menu_scbb_button1).performClick();
			gzbase g = Robolectric.setupActivity(gzbase.class);
			((EditText) g.findViewById(R.id.menu_gzbase_editText1)).setText("2024-5-31");
			g.findViewById(R.id.menu_gzbase_button1).performClick();
			ListView report = s.findViewById(R.id.main_scbb_listView1), pay = g.findViewById(R.id.main_gzbase_listView1);
			// waitFor fails the test if either adapter is still null after 10 s. A summed count of
			// 0 then shows that both lists are empty.
			TestSupport.waitFor(() -> report.getAdapter() != null && pay.getAdapter() != null);
			assertEquals(0, report.getAdapter().getCount() + pay.getAdapter().getCount());
		}
	}
}
