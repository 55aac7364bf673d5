/*
 * Shows one web page from a fixed server in a WebView; both button handlers just close the screen.
 */
package cn.zenvaro.jtshuiyin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

public class Zanshanma extends Activity {
	
	private WebView search_webview;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zanshanma);
		search_webview = (WebView) this.findViewById(R.id.search_webview);
		search_webview.loadUrl("http://203.0.113.20:8083/about_jgy.html");
	}



	/**
	 * Public with a View parameter, matching a layout's onClick signature.
	 */
	public void btn_return(View v){
		this.finish();		
	}	
	
	public void btn_back_send(View v){
		this.finish();
	}
}
