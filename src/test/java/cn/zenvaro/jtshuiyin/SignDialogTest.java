/*
 * Tests the two sign screens, SignDialog and SignDialog_znmg, for farmer 110102001. The screen
 * shows the stored account in user_edit, the password is typed and 签字 is clicked, and SoapStandIn
 * checks the password. A right password closes the screen with a toast, and a wrong or empty one
 * shows an alert.
 */
package cn.zenvaro.jtshuiyin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.*;
import android.widget.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import cn.zenvaro.jtshuiyin.standin.SoapStandIn;

/** SignDialog and SignDialog_znmg: the farmer's sign password is checked by the server. */
@RunWith(RobolectricTestRunner.class)
public class SignDialogTest {

	/** Opens the screen for farmer 110102001 (王五, whom no other test writes), types the password, taps 签字 and waits for the answer. */
	private Activity sign(Class<? extends Activity> screen, String pwd) throws InterruptedException {
		SoapStandIn.start();
		// Stored before the screen starts; the assertion after setup shows that the screen copies
		// it into user_edit.
		RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putString("name", "110102001").commit();
		Activity a = Robolectric.setupActivity(screen);
		assertEquals("110102001", ((EditText) a.findViewById(R.id.user_edit)).getText().toString());
		((EditText) a.findViewById(R.id.passwd_edit)).setText(pwd);
		// click finds the view whose text is exactly 签字, clicks it and idles the main looper.
		TestSupport.click(a, "签字");
		// The wait ends on the first outcome, finishing or an alert, and lasts 10 s at most.
		TestSupport.until(() -> a.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null);
		return a;
	}

	@Test
	public void rightPasswordSignsAndCloses() throws Exception {
		// The tests treat "6666" as this farmer's correct password; "1234" below is the wrong one.
		assertTrue(sign(SignDialog.class, "6666").isFinishing());
		assertEquals("签字成功，数据不可再修改!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void znmgSignsThroughItsOwnService() throws Exception {
		assertTrue(sign(SignDialog_znmg.class, "6666").isFinishing());
	}

	@Test
	public void wrongPasswordShowsTheErrorDialog() throws Exception {
		Activity a = sign(SignDialog.class, "1234");
		assertFalse(a.isFinishing());
		assertEquals("密码不正确！！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void emptyPasswordIsRefused() throws Exception {
		// Only the dialog message is checked; the wait inside sign ends because the dialog
		// appears.
		sign(SignDialog_znmg.class, "");
		assertEquals("请输入签字密码!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
