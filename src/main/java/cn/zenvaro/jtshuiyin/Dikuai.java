/*
 * An Android screen that gathers plot details for a SOAP web service and opens follow-up screens
 * for a chosen plot. On create it fills three spinners from fixed lists, loads varieties into
 * spinner7, and loads registrants into spinner1, keyed by the "name" value saved in the "data"
 * preferences. Pressing item_check_button1 then loads spinner2 and spinner4 for the chosen
 * registrant. btnAdd lists the spinner2 entry's plots and opens FtpMainActivity with a plot code
 * on tap, btnDelete submits the form as service_dikuai through Requestf, and btnkml opens
 * FtpMainActivity with a code built from spinner2 and spinner3. Each web-service callback replaces
 * the shared provinceList before it builds an adapter from it.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * The Activity is the click listener for the five views wired in initView, and onClick tells them
 * apart by comparing the clicked view's reference with the fields.
 */
public class Dikuai extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Spinner spinner1;
	private Spinner spinner2;
private Spinner spinner4;
	private Spinner spinner3;
	private Spinner spinner6;
	private Spinner spinner7;
	private Spinner spinner8;
	private Button btnglvdate;
	/**
	 * Shared by every callback below, each of which reassigns it. It therefore holds whichever
	 * list arrived last and does not tell which spinner it came from.
	 */
	private List<String> provinceList = new ArrayList<String>();
	private ViewGroup btnCancle = null;
	private ViewGroup btnAdd = null;
	private Button btnSelectAll = null;
	private Button btnDelete = null;
	private Button gitembutton;
private Button btnkml = null;
	private EditText dk_editText1;
	private EditText dk_editText2;
	private EditText dk_editText3;
	private EditText dk_editText4;
	/**
	 * Built over an empty list in initData, which runs in onCreate. btnDelete relies on that,
	 * because it calls getCheckMap on this adapter.
	 */
	private DemoAdapter adpAdapter = null;
	private ListView lv;
	/**
	 * dataList and adapter are reused for three spinners. Each block assigns a new list and
	 * adapter before setAdapter, so spinners filled earlier keep their own data.
	 */
	private List<String> dataList;
	private ArrayAdapter<String> adapter;
public static Dikuai instance = null;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dikuaiupdate);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The static instance refers to the most recently created Dikuai until it is destroyed.
		instance = this;
		initView();
		initData();

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference so that code reading Dikuai.instance sees null once this
		// screen is destroyed.
		instance = null;
	}

	private void initView() {


		// btnCancle and btnAdd are cast to ViewGroup, not Button, so the layout must declare them
		// as ViewGroup types or the cast throws.
		btnCancle = (ViewGroup)findViewById(R.id.btnCancle);
		btnCancle.setOnClickListener(this);
		btnAdd = (ViewGroup)findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(this);
		btnDelete = (Button)findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(this);
		btnkml = (Button)findViewById(R.id.btnkml);
		btnkml.setOnClickListener(this);
		btnSelectAll = (Button)findViewById(R.id.btnSelectAll);
		btnSelectAll.setOnClickListener(this);

		lv = (ListView)findViewById(R.id.lvListView2);

	//地块参数
		dk_editText1 = (EditText) findViewById(R.id.dk_editText1);
		dk_editText2 = (EditText) findViewById(R.id.dk_editText2);
		dk_editText3 = (EditText) findViewById(R.id.dk_editText3);
		dk_editText4 = (EditText) findViewById(R.id.dk_editText4);
		// This text is also appended after today's date in the gdkguchan field that btnDelete
		// sends.
		dk_editText4.setText("估产");

//选项卡-----注册人
		spinner1 = (Spinner) findViewById(R.id.spinner1);
//镇

		spinner2 = (Spinner) findViewById(R.id.spinner2);


	//地块名称
	spinner4 = (Spinner) findViewById(R.id.spinner4);
		//地块编号


		spinner3 = (Spinner) findViewById(R.id.spinner3);
		// Two-digit, zero-padded plot numbers. btnkml appends the selected one to the 9-character
		// spinner2 prefix, so "123456789" and "07" give "12345678907". btnDelete sends it
		// unchanged as gdkid.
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
		adapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, dataList);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		spinner3.setAdapter(adapter);
