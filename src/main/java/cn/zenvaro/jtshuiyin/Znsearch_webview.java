/*
 * Lets the user pick a labelled remote page from a spinner and shows it in an embedded WebView.
 * onCreate reads the stored "name" value from the "data" preferences once and fills the spinner
 * with two labels. Each click on the button looks up the currently selected label and loads the
 * page mapped to it. For one label, the stored value is sent as the page's id parameter. A label
 * with no mapped page shows a toast instead.
 */
package cn.zenvaro.jtshuiyin;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class Znsearch_webview extends Activity {
	private WebView search_webview;
	private Spinner search_webview_spinner1;
	private List<String> dataList;
	private ArrayAdapter<String> adapter;
	private Button search_webview_button1;
	/**
	 * Stays the value that onCreate read, because nothing reloads it later, so a change to the
	 * preference appears only after the activity is recreated.
	 */
	private String gtzy; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.znsearch_webview);
		SharedPreferences sharedPreferences = getSharedPreferences("data",MODE_PRIVATE);
		// Falls back to an empty string when nothing is stored, and the id parameter is then sent
		// with no value.
		gtzy = sharedPreferences.getString("name","");

		search_webview_spinner1=(Spinner)findViewById(R.id.search_webview_spinner1);
		//数据  
        dataList = new ArrayList<String>();  
        // A Spinner selects position 0 by default, so a click made before any change uses this
        // first label.
        dataList.add("地块确认");  
        dataList.add("蔗款发放");  
       
        //适配器  
        adapter = new ArrayAdapter<String>(Znsearch_webview.this, android.R.layout.simple_spinner_item, dataList);  
        //设置样式  
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);  
        //加载适配器  
        search_webview_spinner1.setAdapter(adapter);  
		
		search_webview = (WebView) findViewById(R.id.search_webview);
		search_webview_button1 = (Button) findViewById(R.id.search_webview_button1);

		search_webview_button1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			    // Every click builds a new request for the current selection, so the WebView's
			    // current page is replaced each time a label matches.
			    if(search_webview_spinner1.getSelectedItem()=="网页管理"){
			    	search_webview.loadUrl("http://203.0.113.10/zn.aspx");
			    }else if(search_webview_spinner1.getSelectedItem()=="报派情况"){
			    	search_webview.loadUrl("http://203.0.113.10:8181/jm/app_baopei.aspx");
			    }else if(search_webview_spinner1.getSelectedItem()=="各村进厂"){	
			    	search_webview.loadUrl("http://203.0.113.10:8181/jm/app_jc_cun.aspx");
			    }else if(search_webview_spinner1.getSelectedItem()=="各村比例"){	
			    	search_webview.loadUrl("http://203.0.113.10:8181/jm/app_jc_cunbl.aspx");
			    }else if(search_webview_spinner1.getSelectedItem()=="蔗点比例"){	
			    	search_webview.loadUrl("http://203.0.113.10:8181/jm/app_jc_tzy.aspx");
			    }else if(search_webview_spinner1.getSelectedItem()=="蔗款发放"){
			    	search_webview.loadUrl("http://203.0.113.10:8180/zn.aspx");
			    }else if(search_webview_spinner1.getSelectedItem()=="电子合同"){
				    search_webview.loadUrl("http://203.0.113.10/signaspx/list_food.aspx");
				}else if(search_webview_spinner1.getSelectedItem()=="地块确认"){
				    // The stored value is concatenated into the query string as it is, with no
				    // encoding.
				    search_webview.loadUrl("http://203.0.113.10/signhand/shenjinbiaob.aspx?id="+gtzy);
			    }else{				
				    Toast.makeText(getApplicationContext(),"没这功能!",Toast.LENGTH_SHORT).show();
			    }	    				
			}
		});
	
	}

    /**
     * Both back handlers just close the activity and set no result for the caller.
     */
    public void btn_back(View view) {
    	finish();  	
	}
	
    public void btn_back_send(View view) {
    	finish();
	}

}
