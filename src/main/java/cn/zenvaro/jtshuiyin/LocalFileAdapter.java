/*
 * Adapts a list of local files for a ListView, filling each file_row with the file's name, a
 * readable size and its last-modified time. It keeps the caller's list rather than a copy, so
 * changes there show after notifyDataSetChanged.
 */
package cn.zenvaro.jtshuiyin;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 本地文件列表适配器: a row per file with its name, size and time.
 */
public class LocalFileAdapter extends BaseAdapter {
	private final Context context;
	private final List<File> files;

	public LocalFileAdapter(Context context, List<File> files) {
		this.context = context;
		this.files = files;
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A view the list passes back is reused; only new rows are inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.file_row, parent, false);
		}
		File file = files.get(position);
		((TextView) convertView.findViewById(R.id.list_fileName)).setText(file.getName());
		((TextView) convertView.findViewById(R.id.list_size)).setText(Formatter.formatFileSize(context, file.length()));
		((TextView) convertView.findViewById(R.id.list_filetime)).setText(
				new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(file.lastModified())));
		return convertView;
	}
}
