/*
 * Runs a screen that builds a checkable list of entries from SOAP web service lookups and submits
 * or deletes the checked ones. At startup one call fills the spinner with options. The
 * item_check_button1 button does two things: it asks for a base sequence number, kept in gmaxxh,
 * and it fetches a second list into lv for the spinner's choice; btnAdd can also refill lv.
 * Tapping an lv entry appends it as a row to the checkable main list. The submit button only acts
 * once gmaxxh has arrived, because it numbers each checked row from that value.
 */
package cn.zenvaro.jtshuiyin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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

public class DemoListviewBox extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Spinner spinner1;
	/**
	 * Each parse callback replaces this list, while the spinner and lv each keep their own
	 * ArrayAdapter built from it.
	 */
	private List<String> provinceList = new ArrayList<String>();
	private ListView lv;
	private Button gitembutton;
	private Button btnglvdate;
	private ViewGroup btnCancle = null;
	private ViewGroup btnAdd = null;
	private Button btnSelectAll = null;
	private Button btnDelete = null;
	private ListView lvListView = null;
	private DemoAdapter adpAdapter = null;
	/**
	 * This holds the raw string that Request returns for "getzheshu". It stays null until that
	 * call completes and is parsed as an int on submit.
	 */
	private String gmaxxh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.listview_item_check);
		initView();
		initData();
	}

	private void initView() {
		btnCancle = (ViewGroup) findViewById(R.id.btnCancle);
		btnCancle.setOnClickListener(this);
		btnAdd = (ViewGroup) findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(this);
		btnDelete = (Button) findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(this);
		btnSelectAll = (Button) findViewById(R.id.btnSelectAll);
		btnSelectAll.setOnClickListener(this);
		lvListView = (ListView) findViewById(R.id.lvListView);
		lv = (ListView) findViewById(R.id.lvListView2);
		lvListView.setOnItemClickListener(this);
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		final SharedPreferences sharedPreferences;
		sharedPreferences = getSharedPreferences("data", MODE_PRIVATE);

		gitembutton = (Button) findViewById(R.id.item_check_button1);
		gitembutton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The spinner is empty until the service_poming callback has filled it.
				if (spinner1.getSelectedItem() == null) return;
				Map<String, String> properties = new HashMap<String, String>();
				properties.put("g_tzy", sharedPreferences.getString("name", ""));
				// Request is asynchronous, so gmaxxh may still be null when the user presses the
				// submit button right afterwards.
				Request("getzheshu", properties);
				HashMap<String, String> properties1 = new HashMap<String, String>();
				// Only the first six characters of the selected option are sent, so the option
				// must be at least six characters long or substring throws.
				properties1.put("user_code", spinner1.getSelectedItem()
						.toString().substring(0, 6));
				WebServiceUtils.callWebService(
						"http://203.0.113.10:8191/Service.asmx",
						"service_zhezhu", properties1,
						new WebServiceUtils.WebServiceCallBack() {
							public void callBack(SoapObject result) {
								ProgressDialogUtils.dismissProgressDialog();
								if (result != null) {
									provinceList = parseSoapObjectzz(result);
									lv.setAdapter(new ArrayAdapter(
											DemoListviewBox.this,
											android.R.layout.simple_list_item_1,
											provinceList));
								} else {
									Toast.makeText(DemoListviewBox.this,
											"获取service_zhezhu数据错误",
											Toast.LENGTH_SHORT).show();
								}
							}
						});
			}
		});

		btnglvdate = (Button) findViewById(R.id.glvdate);
		btnglvdate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Submission is ignored until the getzheshu result has set gmaxxh.
				if (gmaxxh == null) return;
				Map<Integer, Boolean> mm = adpAdapter.getCheckMap();
				int count = adpAdapter.getCount();
				for (int i = 0; i < count; i++) {
					// Nothing is removed inside this loop, so the offset is zero and index always
					// equals i.
					int index = i
							- (count - adpAdapter.getCount());
					if (mm.get(i) != null && mm.get(i)) {
						DemoBean itemd = (DemoBean) adpAdapter.getItem(index);
						Map<String, String> zhuced = new HashMap<String, String>();
						zhuced.put("getcode", "GETCODE_PLACEHOLDER");
						// ginput carries the total row count, not the number of checked rows.
						zhuced.put("ginput", String.valueOf(count));
						zhuced.put("zn_id", itemd.getTitle().substring(0, 9));
						zhuced.put("user_code", sharedPreferences.getString("name", ""));
						int maxxh=Integer.parseInt(gmaxxh);
						// The sequence number is offset from the server maximum; with gmaxxh "20",
						// a checked row at position 2 is sent as xuhao 23. A non-numeric gmaxxh
						// makes parseInt throw.
						zhuced.put("xuhao", Integer.toString(i+maxxh+1));
						Requestf("service_to_piaozhengjh3", zhuced);
					}

				}
				adpAdapter.notifyDataSetChanged();
			}
		});
		
		// 二级listview单击
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// lvListView's adapter is adpAdapter, so the suffix is the row count before
				// adding; with 3 rows, tapping "X" appends "X_3".
				int lvcount = lvListView.getAdapter().getCount();
				adpAdapter
						.add(new DemoBean(parent
								.getItemAtPosition(position)+"_"+String.valueOf(lvcount), true));

				adpAdapter.notifyDataSetChanged();
			}
		});
		// This startup request fills the spinner, using the stored login name as user_code.
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("user_code", sharedPreferences.getString("name", ""));
		WebServiceUtils.callWebService(
				"http://203.0.113.10:8191/Service.asmx", "service_poming",
				properties, new WebServiceUtils.WebServiceCallBack() {
					public void callBack(SoapObject result) {
						ProgressDialogUtils.dismissProgressDialog();
						if (result != null) {
							provinceList = parseSoapObject(result);
							spinner1.setAdapter(new ArrayAdapter(
									DemoListviewBox.this,
									android.R.layout.simple_list_item_1,
									provinceList));

						} else {
							Toast.makeText(DemoListviewBox.this,
									"获取service_pinzhong数据错误",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	
	/**
	 * 初始化数据
	 */
	private void initData() {
		List<DemoBean> lstDatas = new ArrayList<DemoBean>();
		// The main list starts empty and grows only through taps on lv entries.
		adpAdapter = new DemoAdapter(this, lstDatas);
		lvListView.setAdapter(adpAdapter);

	}

	
	public void onClick(View v) {
		// 返回
		if (v == btnCancle) {
			finish();
		}
		// 添加
		if (v == btnAdd) {
			SharedPreferences sp;
			// It reads the same "data" preferences file and "name" key that initView uses for the
			// user code.
			sp = getSharedPreferences("data", MODE_PRIVATE);
			HashMap<String, String> properties = new HashMap<String, String>();
			properties.put("user_code", sp.getString("name", ""));
			WebServiceUtils.callWebService(
					"http://203.0.113.10:8191/Service.asmx",
					"service_pzjh3list", properties, new WebServiceUtils.WebServiceCallBack() {

						public void callBack(SoapObject result) {
							ProgressDialogUtils.dismissProgressDialog();
							if (result != null) {
								provinceList = parseSoapObjectpzjh3list(result);
								lv.setAdapter(new ArrayAdapter(
										DemoListviewBox.this,
										android.R.layout.simple_list_item_1,
										provinceList));
							} else {
								Toast.makeText(DemoListviewBox.this,
										"获取service_zhezhu数据错误",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
		// 删除
		if (v == btnDelete) {
			Map<Integer, Boolean> mm = adpAdapter.getCheckMap();
			int count = adpAdapter.getCount();
			// The loop walks the original positions, and the check map is keyed by them. index
			// moves down by the number of rows already removed, because count minus getCount() is
			// that number. Example: with 4 rows where rows 0 and 2 are checked and removable, i=0
			// removes index 0, then i=2 removes index 1.
			for (int i = 0; i < count; i++) {
				int index = i - (count - adpAdapter.getCount());
				if (mm.get(i) != null && mm.get(i)) {
					DemoBean itemd = (DemoBean) adpAdapter.getItem(index);
					if (itemd.isCanRemove()) {
						// Only titles that contain "#" trigger the server-side delete. For a title
						// "123456789#7*x", zn_id is "123456789" and xuhao is "7".
						if (itemd.getTitle().toString().indexOf("#") != -1) {
							Map<String, String> properties = new HashMap<String, String>();
							properties.put("getcode", "GETCODE_PLACEHOLDER");
							properties.put("zn_id", itemd.getTitle()
									.substring(0, 9));
							properties.put("xuhao",
									getInsideString(itemd.getTitle(), "#", "*"));
							Requestf("service_pzjh3list_del", properties);
						}

						// The check entry is dropped under its original position, and the row is
						// dropped under its shifted index.
						adpAdapter.getCheckMap().remove(i);
						adpAdapter.remove(index);
					} else {
						mm.put(index, false);
					}
				}

			}
			adpAdapter.notifyDataSetChanged();
		}
		// 全选全不选
		if (v == btnSelectAll) {
			// The button's own label tracks the state, so each press flips every check and swaps
			// the label.
			if (btnSelectAll.getText().toString().trim().equals("全选")) {
				adpAdapter.configCheckMap(true);
				adpAdapter.notifyDataSetChanged();
				btnSelectAll.setText("全不选");
			} else {
				adpAdapter.configCheckMap(false);
				adpAdapter.notifyDataSetChanged();
				btnSelectAll.setText("全选");
			}
		}
	}

	/**
	 * Item点击
	 */
	public void onItemClick(AdapterView<?> listView, View itemLayout,
			int position, long id) {
		// A tap anywhere on a row toggles that row's checkbox through the ViewHolder stored as its
		// tag.
		if (itemLayout.getTag() instanceof DemoAdapter.ViewHolder) {
			DemoAdapter.ViewHolder holder = (DemoAdapter.ViewHolder) itemLayout
					.getTag();
			holder.cbCheck.toggle();
		}
	}

	/**
	 * This gets the service_poming result node and turns each child into its string in order. It
	 * returns an empty list when the node is null.
	 */
	private List<String> parseSoapObject(SoapObject soapObject) {// 解析数据
		List<String> list = new ArrayList<String>();

		SoapObject provinceSoapObject = (SoapObject) soapObject
				.getProperty("service_pomingResult");
		if (provinceSoapObject == null) {
			return list;
		}
		for (int i = 0; i < provinceSoapObject.getPropertyCount(); i++) {
			String province = provinceSoapObject.getProperty(i).toString();
			list.add(province);
		}
		return list;
	}

	/**
	 * This parses the service_zhezhu response the same way into the entries that fill lv.
	 */
	private List<String> parseSoapObjectzz(SoapObject soapObject) {// 解析数据
		List<String> list = new ArrayList<String>();

		SoapObject provinceSoapObject = (SoapObject) soapObject
				.getProperty("service_zhezhuResult");
		if (provinceSoapObject == null) {
			return list;
		}
		for (int i = 0; i < provinceSoapObject.getPropertyCount(); i++) {
			String province = provinceSoapObject.getProperty(i).toString();
			list.add(province);
		}
		return list;
	}

	/**
	 * This parses the service_pzjh3list response the same way; its result replaces lv's contents
	 * when btnAdd is pressed.
	 */
	private List<String> parseSoapObjectpzjh3list(SoapObject soapObject) {// 解析数据
		List<String> list = new ArrayList<String>();
		
		SoapObject provinceSoapObject = (SoapObject) soapObject
				.getProperty("service_pzjh3listResult");
		if (provinceSoapObject == null) {
			return list;
		}
		for (int i = 0; i < provinceSoapObject.getPropertyCount(); i++) {
			String province = provinceSoapObject.getProperty(i).toString();
			list.add(province);
		}
		return list;
	}

	/**
	 * The first parameter is the web method name and the optional second is the parameter map. The
	 * call runs off the UI thread. A "true" reply shows a progress toast, and any other non-null
	 * reply shows a failure dialog. A null reply gives no feedback.
	 */
	public void Requestf(Object... params) {
		new AsyncTask<Object, Object, String>() {

			protected String doInBackground(Object... params) {
				// Any other parameter count skips the call and returns null.
				if (params != null && params.length == 2) {
					return WebServiceUtils.CallWebServiceb((String) params[0],
							(Map<String, String>) params[1]);
				} else if (params != null && params.length == 1) {
					return WebServiceUtils.CallWebServiceb((String) params[0],
							null);
				} else {
					return null;
				}
			}

			protected void onPostExecute(String result) {
				if (result != null) {
					if ("true".equals(result.toString())) {
						Toast.makeText(getApplicationContext(), "正在提交...",
								Toast.LENGTH_SHORT).show();
					} else {
						AlertDialog dialog = new AlertDialog.Builder(
								DemoListviewBox.this).setNeutralButton("确定",
								null).setMessage("超任务,操作失败!").create();
						dialog.show();
					}
				}
			}

		}.execute(params);
	}

	/**
	 * This uses the same background call as Requestf, but it stores the raw reply in gmaxxh and
	 * shows it in a toast. A null reply leaves gmaxxh unchanged.
	 */
	public void Request(Object... params) {
		new AsyncTask<Object, Object, String>() {

			protected String doInBackground(Object... params) {
				if (params != null && params.length == 2) {
					return WebServiceUtils.CallWebServiceb((String) params[0],
							(Map<String, String>) params[1]);
				} else if (params != null && params.length == 1) {
					return WebServiceUtils.CallWebServiceb((String) params[0],
							null);
				} else {
					return null;
				}
			}

			protected void onPostExecute(String result) {
				if (result != null) {
					gmaxxh=result.toString();
					Toast.makeText(getApplicationContext(), gmaxxh, Toast.LENGTH_SHORT).show();
				}
			}

		}.execute(params);
	}

	/**
	 * Returns the text between the first strStart and the first strEnd, so "a#12*b" gives "12". It
	 * returns "" if either marker is missing. substring throws if strEnd occurs before strStart.
	 */
	public String getInsideString(String str, String strStart, String strEnd) {
		/* 开始位置 */
		int strStartIndex = str.indexOf(strStart);
		/* 结束位置 */
		int strEndIndex = str.indexOf(strEnd);

		/* index 为负数 即表示该字符串中 没有该字符 */
		if (strStartIndex < 0) {
			return "";
		}
		if (strEndIndex < 0) {
			return "";
		}

		/* 开始截取 */
		String result = str.substring(strStartIndex + strStart.length(),
				strEndIndex);

		return result;

	}
}
