// Stand-in for LFilePicker's picker screen: lists the folders and the files that match the filter,
// walks into folders ("..", goes up), and returns the tapped file under Constant.RESULT_INFO.
package com.leon.lfilepickerlibrary.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.leon.lfilepickerlibrary.utils.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LFilePickerActivity extends Activity {
    public static final String START_PATH = "lfile_start_path";
    public static final String FILTER = "lfile_filter";
    public static final String TITLE = "lfile_title";

    private final List<File> entries = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private String[] filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(TITLE);
        if (title != null) {
            setTitle(title);
        }
        filter = getIntent().getStringArrayExtra(FILTER);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            File f = entries.get(position);
            if (f.isDirectory()) {
                show(f);
            } else {
                Intent data = new Intent();
                data.putStringArrayListExtra(Constant.RESULT_INFO, new ArrayList<>(Arrays.asList(f.getAbsolutePath())));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        setContentView(list);
        String start = getIntent().getStringExtra(START_PATH);
        show(new File(start != null ? start : "/"));
    }

    private void show(File dir) {
        entries.clear();
        adapter.clear();
        if (dir.getParentFile() != null) {
            entries.add(dir.getParentFile());
            adapter.add("..");
        }
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                    : a.getName().compareToIgnoreCase(b.getName()));
            for (File f : files) {
                if (f.isDirectory() || accepts(f.getName())) {
                    entries.add(f);
                    adapter.add(f.isDirectory() ? f.getName() + "/" : f.getName());
                }
            }
        }
    }

    private boolean accepts(String name) {
        if (filter == null) {
            return true;
        }
        for (String ext : filter) {
            if (name.toLowerCase(Locale.ROOT).endsWith(ext.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }
}
