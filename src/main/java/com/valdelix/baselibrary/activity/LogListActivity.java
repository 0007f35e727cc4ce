/*
 * Lists the log files of LogRecordUtils, newest first, and shows the text of the one tapped.
 * While ConfigureInfo.LOG_SHOW_DELETE_ALL is set, a button deletes every log file.
 */
package com.valdelix.baselibrary.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valdelix.baselibrary.R;
import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.utils.LogRecordUtils;

import java.io.File;

public class LogListActivity extends BaseActivity {

    private File[] files;
    private ArrayAdapter<String> adapter;
    private TextView contentTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_list);

        contentTv = findViewById(R.id.log_content_tv);
        ListView fileLv = findViewById(R.id.log_file_lv);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        fileLv.setAdapter(adapter);
        fileLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                contentTv.setText(LogRecordUtils.toString(files[position]));
            }
        });

        View deleteAllBtn = findViewById(R.id.log_delete_all_btn);
        deleteAllBtn.setVisibility(ConfigureInfo.LOG_SHOW_DELETE_ALL ? View.VISIBLE : View.GONE);
        deleteAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (File file : files) {
                    file.delete();
                }
                contentTv.setText("");
                loadFiles();
            }
        });

        loadFiles();
    }

    private void loadFiles() {
        files = LogRecordUtils.getFiles();
        adapter.clear();
        for (File file : files) {
            adapter.add(file.getName());
        }
    }
}
