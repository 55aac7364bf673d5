/*
 * Captures a camera photo, saves it as one JPEG at a fixed path on external storage, lists the
 * files under the camera folder newest first, and uploads the saved JPEG as Base64 text through a
 * web service call. The capture button starts the camera. onActivityResult writes the returned
 * bitmap to fileName, and testUpload reads that same file back, so uploading before any capture
 * has been saved fails with a toast. The folder scan runs on a worker thread and hands its results
 * back on the UI thread. Web calls run in an AsyncTask whose result is checked on the UI thread.
 */
package cn.zenvaro.jtshuiyin;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.utils.WebServiceUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kobjects.base64.Base64;

public class UploadImg extends Activity {

	protected static final String MSG_LOAD_FROM_SDCARD_SUCESS = null;
	TextView tv=null;
	private List<File> localFile;
	private EditText editText1;
	private RemoteAdapter adapter;
	private ListView listMain;
	private Button selectButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uploadimg);
		tv = (TextView) this.findViewById(R.id.textView);
		listMain=(ListView)findViewById(R.id.list);
		editText1 =(	EditText)findViewById(R.id.editText1);
		Button button = (Button) this.findViewById(R.id.button);

		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// No output location is given, so the camera returns its picture as a bitmap in
				// the intent extras rather than as a file.
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");  
				UploadImg.this.startActivityForResult(intent, 1);
				
			}
		});
		
		Button savePic = (Button) this.findViewById(R.id.savePic);
		savePic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				testUpload();
			}
		});
		
		selectButton = (Button) this.findViewById(R.id.selectPic);
		selectButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//获取照片
				loadLocalView();
			}
		});
	};
	private ArrayList<File> mTempFileList = new ArrayList<File>();
	/**
	 * Every capture overwrites this one path, and testUpload reads it back, so only the latest
	 * photo is kept and uploaded.
	 */
	String fileName = Environment.getExternalStorageDirectory().getPath()+"/DCIM/Camera/upphotoname.jpg";  
    String fileDir = Environment.getExternalStorageDirectory().getPath()+"//DCIM/Camera/";  
			
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		      
		String sdStatus = Environment.getExternalStorageState();  
		// Only RESULT_OK is handled and the request code is not checked, so a cancelled capture
		// leaves the earlier file and image as they were.
		if (resultCode == RESULT_OK) {			
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
							
				Log.v("TestFile",
						"SD card is not avaiable/writeable right now.");
				
			} else {
				 // The "data" extra holds the camera's reduced-size thumbnail, and that thumbnail
				 // is what gets saved and shown.
				 Bitmap bmp = (Bitmap) data.getExtras().get("data");  
					FileOutputStream b = null;
					File file = new File(fileDir);  
					// The camera folder must exist before the stream opens; if it cannot be made,
					// opening the stream throws and the failure toast is shown.
					file.mkdirs();// 创建文件夹  
					    
					    
			        try {  
			            b = new FileOutputStream(fileName);  
			            // Quality 100 is JPEG's highest setting. The finally block flushes and
			            // closes the stream, so the file is complete before it can be read for
			            // upload.
			            bmp.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件  
			        } catch (FileNotFoundException e1) {  
			            e1.printStackTrace();  
			            Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
			        } finally {   
			            try {  
			                if (b != null) {
			                    b.flush();  
			                    b.close();  
			                }
			            } catch (IOException e) {  
			                e.printStackTrace();  
			            }  
			        }  
					
					
				ImageView   imageView =(ImageView)this.findViewById(R.id.imageView);
				imageView.setImageBitmap(bmp);
				
			}
		}
		
	}
	
	
	 
	private void testUpload(){
		// Reads the whole file into memory 1024 bytes at a time until read returns -1, so a
		// 2500-byte photo arrives as 1024, 1024 and 452 bytes.
		try(FileInputStream inSteam = new FileInputStream(fileName)){
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			
			int len = 0;
			while ((len = inSteam.read(buf)) >= 0) {
				outStream.write(buf, 0, len);
			}
			// The call runs asynchronously, so the catch reports only read and encode failures,
			// not a failed upload.
			String imageStr=new String(Base64.encode(outStream.toByteArray()));
			Map<String, String> params = new HashMap<String,String>();
			params.put("bytestr", imageStr);
			Request("FileUploadfile",params);
			
			
		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "上传失败!", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * 加载本地图片
	 * 
	 */
	private void loadLocalView() {
		
		// Shows the photo path, then creates a fresh empty list that is given to the adapter and
		// later filled by the background scan.
		editText1.setText(fileName);
		localFile = new ArrayList<File>();// 创建文件列表  
		getFileDir(fileDir);
		
		// The adapter is always set before the scan results arrive. This method runs on the UI
		// thread, so the update posted by runOnUiThread waits until it returns.
		LocalFileAdapter adapter = new LocalFileAdapter(this, localFile);
		listMain.setAdapter(adapter);
	}
			
	/**
	 * 搜索目录
	 * 
	 * @param filePath
	 */
	private void getFileDir(final String filePath) {
		new Thread() {
			public void run() {
				// Scanning and sorting touch storage, so they run off the UI thread. The local
				// list shadows the field and is merged into it only on the UI thread, where
				// notifyDataSetChanged redraws the list.
				ArrayList<File> localFile = (ArrayList<File>) listFileSortByModifyTime(filePath);
				runOnUiThread(() -> { UploadImg.this.localFile.addAll(localFile); ((android.widget.BaseAdapter) listMain.getAdapter()).notifyDataSetChanged(); });
			};
		}.start();
	}

	/**
	 * Collects the non-hidden direct entries of one folder, creating the folder if it is absent
	 * and skipping LOST.DIR. It clears and reuses mTempFileList, so each call replaces the
	 * previous result.
	 */
	private ArrayList<File> getAllFileFromPath(String filePath) {
		mTempFileList.clear(); // 清空文件列表
		File f = new File(filePath);
		if (!f.exists()) { // 判断路径是否存在
			f.mkdir();
		}
		File[] files = f.listFiles(); // 列出所有文件
		// 将所有文件存入list中
		int count = files.length; // 文件个数
		for (int i = 0; i < count; i++) {
			File file = files[i];
			if (file.isHidden() || file.getName().equals("LOST.DIR"))
				continue; // 隐藏文件 跳出本次循环
			mTempFileList.add(file); // 把文件加入List

		}

		return mTempFileList; // 返回结果
	}	
		
	/**
	 * Sorts newest first: files stamped 300 and 100 compare as -1, so 300 comes first. Equal times
	 * return 0, and the stable sort keeps their listing order.
	 */
	public static List<File> listFileSortByModifyTime(String path) {  
        List<File> list = getFiles1(path, new ArrayList<File>());  
       if (list != null && list.size() > 0) {  
            Collections.sort(list, new Comparator<File>() {  
               public int compare(File file, File newFile) {  
                    if (file.lastModified() > newFile.lastModified()) {  
                       return -1;  
                    }else if (file.lastModified() == newFile.lastModified()){  
                        return 0;  
                   }else {  
                        return 1;  
                   }  
                }  
            });  
   }  
  
        return list;  
    }  
         
   /**
    * A depth-first walk that adds plain files and descends into folders without adding the folders
    * themselves. A path that is not a directory leaves the list unchanged.
    */
   public static List<File> getFiles1(String realpath, List<File> files) {  
       
        File realFile = new File(realpath);  
        if (realFile.isDirectory()) {  
            File[] subfiles = realFile.listFiles();  
            for (File file : subfiles) {  
                if (file.isDirectory()) {  
                    getFiles1(file.getAbsolutePath(), files);  
                } else {  
                    files.add(file);  
                }  
            }  
        }  
        return files;  
    }   
 
   //原序
   public static List<File> getFiles(String realpath, List<File> files) {  
       
       // Only the top folder keeps its listing order here; each subfolder is walked through
       // getFiles1.
       File realFile = new File(realpath);  
       if (realFile.isDirectory()) {  
           File[] subfiles = realFile.listFiles();  
           for (File file : subfiles) {  
               if (file.isDirectory()) {  
                   getFiles1(file.getAbsolutePath(), files);  
               } else {  
                   files.add(file);  
               }  
           }  
       }  
       return files;  
   } 
	
	
	@SuppressLint("NewApi")
	public void Request(final Object... params) {
		
		new AsyncTask<Object, Object, String>() {
			
			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.CUPCAKE)
			@Override
			protected String doInBackground(Object... params) {
				// A method name plus a parameter map is the usual form. A lone name is sent with
				// null parameters, and any other count returns null without making a call.
				if (params != null && params.length == 2) {
					return WebServiceUtils.CallWebServiceb((String) params[0],
							(Map<String, String>) params[1]);
				} else if (params != null && params.length == 1) {
					return WebServiceUtils.CallWebServiceb((String) params[0],
							null);
				} else {
					return null;
				}

			}

			// Any reply other than "true", including null, shows no message.
			@Override
			protected void onPostExecute(String result) {
				// FileUploadfile answers "true" when the photo is stored
				if ("true".equals(result)) {
					 Toast.makeText(getApplicationContext(), "upload...ok!", Toast.LENGTH_SHORT).show();

				}

			}
		}.execute(params);

	}	
}
