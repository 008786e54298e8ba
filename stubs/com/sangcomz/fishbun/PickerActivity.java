package com.sangcomz.fishbun;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.sangcomz.fishbun.define.Define;

import java.io.File;
import java.util.ArrayList;

/**
 * Stand-in for the image picker's screen. It lists the image files under the public Pictures and
 * DCIM folders, lets up to the most be checked, and Done returns their absolute paths under
 * Define.INTENT_PATH with RESULT_OK. Back returns RESULT_CANCELED.
 */
public class PickerActivity extends Activity {
    private final ArrayList<String> paths = new ArrayList<>();
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        getWindow().setStatusBarColor(intent.getIntExtra(FishBun.STATUS_BAR_COLOR, 0));
        // Walks these folders on disk; the real picker queries MediaStore for images instead.
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setText("Done");
        done.setBackgroundColor(intent.getIntExtra(FishBun.BAR_COLOR, 0));
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        layout.addView(done);
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, paths));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (list.getCheckedItemCount() > intent.getIntExtra(FishBun.MAX, 1)) {
                    list.setItemChecked(position, false);
                    Toast.makeText(PickerActivity.this, intent.getStringExtra(FishBun.TOO_MANY), Toast.LENGTH_SHORT).show();
                }
            }
        });
        layout.addView(list);
        setContentView(layout);
    }

    private void findImages(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                findImages(file);
            } else if (file.getName().toLowerCase().matches(".*\\.(jpg|jpeg|png)")) {
                paths.add(file.getAbsolutePath());
            }
        }
    }

    private void done() {
        ArrayList<String> picked = new ArrayList<>();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < paths.size(); i++) {
            if (checked.get(i)) {
                picked.add(paths.get(i));
            }
        }
        if (picked.isEmpty()) {
            Toast.makeText(this, getIntent().getStringExtra(FishBun.NOTHING), Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(Define.INTENT_PATH, picked));
        finish();
    }
}
