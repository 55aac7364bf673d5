/*
 * A splash screen that enforces a trial period counted from the first-launch date, stored as
 * "appstartuse" (yyyyMMdd) in the "data" preferences. A stored registration code of "thankyou"
 * skips the checks. Otherwise today is compared with the start date plus 180 days, which triggers
 * a reminder, and plus 270 days, which shows a final toast and opens nothing. When the screen
 * continues, it opens MenuMainActivity after gstarttime milliseconds. The static helpers shift
 * dates by days or months with Calendar, then format or parse them with SimpleDateFormat.
 */
package cn.zenvaro.jtshuiyin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Appstart extends Activity {
	private LinearLayout tengcp; // 开始
	private static final String Timber = null;
	private int gstarttime;  				
	private String zzm;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.appstart);
		
		
      // 验证开始使用时间
	  SharedPreferences sharedPreferences = getSharedPreferences("data",MODE_PRIVATE);    
	  // An empty value means no first-use date has been saved. Today's date is written only while
	  // the value is empty, so later launches keep the first date.
	  if (sharedPreferences.getString("appstartuse", "").length() == 0) { // 数据还未保存
			// 存入首次使用日期
			SharedPreferences.Editor editor = getSharedPreferences(
					"data", MODE_PRIVATE).edit();                      		              
			editor.putString("appstartuse", this.getTimedir().toString());  // 首次启动程序 存入数据                                       		       
			// 保存数据				
			editor.commit();  
			// finish() does not end onCreate, so the rest of this method still runs in the same
			// call.
			finish();            
		    }
		    // 判断注册码是否为thankyou，有则通过
	        if ("thankyou".equals(sharedPreferences.getString("zhucema", ""))) // 输入注册码正确
		    {
		    	 // gstarttime is the delay passed to postDelayed, in milliseconds. A registered
		    	 // user waits 10 ms and everyone else waits 1000 ms.
		    	 gstarttime=10;		      
		    }
	  	  else   {	           	 
		      // 验证使用时间180天
			    try {
					// compareDate returns false when today is on or after the 180-day date, so the
					// reminder shows from that day onward. The deadline in the message is the
					// 270-day date from getTimedirc.
					if(!compareDate(getTimedir(),getTimedirb()))
			        {							    	
						Toast.makeText(getApplicationContext(), "请于"+getTimedirc()+"前注册程序，不注册将不可正常使用，谢谢您的支持！。", 0).show();
			        } 
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
					       
				// 验证使用时间270天
			    try {
				   // From the 270th day onward, this return skips the ad setup and the delayed
				   // start, so the user stays on the splash screen.
				   if(!compareDate(getTimedir(),getTimedirc()))
			       {
				      Toast.makeText(getApplicationContext(), "请注册程序，谢谢您的支持！", 0).show(); 
				      return; 
			       }
			     } catch (ParseException e1) {
					e1.printStackTrace();
				  }
				   
				gstarttime=1000; // 开始时间
	 	 }				    
	   
	    // 添加广告模块
		setupBannerAd();
		
		// 延迟启动主页
		new Handler().postDelayed(new Runnable() {
			// new Handler() binds to the looper of onCreate's thread, so run() executes on the UI
			// thread once the delay has passed.
			public void run() {
                // 跳转到主页
				Intent intent = new Intent(Appstart.this,
						MenuMainActivity.class);
				startActivity(intent);
				finish();
			}
		}, gstarttime);
		
	}
	
	// 添加广告模块（空实现）
	private void setupBannerAd() {
		
	}
	
	private String getandroidsbid() {
		TelephonyManager TelephonyMgr = (TelephonyManager)this.getSystemService(TELEPHONY_SERVICE); 
		 String szImei = TelephonyMgr.getDeviceId(); 
		  return szImei;
		
	}
	
	// 获取当前日期(yyyyMMdd)
	public String getTimedir(){
		
		// The date is formatted in the device's default time zone, while parseServerTime parses
		// the stored date in GMT+8.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyyMMdd");

		// 获取当前系统时间
		Date date = new Date(System.currentTimeMillis());
		  
		// 设置当前时间
		String strTimeb = simpleDateFormat.format(date);
		
        return strTimeb;		
	}
	
	// 判断当前日期是否早于比较日期
	public boolean compareDate(String nowDate, String compareDate) throws ParseException {
		   
	// Only a strictly earlier day gives true; the same day gives false. A java.text.ParseException
	// from bad input is not caught here, because the catch handles only
	// android.net.ParseException, so it reaches the caller.
	boolean isDate = false;
	 try {
				//  时间格式
		 SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		 if (df.parse(nowDate).before(df.parse(compareDate))) {
			    isDate = true;
			    }
			 } catch (android.net.ParseException e) {
			   		e.printStackTrace();
		 }
		         return isDate;
	  }
	
	public static Date getDateBefore(Date d,int day){
		Calendar now =Calendar.getInstance();
		now.setTime(d);
		// Calendar is lenient by default, so a day value below 1 rolls back. For example, day 3
		// minus 5 gives day -2, which becomes a day in the previous month.
		now.set(Calendar.DATE,now.get(Calendar.DATE)-day);
		return now.getTime();
	}
	
	public static Date getDateAfter(Date d,int day){
		Calendar now =Calendar.getInstance();
		now.setTime(d);
		// Days past the end of the month roll forward. For example, day 28 plus 10 gives day 38,
		// which becomes a day in a later month; a 180-day shift crosses several months this way.
		now.set(Calendar.DATE,now.get(Calendar.DATE)+day);
		return now.getTime();
	}
	
	 // 获取首次使用日期后180天的日期(yyyyMMdd)
		public String getTimedirb(){
			
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyyMMdd");
			
			// parseServerTime returns null if the stored "appstartuse" value is empty or does not
			// match yyyyMMdd.
			Date dateb=getDateAfter( 
					parseServerTime(
					       getSharedPreferences("data",MODE_PRIVATE).getString("appstartuse", ""),"yyyyMMdd"), 180);

			// Formatting back to yyyyMMdd keeps only the day, so compareDate in onCreate compares
			// whole days.
			String	strTimeb = simpleDateFormat.format(dateb);
			
	        return strTimeb;		
		}
	 
	// 获取首次使用日期后270天的日期(yyyyMMdd)
	public String getTimedirc(){
		
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyyMMdd");
			
		// This works like getTimedirb but 270 days out. The result is both the hard limit and the
		// deadline shown in the 180-day reminder.
		Date dateb=getDateAfter( 
				parseServerTime(
				       getSharedPreferences("data",MODE_PRIVATE).getString("appstartuse", ""),"yyyyMMdd"), 270);

		String	strTimeb = simpleDateFormat.format(dateb);
			
        return strTimeb;		
	}
	
	public static String getOldDateByDay(Date beginDate, int distanceDay,String formatStr) {
		
        String format = "yyyy-MM-dd";
        // A null or empty formatStr falls back to yyyy-MM-dd.
        if(!(formatStr == null || formatStr.isEmpty())){
            format = formatStr;
        }
        SimpleDateFormat dft = new SimpleDateFormat(format);
        Calendar date = Calendar.getInstance();
        date.setTime(beginDate);
        date.set(Calendar.DATE, date.get(Calendar.DATE) + distanceDay);
        Date endDate = null;
        try {
            // Formatting and then reparsing drops any time detail the pattern does not hold. The
            // final format therefore gives the same text as formatting the shifted date directly.
            endDate = dft.parse(dft.format(date.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dft.format(endDate);
	}
	 
	// 格式化服务器日期
	public static Date parseServerTime(String input,String formatStr){
		
	   String format = "yyyy-MM-dd";
	    if(!(formatStr == null || formatStr.isEmpty())){
	    format = formatStr;
	     }
	    SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINESE);
	   sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
	  Date date = null;
	      try {
	            // A parse failure is swallowed, and the method returns null.
	            date = sdf.parse(input);
	         } catch (Exception e) {
	       }
		  return date;
	} 
	
	// 获取相隔若干月的日期

	public static String getOldDateByMonth(Date beginDate, int distanceMonth,String formatStr) {
		        String format = "yyyy-MM-dd";
		        if(!(formatStr == null || formatStr.isEmpty())){
		            format = formatStr;
		     	 }
		        SimpleDateFormat dft = new SimpleDateFormat(format);
		        Calendar date = Calendar.getInstance();
		        date.setTime(beginDate);
		        // Setting MONTH keeps the day of the month. A day that does not exist in the
		        // target month, such as 31 in a 30-day month, spills into the following month.
		        date.set(Calendar.MONTH, date.get(Calendar.MONTH)+ distanceMonth);
		        Date endDate = null;
		        try {
		            endDate = dft.parse(dft.format(date.getTime()));
		        } catch (Exception e) {
		            e.printStackTrace();
		         }
		         return dft.format(endDate);
            }	
	
}