//作物
		spinner6 = (Spinner) findViewById(R.id.spinner6);
		dataList = new ArrayList<String>();
		dataList.add("甘蔗");
		dataList.add("香蕉");
		dataList.add("果树");
		dataList.add("林木");
		dataList.add("水田");
		dataList.add("其它");
		adapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, dataList);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		spinner6.setAdapter(adapter);
//改种	

		spinner8 = (Spinner) findViewById(R.id.spinner8);
		dataList = new ArrayList<String>();
		// The leading digit is part of each entry, and btnDelete sends the whole selected text,
		// digit included, as gziqi.
		dataList.add("1新根");
		dataList.add("2香蕉改种");
		dataList.add("3其它改种");
		dataList.add("4宿根");

		adapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, dataList);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		spinner8.setAdapter(adapter);
	//添加作物品种
		spinner7 = (Spinner) findViewById(R.id.spinner7);
		// Runs once at create and sends no parameters. Later code expects each variety entry to
		// contain "-": btnkml takes the text before it as a tag, and btnDelete sends the text
		// after it. For "2-abc", that gives tag "2" and gpinzhong "abc".
		WebServiceUtils.callWebService("http://203.0.113.10:8191/Service.asmx", "service_pinzhong", null,new WebServiceUtils.WebServiceCallBack() {
			public void callBack(SoapObject result) {
				// Each callback dismisses the progress dialog before it checks the result, so the
				// dialog closes on failure as well.
				ProgressDialogUtils.dismissProgressDialog() ;
				if (null != result) {
					provinceList = parseSoapObjectb(result);					
					spinner7.setAdapter(new ArrayAdapter<String>(Dikuai.this, android.R.layout.simple_list_item_1, provinceList));
				} else {
					Toast.makeText(Dikuai.this, "获取service_pinzhong数据错误", Toast.LENGTH_SHORT).show();
				}
			}	
		});
	
		// The "name" key is read again in btnDelete as guser. When it is missing, the empty-string
		// default is used.
		SharedPreferences sharedPreferences= getSharedPreferences("data",
				Context.MODE_PRIVATE);
		
	
		// Every press repeats both lookups for the registrant currently selected in spinner1,
		// replacing the adapters of spinner2 and spinner4.
		gitembutton = (Button)findViewById(R.id.item_check_button1);
		gitembutton.setOnClickListener(new View.OnClickListener() {				
			public void onClick(View v) {
				// Resetting dk_editText4 to empty is what lets btnAdd go ahead. The two "1" values
				// are written before the lookups below start, once spinner1 has an entry.
				if (spinner1.getSelectedItem() == null) return;
				dk_editText2.setText("1");
				dk_editText3.setText("1");
				dk_editText4.setText("");
         //添加镇数据
				HashMap<String, String> properties = new HashMap<String, String>();
				// The spinner1 entry must be at least 6 characters, or substring fails. The
				// same 6-character prefix goes out as both user_code and gpocode.
				properties.put("user_code", spinner1.getSelectedItem().toString().substring(0,6));
				// Fills spinner2. Its entries are later cut to their first 9 characters to form
				// znid, so each entry must have at least 9 characters.
				WebServiceUtils.callWebService("http://203.0.113.10:8191/Service.asmx", "service_zhezhu", properties,new WebServiceUtils.WebServiceCallBack() {
					public void callBack(SoapObject result) {
						ProgressDialogUtils.dismissProgressDialog() ;
						if (null != result) {
							provinceList = parseSoapObjectzz(result);					
							spinner2.setAdapter(new ArrayAdapter<String>(Dikuai.this, android.R.layout.simple_list_item_1, provinceList));													
						} else {
							Toast.makeText(Dikuai.this, "获取service_zhezhu数据错误", Toast.LENGTH_SHORT).show();
						}
					}	
				});
			
			//添加地块名称		
		HashMap<String, String> properties2 = new HashMap<String, String>();
		properties2.put("gpocode", spinner1.getSelectedItem().toString().substring(0,6));
      // Fills spinner4. btnDelete sends the whole selected text of spinner4 as gdkname.
      WebServiceUtils.callWebService("http://203.0.113.10:8191/Service.asmx", "service_dikuai_name", properties2,new WebServiceUtils.WebServiceCallBack() {
			public void callBack(SoapObject result) {
				ProgressDialogUtils.dismissProgressDialog() ;
				if (null != result) {
			provinceList = parseSoapObjectdikuainame(result);					
					spinner4.setAdapter(new ArrayAdapter<String>(Dikuai.this, android.R.layout.simple_list_item_1, provinceList));													
				} else {
					Toast.makeText(Dikuai.this, "获取service_dikuai_name数据错误", Toast.LENGTH_SHORT).show();
				}
			}	
		});
				
			}});

	//添加注册人数据----------------
		HashMap<String, String> properties1 = new HashMap<String, String>();
		// An empty user_code is sent when no "name" has been saved.
		properties1.put("user_code",sharedPreferences.getString("name", ""));
      WebServiceUtils.callWebService("http://203.0.113.10:8191/Service.asmx", "service_poming", properties1,new WebServiceUtils.WebServiceCallBack() {
			public void callBack(SoapObject result) {
				ProgressDialogUtils.dismissProgressDialog() ;
				if (null != result) {
			provinceList = parseSoapObject(result);					
					spinner1.setAdapter(new ArrayAdapter<String>(Dikuai.this, android.R.layout.simple_list_item_1, provinceList));													
				} else {
					Toast.makeText(Dikuai.this, "获取ervice_poming数据错误", Toast.LENGTH_SHORT).show();
				}
			}	
		});
	
	}
	private void initData() {
		List<DemoBean> beanDatas = new ArrayList<DemoBean>();		
		adpAdapter = new DemoAdapter(Dikuai.this, beanDatas);
	}


	/**
	 * The checks are separate ifs, not else-ifs. Each field holds a different view, so at most one
	 * block matches a click.
	 */
	public void onClick(View v) {
		if(v == btnCancle) {
           
			// After finish the remaining checks still run, but none of them match btnCancle.
			finish();
		}
		if(v== btnAdd) {		
			// initView puts "估产" into dk_editText4, and only item_check_button1 clears it. Listing
			// plots therefore needs that button pressed first, and a farmer in spinner2.
			if(dk_editText4.getText().toString().equals("估产") || spinner2.getSelectedItem() == null){
				AlertDialog dialog = new AlertDialog.Builder(Dikuai.this).setNeutralButton("确定", null).setMessage("先提取蔗农信息!").create();
				dialog.show();
				return;	
			}
			
			HashMap<String, String> properties5 = new HashMap<String, String>();
			// The first 9 characters of the spinner2 entry form znid, so a shorter entry throws
			// here.
			properties5.put("znid", spinner2.getSelectedItem().toString().substring(0,9));
		    WebServiceUtils.callWebService("http://203.0.113.10:8191/Service.asmx", "service_dikuai_list", properties5,new WebServiceUtils.WebServiceCallBack() {
				public void callBack(SoapObject result) {
					ProgressDialogUtils.dismissProgressDialog() ;
					if (null != result) {
				provinceList = parseSoapObjectdikuai(result);					
						lv.setAdapter(new ArrayAdapter<String>(Dikuai.this, android.R.layout.simple_list_item_1, provinceList));													
					} else {
						Toast.makeText(Dikuai.this, "获取service_dikuai_list数据错误", Toast.LENGTH_SHORT).show();
					}
				}	
			});
			
			// The listener is replaced on each btnAdd press. It is set as soon as the request is
			// started, so taps work on whatever rows the adapter holds at the time.
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {				
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				
                    String g_dikuaicode;	
                    // The plot code is the first 9 characters of the spinner2 entry followed by
                    // the first 2 characters of the tapped row. For example, an entry starting
                    // "123456789" and a row starting "05" give "12345678905". The row is read from
                    // the list's own adapter, not from provinceList, which later callbacks replace.
                    g_dikuaicode = spinner2.getSelectedItem().toString().substring(0,9)+ parent.getItemAtPosition(position).toString().substring(0, 2);

		      // FtpMainActivity receives the plot code under the "dikuaicode" key. btnkml sends to
		      // the same screen under "dikuaikml".
		      Intent intent = new Intent();
		      intent.setClass(Dikuai.this, FtpMainActivity.class);
		      Bundle bundle = new Bundle();				
		      bundle.putString("dikuaicode",g_dikuaicode);
		      intent.putExtras(bundle);
		      startActivity(intent);								 			      
		      return ;	    
				}}); 
					
		   }
		if(v == btnDelete) {
			//丈量面积不能为空
			if(dk_editText1.length()==0) 
			{
			AlertDialog dialog = new AlertDialog.Builder(Dikuai.this).setNeutralButton("确定", null).setMessage("请输入面积!").create();
			dialog.show();
			return;
			}
			// The area is checked before the spinners. When spinner7 has no selection, the message
			// asks for a variety even if the others are empty too.
			if(spinner2.getSelectedItem() == null || spinner4.getSelectedItem() == null || spinner7.getSelectedItem() == null)
			{
			AlertDialog dialog = new AlertDialog.Builder(Dikuai.this).setNeutralButton("确定", null).setMessage(spinner7.getSelectedItem() == null ? "先选择品种!" : "先提取蔗农信息!").create();
			dialog.show();
			return;
			}
			SharedPreferences sharedPreferences= getSharedPreferences("data",
					Context.MODE_PRIVATE);		
			adpAdapter.getCheckMap();
			Map<String, String> pro = new HashMap<String, String>();
			pro.put("znid",spinner2.getSelectedItem().toString().substring(0,9));
			pro.put("gdkid",spinner3.getSelectedItem().toString());
			pro.put("gdkname",spinner4.getSelectedItem().toString());
			pro.put("gdkmanji",dk_editText1.getText().toString());			
			 // getTimedir gives eight digits in yyyyMMdd form, and the dk_editText4 text follows
			 // them with no separator.
			 pro.put("gdkguchan", this.getTimedir()+dk_editText4.getText().toString());
			// When the entry has no "-", indexOf returns -1, the start becomes 0, and the whole
			// entry is sent.
			pro.put("gpinzhong",(spinner7.getSelectedItem().toString()).substring(spinner7.getSelectedItem().toString().indexOf("-")+1));
			pro.put("gzuowu",spinner6.getSelectedItem().toString());
			pro.put("gziqi",spinner8.getSelectedItem().toString());
			// gjindu and gdweidu are always the fixed strings "1111" and "2222" in this request.
			pro.put("gjindu", "1111");
			pro.put("gdweidu","2222");
			pro.put("guser",sharedPreferences.getString("name", ""));
			// Two arguments are passed, so doInBackground takes the branch that sends the map with
			// the service name.
			Requestf("service_dikuai", pro);
		}
		if(v == btnSelectAll) {

                    Intent intent = new Intent();
			      // Remima is started without any extras.
			      intent.setClass(Dikuai.this, Remima.class);
			      startActivity(intent);								 			      
			      return ;	    
			
		}
		if(v == btnkml) {
			 
			// The tag is the text before the first "-". The spinner7 entry must contain "-",
			// because substring(0, -1) throws. A tag of "0", or no variety list yet, stops here and
			// asks the user to choose a variety; no farmer in spinner2 asks to fetch one first.
			String tag = spinner7.getSelectedItem() == null ? "0" : spinner7.getSelectedItem().toString().substring(0, spinner7.getSelectedItem().toString().indexOf("-"));
			
            if(tag.trim().equals("0") || spinner2.getSelectedItem() == null){
            
            	AlertDialog dialog = new AlertDialog.Builder(Dikuai.this).setNeutralButton("确定", null).setMessage(tag.trim().equals("0") ? "先选择品种!" : "先提取蔗农信息!").create();
         	   dialog.show();
         	  return;
            }
                    String g_dikuaikml;	

                    // Unlike btnAdd, the suffix here is the plot number selected in spinner3, not
                    // a tapped list row.
                    g_dikuaikml = spinner2.getSelectedItem().toString().substring(0,9)+spinner3.getSelectedItem().toString();
		      Intent intent = new Intent();
		      intent.setClass(Dikuai.this, FtpMainActivity.class);
		      Bundle bundle = new Bundle();				
		      bundle.putString("dikuaikml",g_dikuaikml);
		      intent.putExtras(bundle);
		      startActivity(intent);								 			      
		   
			
		}
	}
	/**
	 * Toggles the row's checkbox only when the row's tag is a DemoAdapter.ViewHolder. Rows with
	 * any other tag are ignored.
	 */
	public void onItemClick(AdapterView<?> listView, View itemLayout, int position,
			long id) {	
		if(itemLayout.getTag() instanceof DemoAdapter.ViewHolder){
			DemoAdapter.ViewHolder vh = (DemoAdapter.ViewHolder)itemLayout.getTag();
			vh.cbCheck.toggle();
		}
	}
	
    private List<String> parseSoapObject(SoapObject soapObject) {			
		List<String> provinceList = new ArrayList<String>();
			
		// The list is built from the children of the "service_pomingResult" property, each
		// converted with toString. The method returns an empty list when getProperty yields
		// null.
		SoapObject provinceSoapObject = (SoapObject) soapObject.getProperty("service_pomingResult");
		if(null == provinceSoapObject) {
			return provinceList;
		} else {
			for (int i = 0; i < provinceSoapObject.getPropertyCount(); i++) {
				provinceList.add(provinceSoapObject.getProperty(i).toString());			
			}
		}
		
		return provinceList;
	}    
 /**
  * Same walk as parseSoapObject, over "service_pinzhongResult". In every parser the cast throws
  * ClassCastException if the property exists but is not a SoapObject.
  */
 private List<String> parseSoapObjectb(SoapObject soapObject) {			
		List<String> provinceList = new ArrayList<String>();

		SoapObject provinceSoapObject = (SoapObject) soapObject.getProperty("service_pinzhongResult");
		if(null == provinceSoapObject) {
			return provinceList;
		} else {
			for (int i = 0; i < provinceSoapObject.getPropertyCount(); i++) {
				provinceList.add(provinceSoapObject.getProperty(i).toString());			
			}
		}
		
		return provinceList;
	}   

  /**
   * Reads "service_zhezhuResult". Each child's toString becomes one spinner2 entry.
   */
  private List<String> parseSoapObjectzz(SoapObject soapObject) {			
		List<String> provinceList = new ArrayList<String>();
			
		SoapObject provinceSoapObject = (SoapObject) soapObject.getProperty("service_zhezhuResult");
		if(null == provinceSoapObject) {
			return provinceList;
		} else {
			for (int i = 0; i < provinceSoapObject.getPropertyCount(); i++) {
				provinceList.add(provinceSoapObject.getProperty(i).toString());			
			}
		}
		
		return provinceList;
	}   
  /**
   * Reads "service_dikuai_listResult". The rows produced here are the ones the btnAdd list
   * listener slices by their first 2 characters.
   */
  private List<String> parseSoapObjectdikuai(SoapObject soapObject) {			
		List<String> provinceList = new ArrayList<String>();
	
		SoapObject provinceSoapObject = (SoapObject) soapObject.getProperty("service_dikuai_listResult");
		if(null == provinceSoapObject) {
			return provinceList;
		} else {
			for (int i = 0; i < provinceSoapObject.getPropertyCount(); i++) {
				provinceList.add(provinceSoapObject.getProperty(i).toString());			
			}
		}
		
		return provinceList;
	}   
  /**
   * Reads "service_dikuai_nameResult" and returns an empty list when that property is absent.
   */
  private List<String> parseSoapObjectdikuainame(SoapObject soapObject) {			
		List<String> provinceList = new ArrayList<String>();

		SoapObject provinceSoapObject = (SoapObject) soapObject.getProperty("service_dikuai_nameResult");
		if(null == provinceSoapObject) {
			return provinceList;
		} else {
			for (int i = 0; i < provinceSoapObject.getPropertyCount(); i++) {
				provinceList.add(provinceSoapObject.getProperty(i).toString());			
			}
		}
		
		return provinceList;
	}   
