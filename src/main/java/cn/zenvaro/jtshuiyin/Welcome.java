/*
 * Admin settings screen that opens only for one fixed account name read from shared preferences.
 * Any other name gets a toast, and the activity finishes without wiring its controls. A date field
 * opens a date picker, and one button fetches a list for that date into the spinner through a SOAP
 * callback. The other buttons send values from two text fields to named web service methods
 * through Request. Request runs each call in an AsyncTask and shows a success or failure dialog
 * whenever a reply arrives.
 */
package cn.zenvaro.jtshuiyin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.example.utils.ProgressDialogUtils;
import com.example.utils.WebServiceUtils;
import com.example.utils.WebServiceUtils.WebServiceCallBack;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class Welcome extends Activity {
	
	private String gtzy;
	private List<String> provinceList=new ArrayList<String>();
	private Spinner menu_sysgl_spinner1;
	private EditText menu_sysgl_editText1;
	private EditText menu_sysgl_editText2;
	private EditText menu_sysgl_editText3;
	private Button menu_sysgl_button1;
	private Button menu_sysgl_button3;
	private Button menu_sysgl_button4;
	private Button menu_sysgl_button5;
	private Button menu_sysgl_button2;
	/**
	 * Set before the account check, so it also points at a screen that is about to finish.
	 */
	public static Welcome instance = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whats4);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		instance = this;
		
		// Reads the saved name from the private preferences file "data"; when nothing is stored,
		// the empty default fails the check.
		SharedPreferences sp = this.getSharedPreferences("data", Context.MODE_PRIVATE);
		gtzy = sp.getString("name", "");
		
		if(!gtzy.equals("user0001")){
			Toast.makeText(getApplicationContext(), "您没该权限!", Toast.LENGTH_SHORT).show();
			// finish does not end onCreate, so it is the else branch that keeps a refused user's
			// screen from getting listeners.
			finish();
		}else{
		menu_sysgl_spinner1 = (Spinner) this.findViewById(R.id.menu_sysgl_spinner1);
		menu_sysgl_editText1 = (EditText) this.findViewById(R.id.menu_sysgl_editText1);	
		menu_sysgl_editText2 = (EditText) this.findViewById(R.id.menu_sysgl_editText2);	
		
		menu_sysgl_editText3 = (EditText) this.findViewById(R.id.menu_sysgl_editText3);	
		
		menu_sysgl_editText1.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean onTouch=false;
				// Opens the picker on the first touch and returns true to consume the event, so
				// that touch does not start normal editing. The focus listener covers focus gained
				// some other way.
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					onTouch=true;
					showDatePickDlg();
				}
				return onTouch;
			}
		});
		
		menu_sysgl_editText1.setOnFocusChangeListener(new OnFocusChangeListener() {			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {				
				if (hasFocus) {					
					showDatePickDlg();					
				}			   
				}			
			});
		
		
		menu_sysgl_button1 = (Button) this.findViewById(R.id.menu_sysgl_button1);
		menu_sysgl_button1.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				String wsdlUrl ="http://203.0.113.10:8191/Service.asmx"; 
				 String methodName ="service_jiayoud" ;					 
				 HashMap<String, String> properties = new HashMap<String, String>();
				 properties.put("s_date", menu_sysgl_editText1.getText().toString());						
				 // The callback dismisses the progress dialog first. A non-null reply replaces
				 // provinceList and the spinner adapter; a null reply keeps the old spinner
				 // contents and shows a toast.
				 WebServiceUtils.callWebService(wsdlUrl, methodName, properties,
				new WebServiceCallBack() {							
					@Override
					public void callBack(SoapObject result) {
					ProgressDialogUtils.dismissProgressDialog();
					if (result != null) {									
					provinceList = parseSoapObject(result);									
					menu_sysgl_spinner1.setAdapter(new ArrayAdapter<String>(Welcome.this,
					android.R.layout.simple_list_item_1, provinceList));									
						} else {									
							Toast.makeText(Welcome.this, "获取service_pinzhong数据错误", 
							Toast.LENGTH_SHORT).show();								
						}								
						}
						});}});
		
		
		menu_sysgl_button4 = (Button) this.findViewById(R.id.menu_sysgl_button4);		
		menu_sysgl_button5 = (Button) this.findViewById(R.id.menu_sysgl_button5);
		menu_sysgl_button4.setOnClickListener(new OnClickListener() {						
			@Override
			public void onClick(View v) {		
				// Only an empty field is refused; any other text, not just 0 or 1, is sent
				// unchanged.
				if(menu_sysgl_editText2.getText().toString().length()==0){
				Toast.makeText(getApplicationContext(), "请在车数处输入0禁止或1开放", Toast.LENGTH_SHORT).show();
				}else{
				Map<String, String> params = new HashMap<String,String>();			
				params.put("getcode", "GETCODE_PLACEHOLDER");			
				params.put("pid", menu_sysgl_editText2.getText().toString());							
				Request("service_pz_open",params);				
				 }				
			}				
		});
		
		menu_sysgl_button5.setOnClickListener(new OnClickListener() {						
			@Override
			public void onClick(View v) {		
				if(menu_sysgl_editText2.getText().toString().length()==0){
					Toast.makeText(getApplicationContext(), "请在车数处输入0禁止或1开放", Toast.LENGTH_SHORT).show();
					}else{
				Map<String, String> params = new HashMap<String,String>();			
				params.put("getcode", "GETCODE_PLACEHOLDER");			
				// Same check, but the value goes out as pd_bz to a different method.
				params.put("pd_bz", menu_sysgl_editText2.getText().toString());							
				Request("service_paidui_set",params);	
					}				
			}				
		});
		menu_sysgl_button2 = (Button) this.findViewById(R.id.menu_sysgl_button2);		
		menu_sysgl_button2.setOnClickListener(new OnClickListener() {						
			@Override
			public void onClick(View v) {		
				// The single | evaluates both checks, and both the price and freight fields must
				// be filled.
				if(menu_sysgl_editText2.getText().toString().length()==0|menu_sysgl_editText3.getText().toString().length()==0){
					Toast.makeText(getApplicationContext(), "请输入油价,运费!", Toast.LENGTH_SHORT).show();
					}else{
						Map<String, String> params = new HashMap<String,String>();			
						params.put("getcode", "GETCODE_PLACEHOLDER");			
						params.put("pid", menu_sysgl_editText2.getText().toString());
						
						// Two independent requests follow. Each shows its own dialog, they can
						// finish in either order, and one can succeed while the other fails.
						Request("service_jiayou",params);	
						Map<String, String> paramsb = new HashMap<String,String>();			
						paramsb.put("getcode", "GETCODE_PLACEHOLDER");			
						paramsb.put("pid", menu_sysgl_editText3.getText().toString());							
						Request("service_jiayoub",paramsb);	
					}									
			}				
		});	
		menu_sysgl_button3 = (Button) this.findViewById(R.id.menu_sysgl_button3);		
		menu_sysgl_button3.setOnClickListener(new OnClickListener() {						
			@Override
			public void onClick(View v) {		
				if(menu_sysgl_editText2.getText().toString().length()==0){
					Toast.makeText(getApplicationContext(), "请输入油价处录入0或1!", Toast.LENGTH_SHORT).show();
					}else{
				Map<String, String> params = new HashMap<String,String>();			
				params.put("getcode", "GETCODE_PLACEHOLDER");			
				params.put("pid", menu_sysgl_editText2.getText().toString());
				// The date is sent as typed, even when empty; only the price field is checked.
				params.put("s_date", menu_sysgl_editText1.getText().toString());
				Request("service_jiayouc",params);	
				}									
			}				
		});	
		
		}
		
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true claims every touch that reaches the activity itself.
		return true;
	}
	
	
	/**
	 * Public with one View parameter, the signature a layout's onClick attribute needs; both back
	 * handlers just close the screen.
	 */
	public void btn_back(View v){
		this.finish();		
	}	
	public void btn_back_send(View v){
		this.finish();
	}
	
	protected void showDatePickDlg() {
		 
		// The picker opens on today's date, not on the date already in the field.
		Calendar calendar = Calendar.getInstance();
		
		DatePickerDialog datePickerDialog = new DatePickerDialog(Welcome.this,new OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,	int dayOfMonth) {
					// DatePicker months start at 0, so monthOfYear 2 with day 5 is written as
					// year-3-5, with no zero padding.
					int gmonth = monthOfYear + 1;
					menu_sysgl_editText1.setText(String.valueOf(year) + "-" + gmonth + "-"+ dayOfMonth);
					 
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
			datePickerDialog.show();
	}

	private List<String> parseSoapObject(SoapObject result) {
	
	List<String> data = new ArrayList<String>();
	// Each child of the result element becomes one spinner entry through toString; a null element
	// gives an empty list.
	SoapObject detail = (SoapObject) result.getProperty("service_jiayoudResult");	
	if (detail == null) {
		return data;		
	} else {		
		for (int i = 0; i < detail.getPropertyCount(); i++) {	
			data.add(detail.getProperty(i).toString());		
			}	
		} 
	return data;
	}

	    

		public void Request(final Object... params) {
			
			new AsyncTask<Object, Object, String>() {		
				@Override
				protected String doInBackground(Object... params) {
					// Same dispatch as UploadImg.Request: a name with a map, a name alone with
					// null parameters, otherwise no call.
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

				@Override
				protected void onPostExecute(String result) {
					// A null reply shows nothing; any non-null reply other than "true" is reported
					// as a failure.
					if (result != null) {
						
						if("true".equals(result.toString())){
							AlertDialog ad = new AlertDialog.Builder(Welcome.this)
							.setNeutralButton("确定", null)
							.setMessage("操作成功!").create();
							ad.show();
						}else{
						AlertDialog ad = new AlertDialog.Builder(Welcome.this)
						.setNeutralButton("确定", null)
						.setMessage("操作失败!").create();
						ad.show();}
						
					}
					
				}
			}.execute(params);

		}	
}
