/*
 * Asks a SOAP web service for records of one month and lists the returned strings. The date field
 * opens a date picker on touch or on focus, and the picker writes the chosen date as
 * year-month-day text. The button checks that the field holds a date, converts it to a year-month
 * value, and calls the service with that value and the stored "name" preference. The callback
 * dismisses the progress dialog and either lists each child of the response or shows an error
 * toast. A static field refers to the live instance from onCreate until onDestroy.
 */
package cn.zenvaro.jtshuiyin;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.example.utils.ProgressDialogUtils;
import com.example.utils.WebServiceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class gzbase extends Activity {
	/**
	 * Set in onCreate, so it refers to the most recently created instance; cleared in onDestroy.
	 */
	public static gzbase instance = null;
	private List<String> provinceList = new ArrayList<String>();
	private ListView main_gzbase_listView1;
	private EditText menu_gzbase_editText1;
	private Button menu_gzbase_button1;
	private String gtzy;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzbase);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 输入法隐藏

		instance = this;
		// Declared final so that the click listener can read "name" again when each click happens.
		final SharedPreferences sharedPreferences = getSharedPreferences("data",
				MODE_PRIVATE);
		gtzy = sharedPreferences.getString("name", "");

		main_gzbase_listView1 = (ListView) findViewById(R.id.main_gzbase_listView1);
		menu_gzbase_editText1 = (EditText) findViewById(R.id.menu_gzbase_editText1);
		menu_gzbase_editText1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					showDatePickDlg();
					// Consuming ACTION_DOWN makes a tap open the picker, and every other action
					// falls through to the field's normal handling.
					return true;
				}
				return false;
			}

		});
		menu_gzbase_editText1
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							showDatePickDlg();
						}
					}
				});
		menu_gzbase_button1 = (Button) findViewById(R.id.menu_gzbase_button1);
		menu_gzbase_button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A text of exactly four characters counts as no date chosen. A picked date always
				// has at least eight characters: a four-digit year, two dashes, a month and a day.
				// Any other length, including empty text, goes on to the request.
				if (menu_gzbase_editText1.getText().toString().length() == 4) {
					Toast.makeText(getApplicationContext(),
							"选择日期!", Toast.LENGTH_SHORT).show();
				} else {
					HashMap<String, String> properties = new HashMap<String, String>();
					properties.put("jg_tel", sharedPreferences.getString("name",""));
					try {
						// If formatDate throws java.text.ParseException, gz_ny is never added and
						// the request is still sent with jg_tel only.
						properties.put("gz_ny", formatDate(menu_gzbase_editText1
								.getText().toString()));
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
			
					WebServiceUtils.callWebService(
							"http://203.0.113.20:8191/Service.asmx", "service_gzbase",
							properties, new WebServiceUtils.WebServiceCallBack() {
								@Override
								public void callBack(SoapObject result) {
								    // The dialog is dismissed before the result is checked, so it
								    // closes on success and on failure alike. A null result is
								    // treated as a failed call.
								    ProgressDialogUtils.dismissProgressDialog();
									if (result != null) {
										// Each response replaces the list and sets a fresh
										// adapter, so rows from an earlier query do not remain.
										provinceList = parseSoapObjectb(result);
										main_gzbase_listView1.setAdapter(new ArrayAdapter<String>(gzbase.this,
								                android.R.layout.simple_list_item_1, provinceList));
									} else {
										Toast.makeText(
												gzbase.this,
												"获取service_gzbase数据错误", Toast.LENGTH_SHORT)
												.show();
									}
								}
							});
				}
			}
		});

	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes every touch that reaches the activity itself.
		return true;
	}

	public void btn_back(View view) {
		finish();
	}

	public void btn_back_send(View view) {
		finish();
	}

	/**
	 * The picker opens on today's date. Calendar.MONTH is zero-based, so onDateSet adds 1, and
	 * month index 2 is written as "3" with no zero padding, which matches the "yyyy-M-d" pattern
	 * in formatDate.
	 */
	protected void showDatePickDlg() {
		Calendar calendar = Calendar.getInstance();
		DatePickerDialog datePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					public void onDateSet(DatePicker datePicker, int year,
							int monthOfYear, int dayOfMonth) {
						int gmonth = monthOfYear + 1;
						menu_gzbase_editText1.setText(new StringBuilder()
								.append(year).append("-").append(gmonth)
								.append("-").append(dayOfMonth));
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show();
	}

	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	/**
	 * Returns each child of service_gzbaseResult as a string, or an empty list when that property is null.
	 */
	private List<String> parseSoapObjectb(SoapObject result) {
		List<String> list = new ArrayList<String>();
		// The cast requires the service_gzbaseResult property to be a SoapObject.
		SoapObject province = (SoapObject) result
				.getProperty("service_gzbaseResult");
		if (province == null) {
			return list;
		} else {
			for (int i = 0; i < province.getPropertyCount(); i++) {
				list.add(province.getProperty(i).toString());
			}
		}

		return list;
	}
	
	/**
	* 时间格式化
	* @param str
	* @return
	* @throws ParseException
	*/
	public static String formatDate(String str) throws ParseException {
		// For year Y, month 3 and day 5, the text "Y-3-5" parses and is then formatted as "Y03",
		// which drops the day.
		SimpleDateFormat sf1 = new SimpleDateFormat("yyyy-M-d");
		SimpleDateFormat sf2 = new SimpleDateFormat("yyyyMM");
		String sfstr = "";
		try {
			// The catch handles only android.net.ParseException, so a java.text.ParseException
			// thrown by parse reaches the caller through the throws clause.
			sfstr = sf2.format(sf1.parse(str));
			} catch (android.net.ParseException e) {
			e.printStackTrace();
			}
		return sfstr;
		}

}
