/*
 * Builds a SOAP 1.1 request envelope by hand, POSTs it with HttpURLConnection and reads the
 * <method>Response element of the reply into ksoap2 SoapObjects with a pull parser. call is the
 * shared path: envelope, target, the POST, then parse and element. It turns every failure into
 * null, including I/O errors, a status other than 200, parse errors and a missing response.
 * callWebService runs call on a new thread and posts the result to the main thread;
 * CallWebServiceb runs it on the caller's thread against SERVICE_URL and reduces the result to the
 * Result text.
 */
package com.example.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

/**
 * SOAP 1.1 calls to the farm-management web service (.asmx).
 * 系统属性 webservice.host (host:port) 设置时, 所有调用都改发到该主机和端口.
 */
public class WebServiceUtils {

	// 服务地址与命名空间
	private static final String SERVICE_URL = "http://203.0.113.10:8191/Service.asmx";
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public interface WebServiceCallBack {
		void callBack(SoapObject result);
	}

	/** 后台线程调用, 在主线程回调 <methodName>Response, 失败时回调 null */
	public static void callWebService(final String url, final String methodName,
			final Map<String, String> properties, final WebServiceCallBack callBack) {
		// Bound to the main looper explicitly, so the callback lands on the UI thread whichever
		// thread calls this.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The blocking network work stays off the main thread; on any failure result is
				// null and the callback still fires.
				final SoapObject result = call(url, methodName, properties);
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.callBack(result);
					}
				});
			}
		}).start();
	}

	/** 同步调用, 返回 <methodName>Result 的文本, 失败时返回 null */
	public static String CallWebServiceb(String methodName, Map<String, String> params) {
		// Blocks for up to the connect and read timeouts, so it must not run on the main thread,
		// where Android refuses network access.
		SoapObject response = call(SERVICE_URL, methodName, params);
		if (response == null) {
			return null;
		}
		Object result = response.getProperty(methodName + "Result");
		if (result instanceof String) {
			return (String) result;
		}
		// 空元素即空文本
		if (result instanceof SoapObject && ((SoapObject) result).getPropertyCount() == 0) {
			return "";
		}
		// A structured Result with child elements gives null, the same as a failure.
		return null;
	}

	// 发送请求并解析应答, 任何失败都返回 null
	private static SoapObject call(String url, String methodName, Map<String, String> properties) {
		HttpURLConnection conn = null;
		try {
			byte[] body = envelope(methodName, properties);
			conn = (HttpURLConnection) target(url).openConnection();
			// 10 s to connect and 30 s for each read; either timeout ends in the catch and returns
			// null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			// SOAP 1.1 needs this header, in quotes, as the namespace followed by the method name.
			conn.setRequestProperty("SOAPAction", "\"" + NAMESPACE + methodName + "\"");
			// Sends a Content-Length equal to the prebuilt body, without buffering, so the whole
			// body must be written.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// SOAP 1.1 sends a fault with status 500, so faults end here as null and are never
			// parsed.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return parse(in, methodName + "Response");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	// webservice.host 设置时替换主机和端口
	private static URL target(String url) throws Exception {
		URL u = new URL(url);
		String host = System.getProperty("webservice.host");
		if (host == null || host.length() == 0) {
			return u;
		}
		return new URL(u.getProtocol() + "://" + host + u.getFile());
	}

	// 请求报文: soap:Envelope/soap:Body/<methodName xmlns="http://tempuri.org/">, 每个参数一个元素
	private static byte[] envelope(String methodName, Map<String, String> properties) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		XmlSerializer s = Xml.newSerializer();
		s.setOutput(bytes, "UTF-8");
		s.startDocument("UTF-8", null);
		// setPrefix must come before the startTag it applies to, so the envelope and body carry
		// the soap prefix.
		s.setPrefix("soap", SOAP_ENV);
		s.startTag(SOAP_ENV, "Envelope");
		s.startTag(SOAP_ENV, "Body");
		// The empty prefix makes the namespace the default, so the method and parameter elements
		// are written without a prefix.
		s.setPrefix("", NAMESPACE);
		s.startTag(NAMESPACE, methodName);
		if (properties != null) {
			// Elements follow the map's iteration order; a null value writes an empty element.
			for (Map.Entry<String, String> e : properties.entrySet()) {
				s.startTag(NAMESPACE, e.getKey());
				if (e.getValue() != null) {
					s.text(e.getValue());
				}
				s.endTag(NAMESPACE, e.getKey());
			}
		}
		s.endTag(NAMESPACE, methodName);
		s.endTag(SOAP_ENV, "Body");
		s.endTag(SOAP_ENV, "Envelope");
		s.endDocument();
		return bytes.toByteArray();
	}

	// 找到应答元素, 没有则 null (如 soap:Fault)
	private static SoapObject parse(InputStream in, String responseName) throws Exception {
		XmlPullParser p = Xml.newPullParser();
		// With namespaces on, getName gives the local name, so the match ignores any prefix.
		p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		p.setInput(in, null);
		for (int t = p.getEventType(); t != XmlPullParser.END_DOCUMENT; t = p.next()) {
			if (t == XmlPullParser.START_TAG && responseName.equals(p.getName())) {
				Object o = element(p);
				// A response holding only text comes back from element as a String; it is swapped
				// for an empty SoapObject so callers always get a SoapObject.
				return o instanceof SoapObject ? (SoapObject) o : new SoapObject(NAMESPACE, responseName);
			}
		}
		return null;
	}

	// 解析当前元素: 只有文本的元素为 String, 其它 (含空元素) 为 SoapObject
	private static Object element(XmlPullParser p) throws Exception {
		SoapObject so = new SoapObject(p.getNamespace(), p.getName());
		StringBuilder text = new StringBuilder();
		boolean children = false;
		// Stops at this element's own END_TAG, because each nested element consumes its end tag in
		// the recursive call; the parser is left on that end tag.
		while (p.next() != XmlPullParser.END_TAG) {
			if (p.getEventType() == XmlPullParser.START_TAG) {
				children = true;
				String name = p.getName();
				so.addProperty(name, element(p));
			} else if (p.getEventType() == XmlPullParser.TEXT) {
				text.append(p.getText());
			}
		}
		// <a>ok</a> gives "ok", <a/> gives an empty SoapObject, and <a><b>x</b></a> gives a
		// SoapObject with property b = "x"; text beside child elements is dropped.
		return !children && text.length() > 0 ? text.toString() : so;
	}
}
