/*
 * Tests the Zhuce_Dialog screen through preferences "data" and the intents its buttons start; no
 * SOAP server is involved. The @Before method stores a fixed 15-digit zhucemaid, so screens open
 * with a known value. machineCodeIsMadeOnceAndShownOnLaterOpens removes it to watch one being
 * generated. Buttons are pressed by their caption through TestSupport.click, which returns the
 * activity so it can be passed to shadowOf.
 */
package cn.zenvaro.jtshuiyin;

import static cn.zenvaro.jtshuiyin.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 软件注册: machine code, empty and wrong codes, the links. No test computes or stores a valid code. */
@RunWith(RobolectricTestRunner.class)
public class Zhuce_DialogTest {

	private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences("data", Context.MODE_PRIVATE);

	@Before
	public void keepMachineCode() {
		// commit() writes synchronously, so the activity built next reads this value.
		prefs.edit().putString("zhucemaid", "123456789012345").commit();
	}

	@Test
	public void machineCodeIsMadeOnceAndShownOnLaterOpens() {
		prefs.edit().remove("zhucemaid").commit();
		// With no stored value, the first open writes a 15-digit code and finishes at once; only
		// the second open shows the form.
		Zhuce_Dialog first = Robolectric.buildActivity(Zhuce_Dialog.class).setup().get();
		String code = prefs.getString("zhucemaid", "");
		assertTrue(code.matches("\\d{15}"));
		assertTrue(first.isFinishing());

		Zhuce_Dialog later = Robolectric.buildActivity(Zhuce_Dialog.class).setup().get();
		assertFalse(later.isFinishing());
		assertEquals(code, ((EditText) later.findViewById(R.id.user_edit)).getText().toString());
		assertEquals(code, ((EditText) later.findViewById(R.id.passwd_edit2)).getText().toString());
		// INVISIBLE rather than GONE: button3 still takes its place in the layout.
		assertEquals(View.INVISIBLE, later.findViewById(R.id.button3).getVisibility());
	}

	@Test
	public void emptyCodeIsPrompted() {
		Zhuce_Dialog a = click(Robolectric.buildActivity(Zhuce_Dialog.class).setup().get(), "注册");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// An empty code brings an alert dialog rather than a toast, and the screen stays open.
		assertEquals("请输入注册码!", shadowOf(d).getMessage().toString());
		assertFalse(a.isFinishing());
	}

	@Test
	public void wrongCodeIsRefusedAndReturnCloses() {
		Zhuce_Dialog a = Robolectric.buildActivity(Zhuce_Dialog.class).setup().get();
		((EditText) a.findViewById(R.id.passwd_edit)).setText("123");
		click(a, "注册");
		assertEquals("注册失败,请确认已付款，并获取正确注册码!", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// The key checked here is zhucema, not zhucemaid; a refused code must not create it.
		assertFalse(prefs.contains("zhucema"));

		click(a, "返回");
		assertTrue(a.isFinishing());
	}

	@Test
	public void webAndMailLinksCarryTheMachineCode() {
		Zhuce_Dialog a = Robolectric.buildActivity(Zhuce_Dialog.class).setup().get();
		Intent apply = shadowOf(click(a, "在线申请")).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, apply.getAction());
		// Both web links put the stored 15-digit value from @Before into the softcode query
		// parameter.
		assertEquals("http://www.softreg.example/appzhuce.aspx?softcode=123456789012345", apply.getDataString());

		Intent query = shadowOf(click(a, "注册查询")).getNextStartedActivity();
		assertEquals("http://www.softreg.example/sqlzhuce.aspx?softcode=123456789012345", query.getDataString());

		// The mail button starts a chooser, so the ACTION_SEND intent is taken from the chooser's
		// EXTRA_INTENT. The recipient is the first entry of the EXTRA_EMAIL array, and the body is
		// the bare stored value.
		Intent chooser = shadowOf(click(a, "邮件申请")).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@softreg.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("123456789012345", mail.getStringExtra(Intent.EXTRA_TEXT));
	}
}
