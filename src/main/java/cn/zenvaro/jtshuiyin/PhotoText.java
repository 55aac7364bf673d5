/*
 * Turns the camera's temp.jpg into a watermarked photo and files it. onCreate gets a location fix,
 * then builds multi-line text from the intent extras (pzid, pzname, signimg), geocoded place
 * names, the coordinate text in the info view and the current time, and draws that text over the
 * photo. Types "1" and "2" also get a faint sign image. Saving writes the displayed bitmap as a
 * JPEG into a per-day folder that is fixed when the instance is built, records the name through
 * UserEx.Add, deletes temp.jpg and opens the next screen. The extras decide the text layout, the
 * file name and the next screen, so they must be present when onCreate runs.
 */
package cn.zenvaro.jtshuiyin;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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
import android.provider.MediaStore;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.kobjects.base64.Base64;

public class PhotoText extends Activity {

	/**
	 * Holds MenuMainActivity's simple name; the listener uses it to tag its provider log lines.
	 */
	private final static String TAG = MenuMainActivity.class.getSimpleName();
	private TextView info;
	private LocationManager locationManager;
	private EditText editText1; // 备注输入
	/**
	 * Set from the "pzid" extra. It starts the saved file name and the default edit text, and for
	 * type "2" its first 14 characters supply the digits after "KML：".
	 */
	private String kzxm;
	/**
	 * Set from the "pzname" extra. Types "2" and the default type split it at '#' and '$'; type
	 * "5" draws it unchanged.
	 */
	private String kzname;
	private Button water_btn;// 拍摄照片
	private Button write_btn;// 制作水印
	private Button select_btn;// 选择文件
	private ImageView water_img;// 显示选择的照片
	private Bitmap bitmap;// 水印图片
	private final static int WIDTH = 0;// 制作水印图片的宽高
	protected static final int INVISIBLE = 0;
	private final static String Layout = null;
	private final static int WORDNUM = 0;
	protected static final String VISIBLE = null;
	private int rowNo = 0;
	private UserEx userEx = null;
	private int dbVersion = 1;
	/**
	 * Set from the "signimg" extra. "2" selects the owner/area layout and "5" the raw text; any
	 * other value selects the remark layout. Types "1" and "2" also overlay the sign image.
	 */
	private String signimg;
	/**
	 * These stay 0 until a fix arrives, and onCreate geocodes whatever they hold at that moment.
	 */
	private double longitude = 0, latitude = 0;
	// 文件夹路径
	private String path = Environment.getExternalStorageDirectory().getPath()
			+ "/水印照片/" + getTimedirYM() + "/" + getTimedir() + "/";
	/**
	 * path is computed once per instance as <external storage>/水印照片/yyyyMM/yyyyMMdd/, so the day
	 * folder can change only when recreate() builds a new instance. temp.jpg in that folder is the
	 * photo the watermark is drawn on.
	 */
	private String fileName = path + "temp.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置窗口无标题
		setContentView(R.layout.phototext);
		info = (TextView) this.findViewById(R.id.tv);
		locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);

		// With GPS on, getLocation runs now and fills the info view before its text is read below.
		// Otherwise it runs 2 s later, so the watermark gets the text the layout gave the view.
		if (locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			getLocation();
		} else {
			toggleGPS();
			new  Handler(){}.postDelayed(new Runnable()
	        {
	            @Override
	            public void run()
	            {
	            	getLocation();
	            }
	        }, 2000);
		
		}
		// The network provider's last fix, if any, overrides the GPS values just read. This same
		// Location, possibly null, is what getAddressbyGeoPoint geocodes below.
		Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if(location != null){
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
		
		editText1 = (EditText) findViewById(R.id.editText1);

		// The screen must be started with extras; a null bundle makes the next line throw.
		Bundle bunde = this.getIntent().getExtras(); // 获得图层坐标
		kzxm = bunde.getString("pzid");
		kzname = bunde.getString("pzname");
		signimg=bunde.getString("signimg");
		String str = "sdfs#d";
		str.substring(0, str.indexOf("#"));
		String userId = "21321321?u=2132132132";
		userId.substring(userId.indexOf("?u="));
		String temp;
		if("2".equals(signimg)){
			String g_dress = getAddress(latitude, longitude);
			// Everything after the first ':' is kept (all of a text without one) and all colons
			// are removed, so the fallback ":GPS未打开！" becomes "GPS未打开！".
			String g_dressr_re = g_dress.substring(g_dress.indexOf(":") + 1).replace(":", "");
  			// Type "2" expects kzname shaped like owner#place$area. For example, "A#B$0.2" gives
  			// owner "A", area "$0.2" and place text "#B", shown as "B". If '#' or '$' is missing,
  			// substring throws, and kzxm needs at least 14 characters.
  			String g_zhezhu = kzname.substring(0, kzname.indexOf("#"));	
  			    String g_manji = kzname.substring(kzname.indexOf("$"));
  			    String g_kuiji = kzxm.substring(0, 14);
  			    // Keeps only the digits of those 14 characters, e.g. "ab12-34" becomes "1234".
  			    g_kuiji = g_kuiji.replaceAll("[^\\d]+", "");
  			    String g_dikuai1 = kzname.replace(g_manji, "");
  			    String g_dikuai2 = g_dikuai1.replace(g_zhezhu, "");
			// s is the info view's coordinate text, so the watermark shows the coordinates
			// getLocation had displayed by this point, not later listener fixes.
			String s = info.getText().toString();                                   	 
			temp = "地址：" + getAddressbyGeoPoint(location).replace("\n", "") + g_dressr_re;
			String temp1 = "地名：" + g_dikuai2.replace("#", "");
			String temp2 = "蔗主：" + g_zhezhu;
			String temp3 = "面积：" + g_manji+"；KML："+g_kuiji;
			String temp4 = "时间：" + getTime();
			temp = temp + "\n" + temp1 + "\n" + temp2+ "\n"+temp3+"\n"+s+"\n"+temp4;
		} else if("5".equals(signimg)){
			temp = kzname;
		} else {
  			// Other types need a '$' in kzname: the part before it becomes the remark line.
  			String g_beizu = kzname.substring(0, kzname.indexOf("$"));	
  			String g_beizub = kzname.substring(kzname.indexOf("$"));
  			String s = info.getText().toString();                                   	 
			String g_dress = getAddress(latitude, longitude);
			String g_dressr_re = g_dress.substring(g_dress.indexOf(":") + 1).replace(":", "");
			temp = "地址：" + getAddressbyGeoPoint(location).replace("\n", "") + g_dressr_re;
			String temp1 = "备注：" + g_beizu;
			String temp2 = "文件名：" + g_beizub.replace("$", "");
			String temp3 = "时间：" + getTime();
			// Lines run address, coordinates, time, then remark.
			temp = temp + "\n" + s + "\n" + temp3+ "\n" +temp1;
		}

		ImageView water = (ImageView) findViewById(R.id.water_img);
		String imgath = fileName;
		try {
			// Types "1" and "2" overlay the sign image from the sign folder. If temp.jpg or the sign
			// is missing, the exception is caught and the image view stays empty.
			if (("1".equals(signimg)) || ("2".equals(signimg)))
			{
				String mWater = Environment.getExternalStorageDirectory().getPath()+"/水印照片/sign/sign.jpg";
				water.setImageBitmap(createWatermarkb(imgath, mWater, temp));
			} else {
				water.setImageBitmap(createWatermark(imgath, temp));
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

		String pzname = bunde.getString("pzname");
		// The default edit text equals the name saveBitmapFile uses: kzxm plus area and place text
		// for type "2", plain kzxm otherwise. dbinsert and imgUpload read the edit text, so
		// editing it changes the recorded name but not the saved file's name.
		if("2".equals(signimg)){
  			String g_zhezhu = kzname.substring(0, kzname.indexOf("#"));	
  			    String g_manji = kzname.substring(kzname.indexOf("$"));
  			    String g_dikuai1 = kzname.replace(g_manji, "");
  			    String g_dikuai2 = g_dikuai1.replace(g_zhezhu, "");
  			    String gf_manji = kzname.substring(kzname.indexOf("$"));
  			    editText1.setText(kzxm+gf_manji +g_dikuai2);
  		} else {
  			editText1.setText(kzxm);
  		}
		water_img = (ImageView) findViewById(R.id.water_img);

		// 拍摄照片
		water_btn = (Button) findViewById(R.id.water_btn);
		water_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Dikuaiphone.opencamer(PhotoText.this);
			}
		});

		// 制作水印
		write_btn = (Button) findViewById(R.id.write_btn);
		write_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Redraws fixed sample text onto the already saved path + kzxm + ".jpg". Before a
				// save that file is absent, and the exception is only logged.
				ImageView iw = (ImageView) findViewById(R.id.water_img);
				String e1 = "经度：202.1234567";
				String e2 = "纬度：17.2345678";
				String e3 = "地块信息：示范村示范坡";
				String e4 = "蔗主信息：02010345张三";
				String e5 = "面积0.231；轨迹图345689";
				String etext3 = e1 + "\n" + e2 + "\n" + e3+ "\n"+e4+"\n"+e5;
				String imgath = path + kzxm + ".jpg";
				try {
					iw.setImageBitmap(createWatermark(imgath, etext3));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		});

		// 重做水印
		select_btn = (Button) findViewById(R.id.select_btn);
		select_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				selectPic();
			}
		});
		userEx = new UserEx(this);
		try {
			dbVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;// 获取当前版本号
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		// The updates getLocation and toggleGPS asked for end with the screen.
		locationManager.removeUpdates(locationListener);
		super.onDestroy();
	}

	/**
	 * Sends a broadcast to the settings app's widget provider and leaves reading GPS to the
	 * delayed getLocation. Only if the pending intent is cancelled does it fall back to network
	 * updates every 1000 ms and the last network fix.
	 */
	private void toggleGPS() {
        Intent gpsIntent = new Intent();
        gpsIntent.setClassName("com.android.settings",
                "com.android.settings.widget.SettingsAppWidgetProvider");
        gpsIntent.addCategory("android.intent.category.ALTERNATIVE");
        gpsIntent.setData(Uri.parse("custom:3"));
        try {
            PendingIntent.getBroadcast(this, 0, gpsIntent, PendingIntent.FLAG_IMMUTABLE).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
			Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				// 不为空,显示地理位置经纬度
				  latitude = location.getLatitude();
				  longitude = location.getLongitude();
				}

        }
    }

	private void getLocation() {
		
		// Uses the last GPS fix when there is one. Otherwise it asks for GPS updates every 1000 ms
		// with no minimum distance; those change only the coordinate fields, while the info view
		// gets its text once, here, from the current values (0.0 if none yet).
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location != null) {
			// 不为空,显示地理位置经纬度
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		} else {
			
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0,locationListener);

		}

		info.setText("纬度：" + latitude+"\n"+"经度：" + longitude);
	}
	/**
	 * Only refreshes latitude and longitude; the info view and the drawn watermark are not redrawn
	 * from it. onDestroy removes it.
	 */
	LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				Log.e("Map", "Location changed : Lat: " + location.getLatitude() + " Lng: " + location.getLongitude());
				latitude = location.getLatitude();
				longitude = location.getLongitude();

			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			Log.e(PhotoText.TAG, provider);

		}

		@Override
		public void onProviderEnabled(String provider) {
			Log.e(PhotoText.TAG, provider);

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

	};
	 
	// 通过经纬度获取城市和地点名
	public String getAddress(double latitude, double longitude) {
		// Takes one geocoder result and cuts two pieces from Address.toString(): the text after
		// the first `1:"` up to the next quote, then the text after "feature=" up to the next
		// comma. For example, …1:"X",…feature=Y,… yields "XY". An empty result or any exception
		// ends in ":GPS未打开！".
		Geocoder gc = new Geocoder(this, Locale.getDefault());
		
		try {
			List<Address> lstAddress = gc.getFromLocation(latitude, longitude, 1);
			if (lstAddress.size() > 0) {
				Address address = lstAddress.get(0);
				// 获取address的字符串形式
				String addressStr = address.toString();
				// 找到city在字符串中出现的下标
				int cityIndex = addressStr.indexOf("1:\"") + "1:\"".length();
				// 找到city后面的第一个引号的下标
				int countryIndex = addressStr.indexOf("\"", cityIndex);
				// 截取两个引号之间的字符串
				String city = addressStr.substring(cityIndex, countryIndex);
			
	
		
				String featureStr = address.toString();
			
				int featureIndex = featureStr.indexOf("feature=") + "feature=".length();
				int country = featureStr.indexOf(",", featureIndex);
				String feature = featureStr.substring(featureIndex,country);
				return city + feature;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (":GPS未打开！");
	}
	public  String getAddressbyGeoPoint(Location location)
	{
	    // Returns the first result's locality followed by a newline. It returns "" when there is
	    // no result or anything throws, including a null location, whose first getLatitude call is
	    // inside the try.
	    String strReturn = "";
	    try
	    {
	        Geocoder gc = new Geocoder(this, Locale.getDefault());
	        Log.d("==============", location.getLatitude()+"");
	        Log.d("++++++++++++++++++++", location.getLongitude()+"");
	        List<Address> lstAddress = gc.getFromLocation(location.getLatitude(),location.getLongitude(), 1);
	        StringBuilder sb = new StringBuilder();
	        if (lstAddress.size() > 0)
	        {
	            Address adsLocation = lstAddress.get(0);
	            for (int i = 0; i < adsLocation.getMaxAddressLineIndex(); i++)
	            {
	            }
	        
	            sb.append(adsLocation.getLocality()).append("\n");
	        }
	        strReturn = sb.toString();
	        Log.v("citycity1", strReturn + "citycity1");
	    }
	    catch (Exception e)
	    {

	              e.printStackTrace();
	    }

	    return strReturn;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 拍摄照片 wrote a new temp.jpg: the screen is built again on it.
		if (resultCode == RESULT_OK) {
			recreate();
		}
	}

	/**
	 * Both paths must name decodable images: a missing file throws FileNotFoundException to the
	 * caller, and the widths are read straight from the decoded bitmaps. The result is a new
	 * ARGB_8888 bitmap; the source files are not written.
	 */
	public Bitmap createWatermarkb(String imgsources, String waterMak,String markText) throws FileNotFoundException {
		FileInputStream in = new FileInputStream(imgsources);
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		close(in);
		in = new FileInputStream(waterMak);
		Bitmap bitmapfiswater = BitmapFactory.decodeStream(in);
		close(in);
		// 获取原始图片与水印图片的宽与高
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int ww = bitmapfiswater.getWidth();
		int wh = bitmapfiswater.getHeight();
		Log.i("demouser", "w = " + w + ",h = " + h + ",ww = " + ww + ",wh = " + wh);
		// 创建新图片
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// 将创建的图片作为画布
		Canvas canvas = new Canvas(bmp);
		// 在画布中制作水印,图片，原图片，然后再加上文字
		canvas.drawBitmap(bitmap, 0, 0, null);
		Paint paint = new Paint();
		// Alpha 21 of 255 keeps the sign faint, and it sits 5 px in from the photo's bottom-right
		// corner.
		paint.setAlpha(21);
		canvas.drawBitmap(bitmapfiswater, w - ww - 5, h - wh - 5, paint);// 在原图片的右下角添加
		// 文字处理
		if (!TextUtils.isEmpty(markText)) {
			
			int screenWidth = getScreenWidth();
			// Scales 14 dp by image width over screen width in integer arithmetic, so text covers
			// the same share of the photo as 14 dp does of the screen. At density 3, a 4000 px
			// photo and a 1080 px screen give 42*4000/1080 = 155.
			float textsize = dp2px(this, 14) * w / screenWidth;

			TextPaint textPaint = new TextPaint();
			Rect bounds = new Rect();
			textPaint.setTextSize(textsize);// 设置字体大小
			textPaint.setShadowLayer(0.5f, 0, 1, 0xffffff00);// 阴影
			textPaint.setAntiAlias(true);// 去掉锯齿
			textPaint.getTextBounds(markText, 0, markText.length(), bounds);
			textPaint.setColor(Color.WHITE);

			// Wraps lines to the photo width less one text size, with 0.5 px of extra spacing per
			// line.
			StaticLayout myStaticLayout = new StaticLayout(markText,
					0,
					markText.length(),
					textPaint,
					(int) (w - textsize),
					Alignment.ALIGN_NORMAL,
					1.0F,
					0.5F,
					true);
			// Text starts a scaled 8 dp from the left edge and at half the photo height, after
			// integer division.
			float x_ = dp2px(this, 8) * w / screenWidth;
			float y_ = h / 2;

			canvas.translate(x_, y_);
			myStaticLayout.draw(canvas);
			
		}
		
		canvas.save();
		canvas.restore();
		return bmp;
	}

	/**
	 * Draws text exactly as createWatermarkb does, but without the sign image.
	 */
	public Bitmap createWatermark(String imgsources, String protext) throws FileNotFoundException {
		FileInputStream in = new FileInputStream(imgsources);
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		close(in);
		// 获取原始图片的宽与高
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// 创建新图片
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// 将创建的图片作为画布
		Canvas canvas = new Canvas(bmp);
		// 在画布中绘制原图片，然后再加上文字
		canvas.drawBitmap(bitmap, 0, 0, null);
		// 文字处理
		if (!TextUtils.isEmpty(protext)) {
			
			int screenWidth = getScreenWidth();
			float textsize = dp2px(this, 14) * w / screenWidth;
			TextPaint textPaint = new TextPaint();
			Rect bounds = new Rect();
			textPaint.setTextSize(textsize);// 设置字体大小
			textPaint.setShadowLayer(0.5f, 0, 1, 0xffffff00);// 阴影
			textPaint.setAntiAlias(true);// 去掉锯齿
			textPaint.getTextBounds(protext, 0, protext.length(), bounds);
			textPaint.setColor(Color.WHITE);

			StaticLayout myStaticLayout = new StaticLayout(protext,
					0,
					protext.length(),
					textPaint,
					(int) (w - textsize),
					Alignment.ALIGN_NORMAL,
					1.0F,
					0.5F,
					true);
			
			float x_ = dp2px(this, 8) * w / screenWidth;
			float y_ = h / 2;

			canvas.translate(x_, y_);
			myStaticLayout.draw(canvas);
		}
		
		canvas.save();
		canvas.restore();
		return bmp;
	}
	
	private static void close(FileInputStream in) {
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Current pixel width of the default display, so the same photo gets a smaller text size on a
	 * wider screen.
	 */
	private int getScreenWidth() {
		
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * Rounds to the nearest pixel: 14 dp at density 2.75 is 38.5 + 0.5 = 39.
	 */
	private int dp2px(Context context, float dipValue) {
		
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/*
	 * 选择确定
	 */
	private void selectPic() {
		// Saves whatever bitmap the image view shows, so a drawing from onCreate or the sample
		// button must have succeeded. On success, redo records the file and leaves the screen.
		Bitmap bitmap = ((BitmapDrawable) water_img.getDrawable()).getBitmap();
		if (!saveBitmapFile(bitmap)) {
			Toast.makeText(this, "图片保存失败!", Toast.LENGTH_LONG).show();
			return;
		}
		Toast.makeText(this, "图片保存成功!", Toast.LENGTH_LONG).show();
		 redo();
	}
    // 图片上传方法
	private void imgUpload() {	
		   try{
			   // Reads the file the edit text names in the day folder and Base64-encodes all its
			   // bytes. It sends them as "bytestr" to the "FileUploadfile" call through Request;
			   // any error is only logged.
			   String upfileName = path + editText1.getText().toString() + ".jpg";
			   FileInputStream fis = new FileInputStream(upfileName);
	           ByteArrayOutputStream baos = new ByteArrayOutputStream();
	           byte[] buffer = new byte[1024];
	           int count = 0;
	           while((count = fis.read(buffer)) >= 0){
	              baos.write(buffer, 0, count);
	           }
	           fis.close();
	           //进行媒体文件的上传
	           String uploadBuffer = new String(Base64.encode(baos.toByteArray()));     
	           Map<String, String> values = new HashMap<String, String>();
	           values.put("bytestr", uploadBuffer);
	           Request("FileUploadfile", values);
		     }catch(Exception e){
			   e.printStackTrace();
		     }
	}
    
	
	/**
	 * 保存Bitmap至文件
	 * @param bitmap
	 * @return whether the file was written
	 */
	public boolean saveBitmapFile(Bitmap bitmap) {
		// The name mirrors the default edit text. The day folder must already exist; otherwise
		// opening the stream throws and false is returned.
		File file = null;
		if("2".equals(signimg)){
			String g_zhezhu = kzname.substring(0, kzname.indexOf("#"));	
  			    String g_manji = kzname.substring(kzname.indexOf("$"));
  			    String g_dikuai1 = kzname.replace(g_manji, "");
  			    String g_dikuai2 = g_dikuai1.replace(g_zhezhu, "");
  			    String gf_manji = kzname.substring(kzname.indexOf("$"));
  			    file = new File(path + kzxm+ gf_manji + g_dikuai2 + ".jpg");
			} else{
		file = new File(path + kzxm + ".jpg");
			}
		try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
			// JPEG at quality 50; the method's return value is compress's own result.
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

	private void uploadPic(File file){	
	}

	public String getTime() {
		// 获取当前时间 
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss"); 
		Date date = new Date(System.currentTimeMillis());
		String time = simpleDateFormat.format(date);
		return time;
	} 
	
	/**
	 * Also called while fields initialise, to build the day part of path.
	 */
	public String getTimedir() {
		// 获取当前时间 
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd"); 
		Date date = new Date(System.currentTimeMillis()); 
		String time = simpleDateFormat.format(date);
		return time;
	} 
	
	public String getTimedirYM() {
		// 获取当前时间 
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMM"); 
		Date date = new Date(System.currentTimeMillis()); 
		String time = simpleDateFormat.format(date);
		return time;
	} 
	/**
	* 重新拍摄
	*/
	private void redo() {
	// 加入数据库
	dbinsert();
	// 删除原生成文件
		String fimg = path + "temp.jpg";
		// The row is added before temp.jpg is removed. The delete leaves the saved copy, so a
		// retake starts from a fresh capture.
		deleteFileb(fimg);
		
	// Type "2" moves on to Dikuaiphoned and every other type to Dikuaiphonec; finish closes this
	// screen.
	if("2".equals(signimg)){
		Intent intent = new Intent();
		intent.setClass(PhotoText.this, Dikuaiphoned.class);
		PhotoText.this.finish();
		startActivity(intent);
		
	}else{
		Intent intent = new Intent();
		intent.setClass(PhotoText.this, Dikuaiphonec.class);
		PhotoText.this.finish();
		startActivity(intent);
		
	}
	}
	
	private void dbinsert() {
		try{
			
			// Needs a '$' in kzname. Without it substring throws, and the catch shows "新增失败"
			// instead of adding the row. The stored name comes from the edit text, and the remark
			// is the part before '$'.
			String beizu = kzname.substring(0, kzname.indexOf("$"));	
			kzname.substring(kzname.indexOf("$"));
			rowNo++;
			ContentValues vals= new ContentValues();
			vals.put("name", path +editText1.getText().toString() +".jpg");
			vals.put("remark", beizu);
			userEx.Add(vals);
		}catch(java.lang.Exception ex){
			ex.printStackTrace();
			Toast.makeText(PhotoText.this, "新增失败", Toast.LENGTH_LONG).show();
			}
		}
	
	
	/**
	* 删除文件
	* @param filePath
	*/
	private void deleteFileb(String filePath){
	// Deletes only an existing regular file; a missing path or a directory is left alone, and the
	// delete result is ignored.
	File file = new File(filePath);
	if (file.isFile() && file.exists()) {
	file.delete();
	     }
	}
	
	private void opencamer(){
        // Creates the day folder if needed and asks a camera app to write temp.jpg there. With a
        // negative request code, Android does not call onActivityResult for this request.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File path1 = new File(path);
        if (!path1.exists())
            path1.mkdirs();
        File file = new File(path1, "temp.jpg");      
        intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(file));
        startActivityForResult(intent, -1);
    }
// *************************************文件上传部分代码
		@SuppressLint("NewApi")
	   public void Request(Object... params){
		   // Runs the web service call off the main thread. params are a method name and,
		   // optionally, a map of values; any other count yields null. A non-null result of any
		   // content shows the "upload...ok!" toast.
		   new AsyncTask<Object, Object, String>(){
				@SuppressLint("NewApi")
				@TargetApi(Build.VERSION_CODES.CUPCAKE)
				@Override
				protected String doInBackground(Object... params) {
					if (params != null && params.length == 2) {
						return WebServiceUtils.CallWebServiceb((String) params[0], (Map<String, String>)params[1]);
					} else if (params != null && params.length == 1) {
						return WebServiceUtils.CallWebServiceb((String) params[0], null);
					}
						return null;
				}
				
				@Override
				protected void onPostExecute(String result) {
					if (result != null)
						Toast.makeText(getApplicationContext(), "upload...ok!",Toast.LENGTH_SHORT).show();
				}
				
			}.execute(params);
		}
		
}
