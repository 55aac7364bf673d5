/*
 * Drives the 修改密码 screen, Remima, against SoapStandIn. Each test stores an account under "name" in
 * the "data" preferences, types a password, submits it and waits until the screen finishes or an
 * alert appears. Success closes the screen with a toast, while an unknown account or an empty
 * password leaves it open with a dialog.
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

/** 修改密码: the account's length picks the service; success closes, failure shows the error dialog. */
@RunWith(RobolectricTestRunner.class)
public class RemimaTest {

	/** Opens Remima for the user, types the new password, taps 确定修改 and waits for the answer. */
	private Remima change(String user, String pwd) throws InterruptedException {
		SoapStandIn.start();
		// The account is committed before setupActivity so that it is already stored when the
		// screen starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putString("name", user).commit();
		Remima a = Robolectric.setupActivity(Remima.class);
		((EditText) a.findViewById(R.id.passwd_edit)).setText(pwd);
		// The submit handler is called directly with a null view, instead of through a click on
		// the button.
		a.login_remima(null);
		// The answer arrives asynchronously, so until idles the main looper for up to 10 s, and
		// whichever outcome shows first ends the wait.
		TestSupport.until(() -> a.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null);
		return a;
	}

	@Test
	public void staffAccountChangesItsPasswordAndCloses() throws Exception {
		Remima a = change("050605", "n123");
		assertTrue(a.isFinishing());
		assertEquals("修改成功,请牢记!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void phoneAccountGoesToTheElevenDigitService() throws Exception {
		// An eleven-digit account; this test checks only that the screen closes.
		assertTrue(change("13800000001", "n654").isFinishing());
	}

	@Test
	public void unknownAccountShowsTheErrorDialog() throws Exception {
		Remima a = change("110109999", "n111");
		assertFalse(a.isFinishing());
		assertEquals("用户名或密码不正确！！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void emptyPasswordIsRefused() throws Exception {
		// The empty password is refused before any answer is needed; the wait in change still
		// ends, because the dialog appears.
		Remima a = change("050605", "");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请输入新密码!", shadowOf(d).getMessage());
		assertFalse(a.isFinishing());
	}
}
