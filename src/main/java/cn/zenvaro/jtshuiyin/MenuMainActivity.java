/*
 * Builds the main menu screen. On creation it asks for runtime permissions, creates the photo
 * folder tree on external storage, copies a default signature image there if none exists, and
 * makes sure the local SQLite database and its user table exist. The menu is twelve labelled icons
 * from getData, shown in a three-column GridView on one ViewPager page. Tapping an item starts the
 * activity for its id and then runs the item's own listener, if it has one. onCreate must build
 * the item list before initView, because each grid adapter is given that list.
 */
package cn.zenvaro.jtshuiyin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MenuMainActivity extends Activity{
	private static final String TAG = null;
	
	private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS =0;
	
	 private static final int PERMISSION_GRANTED = 0;			// 表示授权
	 private static final int NOT_NOTICE = 2;

	/**
	 * Root photo folder; path, pathb and sgname are all built beneath it.
	 */
	private String patha = Environment.getExternalStorageDirectory().getPath()+"/水印照片";
	/**
	 * Per-month subfolder named by getTimedirYM (year then month, yyyyMM). This initializer calls
	 * an instance method before the constructor body runs, which works only because getTimedirYM
	 * reads no fields.
	 */
	private String path = Environment.getExternalStorageDirectory().getPath()+"/水印照片/"+this.getTimedirYM();
	private String pathb = Environment.getExternalStorageDirectory().getPath()+"/水印照片/sign";
	/**
	 * Target file for the default signature image; onCreate copies one in only when this file is
	 * missing.
	 */
	private String sgname = Environment.getExternalStorageDirectory().getPath()+"/水印照片/sign/sign.jpg";
	
	ArrayList<InfoBean> list = null;
	InfoBean info = null;
	
	private final String db_name = "syphotodb";
	private TextView mResult;
	private EditText mRemark;
	private EditText mDeleteId;
	private int rowNo = 0;
	/**
	 * Run by initDataB on every launch. The "if not exists" clause makes repeat runs do nothing
	 * once the table exists: an autoincrement id plus five text columns.
	 */
	private final String CREATE_TABLE = "create table if not exists user(" + "id INTEGER PRIMARY KEY AUTOINCREMENT, " + "name varchar(100), " + "remark varchar(50), " + "jingdu varchar(20), " + "weidu varchar(20), " + "gpsdizi varchar(50))";
	private UserEx userEx = null;
	/**
	 * Stays 1 if the package version lookup in onCreate fails; otherwise onCreate sets it to
	 * versionCode before initDataB passes it to DatabaseHelper.
	 */
	private int dbVersion = 1;
	
	private int viewPager_size;
	private ImageView[] dots;
	private AlertDialog alertDialog; 
	int pageItemCount;
	
	private int currentIndex;
	int width;
	int height;
	ViewPager viewPager;
	LinearLayout ll_dots;
	private AlertDialog mDialog;

	ArrayList<View> viewlist = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate( savedInstanceState);
		
	    setContentView(R.layout.channel_activity_main);		//加载页面布局
	    
	    // Permission dialogs are asynchronous, so the folder creation below runs straight away
	    // whether or not access has been granted yet.
	    requestPermission();
	    
	    
		// File.mkdir creates one level only, so the root folder must be made before the month
		// folder and the sign folder under it.
		File filea = new File(patha);
		if (!filea.exists()) {
			filea.mkdir();
		}
		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}
		
		File fileb = new File(pathb);
		if (!fileb.exists()) {
			fileb.mkdir();			
		}
		//复制签名档
		File signf = new File(sgname);
		// Copies only when the file is absent, so a signature saved later is not overwritten on
		// the next launch.
		if (!signf.exists()) {
			
			try {
				this.copyResjpg(R.drawable.shakehideimg_man2);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		//获取目前应用界面宽度和高度
		WindowManager wm = (WindowManager) this
	            .getSystemService(Context.WINDOW_SERVICE);
		
		
	        // The width and height must be read before initView, because initDots divides them.
	        width = wm.getDefaultDisplay().getWidth();
	        height = wm.getDefaultDisplay().getHeight();
	        
	        
	        Log.e("width", width+"");
	        Log.e("height", height+"");
	        
	        //获取数据列表
	      list = this.getData();
	      Log.e("size", list.size()+"");
	        initView();
	        
			//初始化数据库操作对象
			userEx = new UserEx(this);
			
			try {
				// versionCode becomes the version given to DatabaseHelper in initDataB.
				dbVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			//第一次建库，建表
			initData();
			// Runs after dbVersion is set, so the helper opens the database with the package's
			// versionCode.
			initDataB();
			
	}
	
	 /**
     * 初始化相关View
     */
    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.vPager);
        ll_dots = (LinearLayout) findViewById(R.id.ll_dots);
        // initDots sets viewPager_size and pageItemCount, and setAdapter reads both, so the dots
        // must be set up first.
        initDots();
        setAdapter();
    }

    /**
     * 设置适配器
     */
    private void setAdapter() {
        // Builds one GridView per page; with viewPager_size fixed at 1, the pager holds a single
        // grid.
        viewlist = new ArrayList<View>();
        for (int i = 0; i < viewPager_size; i++) {
            viewlist.add(getGridViewItem(i));
        }
        viewPager.setAdapter(new ViewPager_GridView_Adapter(viewlist));
    }


    /**
     * gridview中ViewPage中的Item布局
     *
     * @param index
     *            条目的下标
     * @return 一个GridView对象
     */
    private View getGridViewItem(int index) {

        // Inflates the page layout and returns only its GridView, which becomes the page view.
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // 获取channel_viewpage_gridview内容
        View layout = inflater.inflate(R.layout.channel_viewpage_gridview,
                null);
        GridView gridView = (GridView) layout.findViewById(R.id.vp_gv);

        int col = 3;
        
        Log.e("col", col+"");
        
        gridView.setNumColumns(col);
       
        // The adapter receives the full list plus the page index and items per page, so that it
        // can pick that page's slice.
        ViewPager_GV_ItemAdapter adapter = new ViewPager_GV_ItemAdapter(
                MenuMainActivity.this, list, index, pageItemCount); // 实例化gridview adapter
        gridView.setAdapter(adapter); // 给gridview设置adapter
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
               
            	// Each id from 0 to 11 starts one activity; any other id starts nothing here.
            	if (id == 0) {
            		Intent intent = new Intent();
            		
            		intent.setClass(MenuMainActivity.this, UploadFilesys.class);
            		
            		//启动屏幕
            		MenuMainActivity.this.startActivity(intent);
            	}
            	if (id == 1) {
            		Intent intent = new Intent();
            		intent.setClass(MenuMainActivity.this, UploadFile.class);
            		
            		//启动屏幕
            		MenuMainActivity.this.startActivity(intent);
            	}
            	if (id == 2) {
            		Intent intent = new Intent();
            		
            		intent.setClass(MenuMainActivity.this, DBMainActivity.class);
            		
            		//启动屏幕
            		MenuMainActivity.this.startActivity(intent);
            	}
            	if (id == 3) {
            		Intent intent = new Intent();
            		
            		intent.setClass(MenuMainActivity.this, FTPActivity.class);
            		
            		//启动屏幕
            		MenuMainActivity.this.startActivity(intent);
            	}
            	if (id == 4) {
            		Intent intent = new Intent();
            		intent.setClass(MenuMainActivity.this, Dikuai_photo_list.class);
            		
            		//启动屏幕
            		MenuMainActivity.this.startActivity(intent);
            	}
            	if (id == 5) {
            		Intent intent = new Intent();
            		intent.setClass(MenuMainActivity.this, DBSearch.class);
            		
            		//启动屏幕
            		MenuMainActivity.this.startActivity(intent);
            	}
            	if (id == 6) {
            		Intent intent = new Intent();
            		intent.setClass(MenuMainActivity.this, DBMainActivityMb.class);
            		
            		//启动屏幕
            		MenuMainActivity.this.startActivity(intent);
            	}
            	
            	if (id == 7) {
            		Intent intent = new Intent();
            		intent.setClass(MenuMainActivity.this, SignMainActivity.class);
            		
            		//启动屏幕
            		MenuMainActivity.this.startActivity(intent);
            	}
            	if (id == 8) {
            		Intent intent = new Intent();
            		intent.setClass(MenuMainActivity.this, DBBackup.class);
            		
            		//启动屏幕
            		MenuMainActivity.this.startActivity(intent);
            	}
            	
            	if (id == 9) {
            		Intent intent = new Intent();
            		intent.setClass(MenuMainActivity.this, UploadFileb.class);
            		
            		//启动屏幕
            		MenuMainActivity.this.startActivity(intent);
            	}
            	
            	if (id == 10) {
            		Intent intent = new Intent();
            		intent.setClass(MenuMainActivity.this, Zhuce_Dialog.class);
            		
            		//启动屏幕
            		MenuMainActivity.this.startActivity(intent);
            	}
            	if (id == 11) {
            		Intent intent = new Intent();
            		intent.setClass(MenuMainActivity.this, Appabout.class);
            		
            		//启动屏幕
            		MenuMainActivity.this.startActivity(intent);
            	}
            	
                // Maps a page-local position to the full list: with currentIndex 0 and
                // pageItemCount 12, tapping position 4 reads list item 4. After starting any
                // activity above, this also runs the bean's own click listener, if one is set.
                if (list.get(currentIndex * pageItemCount + position)
                        .getOnClickListener() != null)
                    list.get(currentIndex * pageItemCount + position)
                            .getOnClickListener().ongvItemClickListener(view);
               
            }

			private void CopyDBToSDCard() {
				
			}

			private void CopyDB() {
				
			}
        });

        return gridView;
    }
    
    
    /**
     * 初始化Dots
     */
    private void initDots() {
        int col = width / 160; 

        if (col > 2)
            col = width / 160; 
        
        if((height/400)>4)
        {
        	int row = (height / 400); 
        }

        // Twelve items per page matches the twelve entries getData builds, so everything fits on
        // one page.
        pageItemCount = 12;
        
        viewPager_size = 1;
        
        // For a single page the dot strip is hidden; dots are added, one per page, only when there
        // are several pages.
        if (viewPager_size > 0) {
            ll_dots.removeAllViews();
            if (1 == viewPager_size) {
                ll_dots.setVisibility(View.GONE);
            } else if (1 < viewPager_size) {
                ll_dots.setVisibility(View.VISIBLE);
                for (int j = 0; j < viewPager_size; j++) {
                    ImageView image = new ImageView(MenuMainActivity.this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
                    params.setMargins(3, 0, 3, 0);
                    image.setBackgroundResource(R.drawable.dot_unselected);
                    ll_dots.addView(image, params);
                }
            }
        }
        // Skipped when there is one page, so dots stays null and no page-change listener is set.
        // setCurDot relies on this block having run.
        if (viewPager_size != 1) {
            dots = new ImageView[viewPager_size];
            for (int i = 0; i < viewPager_size; i++) {
                dots[i] = (ImageView) ll_dots.getChildAt(i);
            }
            currentIndex = 0;
            // The first page starts selected; setCurDot later moves the highlight.
            dots[currentIndex].setBackgroundResource(R.drawable.dot_selected);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    setCurDot(position);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
        }
    }

    /**
     * 设置 adapter 的数据
     *
     * return list
     */
    private ArrayList<InfoBean> getData() {
        // Replaces the list field and returns it. The loop index is both the item's position and
        // the third constructor argument, so the ids run from 0 to 11 in the order that
        // onItemClick switches on.
        list = new ArrayList<InfoBean>();
        
        for (int i = 0; i < 12; i++) {
        	
        	if (i == 0) {
        		info = new InfoBean("系统相机",
                      R.drawable.ico03, i);
        		
        		list.add(info);
        	}
        	
        	if (i == 1) {
        		info = new InfoBean("水印相机",
                        R.drawable.ico02, i);
          		
          		list.add(info);
          	}
        	
        	if (i == 2) {
        		info = new InfoBean("模板相机",
                      R.drawable.ico01, i);
          		
          		list.add(info);
          	}
        	
        	if (i == 3) {
        		info = new InfoBean("系统相册",
                      R.drawable.ico04, i);
          		
          		list.add(info);
          	}
        	
        	if (i == 4) {
        		info = new InfoBean("照片浏览",
                      R.drawable.ico05, i);
          		
          		list.add(info);
          	}
        	
        	if (i == 5) {
        		info = new InfoBean("照片管理",
                      R.drawable.ico06, i);
          		
          		list.add(info);
          	}
        	
        	if (i == 6) {
        		info = new InfoBean("模板管理",
                      R.drawable.ico10, i);
          		
          		list.add(info);
          	}
        	
        	if (i == 7) {
        		info = new InfoBean("手写签名",
                      R.drawable.ico07, i);
          		
          		list.add(info);
          	}
        	
        	if (i == 8) {
        		info = new InfoBean("数据备份",
                      R.drawable.ico11, i);
          		
          		list.add(info);
          	}
        	
        	if (i == 9) {
        		info = new InfoBean("核地相机",
                      R.drawable.ico12, i);
          		
          		list.add(info);
          	}
        	
        	
        	if (i == 10) {
        		info = new InfoBean("软件注册",
                      R.drawable.ico08, i);
          		
          		list.add(info);
          	}
        	if (i == 11) {
        		info = new InfoBean("关于系统",
                      R.drawable.ico09, i);
          		
          		list.add(info);
          	}
        	
        
        }

        return list;
    }
    
	/**
	 * Current local date as an eight-digit yyyyMMdd string.
	 */
	public String getTimedir(){
    	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date(System.currentTimeMillis());
         String dateString = simpleDateFormat.format(date) ;
         
         return dateString;
    }
	
	 private void setCurDot(int positon) {
	        // Ignores positions out of range or already selected, so repeat callbacks leave the
	        // dots unchanged.
	        if (positon < 0 || positon > viewPager_size - 1
	                || currentIndex == positon) {
	            return;
	        }
	        // Clears every dot, then highlights just the chosen one, so exactly one dot shows as
	        // selected.
	        for (int i = 0; i < dots.length; i++) {
	            dots[i].setBackgroundResource(R.drawable.dot_unselected);
	        }
	        dots[positon].setBackgroundResource(R.drawable.dot_selected);
	        currentIndex = positon;
	    }
	    
	    private void initData() {
			
			try {
				// Opens and then, in finally, closes the UserEx connection. A failure is shown as
				// a toast with the exception message, and the close still runs.
				userEx.openDBConnect();
				
			} catch (Exception e) {
				e.printStackTrace();
				show("建库失败"+e.getMessage());
			}
			finally{
				userEx.closeDBConnect();
			}

		}
	    
	    
	    private void initDataB() {
			
			DatabaseHelper dbHelper = null;
			SQLiteDatabase db = null;
			try {
				
				// The open helper gets the database name and the package versionCode read in
				// onCreate.
				dbHelper = new DatabaseHelper(this,db_name,dbVersion);
				
				db = dbHelper.getWritableDatabase();
				
				// Creates the user table only if it is missing, so calling this on every launch
				// keeps existing rows.
				db.execSQL(CREATE_TABLE);
				
			} catch (Exception e) {
				e.printStackTrace();
				show("建表失败"+e.getMessage());
			}
			finally{
				// Closes the database first, then the helper that opened it; either may be null if
				// the constructor or the open threw.
				if (db != null)
					db.close();
				if (dbHelper != null)
					dbHelper.close();			}

		}
	    
	    //退出应用程序
		public void btn_close(View v){
			// Sends the user to the home screen before finishing, so leaving this menu lands on
			// the launcher rather than an earlier screen in the task.
			Intent MyIntent = new Intent(Intent.ACTION_MAIN);
			MyIntent.addCategory(Intent.CATEGORY_HOME);
			startActivity(MyIntent);
			
			finish();
		}
		
		//更多选项的
		public void btn_more(View v){
			Intent intent = new Intent();
    		intent.setClass(MenuMainActivity.this, MenuDialogzn.class);
    		//启动dialog
    		MenuMainActivity.this.startActivity(intent);
    	
		}

		/**
		 * 消息提示框
		 * 
		 * @param message
		 */
		private void show(String message) {
			// Uses the application context so the toast does not depend on this activity staying
			// alive.
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG)
					.show();
		}
		
	    /**
	     * 比较时间
	     * @param nowDate
	     * @param compareDate
	     * @throws ParseException
	     */
	    public boolean compareDate(String nowDate,String compareDate) throws ParseException {

	    	// Returns true only when nowDate is strictly earlier than compareDate. Equal or later
	    	// dates give false. A java.text.ParseException from parse is not caught here and goes
	    	// to the caller.
	    	boolean result = false;

	    	SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd"); 

	    	try {
	    		// Both strings must be in yyyyMMdd form, the same form getTimedir produces.
	    		Date now = df.parse(nowDate); 
	    		Date compare = df.parse(compareDate); 
	    		
	    		if (now.before(compare)) {
	    			result = true;
	    		}
			} catch (android.net.ParseException e) {
				e.printStackTrace();
			} 
	    	
	    	return result;
	    	
	    }
	    
	    /**
	     * Year and month as a six-digit yyyyMM string, used to name the monthly photo folder.
	     */
	    public String getTimedirYM(){
	    	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMM");
	        Date date = new Date(System.currentTimeMillis());
	         String dateString = simpleDateFormat.format(date) ;
	         
	         return dateString;
	    }
	    
	    
	  //复制用户签名图片
		private void copyResjpg(int copyRawDbResId) throws IOException {
			// Streams the raw drawable resource byte by byte into sgname; the try-with-resources
			// releases all three streams when the block exits.
			try (InputStream finput = MenuMainActivity.this.getResources()
					.openRawResource(copyRawDbResId);
			FileOutputStream foutput = new FileOutputStream(new File(sgname));
			BufferedOutputStream bos = new BufferedOutputStream(foutput)) {

			do {
				// While available reports at least 1024 bytes, it reads without an end check
				// because data is known to remain; nearer the end, each byte is checked for -1,
				// which ends the copy.
				if (finput.available() >= 1024) {
					int value = finput.read();
					bos.write(value);
				} else {
					int value = finput.read();
					if (value != -1) {
						bos.write(value);
					} else {
						break;
					}
				}
			} while (true);

			finput.close();
			bos.close();
			foutput.close();
			}
		}
		
		private static boolean isDbFileExists(File dbFile, boolean refresh) {
			return false;
		}
		
		
		//安卓6.0权限检查
	private void checkPermission(Activity activity) {
        //需要申请的权限数组
		String[] PERMISSIONS_STORAGE = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE" };
    	try {
	        int permission = ActivityCompat.checkSelfPermission(MenuMainActivity.this,
	                Manifest.permission.WRITE_EXTERNAL_STORAGE);
	        if (permission != PackageManager.PERMISSION_GRANTED) {
	            //没有写的权限，去申请写的权限，会弹出对话框
	            ActivityCompat.requestPermissions(MenuMainActivity.this, PERMISSIONS_STORAGE, 1);
	        }
		} catch(Exception e) {
			e.printStackTrace();
		}
    }
		
		@SuppressLint("NewApi")
	private void requestPermission() {
	    // 当API不低于 23 时，才动态申请权限
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	        // On API 23 and above, if any one of the eight permissions is missing, all eight are
	        // requested together under request code 1000. Below API 23 no runtime request is made.
	        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) ||
	                (ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) ||
	                (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
	                (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
	                (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) ||
	                (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) ||
	                (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) ||
	                (ContextCompat.checkSelfPermission(this, Manifest.permission.REQUEST_INSTALL_PACKAGES) != PackageManager.PERMISSION_GRANTED)) {
	            // 进入到这里代表没有权限.
	            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET,
	                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
	                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
	                    Manifest.permission.CAMERA, Manifest.permission.REQUEST_INSTALL_PACKAGES}, 1000);
	        }
	    }
	 }
}
