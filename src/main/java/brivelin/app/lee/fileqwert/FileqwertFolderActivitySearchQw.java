package brivelin.app.lee.fileqwert;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import app.filebrowser.FileListState;
import app.pack.TaskRunnable;
import app.tasks.TaskRunner;
import brivelin.app.lee.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Search by name below a folder (extras dir_path, search_data, array_db_token). Results show in the
 * list (always the list layout); a tap returns RESULT_OK with search_data and search_click (the
 * folder to open).
 */
public class FileqwertFolderActivitySearchQw extends FileqwertFolderActivityQw {
    /** Search-result path -> current path, kept current by renames. */
    public HashMap<String, String> pathMap = new HashMap<>();
    public volatile String currentQuery;
    /** The array_db_token, or -1 to search every file below browsePath. */
    public double searchScope = -1;
    public ArrayList<File> allFiles;
    public ArrayList<File> folderFiles;
    public String browsePath;
    /** True once the files to search are collected. */
    public volatile boolean filesCollected;
    public EditText searchInput;
    /** The list the results go to (pack TaskRunnable 24): this screen's file list. */
    public app.filebrowser.FileListAdapter resultsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        browsePath = intent.getStringExtra("dir_path");
        searchScope = intent.getDoubleExtra("array_db_token", -1);
        if (searchScope != -1) {
            config = new FileListState();
            config.folders = (ArrayList) arrayTokens.remove(searchScope);
        }
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Search");
        searchInput = new EditText(this);
        searchInput.setId(R.id.lxfm_search_text);
        searchInput.setHint("Search by name");
        searchInput.setSingleLine(true);
        ((Toolbar) findViewById(R.id.lxfm_folder_activity_toolbar)).addView(searchInput,
                new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT));
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {
            }

            @Override
            public void onTextChanged(CharSequence s, int a, int b, int c) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
        final FileListState scope = config != null ? config : new FileListState();
        loadingBar.setVisibility(android.view.View.VISIBLE);
        threads.ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<File> files = new ArrayList<>();
                collect(new File(browsePath), files);
                allFiles = files;
                new TaskRunnable(FileqwertFolderActivitySearchQw.this, scope, 25, 0).run();
            }
        });
    }

    static void collect(File dir, ArrayList<File> out) {
        File[] list = dir.listFiles();
        if (list == null) return;
        for (File f : list) {
            if (showHidden != 1 && f.getName().startsWith(".")) continue;
            out.add(f);
            if (f.isDirectory()) collect(f, out);
        }
    }

    /** Runs the search (TaskRunner 19, after a short pause so typing is not searched letter by letter). */
    public final void search(String text) {
        String query = text.trim().toLowerCase();
        currentQuery = query;
        resultsAdapter = browserState;
        if (query.isEmpty()) return;
        loadingBar.setVisibility(android.view.View.VISIBLE);
        threads.ThreadPools.getExecutor().execute(new TaskRunner(this, query,
                config != null ? config : new FileListState(), 19, 0));
    }

    /** A tapped result: its folder opens in the calling screen. */
    public final void returnResult(File file) {
        Intent data = new Intent();
        data.putExtra("search_data", getIntent().getStringExtra("search_data"));
        data.putExtra("search_click", file.isDirectory() ? file.getAbsolutePath() : file.getParent());
        setResult(RESULT_OK, data);
        finish();
    }
}
