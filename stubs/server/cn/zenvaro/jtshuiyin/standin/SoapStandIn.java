/*
 * Stand-in (stubs/): a small replacement for the owner's .asmx web service, which can't be had.
 * An HTTP server on 127.0.0.1 answering, in the SOAP 1.1 form WebServiceUtils speaks, every
 * method the app calls. Its state starts from stubs/data/standin-seed.txt (not real data) and
 * lives in memory: writes change later answers; uploads are decoded into a temp folder.
 * start() also sets the system property webservice.host so that WebServiceUtils calls it.
 */
package cn.zenvaro.jtshuiyin.standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.stream.XMLOutputFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SoapStandIn {

	private static final String NS = "http://tempuri.org/";
	private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";

	private static HttpServer server;
	private static File uploadDir;
	/** 表名 -> 行 (种子文件每行去掉表名) */
	private static Map<String, List<String[]>> db;

	/**
	 * Starts the stand-in once and points webservice.host at it. Each Robolectric sandbox (e.g. a
	 * NATIVE-graphics test class) loads its own copy of this class, so a later call points the
	 * shared system property back at this copy's server.
	 */
	public static synchronized void start() {
		if (server != null) {
			System.setProperty("webservice.host", "127.0.0.1:" + server.getAddress().getPort());
			return;
		}
		try {
			db = seed();
			uploadDir = Files.createTempDirectory("standin-upload").toFile();
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			s.createContext("/", SoapStandIn::handle);
			s.start();
			server = s;
			System.setProperty("webservice.host", "127.0.0.1:" + s.getAddress().getPort());
		} catch (Exception e) {
			throw new IllegalStateException("stand-in did not start", e);
		}
	}

	/** Stops it and clears webservice.host. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
		System.clearProperty("webservice.host");
	}

	/** The folder holding decoded uploads (FileUploadfile, FileUploadImage). */
	public static synchronized File uploadDir() {
		return uploadDir;
	}

	private static Map<String, List<String[]>> seed() throws Exception {
		Map<String, List<String[]>> t = new HashMap<String, List<String[]>>();
		InputStream in = SoapStandIn.class.getResourceAsStream("/standin-seed.txt");
		BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		for (String line; (line = r.readLine()) != null;) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			rows(t, f[0]).add(java.util.Arrays.copyOfRange(f, 1, f.length));
		}
		r.close();
		return t;
	}

	private static List<String[]> rows(Map<String, List<String[]>> t, String table) {
		List<String[]> l = t.get(table);
		if (l == null) {
			l = new ArrayList<String[]>();
			t.put(table, l);
		}
		return l;
	}

	// ---- HTTP / SOAP ----

	private static void handle(HttpExchange ex) throws java.io.IOException {
		int status = 200;
		byte[] out;
		try {
			String method = null;
			Map<String, String> p = new HashMap<String, String>();
			XMLStreamReader r = XMLInputFactory.newInstance().createXMLStreamReader(ex.getRequestBody(), "UTF-8");
			int depth = 0;
			while (r.hasNext()) {
				int e = r.next();
				if (e == XMLStreamConstants.START_ELEMENT) {
					depth++;
					if (depth == 3) {
						method = r.getLocalName(); // Envelope/Body/method
					} else if (depth == 4) {
						p.put(r.getLocalName(), r.getElementText());
						depth--;
					}
				} else if (e == XMLStreamConstants.END_ELEMENT) {
					depth--;
				}
			}
			Object result;
			synchronized (SoapStandIn.class) {
				result = dispatch(method, p);
			}
			out = answer(method, result);
		} catch (Exception e) {
			status = 500;
			out = fault(String.valueOf(e.getMessage()));
		}
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(status, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	// <methodResponse><methodResult>text 或 <string>..</string>...</methodResult></methodResponse>
	@SuppressWarnings("unchecked")
	private static byte[] answer(String method, Object result) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		XMLStreamWriter w = open(bytes);
		w.writeStartElement(method + "Response");
		w.writeDefaultNamespace(NS);
		w.writeStartElement(method + "Result");
		if (result instanceof List) {
			for (String s : (List<String>) result) {
				w.writeStartElement("string");
				w.writeCharacters(s);
				w.writeEndElement();
			}
		} else {
			w.writeCharacters((String) result);
		}
		return close(w, bytes);
	}

	private static byte[] fault(String message) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			XMLStreamWriter w = open(bytes);
			w.writeStartElement("soap", "Fault", SOAP);
			w.writeStartElement("faultcode");
			w.writeCharacters("soap:Server");
			w.writeEndElement();
			w.writeStartElement("faultstring");
			w.writeCharacters(message);
			w.writeEndElement();
			return close(w, bytes);
		} catch (Exception e) {
			return new byte[0];
		}
	}

	private static XMLStreamWriter open(OutputStream out) throws Exception {
		XMLStreamWriter w = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
		w.writeStartDocument("UTF-8", "1.0");
		w.writeStartElement("soap", "Envelope", SOAP);
		w.writeNamespace("soap", SOAP);
		w.writeStartElement("soap", "Body", SOAP);
		return w;
	}

	private static byte[] close(XMLStreamWriter w, ByteArrayOutputStream bytes) throws Exception {
		w.writeEndDocument();
		w.close();
		return bytes.toByteArray();
	}

	// ---- 方法: List<String> 为列表结果, String 为文本结果 ----

	private static Object dispatch(String m, Map<String, String> p) throws Exception {
		String ok = "true";
		boolean code = find("getcode", 0, p.get("getcode")) != null;
		List<String> list = new ArrayList<String>();
		switch (String.valueOf(m)) {
		case "service_jiayoud":
			for (String[] r : table("jiayou")) {
				if (date(r[0]).equals(date(p.get("s_date")))) list.add(r[1] + ":" + r[2]);
			}
			return list;
		case "service_scbb":
			for (String[] r : table("scbb")) {
				if (r[0].equals(p.get("jg_tel")) && r[1].equals(p.get("sc_code"))) list.add(r[2]);
			}
			return list;
		case "service_gzbase":
			for (String[] r : table("gz")) {
				if (r[0].equals(p.get("jg_tel")) && s(p.get("gz_ny")).startsWith(r[1])) list.add(r[2]);
			}
			return list;
		case "service_oa_wjsb":
			for (String[] r : table("sb")) {
				if (r[0].equals(p.get("f_id"))) list.add(r[1] + ":" + r[2] + "(" + r[3] + ")");
			}
			return list;
		case "service_oa_wjlist":
		case "service_oa_wjlist_date":
			for (String[] r : table("wj")) {
				boolean to = (" " + r[3] + " ").contains(" " + p.get("g_id") + " ");
				if (to && (m.equals("service_oa_wjlist") || date(r[1]).equals(date(p.get("s_date")))))
					list.add(r[0] + "," + r[2] + "," + r[1]);
			}
			return list;
		case "service_znguchan_list":
			for (String[] r : table("guchan")) {
				if (r[0].equals(p.get("zncode")))
					list.add("面积:" + r[4] + "->" + r[1] + ";估产:" + r[3] + "->" + r[2] + ";标志:" + r[5]);
			}
			return list;
		case "service_zhezhu":
			for (String[] r : table("zhenong")) {
				if (r[0].substring(0, 6).equals(p.get("user_code"))) list.add(r[0] + r[1]);
			}
			return list;
		case "service_zhezhu_search":
			for (String[] r : table("zhenong")) {
				String q = s(p.get("user_code"));
				if (q.length() > 0 && (r[1].contains(q) || r[0].equals(q))) list.add(r[0] + r[1] + "#" + r[2]);
			}
			return list;
		case "service_poming":
			for (String[] r : table("poming")) {
				if (r[2].equals(p.get("user_code"))) list.add(r[0] + " " + r[1]);
			}
			return list;
		case "service_pzjh3list":
			for (String[] r : table("pzjh")) {
				if (r[0].equals(p.get("user_code"))) list.add(r[1] + find("zhenong", 0, r[1])[1] + "#" + r[2] + "*" + r[3]);
			}
			return list;
		case "service_list_renwu":
			for (String[] r : table("renwu")) {
				if (date(r[0]).equals(date(p.get("rw_date"))))
					list.add(r[1] + " " + find("user", 0, r[1])[1] + " 车数:" + r[2] + " 吨数:" + r[3]);
			}
			return list;
		case "service_cheliang":
			for (String[] r : table("che")) {
				if (r[2].equals(p.get("user_code"))) list.add(r[0] + " " + r[1] + ("1".equals(r[3]) ? " 已排队" : ""));
			}
			return list;
		case "service_pz_openc":
			for (String[] r : table("user")) {
				if (r[0].length() == 6) list.add(r[0] + " " + r[1] + " 票证:" + ("1".equals(setting("pz_open:" + r[0])) ? "开放" : "禁止"));
			}
			return list;
		case "service_pinzhong":
			for (String[] r : table("pinzhong")) list.add(r[0] + "-" + r[1]);
			return list;
		case "service_dikuai_name":
			for (String[] r : table("dikuainame")) {
				if (r[0].equals(p.get("gpocode"))) list.add(r[1]);
			}
			return list;
		case "service_dikuai_list":
		case "service_dikuai_list_zn":
			for (String[] r : table(m.endsWith("_zn") ? "dikuai_zn" : "dikuai")) {
				if (r[0].equals(p.get("znid")))
					list.add(r[1] + "," + r[2] + ";面积:" + r[3] + ";品种:" + r[4] + ";估产:" + r[5]);
			}
			return list;

		// ---- 文本结果 ----
		case "service_pz_open":
			return String.valueOf(code && flag(p.get("pid")) && set("pz_open", p.get("pid")));
		case "service_paidui_set":
			return String.valueOf(code && flag(p.get("pd_bz")) && set("paidui", p.get("pd_bz")));
		case "service_pz_openb":
			return String.valueOf(code && flag(p.get("pid")) && find("user", 0, p.get("user_code")) != null
					&& set("pz_open:" + p.get("user_code"), p.get("pid")));
		case "service_jiayou":
		case "service_jiayoub":
		case "service_jiayouc": {
			String item = m.equals("service_jiayou") ? "油价" : m.equals("service_jiayoub") ? "运费" : "加油";
			String day = m.equals("service_jiayouc") ? date(p.get("s_date")) : LocalDate.now().toString();
			if (!code || s(p.get("pid")).isEmpty() || day.isEmpty()) return "false";
			table("jiayou").removeIf(r -> date(r[0]).equals(day) && r[1].equals(item));
			table("jiayou").add(new String[] { day, item, p.get("pid") });
			return ok;
		}
		case "service_re_mima":
		case "service_re_mimab":
		case "service_re_mimac": {
			String u = s(p.get("use_code"));
			int len = m.endsWith("mima") ? 6 : m.endsWith("mimab") ? 11 : -1;
			String[] r = find("user", 0, u);
			boolean fits = len > 0 ? u.length() == len : u.length() != 6 && u.length() != 11;
			if (r == null || !fits || s(p.get("new_pwd")).isEmpty()) return "false";
			r[2] = p.get("new_pwd");
			return ok;
		}
		case "service_dikuai_sign":
		case "service_dikuai_sign_znmg": {
			String[] r = find("zhenong", 0, p.get("gzncode"));
			if (r == null || !r[3].equals(p.get("gsignpwd"))) return "false";
			set((m.endsWith("znmg") ? "signed:" : "signed_zn:") + r[0], "1");
			return ok;
		}
		case "service_dikuai":
		case "service_dikuai_zn": {
			boolean zn = m.endsWith("_zn");
			String id = s(p.get("znid")), no = s(p.get("gdkid"));
			if (find("zhenong", 0, id) == null || no.isEmpty() || "1".equals(setting((zn ? "signed_zn:" : "signed:") + id)))
				return "false";
			List<String[]> t = table(zn ? "dikuai_zn" : "dikuai");
			t.removeIf(r -> r[0].equals(id) && r[1].equals(no));
			t.add(new String[] { id, no, s(p.get("gdkname")), s(p.get("gdkmanji")), s(p.get("gpinzhong")), s(p.get("gdkguchan")) });
			return ok;
		}
		case "service_oa_wjjb":
			if (!code || find("wj", 0, p.get("wj_id")) == null || s(p.get("jb_text")).isEmpty()) return "false";
			table("sb").add(new String[] { p.get("wj_id"), s(p.get("jb_xm")), p.get("jb_text"), s(p.get("g_ygid")) });
			return ok;
		case "service_znguchan":
			if (!code || find("zhenong", 0, p.get("gzncode")) == null) return "false";
			table("guchan").add(new String[] { p.get("gzncode"), s(p.get("mj_new")), s(p.get("gc_new")),
					s(p.get("gc_old")), s(p.get("mj_old")), s(p.get("dk_bz")) });
			return ok;
		case "FileUploadfile":
		case "FileUploadImage": {
			byte[] data = Base64.getMimeDecoder().decode(s(p.get("bytestr")));
			String name = m.equals("FileUploadImage") ? s(p.get("gupcode")).replaceAll("[^\\w\\-]", "_") + ".jpg"
					: "upload-" + (uploadDir.list().length + 1) + ".jpg";
			if (data.length == 0 || name.equals(".jpg")) return "false";
			Files.write(new File(uploadDir, name).toPath(), data);
			return ok;
		}
		case "getzheshu": {
			int max = 0;
			for (String[] r : table("pzjh")) {
				if (r[0].equals(p.get("g_tzy"))) max = Math.max(max, Integer.parseInt(r[2]));
			}
			return String.valueOf(max);
		}
		case "service_to_piaozhengjh3": {
			String u = s(p.get("user_code")), zn = s(p.get("zn_id")), xh = s(p.get("xuhao"));
			if (!code || !"1".equals(setting("pz_open")) || !"1".equals(setting("pz_open:" + u))
					|| find("zhenong", 0, zn) == null || !xh.matches("\\d+")) return "false";
			for (String[] r : table("pzjh")) {
				if (r[0].equals(u) && r[2].equals(xh)) return "false";
			}
			table("pzjh").add(new String[] { u, zn, xh, LocalDate.now().toString() });
			return ok;
		}
		case "service_pzjh3list_del":
			return String.valueOf(code && table("pzjh").removeIf(r -> r[1].equals(p.get("zn_id")) && r[2].equals(p.get("xuhao"))));
		case "service_re_renwu": {
			String u = s(p.get("use_code")), day = date(p.get("rw_date"));
			if (find("user", 0, u) == null || day.isEmpty() || !s(p.get("rw_cheshu")).matches("\\d+")
					|| !s(p.get("rw_dunshu")).matches("\\d+(\\.\\d+)?")) return "false";
			table("renwu").removeIf(r -> date(r[0]).equals(day) && r[1].equals(u));
			table("renwu").add(new String[] { day, u, p.get("rw_cheshu"), p.get("rw_dunshu") });
			return ok;
		}
		case "service_paidui_che":
			for (String[] r : table("che")) {
				if (code && "1".equals(setting("paidui")) && r[0].equals(p.get("che_code"))
						&& r[2].equals(p.get("use_code")) && !"1".equals(r[3])) {
					r[3] = "1";
					return ok;
				}
			}
			return "false";
		default:
			throw new IllegalArgumentException("Unknown method: " + m);
		}
	}

	private static List<String[]> table(String name) {
		return rows(db, name);
	}

	private static String[] find(String table, int col, String value) {
		for (String[] r : table(table)) {
			if (r[col].equals(value)) return r;
		}
		return null;
	}

	private static String setting(String name) {
		String[] r = find("setting", 0, name);
		return r == null ? null : r[1];
	}

	private static boolean set(String name, String value) {
		table("setting").removeIf(r -> r[0].equals(name));
		table("setting").add(new String[] { name, value });
		return true;
	}

	private static boolean flag(String v) {
		return "0".equals(v) || "1".equals(v);
	}

	private static String s(String v) {
		return v == null ? "" : v.trim();
	}

	// yyyy-M-d / yyyy-MM-dd -> yyyy-MM-dd, 其它 -> ""
	private static String date(String v) {
		String[] f = s(v).split("-");
		try {
			return f.length == 3 ? LocalDate.of(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2])).toString() : "";
		} catch (RuntimeException e) {
			return "";
		}
	}
}
