package cn.zenvaro.jtshuiyin;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

// 复制数据库文件到SDCARD

public class CopyDBToSDCard {
	/**
	 * Copies the app's database file to 水印照片/sign on external storage; returns true after a completed copy, false on any failure.
	 */
	public static boolean CopyDB(Context context) { 	// 复制数据库文件
		File dbFile = context
				.getDatabasePath(Constant.DB_NAME + ".db"); // 数据库路径
		try {
			InputStream myInput = new FileInputStream(dbFile);

			// SD路径
			File file = new File(Environment.getExternalStorageDirectory()
					.getPath()
					+ "/水印照片/sign/");
			// mkdirs creates the missing parent folders too.
			if (!file.exists()) { // 不存在则创建
				file.mkdirs();
			}
			OutputStream myOutput = new FileOutputStream(Environment
					.getExternalStorageDirectory() // SD数据库路径
					.getPath()
					+ "/水印照片/sign/" + Constant.DB_NAME + ".db");
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of file; the copy runs in 1 KB chunks.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
			myOutput.close();
			myInput.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
