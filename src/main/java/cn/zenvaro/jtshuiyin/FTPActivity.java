/*
 * Lists the image files under a chosen source folder on external storage, newest first, and lets
 * the user pick one, give it a code and a remark, then either copy it into a dated photo folder
 * and record it in a database, or pass it on to the PhotoTextb screen. loadLocalView starts each
 * refresh: it swaps in a new localFile list and an adapter over it, and getFileDir walks gimgdir
 * on a background thread. That thread posts the sorted list to mHandler, which refills localFile
 * on the main thread. Picking a row fills editText1 with the path relative to gimgdir and
 * editText2 with a fresh code, then opens a viewer and a share chooser. The copy and insert steps
 * rebuild the same target name from path, the day string, editText2 and editText3, so those fields
 * must not change between the copy and the database insert.
 */
package cn.zenvaro.jtshuiyin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.commons.net.ftp.FTPFile;

public class FTPActivity extends Activity {
	
	static final String TAG = "FTPActivity";
	
	private Bitmap bmp;
	private List <String> provinceList =new ArrayList <String>() ;
	private RelativeLayout layout1;
	private CheckBox checkBox1;
	private int displayWidth,displayHeight;

	/**
	 * Of these, only fileName is assigned in this class, set to the full path of the picked photo
	 * on each row click.
	 */
	private String
			userName,
			password,
			hostName,
			fileName;
	/**
	 * Message codes for mHandler's switch; every case hides the progress bar mPb.
	 */
	private static final int 
			MSG_LOAD_FROM_SERVER_SUCESS = 1,
			MSG_LOAD_FROM_SDCARD_SUCESS=2,
			MSG_UPLOAD_SUCESS = 3,
			MSG_DOWNLOAD_SUCESS=4,
			MSG_DOWNLOAD_FAILURE=5,
			MSG_UPLOAD_FAILURE = 6,
			MSG_LOAD_FROM_SERVER_FAILURE = 7
	;
	private static final String LOCAL_PATH = "/mnt/sdcard/";
	private int rowNo = 0;
	private UserEx userEx = null;
    /**
     * Replaced in initView by the package versionCode; it stays 1 if the package lookup throws
     * NameNotFoundException.
     */
    private  int  dbVersion = 1;  // 数据库版本号

	private ArrayAdapter<String> adapter;
	private Spinner spinner2;
	private Spinner spinner8;
	private Context mCxt;
	/**
	 * Copies the picked photo into the dated folder under its built name and, on success, records
	 * it and reloads the list; unlike buttonCloseClick it leaves the source file in place.
	 */
	private View.OnClickListener buttonupokClick = new View.OnClickListener(){
		public void onClick(View view) {
			if (copyFile(gimgdir+editText1.getText(),path+getTimedir()+"_"+editText2.getText()+"_"+editText3.getText()+".jpg")){
				dbinsert();
				loadLocalView();
			}else{
				Toast.makeText(FTPActivity. this.mCxt, "移动失败!", Toast.LENGTH_LONG).show();
			}
		}
	};
	private ListView listMain;
	private Button buttonUploading,mButton_select;
	private ProgressBar mPb;
	private Button buttonClose;

	/**
	 * Replaced by a new list on each loadLocalView; the handler refills this same list object,
	 * which is the one the current LocalFileAdapter was built over.
	 */
	private List<File> localFile;

	private List <FTPFile> remoteFile = new ArrayList<FTPFile>(); 
	private DemoAdapter adpAdapter = null;
	
	private int id=0;

	private float scaleWidth = 1f, scaleHeight = 1f;
    /**
     * Computed once, when the activity object is built, as the month folder then the day folder;
     * the day string inside file names is taken fresh at each copy by getTimedir.
     */
    private String path =Environment.getExternalStorageDirectory().getPath()+"/水印照片/"+getTimedirYM()+"/"+getTimedir()+"/";
    private String backupDir=Environment.getExternalStorageDirectory().getPath()+"/awbackup/";
    /**
     * Source folder scanned for photos; the select button resets it from spinner8, and the default
     * is the camera folder.
     */
    private String gimgdir =Environment.getExternalStorageDirectory().getPath()+"/DCIM/Camera/";

	private int position =0;
	private EditText editText1,editText2,editText3,editText4;
	
