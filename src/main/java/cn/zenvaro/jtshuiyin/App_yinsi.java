/*
 * Shows the privacy text in a scrolling TextView. Its return handler starts App_Dialog again,
 * because the dialog finished itself when it opened this page.
 */
package cn.zenvaro.jtshuiyin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

//隐私保护

public class App_yinsi extends Activity {
	private TextView  TextView1;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appyinsi);
		
		TextView1= (TextView)findViewById(R.id.TextView1);
	     // 设置当有多余文字的时候，会出现滚动条
	     TextView1.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	 
	// 返回协议对话框
	public void btn_return(View v) {		
		// A new App_Dialog instance repeats the stored-consent check, so a user who has already
		// agreed goes straight on to Appstart.
		Intent intent = new Intent();
		intent.setClass(this, App_Dialog.class);
		startActivity(intent);
		finish();
	}
	
}
