/*
 * Collects four required values and a checkbox flag and submits them, together with the "name"
 * preference, to the "service_znguchan" web method through Request. That runs off the UI thread
 * and reports the "true" or failure reply. The btnAdd button fetches "service_znguchan_list" for
 * the same "name" value and shows each returned item as a row in the list. btnCancle closes the
 * screen.
 */
package cn.zenvaro.jtshuiyin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.example.utils.ProgressDialogUtils;
import com.example.utils.WebServiceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class Znmianjiguchan extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener 
{
	private Button btnglvdate;
	private EditText editText1;
	private EditText editText2;
	private EditText editText3;
	private EditText editText4;
	private EditText editText5;
	private CheckBox checkBox1;
	/**
	 * Replaced as a whole by each list fetch, and a new adapter is bound to it each time.
	 */
	private List<String> provinceList = new ArrayList<String>(); // 用于绑定适配器的list
	private ViewGroup btnCancle = null;
	private ViewGroup btnAdd = null;
	private Button btnSelectAll = null;
	private Button btnDelete = null;
	private ListView lvListView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.znmianjiguchan);
		initView();
		initData();
	}

	private void initView()
	{
		btnCancle = (ViewGroup)this.findViewById(R.id.btnCancle);
		btnCancle.setOnClickListener(this);
		btnAdd = (ViewGroup)this.findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(this);
		lvListView = (ListView)this.findViewById(R.id.lvListView);
		lvListView.setOnItemClickListener(this);
		editText1=(EditText)this.findViewById(R.id.edit1);
		editText2=(EditText)this.findViewById(R.id.edit2);
		editText3=(EditText)this.findViewById(R.id.edit3);
		editText4=(EditText)this.findViewById(R.id.edit4);
		editText5=(EditText)this.findViewById(R.id.edit5);
		checkBox1=(CheckBox)findViewById(R.id.checkBox1);
		 // Declared final so the anonymous click listener below can read it.
		 final SharedPreferences sharedPreferences =  this.getSharedPreferences("data", Context.MODE_PRIVATE);
		btnglvdate=(Button)this.findViewById(R.id.glvdate);
		btnglvdate.setOnClickListener(new View.OnClickListener()
	    {

			@Override
			public void onClick(View v)
			{
				String dk_bz="";
			// The checkbox is sent as "1" when checked and "0" when not.
			if(checkBox1.isChecked()){dk_bz="1";}else{dk_bz="0";};
				// 前四项都已填写才提交
			if(editText1.getText().toString().length()!=0&&editText2.getText().toString().length()!=0&&editText3.getText().toString().length()!=0&&editText4.getText().toString().length()!=0){
				Map<String, String> values = new HashMap<String, String>();
				values.put("getcode", "GETCODE_PLACEHOLDER");
				values.put("mj_new", editText1.getText().toString());
				values.put("gc_new", editText2.getText().toString());
				values.put("gc_old", editText3.getText().toString());
				values.put("mj_old", editText4.getText().toString());
				values.put("dk_bz", dk_bz);
				// Sent as an empty string when the "name" preference is absent.
				values.put("gzncode", sharedPreferences.getString("name", ""));
				Request("service_znguchan",values);
			}else{
				Toast.makeText(getApplicationContext(), "录入信息不全",
						Toast.LENGTH_SHORT).show();
			}
			}
	    });
		
	}

	private void initData()
	{
	}

	@Override
	public void onClick(View v) // 点击事件
	{
		// The two checks are independent, but v can match at most one of them.
		if (v == btnCancle)
		{
			finish();
		}
		if (v == btnAdd)
		{
			    final SharedPreferences sharedPreferences =  Znmianjiguchan.this.getSharedPreferences("data", Context.MODE_PRIVATE);
					// 设置参数和值
					HashMap<String, String> properties5 = new HashMap<String, String>();
					properties5.put("zncode", sharedPreferences.getString("name", ""));					
					// The reply arrives through the callback; a null result shows an error toast
					// instead of changing the list.
					WebServiceUtils.callWebService("http://203.0.113.10:8191/Service.asmx", "service_znguchan_list",
							properties5, new WebServiceUtils.WebServiceCallBack()
							{

								@Override
								public void callBack(SoapObject result)
								{
									ProgressDialogUtils.dismissProgressDialog();
									if (result != null)
									{
										provinceList = parseSoapObjectpzjh3list(result);
			
										lvListView.setAdapter(new ArrayAdapter<String>(Znmianjiguchan.this,
												android.R.layout.simple_list_item_1, provinceList));
									}
									 else
									{
										Toast.makeText(Znmianjiguchan.this, "获取service_znguchan_list数据错误", Toast.LENGTH_SHORT)
												.show();
									}

								}
							});
				
		}

	}

	@Override
	public void onItemClick(AdapterView<?> listView, View itemLayout, int position, long id)
	{
		// Rows whose tag is not a DemoAdapter.ViewHolder are ignored.
		if (itemLayout.getTag() instanceof DemoAdapter.ViewHolder)
		{

			DemoAdapter.ViewHolder holder = (DemoAdapter.ViewHolder)itemLayout.getTag();

			holder.cbCheck.toggle();
		}
	}

	private List<String> parseSoapObjectpzjh3list(SoapObject result)
	{
		
		List<String> list = new ArrayList<String>();
		// A missing result container yields an empty list. Otherwise each child property's string
		// form becomes one row, in reply order.
		SoapObject provinceSoapObject = (SoapObject)result.getProperty("service_znguchan_listResult");
		if (provinceSoapObject == null)
		{
			return list;
		}
		for (int i = 0; i < provinceSoapObject.getPropertyCount(); i++)
		{
			String city = provinceSoapObject.getProperty(i).toString();
			
			list.add(city);
		}
		return list;
	}

	public void Request(Object... params)
	{
		new AsyncTask<Object, Object, String>()
		{

			protected String doInBackground(Object... params)
			{
				// Same contract as in Zhuce_Dialog: a method name plus an optional map, and any
				// other count gives null.
				if (params != null && params.length == 2) {
					return WebServiceUtils.CallWebServiceb((String)params[0], (Map<String, String>)params[1]);
				} else if (params != null && params.length == 1) {
					return WebServiceUtils.CallWebServiceb((String)params[0], null);
				}
				return null;
			}

			protected void onPostExecute(String result)
			{
				if (result != null)
				{
					// Only the exact reply "true" counts as success. Any other non-null reply
					// shows the failure dialog, and a null reply shows nothing.
					if("true".equals(result.toString())){
						Toast.makeText(getApplicationContext(), "提交成功!", Toast.LENGTH_SHORT).show();
					}else{
						AlertDialog alertDialog = new AlertDialog.Builder(Znmianjiguchan.this)  
						.setNeutralButton("确定", null)  
						.setMessage("操作失败!").create();
						alertDialog.show();
					}				
				};
				
				
		}}.execute(params);
	}
}
