/*
 * Shows a screen for adding a note to one OA file. On creation it reads the saved user name and
 * the file id passed in the intent, and fills a spinner with two fixed labels. It then asks the
 * web service service_oa_wjsb for the file's entries, which parseSoapObject turns into strings for
 * the list view. The submit button checks the text box, builds a parameter map and hands it to
 * Request, which calls CallWebServiceb on a background task and shows a toast when a non-null
 * result returns. The other buttons close the screen or open Oafiledown with the same file id.
 */
package cn.zenvaro.jtshuiyin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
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

public class Oasb  extends Activity {
    /**
     * Points at the live screen from onCreate until onDestroy so other code can reach it
     * statically, and is null before and after.
     */
    public static Oasb instance = null;
	private Button zhedian_button1,menu_nwgl_button2;
	private ListView zhedian_listView1;
	private String gtzy,gfileid;
		private EditText main_oa_editText1;
		private List<String> provinceList = new ArrayList<String>();
		private Spinner search_webview_spinner1;
	    private List<String> dataList;
	    private ArrayAdapter<String> adapter;
		@Override
	    public void onCreate(Bundle savedInstanceState)
	    {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.oajb);     
		      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		      
	        instance = this;  	    
	        SharedPreferences sp = this.getSharedPreferences("data", Activity.MODE_PRIVATE);
	        gtzy = sp.getString("name", "");
	        Intent gintent = this.getIntent();    
	        Bundle bd = gintent.getExtras();    
	        // The extras must carry fid, because the value is reused for the initial query, the
	        // submit map and the file download screen.
	        gfileid = bd.getString("fid");
	    	search_webview_spinner1 = (Spinner) this.findViewById(R.id.search_webview_spinner1);            	

            dataList = new ArrayList<String>();
            dataList.add("领导审批");
            dataList.add("办公室意见");
     
            adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, dataList);
            adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            search_webview_spinner1.setAdapter(adapter);	    	
		      
	    	main_oa_editText1 = (EditText) this.findViewById(R.id.oa_editText1);
	    	
		      zhedian_listView1 = (ListView) this.findViewById(R.id.zhedian_listView1);	    	
	    	    	   zhedian_button1 = (Button) this.findViewById(R.id.zhedian_button1);
	    	           zhedian_button1.setOnClickListener(new View.OnClickListener(){
	    				@Override
	    				public void onClick(View v) {
	    					
	    					// An empty text box stops the submit with a dialog, but text made only
	    					// of spaces counts as non-empty and is sent.
	    					if (main_oa_editText1.getText().toString().length() == 0)
	    					{	
	    						String   messageString="请输入审批内容!";	    						
	    						AlertDialog.Builder builder = new AlertDialog.Builder(Oasb.this);    
	    			             AlertDialog mAlertDialog = builder
	    			                     .setNeutralButton("确定", null)
	    			                     .setMessage(messageString).create();    		     
	    			                    mAlertDialog.show(); 		 
	    					}
	    					else
	    					{    						
	    					   	Map<String,String> valuesd = new HashMap<String, String>();
	    						valuesd.put("getcode", "GETCODE_PLACEHOLDER");
	    						// jb_xm takes whichever of the two spinner labels is selected, and
	    						// g_ygid reads the saved name again from preferences rather than
	    						// using gtzy.
	    						valuesd.put("jb_xm",search_webview_spinner1.getSelectedItem().toString());
	    						valuesd.put("wj_id",gfileid);
	    						valuesd.put("jb_text",main_oa_editText1.getText().toString());
	    						valuesd.put("g_ygid",sp.getString("name", ""));
	    						// The method name and the map arrive as params[0] and params[1] in
	    						// doInBackground, which picks the two-argument call.
	    						Request("service_oa_wjjb",valuesd);
	    					} 					
	    				}             	   
	    	           });
		  
               HashMap<String,String> valuesd = new HashMap<String, String>();
               valuesd.put("f_id", gfileid);
               // A null result shows an error toast and leaves the list view without an adapter.
               WebServiceUtils.callWebService("http://203.0.113.10:8191/Service.asmx", "service_oa_wjsb", valuesd, new WebServiceUtils.WebServiceCallBack() {            	
				@Override
				public void callBack(SoapObject result) {
					 // 将会调用并返回调用结果
					 ProgressDialogUtils.dismissProgressDialog();  
					 // 判断调用是否成功，方便排查问题所在
					 if (result != null) {
						 // Replaces the field with a fresh list, so every callback run builds a
						 // new adapter from the latest reply.
						 provinceList = parseSoapObject(result);     				             
						 //获取服务端返回的值 	   
						 //创建适配器
						 ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(Oasb.this, android.R.layout.simple_list_item_1, provinceList);
									   //给listview绑定适配器
						 zhedian_listView1.setAdapter(adapter1);									 	   
					 }else{
							 //如果没获取到服务端返回的值，就弹出该提示
						 Toast.makeText(Oasb.this, "获取service_oa_wjsb数据错误", Toast.LENGTH_SHORT).show();					 
					 }				}
               });    
	    }
	    @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        instance = null;
	    }
	    /**
	     * Reads the service_oa_wjsbResult child and converts each of its properties with toString,
	     * in order; a child holding three entries yields a three-string list.
	     */
	    private List<String> parseSoapObject(SoapObject soapObject) {   
		  List<String> provinceList = new ArrayList<String>();
		 //当返回结果中没有service_oa_wjsbResult的时候，直接返回空列表  
		  SoapObject soapObject2 = (SoapObject) soapObject.getProperty("service_oa_wjsbResult");  
		  if (soapObject2 == null) {  
		    return provinceList;  
		  }  
		  //soapObject不为空的情况下，进行数据的解析工作  
		  for (int i = 0; i < soapObject2.getPropertyCount(); i++) { 
		    provinceList.add(soapObject2.getProperty(i).toString());   
		  }  
		  return provinceList; 
		}
		   /**
			 * 异步网络请求
			 * @param params
			 */

			public void Request(Object... params) {
				AsyncTask<Object, Object, String> task = new AsyncTask<Object, Object, String>() {
										
					@Override
					protected String doInBackground(Object... params) {
						// Two params mean a method name plus a map, and one param means a name
						// alone with a null map; any other count returns null without making a
						// call.
						if (params != null && params.length == 2) {
							return WebServiceUtils.CallWebServiceb((String)params[0],(Map<String,String>)params[1]);
						}
						else if (params != null && params.length == 1) {
							return WebServiceUtils.CallWebServiceb((String)params[0],null);
						} else {
							return null;
						}
					}

					@Override
					protected void onPostExecute(String result) {
						// Only a non-null reply shows the success toast; a null reply shows
						// nothing.
						if (result != null) {
							Toast.makeText(Oasb.this, "审批成功!", Toast.LENGTH_SHORT).show();

						 }
					}
					
				};
				task.execute(params);
			}
			/**
			 * Takes a View so it can serve as a click handler, and only finishes the screen, as
			 * btn_back does.
			 */
			public void btn_back_send(View v)
			{
				finish();
			}
			public void btn_file(View v)
			{
		          Intent intent = new Intent();  
		          intent.setClass(Oasb.this, Oafiledown.class); 
		          Bundle bd = new Bundle();  
		          // Passes the file id on under the same fid key that this screen reads from its
		          // own intent.
		          bd.putString("fid",gfileid); 
		          intent.putExtras(bd);
		          startActivity(intent);					
			}
			public void btn_back(View v)
			{
				finish();
			} 
}
