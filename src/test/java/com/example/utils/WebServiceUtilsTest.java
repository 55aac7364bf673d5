/*
 * Calls WebServiceUtils directly against SoapStandIn. callWebService hands a SoapObject to a
 * callback, while CallWebServiceb returns the text result to the caller. The helpers wait for the
 * callback, read a list result, and build parameter maps from key-value pairs. The tests cover
 * filtering, true/false replies, a write seen by a later list, and null replies when no server
 * listens.
 */
package com.example.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;
import cn.zenvaro.jtshuiyin.standin.SoapStandIn;

@RunWith(RobolectricTestRunner.class)
public class WebServiceUtilsTest {

	private static final String URL = "http://203.0.113.10:8191/Service.asmx";

	@Before
	public void setUp() {
		SoapStandIn.start();
	}

	/** callWebService 回调 (在主线程), 等待最多 10 秒 */
	private static SoapObject[] call(String method, Map<String, String> properties) throws Exception {
		final SoapObject[] got = new SoapObject[1];
		// One-element arrays let the anonymous callback store values that this method reads
		// afterwards, since captured locals must be effectively final.
		final boolean[] done = new boolean[1];
		WebServiceUtils.callWebService(URL, method, properties, new WebServiceUtils.WebServiceCallBack() {
			public void callBack(SoapObject result) {
				got[0] = result;
				done[0] = true;
			}
		});
		// Up to 1000 rounds of 10 ms each; idling the main looper each round lets a queued
		// callback run, or done would never become true.
		for (int i = 0; i < 1000 && !done[0]; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("callback came", true, done[0]);
		return got;
	}

	/** as the callers' parseSoapObject read a list result */
	private static List<String> items(SoapObject result, String method) {
		// The list sits under the child named method + "Result", as SoapStandIn's answer writes
		// it, with one string child per item.
		SoapObject list = (SoapObject) result.getProperty(method + "Result");
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getPropertyCount(); i++) {
			out.add(list.getProperty(i).toString());
		}
		return out;
	}

	private static Map<String, String> map(String... kv) {
		Map<String, String> m = new HashMap<String, String>();
		// Keys and values alternate; an odd count throws ArrayIndexOutOfBoundsException when
		// reading the value for the last key.
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	@Test
	public void listMethodGivesItemsFilteredByParameter() throws Exception {
		SoapObject result = call("service_poming", map("user_code", "050603"))[0];
		List<String> areas = items(result, "service_poming");
		assertEquals(2, areas.size());
		// service_poming returns each row as code, space, name, so the leading six characters are
		// the code.
		assertEquals("110101", areas.get(0).substring(0, 6));
		assertEquals("110102", areas.get(1).substring(0, 6));

		// the 6-character code goes on as user_code of service_zhezhu, as Dikuai does
		SoapObject farmers = call("service_zhezhu", map("user_code", areas.get(1).substring(0, 6)))[0];
		// service_zhezhu keeps zhenong rows whose first six characters equal user_code, and joins
		// code and name with no separator.
		assertEquals("110102001王五", items(farmers, "service_zhezhu").get(0));
	}

	@Test
	public void textMethodGivesTrueOrFalse() {
		// CallWebServiceb returns on the test thread, so no looper idling is needed. SoapStandIn
		// answers true when gsignpwd equals the row's password column and false otherwise.
		assertEquals("true", WebServiceUtils.CallWebServiceb("service_dikuai_sign_znmg",
				map("gzncode", "120101001", "gsignpwd", "6666")));
		assertEquals("false", WebServiceUtils.CallWebServiceb("service_dikuai_sign",
				map("gzncode", "120101001", "gsignpwd", "0000")));
	}

	@Test
	public void writeShowsInLaterList() throws Exception {
		// service_oa_wjjb needs a getcode present in the getcode table, an existing wj_id and a
		// non-empty jb_text. It appends an sb row that service_oa_wjsb then lists as
		// jb_xm:jb_text(g_ygid).
		assertEquals("true", WebServiceUtils.CallWebServiceb("service_oa_wjjb", map("getcode", "GETCODE_PLACEHOLDER",
				"jb_xm", "领导审批", "wj_id", "F002", "jb_text", "同意", "g_ygid", "050603")));
		SoapObject result = call("service_oa_wjsb", map("f_id", "F002"))[0];
		assertEquals(java.util.Arrays.asList("领导审批:同意(050603)"), items(result, "service_oa_wjsb"));
	}

	@Test
	public void serverDownGivesNull() throws Exception {
		// The host is saved because stop() clears webservice.host. Setting it back sends calls to
		// a port where nothing listens, and both methods are expected to give null rather than
		// throw.
		String host = System.getProperty("webservice.host");
		SoapStandIn.stop();
		System.setProperty("webservice.host", host); // same port, nobody listening
		try {
			assertNull(WebServiceUtils.CallWebServiceb("service_pinzhong", null));
			assertNull(call("service_pinzhong", null)[0]);
		} finally {
			// Restarting builds a new server with freshly seeded data and a new upload folder, and
			// points webservice.host at it for later tests.
			SoapStandIn.start();
		}
	}
}
