/*
 * Shows a 15-digit machine code and checks a 6-digit registration code derived from it, keeping
 * the state in the "data" preferences under "zhucema" and "zhucemaid". onCreate picks the code to
 * show: the stored one if present, otherwise a new random one that is saved, after which the
 * activity closes at once. login_remima and login_zhuce both build the expected code by running
 * getzzmb over four 4-character chunks of the machine code. login_back turns two fixed inputs into
 * hidden controls, and the remaining button handlers open a browser page or an email chooser
 * carrying the machine code. The MD5, DES, number-trimming and web-request helpers are called from
 * none of the handlers here.
 */
package cn.zenvaro.jtshuiyin;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.utils.WebServiceUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.text.SimpleDateFormat;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Zhuce_Dialog extends Activity
{
	/**
	 * Holds the machine code; it is read-only until login_back unlocks it, and the code derivation
	 * needs at least 15 digits in it.
	 */
	private EditText mUser;
	private EditText mPassword;
	private EditText mzhucema;
	private Button mButton3;
	private Button mButton4;
	private Button mButton5;
	/**
	 * Filled only inside login_email, right before being put into the send intent.
	 */
	private String strEmailReciver[];
	private String strEmailCc[];
	private String strEmailSubject;
	private String strEmailBody;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuce_dialog);
		mUser = (EditText)findViewById(R.id.user_edit);
		mPassword = (EditText)findViewById(R.id.passwd_edit);
		mzhucema= (EditText)findViewById(R.id.passwd_edit2);
		mButton3=(Button)findViewById(R.id.button3);
		mButton3.setVisibility(View.INVISIBLE);
		mButton4=(Button)findViewById(R.id.button4);
		mButton5=(Button)findViewById(R.id.button5);
		// Stops the user from editing the machine code, since the expected registration code is
		// computed from it.
		mUser.setFocusable(false);
		mUser.setFocusableInTouchMode(false);
		mUser.setClickable(false);
		SharedPreferences mySharedPreferences= getSharedPreferences("data", Activity.MODE_PRIVATE);
		String zhucema = mySharedPreferences.getString("zhucema", "");
		// A stored "zhucema" of "thankyou" is the registered state that login_remima writes on
		// success.
		if("thankyou".equals(zhucema) ){
			Toast.makeText(getApplicationContext(), "软件已注册,谢谢您的支持!",
					Toast.LENGTH_SHORT).show();
			mUser.setText(mySharedPreferences.getString("zhucemaid", ""));
			mzhucema.setText(mUser.getText().toString());
		}else{
			mUser.setText(getRandom());
			// On first run no id is stored yet, so the random code is saved and the activity
			// closes; the next opening takes the else branch and shows the saved id.
			if(mySharedPreferences.getString("zhucemaid", "").length()==0){
				SharedPreferences.Editor editor = getSharedPreferences("data", Activity.MODE_PRIVATE).edit();
				editor.putString("zhucemaid", mUser.getText().toString());
				editor.commit();
				finish();
			}else{
			mUser.setText(mySharedPreferences.getString("zhucemaid", ""));
			mzhucema.setText(mUser.getText().toString());
			}
		}
	}
	
	public void login_remima(View view)
	{
		String pswd=null;
		// Only empty input is rejected here; any other length simply fails the comparison below.
		if(mPassword.length()==0){
			AlertDialog alertDialog = new AlertDialog.Builder(this)
			.setNeutralButton("确定", null)
			.setMessage("请输入注册码!").create();
			alertDialog.show();
		}else{
			// 由机器码每4位算出一段，拼接后取第2到第7位作为注册码
			pswd=getzzmb(mUser.getText().toString().substring(0,4))+getzzmb(mUser.getText().toString().substring(4,8))+getzzmb(mUser.getText().toString().substring(8,12))+getzzmb(mUser.getText().toString().substring(12,15)+"6");
			String itsmima=pswd.substring(1, 7);
			if(itsmima.equals(mPassword.getText().toString())){
				SharedPreferences.Editor editor = getSharedPreferences("data", Activity.MODE_PRIVATE).edit();
				// Marks the app as registered; onCreate checks for this exact value.
				editor.putString("zhucema","thankyou");
				editor.commit();
				finish();
				Toast.makeText(getApplicationContext(), "注册成功,谢谢您的支持!", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getApplicationContext(), "注册失败,请确认已付款，并获取正确注册码!",Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	public void login_back(View view)
	{
		// A first fixed input shows button3 and makes the machine code editable. A second one
		// shows the "appstartuse" preference and buttons 4 and 5. Any other input just closes the
		// dialog.
		if("1376850846063480748".equals(mPassword.getText().toString())){
			mButton3.setVisibility(View.VISIBLE);
			mUser.setEnabled(true);
		    mUser.setFocusable(true);
			mUser.setFocusableInTouchMode(true);
			mUser.setClickable(true);
			mPassword.setText("");
		}else if("1234567891011".equals(mPassword.getText().toString())){
			 SharedPreferences mySharedPreferences= getSharedPreferences("data", Activity.MODE_PRIVATE);
			 Toast.makeText(getApplicationContext(), "启用日期"+mySharedPreferences.getString("appstartuse", ""), Toast.LENGTH_SHORT).show();
			 mButton4.setVisibility(View.VISIBLE);
			 mButton5.setVisibility(View.VISIBLE);
			 mPassword.setText("");
		}else{
			finish();
		}
	}
	
	public void login_zhuce(View view)
	{
		// Must stay identical to the derivation in login_remima, because it fills in the code that
		// login_remima will accept.
		String pswd=getzzmb(mUser.getText().toString().substring(0,4))+getzzmb(mUser.getText().toString().substring(4,8))+getzzmb(mUser.getText().toString().substring(8,12))+getzzmb(mUser.getText().toString().substring(12,15)+"6");
		mPassword.setText(pswd.substring(1, 7));	
		mButton3.setVisibility(View.INVISIBLE);
	}
	
	public void login_sms(View view)
	{
		// The trimmed machine code is appended unencoded as the softcode query value.
		Uri uri = Uri.parse("http://www.softreg.example/sqlzhuce.aspx?softcode="+mUser.getText().toString().trim());
		// 创建Intent
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}
	
	public void login_getzhucema(View view)
	{
		Uri uri = Uri.parse("http://www.softreg.example/appzhuce.aspx?softcode="+mUser.getText().toString().trim());
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}
	
	public void login_email(View view)
	{
		Intent mEmailIntent = new Intent(android.content.Intent.ACTION_SEND);
		mEmailIntent.setType("plain/text");
		strEmailReciver = new String[] { "support@softreg.example" };
		strEmailCc = new String[] { "support@softreg.example" };
		strEmailSubject = "zhucema";									
		strEmailBody = mUser.getText().toString();
		mEmailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, strEmailReciver);
		mEmailIntent.putExtra(android.content.Intent.EXTRA_CC, strEmailCc);
		mEmailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, strEmailSubject);
		mEmailIntent.putExtra(android.content.Intent.EXTRA_TEXT, strEmailBody);
		// The chooser lets the user pick a mail app; the body carries only the machine code.
		startActivity(Intent.createChooser(mEmailIntent, "请先设置您的发送邮箱，以便于我们回复注册码到该邮箱。"));
	}
	
	 private String getandroidsbid()
	 {
	    	TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE); 
	    	String szImei = TelephonyMgr.getDeviceId();
	    	// When the device ID is null, it falls back to a fresh random code, so in that case
	    	// every call returns a different value.
	    	if(szImei==null){
	    		szImei=getRandom();
	    	}
	    	return szImei;
	  }
	 
	   public static String dateToStamp(String s) throws ParseException,
		java.text.ParseException
		{
			String res;
			// Parsed in the device's default time zone, so the same text yields different epoch
			// values in different zones; input not matching the pattern throws
			// java.text.ParseException.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = simpleDateFormat.parse(s);
			long ts = date.getTime();
			res = String.valueOf(ts);
			return res;
		}
	   private String getRandom()
	   {
		   String strRand="";
		   // Builds exactly 15 decimal digits, each in the range 0 to 9. Leading zeros are kept
		   // because this is a string, and the fixed length is what login_remima's
		   // substring(12,15) relies on.
		   for (int i = 0; i < 15; i++)
	        {
		        strRand=strRand+String.valueOf((int)(Math.random() * 10));
	        }
		    return String.valueOf(strRand);
	   }
	   
	  public String getMD5(String info)
	    {
		  String s="";
	        try
	        {
	            MessageDigest md5 = MessageDigest.getInstance("MD5");
	            md5.update(info.getBytes("UTF-8"));
	            byte[] encryption = md5.digest();

	            StringBuffer strBuf = new StringBuffer();
	            for (int i = 0; i < encryption.length; i++)
	            {
	                // Pads single-digit bytes with a leading zero so the result is always 32
	                // lowercase hex characters; for example, byte 0x0a gives "0a".
	                if (Integer.toHexString(0xff & encryption[i]).length() == 1)
	                {
	                    strBuf.append("0").append(Integer.toHexString(0xff & encryption[i]));
	                }
	                else
	                {
	                    strBuf.append(Integer.toHexString(0xff & encryption[i]));
	                }
	            }

	            return strBuf.toString();
	        }
	        catch (NoSuchAlgorithmException e)
	        {
	            // Both failure paths return an empty string instead of throwing.
	            return s;
	        }
	        catch (UnsupportedEncodingException e)
	        {
	            return s;
	        }
	    }
	  // 4位数字求和，按区间加上偏移量；长度不为4时返回"16"
	  public String getzzmb(String gdate){
		    String s="";
			// Any length other than 4 yields "16", the same result as an all-zero chunk.
			if((gdate.length()!=4)){
			  s="16";	
			}else{
			  int a=Integer.parseInt(gdate.substring(0, 1));
			  int b=Integer.parseInt(gdate.substring(1, 2));
			  int c=Integer.parseInt(gdate.substring(2, 3));
			  int d=Integer.parseInt(gdate.substring(3, 4));
			  int sum=a+b+c+d;
			  // Bands the digit sum (0 to 36) so the result is always two digits. Example: "0000"
			  // sums to 0 and becomes 16, and "9999" sums to 36 and becomes 41.
			  if(sum<10){sum=sum+16;}
			  else if(((sum<15)&(sum>=10))){sum=sum+1;} 
			  else if(((sum<20)&(sum>=15))){sum=sum+2;} 
			 else if(((sum<25)&(sum>=20))){sum=sum+3;}  
			 else if(((sum<30)&(sum>=25))){sum=sum+4;}
			 else{sum=sum+5;}
			  s=String.valueOf(sum);
			}
		    return s;
		}
	  
	  private static String getSerialNumber()
		{ 
		     String serial = null;  
		     try {  
		          Class <?> c =Class.forName("android.os.SystemProperties");
		          Method get =c.getMethod("get", String.class);
		          // Read by reflection through the hidden SystemProperties class; any failure is
		          // printed and null is returned.
		          serial = (String)get.invoke(c, "ro.serialnocustom");  
		     } catch (Exception e) {  
		          e.printStackTrace();  
		     }  
		     return serial; 
		}
	  
	  public String getpoitA(String gdate){
		  // Requires a '.' in the input, because with indexOf returning -1 the substring call
		  // throws.
		  String gd1=gdate.substring(0, gdate.indexOf("."));
		  String gd2=gdate.substring(gdate.indexOf(".")).replace(".", "");
		  if(gd2.length()<6){
			  return gd1+"."+gd2;
		  }else{
		  // Truncates rather than rounds. Example: "3.14159265" gives "3.141592", and "2.5" is
		  // returned as "2.5".
		  return gd1+"."+gd2.substring(0, 6);}
	  }
	  
	  public double getpoitB(double gdate){
		  // Works on the decimal text of the double, so 2.718281828 becomes 2.718281.
		  String gd=String.valueOf(gdate);
		  String gd1=gd.substring(0, gd.indexOf("."));
		  String gd2=gd.substring(gd.indexOf(".")).replace(".", "");
		  if(gd2.length()<6){
			  return Double.parseDouble(gd1+"."+gd2);
		  }else{
			  return Double.parseDouble(gd1+"."+gd2.substring(0, 6));
		  }
	  }
	  @TargetApi(Build.VERSION_CODES.CUPCAKE)
		public void Request(Object... params)
		{
			new AsyncTask<Object, Object, String>()
			{
				@SuppressLint("NewApi")
				@TargetApi(Build.VERSION_CODES.CUPCAKE)
				protected String doInBackground(Object... params)
				{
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
						// Only the exact reply "true" shows the success toast and closes the
						// activity. Any other non-null reply opens the error dialog, and a null
						// reply does nothing.
						if("true".equals(result.toString())){
							Toast.makeText(getApplicationContext(),
									"签字成功，数据不可再修改!",
									Toast.LENGTH_SHORT).show();
							finish();
							
						}else{
							AlertDialog alertDialog = new AlertDialog.Builder(Zhuce_Dialog.this)  
							.setIcon(Zhuce_Dialog.this.getResources().getDrawable(R.drawable.login_error_icon))//设置标题的图片  
							.setNeutralButton("确定", null)  
							.setTitle("提示：")//设置对话框的标题  
							.setMessage( "密码不正确！！").create();							
							alertDialog.show();
						}
					};
			}}.execute(params);
		}
	  
	  /**
	   * As a non-static inner class it needs a Zhuce_Dialog instance to be created.
	   */
	  public class DES
	    {
	        /**
	         * 偏移变量，固定占8位字节
	         */
	        private byte[] iv = { 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08 };



	        /**
	         * DES加密字符串
	         * @param encryptString 待加密字符串
	         * @param encryptKey    加密密钥，要求为8位
	         * @return 加密成功返回加密后的字符串，失败返回null
	         */
	        public String encryptDES(String encryptString, String encryptKey)
	        {
	            try
	            {
	                IvParameterSpec zeroIv = new IvParameterSpec(iv);
	                // The key bytes use the platform default charset; a key that is not 8 bytes
	                // throws InvalidKeyException, which is caught and gives null.
	                SecretKeySpec key = new SecretKeySpec(encryptKey.getBytes(), "DES");
	                Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
	                cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);
	                byte[] encryptedData = cipher.doFinal(encryptString.getBytes());
	                // Base64.DEFAULT adds line breaks to the output; decryptDES decodes it with
	                // the same flag.
	                return Base64.encodeToString(encryptedData, Base64.DEFAULT);
	            }
	            catch (NoSuchAlgorithmException e)
	            {
	                e.printStackTrace();
	            }
	            catch (NoSuchPaddingException e)
	            {
	                e.printStackTrace();
	            }
	            catch (InvalidAlgorithmParameterException e)
	            {
	                e.printStackTrace();
	            }
	            catch (InvalidKeyException e)
	            {
	                e.printStackTrace();
	            }
	            catch (BadPaddingException e)
	            {
	                e.printStackTrace();
	            }
	            catch (IllegalBlockSizeException e)
	            {
	                e.printStackTrace();
	            }


	            return null;
	        }


	        /**
	         * DES解密字符串
	         * @param decryptString 待解密字符串
	         * @param decryptKey 解密密钥，要求为8位，和加密密钥相同
	         * @return 解密成功返回解密后的字符串，失败返回null
	         */
	        public String decryptDES(String decryptString, String decryptKey)
	        {
	            try
	            {
	                // Input that is not valid Base64 throws IllegalArgumentException, which none
	                // of these catch blocks handles.
	                byte[] byteMi = Base64.decode(decryptString, Base64.DEFAULT);
	                IvParameterSpec zeroIv = new IvParameterSpec(iv);
	                SecretKeySpec key = new SecretKeySpec(decryptKey.getBytes(), "DES");
	                Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
	                cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);
	                byte decryptedData[] = cipher.doFinal(byteMi);


	                // Decodes with the platform default charset, which matches encryptDES only if
	                // both run with the same default.
	                return new String(decryptedData);
	            }
	            catch (NoSuchAlgorithmException e)
	            {
	                e.printStackTrace();
	            }
	            catch (NoSuchPaddingException e)
	            {
	                e.printStackTrace();
	            }
	            catch (InvalidAlgorithmParameterException e)
	            {
	                e.printStackTrace();
	            }
	            catch (InvalidKeyException e)
	            {
	                e.printStackTrace();
	            }
	            catch (BadPaddingException e)
	            {
	                e.printStackTrace();
	            }
	            catch (IllegalBlockSizeException e)
	            {
	                e.printStackTrace();
	            }


	            return null;
	        }
	    }
}
