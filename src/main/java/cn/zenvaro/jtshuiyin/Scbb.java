/*
 * Fetches rows of text for a chosen date from a SOAP web service and shows them in a ListView.
 * Touching or focusing the date field opens a DatePickerDialog, and the chosen date is written
 * back as year-month-day without zero padding. The search button converts that text with
 * formatDate into an eight-digit form. It sends the result to service_scbb together with the
 * account name from the private "data" preferences. The callback closes the progress dialog and
 * turns the children of service_scbbResult into strings for the list's adapter, or shows a toast
 * when no result arrives.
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

public class Scbb extends Activity {
	
	private EditText menu_scbb_editText1 ;
	private Button menu_scbb_button1;
	private ListView main_scbb_listView1;
	private String gtzy;     
	private List<String> provinceList = new ArrayList<String>();
    /**
     * Set to each newly created instance in onCreate and never cleared here, so it refers to the
     * most recent one.
     */
    public static Scbb instance = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.scbb);
		 this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		 instance = this;
		 
		 final SharedPreferences data = getSharedPreferences("data", MODE_PRIVATE); //获取私有数据
		 gtzy = data.getString("name","");
		 
		 main_scbb_listView1 = (ListView)findViewById(R.id.main_scbb_listView1);
		 menu_scbb_editText1 = (EditText)findViewById(R.id.menu_scbb_editText1);
		  // 点击后弹出日期
		  menu_scbb_editText1.setOnTouchListener(new View.OnTouchListener() {

		   @Override
		   public boolean onTouch(View v, MotionEvent event) {
		    // Returning true on ACTION_DOWN consumes the press, so the field's own handling of it
		    // is skipped. Other actions fall through to the EditText.
		    boolean consumed = false;
		    // 按下按键时弹出日期
		    if (event.getAction() == MotionEvent.ACTION_DOWN) {
		     consumed = true;
		     showDatePickDlg();
		    }
		    return consumed;
		   }
		  });
		  
		  // Focus that arrives without a touch opens the same picker.
		  menu_scbb_editText1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			  @Override
			  public void onFocusChange(View v, boolean hasFocus) {
				   if(hasFocus){
					   showDatePickDlg();
				   }

			 }
		  });
		  
		 menu_scbb_button1 = (Button)findViewById(R.id.menu_scbb_button1);
		 menu_scbb_button1.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) 
			 { 
			// Exactly four characters in the field is taken as no date picked. Only a prompt toast
			// appears and nothing is sent.
			if (menu_scbb_editText1.getText().toString().length() == 4) {
			           Toast.makeText(getApplicationContext(),"选择日期!", Toast.LENGTH_SHORT).show();	
			} else{
	         	final String urlStr ="http://203.0.113.10:8191/Service.asmx";
	            
                HashMap<String, String> map = new HashMap<String, String>();
    			map.put("jg_tel", data.getString("name",""));	
    			// If the text does not parse, the exception is logged and sc_code is left out, but
    			// the request is still sent with jg_tel alone.
    			try {
					map.put("sc_code", formatDate(menu_scbb_editText1.getText().toString()));
				} catch (ParseException e) {
					e.printStackTrace();
				}			
				WebServiceUtils.callWebService( urlStr,"service_scbb",  map,  new WebServiceUtils.WebServiceCallBack() {
				    public void callBack(SoapObject result) {
				    	ProgressDialogUtils.dismissProgressDialog();
		    			if (result != null) {
		    			       // provinceList is replaced, not appended to, so each answer fully
		    			       // replaces the shown rows.
		    			       provinceList = parseSoapObjectb(result);

		    			       main_scbb_listView1.setAdapter(new ArrayAdapter<String>(Scbb.this,android.R.layout.simple_list_item_1,provinceList));

		                 } else {
		                	 Toast.makeText(Scbb.this, "获取service_scbb数据错误", Toast.LENGTH_SHORT).show();
		                 }
				    }
				});     				     		    
			 }
		}
		 });  
	}
	
	/**
	 * Returning true marks every touch that reaches the activity itself as handled.
	 */
	public boolean onTouchEvent(MotionEvent event) { 
		return true;
	}	
	public void btn_back(View v){
		this.finish();
	}
	
	public void btn_back_send(View v){
		this.finish();
	}
	
	  // 显示日期选择对话框
	  protected void showDatePickDlg() {
	   // The picker opens on the current date from the device clock and default time zone.
	   Calendar calendar = Calendar.getInstance();
	   DatePickerDialog datePickerDialog = new DatePickerDialog(this,
	     new DatePickerDialog.OnDateSetListener() {

	      @Override
	      public void onDateSet(DatePicker view, int year,
	        int monthOfYear, int dayOfMonth) {
	    	// DatePicker months count from 0, so 0 becomes 1. The text is built unpadded, so month
	    	// 3 and day 7 give year-3-7, which the yyyy-M-d pattern in formatDate reads back.
	    	int gmonth = monthOfYear + 1;
	       menu_scbb_editText1.setText(new StringBuilder().append(year).append("-")
	         .append(gmonth).append("-")
	         .append(dayOfMonth).toString());
	      }
	     }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
	     calendar.get(Calendar.DAY_OF_MONTH));
	   datePickerDialog.show();
	  }
	
	  private List<String> parseSoapObjectb(SoapObject result) {
		  		
			List<String> provinceStringList = new ArrayList<String>();
			 // Each child of service_scbbResult becomes one row through its toString. When that
			 // property is null, the list is returned empty and the ListView shows nothing.
			 SoapObject provinceSoapObject = (SoapObject) result.getProperty("service_scbbResult");
			 if (provinceSoapObject == null) {
				 return provinceStringList;
			 } else {
				for (int i = 0; i < provinceSoapObject.getPropertyCount(); i++) {
		        	provinceStringList.add(provinceSoapObject.getProperty(i).toString());
				}
				 return provinceStringList;
		     }
			
	}		
	  
	  //时间格式转换
	  public static String formatDate(String date) throws ParseException{
			    // The yyyy-M-d pattern accepts one- or two-digit month and day, and yyyyMMdd pads
			    // them, so month 3 and day 7 become 03 and 07 in an eight-digit result. Text that
			    // does not parse throws java.text.ParseException to the caller.
			    SimpleDateFormat sf1 = new SimpleDateFormat("yyyy-M-d");//日期格式化
			    SimpleDateFormat sf2 = new SimpleDateFormat("yyyyMMdd");
			    String sfstr = "";
			try {
				sfstr = sf2.format(sf1.parse(date));
			} catch (android.net.ParseException e) {
				e.printStackTrace();
			}
			return sfstr;
			}	
}
