/*
 * Collects and submits sugarcane plot records against a SOAP web service, using spinners filled
 * from that service and from fixed option lists. On creation it loads the variety list into
 * spinner7. The search button sends the grower name from dk_editText5 and fills spinner2 with the
 * matches. btnAdd then takes that selection and fetches the plot names (into spinner4) and the
 * existing plots (into lv); tapping a row opens Dikuaiphone with identifiers built from the row
 * text. btnDelete gathers every spinner and field into a map and posts it through an AsyncTask.
 * The search must come before btnAdd, because btnAdd checks both spinner2 and the placeholder text
 * in dk_editText4 before it will run.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.example.utils.ProgressDialogUtils;
import com.example.utils.WebServiceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class Dikuai_phone extends Activity implements OnClickListener,
		OnItemClickListener {
	/**
	 * Assigned in onCreate, so it points to the most recently created instance of this screen.
	 */
	public static Dikuai_phone instance = null;
	/**
	 * Overwritten by each SOAP callback that fills a spinner; every spinner adapter keeps the list
	 * it was given at the time of its own callback.
	 */
	private List<String> provinceList = new ArrayList<String>();
	/**
	 * Holds the rows currently shown in lv; the row click handler indexes into it by position, so
	 * it must stay the same list passed to lv's adapter.
	 */
	private List<String> provinceListlv = new ArrayList<String>();
	private ViewGroup btnCancle = null;
	private ViewGroup btnAdd = null;
	private Button btnSelectAll = null;
	private Button btnDelete = null;
	private Button btnkml = null;
	/**
	 * Built over an empty list in initData; the submit path reads its check map but the return
	 * value is not kept.
	 */
	private DemoAdapter adpAdapter = null;
	private EditText dk_editText1, dk_editText2, dk_editText3, dk_editText4;
	private ListView lv = null;
	private Spinner spinner2, spinner3, spinner4, spinner6, spinner7, spinner8;
	/** 定义ArrayAdapter对象adapter */
	private ArrayAdapter<String> adapter;
	/** 定义List<String>对象dataList */
	private List<String> dataList;
	/**
	 * Logged-in name read from the "data" preferences; it becomes the suffix of the pzid value
	 * built when a plot row is tapped.
	 */
	private String g_zluser;
	private Button gitembutton, btnglvdate;
	private EditText dk_editText5;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dikuaiupdate_phone);

		SharedPreferences sharedPreferences = getSharedPreferences("data",
				Context.MODE_PRIVATE);

		// Falls back to an empty string when no name has been saved.
		g_zluser = sharedPreferences.getString("name", "");

		// Keeps the soft keyboard hidden when the screen opens, even though the layout has several
		// edit fields.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Set before initView so the static reference exists by the time any request callback
		// runs.
		instance = this;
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
		btnkml = (Button) findViewById(R.id.btnkml);
		btnkml.setOnClickListener(this);

		btnSelectAll = (Button) findViewById(R.id.btnSelectAll);
		btnSelectAll.setOnClickListener(this);

		lv = (ListView) findViewById(R.id.lvListView2);

		dk_editText1 = (EditText) findViewById(R.id.dk_editText1);
		dk_editText2 = (EditText) findViewById(R.id.dk_editText2);
		dk_editText3 = (EditText) findViewById(R.id.dk_editText3);
		dk_editText4 = (EditText) findViewById(R.id.dk_editText4);
		dk_editText5 = (EditText) findViewById(R.id.dk_editText5);

		// btnAdd treats this exact text as "grower not fetched yet"; the search button clears the
		// field, which is what unlocks btnAdd.
		dk_editText4.setText("估产");

		spinner2 = (Spinner) findViewById(R.id.spinner2);
		spinner4 = (Spinner) findViewById(R.id.spinner4);
		spinner3 = (Spinner) findViewById(R.id.spinner3);

		// 为dataList赋值,作为adapter数据源
		dataList = new ArrayList<String>();
		// Zero-padded codes 01 to 20 for spinner3; the selected text is sent unchanged as gdkid.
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

		// 数据适配器
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, dataList);
		// 设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		// 将adapter应用到spinner
		spinner3.setAdapter(adapter);

		// Crop options; the selected text is sent as gzuowu.
		spinner6 = (Spinner) findViewById(R.id.spinner6);
		// 为dataList赋值,作为adapter数据源
		dataList = new ArrayList<String>();
		dataList.add("甘蔗");
		dataList.add("香蕉");
		dataList.add("果树");
		dataList.add("林木");
		dataList.add("水田");
		dataList.add("其它");
		// 数据适配器
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, dataList);
		// 设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		// 将adapter应用到spinner
		spinner6.setAdapter(adapter);

		// Planting-type options; the full label, digit prefix included, is sent as gziqi.
		spinner8 = (Spinner) findViewById(R.id.spinner8);
		// 为dataList赋值,作为adapter数据源
		dataList = new ArrayList<String>();

		dataList.add("1新根");
		dataList.add("2香蕉改种");
		dataList.add("3其它改种");
		dataList.add("4宿根");
		// 数据适配器
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, dataList);
		// 设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		// 将adapter应用到spinner
		spinner8.setAdapter(adapter);

		spinner7 = (Spinner) findViewById(R.id.spinner7);
		// Fires during setup with no parameters. Submit later splits each spinner7 item on its
		// first "-", so items are expected to contain that character.
		WebServiceUtils.callWebService(
				"http://203.0.113.10:8191/Service.asmx", "service_pinzhong",
				null, new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(SoapObject result) {
						// Dismissed on both the success and the failure branch, so a failed call
						// does not leave the dialog open.
						ProgressDialogUtils.dismissProgressDialog();
						if (result != null) {
							// The parser returns an empty list when the result property is absent,
							// so that case gives an empty spinner rather than the error toast.
							provinceList = parseSoapObjectb(result);
							spinner7.setAdapter(new ArrayAdapter<String>(
									Dikuai_phone.this,
									android.R.layout.simple_list_item_1,
									provinceList));
						} else
							Toast.makeText(Dikuai_phone.this,
									"获取service_pinzhong数据错误",
									Toast.LENGTH_SHORT).show();
					}

				});
		SharedPreferences sharedPreferences1 = getSharedPreferences("data",
				Context.MODE_PRIVATE);
		{
			gitembutton = (Button) findViewById(R.id.item_check_button1);
			gitembutton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// An empty name stops here with a dialog and makes no request.
					if (dk_editText5.getText().toString().length() == 0) {
						AlertDialog dialog3 = new AlertDialog.Builder(
								Dikuai_phone.this)
								.setNeutralButton("确定", null)
								.setMessage("请输入蔗农姓名信息!")
								.create();
						dialog3.show();
					} else {
						// Clearing dk_editText4 here lets btnAdd pass its placeholder check once
						// spinner2 also has a selection.
						dk_editText2.setText("1");
						dk_editText3.setText("1");
						dk_editText4.setText("");
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("user_code", dk_editText5.getText().toString());

						WebServiceUtils.callWebService(
								"http://203.0.113.10:8191/Service.asmx",
								"service_zhezhu_search", map,
								new WebServiceUtils.WebServiceCallBack() {
									@Override
									public void callBack(SoapObject result) {
										ProgressDialogUtils.dismissProgressDialog();
										if (result != null) {
											// Later code takes the first 6 and first 9 characters
											// of the chosen item and the text before its "#", so
											// each item must be at least 9 characters long and
											// contain "#", or substring throws.
											provinceList = parseSoapObjectzz(result);
											spinner2.setAdapter(new ArrayAdapter<String>(
													Dikuai_phone.this,
													android.R.layout.simple_list_item_1,
													provinceList));
										} else
											Toast.makeText(
													Dikuai_phone.this,
													"获取service_zhezhu_search数据错误",
													Toast.LENGTH_SHORT).show();
									}

								});

					}
				}
			});
		}
	}

	/* 初始化数据 */
	private void initData() {
		List<DemoBean> demoDatas = new ArrayList<DemoBean>();
		// 为适配器赋值
		adpAdapter = new DemoAdapter(this, demoDatas);
	}

	/* 实现onClick方法 */
	@Override
	public void onClick(View v) {
		// Runs two independent requests; their callbacks may finish in either order because each
		// one updates a different view.
		if (v == btnAdd) {
			// The placeholder check alone is not enough, since the user can edit the field; a null
			// spinner2 selection is checked as well.
			if (dk_editText4.getText().toString().equals("估产") || spinner2.getSelectedItem() == null) {
				AlertDialog dialog0 = new AlertDialog.Builder(
						Dikuai_phone.this).setNeutralButton("确定", null)
						.setMessage("先提取蔗农信息!").create();
				dialog0.show();
			} else {
				{
					// spinner4 给地块编号赋值
					HashMap<String, String> map = new HashMap<String, String>();
					// The first six characters of the grower item are sent as gpocode, while the
					// second request uses the first nine as znid.
					map.put("gpocode", spinner2.getSelectedItem().toString()
							.substring(0, 6));
					WebServiceUtils.callWebService(
							"http://203.0.113.10:8191/Service.asmx",
							"service_dikuai_name", map,
							new WebServiceUtils.WebServiceCallBack() {
								@Override
								public void callBack(SoapObject result) {
									ProgressDialogUtils.dismissProgressDialog();
									if (result != null) {
										provinceList = parseSoapObjectdikuainame(result);
										spinner4.setAdapter(new ArrayAdapter<String>(
												Dikuai_phone.this,
												android.R.layout.simple_list_item_1,
												provinceList));
									} else
										Toast.makeText(Dikuai_phone.this,
												"获取service_dikuai_name数据错误",
												Toast.LENGTH_SHORT).show();
								}

							});
				}

				{
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("znid", spinner2.getSelectedItem().toString()
							.substring(0, 9));
					WebServiceUtils.callWebService(
							"http://203.0.113.10:8191/Service.asmx",
							"service_dikuai_list", map,
							new WebServiceUtils.WebServiceCallBack() {
								@Override
								public void callBack(SoapObject result) {
									ProgressDialogUtils.dismissProgressDialog();
									if (result != null) {
										// Replaces the list the row click handler reads from, so
										// taps always resolve against the latest result.
										provinceListlv = parseSoapObjectdikuai(result);
										lv.setAdapter(new ArrayAdapter<String>(
												Dikuai_phone.this,
												android.R.layout.simple_list_item_1,
												provinceListlv));
									} else
										Toast.makeText(Dikuai_phone.this,
												"获取service_dikuai_list数据错误",
												Toast.LENGTH_SHORT).show();
								}

							});
					// Registered again on every btnAdd press, which replaces the previous
					// listener.
					lv.setOnItemClickListener(new OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							String str = "sdfs#d";
							String pzname_b = str
									.substring(0, str.indexOf("#"));
							// Each row must split on ";" into at least four parts, because parts
							// 0, 1 and 3 are read. For "07,North;area:3.5;x;date:0612", g_dkame is
							// "North", g_dkmj is "3.5" and g_guchandate is ":0612".
							String[] temp = provinceListlv.get(position).split(
									";");
							temp[0].substring(0, 2);
							// Takes the text from the first "," and then strips every comma. A
							// part with no comma makes indexOf return -1, and substring then
							// throws.
							String g_dkame = temp[0]
									.substring(temp[0].indexOf(",")).replace(
											",", "");

							String g_dkmj = temp[1]
									.substring(temp[1].indexOf(":")).replace(
											":", "");

							// Keeps the colon here; the next line removes it and puts the current
							// yyyyMMdd date in front.
							String g_guchandate = temp[3].substring(temp[3]
									.indexOf(":"));
							String g_guchan = getTimedir()
									+ g_guchandate.replace(":", "");

							String g_biaohao = g_zluser;

							String g_znname_re = spinner2.getSelectedItem()
									.toString().substring(
											0,
											spinner2.getSelectedItem()
													.toString().indexOf("#"));
							g_znname_re.replaceAll("[^\\d]+", "");
							g_znname_re.replaceAll("([1-9]+[0-9]*|0)(\\.[\\d]+)?","");

							// Joins the date, g_guchan (which already starts with the date, so the
							// date appears twice), "_", the grower text before "#", and the
							// logged-in name.
							String g_dikuaikml = getTimedir()
									+ g_guchan
									+ "_"
									+ spinner2.getSelectedItem()
											.toString()
											.substring(
													0,
													spinner2.getSelectedItem()
															.toString()
															.indexOf("#"))
									+ g_biaohao;

							// The full grower item, then "_" and the plot name, then "$" and the
							// area, for example "...#..._North$3.5".
							String g_dikuainame = spinner2.getSelectedItem()
									.toString() + "_" + g_dkame + "$" + g_dkmj;

							Intent intent = new Intent(); // 创建Intent对象
							intent.setClass(Dikuai_phone.this, Dikuaiphone.class); // 设置Intent对象要启动的Activity
							Bundle bundle = new Bundle(); // 创建Bundle对象
							// The receiving activity reads these two extras under the keys pzid
							// and pzname.
							bundle.putString("pzid", g_dikuaikml); // 存入要传递的值
							bundle.putString("pzname", g_dikuainame);
							intent.putExtras(bundle); // 将要传递的值存入到Intent中
							startActivity(intent); // 启动Activity

						}

						private SharedPreferences getSharedPreferences(
								String string, int modePrivate) {
							return null;
						}
					});
				}

			}

		}
		if (v == btnDelete) {

			// The variety code is the text before the first "-", trimmed, and "0" stands for no
			// selection. An item with no "-" makes substring(0, -1) throw.
			String pzname = spinner7.getSelectedItem() == null ? "0" : spinner7
					.getSelectedItem()
					.toString()
					.substring(0, spinner7.getSelectedItem().toString().indexOf("-"))
					.trim();
			// An item whose code is literally "0" is also rejected as unselected.
			if (pzname.equals("0")) {
				AlertDialog dialog1 = new AlertDialog.Builder(
						Dikuai_phone.this).setNeutralButton("确定", null)
						.setMessage("先选择品种!").create();
				dialog1.show();
			} else if (dk_editText1.length() == 0) {
				AlertDialog dialog2 = new AlertDialog.Builder(
						Dikuai_phone.this).setNeutralButton("确定", null)
						.setMessage("请输入面积!").create();
				dialog2.show();
			} else if (spinner2.getSelectedItem() == null || spinner4.getSelectedItem() == null) {
				AlertDialog dialog0 = new AlertDialog.Builder(
						Dikuai_phone.this).setNeutralButton("确定", null)
						.setMessage("先提取蔗农信息!").create();
				dialog0.show();
			} else {
				SharedPreferences sharedPreferences = getSharedPreferences(
						"data", Context.MODE_PRIVATE);

				adpAdapter.getCheckMap();
				Map<String, String> mp = new HashMap<String, String>();
				// Uses the same nine-character grower id that btnAdd sends as znid.
				mp.put("znid", spinner2.getSelectedItem().toString()
						.substring(0, 9));
				mp.put("gdkid", spinner3.getSelectedItem().toString());
				mp.put("gdkname", spinner4.getSelectedItem().toString());
				mp.put("gdkmanji", dk_editText1.getText().toString());
				// dk_editText4 is cleared by the search, so this is usually just the date unless
				// the user typed something after it.
				mp.put("gdkguchan", getTimedir()
						+ dk_editText4.getText().toString());

				// The text after the first "-" of the variety item, without trimming, so a space
				// after the dash is kept.
				mp.put("gpinzhong", spinner7
						.getSelectedItem()
						.toString()
						.substring(
								spinner7.getSelectedItem().toString()
										.indexOf("-") + 1));

				mp.put("gzuowu", spinner6.getSelectedItem().toString());
				mp.put("gziqi", spinner8.getSelectedItem().toString());
				mp.put("gjindu", "1111");
				mp.put("gdweidu", "2222");
				// Read fresh from preferences on each submit rather than from g_zluser.
				mp.put("guser", sharedPreferences.getString("name", ""));
				// Passes two arguments, so the background task takes its map-carrying branch.
				Requestf("service_dikuai", mp);
			}
		}
		if (v == btnSelectAll) {
			Intent intent = new Intent(); // 创建Intent对象
			intent.setClass(Dikuai_phone.this, Remima.class); // 设置Intent对象要启动的Activity

			startActivity(intent); // 启动Activity
		}
		if (v == btnkml) {
			Intent intent = new Intent(); // 创建Intent对象
			intent.setClass(Dikuai_phone.this, Dikuai_photo_list.class); // 设置Intent对象要启动的Activity

			startActivity(intent); // 启动Activity

		}
	}

	/* 实现接口OnItemClickListener */
	@Override
	public void onItemClick(AdapterView<?> listView, View itemLayout,
			int position, long id) {

		// Toggles the row checkbox only when the row's tag is a DemoAdapter.ViewHolder; rows of
		// any other kind are ignored.
		if (itemLayout.getTag() instanceof DemoAdapter.ViewHolder) {
			DemoAdapter.ViewHolder holder = (DemoAdapter.ViewHolder) itemLayout
					.getTag();
			holder.cbCheck.toggle();
		}
	}

	/*
	 * 解析soap对象返回list 集合
	 */
	private List<String> parseSoapObject(SoapObject result) {
		// Like the other parsers, it reads one named child of the response, returns an empty list
		// if that child is null, and otherwise adds each grandchild's toString in index order.
		List<String> list = new ArrayList<String>();
		SoapObject provinceSoapObject = (SoapObject) result
				.getProperty("service_pomingResult"); // 后面的是返回的result名
		if (provinceSoapObject == null)
			return list;
		for (int i = 0; i < provinceSoapObject.getPropertyCount(); i++) {
			list.add(provinceSoapObject.getProperty(i).toString());
		}

		return list;
	}

	/**
	 * Reads the variety list used for spinner7.
	 */
	private List<String> parseSoapObjectb(SoapObject result) {
		List<String> list = new ArrayList<String>();
		SoapObject provinceSoapObject = (SoapObject) result
				.getProperty("service_pinzhongResult"); // 后面的是返回的result名
		if (provinceSoapObject == null)
			return list;
		for (int i = 0; i < provinceSoapObject.getPropertyCount(); i++) {
			list.add(provinceSoapObject.getProperty(i).toString());
		}

		return list;
	}

	/**
	 * Reads the grower matches used for spinner2.
	 */
	private List<String> parseSoapObjectzz(SoapObject result) {
		List<String> list = new ArrayList<String>();
		SoapObject provinceSoapObject = (SoapObject) result
				.getProperty("service_zhezhu_searchResult"); // 后面的是返回的result名
		if (provinceSoapObject == null)
			return list;
		for (int i = 0; i < provinceSoapObject.getPropertyCount(); i++) {
			list.add(provinceSoapObject.getProperty(i).toString());
		}

		return list;
	}

	/**
	 * Reads the plot rows used for lv and provinceListlv.
	 */
	private List<String> parseSoapObjectdikuai(SoapObject result) {
		List<String> list = new ArrayList<String>();
		SoapObject provinceSoapObject = (SoapObject) result
				.getProperty("service_dikuai_listResult"); // 后面的是返回的result名
		if (provinceSoapObject == null)
			return list;
		for (int i = 0; i < provinceSoapObject.getPropertyCount(); i++) {
			list.add(provinceSoapObject.getProperty(i).toString());
		}

		return list;
	}

	/**
	 * Reads the plot names used for spinner4.
	 */
	private List<String> parseSoapObjectdikuainame(SoapObject result) {
		List<String> list = new ArrayList<String>();
		SoapObject provinceSoapObject = (SoapObject) result
				.getProperty("service_dikuai_nameResult"); // 后面的是返回的result名
		if (provinceSoapObject == null)
			return list;
		for (int i = 0; i < provinceSoapObject.getPropertyCount(); i++) {
			list.add(provinceSoapObject.getProperty(i).toString());
		}

		return list;
	}

	/**
	 * 功能:执行 后台请示操作
	 * 
	 * @param params
	 *            <br>
	 *            params[0] : String method 方法<br>
	 *            params[1] : Map reqData 请示数据<br>
	 */
	@SuppressLint("NewApi")
	public void Requestf(Object... params) {
		// Runs the blocking web service call off the UI thread and delivers its string result on
		// the UI thread. Two arguments send the map, one sends null, and any other count returns
		// null without a call.
		AsyncTask<Object, Object, String> task = new AsyncTask<Object, Object, String>() {
			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.CUPCAKE)
			@Override
			protected String doInBackground(Object... params) {
				if ((params != null) && (params.length == 2)) {
					return WebServiceUtils.CallWebServiceb((String) params[0],
							(Map) params[1]);
				} else if ((params != null) && (params.length == 1)) {
					return WebServiceUtils.CallWebServiceb((String) params[0],
							null);
				} else {
					return null;
				}
			}

			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					// Only the exact string "true" counts as success; any other non-null reply
					// shows the failure dialog, and null shows nothing.
					if ("true".equals(result.toString())) {
						Toast.makeText(getApplicationContext(), "正在提交...",
								Toast.LENGTH_SHORT).show();

					} else {
						AlertDialog dialog4 = new AlertDialog.Builder(
								Dikuai_phone.this)
								.setNeutralButton("确定", null)
								.setMessage("操作失败!")
								.create();
						dialog4.show();
					}
				}
			}
		};
		task.execute(params);
	}

	@SuppressLint("NewApi")
	public void Request(Object... params) {
		// Uses the same background branching as Requestf but shows the returned string inside a
		// toast instead of checking it for success.
		AsyncTask<Object, Object, String> task = new AsyncTask<Object, Object, String>() {
			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.CUPCAKE)
			@Override
			protected String doInBackground(Object... params) {
				if ((params != null) && (params.length == 2)) {
					return WebServiceUtils.CallWebServiceb((String) params[0],
							(Map) params[1]);
				} else if ((params != null) && (params.length == 1)) {
					return WebServiceUtils.CallWebServiceb((String) params[0],
							null);
				} else {
					return null;
				}
			}

			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					Toast.makeText(getApplicationContext(),
							"本批只能上报:     " + result.toString() + "     车.",
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		task.execute(params);
	}

	/**
	 * Extracts the text between the first occurrence of strStart and the first occurrence of
	 * strEnd, returning "" if either is missing. For "a[b]c" with "[" and "]", start is 1 + 1 = 2
	 * and end is 3, giving "b". If strEnd occurs before strStart, substring throws.
	 */
	public String getInsideString(String str, String strStart, String strEnd) {
		if (str.indexOf(strStart) < 0) {
			return "";
		}
		if (str.indexOf(strEnd) < 0) {
			return "";
		}
		String result = str.substring(str.indexOf(strStart) + strStart.length(), str.indexOf(strEnd));
		return result;
	}

	/* 获取系统时间 */
	public String getTimemd() {
		// Four digits, month then day, from the device clock in the default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("MMdd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;
	}

	public String getTimedir() {
		// Eight-digit year, month and day used as the prefix for gdkguchan and for the pzid built
		// from a tapped row.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;
	}
}
