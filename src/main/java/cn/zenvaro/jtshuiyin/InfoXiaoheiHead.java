/*
 * Gates a screen to three user codes, then loads task and vehicle lists from a SOAP web service
 * into two spinners and sends task, opening and queue settings back. onCreate reads the user code
 * from the "data" preferences and wires a date field and seven buttons. List buttons call
 * WebServiceUtils.callWebService with a callback that parses the reply through a parseSoapObject
 * method and fills a spinner. Update buttons pass a method name and parameter map to Request,
 * which runs the call on an AsyncTask and shows a success or failure dialog. Buttons 2, 3 and 6
 * read spinner selections, so they send nothing until the lists are loaded.
 */
package cn.zenvaro.jtshuiyin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.example.utils.ProgressDialogUtils;
import com.example.utils.WebServiceUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * Views are looked up only when the user code passes the check in onCreate, so every field below
 * stays null for a refused user.
 */
public class InfoXiaoheiHead extends Activity {

	private Spinner menu_nwgl_spinner1;
	private Spinner menu_nwgl_spinner2;
	private EditText menu_nwgl_editText1;
	private EditText menu_nwgl_editText2;
	private EditText menu_nwgl_editText3;
	private Button menu_nwgl_button1;
	private Button menu_nwgl_button2;
	private Button menu_nwgl_button3;
	private Button menu_nwgl_button4;
	private Button menu_nwgl_button5;
	private Button menu_nwgl_button6;
	private Button menu_nwgl_button7;
	/**
	 * User code read from the "data" preferences under "name"; onCreate compares it against the
	 * three allowed codes.
	 */
	private String gtzy;
	/**
	 * Set to the newest created activity before the access check, so it is assigned even when that
	 * activity finishes at once.
	 */
	public static InfoXiaoheiHead instance = null;
	/**
	 * Shared by every list callback; each one replaces it with its parsed list before handing it
	 * to a spinner adapter.
	 */
	private List<String> provinceList = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whats6);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		instance = this;
		final SharedPreferences sharedPreferences = this.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		gtzy = sharedPreferences.getString("name", "");
		// 权限检查：只有这三个用户代码可以进入
		boolean a = !gtzy.equals("050603");
		boolean b = !gtzy.equals("050604");
		boolean c = !gtzy.equals("050605");
		// The non-short-circuit & still evaluates to true only when the code matches none of the
		// three allowed values.
		if (a & b & c) {
			// 没有该权限
			Toast.makeText(getApplicationContext(), "您没该权限!",
					Toast.LENGTH_SHORT).show();
			// finish() does not end onCreate, but the else branch is skipped, so no views or
			// listeners are set up.
			this.finish();
		} else {
			// 有该权限
			menu_nwgl_spinner1 = (Spinner) findViewById(R.id.menu_nwgl_spinner1);
			menu_nwgl_editText1 = (EditText) findViewById(R.id.menu_nwgl_editText1);
			menu_nwgl_editText2 = (EditText) findViewById(R.id.menu_nwgl_editText2);
			menu_nwgl_editText3 = (EditText) findViewById(R.id.menu_nwgl_editText3);
			// Seeds the date field with today's date as zero-padded year-month-day text.
			Time t = new Time();
			t.setToNow();
			String str_time = t.format("%Y-%m-%d");
			menu_nwgl_editText1.setText(str_time);

			// Returning true on ACTION_DOWN consumes the press, so the field opens the date picker
			// instead of handling the touch itself.
			menu_nwgl_editText1.setOnTouchListener(new View.OnTouchListener() {// 按下

						public boolean onTouch(View v, MotionEvent event) {
							boolean r = false;
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								showDatePickDlg();
								r = true;
							}
							return r;
						}
					});
			// Covers focus arriving without a touch, such as keyboard navigation, by opening the
			// same picker.
			menu_nwgl_editText1.setOnFocusChangeListener(new View.OnFocusChangeListener() {// 获取焦点
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) {
								showDatePickDlg();
							}
						}
					});

			menu_nwgl_spinner2 = (Spinner) findViewById(R.id.menu_nwgl_spinner2);
			menu_nwgl_button1 = (Button) findViewById(R.id.menu_nwgl_button1);
			// Starts two independent requests: tasks for the chosen date fill spinner1, vehicles
			// for the stored user code fill spinner2.
			menu_nwgl_button1
					.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 定义webService的请求参数
							final HashMap<String, String> properties = new HashMap<String, String>();
							// Sends the field text as shown, which is zero-padded at start but
							// unpadded after a date is picked.
							properties.put("rw_date", menu_nwgl_editText1
									.getText().toString());
							WebServiceUtils.callWebService(
									"http://203.0.113.10:8191/Service.asmx",
									"service_list_renwu",
									properties,
									new WebServiceUtils.WebServiceCallBack() {
										@Override
										public void callBack(
												SoapObject result) {
											// 请求完成后把进度条关闭
											ProgressDialogUtils
													.dismissProgressDialog();
											// 解析返回值
											if (null != result) {
												// provinceList ends up holding whichever of the two
												// lists was parsed last, since both callbacks
												// overwrite it.
												provinceList = parseSoapObjectb(result);
												menu_nwgl_spinner1
														.setAdapter(new ArrayAdapter<String>(
																InfoXiaoheiHead.this,
																android.R.layout.simple_list_item_1,
																provinceList));

											} else {
												Toast.makeText(
														InfoXiaoheiHead.this,
														"获取service_list_renwu数据错误",
														Toast.LENGTH_SHORT)
														.show();
											}
										}
									});
							final HashMap<String, String> propertiescl = new HashMap<String, String>();
							propertiescl.put("user_code", sharedPreferences
									.getString("name", ""));
							WebServiceUtils.callWebService(
									"http://203.0.113.10:8191/Service.asmx",
									"service_cheliang",
									propertiescl, new WebServiceUtils.WebServiceCallBack() {
										@Override
										public void callBack(
												SoapObject result) {
											// 请求完成后把进度条关闭
											ProgressDialogUtils
													.dismissProgressDialog();
											// 解析返回值
											if (null != result) {
												provinceList = parseSoapObjectbb(result);
												menu_nwgl_spinner2
														.setAdapter(new ArrayAdapter<String>(
																InfoXiaoheiHead.this,
																android.R.layout.simple_list_item_1,
																provinceList));

											} else {
												Toast.makeText(
														InfoXiaoheiHead.this,
														"获取service_cheliang数据错误",
														Toast.LENGTH_SHORT)
														.show();
											}
										}
									});
						}
					});

			menu_nwgl_button4 = (Button) findViewById(R.id.menu_nwgl_button4);
			menu_nwgl_button4
					.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Buttons 4, 5 and 6 share this guard: an empty field only shows a
							// prompt and sends nothing.
							if (menu_nwgl_editText2.getText().toString()
									.length() == 0) {
								Toast.makeText(getApplicationContext(),
										"请在车数处输入0禁止或1开放", Toast.LENGTH_SHORT)
										.show();
							} else {
								final Map<String, String> values = new HashMap<String, String>();
								values.put("getcode", "tel00000000");
								values.put("pid", menu_nwgl_editText2.getText()
										.toString());
								// Request runs asynchronously; the outcome appears later as a
								// dialog built in onPostExecute.
								Request("service_pz_open", values);
							}
						}
					});
			menu_nwgl_button5 = (Button) findViewById(R.id.menu_nwgl_button5);
			menu_nwgl_button5
					.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (menu_nwgl_editText2.getText().toString()
									.length() == 0) {
								Toast.makeText(getApplicationContext(),
										"请在车数处输入0禁止或1开放", Toast.LENGTH_SHORT)
										.show();
							} else {
								final Map<String, String> values = new HashMap<String, String>();
								values.put("getcode", "tel00000000");
								values.put("pd_bz", menu_nwgl_editText2.getText()
										.toString());
								Request("service_paidui_set", values);
							}
						}
					});
			menu_nwgl_button6 = (Button) findViewById(R.id.menu_nwgl_button6);
			menu_nwgl_button6
					.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (menu_nwgl_editText2.getText().toString()
									.length() == 0) {
								Toast.makeText(getApplicationContext(),
										"请在车数处输入0禁止或1开放", Toast.LENGTH_SHORT)
										.show();
							} else if (menu_nwgl_spinner1.getSelectedItem() != null) {
								final Map<String, String> values = new HashMap<String, String>();
								values.put("getcode", "tel00000000");
								values.put("pid", menu_nwgl_editText2.getText()
										.toString());
								// Sends only the first six characters of the selected entry; an
								// entry shorter than six characters makes substring throw.
								values.put("user_code", menu_nwgl_spinner1
										.getSelectedItem().toString()
										.substring(0, 6));
								Request("service_pz_openb", values);
							}
						}
					});
			menu_nwgl_button7 = (Button) findViewById(R.id.menu_nwgl_button7);
			menu_nwgl_button7
					.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							new HashMap<String, String>();
							// 不带请求参数调用
							WebServiceUtils.callWebService(
									"http://203.0.113.10:8191/Service.asmx",
									"service_pz_openc", null,
									new WebServiceUtils.WebServiceCallBack() {
										@Override
										public void callBack(
												SoapObject result) {
											// 请求完成后把进度条关闭
											ProgressDialogUtils
													.dismissProgressDialog();
											// 解析返回值
											if (null != result) {
												// Replaces the task list in spinner1 with this
												// reply, so buttons 2 and 6 then act on these
												// entries.
												provinceList = parseSoapObjectc(result);
												menu_nwgl_spinner1
														.setAdapter(new ArrayAdapter<String>(
																InfoXiaoheiHead.this,
																android.R.layout.simple_list_item_1,
																provinceList));

											} else {
												Toast.makeText(
														InfoXiaoheiHead.this,
														"获取service_pz_openc数据错误",
														Toast.LENGTH_SHORT)
														.show();
											}
										}
									});
						}
					});
			menu_nwgl_button2 = (Button) findViewById(R.id.menu_nwgl_button2);
			menu_nwgl_button2
					.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Returns silently until spinner1 has a selection, i.e. after button 1
							// or button 7 has filled it.
							if (menu_nwgl_spinner1.getSelectedItem() == null) return;
							final Map<String, String> values = new HashMap<String, String>();
							values.put("rw_cheshu", menu_nwgl_editText2
									.getText().toString());
							values.put("rw_dunshu", menu_nwgl_editText3
									.getText().toString());
							// Unlike the other keys here, this code comes from the selected
							// spinner entry rather than from preferences.
							values.put("use_code", menu_nwgl_spinner1
									.getSelectedItem().toString()
									.substring(0, 6));
							values.put("rw_date", menu_nwgl_editText1.getText()
									.toString());
							Request("service_re_renwu", values);
						}
					});
			menu_nwgl_button3 = (Button) findViewById(R.id.menu_nwgl_button3);
			menu_nwgl_button3
					.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (menu_nwgl_spinner2.getSelectedItem() == null) return;
							final Map<String, String> values = new HashMap<String, String>();
							values.put("getcode", "tel00000000");
							values.put("use_code", sharedPreferences.getString(
									"name", ""));
							// The vehicle code is the first five characters of the selected
							// spinner2 entry.
							values.put("che_code", menu_nwgl_spinner2
									.getSelectedItem().toString()
									.substring(0, 5));
							Request("service_paidui_che", values);
						}
					});

		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Claims every touch that reaches the activity unhandled by a view.
		return true;
	}

	// 后退
	public void btn_back(View view) {
		this.finish();

	}

	// 派遣
	public void btn_back_send(View view) {
		this.finish();

	}

	/**
	 * Opens a picker preset to the current date; a chosen date overwrites the field text, which
	 * button 1 and button 2 then send.
	 */
	protected void showDatePickDlg() {
		Calendar calendar = Calendar.getInstance();

		DatePickerDialog datePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker datePicker, int year,
							int monthOfYear, int dayOfMonth) {
						// The picker's month is zero-based, so month index 2 with day 5 yields
						// year-3-5, not the zero-padded year-03-05 set at start.
						int gmonth = monthOfYear + 1;
						menu_nwgl_editText1.setText(year + "-" + gmonth + "-"
								+ dayOfMonth);
					}
				}, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show();
	}

	/**
	 * Collects each child of the service_cheliangResult property as a string; a null property
	 * yields an empty list.
	 */
	private List<String> parseSoapObjectbb(SoapObject result) {
		List<String> list = new ArrayList<String>();
		SoapObject provinceSoapObject = (SoapObject) result
				.getProperty("service_cheliangResult");
		if (null == provinceSoapObject) {
			return list;
		} else {
			for (int i = 0; i < provinceSoapObject.getPropertyCount(); i++) {
				list.add(provinceSoapObject.getProperty(i).toString());
			}
		}
		return list;
	}

	/**
	 * Same pattern for the service_list_renwuResult property.
	 */
	private List<String> parseSoapObjectb(SoapObject result) {
		List<String> list = new ArrayList<String>();
		SoapObject provinceSoapObject = (SoapObject) result
				.getProperty("service_list_renwuResult");
		if (null == provinceSoapObject) {
			return list;
		} else {
			for (int i = 0; i < provinceSoapObject.getPropertyCount(); i++) {
				list.add(provinceSoapObject.getProperty(i).toString());
			}
		}
		return list;
	}

	/**
	 * Same pattern for the service_pz_opencResult property.
	 */
	private List<String> parseSoapObjectc(SoapObject result) {
		List<String> list = new ArrayList<String>();
		SoapObject provinceSoapObject = (SoapObject) result
				.getProperty("service_pz_opencResult");
		if (null == provinceSoapObject) {
			return list;
		} else {
			for (int i = 0; i < provinceSoapObject.getPropertyCount(); i++) {
				list.add(provinceSoapObject.getProperty(i).toString());
			}
		}
		return list;
	}

	/**
	 * Expects the web method name first and, optionally, a parameter map second; the blocking call
	 * runs on the AsyncTask's background thread.
	 */
	public void Request(Object... arg0) {

		AsyncTask<Object, Object, String> task = new AsyncTask<Object, Object, String>() {

			@Override
			protected String doInBackground(Object... params) {
				// Two arguments pass the map, one argument passes a null map, and any other count
				// returns null so no dialog appears.
				if (null != params && params.length == 2) {
					return WebServiceUtils.CallWebServiceb(
							(String) params[0], (Map<String, String>) params[1]);
				} else if (null != params && params.length == 1) {
					return WebServiceUtils.CallWebServiceb(
							(String) params[0], null);
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// A null reply shows nothing; any non-null reply leads to one of the two dialogs.
				if (null != result) {

					// Only the exact string true counts as success; anything else, such as an
					// error text, shows the failure dialog.
					if ("true".equals(result.toString())) {
						AlertDialog dialog = new AlertDialog.Builder(
								InfoXiaoheiHead.this).setNeutralButton("确定",
								null).setMessage("操作成功!").create();
						dialog.show();
					} else {
						AlertDialog dialog = new AlertDialog.Builder(
								InfoXiaoheiHead.this).setNeutralButton("确定",
								null).setMessage("操作失败!").create();
						dialog.show();
					}

				}
			}

		};
		// Each call creates a new task, so it can be executed once without error.
		task.execute(arg0);
	}
}
