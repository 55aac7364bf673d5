/*
 * Tests the Dikuai plot screen. setUp starts SoapStandIn, stores the login name and waits until
 * area spinner1 and variety spinner7 have items. extract() presses item_check_button1 and waits
 * for farmer spinner2 and plot spinner4, which listing (btnAdd), saving (btnDelete) and kml
 * (btnkml) all require. A tapped plot row or the kml button starts FtpMainActivity with a code
 * built from the farmer code and two digits. For example, farmer "110101001" plus row "01" gives
 * "11010100101".
 */
package cn.zenvaro.jtshuiyin;

import static cn.zenvaro.jtshuiyin.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import cn.zenvaro.jtshuiyin.standin.SoapStandIn;

@RunWith(RobolectricTestRunner.class)
public class DikuaiTest {

	private Dikuai a;

	@Before
	public void setUp() {
		SoapStandIn.start();
		RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putString("name", "050603").commit();
		a = Robolectric.setupActivity(Dikuai.class);
		// Both spinners fill after setup returns, so poll.
		waitFor(() -> sp(R.id.spinner1).getCount() > 0 && sp(R.id.spinner7).getCount() > 0);
	}

	private Spinner sp(int id) {
		return (Spinner) a.findViewById(id);
	}

	/**
	 * Fetches the farmer and plot lists and waits for both; later steps refuse without them.
	 */
	private void extract() {
		a.findViewById(R.id.item_check_button1).performClick();
		waitFor(() -> sp(R.id.spinner2).getCount() > 0 && sp(R.id.spinner4).getCount() > 0);
	}

	@Test
	public void extractListsPlotsAndATappedPlotOpensFtpWithItsCode() {
		assertEquals("110101 东区一片", sp(R.id.spinner1).getSelectedItem());
		extract();
		assertEquals("110101001张三", sp(R.id.spinner2).getSelectedItem());
		assertEquals("东坡地", sp(R.id.spinner4).getSelectedItem());
		a.findViewById(R.id.btnAdd).performClick();
		ListView lv = (ListView) a.findViewById(R.id.lvListView2);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		// Rows read two-digit number, plot, 面积 area, 品种 variety, 估产 value.
		assertEquals("01,东坡地;面积:3.5;品种:新台糖22号;估产:2024052018", lv.getAdapter().getItem(0));
		sp(R.id.spinner2).setAdapter(null);
		sp(R.id.spinner4).setAdapter(null);
		a.findViewById(R.id.item_check_button1).performClick(); // fetched again: the row keeps its plot number
		waitFor(() -> sp(R.id.spinner2).getAdapter() != null && sp(R.id.spinner4).getAdapter() != null);
		lv.performItemClick(null, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(FtpMainActivity.class.getName(), next.getComponent().getClassName());
		// The farmer code 110101001 joined with the row's "01".
		assertEquals("11010100101", next.getStringExtra("dikuaicode"));
	}

	@Test
	public void savingAPlotStoresItWithTheService() {
		extract();
		((EditText) a.findViewById(R.id.dk_editText1)).setText("2.8");
		// spinner3 position 4 becomes the plot number "05" in the listed row; spinner7 position 2
		// supplies the variety.
		sp(R.id.spinner3).setSelection(4);
		sp(R.id.spinner7).setSelection(2);
		a.findViewById(R.id.btnDelete).performClick();
		waitFor(() -> "正在提交...".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.btnAdd).performClick();
		ListView lv = (ListView) a.findViewById(R.id.lvListView2);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
		// The saved row's 估产 is the screen's getTimedir().
		assertEquals("05,东坡地;面积:2.8;品种:桂糖42号;估产:" + a.getTimedir(), lv.getAdapter().getItem(1));
	}

	@Test
	public void listingNeedsTheFarmerExtractedFirst() {
		// Listing before a fetch is refused.
		a.findViewById(R.id.btnAdd).performClick();
		assertEquals("先提取蔗农信息!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		((EditText) a.findViewById(R.id.dk_editText1)).setText("2.8");
		// Even with area and variety set, save and kml still refuse until a farmer is fetched.
		for (int id : new int[] { R.id.btnDelete, R.id.btnkml }) {
			sp(R.id.spinner7).setSelection(1);
			a.findViewById(id).performClick();
			assertEquals("先提取蔗农信息!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		}
		sp(R.id.spinner1).setAdapter(null); // 片区 list not there (yet): extracting does nothing
		a.findViewById(R.id.item_check_button1).performClick();
		// dk_editText4 still shows "估产", so nothing was fetched.
		assertEquals("估产", ((EditText) a.findViewById(R.id.dk_editText4)).getText().toString());
	}

	@Test
	public void savingNeedsTheArea() {
		extract();
		// Save checks the area before anything else.
		a.findViewById(R.id.btnDelete).performClick();
		assertEquals("请输入面积!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void kmlNeedsAVarietyThenOpensFtpWithTheKmlCode() {
		extract();
		a.findViewById(R.id.btnkml).performClick();
		assertEquals("先选择品种!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		sp(R.id.spinner7).setSelection(1);
		// Position 6 becomes "07", so the code is 110101001 + "07".
		sp(R.id.spinner3).setSelection(6);
		a.findViewById(R.id.btnkml).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(FtpMainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("11010100107", next.getStringExtra("dikuaikml"));
	}

	@Test
	public void selectAllOpensThePasswordScreen() {
		// btnSelectAll opens Remima rather than selecting anything.
		a.findViewById(R.id.btnSelectAll).performClick();
		assertEquals(Remima.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
