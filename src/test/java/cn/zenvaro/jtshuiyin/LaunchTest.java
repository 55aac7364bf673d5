/*
 * Covers the launch path. App_Dialog, reached through the launcher intent, stores consent under
 * appyesorno and hands over to Appstart. Appstart records the first-start day under appstartuse
 * and, after a delay, opens MenuMainActivity unless that day lies too far back. The trial tests
 * seed appstartuse with a day counted back from today and start Appstart. They then advance the
 * main looper past the delay and read the next started activity and the latest toast.
 */
package cn.zenvaro.jtshuiyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;

/** The start path: consent, then the splash with its trial window. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private SharedPreferences data() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE);
	}

	private static Intent launcher() {
		// The launcher activity is resolved through the package manager instead of being named,
		// and get(0) expects at least one match.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		String name = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(intent, 0).get(0).activityInfo.name;
		return intent.setClassName(RuntimeEnvironment.getApplication(), name);
	}

	@Test
	public void agreeingStoresConsentAndLaterLaunchesSkipTheDialog() {
		App_Dialog dialog = Robolectric.buildActivity(App_Dialog.class, launcher()).setup().get();
		((Button) dialog.findViewById(R.id.button4)).performClick();
		assertEquals("yes", data().getString("appyesorno", ""));
		// Agreeing leads straight to Appstart and finishes the dialog.
		assertEquals(Appstart.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
		assertTrue(dialog.isFinishing());

		// On a second launch with consent stored, building the activity alone starts Appstart,
		// with no button clicked.
		App_Dialog again = Robolectric.buildActivity(App_Dialog.class, launcher()).setup().get();
		assertEquals(Appstart.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void closingStoresNothingAndTheDocumentsComeBackToTheDialog() {
		App_Dialog dialog = Robolectric.setupActivity(App_Dialog.class);
		((Button) dialog.findViewById(R.id.button5)).performClick();
		assertTrue(dialog.isFinishing());
		// Closing starts nothing and leaves appyesorno unset, which reads back as the empty
		// default here.
		assertNull(shadowOf(dialog).getNextStartedActivity());
		assertEquals("", data().getString("appyesorno", ""));

		dialog = Robolectric.setupActivity(App_Dialog.class);
		// The document handlers are called directly with a null view, so these calls would fail if
		// a handler read its argument.
		dialog.login_test(null);
		assertEquals(App_yinsi.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
		dialog.login_testb(null);
		assertEquals(App_userxieyi.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
		App_yinsi yinsi = Robolectric.setupActivity(App_yinsi.class);
		yinsi.btn_return(null);
		assertEquals(App_Dialog.class.getName(), shadowOf(yinsi).getNextStartedActivity().getComponent().getClassName());
		App_userxieyi xieyi = Robolectric.setupActivity(App_userxieyi.class);
		xieyi.btn_return(null);
		assertEquals(App_Dialog.class.getName(), shadowOf(xieyi).getNextStartedActivity().getComponent().getClassName());
	}

	private static String daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		// Calendar.add with a negative count crosses month and year ends, so the result is exactly
		// that many days back.
		c.add(Calendar.DATE, -days);
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}

	private static String daysAfter(String yyyyMMdd, int days) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		Calendar c = Calendar.getInstance();
		// The stored yyyyMMdd text is parsed back to a day and the count is added: a first start
		// 200 days ago plus 270 days gives a day 70 days ahead.
		c.setTime(f.parse(yyyyMMdd));
		c.add(Calendar.DATE, days);
		return f.format(c.getTime());
	}

	private Intent startAndWait() {
		Activity start = Robolectric.buildActivity(Appstart.class).setup().get();
		// Advancing the main looper by one second lets the splash's delayed step run before the
		// next started activity is read, and a null intent means nothing was opened.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		return shadowOf(start).getNextStartedActivity();
	}

	@Test
	public void firstStartRecordsTheDateAndOpensTheMenu() {
		Intent next = startAndWait();
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), data().getString("appstartuse", ""));
		assertEquals(MenuMainActivity.class.getName(), next.getComponent().getClassName());
		// A first start raises no toast at all.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void after180DaysItWarnsWithTheDeadlineAndStillOpensTheMenu() throws Exception {
		// the app reads its stored date in China's time zone, where its devices are
		TimeZone zone = TimeZone.getDefault();
		// Both helpers below format in the default zone, so it is set first to keep the seeded day
		// and the expected deadline in one zone, and finally puts the old zone back for later
		// tests.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			String first = daysAgo(200);
			data().edit().putString("appstartuse", first).commit();
			Intent next = startAndWait();
			// The deadline is the first-start day plus 270 days, which for a start 200 days ago
			// falls 70 days ahead.
			assertEquals("请于" + daysAfter(first, 270) + "前注册程序，不注册将不可正常使用，谢谢您的支持！。",
					ShadowToast.getTextOfLatestToast());
			assertEquals(MenuMainActivity.class.getName(), next.getComponent().getClassName());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void from270DaysTheMenuNoLongerOpens() {
		// Exactly 270 days back is already past the limit, so the warning becomes a refusal.
		data().edit().putString("appstartuse", daysAgo(270)).commit();
		Intent next = startAndWait();
		assertEquals("请注册程序，谢谢您的支持！", ShadowToast.getTextOfLatestToast());
		// The refusal opens no activity and writes no zhucema value.
		assertNull(next);
		assertFalse(data().contains("zhucema"));
	}
}
