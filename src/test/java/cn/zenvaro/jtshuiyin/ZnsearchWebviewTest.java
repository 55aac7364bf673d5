/*
 * Checks which URL the Znsearch_webview and Zanshanma screens give their WebView. The URL is read
 * back through Robolectric's shadow, which records the last loaded URL without fetching it. The
 * search page takes the stored user name as its id parameter.
 */
package cn.zenvaro.jtshuiyin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.*;
import android.widget.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;

/** Znsearch_webview and Zanshanma: the page each choice loads (the WebView only records the URL). */
@RunWith(RobolectricTestRunner.class)
public class ZnsearchWebviewTest {

	@Test
	public void eachChoiceLoadsItsPage() {
		RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putString("name", "110101001").commit();
		Znsearch_webview a = Robolectric.setupActivity(Znsearch_webview.class);
		WebView web = a.findViewById(R.id.search_webview);
		// Nothing loads at start; each button press loads the page for the spinner choice current
		// at that moment.
		assertNull(shadowOf(web).getLastLoadedUrl());
		a.findViewById(R.id.search_webview_button1).performClick();
		assertEquals("http://203.0.113.10/signhand/shenjinbiaob.aspx?id=110101001", shadowOf(web).getLastLoadedUrl());
		((Spinner) a.findViewById(R.id.search_webview_spinner1)).setSelection(1);
		a.findViewById(R.id.search_webview_button1).performClick();
		assertEquals("http://203.0.113.10:8180/zn.aspx", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void zanshanmaShowsTheAboutPage() {
		Zanshanma a = Robolectric.setupActivity(Zanshanma.class);
		assertEquals("http://203.0.113.20:8083/about_jgy.html",
				shadowOf((WebView) a.findViewById(R.id.search_webview)).getLastLoadedUrl());
	}
}