    /**
     * Created during field setup on the main thread, so handleMessage runs there and may touch
     * views even though messages come from worker threads.
     */
    private Handler mHandler=new Handler(){
    	public void handleMessage(Message msg){
    		switch(msg.what){
	    		case MSG_LOAD_FROM_SERVER_SUCESS: 

		        		// A null list empties remoteFile instead of failing on addAll.
		        		ArrayList<FTPFile> remotefileList = (ArrayList<FTPFile>)msg.obj;
		        		if (remotefileList == null){
		        			remoteFile.clear();
		        		}else{
		        			remoteFile.clear();
		        			remoteFile.addAll(remotefileList);
		        		}	
		        		adapter.notifyDataSetChanged();	
		        		mPb.setVisibility(View.GONE);
		        	break;	        	
	    		case MSG_LOAD_FROM_SDCARD_SUCESS:
		        		// Filled in place rather than replaced, because the list adapter holds a
		        		// reference to localFile and only sees changes made to that object.
		        		ArrayList<File> fileList = (ArrayList<File>)msg.obj;
		        		localFile.clear(); 	        		
		        		localFile.addAll(fileList); 
		        		((BaseAdapter)listMain.getAdapter()).notifyDataSetChanged();
		        		mPb.setVisibility(View.GONE);
	        	break;
	    		case MSG_DOWNLOAD_SUCESS:
	    				// The worker's Result gives the success flag, the elapsed time and the
	    				// response that is logged as the size.
	    				Result res =(Result)msg.obj; 
						if(res != null && res.isSucceed()){
							Log.e(TAG ,"download ok...time:"+res.getTime()+" and size:"+res.getResponse());
							Toast.makeText(FTPActivity.this, "\u6d93\u5b2d\u6d47\u93b4\u612c\u59db", Toast.LENGTH_SHORT).show();
						}else{
							Log.e(TAG,"download fail"); 
							Toast.makeText(FTPActivity.this, "\u6d93\u5b2d\u6d47\u6fb6\u8fab\u89e6", Toast.LENGTH_SHORT).show();						}					
	        			mPb.setVisibility(View.GONE);
	        			break;
	        	
	    		case MSG_DOWNLOAD_FAILURE:
						mPb.setVisibility(View.GONE);
						Toast.makeText(FTPActivity.this.mCxt, "\u6d93\u5b2d\u6d47\u6fb6\u8fab\u89e6", Toast.LENGTH_SHORT).show();
	        			break;	 
	    		case MSG_UPLOAD_SUCESS:
    				
    				Result resu =(Result)msg.obj; 
					if(resu != null && resu.isSucceed()){
						Log.e(TAG ,"uploading ok...time:"+resu.getTime()+" and size:"+resu.getResponse());
						Toast.makeText(FTPActivity.this, "\u6d93\u5a41\u7d36\u93b4\u612c\u59db", Toast.LENGTH_SHORT).show();
					}else{
						Log.e(TAG,"uploading fail"); 
						Toast.makeText(FTPActivity.this, "\u6d93\u5a41\u7d36\u6fb6\u8fab\u89e6", Toast.LENGTH_SHORT).show();
					}					
        			mPb.setVisibility(View.GONE);
        			break;  		
	    		case MSG_UPLOAD_FAILURE:
					mPb.setVisibility(View.GONE);
					Toast.makeText(FTPActivity. this.mCxt, "\u6d93\u5a41\u7d36\u6fb6\u8fab\u89e6", Toast.LENGTH_SHORT).show();
        			break;
	    		case MSG_LOAD_FROM_SERVER_FAILURE: 
					mPb.setVisibility(View.GONE);
					Toast.makeText(FTPActivity.this.mCxt, "\u9354\u72ba\u6d47\u93c2\u56e6\u6b22\u9352\u6944\u3003\u6fb6\u8fab\u89e6", Toast.LENGTH_SHORT).show();
	        			break;	     		
    		}
    	}
    };
    
