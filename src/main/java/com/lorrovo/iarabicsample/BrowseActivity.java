/*
 * Lets the user walk the folders of external storage and ends with the absolute path of the tapped
 * file. openfolder rebuilds entries and the shown names together, so a row's position indexes
 * entries. Tapping a folder, ".." included, reopens the list there, and tapping a file finishes
 * with RESULT_OK.
 */
package com.lorrovo.iarabicsample;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class BrowseActivity extends ListActivity {
    public static String FILE_PATH = "file_path";
    private ArrayList<File> entries = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openfolder(Environment.getExternalStorageDirectory());
    }

    private void openfolder(File folder) {
        ArrayList<String> names = new ArrayList<>();
        entries.clear();
        // At the filesystem root getParentFile is null, so no ".." row is added there.
        if (folder.getParentFile() != null) {
            entries.add(folder.getParentFile());
            names.add("..");
        }
        File[] files = folder.listFiles();
        // listFiles gives null for a folder that can't be read, which leaves at most the ".." row;
        // a folder holding a receipts subfolder shows "..", then "receipts/".
        if (files != null) {
            // File compares by path name, so the rows come out in name order.
            Arrays.sort(files);
            for (File file : files) {
                entries.add(file);
                names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
            }
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        File file = entries.get(position);
        if (file.isDirectory()) {
            openfolder(file);
        } else {
            Intent intent = new Intent();
            intent.putExtra(FILE_PATH, file.getAbsolutePath());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
