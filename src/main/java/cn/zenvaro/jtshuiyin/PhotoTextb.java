/*
 * Turns one captured photo into a captioned copy, shows it, and on request saves it, records it
 * and moves to the next screen. onCreate reads the intent extras, takes coordinates from GPS, the
 * network and the shared locationListener, and asks the Geocoder for an address text. It builds a
 * multi-line caption whose layout depends on the signimg extra, and draws it with createWatermark
 * or createWatermarkb onto the photo shown in water_img. Moving the seek bar sets the text offset
 * held in number and redraws through the hidden write button. The select button saves the shown
 * bitmap as JPEG under a dated folder, may upload it Base64-encoded through Request, adds a row
 * through UserEx, deletes temp.jpg and opens the screen chosen by signimg.
 */
package cn.zenvaro.jtshuiyin;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.utils.WebServiceUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.kobjects.base64.Base64;

/**
 * Each instance handles one photo described by the extras read in onCreate; the fields below carry
 * that photo's data between onCreate, the click handlers and the save path.
 */
public class PhotoTextb extends Activity {
	private TextView info; // 显示位置信息
	private ImageView water_img;
	private Button write_btn;
	private Button select_btn;

	private CheckBox checkBox1,checkBox2;
	private EditText editText1,editText3;
	private SeekBar seekBar;
	
	private static final int WIDTH = 0;
	protected static final int INVISIBLE = 0;
	protected static final String VISIBLE = null;

	 /**
	  * Vertical pixel offset added to the text's start height in both watermark methods; the seek
	  * bar sets it to -1380..1380, and it stays 0 until the user first moves the bar.
	  */
	 int number = 0;

	private static final String TAG = MenuMainActivity.class.getSimpleName();
	private LocationManager locationManager; // 位置管理
	
	/**
	 * latitude/longitude feed the geocoder, the upload and the database row, and are overwritten
	 * by whichever lookup or listener callback ran last; latitudeN/longitudeN are written only by
	 * getLngAndLatWithNetwork and are what getLocation shows in the info text.
	 */
	private double latitude = 0.0;
	private double longitude = 0.0;
	private double latitudeN = 0.0;
	private double longitudeN = 0.0;
	

	/**
	 * Only counted up by dbinsert.
	 */
	private int rowNo=0;
	private UserEx userEx = null;

	/**
	 * Replaced in onCreate by the app's versionCode; stays 1 if that lookup fails.
	 */
	private int dbVersion = 1;
	
	/**
	 * Computed once when the activity object is built, as <external
	 * storage>/水印照片/yyyyMM/yyyyMMdd/. The source photo temp.jpg, the saved copies and the uploaded
	 * file all live here, so a screen kept open across midnight keeps the earlier day's folder.
	 */
	private String path = Environment.getExternalStorageDirectory().getPath()+"/水印照片/"+getTimedirYM()+"/"+getTimedir()+"/";	//路径
    private String  fileName = path+"temp.jpg";
    
