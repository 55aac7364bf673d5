/*
 * The main screen. On entry it hides the soft keyboard, loads the stored work-card number "name"
 * into gtzy, and takes every touch that reaches the activity. Its handlers close the screen or
 * open MenuDialog. Request runs a web-service call in the background and shows any non-null reply
 * in an AlertDialog. parseSoapObjectb turns a SOAP result into a list of strings.
 */
package cn.zenvaro.jtshuiyin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.example.utils.WebServiceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class Appmain extends Activity {
	private List<String> provinceList = new ArrayList<String>(); // 树结构数据表
	private Appmain instance;
	private ListView main_app_listView1;   //扫描次数列表
	private String gtzy; 	 //工作证号
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appmain);
		
		 getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		 
		instance = this;
		// 数据是否保存
		SharedPreferences sharedPreferences = getSharedPreferences("data",MODE_PRIVATE); 
		gtzy=sharedPreferences.getString("name",""); // 工作证号	

	}


	/**
	 * Returning true marks as handled every touch that no child view consumed, so Activity's
	 * default touch handling does not run.
	 */
	public boolean onTouchEvent(MotionEvent event) {  // 拦截触摸事件
		return true;
	}

	// 返回按钮
	public void btn_back(View v) {
		    finish();
	}

	
	// 返回按钮
	public void btn_back_send(View v) {
	   finish();   // 返回到上一页面
	}

	
	// 关于
	public void btn_about(View v) {
		  Intent intent=new Intent(this, MenuDialog.class);
	  	  // There is no finish() here, so Back from MenuDialog returns to this screen.
	  	  startActivity(intent);
	}
	
	
	
	// 网络请求调用
		public void Request(Object... params) {
			// 启动线程处理数据
			new AsyncTask<Object, Object, String>() { // 异步多任务处理
				@Override
				protected String doInBackground(Object... params) { // 在线程中处理数据

					// Argument handling matches Requestb: a String alone, a String plus a Map, or
					// any other count gives null.
					if (params != null && params.length == 2)
						return WebServiceUtils.CallWebServiceb(
								(String) params[0],
								(Map<String, String>) params[1]);
					else if (params != null && params.length == 1)
						return WebServiceUtils.CallWebServiceb(
								(String) params[0], null);
					else
						return null;
				}
				@Override
				protected void onPostExecute(String result) {
					// 显示返回结果
					if (result != null) {
						// onPostExecute runs on the UI thread, so the dialog can be built here. A
						// null reply shows nothing.
						AlertDialog.Builder builder = new AlertDialog.Builder(Appmain.this).setNeutralButton("关闭", null)
								.setMessage(result);
						AlertDialog dialog = builder.create();
						dialog.show();
					}

				}
			}.execute(params);
	}
	
	// 解析数据
	private List<String> parseSoapObjectb(SoapObject result) {
		List<String> list = new ArrayList<String>(); // List列表数组
		SoapObject provinceSoapObject = (SoapObject) result
				.getProperty("service_newsResult");

		// If the "service_newsResult" property is null, the method returns null rather than an
		// empty list. Callers must tell the two cases apart.
		if (provinceSoapObject == null)
			return null;

		for (int i = 0; i < provinceSoapObject.getPropertyCount(); i++) {

			// Each child is converted with toString(), so nested objects end up as their text
			// form.
			list.add(provinceSoapObject.getProperty(i).toString());

		}

		return list;

	}

	
}
