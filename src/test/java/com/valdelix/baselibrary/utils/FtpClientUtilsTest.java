package com.valdelix.baselibrary.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valdelix.baselibrary.base.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * Uploads and the photo sync against an FTP server of the test's own on 127.0.0.1 (set in place
 * of the drone's address).
 */
@RunWith(RobolectricTestRunner.class)
public class FtpClientUtilsTest {

    @Rule
    public TemporaryFolder folders = new TemporaryFolder();
    private File sdCard;
    private SdCardFtpServer server;

    private static File makeFile(File dir, String name, int size) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private static void set(String name, Object value) throws Exception {
        Field field = FtpClientUtils.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Before
    public void connect() throws Exception {
        sdCard = folders.newFolder("sd");
        server = new SdCardFtpServer(sdCard, null);
        set("HOST_NAME", "127.0.0.1");
        set("PORT", server.port);
        assertTrue(FtpClientUtils.connect());
    }

    @After
    public void disconnect() {
        FtpClientUtils.disconnect();
        server.stop();
    }

    /**
     * Each file lands in its own folder, whatever follows the subfolder, and the one the card
     * refuses (it has a folder of that name) fails the upload; so does a file that is gone.
     */
    @Test
    public void uploadsAFolderTreeAndReportsARefusedFile() throws Exception {
        File album = folders.newFolder("album");
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg", "e.jpg", "sub/d.jpg"}) {
            makeFile(new File(album, name).getParentFile(), new File(name).getName(), 10);
        }
        new File(sdCard, "album/b.jpg").mkdirs();

        assertFalse(FtpClientUtils.upload(album, "\\"));
        for (String name : new String[]{"a.jpg", "c.jpg", "e.jpg", "sub/d.jpg"}) {
            assertTrue(name, new File(sdCard, "album/" + name).isFile());
        }
        assertFalse(FtpClientUtils.upload(new File(album, "gone.jpg"), "\\")); // one retry, then false
    }

    /**
     * A photo is copied; an entry that cannot be downloaded (a folder) leaves no file behind, so
     * the next sync tries it again.
     */
    @Test
    public void syncPictureKeepsNoFileOfAFailedDownload() throws Exception {
        File photo = makeFile(new File(sdCard, "picture"), "a.jpg", 300);
        new File(sdCard, "picture/sub").mkdirs();

        FtpClientUtils.syncPicture();
        File local = new File(BaseApplication.SAVE_PATH, ".picture");
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(local, "a.jpg").toPath()));
        assertFalse(new File(local, "sub").exists());
    }
}
