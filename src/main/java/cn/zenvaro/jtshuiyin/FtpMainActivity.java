/*
 * Reads the plot code from the launching extras and fills the server fields from saved
 * preferences. On upload it saves the fields back and sends the matching local files on a
 * background thread; the refresh button lists the remote folder the same way. Each worker thread
 * opens its own connection through connect and reports to mHandler. mHandler hides the progress
 * bar and updates the toast or the list on the main thread. An upload result is always followed by
 * a fresh remote listing.
 */
package cn.zenvaro.jtshuiyin;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

/**
 * FTP upload for one plot (from Dikuai, extra dikuaicode or dikuaikml): the plot's photos (files
 * under 水印照片 whose names hold the code) or its KML file (code + ".kml") go into the remote
 * folder named by the code; the server settings are kept in preferences "data".
 */
public class FtpMainActivity extends Activity {

	/**
	 * These are the codes mHandler switches on; they only need to be distinct.
	 */
	private static final int MSG_LOAD_FROM_SERVER_SUCESS = 1, MSG_UPLOAD_SUCESS = 3,
			MSG_LOAD_FROM_SERVER_FAILURE = 7;
	private EditText editHost, editPort, editUser, editPassword;
	private ProgressBar mPb;
	private ListView listMain;
	private String code;
	private boolean kml;
	private final List<FTPFile> remoteFile = new ArrayList<FTPFile>();
	private RemoteAdapter adapter;
	private String photoDir = Environment.getExternalStorageDirectory().getPath() + "/水印照片/";

	/**
	 * The Handler is created on the main thread, so handleMessage runs there and may touch views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			mPb.setVisibility(View.GONE);
			switch (msg.what) {
			case MSG_UPLOAD_SUCESS:
				Result res = (Result) msg.obj;
				if (res.isSucceed()) {
					Toast.makeText(FtpMainActivity.this, "上传成功(" + res.getTime() + "ms," + res.getResponse() + ")", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(FtpMainActivity.this, "上传失败:" + res.getResponse(), Toast.LENGTH_SHORT).show();
				}
				loadRemoteView();
				break;
			case MSG_LOAD_FROM_SERVER_SUCESS:
				remoteFile.clear();
				// The new entries are copied into the existing list because the adapter holds a
				// reference to remoteFile.
				remoteFile.addAll((List<FTPFile>) msg.obj);
				adapter.notifyDataSetChanged();
				break;
			case MSG_LOAD_FROM_SERVER_FAILURE:
				Toast.makeText(FtpMainActivity.this, "加载服务器文件列表失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ftp_main_photo_dikuai);
		Bundle bundle = getIntent().getExtras();
		// A dikuaikml extra selects KML mode and takes priority; otherwise the dikuaicode extra
		// names the plot.
		kml = bundle.getString("dikuaikml") != null;
		code = kml ? bundle.getString("dikuaikml") : bundle.getString("dikuaicode");
		((TextView) findViewById(R.id.textView)).setText((kml ? "地块KML：" : "地块照片：") + code);
		SharedPreferences sp = getSharedPreferences("data", MODE_PRIVATE);
		editHost = (EditText) findViewById(R.id.editFTPHost);
		editPort = (EditText) findViewById(R.id.editFTPPort);
		editUser = (EditText) findViewById(R.id.editFTPUser);
		editPassword = (EditText) findViewById(R.id.editPassword);
		editHost.setText(sp.getString("ftphost", ""));
		// The port defaults to 21 when nothing has been saved.
		editPort.setText(sp.getString("ftpport", "21"));
		editUser.setText(sp.getString("ftpuser", ""));
		editPassword.setText(sp.getString("ftppassword", ""));
		mPb = (ProgressBar) findViewById(R.id.pbar);
		listMain = (ListView) findViewById(R.id.list);
		adapter = new RemoteAdapter(this, remoteFile);
		listMain.setAdapter(adapter);
		((Button) findViewById(R.id.button_uploading)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (editHost.length() == 0 || editUser.length() == 0) {
					Toast.makeText(FtpMainActivity.this, "请输入服务器地址和用户名!", Toast.LENGTH_SHORT).show();
					return;
				}
				// The settings are saved before uploading so that Oafiledown and later visits read
				// the same server settings.
				getSharedPreferences("data", MODE_PRIVATE).edit()
						.putString("ftphost", editHost.getText().toString())
						.putString("ftpport", editPort.getText().toString())
						.putString("ftpuser", editUser.getText().toString())
						.putString("ftppassword", editPassword.getText().toString()).commit();
				upload();
			}
		});
		((Button) findViewById(R.id.button_change_remote)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadRemoteView();
			}
		});
	}

	/**
	 * Opens a UTF-8 control connection and logs in, then switches to passive mode and binary
	 * transfers so that images are not altered. A refused login disconnects and throws with the
	 * server's reply text. A non-numeric port throws from parseInt.
	 */
	private FTPClient connect() throws Exception {
		FTPClient ftp = new FTPClient();
		ftp.setControlEncoding("UTF-8");
		ftp.connect(editHost.getText().toString(), Integer.parseInt(editPort.getText().toString()));
		if (!ftp.login(editUser.getText().toString(), editPassword.getText().toString())) {
			String reply = ftp.getReplyString();
			ftp.disconnect();
			throw new Exception(reply);
		}
		ftp.enterLocalPassiveMode();
		ftp.setFileType(FTP.BINARY_FILE_TYPE);
		return ftp;
	}