	private List<String> dataList;
	private ArrayList<File> mTempFileList=new ArrayList<File>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initView runs before mCxt is set; mCxt is read only inside click handlers, which cannot
		// fire until onCreate has returned.
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.uploadfilec);
		initView();
		mCxt =this;
	}
	
	@SuppressLint("WrongViewCast")
	private void initView() {
		listMain = (ListView) findViewById(R.id.list);
		buttonUploading = (Button) findViewById(R.id.button_uploading);
		buttonClose =(Button) findViewById(R.id.button_close);

		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		// The code is the last six digits of the current time in milliseconds, e.g. 1234567890123
		// gives "890123".
		long timeStamp = System.currentTimeMillis();
		String timecode =String.valueOf(timeStamp);
		String timecodeb=timecode.substring(timecode.length()-6);
		editText2.setText(timecodeb);
		// The hidden fields still hold the values used to build file names and the pzid extra.
		editText1.setVisibility(View.GONE);//隐藏文件名
		editText2.setVisibility(View.GONE);//隐藏标准编码
     	editText3 = (EditText) findViewById(R.id.editText3);
		editText4 = (EditText) findViewById(R.id.editText4);
		checkBox1 =(CheckBox) findViewById(R.id.checkBox1);

		spinner8 = (Spinner)findViewById(R.id.spinner8);
		dataList = new ArrayList<String>();
		dataList.add("拍照");
		dataList.add("截图");//添加数据
		dataList.add("微信");//添加数据
		dataList.add("下载");//添加数据

		// The adapter field is reassigned below, so after initView it refers to the category
		// spinner's adapter.
		adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, dataList);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		spinner8.setAdapter(adapter);
		//类别
		spinner2 = (Spinner)findViewById(R.id.spinner2);
		dataList = new ArrayList<String>();
		dataList.add("生活");//添加数据
		dataList.add("工作");//添加数据
		dataList.add("旅游");
		dataList.add("家庭");//
		dataList.add("成长");//
		dataList.add("聚会");//
		dataList.add("其他");//
		adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, dataList);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		spinner2.setAdapter(adapter);

		mButton_select =(Button) findViewById(R.id.button_select);
		mButton_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any item other than the first three falls through to the browser downloads
				// folder.
				if("拍照".equals(spinner8.getSelectedItem().toString()))
				{gimgdir =Environment.getExternalStorageDirectory().getPath()+"/DCIM/Camera/";}
				else if("截图".equals(spinner8.getSelectedItem().toString()))
				{gimgdir =Environment.getExternalStorageDirectory().getPath()+"/Pictures/Screenshots/";}
				else if("微信".equals(spinner8.getSelectedItem().toString()))
				{gimgdir =Environment.getExternalStorageDirectory().getPath()+"/tencent/MicroMsg/WeiXin/";}
				else
				{gimgdir =Environment.getExternalStorageDirectory().getPath()+"/Pictures/Browser/";}

				loadLocalView();
			}
		});
		mPb =(ProgressBar) findViewById(R.id.pbar);
		listMain.setOnItemClickListener(listMainItemClick);
		buttonUploading.setOnClickListener(buttonUploadingClick);
		buttonClose.setOnClickListener(buttonCloseClick);
		// Creating the folders only after this call is harmless, because the scan reads gimgdir,
		// not path.
		loadLocalView();
		//创建备份目录和照片目录
		File savePath=new File(backupDir);
		if(!savePath.exists()){savePath.mkdirs();}
		File savePathb=new File(path);
		if(!savePathb.exists()){savePathb.mkdirs();}

		// 创建数据库
		userEx = new  UserEx(this);
        try  {  
            PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);   
            this.dbVersion = info.versionCode;  
         }  
         catch  (PackageManager.NameNotFoundException e) {  
             e.printStackTrace();  
         }  

	}
	private void loadLocalView() {
		// The new adapter is set over an empty list right away; it fills in when the background
		// result reaches the handler, which runs after this method returns, so
		// listMain.getAdapter() there is this new adapter.
		localFile = new ArrayList<File>();
		getFileDir(gimgdir);
		LocalFileAdapter adapter = new LocalFileAdapter(this, localFile); 
		listMain.setAdapter(adapter);
	}
	private void getFileDir(final String filePath){

        new Thread(){
                public void run() {
                        // The directory walk runs off the main thread, so a large folder does not
                        // block the UI.
                        ArrayList<File> files = (ArrayList<File>) FTPActivity.listFileSortByModifyTime(filePath);
                        android.os.Message msg = mHandler.obtainMessage(MSG_LOAD_FROM_SDCARD_SUCESS);
                        msg.obj = files;
                        mHandler.sendMessage(msg);
                }
        }.start();


	}
	//调用该方法读取某个文件夹下面的文件，按修改时间倒序排列
	public static List<File> listFileSortByModifyTime(String path){  
	    // The comparator returns -1, 0 or 1 from explicit comparisons rather than subtracting the
	    // long times, so the result never overflows an int; e.g. times 300 and 100 give -1, so the
	    // file at 300 comes first.
	    List<File> list = getFiles(path, new ArrayList<File>());  
	    if(list != null && list.size() > 0){  
	        Collections.sort(list, new Comparator<File>(){  
	            public int compare(File file, File newFile) {  
	                if (file.lastModified() > newFile.lastModified()){  
	                    return -1;                     
	                }else if(file.lastModified() == newFile.lastModified()){  
	                    return 0;  
	                }else{  
	                    return 1;  
	                }  
	            }                         
	        });  
	        }  
	    return list;  
	}  

	//递归遍历某个文件夹下面的文件 每个文件有自己的修改时间  
	public static List<File> getFiles(String realpath, List<File> files) {  
	    // Results are accumulated into the list passed in, and that same list is returned;
	    // subfolders are searched at any depth, and a path that is not a directory returns the
	    // list unchanged.
	    File realFile = new File(realpath);  
	    if (realFile.isDirectory()) {  
	        File[] subfiles = realFile.listFiles();  
	        for (File file : subfiles) {  
	        if(file.isDirectory()) {  
	            getFiles(file.getAbsolutePath(), files);  
	        }else if(checkIsImageFile(file.getName())){  
	        files.add(file);  
	               }  
	      }  
	    }  
	    else{  
	       return files;  
	    }  
	  return files;  
	}
	//获取路径下的所有图片文件的路径
	public static List<String> getFilesAllName(String path) {  
	  // Searches this folder only, not its subfolders, and tests the extension on the full path.
	  File file = new File(path); 
	  File[] files=file.listFiles();
	   List<String>imagePaths=new ArrayList<String>(); 
	   for(int i = 0; i < files.length; i++){ 
	        //判断文件类型是不是图片类型  
	        if(checkIsImageFile(files[i].getPath())){					
	            //将符合要求的图片的路径加入到集合中 
				imagePaths.add(files[i].getPath()); 

	        } 
	    }
	     return imagePaths;  
	}
	// 判断文件是否为图片类型 用于筛选图片
	public static boolean checkIsImageFile(String fName) {
	    boolean isImageFile = false;
	    // 获取文件后缀名并转化为小写
	    String fileEnd = fName.substring(fName.lastIndexOf(".") + 1,
	    fName.length()).toLowerCase();
	    if (fileEnd.equals("jpg") || fileEnd.equals("png") || fileEnd.equals("gif")
	    || fileEnd.equals("jpeg") || fileEnd.equals("bmp")) {
	        isImageFile = true;
	    } else {
	        isImageFile = false;
	    }
	    	    
	    return isImageFile;
	    
	}
	//复制文件的方法，oldPath$Name为老文件路径，newPath$Name为新文件路径
	public boolean copyFile(String oldPath$Name, String newPath$Name) {
	    // The three checks give a logged false for a missing, non-regular or unreadable source
	    // before any stream is opened; any exception during the copy, such as a missing target
	    // folder, also returns false.
	    try {
	        File oldFile = new File(oldPath$Name);
	        if (!oldFile.exists()) {
	            Log.e("--Method--", "copyFile:  oldFile not exist.");	
	            return false;
	        } else if (!oldFile.isFile()) {
	            Log.e("--Method--", "copyFile:  oldFile not file.");
	            return false;
	        } else if (!oldFile.canRead()) {
	            Log.e("--Method--", "copyFile:  oldFile cannot read.");
	            return false;
	        }
	        
	        // Opening the output truncates an existing target, so a name clash overwrites the
	        // earlier copy; try-with-resources closes both streams even when a read or write
	        // throws.
	        try (FileInputStream fileInputStream = new FileInputStream(oldPath$Name);    //读入原文件
	        FileOutputStream fileOutputStream = new FileOutputStream(newPath$Name)) {
	        byte[] buffer = new byte[1024];
	        int byteRead;
	        while ((byteRead = fileInputStream.read(buffer)) != -1) {
	            fileOutputStream.write(buffer, 0, byteRead);
	        }
	        fileInputStream.close();
	        fileOutputStream.flush();
	        fileOutputStream.close();
	        }
	        
	        return true;
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return false;
	}
	/** 删除文件
	 * @param filePath
	 * @return true if this file was deleted, false otherwise
	 */
	@Override
	public boolean deleteFile(String filePath){
		// Overrides Context.deleteFile but takes a full path rather than a private file name;
		// missing paths and folders return false without any attempt.
		boolean result = false;
		File file = new File(filePath);
		if(file.isFile()&&file.exists()){
			result =file.delete();
		}else{result =false;}
		return result;

	}
	private void deleteFileb(String filePath){
		boolean result;
		// Same check as deleteFile, with the result discarded.
		File file = new File(filePath);
		if(file.isFile()&&file.exists()){
			result =file.delete();
		}else{result =false;}


	}
	/**
	 * 根据当前系统时间创建目录格式String
	 */	
	public String getTimedir() {
		// Eight-digit day string in the device's default time zone, used both in the folder path
		// and in file names.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		return str;
	}
	public String getTimedirYM() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMM");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		return str;
	}

	 private    View.OnClickListener buttonUploadingClick = 
	             new    View.OnClickListener(){
	         public    void  onClick(View v){
	        	 // An empty editText1 means no row has been picked yet, since only the row click
	        	 // fills it.
	        	 if (editText1.getText().toString().length()==0){
						Toast.makeText(FTPActivity. this , "先选择照片,并输入文件名和备注！！" , Toast.LENGTH_SHORT).show();
	        	 }
	        	 else{
	        		 if(checkBox1.isChecked()){}
	        		 // pzid is the same stem the copy steps use for the file name, without ".jpg".
	        		 String g_dikuaiid=getTimedir()+"_"+editText2.getText().toString()+"_"+editText3.getText().toString();
	        		 // Packs the remark and code as "&" + remark + "$" + code, e.g. "&note$abc".
	        		 // The receiving screen gets this as pzname.
	        		 String g_dikuainame="&"+editText4.getText().toString()+"$"+editText3.getText().toString()+"";
	        		 String g_photo_name=gimgdir+editText1.getText().toString();
	        		 Intent intent = new Intent();
		    		intent.setClass(FTPActivity. this, PhotoTextb.class);
		    		Bundle bundle = new Bundle();
		    		bundle.putString("pzid",g_dikuaiid);
        			bundle.putString("pzname", g_dikuainame);
        			bundle.putString("photo_name", g_photo_name);
        			bundle.putString("signimg", "4");
        			bundle.putString("imgfl", spinner2.getSelectedItem().toString());

            		intent.putExtras(bundle);//备注传递参数
		    		startActivity(intent);
		    		// finish removes this screen, so going back from PhotoTextb does not return
		    		// here.
		    		finish();

	        	 }
	         }
	       };

	private    View.OnClickListener buttonCloseClick =
				new    View.OnClickListener(){
					public    void  onClick(View v){
						// Same guard as the upload button: a row must have been picked first.
						if (editText1.getText().toString().length()==0){
							Toast.makeText(FTPActivity. this , "先选择照片,并输入文件名和备注！！" , Toast.LENGTH_SHORT).show();
						}
						else{
							// With day string D, code "890123" and remark "abc" the target is path
							// + D + "_890123_abc.jpg".
							if (copyFile(gimgdir+editText1.getText(),path+getTimedir()+"_"+editText2.getText()+"_"+editText3.getText()+".jpg")){
								dbinsert();
								// The source is deleted only after the copy and the insert, so a
								// failed copy leaves the original untouched.
								deleteFileb(gimgdir+editText1.getText());
								loadLocalView();
							}else{
								Toast.makeText(FTPActivity. this.mCxt, "移动失败！", Toast.LENGTH_LONG).show();
							}
						}
					}
				};

    
	public void btn_more(View v) {
		// Opens the photo list screen and keeps this screen on the back stack.
		Intent intent =new Intent();
		intent.setClass(this, Dikuai_photo_list.class);
		startActivity(intent);
	}
	 public void btn_return(View v) {
		   //    返回    
		    Intent intent = new Intent();
		      intent.setClass(this, MenuMainActivity.class);	 
		      startActivity(intent);
		 }
	/**
	 * Rebuilds the copy target name from the same fields, so it must run right after copyFile,
	 * before the row click can change editText2 or editText1.
	 */
	private void dbinsert() {
		try {
					//开始插入新的照片信息
					String g_fname=path+getTimedir()+"_"+editText2.getText()+"_"+editText3.getText()+".jpg";
					rowNo++;
					ContentValues values = new  ContentValues();  
				    values.put( "name" , g_fname);   
				   // The remark is stored as the note followed by the category in brackets, e.g.
				   // "note(category)".
				   values.put( "remark" , editText4.getText().toString()+"("+spinner2.getSelectedItem().toString()+")");   
				    userEx.Add(values);
					Toast.makeText(FTPActivity. this , "操作成功" , Toast.LENGTH_LONG).show();
					
					} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(FTPActivity. this , "新增失败" , Toast.LENGTH_LONG).show();
		}
	}
	
	//监听listMain选项
	private    AdapterView.OnItemClickListener listMainItemClick =	new    AdapterView.OnItemClickListener(){
	        @Override
	        public    void  onItemClick(AdapterView<?> arg0, View view,  int  location,
	                    long  arg3) {
	        	//查询选择条目的位置
			position=location;
	        	//显示文件名称 (a photo in a subfolder keeps its path under gimgdir, e.g. "sub/a.jpg")
	  			editText1.setText(localFile.get(location).getPath().substring(gimgdir.length()));
	  			// a new code for each picked photo, so two photos moved with the same remark get different names
	  			String timecode =String.valueOf(System.currentTimeMillis());
	  			editText2.setText(timecode.substring(timecode.length()-6));

	            // Relative name plus gimgdir gives back the full path, because editText1 was cut
	            // from that path.
	            fileName=gimgdir+editText1.getText().toString();

	            //调用外部程序查看选中的图片

			Intent intent=new Intent(Intent. ACTION_VIEW);
			Uri uri;
			if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.N) {
				new File(fileName);
				uri = FileProvider.getUriForFile(FTPActivity.this, "cn.zenvaro.jtshuiyin.myprovider", new File(fileName));
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} else {
				uri = Uri.fromFile(new File(fileName));
			}
			intent.setDataAndType (uri , "image/*");
			startActivity(intent);
			// The share chooser is launched right after the viewer; the null titles make the
			// subject and text extras null and leave the chooser without a title.
			shareMsg(null, null, null, fileName);


	        }
	};
	//系统权限相关部分
	private void checkPermission(Activity activity) {
	    // Both storage permissions are requested together, with request code 1, whenever write
	    // access is missing.
	    String[] PERMISSIONS_STORAGE =new String[]{
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE         
	};

        try {
            //检测是否有写的权限
            int permission = ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions(this,PERMISSIONS_STORAGE,1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
          
	}
	public  void   shareMsg(String activityTitle, String msgTitle, String msgText,  
            String imgPath) {  
        Intent intent=new Intent(Intent.ACTION_SEND);  
        // An empty or null path sends plain text; a path that is not an existing regular file gets
        // no type and no stream extra.
        if (imgPath == null || imgPath.equals("")) {  
            intent.setType("text/plain"); // 纯文本  
        } else {  
            File f = new File(imgPath);  
            if (f != null && f.exists() && f.isFile()) {  
                intent.setType("image/jpg");  
                // Uses the FileProvider URI on every SDK level, unlike the viewer code, so the
                // path must lie under a root the provider exposes or getUriForFile throws.
                Uri u =  FileProvider.getUriForFile(FTPActivity.this, "cn.zenvaro.jtshuiyin.myprovider", f);
                intent.putExtra(Intent.EXTRA_STREAM, u);  
            }  
        }  
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);  
        intent.putExtra(Intent.EXTRA_TEXT, msgText);  
		// FLAG_ACTIVITY_NEW_TASK starts the chooser in its own task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, activityTitle)); 
	}

}
