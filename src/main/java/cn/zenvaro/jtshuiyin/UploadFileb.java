/*
 * Takes one photo per visit into a folder for the current day, collects form fields, and either
 * passes a built ID, name and extra text to PhotoTextb or uploads the raw photo as Base64 through
 * WebServiceUtils. onCreate makes sure a signature image exists, starts the camera through
 * opencamer, and wires the buttons. onActivityResult reads the captured file back and shows a
 * downscaled, recompressed preview. A search button fills a spinner from a SOAP query, and a
 * second click copies the chosen entry into the form. Capture, preview, upload and hand-off all
 * use the shared fileName, so each acts on the latest photo saved for that day.
 */
package cn.zenvaro.jtshuiyin;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.utils.ProgressDialogUtils;
import com.example.utils.WebServiceUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kobjects.base64.Base64;
import org.ksoap2.serialization.SoapObject;

public class UploadFileb extends Activity{

	private ImageView jpgView;
	private TextView mPath;
	private ListView listMain;
	private EditText editText1;
	private EditText editText2;
	private EditText editText3;
	private EditText editText4;
	private EditText editText5;
	private EditText editText6;
	private EditText editText7;
	private EditText editText8;
	private EditText editText9;
	private Spinner spinner2,spinner8;
	private Button Buttonsrv;
	private Button selectButton;
	private List<String> provinceList = new ArrayList<String>();
	TextView tv = null;
	private List<String> items=null;
	private List<String> paths=null;
	private DemoAdapter adpAdapter=null;
	private ArrayList<File> mTempFileList = new ArrayList<File>();
	private List<String> dataList;
	private ArrayAdapter<String> adapter;
	private List<File> localFile ;
	/**
	 * Evaluated once, when the activity instance is created: storage root, fixed folder, a yyyyMM
	 * folder, then a yyyyMMdd folder with a trailing slash. An activity kept open past midnight
	 * keeps the earlier day's folder.
	 */
	private String path = Environment.getExternalStorageDirectory().getPath()+"/\u6c34\u5370\u7167\u7247/"+getTimedirYM()+"/"+getTimedir()+"/";
	/**
	 * Root folder; when it is missing, opencamer sends the user back to the menu instead of
	 * opening the camera.
	 */
	private String patha = Environment.getExternalStorageDirectory().getPath()+"/\u6c34\u5370\u7167\u7247";
	/**
	 * Signature image whose presence opencamer requires before it will open the camera.
	 */
	private String sgname=Environment.getExternalStorageDirectory().getPath()+"/\u6c34\u5370\u7167\u7247/sign/sign.jpg";
	/**
	 * Every capture overwrites this same temp.jpg, so preview, upload and hand-off always see the
	 * most recent photo for the day.
	 */
	private String fileName = path + "temp.jpg";
	protected static final String MSG_LOAD_FROM_SDCARD_SUCESS = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uploadfilebbb);
		// Runs before opencamer so a freshly copied default signature lets the camera open at
		// once. If the copy throws, only the stack trace is printed and opencamer then redirects
		// to SignMainActivity.
		File signf = new File(sgname);
		if(!signf.exists()){
			// no signature image yet: copy the default one
			try {
				copyResjpg(R.drawable.shakehideimg_man2);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The camera starts before the views are looked up. This is harmless because its result is
		// delivered only after onCreate has returned.
		opencamer();
		tv = (TextView)findViewById(R.id.textView);
		jpgView = (ImageView) findViewById(R.id.imageView);
		listMain = (ListView) findViewById(R.id.list);
		editText1 =(EditText)findViewById(R.id.editText1);	
		editText2 =(EditText)findViewById(R.id.editText2);
		editText3 =(EditText)findViewById(R.id.editText3);
		editText4 =(EditText)findViewById(R.id.edit4);
		editText5 =(EditText)findViewById(R.id.edit5);
		editText6 =(EditText)findViewById(R.id.edit6);
		editText7 =(EditText)findViewById(R.id.editText7);
		editText8 =(EditText)findViewById(R.id.editText8);
		editText9 =(EditText)findViewById(R.id.editText9);
		spinner8 = (Spinner) findViewById(R.id.spinner8);		
		dataList = new ArrayList<String>();
		// Each entry starts with a single digit. The ID below and dateUpdate both take that first
		// character as a one-character code.
		dataList.add("1\u65b0\u6839");
		dataList.add("2\u9999\u8549\u6539\u79cd");
		dataList.add("3\u5176\u5b83\u6539\u79cd");
		dataList.add("4\u5bbf\u6839");
		adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, dataList);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		spinner8.setAdapter(adapter);
		spinner2 = (Spinner) findViewById(R.id.spinner2);
		Button button = (Button) findViewById(R.id.button);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				opencamer();
			}
		});
		// validate the input and go on to the photo text screen
		Button buttonb = (Button) findViewById(R.id.buttonb);
		buttonb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				File file =new File(fileName);
	        	if(!file.exists())
	        	{	
	        		Toast.makeText(getApplicationContext(),"\u8bf7\u5148\u62cd\u7167!", Toast.LENGTH_SHORT).show();
	        	}else{
					// Only lengths are checked, not content. editText2 and editText3 must be
					// non-empty, editText6 exactly 9 characters, editText4 exactly 6, and
					// editText5 and editText9 exactly 2 each.
					if(editText2.getText().toString().length()==0||editText3.getText().toString().length()==0||editText6.getText().toString().length()!=9||editText4.getText().toString().length()!=6||editText5.getText().toString().length()!=2||editText9.getText().toString().length()!=2){
					Toast.makeText(getApplicationContext(),"\u8bf7\u6309\u8981\u6c42\u5f55\u5165\u6570\u636e\uff01", Toast.LENGTH_SHORT).show();
					}else{
						// Concatenated as date, editText4, "_", editText6, editText9, editText2,
						// the spinner digit, editText5. For example, 123456, ABCDEFGHI, 07, X, an
						// entry starting with 2, and 01 give <yyyyMMdd>123456_ABCDEFGHI07X201.
						String g_dikuaiid=getTimedir()+editText4.getText().toString()+"_"+editText6.getText().toString()+editText9.getText().toString()+editText2.getText().toString()+spinner8.getSelectedItem().toString().substring(0,1)+editText5.getText().toString();
						// The name joins editText6, editText9 and editText2, then adds editText1
						// after "&" and editText3 after "$". The zrpz value joins editText7 and
						// editText8 with "&".
						String g_dikuainame=editText6.getText().toString()+editText9.getText().toString()+editText2.getText().toString()+"&"+editText1.getText().toString()+"$"+editText3.getText().toString();
						String g_zrpz=editText7.getText().toString()+"&"+editText8.getText().toString();
						 Intent intent = new Intent( );    
		       	         	intent.setClass(UploadFileb.this, PhotoTextb.class); 
		       	         	Bundle bundle = new Bundle(); 
		       	         	bundle.putString("pzid", g_dikuaiid); 
		       	         	bundle.putString("pzname", g_dikuainame); 
		       	         	bundle.putString("zrpz", g_zrpz); 
		       	         	bundle.putString("signimg", "2"); 
		       	         	bundle.putString("imgfl", "\u91cf\u5730"); 
		       	         	intent.putExtras(bundle); 
		       	         	startActivity(intent); 
						}
	        	}			
			}
		});
		Button saveButton = (Button)this.findViewById(R.id.savePic);
		saveButton.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// There is no existence check here. A missing photo makes FileInputStream
						// throw inside testUpload, which then shows its failure toast.
						testUpload();
					}
				}
				);
		
		// first click searches, second click applies the selected result
		Buttonsrv = (Button) findViewById(R.id.buttonsrv);
		Buttonsrv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				// length() is the character count of the typed name. An empty field only shows a
				// dialog and leaves the button label unchanged.
				if(editText2.length()==0){
					AlertDialog dialog = new AlertDialog.Builder(UploadFileb.this).setNeutralButton("\u786e\u5b9a", null).setMessage("\u8bf7\u8f93\u5165\u8517\u4e3b\u59d3\u540d!").create(); 
		             dialog.show(); 
				}else{
				if("\u67e5\u8be2".equals(Buttonsrv.getText().toString())){
				HashMap<String, String> values=new HashMap<String, String>();		
		        values.put("user_code", editText2.getText().toString());		
				// The call is asynchronous. The callback runs later on the listener, and each
				// successful search replaces both provinceList and the spinner's adapter.
				WebServiceUtils.callWebService("http://203.0.113.10:8191/Service.asmx", "service_zhezhu_search", values,
						new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(SoapObject result) {
						ProgressDialogUtils.dismissProgressDialog();
						if (result != null) {
							provinceList = parseSoapObjectzz(result);
							spinner2.setAdapter(new ArrayAdapter<String>(UploadFileb.this,
							android.R.layout.simple_list_item_1, provinceList));
						} else {
								Toast.makeText(UploadFileb.this, "\u83b7\u53d6\u6570\u636e\u9519\u8bef\uff0c\u53ef\u80fd\u4f1a\u6ca1\u914d\u7f6e\u597d\u670d\u52a1\u5668\uff01",
								Toast.LENGTH_SHORT).show();
						}
					}
				});
				// The label flips as soon as the request is sent, before the callback arrives. The
				// next click therefore takes the apply branch even if the search failed or is
				// still pending; with no entry selected, or one without a 9-character code before
				// "#", it only turns the label back for a new search.
				Buttonsrv.setText("\u786e\u5b9a");
			}else if(spinner2.getSelectedItem()==null||spinner2.getSelectedItem().toString().indexOf("#")<9){
				Buttonsrv.setText("\u67e5\u8be2");
			}else{
				// For an entry such as 123456789Name#rest, editText6 gets 123456789. The text
				// before "#" is 123456789Name, and removing the code from it leaves Name for
				// editText2. replace removes every occurrence of the code, not only the leading
				// one.
				editText6.setText(spinner2.getSelectedItem().toString().substring(0,9));
				String g_zhezhuname=spinner2.getSelectedItem().toString().substring(0,spinner2.getSelectedItem().toString().indexOf("#"));
				String g_zhezhunameb=g_zhezhuname.replace(spinner2.getSelectedItem().toString().substring(0,9), "");
				editText2.setText(g_zhezhunameb);
				Buttonsrv.setText("\u67e5\u8be2");
			}
	        }
		}
		});
		
		// preview the photo
		 selectButton =(Button)this.findViewById(R.id.selectPic);
	        selectButton.setOnClickListener(
	        	new View.OnClickListener() {
	        		@Override
	        		public void onClick(View v) {
	        			File file =new File(fileName);
	        			if(!file.exists()){			    				
	                         Toast.makeText(getApplicationContext(),"\u8bf7\u5148\u62cd\u7167!", Toast.LENGTH_SHORT).show(); 
	        			}else{
	                    // The photo opens in whatever external viewer accepts image MIME types.
	                    Intent intent = new Intent("android.intent.action.VIEW");
	                    Uri uri;
	                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
	                        uri = FileProvider.getUriForFile(UploadFileb.this,
	                                "cn.zenvaro.jtshuiyin.myprovider",
	                                new File(fileName));
	                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	                    } else {
	                        uri = Uri.fromFile(new File(fileName));
	                    }
	                    intent.setDataAndType(uri, "image/*");
	                    startActivity(intent);
	        			}
		    		
		        	}
	        	}
	        );
	
	}
	
	@Override
	protected void onActivityResult(	int requestCode,int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// The preview loads only when the camera reports a completed capture.
		if (resultCode == RESULT_OK) {
			// The FileProvider URI is used on all API levels, since this app's own ContentResolver
			// can open its own provider. requestCode is not checked, and the camera launch is the
			// only startActivityForResult in this class.
			Uri mUri = FileProvider.getUriForFile(UploadFileb.this, "cn.zenvaro.jtshuiyin.myprovider", new File(fileName));
			Bitmap bm = null;
			try {
				bm = getBitmapFormUri(mUri);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// If decoding failed or returned null, setImageBitmap(null) clears the preview.
			jpgView.setImageBitmap(bm);
		}

	}
	
	public Bitmap getBitmapFormUri(Uri uri) 
			throws FileNotFoundException,IOException{
		Bitmap bitmap = null;
		InputStream input = null;
		input = getContentResolver().openInputStream(uri);
		BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
		// This first pass reads only the image dimensions into outWidth and outHeight and
		// allocates no pixels. The stream is consumed, which is why it is reopened before the real
		// decode.
		onlyBoundsOptions.inJustDecodeBounds = true;
		onlyBoundsOptions.inDither = true;
		onlyBoundsOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
		input.close();
		int originalWidth = onlyBoundsOptions.outWidth;
		int originalHeight = onlyBoundsOptions.outHeight;
		// The decoder reports -1 dimensions when the data is not a decodable image, and the method
		// then returns null.
		if ((originalWidth == -1) || (originalHeight == -1))
			return null;
		// scale down to roughly 480x800
		float hh = 800f;
		float ww = 480f;
		int be = 1;
		// The sample factor is truncated. For 3000x2000, 3000/480 = 6.25 gives 6; for 2000x3000,
		// 3000/800 = 3.75 gives 3. A square image takes the first branch.
		if(originalWidth >= originalHeight && originalWidth > ww){
			be = (int)(originalWidth / ww);
		}else if(originalWidth < originalHeight && originalHeight > hh){
			be = (int)(originalHeight/hh);
		}
		if(be <= 0){ be = 1;}
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		// The decoder rounds inSampleSize down to a power of two. The 6 from a 3000x2000 photo
		// becomes 4, giving a 750x500 bitmap rather than 500x333.
		bitmapOptions.inSampleSize = be;
		bitmapOptions.inDither = true;
		bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		input = getContentResolver().openInputStream(uri);
		bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
		input.close();
		bitmap=compressImage1(bitmap);
		return bitmap;
	}

	// recompress as JPEG until it is at most 100 KB
	public Bitmap compressImage1(Bitmap image) { 
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The first loop pass compresses at quality 100 again, then at 90, 80 and so on, and stops
		// at the first result of 100 KB or less. Integer division lets up to 102399 bytes pass,
		// and after trying quality 10 the loop gives up whatever the size.
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);      
		int options = 100;   
		while ( baos.toByteArray().length / 1024>100) {   
		  baos.reset();
		  image.compress(Bitmap.CompressFormat.JPEG, options, baos);   
		  options -= 10;   
		  if (options<=0) 
			  break;
		}   
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray()); 
		// Decoding the JPEG bytes back keeps the pixel dimensions and only adds compression
		// artifacts. With null options the result uses the default ARGB_8888 config, not RGB_565.
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
		 return bitmap;  
		}
	
	/**
	 * Requests a garbage collection, then returns decode options carrying the given sample size.
	 */
	private BitmapFactory.Options getBitmapOption(int inSampleSize){
		   System.gc();
		   BitmapFactory.Options options = new BitmapFactory.Options();
		   options .inPurgeable = true;
		   options .inSampleSize = inSampleSize;
		   return options;
		   
		  }
	
	// upload the photo as a Base64 string
	private void testUpload(){
	    // The whole file is buffered in memory, then grows by a third as Base64, so a 3 MB photo
	    // becomes about a 4 MB string.
	    try(FileInputStream fis = new FileInputStream(fileName)){
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    byte[] buffer = new byte[1024];
		    int count = 0;
		    // read returns -1 at end of file, and it never returns 0 for this non-empty buffer, so
		    // >= 0 ends the loop exactly at the end.
		    while((count = fis.read(buffer)) >= 0){
		    	baos.write(buffer, 0, count);
		    	}     	
		    String uploadBuffer = new String(Base64.encode(baos.toByteArray()));
		    Map<String, String> values=new HashMap<String, String>();
		    values.put("bytestr",uploadBuffer);
	        // Two arguments select the method-plus-map branch in Request. Network failures surface
	        // there as a missing toast, not through this catch.
	        Request("FileUploadfile", values);
	    }catch(Exception e){
	    	e.printStackTrace();
	    	Toast.makeText(getApplicationContext(), "\u4e0a\u4f20\u5931\u8d25!", Toast.LENGTH_SHORT).show();
	    }
	    
	}
	
	
	private void dateUpdate(){
	    adpAdapter.getCheckMap();
		// Both gzuowu and gziqi take the spinner digit, while gjindu, gdweidu and guser are fixed
		// values.
		Map<String, String> values=new HashMap<String, String>();
	        values.put("znid", editText6.getText().toString());
	        values.put("gdkid", editText9.getText().toString());
	        values.put("gdkname", editText1.getText().toString());
	        values.put("gdkmanji", editText3.getText().toString());
	        values.put("gdkguchan", editText3.getText().toString());
	        values.put("gpinzhong", editText8.getText().toString());
	        values.put("gzuowu", spinner8.getSelectedItem().toString().substring(0,1));
	        values.put("gziqi", spinner8.getSelectedItem().toString().substring(0,1));
	        values.put("gjindu", "1111");
	        values.put("gdweidu", "2222");
	        values.put("guser", "guest");
	    	// Sent through Requestf, which shows a dialog for any non-null answer other than
	    	// "true".
	    	Requestf("service_dikuai_2021", values);
	}
	
    public String getTimedir(){  
        // Formats the current time in the default time zone. The ID built on click can therefore
        // name a later day than the folder fixed when the activity was created.
        SimpleDateFormat tempDate = new SimpleDateFormat("yyyyMMdd");  
        Date now= new Date(System.currentTimeMillis());  
        String strTimedir = tempDate.format(now);  
        return strTimedir;  
      } 
    public String getTimedirYM(){  
        SimpleDateFormat tempDate = new SimpleDateFormat("yyyyMM");  
        Date now= new Date(System.currentTimeMillis());  
        String strTimedirYM = tempDate.format(now);  
        return strTimedirYM;  
      } 
    
    /**
     * The public (View) signature is the form an android:onClick layout attribute requires.
     */
    public void btn_more(View v) {
    	Intent intent = new Intent();
		intent.setClass(this, Dikuai_photo_list.class);
		startActivity(intent);
    	
    }
    public void btn_return(View v) {
    	Intent intent = new Intent();
		// The menu is started without finish(), so this screen stays on the back stack.
		intent.setClass(this, MenuMainActivity.class);
		startActivity(intent);
    	
    }
    
    private List<String> parseSoapObjectzz(SoapObject result) {
		List<String> list = new ArrayList<String>();
		
		// This returns an empty list when the result property is absent. Otherwise it holds one
		// string per child property, in server order.
		SoapObject provinceSoapObject = (SoapObject) result.getProperty("service_zhezhu_searchResult");
		if (provinceSoapObject == null) {
			return list;
		} else {
			for (int i = 0; i < provinceSoapObject.getPropertyCount(); i++) {
				String result1 = provinceSoapObject.getProperty(i).toString();
				list.add(result1);
			}
		}
		return list;
	}
   
   
    @SuppressLint("NewApi")
	public void Request(Object...params) {
		// The varargs array is passed unchanged to execute and arrives as doInBackground's params.
		// Two entries mean method name plus map, one means a method with a null map, and anything
		// else yields null.
		new AsyncTask<Object, Object, String>() {
			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.CUPCAKE)
			@Override
			protected String doInBackground(Object... params) {
				// CallWebServiceb runs on the background thread here, and onPostExecute later gets
				// its string on the UI thread.
				if (params != null && params.length == 2) {
					return WebServiceUtils.CallWebServiceb((String) params[0],
							(Map<String, String>) params[1]);
				} else if (params != null && params.length == 1) {
					return WebServiceUtils.CallWebServiceb((String) params[0],null);
				}
				return null;
			}
			@Override
			protected void onPostExecute(String result) {
				// FileUploadfile answers "true" when the photo is stored
				if ("true".equals(result)) {
					Toast.makeText(getApplicationContext(), "upload.file..ok!", Toast.LENGTH_SHORT).show();	
				}
			}
		}.execute(params);

	}
    
    @SuppressLint("NewApi")
	public void Requestf(Object... params) {
		new AsyncTask<Object, Object, String>() {
			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.CUPCAKE)
			@Override
			protected String doInBackground(Object... params) {
				if (params != null && params.length == 2) {
					return WebServiceUtils.CallWebServiceb((String) params[0],
							(Map<String, String>) params[1]);
				} else if (params != null && params.length == 1) {
					return WebServiceUtils.CallWebServiceb((String) params[0],null);
				}
				return null;
			}
			@Override
			protected void onPostExecute(String result) {
				// A null result, whether from no answer or a wrong argument count, shows nothing.
				// Any other text than "true" shows the failure dialog.
				if (result != null) {
					if ("true".equals(result.toString())) {
						 Toast.makeText(getApplicationContext(),"\u6b63\u5728\u63d0\u4ea4...", Toast.LENGTH_SHORT).show();
					}else{
				AlertDialog dialog = new AlertDialog.Builder(UploadFileb.this).setNeutralButton("\u786e\u5b9a", null).setMessage("\u64cd\u4f5c\u5931\u8d25!").create(); 
						dialog.show(); 
					}
				}
			}
		}.execute(params);

	}
    
    
    private void redo() {
        Intent intent = new Intent();       
        intent.setClass(this,Dikuaiphonec.class);
        // finish() only schedules this activity's destruction, so the following startActivity
        // still launches Dikuaiphonec.
        finish();
        startActivity(intent);
    }

    // open the camera, or send the user to sign first / back to the menu
    private void opencamer() {
    	File dbf = new File(sgname);
    	// There are three outcomes: no signature sends the user to sign, no root folder returns to
    	// the menu, and otherwise the camera opens. Both redirects finish this activity.
    	if(!dbf.exists()){
    		Toast.makeText(getApplicationContext(),"\u8bf7\u7b7e\u5148\u540d\u518d\u62cd\u7167!", Toast.LENGTH_SHORT).show(); 
    		Intent intent = new Intent(this, SignMainActivity.class);
    		startActivity(intent);
    		finish();
    	}else{
    		File filea = new File(patha);
    		if(!filea.exists()){
    			Intent intent = new Intent(this, MenuMainActivity.class);
        		startActivity(intent);
        		finish();
    		}else{
    	File outputFile = new File(fileName);
		// mkdirs() also creates the month folder, which is missing on the first capture of a month.
		if(!outputFile.getParentFile().exists()){
			outputFile.getParentFile().mkdirs();
		}		

		// The authority must match a provider declared for this app whose paths cover the file, or
		// getUriForFile throws IllegalArgumentException.
		Uri contentUri = 
                FileProvider.getUriForFile(this,
   "cn.zenvaro.jtshuiyin.myprovider",
   outputFile);

		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// "output" is the MediaStore.EXTRA_OUTPUT key. The camera then writes the full-size image
		// to that URI and returns no thumbnail in the result data.
		intent.putExtra("output",contentUri);  
		// Request code 1 comes back through onActivityResult, which acts only on RESULT_OK.
		startActivityForResult(intent, 1);  
    	
    	}
    	}
    }

        // copy the given resource to the signature image path
        private void copyResjpg(int copyRawDbResId) throws IOException {

        	// Written to the fixed signature path. If its folder does not exist, opening the
        	// output stream throws and the exception propagates to onCreate.
        	File sign = new File(sgname);

        	try (InputStream finput = getResources().openRawResource(copyRawDbResId);

        	FileOutputStream foutput = new FileOutputStream(sign);

        	BufferedOutputStream bos = new BufferedOutputStream(foutput)) {

        	// Bytes are copied one at a time while at least 1024 are reported available, and the
        	// second loop copies the rest until -1. Together they write each byte exactly once,
        	// even if available() reports 0 from the start.
        	while(finput.available() >= 1024){
        		int b = finput.read();
        		bos.write(b);
        	}
        	int b;
        	while((b = finput.read()) != -1){
        		bos.write(b);
        	}

        	finput.close();
        	bos.close();
        	foutput.close();
        	}
        	}
}
