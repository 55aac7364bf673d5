/*
 * Captures a handwritten signature, stores it as a JPEG on external storage and uploads it as
 * Base64 text to a web service. The SignatureView listener enables the save and clear buttons once
 * something is drawn and disables them when the pad is cleared. Saving needs a name.
 * addSignatureToGallery then builds the sign folder under fileDir, writes the bitmap via
 * saveBitmapToJPG and asks the media scanner to index it. On success it stores the name and typed
 * password in the private "data" preferences and closes the screen. The upload button reads back
 * the same file at fileName, so it only has something to send after a save.
 */
package cn.zenvaro.jtshuiyin;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.utils.WebServiceUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.kobjects.base64.Base64;

public class SignMainActivity extends Activity {
	private String gjmcode;
	private EditText mPassword;
	private EditText mUsename;
	private Button mClearButton;
    private Button mSaveButton;
    private Button muploadButton;
    private Button mimgButton;
    private SignatureView mSignaturePad;
    
    /**
     * Both paths are built once per instance from external storage. fileName points at the same
     * file addSignatureToGallery writes (fileDir, then sign, then sign.jpg), so save, preview and
     * upload all share it.
     */
    String fileDir=Environment.getExternalStorageDirectory().getPath()+"/水印照片/";
    String fileName=fileDir+"/sign/"+"sign.jpg";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signactivity_main);

		SharedPreferences data = getSharedPreferences("data", MODE_PRIVATE); //获取私有数据
		gjmcode = data.getString("name",""); 
		mPassword = (EditText)findViewById(R.id.passwd_edit);
		mUsename = (EditText)findViewById(R.id.passwd_user);
		// The name field is prefilled with the name stored by an earlier save.
		mUsename.setText(data.getString("use_name",""));
		
        mSignaturePad = (SignatureView) findViewById(R.id.signature_pad);
        mSignaturePad.setOnSignedListener(new SignatureView.OnSignedListener() {
            @Override
            public void onSigned() {
                mSaveButton.setEnabled(true);
                mClearButton.setEnabled(true);
            }

            @Override
            public void onClear() {
                mSaveButton.setEnabled(false);
                mClearButton.setEnabled(false);
            }
        });
        
        mimgButton = (Button) findViewById(R.id.img_button);
        mimgButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) 
			 { 
				ImageView jpgView = (ImageView)findViewById(R.id.mImageView); 
                // Shows the last saved signature. If the file is missing or cannot be decoded,
                // decodeFile returns null and the image view is cleared.
                String myJpgPath=fileName;
          	    BitmapFactory.Options options = new BitmapFactory.Options(); 
          	    //配置采样率，取1/2，即缩小为原像素的1/2（长宽均为原来的1/2） 
          	    options.inSampleSize = 2; 
          	    //读取图片到Bitmap 
          	    Bitmap bm = BitmapFactory.decodeFile(myJpgPath, options); 
          	    //显示图片 
          	    jpgView.setImageBitmap(bm); 
			 }
        });
        mClearButton = (Button) findViewById(R.id.clear_button);
        mSaveButton = (Button) findViewById(R.id.save_button);
        muploadButton = (Button) findViewById(R.id.upload_button);

        mClearButton.setOnClickListener(new View.OnClickListener(){
        	 @Override
             public void onClick(View view) {
                 mSignaturePad.clear();
             }
        });
        
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// An empty name field blocks saving with a toast. The password field is not
            	// checked and may be stored empty.
            	if(mUsename.getText().toString().length() == 0){
            		Toast.makeText(getApplicationContext(),"请输入姓名！", Toast.LENGTH_SHORT).show();
            	}else{
            		Bitmap signatureBitmap = mSignaturePad.getSignatureBitmap();
                    if (addSignatureToGallery(signatureBitmap)) {
                        Toast.makeText(SignMainActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                        // Name and password are stored under use_name and use_name_pwd only after
                        // the JPEG is written. commit writes them synchronously before the screen
                        // closes.
                        SharedPreferences.Editor data_zt= getSharedPreferences("data", MODE_PRIVATE).edit(); 
                        data_zt.putString("use_name",mUsename.getText().toString()); 
                        data_zt.putString("use_name_pwd",mPassword.getText().toString());  
                        data_zt.commit();
                        SignMainActivity.this.finish(); 
                        //显示签名图片
                        ImageView jpgView = (ImageView)findViewById(R.id.mImageView); 
                        String myJpgPath=fileName;
                  	    BitmapFactory.Options options = new BitmapFactory.Options(); 
                  	    //配置采样率，取1/2，即缩小为原像素的1/2（长宽均为原来的1/2） 
                  	    options.inSampleSize = 2; 
                  	    //读取图片到Bitmap 
                  	    Bitmap bm = BitmapFactory.decodeFile(myJpgPath, options); 
                  	    //显示图片 
                  	    jpgView.setImageBitmap(bm); 
                  	    
                    } else {
                        Toast.makeText(SignMainActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                    }
            		 
            	}
            
            }
        });
        
        muploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	testUpload();        
              }
        });
        
    }

    
    @SuppressLint("NewApi")
	public File getAlbumStorageDir(String albumName) {
    	// mkdirs returns false both on failure and when the folder already exists, so the log line
    	// also appears on every save after the first. The File is returned either way, and a real
    	// failure shows up later as an IOException when the file is opened for writing.
    	File file = new File(fileDir, albumName);
        if (!file.mkdirs()) {
            Log.e("sign", "Directory not created");
        }
        return file;
    }

    //保存图片
    public void saveBitmapToJPG(Bitmap bitmap, File photo) throws IOException {
        // JPEG has no alpha channel, so the signature is first drawn over an opaque white canvas
        // of the same size, and transparent areas of the pad come out white.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        OutputStream stream = new FileOutputStream(photo);
        // Quality 50 of 100 gives up detail for a smaller file, which also shortens the later
        // Base64 upload.
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
        stream.close();
    }

    public boolean addSignatureToGallery(Bitmap signature) {
        boolean result = false;
        try {
        	// Overwrites any earlier sign.jpg. Any IOException from the folder or file leaves
        	// result false, so the caller shows the failure toast.
        	File photo = new File(getAlbumStorageDir("sign"),"sign.jpg");
            saveBitmapToJPG(signature, photo);
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // the media scanner takes a file address (a content address is ignored); this action may carry one
            Uri contentUri =  Uri.fromFile(photo);
            mediaScanIntent.setData(contentUri);
            this.sendBroadcast(mediaScanIntent);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }
    
    /**
     * Opens MenuMainActivity without finishing this one, so this screen stays in the back stack
     * beneath it.
     */
    public void btn_return(View v){
		 Intent  intent = new Intent(); 
		 intent.setClass(SignMainActivity.this,MenuMainActivity.class); 
		 startActivity(intent); 
	}
    
    //签名上传
    private void testUpload() {
        // try-with-resources closes the stream even when reading or encoding fails. A missing file
        // lands in the catch and shows the failure toast.
        try(FileInputStream fis=new FileInputStream(fileName)){
            ByteArrayOutputStream baos=new ByteArrayOutputStream();
            byte[]buffer=new byte[1024];
            int count=0;
            // read returns -1 at end of file, which ends the loop. Each pass appends only the
            // count bytes actually read.
            while((count=fis.read(buffer))>=0){
                baos.write(buffer,0,count);
            }
            // Base64 text is about four thirds of the file size, so 3000 bytes become 4000
            // characters, all sent as the single bytestr value.
            String uploadBuffer=new String(Base64.encode(baos.toByteArray()));

        	   Map<String, String> map=new HashMap<String, String>();
        	   map.put("bytestr", uploadBuffer);

			   Request("FileUploadfile",map);
        }catch(Exception ex){
            ex.printStackTrace();
            Toast.makeText(getApplicationContext(),"签名上传失败!", Toast.LENGTH_SHORT).show();
        }
    }
  //网络请求
	@SuppressLint("NewApi")
	public void Request(Object... params) {

		// params[0] is the service name and params[1], if present, the map. Any other count leaves
		// result null.
		new AsyncTask<Object, Object, String>() {
			@SuppressLint({ "NewApi", "NewApi" })
			@TargetApi(Build.VERSION_CODES.CUPCAKE)
			@Override
			protected String doInBackground(Object... params) {

				String result = null;
				if (params != null && params.length == 2) {
					result = WebServiceUtils.CallWebServiceb(
							(String) params[0], (Map<String, String>) params[1]);
				} else if (params != null && params.length == 1) {
					result = WebServiceUtils.CallWebServiceb(
							(String) params[0], null);
				}
				return result;
			}
			
			@Override
			protected void onPostExecute(String result) {
				// 上传成功提示 (FileUploadfile answers "true" when the file is stored)
				if ("true".equals(result)) {
				   Toast.makeText(getApplicationContext(),"签名上传成功!", Toast.LENGTH_SHORT).show();		
				}

			}

		}.execute(params);
	}
  	
 
}
