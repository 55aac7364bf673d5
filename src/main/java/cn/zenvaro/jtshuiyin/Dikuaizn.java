/*
 * Runs a form screen where a farmer, identified by a code saved under "name" in the "data"
 * preferences, records a plot and sends it to a SOAP web service. On creation it fills three
 * spinners from fixed lists. It then loads two more, the variety list and the plot-name list,
 * through WebServiceUtils callbacks, and each parseSoapObject helper flattens one named result
 * property into strings. The farmer code is kept in gznid and cut into a 6-character prefix for
 * the plot-name query and a 9-character id for the list and submit requests. Submitting gathers
 * spinner and text values into a map and passes it to Requestf, which calls the service on a
 * background thread and reports the reply.
 */
package cn.zenvaro.jtshuiyin;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.example.utils.ProgressDialogUtils;
import com.example.utils.WebServiceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * Acts as its own click and item-click listener, so onClick tells buttons apart by comparing the
 * clicked view with the stored fields.
 */
public class Dikuaizn extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Holds the most recently created instance. It is set in onCreate and cleared in onDestroy.
	 */
	public static Dikuaizn instance = null;

	/**
	 * Every web callback overwrites this field with its newly parsed list, so it holds whichever
	 * reply arrived last. Each spinner or list keeps its own adapter over that list object.
	 */
	private List<String> provinceList = new ArrayList<String>();

	private ViewGroup btnCancle = null;
	private ViewGroup btnAdd = null;

	private Button btnSelectAll = null;
	private Button signAll = null;
	private Button btnDelete = null;
	/**
	 * Built in initData over an empty list. The submit path only calls getCheckMap on it.
	 */
	private DemoAdapter adpAdapter = null;

	private ListView lv;
	private Spinner spinner3;
	private Spinner spinner4;
	private Spinner spinner6;
	private Spinner spinner7;
	private Spinner spinner8;

	private EditText dk_editText1;
	private EditText dk_editText2;
	private EditText dk_editText3;
	private EditText dk_editText4;

	/**
	 * Scratch adapter and list reused while initView builds each fixed spinner. A fresh list and
	 * adapter are made before every setAdapter call, so each spinner keeps its own data.
	 */
	private ArrayAdapter<String> adapter;
	private List<String> dataList;
	/**
	 * Farmer code cached in initView after the length check. The list request in onClick relies on
	 * it already holding at least 9 characters.
	 */
	private String gznid;
	private Button btnglvdate;

	private static final Context sharedPreferences = null;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must run before initView, because every findViewById there reads this
		// layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dikuaiupdatezn);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// instance is set before initView, so it is already assigned even when initView ends the
		// screen early with finish().
		instance = this;
		initView();
		// initData still runs after initView has called finish() and returned, because the early
		// return only leaves initView.
		initData();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	private void initView() {
		this.btnCancle = (ViewGroup) this.findViewById(R.id.btnCancle);
		btnCancle.setOnClickListener(this);
		this.btnAdd = (ViewGroup) this.findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(this);
		this.btnDelete = (Button) this.findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(this);
		this.btnSelectAll = (Button) this.findViewById(R.id.btnSelectAll);
		btnSelectAll.setOnClickListener(this);
		this.signAll = (Button) this.findViewById(R.id.signAll);
		signAll.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.lvListView2);

		dk_editText1 = (EditText) findViewById(R.id.dk_editText1);
		dk_editText2 = (EditText) findViewById(R.id.dk_editText2);
		dk_editText3 = (EditText) findViewById(R.id.dk_editText3);
		dk_editText4 = (EditText) findViewById(R.id.dk_editText4);

		spinner4 = (Spinner) findViewById(R.id.spinner4);
		spinner3 = (Spinner) findViewById(R.id.spinner3);

		// Twenty zero-padded values "01" to "20" for spinner3. The chosen text is sent unchanged
		// as "gdkid" on submit.
		dataList = new ArrayList<String>();
		dataList.add("01");
		dataList.add("02");
		dataList.add("03");
		dataList.add("04");
		dataList.add("05");
		dataList.add("06");
		dataList.add("07");
		dataList.add("08");
		dataList.add("09");
		dataList.add("10");
		dataList.add("11");
		dataList.add("12");
		dataList.add("13");
		dataList.add("14");
		dataList.add("15");
		dataList.add("16");
		dataList.add("17");
		dataList.add("18");
		dataList.add("19");
		dataList.add("20");
		adapter = new ArrayAdapter<String>(Dikuaizn.this,
				android.R.layout.simple_spinner_item, dataList);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		spinner3.setAdapter(adapter);

		// spinner6 is filled here but is not read when the form is submitted.
		spinner6 = (Spinner) findViewById(R.id.spinner6);
		dataList = new ArrayList<String>();
		dataList.add("甘蔗");
		dataList.add("香蕉");
		dataList.add("果树");
		dataList.add("林木");
		dataList.add("水田");
		dataList.add("其它");

		adapter = new ArrayAdapter<String>(Dikuaizn.this,
				android.R.layout.simple_spinner_item, dataList);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		spinner6.setAdapter(adapter);
		// spinner8's selected text is sent whole as "gziqi", leading digit included.
		spinner8 = (Spinner) findViewById(R.id.spinner8);
		dataList = new ArrayList<String>();
		dataList.add("1新根");
		dataList.add("2香蕉改种");
		dataList.add("3其它改种");
		dataList.add("4宿根");

		adapter = new ArrayAdapter<String>(Dikuaizn.this,
				android.R.layout.simple_spinner_item, dataList);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		spinner8.setAdapter(adapter);

		spinner7 = (Spinner) findViewById(R.id.spinner7);
		// The variety request goes out before the login check below, so it is sent even when the
		// screen then closes. Its reply fills spinner7 only when it arrives, which is why submit
		// checks spinner7 for a selection.
		WebServiceUtils.callWebService(
				"http://203.0.113.10:8191/Service.asmx", "service_pinzhong",
				null, new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(SoapObject result) {
						ProgressDialogUtils.dismissProgressDialog();
						if (result != null) {
							provinceList = parseSoapObjectb(result);
							spinner7.setAdapter(new ArrayAdapter<String>(
									Dikuaizn.this,
									android.R.layout.simple_list_item_1,
									provinceList));
						} else {
							Toast.makeText(Dikuaizn.this, "获取service_pinzhong数据错误",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		String url4 = "http://203.0.113.10:8191/Service.asmx";
		SharedPreferences sharedPreferences = getSharedPreferences("data",
				MODE_PRIVATE);
		gznid = sharedPreferences.getString("name", "");
		// The screen is a farmer's own: without a 9-character farmer code stored as "name" it
		// closes here, before the code is cut below and in the add and submit buttons.
		if (gznid.length() < 9) {
			Toast.makeText(this, "请用蔗农编码登录!", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		HashMap<String, String> properties4 = new HashMap<String, String>();

		// Only the first 6 characters of the farmer code select the plot names; for a code
		// "123456789" the server gets "123456".
		properties4.put("gpocode", sharedPreferences.getString("name", "")
				.toString().substring(0, 6));

		WebServiceUtils.callWebService(url4,
				"service_dikuai_name", properties4,
				new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(SoapObject result) {
						ProgressDialogUtils.dismissProgressDialog();
						if (result != null) {
							// Plot names fill spinner4, whose selection becomes "gdkname" on
							// submit. A null result leaves the spinner without an adapter.
							provinceList = parseSoapObjectdikuainame(result);
							spinner4.setAdapter(new ArrayAdapter<String>(
									Dikuaizn.this,
									android.R.layout.simple_list_item_1,
									provinceList));
						} else {
							Toast.makeText(Dikuaizn.this,
									"获取service_dikuai_name数据错误", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});

		// Text fields 2 and 3 start at "1". Only fields 1 and 4 are read by the submit path.
		dk_editText2.setText("1");
		dk_editText3.setText("1");
	}

	/**
	 * Builds a checkable-row adapter over an empty list. It is kept in adpAdapter and is not
	 * attached to any view in this method.
	 */
	private void initData() {
		List<DemoBean> demoDatas = new ArrayList<DemoBean>();
		adpAdapter = new DemoAdapter(this, demoDatas);
	}

	@Override
	public void onClick(View v) {
		// The checks are separate ifs rather than else-ifs, but a click matches at most one stored
		// view, so at most one branch runs.
		if (v == this.btnCancle) {
			this.finish();
		}
		// The button held in btnAdd fetches this farmer's plot list into lv rather than adding
		// anything, keyed by the first 9 characters of the code.
		if (v == this.btnAdd) {
			String url = "http://203.0.113.10:8191/Service.asmx";
			HashMap<String, String> properties6 = new HashMap<String, String>();

			// Uses gznid as cached (and checked) in initView rather than rereading preferences.
			properties6.put("znid", gznid.toString().substring(0, 9));
			WebServiceUtils.callWebService(url,
					"service_dikuai_list_zn", properties6,
					new WebServiceUtils.WebServiceCallBack() {
						@Override
						public void callBack(SoapObject result) {
							ProgressDialogUtils.dismissProgressDialog();
							if (result != null) {
								provinceList = parseSoapObjectdikuai(result);
								lv.setAdapter(new ArrayAdapter<String>(
										Dikuaizn.this,
										android.R.layout.simple_list_item_1,
										provinceList));
							} else {
								Toast.makeText(Dikuaizn.this,
										"获取service_dikuai_list_zn数据错误",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
		// The button held in btnDelete submits the form. It builds the parameter map that Requestf
		// sends to "service_dikuai_zn".
		if (v == this.btnDelete) {
			SharedPreferences sharedPreferences = getSharedPreferences("data",
					MODE_PRIVATE);
			adpAdapter.getCheckMap();
			Map<String, String> properties5 = new HashMap<String, String>();
			// Rereads "name" from preferences, which initView checked for 9 characters.
			properties5.put("znid", sharedPreferences.getString("name", "")
					.toString().substring(0, 9));
			// spinner4 and spinner7 get adapters only when their web calls return; until both
			// lists are loaded the button does nothing.
			if (spinner4.getSelectedItem() == null || spinner7.getSelectedItem() == null) return;
			// spinner3 and spinner8 use fixed adapters from initView, so unlike spinner4 and
			// spinner7 they always have a selection here.
			properties5.put("gdkid", spinner3.getSelectedItem().toString());
			properties5.put("gdkname", spinner4.getSelectedItem().toString());
			properties5.put("gdkmanji", dk_editText1.getText().toString());
			properties5.put("gdkguchan", dk_editText4.getText().toString());
			// Keeps only the text after the first '-'. "12-ROC22" gives "ROC22". With no '-',
			// indexOf returns -1, the start becomes 0, and the whole string is sent.
			properties5.put("gpinzhong", spinner7.getSelectedItem().toString()
					.substring(spinner7.getSelectedItem().toString().indexOf("-")+1));
			properties5.put("gziqi", spinner8.getSelectedItem().toString());
			// "guser" carries the full stored code, unlike "znid", which is cut to 9 characters.
			properties5.put("guser", sharedPreferences.getString("name", ""));
			Requestf("service_dikuai_zn", properties5);

		}
		if (v == this.btnSelectAll) {
			Toast.makeText(this, "暂不支持删除操作!", Toast.LENGTH_SHORT).show();
		}
		if (v == this.signAll) {
			// Opens SignDialog and closes this screen, so returning from SignDialog does not come
			// back here.
			Intent intent = new Intent(Dikuaizn.this, SignDialog.class);
			startActivity(intent);
			this.finish();// 结束退出
		}
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View itemLayout,
			int position, long id) {
		// Toggles the row checkbox only when the row view's tag is a DemoAdapter.ViewHolder.
		// Clicks on rows from the plain string adapters set elsewhere do nothing.
		if (itemLayout.getTag() instanceof DemoAdapter.ViewHolder) {
			DemoAdapter.ViewHolder holder = (DemoAdapter.ViewHolder) itemLayout
					.getTag();
			holder.cbCheck.toggle();

		}

	}

	/**
	 * Same shape as parseSoapObjectb but reads "service_pomingResult": an empty list when that
	 * property is absent, otherwise one string per child in server order.
	 */
	private List<String> parseSoapObject(SoapObject result) {
		List<String> list = new ArrayList<String>();

		SoapObject provinceSoapObject = (SoapObject) result
				.getProperty("service_pomingResult");
		if (provinceSoapObject == null) {
			return list;
		} else {
			for (int i = 0; i < provinceSoapObject.getPropertyCount(); i++) {
				String pomingName = provinceSoapObject.getProperty(i).toString();

				list.add(pomingName);
			}
		}

		return list;
	}

	/**
	 * Returns an empty list when the named result property is absent. Otherwise it
	 * keeps the server's item order, one toString per property.
	 */
	private List<String> parseSoapObjectb(SoapObject result) {
		List<String> list = new ArrayList<String>();

		SoapObject provinceSoapObject = (SoapObject) result
				.getProperty("service_pinzhongResult");
		if (provinceSoapObject == null) {
			return list;
		} else {
			for (int i = 0; i < provinceSoapObject.getPropertyCount(); i++) {
				String pomingName = provinceSoapObject.getProperty(i).toString();

				list.add(pomingName);
			}
		}

		return list;
	}

	/**
	 * Flattens "service_zhezhuResult" the same way: an absent property gives an empty list.
	 */
	private List<String> parseSoapObjectzz(SoapObject result) {
		List<String> list = new ArrayList<String>();

		SoapObject provinceSoapObject = (SoapObject) result
				.getProperty("service_zhezhuResult");
		if (provinceSoapObject == null) {
			return list;
		} else {
			for (int i = 0; i < provinceSoapObject.getPropertyCount(); i++) {
				String pomingName = provinceSoapObject.getProperty(i).toString();

				list.add(pomingName);
			}
		}

		return list;
	}

	/**
	 * Reads "service_dikuai_list_znResult", the reply to the list request sent from onClick. Each
	 * child's toString becomes one row of lv.
	 */
	private List<String> parseSoapObjectdikuai(SoapObject result) {
		List<String> list = new ArrayList<String>();

		SoapObject provinceSoapObject = (SoapObject) result
				.getProperty("service_dikuai_list_znResult");
		if (provinceSoapObject == null) {
			return list;
		} else {
			for (int i = 0; i < provinceSoapObject.getPropertyCount(); i++) {
				String pomingName = provinceSoapObject.getProperty(i).toString();

				list.add(pomingName);
			}
		}

		return list;
	}

	/**
	 * Reads "service_dikuai_nameResult", the reply to the plot-name query in initView that fills
	 * spinner4.
	 */
	private List<String> parseSoapObjectdikuainame(SoapObject result) {
		List<String> list = new ArrayList<String>();

		SoapObject provinceSoapObject = (SoapObject) result
				.getProperty("service_dikuai_nameResult");
		if (provinceSoapObject == null) {
			return list;
		} else {
			for (int i = 0; i < provinceSoapObject.getPropertyCount(); i++) {
				String pomingName = provinceSoapObject.getProperty(i).toString();

				list.add(pomingName);
			}
		}

		return list;
	}

	@SuppressLint({ "NewApi", "NewApi" })
	public void Requestf(Object... params) {
		new AsyncTask<Object, Object, String>() {
			@SuppressLint({"NewApi", "NewApi"})
			@TargetApi(Build.VERSION_CODES.CUPCAKE)
			@Override
			protected String doInBackground(Object... params) {
				// Two arguments mean name plus map, one means name only. Any other count skips the
				// call and returns null.
				if (params != null && params.length == 2) {
					return WebServiceUtils.CallWebServiceb(
							(String) params[0], (Map<String, String>) params[1]);
				} else if (params != null && params.length == 1) {
					return WebServiceUtils.CallWebServiceb(
							(String) params[0], null);
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// A null reply shows nothing. Exactly "true" shows a short toast, and any other
				// string opens a one-button alert.
				if (result != null) {

					if ("true".equals(result.toString())) {
						Toast.makeText(Dikuaizn.this.getApplicationContext(),
								"正在提交...", Toast.LENGTH_SHORT).show();
					} else {
						AlertDialog dialog = new AlertDialog.Builder(
								Dikuaizn.this).setNeutralButton("确定", null)
								.setMessage("操作失败!").create();
						dialog.show();
					}
				}
			}
		}.execute(params);
	}

	@SuppressLint({ "NewApi", "NewApi" })
	public void Request(Object... params) {
		new AsyncTask<Object, Object, String>() {
			@SuppressLint({"NewApi", "NewApi"})
			@TargetApi(Build.VERSION_CODES.CUPCAKE)
			@Override
			protected String doInBackground(Object... params) {
				if (params != null && params.length == 2) {
					return WebServiceUtils.CallWebServiceb(
							(String) params[0], (Map<String, String>) params[1]);
				} else if (params != null && params.length == 1) {
					return WebServiceUtils.CallWebServiceb(
							(String) params[0], null);
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				if (result != null) {

					Toast.makeText(
							Dikuaizn.this.getApplicationContext(),
							"本批只能上报:     " + result.toString() + "     车.",
							Toast.LENGTH_SHORT).show();
				}
			}
		}.execute(params);
	}

	/**
	 * Returns the text between the first strStart and the first strEnd. For "a[b]c" with "[" and
	 * "]", the start is 1+1=2 and the end is 3, giving "b". If either marker is missing, it
	 * returns an empty string.
	 */
	public String getInsideString(String str, String strStart, String strEnd) {
		if (str.indexOf(strStart) < 0) {
			return "";
		}
		if (str.indexOf(strEnd) < 0) {
			return "";
		}
		return str.substring(
				str.indexOf(strStart) + strStart.length(),
				str.indexOf(strEnd));
	}
}