	private void upload() {
		mPb.setVisibility(View.VISIBLE);
		final List<File> files = new ArrayList<File>();
		// Files are gathered on the main thread before the worker starts. In KML mode only the
		// exact name code + ".kml" matches; otherwise any name that contains the code matches, so
		// code "A12" also matches "A123.jpg".
		for (File f : UploadImg.getFiles1(photoDir, new ArrayList<File>())) {
			if (kml ? f.getName().equals(code + ".kml") : f.getName().contains(code)) {
				files.add(f);
			}
		}
		new Thread() {
			public void run() {
				long start = System.currentTimeMillis();
				Result result;
				try {
					if (files.isEmpty()) {
						throw new Exception("没有找到" + code + (kml ? ".kml" : "的照片"));
					}
					FTPClient ftp = connect();
					// The result of makeDirectory is ignored, so a folder that already exists does
					// not stop the upload.
					ftp.makeDirectory(code);
					long size = 0;
					boolean ok = true;
					for (File f : files) {
						InputStream in = new FileInputStream(f);
						// ok stays false once any file fails, but the loop still tries the rest.
						// size adds up every file attempted.
						ok = ftp.storeFile(code + "/" + f.getName(), in) && ok;
						in.close();
						size += f.length();
					}
					// On success the response reads like "3个文件,1024字节"; on failure it is the
					// server's last reply.
					result = new Result(ok, System.currentTimeMillis() - start, ok ? files.size() + "个文件," + size + "字节" : ftp.getReplyString());
					ftp.logout();
					ftp.disconnect();
				} catch (Exception e) {
					// Every failure, including the no-files case, becomes a failed Result, so the
					// handler always hears back.
					result = new Result(false, System.currentTimeMillis() - start, e.getMessage());
				}
				mHandler.obtainMessage(MSG_UPLOAD_SUCESS, result).sendToTarget();
			}
		}.start();
	}

	private void loadRemoteView() {
		mPb.setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				try {
					FTPClient ftp = connect();
					// Lists the remote folder named by the code, relative to the login directory.
					List<FTPFile> list = new ArrayList<FTPFile>(Arrays.asList(ftp.listFiles(code)));
					ftp.logout();
					ftp.disconnect();
					mHandler.obtainMessage(MSG_LOAD_FROM_SERVER_SUCESS, list).sendToTarget();
				} catch (Exception e) {
					// The failure message carries no details; the handler only shows a toast.
					mHandler.obtainMessage(MSG_LOAD_FROM_SERVER_FAILURE).sendToTarget();
				}
			}
		}.start();
	}
}