/**
 * Calls CallWebServiceb on a background thread. The first argument must be the service name
 * String, and the optional second argument the parameter Map. Any other argument count makes
 * doInBackground return null, and then nothing is shown.
 */
@SuppressLint("NewApi")
public void Requestf(Object...params){//可变参数
		
		 
			new AsyncTask<Object, Object, String>(){
				 @SuppressLint("NewApi") 
    			@TargetApi(Build.VERSION_CODES.CUPCAKE)
				 protected String doInBackground(Object... params) { // 在线程中 同步执行
			         if(params != null && params.length == 2) // Object... parmars 是个数组。
			               
			           return WebServiceUtils.CallWebServiceb((String)params[0],(Map)params[1] );
			         else if(params != null && params.length == 1)

				           return WebServiceUtils.CallWebServiceb((String)params[0],null );
				         
					return null;
				 }
				 
				 protected void onPostExecute(String result) { // 显示结果，运行于UI线程，可以访问UI控件
					 if(result != null){
				 // Only the exact string "true" counts as success. Any other non-null reply, such
				 // as "True" or text with spaces, opens the failure dialog.
				 if ("true".equals(result.toString())) {
           
            Toast.makeText(getApplicationContext(),
                           "正在提交...", Toast.LENGTH_SHORT).show();
   }else {
	  
	   AlertDialog dialog = new AlertDialog.Builder(Dikuai.this).setNeutralButton("确定", null).setMessage("操作失败!").create();
	   dialog.show();
	  
    }}
				 }
			}.execute(params); // 将多个参数 传递给doInBackground，内部 使用数组来处理。执行异步
				
		
		

	}	
