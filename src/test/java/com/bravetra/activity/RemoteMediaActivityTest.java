package com.bravetra.activity;

import static com.bravetra.activity.MediaActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravetra.R;
import com.bravetra.adapter.RemotePhotoAdapter;
import com.bravetra.adapter.RemoteVideoAdapter;
import com.bravetra.entity.Setting;
import com.bravetra.ftp.FtpClientUtils;
import com.galvovo.hs.activity.MyMediaActivity;
import com.galvovo.hs.app.MyApplication;
import com.valdelix.baselibrary.activity.VideoPlayFilterActivity;
import com.valdelix.baselibrary.utils.SdCardFtpServer;

import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpReply;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;

/** The remote album against an FTP server on 127.0.0.1 standing for the drone's SD card. */
@RunWith(RobolectricTestRunner.class)
public class RemoteMediaActivityTest {

    @Rule
    public TemporaryFolder sdCard = new TemporaryFolder();
    private SdCardFtpServer server;
    private File savePath;
    private RemoteMediaActivity remoteAlbum;

    private static File makeFile(File dir, String name, int size) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    @Before
    public void openRemoteAlbum() throws Exception {
        makeFile(new File(sdCard.getRoot(), "picture"), "a.jpg", 300);
        makeFile(new File(sdCard.getRoot(), "picture"), "b.jpg", 400);
        makeFile(new File(sdCard.getRoot(), "picture"), "c.jpg", 500);
        makeFile(new File(sdCard.getRoot(), "video"), "v1.mp4", 10240);
        makeFile(new File(sdCard.getRoot(), "video"), "v1.thm", 200);

        // The drone refuses to send c.jpg, as it would a photo it is still writing.
        server = new SdCardFtpServer(sdCard.getRoot(), new DefaultFtplet() {
            @Override
            public FtpletResult onDownloadStart(FtpSession session, FtpRequest request) throws FtpException {
                if (!request.getArgument().equals("c.jpg")) {
                    return FtpletResult.DEFAULT;
                }
                session.write(new DefaultFtpReply(FtpReply.REPLY_550_REQUESTED_ACTION_NOT_TAKEN, "busy"));
                return FtpletResult.SKIP;
            }
        });
        Setting.ftpHost = "127.0.0.1";
        Setting.ftpPort = server.port;
        Setting.showRemoteAlbum = true;

        savePath = new File(MyApplication.SAVE_PATH);
        MyMediaActivity album = Robolectric.buildActivity(MyMediaActivity.class,
                MyMediaActivity.intent(MyApplication.getInstance(), savePath.getPath())).setup().get();
        album.findViewById(R.id.remote_btn).performClick();
        Intent intent = waitForStart(album);
        assertEquals(RemoteMediaActivity.class.getName(), intent.getComponent().getClassName());
        remoteAlbum = Robolectric.buildActivity(RemoteMediaActivity.class, intent).setup().get();
        waitFor(() -> RemotePhotoAdapter.getData().size() == 2);
    }

    @After
    public void stopServer() {
        FtpClientUtils.disconnect();
        server.stop();
        Setting.showRemoteAlbum = false;
    }

    private static Intent waitForStart(Activity activity) throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Taps a cell of the tab's grid (tab 0 photos, 1 videos). */
    private void clickItem(int tab, int position) {
        RecyclerView list = remoteAlbum.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.content_rv);
        list.measure(0, 0);
        list.layout(0, 0, 800, 400);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void confirmDelete(Activity viewer) {
        viewer.findViewById(R.id.delete_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void photosSyncIntoTheCacheSaveIntoTheAlbumAndDeleteOnTheDrone() throws Exception {
        assertTrue(new File(savePath, ".picture/a.jpg").exists());
        assertFalse(new File(savePath, ".picture/c.jpg").exists());
        int last = RemotePhotoAdapter.getData().size() - 1;
        String name = RemotePhotoAdapter.getData().get(last).getName();
        clickItem(0, last);
        RemoteShowPhotoActivity viewer = Robolectric.buildActivity(RemoteShowPhotoActivity.class, waitForStart(remoteAlbum)).setup().get();

        viewer.findViewById(R.id.download_btn).performClick();
        assertArrayEquals(Files.readAllBytes(new File(sdCard.getRoot(), "picture/" + name).toPath()),
                Files.readAllBytes(new File(savePath, name).toPath()));

        confirmDelete(viewer);
        waitFor(() -> RemotePhotoAdapter.getData().size() == 1);
        assertFalse(new File(sdCard.getRoot(), "picture/" + name).exists());
        assertFalse(new File(savePath, name).exists());
        assertEquals("1/1", ((TextView) viewer.findViewById(R.id.title_tv)).getText().toString());
    }

    @Test
    public void videosListDownloadWithProgressAndDeleteOnTheDrone() throws Exception {
        remoteAlbum.findViewById(R.id.video_tv).performClick();
        waitFor(() -> RemoteVideoAdapter.getData().size() == 1);
        assertTrue(RemoteVideoAdapter.getData().get(0).getThumbnail().exists());
        clickItem(1, 0);
        RemoteShowVideoActivity viewer = Robolectric.buildActivity(RemoteShowVideoActivity.class, waitForStart(remoteAlbum)).setup().get();

        viewer.findViewById(R.id.download_btn).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        File video = new File(savePath, "v1.mp4");
        waitFor(() -> !progress.isShowing());
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.progress_pb)).getProgress());
        assertArrayEquals(Files.readAllBytes(new File(sdCard.getRoot(), "video/v1.mp4").toPath()), Files.readAllBytes(video.toPath()));
        viewer.findViewById(R.id.play_btn).performClick();
        assertEquals(video.getPath(), shadowOf(viewer).getNextStartedActivity().getStringExtra(VideoPlayFilterActivity.VIDEO_PATH));

        confirmDelete(viewer);
        File thumbnail = new File(sdCard.getRoot(), "video/v1.thm");
        waitFor(() -> viewer.isFinishing() && !thumbnail.exists());
        assertFalse(new File(sdCard.getRoot(), "video/v1.mp4").exists());
        assertFalse(video.exists());
    }

    @Test
    public void videosListWithoutTheSaveFolder() throws Exception {
        RemoteVideoAdapter.getData().clear();
        Setting.savePath = new File(savePath, "gone").getPath();
        remoteAlbum.findViewById(R.id.video_tv).performClick();
        waitFor(() -> RemoteVideoAdapter.getData().size() == 1);
    }

    @Test
    public void foldersUploadInTheirTreeAndALastingFailureEnds() throws Exception {
        makeFile(new File(savePath, "trip/x"), "x.jpg", 10);
        makeFile(new File(savePath, "trip/y"), "y.jpg", 20);
        assertTrue(FtpClientUtils.upload(new File(savePath, "trip"), ""));
        assertTrue(new File(sdCard.getRoot(), "trip/x/x.jpg").exists());
        assertTrue(new File(sdCard.getRoot(), "trip/y/y.jpg").exists());
        assertFalse(FtpClientUtils.upload(new File(savePath, "gone.jpg"), ""));
    }
}
