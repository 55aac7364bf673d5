/*
 * Shows a list of document rows fetched over SOAP for the user name stored in the "data"
 * preferences, and opens Oasb for a tapped row. onCreate loads the full list once through
 * service_oa_wjlist, and the query button reloads it through service_oa_wjlist_date, filtered by
 * the date in the first text field. Each callback replaces provinceList and sets a fresh adapter,
 * so the click handler always reads whichever result arrived last. Touching the date field opens a
 * picker that rewrites that field, and Request fills the second text field from a separate service
 * call run on an AsyncTask.
 */
package cn.zenvaro.jtshuiyin;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.example.utils.ProgressDialogUtils;
import com.example.utils.WebServiceUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class Oasblist extends Activity {
	public static Oasblist instance = null;
	private Button zhedian_button1;
	private ListView zhedian_listView1;
	/**
	 * Holds the rows currently shown; the click handler indexes it by list position, so it must
	 * stay the list the current adapter was built from.
	 */
	private List<String> provinceList = new ArrayList<String>();	
	private List<String> dataList;
	private ArrayAdapter<String> adapter;
	private EditText menu_nwgl_editText1;
	private EditText menu_nwgl_editText2;
	private EditText menu_nwgl_editText3;
	private Button  menu_nwgl_button2;
	private String gtzy;
	private String gfid;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oasblist);
		final SharedPreferences sharedPreferences = getSharedPreferences("data",  
				MODE_PRIVATE);  
		// Falls back to an empty string when no name was saved; the requests below read the same
		// key again rather than this field.
		this.gtzy=sharedPreferences.getString("name", "");
		//控件对象实例化
		menu_nwgl_editText1=(EditText)findViewById(R.id.menu_nwgl_editText1);
		menu_nwgl_editText2=(EditText)findViewById(R.id.menu_nwgl_editText2);
		menu_nwgl_editText3=(EditText)findViewById(R.id.menu_nwgl_editText3);
	     Time t=new Time();
	     t.setToNow(); // 取得系统时间。
	     String str_time2 = t.format("%Y-%m-%d");
		// The initial value is zero-padded by the %Y-%m-%d pattern.
		menu_nwgl_editText1.setText(str_time2);
		//日期绑定
		menu_nwgl_editText1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean ret = false;
				// Only ACTION_DOWN opens the picker and reports the touch as handled, so one tap
				// opens one dialog instead of one per move or up event.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					showDatePickDlg();
					ret = true;
				}
				return ret;
			}});
		//所有发文列表
		zhedian_listView1=(ListView) findViewById(R.id.zhedian_listView1);
		//查询
		zhedian_button1 = (Button) findViewById(R.id.zhedian_button1);
		zhedian_button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				HashMap<String, String> properties = new HashMap<String, String>();
				properties.put("g_id", sharedPreferences.getString("name", "")); 
				// The date is sent exactly as the field shows it, so it may be padded (initial
				// value) or unpadded (picked value).
				properties.put("s_date", menu_nwgl_editText1.getText().toString()); 
				WebServiceUtils.callWebService("http://203.0.113.10:8191/Service.asmx",
						"service_oa_wjlist_date", properties,new WebServiceUtils.WebServiceCallBack() {
							@Override
							public void callBack(SoapObject result) {
								ProgressDialogUtils.dismissProgressDialog();
								// On a null result the previous list stays on screen and only a
								// short error toast is shown.
								if (result != null) {
									provinceList = parseSoapObjectd(result);
									zhedian_listView1.setAdapter(new ArrayAdapter<String>(Oasblist.this, android.R.layout.simple_list_item_1, provinceList));
								} else {
									Toast.makeText(Oasblist.this,"获取service_oa_wjlist_date数据错误",Toast.LENGTH_SHORT).show();
								}
							}
						});
			}
		});
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("g_id", sharedPreferences.getString("name", "")); 
		WebServiceUtils.callWebService("http://203.0.113.10:8191/Service.asmx",
				"service_oa_wjlist", properties,new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(SoapObject result) {
						ProgressDialogUtils.dismissProgressDialog();
						if (result != null) {
							provinceList = parseSoapObject(result);
							zhedian_listView1.setAdapter(new ArrayAdapter<String>(Oasblist.this, android.R.layout.simple_list_item_1, provinceList));
						} else {
							Toast.makeText(Oasblist.this,"获取service_oa_wjlist数据错误",Toast.LENGTH_SHORT).show();
						}
					}
				});

		zhedian_listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
						//传递值、显示页面
						gfid=provinceList.get(position).toString().substring(0, provinceList.get(position).toString().indexOf(","));
						final Intent intent = new Intent();
						intent.setClass(Oasblist.this, Oasb.class);
						Bundle bundle = new Bundle();
						bundle.putString("fid", gfid);
						intent.putExtras(bundle);
						startActivity(intent);
			}
		});
	}
	/**
	 * Turns each child of the service_oa_wjlistResult property into one display string via
	 * toString; a null child gives an empty list and thus an empty ListView.
	 */
	private List<String> parseSoapObject(SoapObject result) {
		List<String> list = new ArrayList<String>();	
		SoapObject provinceSoapObject = (SoapObject) result.getProperty("service_oa_wjlistResult");
		if ((provinceSoapObject == null)) {
			return list;
		} else {
			for (int i = 0; i < provinceSoapObject.getPropertyCount(); i++) {	
					list.add(provinceSoapObject.getProperty(i).toString());
			}
		}
		return list;
	}
	/**
	 * Same as parseSoapObject, but reads the service_oa_wjlist_dateResult property returned by the
	 * dated query.
	 */
	private List<String> parseSoapObjectd(SoapObject result) {
		List<String> list = new ArrayList<String>();	
		SoapObject provinceSoapObject = (SoapObject) result.getProperty("service_oa_wjlist_dateResult");
		if ((provinceSoapObject == null)) {
			return list;
		} else {
			for (int i = 0; i < provinceSoapObject.getPropertyCount(); i++) {	
					list.add(provinceSoapObject.getProperty(i).toString());
			}
		}
		return list;
	}	
	public void btn_back(View v){
		finish();
	}
	public void btn_back_send(View v){
			finish();
	}
	public void Request(Object... args) {
		new AsyncTask<Object, Object, String>() {
			@SuppressWarnings("rawtypes")
			@Override
			protected String doInBackground(Object... args) {
				String result = null;
				// Two arguments mean a method name and a parameter map, one means a method with no
				// parameters; any other count leaves result null.
				if(args != null && args.length == 2){
					result = WebServiceUtils.CallWebServiceb((String)args[0], (Map)args[1]);
				}
				else if(args != null && args.length == 1){
					result = WebServiceUtils.CallWebServiceb((String)args[0], null);
				}
				return result;
			}
			@Override
			protected void onPostExecute(String result) {
				// A null result leaves the second text field unchanged.
				if(result != null){
					menu_nwgl_editText2.setText(result);
				}
			}
		}.execute(args);
	}
	
	/**
	 * The picker opens on today's date, not on the date already in the field.
	 */
	protected void showDatePickDlg() {
		Calendar calendar = Calendar.getInstance();
		DatePickerDialog datePickerDialog = new DatePickerDialog(this, 
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
						// DatePicker months are zero-based, so monthOfYear 2 becomes 3 and is
						// written as a single digit with no zero padding.
						int gmonth=monthOfYear+1;
						menu_nwgl_editText1.setText(new StringBuilder().append(year).append("-").append(gmonth).append("-").append(dayOfMonth));
					}
				},
				calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)
				);
		datePickerDialog.show();
	}
}
