/*
 * Collects every image file under the 水印照片 folder on external storage, including subfolders, and
 * sorts them newest first by modification time. It shows them through LocalFileAdapter and opens a
 * tapped one in an external viewer through a FileProvider content URI with read permission
 * granted.
 */
package cn.zenvaro.jtshuiyin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Dikuai_photo_list extends Activity {

	private List<File> photos = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dikuai_photo_listb);
		// 水印照片下的全部图片, 最新的在前
		addImages(new File(Environment.getExternalStorageDirectory().getPath() + "/水印照片"));
		Collections.sort(photos, new Comparator<File>() {
			public int compare(File a, File b) {
				// The arguments are swapped, b before a, so larger lastModified values sort first.
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new LocalFileAdapter(this, photos));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 调用外部程序查看选中的图片
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(FileProvider.getUriForFile(Dikuai_photo_list.this,
						"cn.zenvaro.jtshuiyin.myprovider", photos.get(position)), "image/*");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(intent);
			}
		});
	}

	private void addImages(File dir) {
		File[] files = dir.listFiles();
		// listFiles returns null when the folder is missing or can't be read; that branch then
		// adds nothing.
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				addImages(f);
			} else if (FTPActivity.checkIsImageFile(f.getName())) {
				photos.add(f);
			}
		}
	}
}
