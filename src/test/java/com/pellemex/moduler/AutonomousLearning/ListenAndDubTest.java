/*
 * Drives the listen and dubbing screens from the intent MainActivity builds for a handler through
 * to the upload after submit. lessonFrom serves a one-byte video and cover and feeds MainActivity
 * a two-sentence bean. It returns the intent that is started, and ListenActivity or
 * StartStudyActivity is then launched with it. Every activity goes through start(), which keeps
 * its controller in started so close() can tear it down after each test. close() also stops the
 * Mp3Recorder singleton. Recordings are checked under Homework/1, and uploads are checked under
 * serverData by their numbered folders and fields.properties.
 */
package com.pellemex.moduler.AutonomousLearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.pellemex.AppTestBase;
import com.pellemex.MainActivity;
import com.pellemex.MyApplicaion;
import com.pellemex.audiorecord.Mp3Recorder;
import com.pellemex.moduler.AutonomousLearning.activity.ListenActivity;
import com.pellemex.moduler.AutonomousLearning.activity.StartStudyActivity;
import com.pellemex.moduler.view.LuYin;
import com.pellemex.student.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.obvivio.myplayer.MyPlayer;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ListenAndDubTest extends AppTestBase {
    /**
     * Controllers of every activity launched through start(), kept so close() can end each one
     * after the test.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void mic() {
        // s_id is set before any activity is built; the study upload later carries it as sid "1".
        MyApplicaion.editor.putString("s_id", "1").commit();
        microphone();
    }

    @After
    public void close() throws Exception {
        // Each controller goes through pause, stop and destroy in lifecycle order, so an activity
        // that is still playing or recording is shut down before the next test.
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        // The recorder is a shared singleton, so a recording left running by one test would
        // otherwise carry into the next.
        Mp3Recorder.getMp3Recorder().stopRecording();
    }

    /**
     * Returns the intent that MainActivity starts after the handler gets a bean whose b_catid is
     * id and whose c_p_id is "p" + id. For example, "S2" gives c_p_id "pS2", which the homework
     * test finds as the recording folder Homework/1/pS2 and in LuYin.tid.
     */
    private Intent lessonFrom(String handler, String id) throws Exception {
        serve("m/" + id + "/a.mp4", new byte[]{1});
        serve("m/" + id + "/a.jpg", new byte[]{2});
        // The bean has two sentences, did 11 from 0 to 500 ms and did 12 from 500 to 1000 ms;
        // cs_id is "7", and the homework upload checks it.
        String json = "{\"data\":{\"status\":1,\"data\":{\"b_catid\":\"" + id + "\",\"c_p_id\":\"p" + id + "\",\"cs_id\":\"7\",\"size\":2,"
                + "\"book_top\":[{\"b_catid\":\"" + id + "\",\"b_title\":\"Unit 1\",\"b_content\":\"m/" + id + "/a.mp4\",\"b_coverimg\":\"m/" + id + "/a.jpg\"}],"
                + "\"book_bottom\":[" + sentence(0, 11) + "," + sentence(500, 12) + "]}}}";
        // MainActivity is launched through start() as well, so close() tears it down, and the
        // activity it starts during setup is popped first.
        MainActivity main = start(MainActivity.class, null);
        shadowOf(main).getNextStartedActivity();
        // The served bytes only have to exist for the download to succeed; the screens are tested
        // on timing and state, not on media content.
        pageCalls(main.webView, handler, json);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * start, end and did are written as JSON numbers. For example, sentence(500, 12) gives
     * end_time 1000, and its recording is later named 12.mp3.
     */
    private static String sentence(int start, int did) {
        return "{\"d_english\":\"Line " + did + "\",\"d_chinese\":\"句" + did + "\",\"start_time\":" + start + ",\"end_time\":" + (start + 500) + ",\"did\":" + did + "}";
    }

    /**
     * Each activity is built, fully set up and registered for teardown in close().
     */
    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        return c.get();
    }

    /**
     * A row view is built fresh from the adapter with no recycled view, so its title color shows
     * which row the adapter marks at that moment.
     */
    private static int rowColor(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_peiyi_title)).getCurrentTextColor();
    }

    /**
     * Returns the resource id the drawable was created from, so button images can be compared with
     * R.mipmap ids.
     */
    private static int image(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * Returns the highest numbered upload folder, counting up from 1. If 1, 2 and 3 exist, it
     * returns 3. If none exists, it returns folder 1 even though that folder is absent.
     */
    private static File lastUpload(String a) {
        int n = 1;
        while (new File(serverData, "uploads/" + a + "/" + (n + 1)).exists()) n++;
        return new File(serverData, "uploads/" + a + "/" + n);
    }

    /**
     * The upload's form fields are stored as a properties file in the upload folder and read here
     * as UTF-8.
     */
    private static String field(File upload, String name) throws Exception {
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(new File(upload, "fields.properties").toPath(), StandardCharsets.UTF_8)) {
            p.load(r);
        }
        return p.getProperty(name);
    }

    /**
     * Records the current sentence and checks what follows a finished recording: the file exists,
     * it plays back at once, and the play button becomes usable.
     */
    private static void record(StartStudyActivity study, String path) throws Exception {
        long t0 = System.currentTimeMillis();
        View arc = study.findViewById(R.id.bt_record), next = study.findViewById(R.id.tv_next);
        // The first click starts recording. tv_next must stay unclickable until the recording
        // stops on its own.
        click(arc);
        assertFalse(next.isClickable());
        waitFor(next::isClickable);
        // Each sentence spans 500 ms (0 to 500 or 500 to 1000), so the recording must have lasted
        // at least that long. The arc's mProgress must also have reached 500.
        assertTrue(System.currentTimeMillis() - t0 >= 500);
        assertTrue((int) ReflectionHelpers.getField(arc, "mProgress") >= 500);
        File mp3 = external(path);
        assertTrue(mp3.length() > 0);
        // The recording is played back through the activity's mp3Player field, which must point at
        // the file just written and already be playing.
        MediaPlayer back = ReflectionHelpers.getField(study, "mp3Player");
        assertEquals(DataSource.toDataSource(mp3.getPath()), shadowOf(back).getDataSource());
        assertTrue(back.isPlaying());
        // Once playback ends, the play button is enabled and shows the play image.
        finishPlaying(back);
        View play = study.findViewById(R.id.bt_play_luyin);
        assertTrue(play.isEnabled());
        assertEquals(R.mipmap.play, image(play.getBackground()));
    }

    /**
     * Submits while the server fails and waits for the failure toast. Afterwards no screen may
     * open and the given recording must still be on disk, so the next submit can upload it.
     */
    private static void serverErrorKeepsRecordings(StartStudyActivity study, String recording) throws Exception {
        whileServerFails(() -> {
            click(study.findViewById(R.id.tv_commit));
            waitFor(() -> "上传失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        });
        // The failed submit must not leave the screen, unlike the successful one that follows.
        assertNull(shadowOf(study).getNextStartedActivity());
        assertTrue(external(recording).exists());
    }

    // job 16: ListenActivity plays the book media with the played sentence highlighted; full screen, screen off/on, record button
    @Test
    public void listenPlaysBookAndHighlightsSentence() throws Exception {
        // The intent comes from the ReadAndListendubbting handler, so the video is the file
        // downloaded into Homework/book/L1.
        ListenActivity listen = start(ListenActivity.class, lessonFrom("ReadAndListendubbting", "L1"));
        VideoView video = listen.findViewById(R.id.videoView);
        // The video plays the downloaded local file, not the server path from the bean.
        assertEquals(external("Homework/book/L1/a.mp4").getPath(), shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        ListView list = listen.findViewById(R.id.listen_lv);
        int primary = listen.getResources().getColor(R.color.colorPrimary);
        // At position 0 the first sentence, 0 to 500 ms, is highlighted in colorPrimary.
        assertEquals(primary, rowColor(list, 0));
        // 700 ms lies in the second sentence (500 to 1000 ms), so the highlight has to move to row
        // 1 and leave row 0.
        video.seekTo(700);
        waitFor(() -> rowColor(list, 1) == primary);
        assertTrue(rowColor(list, 0) != primary);

        MyPlayer player = listen.findViewById(R.id.my_player);
        click(player.fullScreen);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.GONE, listen.findViewById(R.id.start_buton).getVisibility());
        // In full screen, back only restores the list and leaves the activity open.
        listen.onBackPressed();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertFalse(listen.isFinishing());

        // The ListenActivity controller is the last one added, because lessonFrom started
        // MainActivity before it.
        ActivityController<?> screen = started.get(started.size() - 1); // leaving the app pauses, coming back plays on
        screen.pause();
        assertFalse(video.isPlaying());
        // The seek to 100 ms made while paused is undone on resume, which goes back to the 700 ms
        // held when the pause happened.
        video.seekTo(100);
        screen.resume();
        assertTrue(video.isPlaying());
        // Resuming plays on from 700, the position it had before the pause.
        assertEquals(700, video.getCurrentPosition());

        // The screen-off broadcast must pause the video, and screen-on must restore the 700 ms
        // position in the same way as pause and resume.
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertFalse(video.isPlaying());
        video.seekTo(100);
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertEquals(700, video.getCurrentPosition());

        // The record button leads to StartStudyActivity with py "pystudy" and closes the listen
        // screen.
        click(listen.findViewById(R.id.start_buton));
        Intent next = shadowOf(listen).getNextStartedActivity();
        assertEquals(StartStudyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("pystudy", next.getStringExtra("py"));
        assertTrue(listen.isFinishing());
    }

    // job 17: a page per sentence recorded and played back, previous/next/swipe, submit uploads to studyupload -> MainActivity (5)
    @Test
    public void dubbingRecordsEverySentenceThenUploads() throws Exception {
        // The intent comes from ReadAndListendubbxue, so recordings go to Homework/1/S1 and are
        // named by did.
        StartStudyActivity study = start(StartStudyActivity.class, lessonFrom("ReadAndListendubbxue", "S1"));
        TextView num = study.findViewById(R.id.tv_num);
        assertEquals("1/2", num.getText().toString());
        assertFalse(study.findViewById(R.id.bt_play_luyin).isEnabled());
        // Sentence did 11 is recorded to 11.mp3. The play button was disabled beforehand because
        // nothing had been recorded yet.
        record(study, "Homework/1/S1/11.mp3");
        MediaPlayer heard = ReflectionHelpers.getField(study, "mp3Player");
        // Pressing play leaves the player that played the recording back released, in state END.
        click(study.findViewById(R.id.bt_play_luyin));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(heard).getState());
        // On the second page, the play button is disabled again until that sentence has been
        // recorded.
        click(study.findViewById(R.id.tv_next));
        assertEquals("2/2", num.getText().toString());
        assertFalse(study.findViewById(R.id.bt_play_luyin).isEnabled());
        record(study, "Homework/1/S1/12.mp3");
        ((ViewPager) study.findViewById(R.id.lv_study_activity)).setCurrentItem(0);
        // The pager is moved back to index 0 directly, as a swipe would, and the counter must
        // follow it.
        idle();
        assertEquals("1/2", num.getText().toString());
        click(study.findViewById(R.id.tv_next));
        // Next and then previous bring the counter back to 1/2.
        click(study.findViewById(R.id.tv_befor));
        assertEquals("1/2", num.getText().toString());

        // The first submit fails and leaves 11.mp3 in place for the retry.
        serverErrorKeepsRecordings(study, "Homework/1/S1/11.mp3");
        click(study.findViewById(R.id.tv_commit));
        waitFor(() -> shadowOf(study).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(study).getNextStartedActivity().getComponent().getClassName());
        // A successful study submit sets LuYin.mainStatus to 5 before MainActivity opens.
        assertEquals(5, LuYin.mainStatus);
        // The newest subchadubb upload must hold both recordings, b_catid S1 and sid 1 from the
        // stored s_id.
        File up = lastUpload("subchadubb");
        assertTrue(new File(up, "11.mp3").length() > 0 && new File(up, "12.mp3").length() > 0);
        assertEquals("S1", field(up, "b_catid"));
        assertEquals("1", field(up, "sid"));
        // After a successful upload, the lesson's recording folder is deleted.
        assertFalse(external("Homework/1/S1").exists());
    }

    // job 17 rule: pyzuoye submit with a recording missing shows the reminder; complete, it uploads to tingdushangchuan -> MainActivity (1)
    @Test
    public void homeworkDubbingNeedsEveryRecording() throws Exception {
        // StudentWorkDubb is the homework path, and its recordings go under the c_p_id folder pS2
        // instead of b_catid.
        StartStudyActivity study = start(StartStudyActivity.class, lessonFrom("StudentWorkDubb", "S2"));
        // Only sentence 11 is recorded, so the homework is incomplete when it is first submitted.
        record(study, "Homework/1/pS2/11.mp3");
        long recorded = external("Homework/1/pS2/11.mp3").length();
        // The recording's length is checked after screen-off and a short wait, to make sure the
        // recording was not overwritten or truncated.
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF)); // leaving the screen keeps the recording
        idle();
        Thread.sleep(300);
        assertEquals(recorded, external("Homework/1/pS2/11.mp3").length());
        // An incomplete homework submit opens the reminder dialog instead of uploading.
        click(study.findViewById(R.id.tv_commit));
        assertTrue(latestDialog().isShowing());
        assertTrue(dialogText(latestDialog(), R.id.tv_promptdiaog_neirong).startsWith("你的作业还没完成哦"));
        Thread.sleep(200);
        idle();
        assertNull(shadowOf(study).getNextStartedActivity());

        // The dialog is confirmed, then the missing sentence is recorded, and the retry goes
        // through one failed upload before it succeeds.
        click(latestDialog(), R.id.bt_promptdiaog_quedding);
        click(study.findViewById(R.id.tv_next));
        record(study, "Homework/1/pS2/12.mp3");
        serverErrorKeepsRecordings(study, "Homework/1/pS2/12.mp3");
        click(study.findViewById(R.id.tv_commit));
        waitFor(() -> shadowOf(study).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(study).getNextStartedActivity().getComponent().getClassName());
        // Homework submit sets LuYin.mainStatus to 1 and LuYin.tid to the c_p_id.
        assertEquals(1, LuYin.mainStatus);
        assertEquals("pS2", LuYin.tid);
        // Homework uploads go to the file action with c_p_id and cs_id from the bean, unlike the
        // subchadubb upload of the study path.
        File up = lastUpload("file");
        assertTrue(new File(up, "11.mp3").exists() && new File(up, "12.mp3").exists());
        assertEquals("pS2", field(up, "c_p_id"));
        assertEquals("7", field(up, "cs_id"));
    }

    // job 24: MyPlayer play/pause by button and tap, seek bar and times, full screen and back, controls hide after 4 s
    @Test
    public void playerControls() throws Exception {
        // The activity is only created here, so the video duration can be set before start and
        // resume read it.
        ActivityController<ListenActivity> c = Robolectric.buildActivity(ListenActivity.class, lessonFrom("ReadAndListendubbting", "P1")).create();
        started.add(c);
        ListenActivity listen = c.get();
        VideoView video = listen.findViewById(R.id.videoView);
        // 125000 ms is 2 min 5 s, which the max label must show as 02:05; the seek bar's max is
        // the same value in ms.
        shadowOf(video).setDuration(125000);
        c.start().postCreate(null).resume().visible();
        MyPlayer player = listen.findViewById(R.id.my_player);
        TextView max = listen.findViewById(R.id.tv_maxPosition);
        // The label is awaited because it is filled once the duration is read, not during setup.
        waitFor(() -> "02:05".equals(max.getText().toString()));
        SeekBar seek = listen.findViewById(R.id.seekBar);
        assertEquals(125000, seek.getMax());
        ImageButton button = listen.findViewById(R.id.bt_play_pause);
        View inVideo = listen.findViewById(R.id.bt_play_pause_inVideo);
        // While the video plays, the button shows the stop image; pausing switches it to the play
        // image and shows the in-video play button.
        assertEquals(R.mipmap.uvv_stop_btn, image(button.getDrawable()));
        click(button);
        assertFalse(video.isPlaying());
        assertEquals(R.mipmap.uvv_player_player_btn, image(button.getDrawable()));
        assertEquals(View.VISIBLE, inVideo.getVisibility());
        click(inVideo);
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, inVideo.getVisibility());

        // Setting progress alone does not seek; the seek happens when the drag ends. 65000 ms then
        // shows as 01:05.
        seek.setProgress(65000);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        assertEquals(65000, video.getCurrentPosition());
        TextView current = listen.findViewById(R.id.tv_currentPosition);
        waitFor(() -> "01:05".equals(current.getText().toString()));

        View controls = listen.findViewById(R.id.ll_video_control), small = listen.findViewById(R.id.seekBar_small);
        // A tap on the playing video pauses it, hides the control bar and leaves only the small
        // seek bar visible.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertFalse(video.isPlaying());
        assertEquals(View.GONE, controls.getVisibility());
        assertEquals(View.VISIBLE, small.getVisibility());
        // A second tap resumes playback and shows the controls again, which then hide by
        // themselves.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(video.isPlaying());
        long shown = System.currentTimeMillis();
        assertEquals(View.VISIBLE, controls.getVisibility());
        waitFor(() -> controls.getVisibility() == View.GONE);
        // 3900 ms rather than 4000 leaves a little slack for timing between the touch and taking
        // the time stamp.
        assertTrue(System.currentTimeMillis() - shown >= 3900);
        assertEquals(View.VISIBLE, small.getVisibility());

        // Full screen turns the screen to landscape, sets FLAG_FULLSCREEN, shows top_back and
        // changes the full-screen image.
        click(player.fullScreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, listen.getRequestedOrientation());
        assertEquals(View.VISIBLE, player.top_back.getVisibility());
        assertEquals(R.mipmap.uvv_star_zoom_in, image(player.fullScreen.getDrawable()));
        assertTrue((listen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // top_back undoes each full-screen change: portrait orientation, hidden back button, the
        // scale image and no FLAG_FULLSCREEN.
        click(player.top_back);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, listen.getRequestedOrientation());
        assertEquals(View.GONE, player.top_back.getVisibility());
        assertEquals(R.mipmap.uvv_player_scale_btn, image(player.fullScreen.getDrawable()));
        assertEquals(0, listen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
