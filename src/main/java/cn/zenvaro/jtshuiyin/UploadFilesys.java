/*
 * Takes a photo with the system camera into a per-day temp.jpg. Once the user has entered a file
 * name and a remark, it hands that photo to PhotoTextb with a category and the signimg mode.
 * onCreate launches the camera at once, and the first button launches it again; onActivityResult
 * shows a quarter-scale preview of the file the camera wrote. Subclasses change only layout and
 * signimg in instance initializers, which run after these field initializers but before onCreate,
 * so setContentView sees the subclass values. The date folders are fixed when the activity object
 * is built, so a session that crosses midnight keeps the earlier day's folder.
 */
package cn.zenvaro.jtshuiyin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 系统相机: camera to today's temp.jpg, then PhotoTextb with signimg "3" (saved without a caption).
 * UploadFile (水印相机) and DBMainActivity (模板相机) take the same steps with their own layout,
 * signimg and inputs.
 */
public class UploadFilesys extends Activity {

	protected int layout = R.layout.uploadfilesys;
	/**
	 * Only passed through as the signimg extra of PhotoTextb: 3 here, 1 in UploadFile.
	 */
	protected String signimg = "3";
	protected ImageView jpgView;
	protected Spinner spinner2;
	/**
	 * Evaluated once per instance, as root/水印照片/yyyyMM/yyyyMMdd/ for the month and day the
	 * activity was created.
	 */
	private String path = Environment.getExternalStorageDirectory().getPath()+"/水印照片/"+getTimedirYM()+"/"+getTimedir()+"/";
	/**
	 * Without this root folder the user is sent to the menu instead of the camera.
	 */
	private String patha = Environment.getExternalStorageDirectory().getPath()+"/水印照片";
	/**
	 * The presence of this signature image is the gate for taking any photo.
	 */
	private String sgname = Environment.getExternalStorageDirectory().getPath()+"/水印照片/sign/sign.jpg";
	/**
	 * Every shot on the same day writes to this one file, so only the latest photo is kept here.
	 */
	protected String fileName = path + "temp.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		// Runs before the views are looked up; when the sign or root folder is missing it finishes
		// the activity, and the rest of onCreate still runs on the finishing activity.
		opencamer();
		jpgView = (ImageView) findViewById(R.id.imageView);
		//类别, as FTPActivity lists them
		spinner2 = (Spinner) findViewById(R.id.spinner2);
		String[] cates = {"生活", "工作", "旅游", "家庭", "成长", "聚会", "其他"};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cates);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		spinner2.setAdapter(adapter);
		Button button = (Button) findViewById(R.id.button);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				opencamer();
			}
		});
		Button buttonb = (Button) findViewById(R.id.buttonb);
		buttonb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The path depends only on the date, so a temp.jpg left from an earlier shot the
				// same day also passes this check.
				if (!new File(fileName).exists()) {
					Toast.makeText(getApplicationContext(), "请先拍照!", Toast.LENGTH_SHORT).show();
				} else {
					phototext();
				}
			}
		});
	}

	// name and remark, then the caption screen
	protected void phototext() {
		EditText editText3 = (EditText) findViewById(R.id.editText3);
		EditText editText4 = (EditText) findViewById(R.id.editText4);
		// Both fields are required; only the length is tested, so text made only of spaces counts
		// as filled.
		if (editText3.getText().toString().length() == 0 || editText4.getText().toString().length() == 0) {
			Toast.makeText(getApplicationContext(), "请输入文件名和备注！", Toast.LENGTH_SHORT).show();
		} else {
			// pzname packs the remark and the name as &remark$name, so name a with remark b gives
			// &b$a; the editText3 text also becomes the name part of pzid.
			startPhotoText(editText3.getText().toString(), "&" + editText4.getText().toString() + "$" + editText3.getText().toString(), signimg);
		}
	}

	// pzid = yyyyMMdd_code_name as FTPActivity builds it; the code is the last six digits of the clock
	protected void startPhotoText(String name, String pzname, String mode) {
		// The code is the last six digits of this clock reading: a reading ending in 987654 gives
		// yyyyMMdd_987654_name, and the digits wrap every 1,000,000 ms.
		String timecode = String.valueOf(System.currentTimeMillis());
		Intent intent = new Intent();
		intent.setClass(this, PhotoTextb.class);
		Bundle bundle = new Bundle();
		bundle.putString("pzid", getTimedir() + "_" + timecode.substring(timecode.length() - 6) + "_" + name);
		bundle.putString("pzname", pzname);
		bundle.putString("signimg", mode);
		// Read at send time; the adapter always holds seven entries, so a selection exists.
		bundle.putString("imgfl", spinner2.getSelectedItem().toString());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked; the only result this activity asks for is the capture
		// started with code 1. The camera writes to the output URI instead of returning the image,
		// so the preview is read back from fileName.
		if (resultCode == RESULT_OK) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at 1/4 of the width and height, so 4000×3000 becomes 1000×750, using 1/16 of
			// the full-size pixels.
			options.inSampleSize = 4;
			jpgView.setImageBitmap(BitmapFactory.decodeFile(fileName, options));
		}
	}

	// open the camera, or send the user to sign first / back to the menu, as UploadFileb does
	protected void opencamer() {
		// Checked in order: the signature first, then the root folder, and only with both present
		// is the camera started.
		if (!new File(sgname).exists()) {
			Toast.makeText(getApplicationContext(), "请签先名再拍照!", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this, SignMainActivity.class));
			finish();
		} else if (!new File(patha).exists()) {
			startActivity(new Intent(this, MenuMainActivity.class));
			finish();
		} else {
			File outputFile = new File(fileName);
			if (!outputFile.getParentFile().exists()) {
				outputFile.getParentFile().mkdir();
			}
			// The authority must match a FileProvider declared in the manifest; the camera app
			// gets a content URI because newer Android refuses file URIs passed to other apps.
			Uri contentUri = FileProvider.getUriForFile(this, "cn.zenvaro.jtshuiyin.myprovider", outputFile);
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			// "output" is the MediaStore EXTRA_OUTPUT key, so the full-size image goes to
			// fileName.
			intent.putExtra("output", contentUri);
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Public and taking a View, the shape an android:onClick attribute needs; it opens the menu
	 * without finishing this screen.
	 */
	public void btn_return(View v) {
		Intent intent = new Intent();
		intent.setClass(this, MenuMainActivity.class);
		startActivity(intent);
	}

	/**
	 * Formatted from the clock on each call, so pzid uses the day the photo is sent, while path
	 * keeps the day the activity was created.
	 */
	public String getTimedir() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
	}

	public String getTimedirYM() {
		return new SimpleDateFormat("yyyyMM").format(new Date(System.currentTimeMillis()));
	}
}