/**
 * Makes the same background call as Requestf, but any non-null reply is shown inside a toast
 * message, with no success check.
 */
@SuppressLint("NewApi")
public void Request(Object...params){//可变参数
		
		 
			new AsyncTask<Object, Object, String>(){
				 @SuppressLint("NewApi") 
    			@TargetApi(Build.VERSION_CODES.CUPCAKE)
				 protected String doInBackground(Object... params) { // 在线程中 同步执行
			         if(params != null && params.length == 2) // Object... parmars 是个数组。
			                        	 
			           return WebServiceUtils.CallWebServiceb((String)params[0],(Map)params[1] );
			         else if(params != null && params.length == 1)

				           return WebServiceUtils.CallWebServiceb((String)params[0],null );
				         
					return null;
				 }
				 
				 protected void onPostExecute(String result) { // 显示结果，运行于UI线程，可以访问UI控件
					 // A null reply, including one caused by a wrong argument count, produces no
					 // message at all.
					 if(result != null){
			           Toast.makeText(getApplicationContext(),
			        		   "本批只能上报:     "+result.toString()+"     车.", Toast.LENGTH_SHORT).show();
				 }
				 }
			}.execute(params);
			
		

	}
/**
 * Returns the text between the first strStart and the first strEnd. For "a[b]c" with "[" and "]",
 * the start is 1+1=2 and the end is 3, giving "b". If strEnd first occurs before the end of
 * strStart, substring throws.
 */
public String getInsideString(String str, String strStart, String strEnd) {
    if (str.indexOf(strStart) < 0) {
        return "";
    }

    if (str.indexOf(strEnd) < 0) {
        return "";
    }

    return str.substring(str.indexOf(strStart) + strStart.length(), str.indexOf(strEnd));
} 
/**
 * Formats the current time as an 8-digit yyyyMMdd string in the device's default time zone.
 */
public String getTimedir()
{
   
    //实例化SimpleDateFormat 并传入指定模式
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
    //获取当前时间
    Date date = new Date(System.currentTimeMillis());
    //使用SimpleDateFormat中的format获取当前时间
    String dateTime = sdf.format(date);
    return dateTime;
}
}
