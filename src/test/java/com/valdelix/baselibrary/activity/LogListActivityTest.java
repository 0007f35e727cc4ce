package com.valdelix.baselibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.valdelix.baselibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class LogListActivityTest {

    private static File log(File folder, String name, String text, long modified) throws Exception {
        File file = new File(folder, name);
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void listsNewestFirstShowsTextAndDeletesAll() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "Logcat");
        folder.mkdirs();
        File old = log(folder, "old.db", "old line\n", 1000000L);
        File recent = log(folder, "recent.db", "recent line\n", 2000000L);

        LogListActivity activity = Robolectric.buildActivity(LogListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.log_file_lv);
        assertEquals("recent.db", list.getAdapter().getItem(0));
        assertEquals("old.db", list.getAdapter().getItem(1));

        list.performItemClick(null, 1, 1);
        assertEquals("old line\n", ((TextView) activity.findViewById(R.id.log_content_tv)).getText().toString());

        activity.findViewById(R.id.log_delete_all_btn).performClick();
        assertTrue(!old.exists() && !recent.exists());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void listsNothingWhenTheLogFolderCannotBeListed() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "Logcat");
        folder.mkdirs();
        for (File file : folder.listFiles()) { // the app's own log, when this run made one
            file.delete();
        }
        folder.delete();
        log(folder.getParentFile(), "Logcat", "", 1000000L); // a file where the folder should be

        LogListActivity activity = Robolectric.buildActivity(LogListActivity.class).setup().get();
        assertEquals(0, ((ListView) activity.findViewById(R.id.log_file_lv)).getAdapter().getCount());
    }
}
