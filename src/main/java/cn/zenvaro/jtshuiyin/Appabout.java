/*
 * An about/settings screen whose click handlers either switch to another activity or open pages on
 * the app's website in the browser. Three of those pages get the saved registration id "zhucemaid"
 * as the softcode query parameter. Requestb runs a web-service call on a background thread and
 * compares the returned string with the text of btn_ver to report whether a newer version exists.
 */
package cn.zenvaro.jtshuiyin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.example.utils.WebServiceUtils;

import java.util.Map;

public class Appabout extends Activity {
	
	private Button btn_ver; //  当前软件版本号
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whats5);
		
		// 数据是否保存
		SharedPreferences  sharedPreferences = getSharedPreferences("data", MODE_PRIVATE); 
		sharedPreferences.getString("name", ""); /* 工作证	*/
	}


	// 返回按钮
	public void btn_return(View v) {
		Intent intent = new Intent();
		intent.setClass(this, MenuMainActivity.class);
		// btn_return does not call finish(), unlike the handlers that switch to Remima,
		// Zhuce_Dialog, Appshouce or JgyuanMain. This screen therefore stays under the menu in the
		// back stack.
		startActivity(intent);
	}
		
	// 返回按钮
		public void btn_back_send(View v) {
		   finish();   // 返回到上一页面
		}
		
	
	public void login_remima(View v) {  //点击密码修改按钮
		// 修改密码
		Intent intent=new Intent();
		intent.setClass(this, Remima.class);
		startActivity(intent);
		// After finish(), pressing Back in Remima cannot return to this screen.
		finish();
		
	}

	
	public void login_test(View v) { // 声明		
		 Uri uri = Uri.parse("http://www.app-site.example/app_yinsi.html");
	     Intent intent = new Intent(Intent.ACTION_VIEW,uri); 
	     startActivity(intent);
	}
	
	public void login_ver(View v) { // 版本号
	}
	
	
	public void login_img(View v) { // 信息            		     
		     Uri uri = Uri.parse("http://www.app-site.example/index.html");
		     Intent intent = new Intent(Intent.ACTION_VIEW,uri); 
		     startActivity(intent);							
	}
	
     public void login_getver(View v) { // 版本号       
		    // Shows a fixed message and makes no version request.
		    Toast.makeText(getApplicationContext(), "系统已是最新版本！", Toast.LENGTH_SHORT).show();			
	}
     
     
	
	public void login_zhuce(View v) {  //点击注册申请按钮
		// 注册申请
		Intent intent=new Intent();
		intent.setClass(this, Zhuce_Dialog.class);
		startActivity(intent);
		finish();
	}	
	
		
	public void login_help(View v) {  //点击帮助按钮
		// 帮助
		Intent intent=new Intent();	
		intent.setClass(this, Appshouce.class);
		startActivity(intent);
		finish();
	}
	
	
		
public void login_testb(View v){   // 点击注册查询按钮    
	// If no id was saved, the default value leaves the softcode parameter empty. The id is
	// appended to the URL exactly as stored.
	String gsoftcode = getSharedPreferences("data",MODE_PRIVATE).getString("zhucemaid", "");       
	 /* 查询注册码	*/
	  Uri uri = Uri.parse("http://www.app-site.example/app_sqlzhuce.aspx?softcode="+gsoftcode);
	  Intent intent = new Intent(Intent.ACTION_VIEW,uri); 
	  startActivity(intent);							
  }	 
 
public void login_testu(View v){   // 点击使用说明按钮    
     Uri uri = Uri.parse("http://www.app-site.example/app_usershouce.html");
     Intent intent = new Intent(Intent.ACTION_VIEW,uri); 
     startActivity(intent);							
}
 
public void login_yijian(View v){   // 点击意见反馈按钮  
	// This handler reads the same id as login_testb and the same default applies; only the page
	// differs.
	String gsoftcode = getSharedPreferences("data",MODE_PRIVATE).getString("zhucemaid", "");       
	Uri uri = Uri.parse("http://www.app-site.example/app_yijian.aspx?softcode="+gsoftcode);
	Intent intent = new Intent(Intent.ACTION_VIEW,uri); 
    startActivity(intent);							
 }	 
 
public void login_user(View v){   // 点击用户资料修改
	// The same id lookup as the feedback and registration-query handlers, pointed at the
	// user-profile page.
	String gsoftcode = getSharedPreferences("data",MODE_PRIVATE).getString("zhucemaid", "");       
    Uri uri = Uri.parse("http://www.app-site.example/app_user.aspx?softcode="+gsoftcode);
	Intent intent = new Intent(Intent.ACTION_VIEW,uri); 
    startActivity(intent);							
}
 
 public void login_about(View v) {  // 点击关于按钮
			Intent intent=new Intent();
			intent.setClass(this, JgyuanMain.class);
			startActivity(intent);
		    // Finishing here means Back from JgyuanMain skips this screen.
		    finish();  						  
 }
	
	

	// 网络请求调用
	public void Requestb(Object... params) {
		// 启动线程处理数据
		new AsyncTask<Object, Object, String>() { // 异步多任务处理
			@Override
			protected String doInBackground(Object... params) { // 在线程中处理数据

				// The arguments given to Requestb are passed through execute(). With one argument,
				// params[0] is a String and no map is sent. With two, params[1] is a Map<String,
				// String>. Any other count returns null, which onPostExecute ignores.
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
				if (result != null) {
					 
					//获取当前版本
					if(btn_ver.getText().toString().equals(result.toString()))
					{
						Toast.makeText(getApplicationContext(), "系统已是最新版本:"+result, Toast.LENGTH_SHORT).show();
				
					}
	
					else
					{
						//获取当前版本
						Toast.makeText(getApplicationContext(), "系统有新版本:"+result+"，请自行更新！", Toast.LENGTH_SHORT).show();
						login_ver(btn_ver);

					}
				}
			}
		}.execute(params);
	}
	

	
}