    private static final String Layout=null;
    /**
     * Filled from the extras in onCreate; the substring calls below need the '&' and '$'
     * separators to be present in kzname and zrpz, and indexOf returning -1 makes substring(0, -1)
     * throw.
     */
    private String kzname,kzxm,zrpz,gfileame,imgfl,signimg;
	private Bitmap bitmap;
    private static final int WORDNUM=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.phototextb);
		// Runs before getLocation so that latitudeN/longitudeN, which getLocation prints into the
		// info text, already hold the last network fix.
		getLngAndLatWithNetwork();
		SharedPreferences sharedPreferences = getSharedPreferences(
				"data", Context.MODE_PRIVATE);
		
		info = (TextView) findViewById(R.id.tv);
		locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		// 判断GPS是否可用         
		if (locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)){
			getLocation(); 
		}else {
			toggleGPS();
			// The Handler is created on the main thread, so getLocation runs there after 3000 ms.
			new Handler(){}.postDelayed(new Runnable() {
				@Override
				public void run() {
				getLocation();
				}
			}, 3*1000);
		}
		// A network fix here replaces whatever getLocation just stored, rounding half up to 6
		// decimals: 22.81705567 becomes 22.817056. The same location object, possibly null, is
		// later passed to getAddressbyGeoPoint, which then returns an empty string.
		Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location!=null) {
			double lat = location.getLatitude();
			double longi = location.getLongitude();
			BigDecimal b1 = new BigDecimal(lat);
			latitude = b1.setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue(); //纬度保留6位小数
	        BigDecimal b2 = new BigDecimal(longi);
	        longitude = b2.setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();  //经度保留6位小数
		}
		
		checkBox2= (CheckBox) findViewById(R.id.checkBox2);
		editText3= (EditText)findViewById(R.id.editText3);
		editText3.setVisibility(View.INVISIBLE);
		
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		// setProgress runs before the listener is attached, so the start value 10 does not reach
		// number.
		seekBar.setMax(1380); //调节范围
		seekBar.setProgress(10); //初始化
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() { 
			@Override    
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {    
				// 文字的纵向偏移量
				if (checkBox2.isChecked()) {
					number = -1*progress;
				}else 
					number=progress;
				editText3.setText(progress+""); 
			}    
			@Override    
			public void onStartTrackingTouch(SeekBar seekBar) {}    
			@Override    
			public void onStopTrackingTouch(SeekBar seekBar) {        
				// 松开后重新绘制水印
				write_btn.performClick();
			}
		});
		
		editText1= (EditText)findViewById(R.id.editText1);
		// getExtras is expected to be non-null, and the strings read here must be present for the
		// caption branch that signimg selects.
		Bundle bunde = this.getIntent().getExtras();
		kzxm = bunde.getString("pzid");
		kzname = bunde.getString("pzname");
		zrpz = bunde.getString("zrpz");
		signimg = bunde.getString("signimg");
		gfileame = bunde.getString("photo_name");
		imgfl = bunde.getString("imgfl");
		String toptext="";
		// signimg chooses the caption: "2" six lines, "3" none, "5" kzname plus address,
		// coordinates and time, "52" kzname alone, and any other value a remark and time, with
		// address and coordinates only when geocoding worked.
		if("2".equals(signimg)){//判断 设置水印text
			String g_dress = getAddress(latitude, longitude);
			// Keeps what follows the first ':' and drops the colons, so getAddress's failure value
			// ':GPS未打开！' becomes 'GPS未打开！'. A result with no ':' is kept whole.
			String g_dressr_re = g_dress.substring(g_dress.indexOf(":") + 1).replace(":", "");
			// Example: with kzname "A&B$3.5" and zrpz "C&D", the parts are owner "A", area "$3.5"
			// (shown as 3.5), place "&B" shown as "B", witness "C" and variety "D". kzxm must hold
			// at least 14 characters: the digits among its first 14 form the track value, and its
			// last 2 characters follow it in brackets.
			String g_zhezhu = kzname.substring(0,kzname.indexOf("&"));
			String g_zhengren = zrpz.substring(0,zrpz.indexOf("&"));
			String g_pinzhong = zrpz.substring(zrpz.indexOf("&")).replace("&", "");
			String g_manji = kzname.substring(kzname.indexOf("$"));
			String g_kuiji = kzxm.substring(0,14);
			String g_sbbh = kzxm.substring(kzxm.length()-2,kzxm.length());
			g_kuiji = g_kuiji.replaceAll("[^\\d]+" ,"");
			String g_dikuai1 = kzname.replace(g_manji, "");
			String g_dikuai2 = g_dikuai1.replace(g_zhezhu, "");
			String text0 = info.getText().toString();//经度 纬度
			// The address line is the locality from getAddressbyGeoPoint with its newline removed,
			// followed by getAddress's text after the first ':'.
			String text3 = "地址："+ getAddressbyGeoPoint(location).replace("\n", "")+g_dressr_re;//地址
			String text31 = "地名："+ g_dikuai2.replace("&", "");
			String text4 = "蔗主："+g_zhezhu+"(证人："+g_zhengren+")";
			String text5 = "面积："+g_manji.replace("$", "")+"亩("+g_pinzhong+")；轨迹："+g_kuiji+"("+g_sbbh+")";
			String usename = sharedPreferences.getString("use_name", "");
			String text6 = "拍照："+usename+"  "+getTime();//时间
			toptext  = text3+"\n"
					+ text31+"\n"
					+ text4+"\n"
					+ text5+"\n"
					+ text0+"\n"
					+ text6;
		}else if ("3".equals(signimg)){
			toptext = "";
		}else if ("5".equals(signimg)) {
			String text0 = info.getText().toString();//经度 纬度
			String ga_dress = getAddress(latitude, longitude);
			String gg_dressr_re = ga_dress.substring(ga_dress.indexOf(":") + 1).replace(":", "");
			String text3 = "地址："+ getAddressbyGeoPoint(location).replace("\n", "")+gg_dressr_re;//地址
			String usename = sharedPreferences.getString("use_name", "");
			String text6 = "拍照："+usename+"  "+getTime();//时间
			toptext = kzname+"\n"+text3+"\n"+text0+"\n"+text6;
		}else if ("52".equals(signimg)) {
			toptext = kzname;
		}else {
			// kzname is split at its first '$': the part before it, with '&' removed, is the
			// remark shown in the caption.
			String g_beizu = kzname.substring(0,kzname.indexOf("$"));
			String g_beizub = kzname.substring(kzname.indexOf("$"));
			String text0 = info.getText().toString();//经度 纬度
			String ga_dress = getAddress(latitude, longitude);
			String gg_dressr_re = ga_dress.substring(ga_dress.indexOf(":") + 1).replace(":", "");
			String text3 = "地址："+ getAddressbyGeoPoint(location).replace("\n", "")+gg_dressr_re;//地址
			String text4 = "备注："+g_beizu.replace("&", "");
			String text4b = "文件名："+g_beizub.replace("$", "");
			String text6 ="";
			if("1".equals(signimg)){
				String usename = sharedPreferences.getString("use_name", "");
				text6 = "拍照："+usename+"  "+getTime();//时间
			}else{
				text6 = "时间："+getTime();//时间
			}
			// Exact match with getAddress's failure value: the caption then drops address and
			// coordinates and keeps only the remark and time; otherwise the order is address,
			// coordinates, time, remark.
			if (":GPS未打开！".equals(ga_dress)){
				toptext = text4+"\n"+text6;
			}else {
				toptext = text3+"\n"+text0+"\n"
						+text6+"\n"+text4;
			}
			
		}
		
		ImageView imageView = (ImageView) this.findViewById(R.id.water_img);
		String img="";
		// Mode "4" draws on the file named by the photo_name extra; all other modes draw on
		// temp.jpg in the dated folder.
		if ("4".equals(signimg)) { 
			img=gfileame;
		}else
			img=fileName;
		try {
			// Modes 1, 2 and 5 also overlay sign.jpg from the sign folder. A missing photo or sign
			// file throws FileNotFoundException, which is caught here and leaves the view
			// unchanged.
			if ("2".equals(signimg)||"1".equals(signimg)||"5".equals(signimg)) {
				String mWater = Environment.getExternalStorageDirectory().getPath()+"/水印照片/"+"sign/"+"sign.jpg";
				imageView.setImageBitmap(createWatermarkb(img, mWater, toptext));
			}else
			imageView.setImageBitmap(createWatermark(img, toptext));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		String pzname = bunde.getString("pzname");
		// imgUpload and dbinsert rebuild the file path from this text, so it has to match the name
		// saveBitmapFile writes: for mode 2 that is kzxm + "$3.5" + "&D" in the example above,
		// otherwise kzxm alone.
		if ("2".equals(signimg)) {
			String g_zhezhu = kzname.substring(0,kzname.indexOf("&"));
			String g_manji = kzname.substring(kzname.indexOf("$"));
			String g_dikuai1 = kzname.replace(g_manji, "");
			String g_dikuai2 = g_dikuai1.replace(g_zhezhu, "");
			String gf_manji = kzname.substring(kzname.indexOf("$"));
			String g_pinzhong = zrpz.substring(zrpz.indexOf("&")); 
			editText1.setText(kzxm+gf_manji+g_pinzhong);
		}else
		editText1.setText(kzxm);
		
		
		water_img = (ImageView) findViewById(R.id.water_img);
		
		write_btn = (Button) findViewById(R.id.write_btn);
		// Hidden from the user; it runs only through performClick when the seek bar is released.
		write_btn.setVisibility(View.INVISIBLE);
		// Repeats onCreate's caption logic at click time, so the address, the coordinates, the
		// info text and the time are read again and the current number offset is applied.
		write_btn.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				String toptext="";
				if("2".equals(signimg)){//判断 设置水印text
					String g_dress = getAddress(latitude, longitude);
					String g_dressr_re = g_dress.substring(g_dress.indexOf(":") + 1).replace(":", "");
					String g_zhezhu = kzname.substring(0,kzname.indexOf("&"));
					String g_zhengren = zrpz.substring(0,zrpz.indexOf("&"));
					String g_pinzhong = zrpz.substring(zrpz.indexOf("&")).replace("&", "");
					String g_manji = kzname.substring(kzname.indexOf("$"));
					String g_kuiji = kzxm.substring(0,14);
					String g_sbbh = kzxm.substring(kzxm.length()-2,kzxm.length());
					g_kuiji = g_kuiji.replaceAll("[^\\d]+" ,"");
					String g_dikuai1 = kzname.replace(g_manji, "");
					String g_dikuai2 = g_dikuai1.replace(g_zhezhu, "");
					String text0 = info.getText().toString();//经度 纬度
					String text3 = "地址："+ getAddressbyGeoPoint(location).replace("\n", "")+g_dressr_re;//地址
					String text31 = "地名："+ g_dikuai2.replace("&", "");
					String text4 = "蔗主："+g_zhezhu+"(证人："+g_zhengren+")";
					String text5 = "面积："+g_manji.replace("$", "")+"亩("+g_pinzhong+")；轨迹："+g_kuiji+"("+g_sbbh+")";
					String usename = sharedPreferences.getString("use_name", "");
					String text6 = "拍照："+usename+"  "+getTime();//时间
					toptext  = text3+"\n"
							+ text31+"\n"
							+ text4+"\n"
							+ text5+"\n"
							+ text0+"\n"
							+ text6;
				}else if ("3".equals(signimg)){
					toptext = "";
				}else if ("5".equals(signimg)) {
					String text0 = info.getText().toString();//经度 纬度
					String ga_dress = getAddress(latitude, longitude);
					String gg_dressr_re = ga_dress.substring(ga_dress.indexOf(":") + 1).replace(":", "");
					String text3 = "地址："+ getAddressbyGeoPoint(location).replace("\n", "")+gg_dressr_re;//地址
					String usename = sharedPreferences.getString("use_name", "");
					String text6 = "拍照："+usename+"  "+getTime();//时间
					toptext = kzname+"\n"+text3+"\n"+text0+"\n"+text6;
				}else if ("52".equals(signimg)) {
					toptext = kzname;
				}else {
					String g_beizu = kzname.substring(0,kzname.indexOf("$"));
					String g_beizub = kzname.substring(kzname.indexOf("$"));
					String text0 = info.getText().toString();//经度 纬度
					String ga_dress = getAddress(latitude, longitude);
					String gg_dressr_re = ga_dress.substring(ga_dress.indexOf(":") + 1).replace(":", "");
					String text3 = "地址："+ getAddressbyGeoPoint(location).replace("\n", "")+gg_dressr_re;//地址
					String text4 = "备注："+g_beizu.replace("&", "");
					String text4b = "文件名："+g_beizub.replace("$", "");
					String text6 ="";
					if("1".equals(signimg)){
						String usename = sharedPreferences.getString("use_name", "");
						text6 = "拍照："+usename+"  "+getTime();//时间
					}else{
						text6 = "时间："+getTime();//时间
					}
					if (":GPS未打开！".equals(ga_dress)){
						toptext = text4+"\n"+text6;
					}else {
						toptext = text3+"\n"+text0+"\n"
								+text6+"\n"+text4;
					}
					
				}
			
				ImageView imageView = (ImageView) findViewById(R.id.water_img);
				String img="";
				if ("4".equals(signimg)) { 
					img=gfileame;
				}else
					img=fileName;
				try {
					if ("2".equals(signimg)||"1".equals(signimg)||"5".equals(signimg)) {
						String mWater = Environment.getExternalStorageDirectory().getPath()+"/水印照片/"+"sign/"+"sign.jpg";
						imageView.setImageBitmap(createWatermarkb(img, mWater, toptext));
					}else
					imageView.setImageBitmap(createWatermark(img, toptext));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
		checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
		select_btn = (Button) findViewById(R.id.select_btn);
		// Starts the save path: write the shown image, optionally upload it, record it and leave
		// the screen.
		select_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPic();
			}
		});
		
		// Receives one row per saved photo in dbinsert.
		userEx = new UserEx(this);
		try {
			dbVersion= this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	
		
	}

	@Override
	protected void onDestroy() {
		// The updates getLngAndLatWithNetwork, getLocation and toggleGPS asked for end with the screen.
		locationManager.removeUpdates(locationListener);
		super.onDestroy();
	}

	// 打开或者关闭GPS
		private void toggleGPS() {
		Intent gpsIntent = new Intent();
		gpsIntent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
		gpsIntent.addCategory("android.intent.category.ALTERNATIVE");
		gpsIntent.setData(Uri.parse("custom:3"));
		try {
		PendingIntent.getBroadcast(this, 0, gpsIntent, PendingIntent.FLAG_IMMUTABLE).send();
		} catch (PendingIntent.CanceledException e) {
		e.printStackTrace();
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER
		, 6000, 10, locationListener);
		Location	location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location!=null) {
			latitude = getpoitB(location.getLatitude());
		longitude = getpoitB(location.getLongitude());
		}
		}
		}

	private void getLocation() {
		// Without a cached GPS fix it registers for GPS updates (at most every 6 s or 10 m), which
		// later arrive in locationListener. The text it writes uses the network values
		// latitudeN/longitudeN rather than the GPS values.
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);// 通过GPS获取位置
		
		if (location!=null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}else {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 6000, 10, locationListener);
		}
		info.setText("纬度：" + getpoitB(latitudeN) + "\n"+"经度：" +getpoitB(longitudeN));
		
 
	}

	/**
	 * One listener serves every registration in this screen and is removed in onDestroy; each fix
	 * writes raw, unrounded coordinates into latitude/longitude, which the next caption, upload
	 * and database row then use.
	 */
	LocationListener locationListener = new LocationListener() {
 
		// Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
 
		}
 
		// Provider被enable时触发此函数，比如GPS被打开
		@Override
		public void onProviderEnabled(String provider) {
			Log.e(TAG, provider);
 
		}
 
		// Provider被disable时触发此函数，比如GPS被关闭
		@Override
		public void onProviderDisabled(String provider) {
			Log.e(TAG, provider);
		}
 
		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				Log.e("Map",
						"Location changed : Lat: "
								+ location.getLatitude() + " Lng: "
								+ location.getLongitude());
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		}
	};
 
	/**
	 * Prefers the last GPS fix; if GPS is on but has none, it returns getLngAndLatWithNetwork's
	 * "N" text instead. If GPS is off it registers network updates and returns the "NG" text built
	 * from latitude/longitude, which stay as they were when no fix exists.
	 */
	private String getLngAndLat(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
		// 如果gps可用，那么我们就会使用gps来获取我们所在的位置
		// 获得上次知道的地理位置
		Location	location = locationManager
			.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location!=null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}else {
			return getLngAndLatWithNetwork();
		}
		} else {
		// 如果gps不可用，那么我们就只能使用网络来定位
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 6000, 10,locationListener);
		Location	location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location!=null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
		}
		return "NG纬度：" + latitude + "\n"+"NG经度：" + longitude;
		}
		/**
		 * Registers network updates (6000 ms, 10 m) and cuts the last network fix to 6 decimals;
		 * without a fix the returned text shows the previous values, 0.0 at first.
		 */
		public String getLngAndLatWithNetwork() {
		LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		locationManager.requestLocationUpdates(
				LocationManager.NETWORK_PROVIDER, 6000, 10, locationListener);
		Location	location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location!=null) {
			latitudeN = getpoitB(location.getLatitude());
			longitudeN = getpoitB(location.getLongitude());
		}
		return "N纬度：" + latitudeN + "\n"+"N经度：" + longitudeN;
		}

		/**
		* 通过经纬度获取地址
		* @param longitude 经度信息
		* @param latitude 纬度信息
		* @return
		*/
		public String getAddress(double latitude,double longitude){
			// Asks for a single result; an empty list and any exception both return the same
			// failure text, which callers compare against or strip after the first ':'.
			Geocoder gc = new Geocoder(this, Locale.getDefault());
			try {
				List<Address> locationList = gc.getFromLocation(latitude, longitude, 1);
				if (locationList.size()>0) {
					Address address = locationList.get(0); //得到Address实例
					String city = address.toString();
					// Parses the text of Address.toString(): the quoted value after '1:"' plus the
					// text after 'feature=' up to the next ','. If either marker is missing,
					// substring can throw, and the failure value below is returned.
					int start=city.indexOf("1:\"")+"1:\"".length();
					int ind = city.indexOf("\"",start);
					String cityb = city.substring(start,ind);
					int starts=city.indexOf("feature=")+"feature=".length();
					int inds = city.indexOf(",",starts);
					String cityc = city.substring(starts,inds);
					
					return cityb+cityc;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return ":GPS未打开！";
			}
			return ":GPS未打开！";
		}
		//根据经纬度获取地址  
		@SuppressWarnings("unused")
		public String getAddressbyGeoPoint(Location location){    
		  String strReturn = "";    
		  try {    
		    Geocoder gc = new Geocoder(this, Locale.getDefault());    
		    Log.d("==============",location.getLatitude()+"");    
		    Log.d("++++++++++++++++++++",location.getLongitude()+"");    
		    List<Address> lstAddress = gc.getFromLocation(location.getLatitude(),location.getLongitude(), 1);    
		    StringBuilder sb = new StringBuilder();    
		    if (lstAddress.size()>0) {    
		      Address adsLocation = lstAddress.get(0);    
		      for (int i = 0; i < adsLocation.getMaxAddressLineIndex(); i++) {    
		      }    
		      sb.append(adsLocation.getLocality()).append("\n");
          
		    }    
		    strReturn = sb.toString();    
		    Log.v("citycity1",strReturn+"citycity1");
		  } catch (Exception e) {    
		    e.printStackTrace();    
		  }    
		return strReturn; 
		}
		/**
		 * Only delegates; no request code is handled here.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
		}
                
                
		//加水印 读取本地一张图片
		public Bitmap createWatermarkb(String imgsources,String waterMak,String markText) throws FileNotFoundException {
			FileInputStream in = new FileInputStream(imgsources);
			Bitmap bitmap = BitmapFactory.decodeStream(in);  //读取本地一张图片
			close(in);
			in = new FileInputStream(waterMak);
			Bitmap bitmapfiswater = BitmapFactory.decodeStream(in);  //读取本地水印
			close(in);
			int bitmapWidth = bitmap.getWidth();  
			int bitmapHeight = bitmap.getHeight();
			int ww = bitmapfiswater.getWidth();//获取水印图片的长和宽  
			int wh = bitmapfiswater.getHeight();  
			Log.i("userdemo", "w = "+bitmapWidth+",h = "+bitmapHeight+",ww = "+ww+",wh = "+wh);  
			Bitmap bmp = Bitmap.createBitmap(bitmapWidth, bitmapHeight,Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			canvas.drawBitmap(bitmap, 0, 0, null); //绘制图片
			
			Paint paint = new Paint();//使用paint设置透明度  
			paint.setAlpha(80);//设置水印的透明度  
			canvas.drawBitmap(bitmapfiswater, bitmapWidth - ww - 5, bitmapHeight - wh - 5, paint);
			//绘制图片上的水印字符串  
			// 加入文字  
			if (!TextUtils.isEmpty(markText)) {  
				int screenWidth = getScreenWidth();
				// Scales 14 dp by photo width over screen width, so the text takes the same share
				// of the width as on screen. The arithmetic is in int: at density 3, 42 * 4000 /
				// 1080 = 155.
				float textSize = dp2px(this, 14) * bitmapWidth / screenWidth; 
				TextPaint mPaint = new TextPaint();
				Rect mTextBounds = new Rect();
				mPaint.setTextSize(textSize);
				mPaint.setShadowLayer(0.5f, 0.0f, 1.0f, 0xffffff00); 
				mPaint.setAntiAlias(true);
				mPaint.getTextBounds(markText, 0, markText.length(), mTextBounds); 
				mPaint.setColor(Color.WHITE);
				// Wraps lines at the photo width minus one text size, 4000 - 155 = 3845 px in the
				// example, with 0.5 px added between lines.
				StaticLayout layout = new StaticLayout(markText, 0, markText.length(), mPaint,(int) (bitmapWidth - textSize), android.text.Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.5f,true);
				// Top-left corner of the text block: 8 dp scaled the same way (24 * 4000 / 1080 =
				// 88) from the left, and half the height (3000 / 2 = 1500) plus number from the
				// top.
				float textX = dp2px(this, 8) * bitmapWidth / screenWidth;
				float textY = bitmapHeight / 2 ;
 				float textYb= textY +number;
				canvas.translate(textX, textYb); 
				layout.draw(canvas);   
			}  
			canvas.save();  
			canvas.restore();
			
			return bmp;
		}


		/**
		 * Same drawing as createWatermarkb without the sign overlay, so sizes and the offset match
		 * between modes.
		 */
		public Bitmap createWatermark(String imgsources,String markText) throws FileNotFoundException {
			FileInputStream in = new FileInputStream(imgsources);
			Bitmap bitmap = BitmapFactory.decodeStream(in);  //读取本地一张图片
			close(in);
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();
			Bitmap bmp = Bitmap.createBitmap(bitmapWidth, bitmapHeight,Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			canvas.drawBitmap(bitmap, 0, 0, null);
			//绘制图片上的水印字符串  
			// 加入文字  
			if (!TextUtils.isEmpty(markText)) {  
				int screenWidth = getScreenWidth();
				float textSize = dp2px(this, 14) * bitmapWidth / screenWidth; 
				TextPaint mPaint = new TextPaint();
				Rect mTextBounds = new Rect();
				mPaint.setTextSize(textSize);
				mPaint.setShadowLayer(0.5f, 0.0f, 1.0f, 0xffffff00); 
				 mPaint.setAntiAlias(true);
				mPaint.getTextBounds(markText, 0, markText.length(), mTextBounds); 
				mPaint.setColor(Color.WHITE);
				StaticLayout layout = new StaticLayout(markText, 0, markText.length(), mPaint,(int) (bitmapWidth - textSize), android.text.Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.5f,true);
				float textX = dp2px(this, 8) * bitmapWidth / screenWidth;
				float textY = bitmapHeight / 2 ;
				float textYb= textY +number;
				canvas.translate(textX, textYb); 
				layout.draw(canvas);   
			}  
			canvas.save();  
			canvas.restore();
			
			return bmp;
		} 
		
		/**
		 * Swallows the IOException from close so the bitmap just decoded is still used.
		 */
		private static void close(FileInputStream in) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Current pixel width of the default display, so it changes with orientation and therefore
		 * changes the computed text size.
		 */
		private int getScreenWidth() {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);
			return dm.widthPixels;
		}
		
		/**
		 * Rounds to the nearest pixel: 14 dp at density 2.75 gives 38.5 + 0.5, so 39.
		 */
		private int dp2px(Context context, float dp) {  
			final float scale = context.getResources().getDisplayMetrics().density;
			return (int) (dp * scale + 0.5f);
		}
		
		/**
		 * Takes the bitmap currently shown, which setImageBitmap holds as a BitmapDrawable. If
		 * writing fails, nothing is uploaded, no row is added and the screen stays open.
		 */
		private void selectPic() {
			Bitmap image=null;
			image = ((BitmapDrawable) water_img.getDrawable()).getBitmap();
			if (!saveBitmapFile(image)) {
				Toast.makeText(this, "图片保存失败", Toast.LENGTH_LONG).show();
				return;
			}
			if (checkBox1.isChecked()) {
				imgUpload();
				redo();
			}else {
				redo();
			}
		}
		//图片上传服务器
		private void imgUpload() {
			String upfileName = path+editText1.getText().toString()+".jpg";
			try (FileInputStream fis = new FileInputStream(upfileName)) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int count = 0;
				// read returns -1 at end of file, which ends the loop.
				while ((count = fis.read(buffer)) >= 0) {
					baos.write(buffer, 0, count);
				}
				String uploadBuffer = new String(Base64.encode(baos.toByteArray())); // 进行Base64编码
				Map<String, String> values;
				// 参数：用方法名，建一个HashMap如下
				values = new HashMap<String, String>();
				values.put("gupcode", editText1.getText().toString().substring(0, 26));
				values.put("singpwd", editText1.getText().toString()+"&"+String.valueOf(latitude)+"&"+String.valueOf(longitude));
				values.put("bytestr", uploadBuffer);
				// Only the web-service call runs in the background; the file was already read on
				// the calling thread.
				Request("FileUploadImage", values);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// 保存到 SD 卡; tells whether the file was written
		public boolean saveBitmapFile(Bitmap bitmap){
			File file;
			if("2".equals(signimg)){
				String g_zhezhu = kzname.substring(0,kzname.indexOf("&"));
				String g_manji = kzname.substring(kzname.indexOf("$"));
				String g_pinzhong = zrpz.substring(zrpz.indexOf("&")); 
				String gf_manji = kzname.substring(kzname.indexOf("$"));
				file = new File(path+kzxm+gf_manji+g_pinzhong+".jpg");
			}else
			file = new File(path+kzxm+".jpg");//将要保存图片的路径
			 try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
				 boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
				 uploadPic(file);
				 bos.flush();
				 bos.close();
				 return saved;
				 } catch (IOException e) {
					 e.printStackTrace();
				 }
			 return false;
		 }
		
		private void uploadPic(File mImgFile) {
		}

		/**
		 * Closes the screen without saving.
		 */
		public void return_back(View view){
			finish();
		}
	/*
	 * 
	 * 得到当前系统时间
	 */
	public String getTime(){
		//取时间
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");//设置时间格式
		Date date = new Date(System.currentTimeMillis());//获取当前时间
		String str = dateFormat.format(date);//转换时间格式
		return str;
	}
	/**
	 * Day folder name, yyyyMMdd; getTimedirYM below gives the month folder, yyyyMM.
	 */
	public String getTimedir(){ 
		//取时间
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");//设置时间格式
		Date date = new Date(System.currentTimeMillis());//获取当前时间
		String str = dateFormat.format(date);//转换时间格式
		return str;
	} 
	public String getTimedirYM(){ 
		//取时间
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM");//设置时间格式
		Date date = new Date(System.currentTimeMillis());//获取当前时间
		String str = dateFormat.format(date);//转换时间格式
		return str;
	} 
	
	/**
	 * Adds the row and deletes temp.jpg, even in mode "4", which drew on a different file, then
	 * opens the screen for the mode: "2", "3", "4", "5"/"52" and any other value each have their
	 * own target.
	 */
	private void redo() {
		dbinsert();
		deleteFileb(fileName);
		if ("2".equals(signimg)) {
			Intent intent = new Intent();
			intent.setClass(this, UploadFileb.class);
			finish();
			startActivity(intent);
		}else if ("3".equals(signimg)) {
			Intent intent = new Intent();
			intent.setClass(this, UploadFilesys.class);
			finish();
			startActivity(intent);
		}else if ("4".equals(signimg)) {
			Intent intent = new Intent();
			intent.setClass(this, FTPActivity.class);
			finish();
			startActivity(intent);
		}else if ("5".equals(signimg)||"52".equals(signimg)) {
			Intent intent = new Intent();
			intent.setClass(this, DBMainActivity.class);
			finish();
			startActivity(intent);
		}else {
			Intent intent = new Intent();
			intent.setClass(this, UploadFile.class);
			startActivity(intent);
			finish();
		}
	}


	/**
	 * The remark is built per mode: for "5"/"52" it is kzname without "\r\n" and " ：", cut to 20
	 * characters. Otherwise it runs from the first '&' up to the '$' part, with '&' removed, so
	 * "A&B$3.5" gives "B". Any exception, such as a missing separator, shows the failure toast,
	 * but redo still continues.
	 */
	private void dbinsert() {
		try {
			//  取得 数据。
			Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			String g_dress = getAddress(latitude, longitude);
			String g_dressr_re = g_dress.substring(g_dress.indexOf(":") + 1).replace(":", "");
			String g_address = "地址："+ getAddressbyGeoPoint(location).replace("\n", "")+g_dressr_re;
			String g_beizub="";
			if ("5".equals(signimg)||"52".equals(signimg)) {
				String g_c = kzname.replace("\r\n", "").replace(" ：", "");
				if (g_c.length()>20) {
					g_beizub = kzname.replace("\r\n", "").replace(" ：", "").substring(0, 20);
				}else {
					g_beizub = kzname.replace("\r\n", "").replace(" ：", "");
				}
					
			} else {
				String g_beizua = kzname.substring(kzname.indexOf("$"));
				String g_beizub1 = kzname.substring(kzname.indexOf("&"));
				g_beizub = g_beizub1.replace(g_beizua, "").replace("&", "");
			}

			rowNo = rowNo+1;
			// 插入数据
			ContentValues values = new ContentValues();
			values.put("name", path + editText1.getText().toString()+".jpg");
			values.put("remark", g_beizub+"("+imgfl+")");
			// jingdu receives latitude and weidu receives longitude.
			values.put("jingdu", latitude);
			values.put("weidu", longitude);
			values.put("gpsdizi", getAddressbyGeoPoint(location).replace("\n", "")+g_dressr_re);
			userEx.Add(values);
			Toast.makeText(PhotoTextb.this, "图片保存成功", Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(PhotoTextb.this, "图片保存失败", Toast.LENGTH_LONG).show();
		}
	}
	//	删除 指定的文件
		private void deleteFileb(String filePath) {
	    	File file = new File(filePath);
	    	if (file.isFile()&&file.exists()) {
	    		file.delete(); //删除文件
	    	}
		}
		
		/**
		 * Truncates rather than rounds to at most 6 decimals: "113.1234567" gives "113.123456",
		 * and "22.5" is left as it is. Input without '.' makes substring(0, -1) throw.
		 */
		public String getpoitA(String gdate){
			String gd1 = gdate.substring(0,gdate.indexOf("."));
			String gd2= gdate.substring(gdate.indexOf(".")).replace(".", "");
			if (gd2.length()<6) {
				gdate=gd1+"."+gd2;
			}else 
			gdate=gd1+"."+gd2.substring(0,6);
			return gdate;
		}
		/**
		 * Same truncation applied to the text of a double: 22.81705567 becomes 22.817055, unlike
		 * the half-up rounding done in onCreate.
		 */
		public double getpoitB(double gdate2){
			String gdate =String.valueOf(gdate2);
			String gd1 = gdate.substring(0,gdate.indexOf("."));
			String gd2= gdate.substring(gdate.indexOf(".")).replace(".", "");
			if (gd2.length()<6) {
				gdate=gd1+"."+gd2;
			}else 
			gdate=gd1+"."+gd2.substring(0,6);
			return Double.parseDouble(gdate);
		}

		/**
		 * Expects a web-service method name and an optional Map of parameters; the call runs in
		 * doInBackground, and any other argument count gives null. onPostExecute runs on the main
		 * thread and shows the toast only for a non-null result.
		 */
		@SuppressLint("NewApi")
		public void Request(Object...params)
		{
			AsyncTask<Object, Object, String> task = new AsyncTask<Object, Object, String>()
			{
				@SuppressLint("NewApi")
				@TargetApi(Build.VERSION_CODES.CUPCAKE)
				@Override
				protected String doInBackground(Object... params)
				{
					if(params!=null&&params.length==2){
						return WebServiceUtils.CallWebServiceb((String)params[0], (Map)params[1]);
					}
					else if(params!=null&&params.length==1){
						return WebServiceUtils.CallWebServiceb((String)params[0], null);
					}
					return null;
				}
				@Override
				protected void onPostExecute(String result) {
					if(result!=null){
						Toast.makeText(getApplicationContext(), "upload...ok!", Toast.LENGTH_SHORT).show();
					}
				}
			};
			task.execute(params);
		}
		
}
