/*
 * Backs a ListView with a list of File objects and builds each row in getView with the view-holder
 * pattern. The list is read directly on every call, so a caller that changes files must call
 * notifyDataSetChanged. A null list shows as empty.
 */
package app.lib.core.junk;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.StorageUtils;

import com.fennotix.clean.R;

import java.io.File;
import java.util.List;

/**
 * The rows of the folder browser: a folder or file icon, the name, and the size of a file or the
 * number of entries of a folder.
 */
public class FileListAdapter extends BaseAdapter {
    public Activity activity;
    public List<File> files;

    public FileListAdapter(Activity activity, List<File> files) {
        this.activity = activity;
        this.files = files;
    }

    @Override
    public int getCount() {
        return files == null ? 0 : files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when entries are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so findViewById runs only when
        // a row is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_file_list, parent, false);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.iv_file_icon);
            holder.name = convertView.findViewById(R.id.tv_file_name);
            holder.info = convertView.findViewById(R.id.tv_file_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        File file = files.get(position);
        holder.name.setText(file.getName());
        if (file.isDirectory()) {
            holder.icon.setImageResource(R.drawable.big_file_folder);
            // File.list() returns null for a folder that can't be read, and that shows as 0
            // entries. The count includes hidden entries.
            String[] children = file.list();
            holder.info.setText(activity.getString(R.string.file_list_folder_info, children == null ? 0 : children.length));
        } else {
            holder.icon.setImageResource(R.drawable.icon_file);
            // length() is 0 for a file that can't be read or no longer exists.
            holder.info.setText(StorageUtils.formatFileSize(file.length()));
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView info;
    }
}
