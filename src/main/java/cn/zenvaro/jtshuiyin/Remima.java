/*
 * Lets the signed-in account set a new password through a web service. onCreate shows the account
 * name from the private "data" preferences in a field that cannot take focus, and login_remima
 * reads it back from that field to pick the service. Request hands the service name and parameter
 * map to an AsyncTask, which makes the blocking call off the main thread and handles the reply on
 * it. A reply of "true" closes the screen, and any other non-null text raises an error dialog.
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

public class Remima extends Activity{

	private EditText mUser;
	private EditText mPassword;
	 @Override
	  public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.remima);
		 mUser = (EditText)findViewById(R.id.user_edit);
		 mPassword = (EditText)findViewById(R.id.passwd_edit);
		 mUser.setFocusable(false);//禁止编辑 
		 SharedPreferences data = getSharedPreferences("data", MODE_PRIVATE); //获取私有数据
		 String user = data.getString("name","");
		 mUser.setText(user); //显示
		 
	 }
	 
    /**
     * An empty password field only opens a prompt dialog and sends nothing.
     */
    public void login_remima(View v){
	    //输入为空，弹出对话框提示
	    if(mPassword.length() == 0){
	        //弹出对话框，提示输入新密码
	        AlertDialog dialog = new AlertDialog.Builder(Remima.this)
	                .setNeutralButton("确定", null).setMessage("请输入新密码!").create();
	        dialog.show();
	    //按账号长度选择不同的修改密码服务
	    }else if(mUser.getText().toString().length() == 6){

	        // A six-character account goes to service_re_mima, an eleven-character one to
	        // service_re_mimab, and any other length, including an empty name, to
	        // service_re_mimac. All three get the same new_pwd and use_code keys.
	        Map<String, String> map=new HashMap<String, String>();
	        map.put("new_pwd", mPassword.getText().toString());
	        map.put("use_code",mUser.getText().toString());
	        Request("service_re_mima",map);
	        
	    }else if(mUser.getText().toString().length() == 11){
                Map<String, String> map=new HashMap<String, String>();
                map.put("new_pwd", mPassword.getText().toString());
                map.put("use_code",mUser.getText().toString());
		Request("service_re_mimab",map);
	    }else{
	    	           Map<String, String> map=new HashMap<String, String>();
	                map.put("new_pwd", mPassword.getText().toString());
	                map.put("use_code",mUser.getText().toString());
			Request("service_re_mimac",map);
	    }
	}
 
    public void login_back(View v){
		this.finish();
	}
    //网络请求
  	@TargetApi(Build.VERSION_CODES.CUPCAKE)
  	public void Request(Object... params) {

  		// execute passes the varargs on in order, so params[0] must be the service name and
  		// params[1], if present, the map. Any other count leaves result null.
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

  				// 修改成功与失败
  				if (result != null) {
  					// Only the exact text "true" counts as success. A null result skips this whole
  					// block, so no message of any kind appears.
  					if ("true".equals(result.toString())) {
  						 Toast.makeText(getApplicationContext(),"修改成功,请牢记!", Toast.LENGTH_SHORT).show();
  						Remima.this.finish();   					
  					}else {
  						 new AlertDialog.Builder(Remima.this)
  						 .setIcon(getResources().getDrawable(R.drawable.login_error_icon))
  						.setTitle("提示：").setMessage("用户名或密码不正确！！").create().show();
  					}

  				}

  			}

  		}.execute(params);
  	}     
}
