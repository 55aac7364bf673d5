/*
 * Robolectric checks that Appmain's 关于 button starts MenuDialog without closing Appmain, and that
 * the dialog shows the app name and version and closes on 关闭. It also checks that Appmain's 返回 and
 * 关闭 buttons each finish it.
 */
package cn.zenvaro.jtshuiyin;

import static cn.zenvaro.jtshuiyin.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Appmain and the MenuDialog its "关于" opens. */
@RunWith(RobolectricTestRunner.class)
public class AppmainTest {

	@Test
	public void aboutOpensMenuDialogWithNameAndVersion() {
		Appmain a = click(Robolectric.buildActivity(Appmain.class).setup().get(), "关于");
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(MenuDialog.class.getName(), i.getComponent().getClassName());
		// Appmain stays open behind the dialog screen.
		assertFalse(a.isFinishing());

		MenuDialog d = Robolectric.buildActivity(MenuDialog.class, i).setup().get();
		assertEquals("水印相机", ((TextView) d.findViewById(R.id.textView1)).getText().toString());
		assertEquals("版本：1.0", ((TextView) d.findViewById(R.id.textView2)).getText().toString());
		assertTrue(click(d, "关闭").isFinishing());
	}

	@Test
	public void backButtonsClose() {
		// Each button gets its own Appmain, since one click already finishes it.
		assertTrue(click(Robolectric.buildActivity(Appmain.class).setup().get(), "返回").isFinishing());
		assertTrue(click(Robolectric.buildActivity(Appmain.class).setup().get(), "关闭").isFinishing());
	}
}
