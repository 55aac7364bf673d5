/*
 * Checks a signing password for the stored account with the service_dikuai_sign_znmg web service,
 * using the same sign_dialog layout and flow as SignDialog. The account name is read from the
 * private "data" preferences into a field that cannot take focus. It is sent back as gzncode
 * together with the typed password as gsignpwd. An AsyncTask makes the blocking call in the
 * background and, on the main thread, closes the screen on "true", shows an error dialog on other
 * text, and does nothing on null.
 */
package cn.zenvaro.jtshuiyin;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.utils.WebServiceUtils;

import java.util.HashMap;
import java.util.Map;

public class SignDialog_znmg extends Activity {
	private EditText mUser;
	private EditText mPassword;
	
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.sign_dialog);
		 
		 mUser = (EditText)findViewById(R.id.user_edit);
		 mPassword = (EditText)findViewById(R.id.passwd_edit);
		 mUser.setFocusable(false);//禁止编辑 
		 SharedPreferences data = getSharedPreferences("data", MODE_PRIVATE); //获取私有数据
		 String user = data.getString("name","");
		 mUser.setText(user); //显示
	 }
	 
    /**
     * With no password typed, a prompt dialog opens and nothing is sent.
     */
    public void login_remima(View v){
  //输入为空，弹出对话框提示
		if (mPassword.length() == 0) {
			// 弹出对话框，提示输入签字密码
			AlertDialog dialog = new AlertDialog.Builder(SignDialog_znmg.this)
					.setNeutralButton("确定", null).setMessage("请输入签字密码!")
					.create();
			dialog.show();

		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("gzncode", mUser.getText().toString());
			map.put("gsignpwd", mPassword.getText().toString());//签字密码
			Request("service_dikuai_sign_znmg", map);
		}

	}
 
    public void login_back(View v){
		this.finish();
	}
    //网络请求
  	@TargetApi(Build.VERSION_CODES.CUPCAKE)
  	public void Request(Object... params) {

  		// The task expects the service name first and an optional map second. Any other argument
  		// count leaves result null.
  		new AsyncTask<Object, Object, String>() {
  			@SuppressLint({ "NewApi", "NewApi" })
  			@TargetApi(Build.VERSION_CODES.CUPCAKE)
  			@Override
  			protected String doInBackground(Object... params) {

  				String result = null;
  				if (params != null && params.length == 2) {
  					result = WebServiceUtils.CallWebServiceb(
  							(String) params[0], (Map<String, String>) params[1]);
  				} else if (params != null && params.length == 1) {
  					result = WebServiceUtils.CallWebServiceb(
  							(String) params[0], null);
  				}
  				return result;
  			}
  			@Override
  			protected void onPostExecute(String result) {
  				// 签字成功与失败
  				if (result != null) {
  					// Only the exact reply "true" closes this screen. Other replies leave it open
  					// for another attempt.
  					if ("true".equals(result.toString())) {
  						Toast.makeText(getApplicationContext(),"签字成功，数据不可再修改!", Toast.LENGTH_SHORT).show();
  						SignDialog_znmg.this.finish();   
  					}else {
  						 new AlertDialog.Builder(SignDialog_znmg.this)
  						.setIcon(getResources().getDrawable(R.drawable.login_error_icon))
  						.setNeutralButton("确定", null).setTitle("提示：").setMessage("密码不正确！！").create().show();
  					}

  				}

  			}

  		}.execute(params);
  	}     
}
