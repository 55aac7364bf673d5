/*
 * Tests the Znmianjiguchan form under Robolectric against SoapStandIn. A full form goes through
 * service_znguchan and then appears in the list from service_znguchan_list. A form short of a
 * field is refused by a toast. An unknown user gets the failure dialog. The submit helper stores
 * the user, fills the fields, ticks the box and taps glvdate, then waits until either a toast or
 * an alert dialog exists.
 */
package cn.zenvaro.jtshuiyin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.*;
import android.widget.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import cn.zenvaro.jtshuiyin.standin.SoapStandIn;

/** Znmianjiguchan (面积估产): the form's check, service_znguchan, the farmer's list. */
@RunWith(RobolectricTestRunner.class)
public class ZnmianjiguchanTest {

	/** Opens the screen for the user, fills the four fields (when given) and taps 提交估产. */
	private Znmianjiguchan submit(String user, String... values) throws InterruptedException {
		SoapStandIn.start();
		RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putString("name", user).commit();
		Znmianjiguchan a = Robolectric.setupActivity(Znmianjiguchan.class);
		int[] ids = { R.id.edit1, R.id.edit2, R.id.edit3, R.id.edit4 };
		// Passing fewer than four values leaves the later fields empty; incompleteFormIsRefused
		// builds its short form this way.
		for (int i = 0; i < values.length; i++) {
			((EditText) a.findViewById(ids[i])).setText(values[i]);
		}
		((CheckBox) a.findViewById(R.id.checkBox1)).setChecked(true);
		a.findViewById(R.id.glvdate).performClick();
		TestSupport.until(() -> ShadowToast.getTextOfLatestToast() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
		return a;
	}

	@Test
	public void estimateIsSubmittedAndListed() throws Exception {
		Znmianjiguchan a = submit("110101001", "3.6", "22", "18", "3.2");
		assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.btnAdd).performClick();
		ListView list = a.findViewById(R.id.lvListView);
		TestSupport.until(() -> list.getAdapter() != null);
		// SoapStandIn prints a guchan row as mj_old->mj_new and gc_old->gc_new. The expected
		// 3.2->3.6 and 18->22 follow from the four values sent, and the new row is appended, hence
		// the last item.
		assertEquals("面积:3.2->3.6;估产:18->22;标志:1", list.getAdapter().getItem(list.getAdapter().getCount() - 1));
	}

	@Test
	public void incompleteFormIsRefused() throws Exception {
		submit("110101001", "3.6", "22", "18");
		assertEquals("录入信息不全", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unknownFarmerFails() throws Exception {
		submit("050603", "3.6", "22", "18", "3.2");
		// service_znguchan returns false when the sent gzncode has no zhenong row, and a false
		// reply shows the failure dialog.
		assertEquals("操作失败!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void replyWithoutAResultListsNothing() throws Exception {
		Znmianjiguchan a = submit("110101001");
		try (AutoCloseable none = TestSupport.repliesWithoutResult()) {
			a.findViewById(R.id.btnAdd).performClick();
			ListView list = a.findViewById(R.id.lvListView);
			TestSupport.waitFor(() -> list.getAdapter() != null);
			assertEquals(0, list.getAdapter().getCount());
		}
	}
}
