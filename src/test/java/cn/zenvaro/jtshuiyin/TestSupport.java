package cn.zenvaro.jtshuiyin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.sun.net.httpserver.HttpServer;

import cn.zenvaro.jtshuiyin.standin.SoapStandIn;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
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

	/**
	 * Until close(), the web service answers every method with an empty response element, as a .asmx
	 * method that returned null does: no result element. close() points the calls back at the stand-in.
	 */
	static AutoCloseable repliesWithoutResult() throws Exception {
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", ex -> {
			String method = ex.getRequestHeaders().getFirst("SOAPAction").replaceAll(".*/|\"", "");
			byte[] b = ("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><" + method
					+ "Response xmlns=\"http://tempuri.org/\"/></s:Body></s:Envelope>").getBytes();
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		s.start();
		System.setProperty("webservice.host", "127.0.0.1:" + s.getAddress().getPort());
		return () -> {
			s.stop(0);
			SoapStandIn.start();
		};
	}

	/** Idles the main looper until done holds, 10 s at most; tells whether it holds. */
	static boolean until(BooleanSupplier done) {
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				break;
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		return done.getAsBoolean();
	}

	/** Idles the main looper until cond holds (10 s at most), and fails if it never does. */
	static void waitFor(BooleanSupplier cond) {
		assertTrue(until(cond));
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

	/** A geocoder that finds one street (line 1 the city) wherever it is asked; notes each latitude. */
	@Implements(Geocoder.class)
	public static class Geocoded {
		static final List<Double> latitudes = new ArrayList<>();

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			latitudes.add(latitude);
			Address a = new Address(Locale.CHINA);
			a.setAddressLine(0, "广西南宁市青秀区民族大道");
			a.setAddressLine(1, "南宁市");
			a.setFeatureName("民族大道");
			a.setLocality("南宁市");
			return Collections.singletonList(a);
		}
	}
}
