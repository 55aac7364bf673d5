/*
 * Shows the consent screen at launch. If the "data" preferences already hold appyesorno = "yes",
 * it goes straight to Appstart. Otherwise the agree button saves that flag and moves on, the close
 * button only closes the screen, and two handlers open the privacy page and the user-agreement
 * page. Each of those pages restarts this screen when the user returns.
 */
package cn.zenvaro.jtshuiyin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class App_Dialog extends Activity {
	private Button mButton4; 		// 同意
	private Button mButton5; 		// 关闭
	private TextView  TextView1;   // 隐私

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_dialog);
        
        // 实例化按钮
        mButton4 = (Button) this.findViewById(R.id.button4);
        mButton5 = (Button) this.findViewById(R.id.button5);
        TextView1= (TextView)findViewById(R.id.TextView1);
        // 设置当有多余文字的时候，会出现滚动条
	     TextView1.setMovementMethod(ScrollingMovementMethod.getInstance());
	    
	      // 数据是否保存
	     SharedPreferences sharedPreferencesb = getSharedPreferences(
					"data", MODE_PRIVATE); 
			/* "yes":已点击同意 */  
	     if("yes".equals(sharedPreferencesb.getString("appyesorno", ""))){
				// This check runs after the layout and buttons are set up. finish() removes this
				// screen, so Back from Appstart does not come back to the consent dialog.
				Intent intent=new Intent(this, Appstart.class);
				startActivity(intent);
				finish();
			 }         
	     
	     
        // 点击同意按钮：保存同意状态并启动程序
        mButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
			 	   // 存入数据
            	  	SharedPreferences.Editor editor = getSharedPreferences("data",
						MODE_PRIVATE).edit();
            	  	editor.putString("appyesorno", "yes");
                	// commit() writes synchronously, so the flag is saved before Appstart starts.
                	// The key and the value must match the check in onCreate, or the dialog would
                	// show on every launch.
                	editor.commit();
                	Intent intent=new Intent(App_Dialog.this, Appstart.class);
        		     startActivity(intent);// 启动
        		     finish();
             }
        });
               
        // 点击关闭按钮
        mButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Nothing is stored when the user closes, so the consent dialog appears again on
            	// the next launch.
            	finish();
             }
        });
               
    }
 
 /**
  * Because this screen finishes, the privacy page has to start App_Dialog again to return, and
  * that re-runs the consent check in onCreate.
  */
 public void login_test(View v){   // 点击隐私按钮   
	    Intent intent=new Intent(this, App_yinsi.class);
	    startActivity(intent);// 启动
	    finish();
 }
 
public void login_testb(View v){   // 点击用户协议按钮       
	    Intent intent=new Intent(this, App_userxieyi.class);
	    startActivity(intent);// 启动
	    finish();
}
 
}
