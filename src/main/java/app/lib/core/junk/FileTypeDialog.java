/*
 * Builds its list in onCreate, so the adapter and click listener given to the constructor take
 * effect only when the dialog is first shown. titleText stays null until then.
 */
package app.lib.core.junk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fennotix.clean.R;

/**
 * Asks which kind of file to open a file as: a title over the list of the adapter's entries; a tap
 * goes to the listener.
 */
public class FileTypeDialog extends Dialog {
    public ArrayAdapter<String> adapter;
    public AdapterView.OnItemClickListener listener;
    public TextView titleText;

    public FileTypeDialog(Activity activity, ArrayAdapter<String> adapter, AdapterView.OnItemClickListener listener) {
        super(activity, R.style.file_type_dialog);
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_file_type);
        titleText = findViewById(R.id.tv_file_type_title);
        ListView listView = findViewById(R.id.lv_file_type);
        listView.setAdapter(adapter);
        // The listener receives the ListView as parent, so the tapped entry is
        // parent.getItemAtPosition(position).
        listView.setOnItemClickListener(listener);
    }

    /**
     * Call after show(), once the content view exists.
     */
    public void setTitleText(String title) {
        // A title set before show() is dropped, not stored for later.
        if (titleText != null) {
            titleText.setText(title);
        }
    }
}
