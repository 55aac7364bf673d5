/*
 * Runs the app from its launcher entry the way a device would. It resolves the LAUNCHER activity,
 * opens each following screen from the intent the previous one started, and prints every visible
 * text on each screen. The walk goes from consent to a splash screen, which gets one second of
 * main-looper time, and then to MenuMainActivity. The menu's decor view is drawn into a bitmap and
 * saved as menu.png. The fixed qualifiers give every run the same 360×640 dp xhdpi screen.
 */
package cn.zenvaro.jtshuiyin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.zenvaro.jtshuiyin.standin.SoapStandIn;

/**
 * The README's start command (not part of the test run): with the stand-in web service running,
 * starts the app as Android would, from its launcher activity, walks a new user through consent and
 * the splash to the menu, prints the texts each screen shows and saves a PNG of the menu under
 * target/screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		SoapStandIn.start();
		// The query lists activities for MAIN plus LAUNCHER in this package. The class name of the
		// first match becomes the intent's component, which open needs in order to load the class.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		launch.setClassName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication()
				.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name);

		Activity consent = open(launch);
		System.out.println("[user] taps 同意");
		((Button) consent.findViewById(R.id.button4)).performClick();

		// Takes the intent the consent screen started when 同意 was clicked.
		Activity splash = open(shadowOf(consent).getNextStartedActivity());
		// Advances the main looper clock by one second so delayed splash work can run; any toast
		// shown meanwhile is printed.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}

		Activity menu = open(shadowOf(splash).getNextStartedActivity());
		assertEquals(MenuMainActivity.class, menu.getClass());
		View root = menu.getWindow().getDecorView();
		// Sized to the decor view's laid-out width and height, so the whole window is captured.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The folder can be overridden with the screenshot.dir system property; mkdirs does
		// nothing if it already exists.
		File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
		dir.mkdirs();
		File png = new File(dir, "menu.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so Bitmap.compress ignores the quality value 100 for it.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("menu screenshot: " + png.getAbsolutePath());
	}

	/**
	 * The intent must name an explicit component, because the class is loaded from it. setup
	 * creates, starts and resumes the activity, and the looper is idled before the texts are
	 * printed.
	 */
	private static Activity open(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		ShadowLooper.idleMainLooper();
		System.out.println("== " + screen.getSimpleName());
		print(activity.getWindow().getDecorView());
		return activity;
	}

	private static void print(View view) {
		// A view that is not VISIBLE is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons print in brackets. Other text views print their text with each following line
		// indented to match.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + (view instanceof Button ? "[" + ((TextView) view).getText() + "]"
					: ((TextView) view).getText().toString().replace("\n", "\n  ")));
		}
		// Children are visited depth-first in index order, so the output follows the layout order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
