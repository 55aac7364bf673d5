/*
 * Drives Appabout under Robolectric through TestSupport.click and checks, for each button, the
 * toast it shows or the Intent it starts, and whether Appabout finishes afterwards. The help and
 * about tests then start the target activity from the captured Intent and check its text and its
 * own return button.
 */
package cn.zenvaro.jtshuiyin;

import static cn.zenvaro.jtshuiyin.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 关于系统 (Appabout) and the help (Appshouce) and about (JgyuanMain) screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class AppaboutTest {

	@Test
	public void getverSaysUpToDate() {
		// The update check only shows a toast; no Intent is expected.
		click(Robolectric.buildActivity(Appabout.class).setup().get(), "检查更新");
		assertEquals("系统已是最新版本！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void webLinksOpenTheSitePages() {
		// Stored first, so the three softcode links carry this value.
		RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE)
				.edit().putString("zhucemaid", "123456789012345").commit();
		Appabout a = Robolectric.buildActivity(Appabout.class).setup().get();
		// Each pair is a button label and the page path expected under the site root; three of
		// them append the stored code as softcode.
		String[][] links = {
				{ "隐私声明", "app_yinsi.html" }, { "官方网站", "index.html" },
				{ "注册查询", "app_sqlzhuce.aspx?softcode=123456789012345" },
				{ "使用说明", "app_usershouce.html" },
				{ "意见反馈", "app_yijian.aspx?softcode=123456789012345" },
				{ "用户资料修改", "app_user.aspx?softcode=123456789012345" } };
		for (String[] link : links) {
			Intent i = shadowOf(click(a, link[0])).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, i.getAction());
			assertEquals("http://www.app-site.example/" + link[1], i.getDataString());
		}
		// One instance handles all six clicks because opening a web page does not finish Appabout.
		assertFalse(a.isFinishing());
	}

	@Test
	public void screenButtonsOpenTheirScreenAndClose() {
		Object[][] buttons = { { "密码修改", Remima.class }, { "注册申请", Zhuce_Dialog.class } };
		for (Object[] b : buttons) {
			// Each button gets a fresh Appabout, because each of these clicks finishes the
			// activity.
			Appabout a = click(Robolectric.buildActivity(Appabout.class).setup().get(), (String) b[0]);
			assertEquals(((Class<?>) b[1]).getName(),
					shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void returnOpensMenuAndBackCloses() {
		Appabout a = click(Robolectric.buildActivity(Appabout.class).setup().get(), "返回主菜单");
		assertEquals(MenuMainActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Unlike the other screen buttons, returning to the menu leaves Appabout open; only 返回
		// closes it.
		assertFalse(a.isFinishing());
		assertTrue(click(a, "返回").isFinishing());
	}

	@Test
	public void helpScrollsAndReturns() {
		Appabout a = click(Robolectric.buildActivity(Appabout.class).setup().get(), "帮助");
		Intent help = shadowOf(a).getNextStartedActivity();
		assertEquals(Appshouce.class.getName(), help.getComponent().getClassName());
		assertTrue(a.isFinishing());
		// visible() attaches the window so the scroll view is laid out; without layout, fullScroll
		// has no height to move through.
		Appshouce h = Robolectric.buildActivity(Appshouce.class, help).setup().visible().get();
		ScrollView sv = h.findViewById(R.id.scrollView);
		TextView text = h.findViewById(R.id.textView1);
		assertTrue(text.getText().toString().startsWith("使用说明"));
		sv.fullScroll(View.FOCUS_DOWN);
		// A positive scroll position shows that the help text is taller than the view.
		assertTrue(sv.getScrollY() > 0);
		assertTrue(click(h, "返回").isFinishing());
	}

	@Test
	public void aboutShowsNameAndVersionAndReturns() {
		Appabout a = click(Robolectric.buildActivity(Appabout.class).setup().get(), "关于");
		Intent about = shadowOf(a).getNextStartedActivity();
		assertEquals(JgyuanMain.class.getName(), about.getComponent().getClassName());
		assertTrue(a.isFinishing());
		JgyuanMain j = Robolectric.buildActivity(JgyuanMain.class, about).setup().get();
		assertEquals("水印相机", ((TextView) j.findViewById(R.id.textView1)).getText().toString());
		assertEquals("版本：1.0", ((TextView) j.findViewById(R.id.textView2)).getText().toString());
		assertTrue(click(j, "返回").isFinishing());
	}
}
