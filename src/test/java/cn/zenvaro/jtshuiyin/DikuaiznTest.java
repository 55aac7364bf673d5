/*
 * Covers Dikuaizn, the plot screen for a farmer logged in by code. setUp stores "110101001" as the
 * login name and waits for plot spinner4 and variety spinner7. Saving and listing then run under
 * that code. An empty login makes the screen finish with a toast. signAll leaves for SignDialog,
 * and btnSelectAll only toasts.
 */
package cn.zenvaro.jtshuiyin;

import static cn.zenvaro.jtshuiyin.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import cn.zenvaro.jtshuiyin.standin.SoapStandIn;

@RunWith(RobolectricTestRunner.class)
public class DikuaiznTest {

	private Dikuaizn a;

	@Before
	public void setUp() {
		SoapStandIn.start();
		RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putString("name", "110101001").commit();
		a = Robolectric.setupActivity(Dikuaizn.class);
		waitFor(() -> ((Spinner) a.findViewById(R.id.spinner4)).getCount() > 0
				&& ((Spinner) a.findViewById(R.id.spinner7)).getCount() > 0);
	}

	@Test
	public void savesAPlotAndListsTheFarmersPlots() {
		assertEquals("东坡地", ((Spinner) a.findViewById(R.id.spinner4)).getSelectedItem());
		((EditText) a.findViewById(R.id.dk_editText1)).setText("1.6");
		((EditText) a.findViewById(R.id.dk_editText4)).setText("9");
		((Spinner) a.findViewById(R.id.spinner3)).setSelection(2);
		((Spinner) a.findViewById(R.id.spinner7)).setSelection(3);
		a.findViewById(R.id.btnDelete).performClick();
		waitFor(() -> "正在提交...".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.btnAdd).performClick();
		ListView lv = (ListView) a.findViewById(R.id.lvListView2);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		// Row "01" is returned before the saved one, which comes second with its area, variety and
		// 估产 as entered.
		assertEquals("01,东坡地;面积:3.2;品种:新台糖22号;估产:16", lv.getAdapter().getItem(0));
		assertEquals("03,东坡地;面积:1.6;品种:粤糖93-159;估产:9", lv.getAdapter().getItem(1));
	}

	@Test
	public void needsItsListsAndAFarmerCode() {
		((Spinner) a.findViewById(R.id.spinner7)).setAdapter(null);
		// Save does nothing without a variety list.
		a.findViewById(R.id.btnDelete).performClick(); // no variety list: nothing to submit
		RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putString("name", "").commit();
		// An empty login makes create() alone finish the screen.
		assertTrue(Robolectric.buildActivity(Dikuaizn.class).create().get().isFinishing());
		assertEquals("请用蔗农编码登录!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signAllOpensTheSignDialogAndLeaves() {
		a.findViewById(R.id.signAll).performClick();
		assertEquals(SignDialog.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Opening the sign dialog also finishes this screen.
		assertTrue(a.isFinishing());
	}

	@Test
	public void selectAllOnlySaysDeletingIsNotSupported() {
		a.findViewById(R.id.btnSelectAll).performClick();
		assertEquals("暂不支持删除操作!", ShadowToast.getTextOfLatestToast());
		// No screen is started.
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}
}
