package cn.zenvaro.jtshuiyin;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

/** What several screen tests share. */
final class TestSupport {

	/** FileProvider caches its roots statically; each test has its own external storage folder. */
	static void forgetProviderRoots() throws Exception {
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	/** Table user, as the menu (MenuMainActivity) creates it before any screen runs. */
	static void createUserTable() {
		new DatabaseHelper(RuntimeEnvironment.getApplication(), Constant.DB_NAME, 1).getWritableDatabase()
				.execSQL("create table if not exists user(id INTEGER PRIMARY KEY AUTOINCREMENT, name varchar(100), "
						+ "remark varchar(50), jingdu varchar(20), weidu varchar(20), gpsdizi varchar(50))");
	}

	/** Clicks the view whose text is exactly {@code label}. */
	static <A extends Activity> A click(A a, String label) {
		ArrayList<View> found = new ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (label.equals(((TextView) v).getText().toString())) {
				v.performClick();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}
}
