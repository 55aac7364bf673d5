/*
 * On creation a worker thread connects with the server settings saved in preferences "data" and
 * lists the folder named by the fid extra. mHandler, bound to the main looper, then shows that
 * list through RemoteAdapter. Tapping a row starts another thread, which opens its own connection,
 * downloads that file and reports a Result. Connection and I/O errors send message 0, which shows
 * a general failure toast. The listing replaces remoteFile as a whole, and the click listener
 * reads from it.
 */
package cn.zenvaro.jtshuiyin;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

/**
 * 文件附件下载: lists the files of document fid (the remote folder named fid) on the FTP server
 * kept in preferences "data", and downloads the tapped one into 水印照片/oa/.
 */
public class Oafiledown extends Activity {
	private ListView listview;
	private List<FTPFile> remoteFile = new ArrayList<FTPFile>();
	private String gfid;
	private SharedPreferences sp;

	/**
	 * Message 1 carries the listing, message 2 a download Result, and any other code means the
	 * connection failed.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// A new adapter is set because the list object itself has been replaced.
				remoteFile = (List<FTPFile>) msg.obj;
				listview.setAdapter(new RemoteAdapter(Oafiledown.this, remoteFile));
			} else if (msg.what == 2) {
				Result result = (Result) msg.obj;
				Toast.makeText(Oafiledown.this, result.isSucceed() ? "下载成功:" + result.getResponse()
						: "下载失败:" + result.getResponse(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(Oafiledown.this, "连接FTP失败!", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oafiledown);
		gfid = getIntent().getStringExtra("fid");
		sp = getSharedPreferences("data", MODE_PRIVATE);
		listview = (ListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				download(remoteFile.get(position).getName());
			}
		});
		new Thread() {
			@Override
			public void run() {
				try {
					FTPClient ftp = connect();
					List<FTPFile> files = new ArrayList<FTPFile>(Arrays.asList(ftp.listFiles(gfid)));
					ftp.logout();
					ftp.disconnect();
					mHandler.obtainMessage(1, files).sendToTarget();
				} catch (IOException e) {
					mHandler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	private FTPClient connect() throws IOException {
		FTPClient ftp = new FTPClient();
		ftp.setControlEncoding("UTF-8");
		// Reads the settings that FtpMainActivity saves, using port 21 when none was stored.
		ftp.connect(sp.getString("ftphost", ""), Integer.parseInt(sp.getString("ftpport", "21")));
		if (!ftp.login(sp.getString("ftpuser", ""), sp.getString("ftppassword", ""))) {
			ftp.disconnect();
			throw new IOException("login");
		}
		// Passive mode and binary type are set after login so that files arrive byte for byte.
		ftp.enterLocalPassiveMode();
		ftp.setFileType(FTP.BINARY_FILE_TYPE);
		return ftp;
	}

	private void download(final String name) {
		new Thread() {
			@Override
			public void run() {
				long start = System.currentTimeMillis();
				try {
					File dir = new File(Environment.getExternalStorageDirectory(), "水印照片/oa");
					dir.mkdirs();
					File out = new File(dir, name);
					FTPClient ftp = connect();
					OutputStream os = new FileOutputStream(out);
					// The remote path is the fid folder plus the file name; for example, fid "88"
					// and "a.pdf" give "88/a.pdf".
					boolean ok = ftp.retrieveFile(gfid + "/" + name, os);
					os.close();
					if (!ok) {
						// A failed transfer deletes the local file it had started writing.
						out.delete();
					}
					String reply = ok ? out.getPath() : ftp.getReplyString();
					ftp.logout();
					ftp.disconnect();
					mHandler.obtainMessage(2, new Result(ok, System.currentTimeMillis() - start, reply)).sendToTarget();
				} catch (IOException e) {
					mHandler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	public void btn_back(View v) {
		finish();
	}
}
