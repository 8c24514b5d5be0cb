/*
 * Tests the reading, word, homework-check and dubbing-homework screens. Each is started directly
 * with a bean that FastJsonUtils parses from JSON built here, or reached through MainActivity's
 * handler via fromShell. The JSON comes from TOP and BOTTOM templates repeated by items(), which
 * numbers each copy. Page number, file names, recording names (b_id 11, 12) and ids therefore all
 * follow from the page index. Tests find the pager and a page by its title, read media players
 * from static or instance fields by reflection, and compare a player's data source with the
 * expected external file. Before each submit, nextUpload gives the folder the upload will create,
 * and its fields are read back as properties.
 */
package com.pellemex.moduler.ListeningAndRead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellemex.AppTestBase;
import com.pellemex.MainActivity;
import com.pellemex.MyApplicaion;
import com.pellemex.moduler.DanCi.Activity.DanCiListenActivity;
import com.pellemex.moduler.ListeningAndRead.activity.ChaKanZuoYeActivity;
import com.pellemex.moduler.ListeningAndRead.activity.ReadActivity;
import com.pellemex.moduler.ListeningAndRead.activity.ReadStudyActivity;
import com.pellemex.moduler.Model.ChanKanPeiYinBean;
import com.pellemex.moduler.Model.TingDuBean;
import com.pellemex.moduler.Model.ZuoYePeiYinBean;
import com.pellemex.moduler.Util.FastJsonUtils;
import com.pellemex.moduler.ZuoYeTiaoZhuan.PeiYinZuoYeTiaoZhuan;
import com.pellemex.moduler.view.LuYin;
import com.pellemex.student.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileReader;
import java.io.Serializable;
import java.time.Duration;
import java.util.Properties;

public class ReadAndWordTest extends AppTestBase {

    @Before
    public void student() {
        MyApplicaion.editor.putString("s_id", "1").commit();
        // LuYin statics outlive a test, so the values the screens read are set again before each
        // one.
        LuYin.statusNum = "9";
        LuYin.recordtype = 1;
        // a previous session ended on page 6: each screen starts again from its first page
        ReadActivity.CURRENT_POSITION = 5;
        ReadStudyActivity.STUDY_CURRENT_POSITION = 5;
        DanCiListenActivity.STUDY_CURRENT = 5;
        ChaKanZuoYeActivity.STUDY_CURRENT_POSITION = 5;
        microphone();
    }

    // Job 18: each page's audio in turn with the cover shown, title tap replays, start -> ReadStudyActivity with the bean.
    @Test
    public void readActivityPlaysPagesInTurnThenStartsStudy() {
        // Two pages give the counters 1/2 and 2/2 and files a1/a2.mp3 and p1/p2.png under
        // Homework/book/9.
        TingDuBean bean = tingDu(2);
        ReadActivity read = start(ReadActivity.class, "tingdu", bean);
        // Only the file name of b_coverimg is kept: img/p2.png of page two is loaded from
        // Homework/book/9/p2.png.
        BitmapDrawable cover = (BitmapDrawable) ((ImageView) page(read, 1).findViewById(R.id.tv_img_read)).getDrawable();
        assertEquals(external("Homework/book/9/p2.png").getPath(), shadowOf(cover.getBitmap()).getCreatedFromPath());
        // ReadActivity keeps its player in a static field, read here by reflection.
        MediaPlayer player = ReflectionHelpers.getStaticField(ReadActivity.class, "mediaPlayer");
        assertPlays("Homework/book/9/a1.mp3", player);
        assertEquals("1/2", text(read, R.id.tv_num));
        // When page one's audio ends, the pager moves on to index 1 by itself and plays a2.
        finishPlaying(player);
        assertEquals(1, pager(read).getCurrentItem());
        assertEquals("2/2", text(read, R.id.tv_num));
        assertPlays("Homework/book/9/a2.mp3", player);
        // Tapping the title restarts the current page's audio.
        click(page(read, 1).findViewById(R.id.tv_peiyi_title));
        assertPlays("Homework/book/9/a2.mp3", player);
        // When the last page ends, the pager stays at index 1 and nothing plays, so the chain
        // stops there.
        finishPlaying(player);
        assertEquals(1, pager(read).getCurrentItem());
        assertFalse(player.isPlaying());

        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a device does
        click(read.findViewById(R.id.start_buton));
        // Before the next screen opens, the player must be reset to IDLE, not left playing or
        // released.
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());
        Intent next = shadowOf(read).getNextStartedActivity();
        assertEquals(ReadStudyActivity.class.getName(), next.getComponent().getClassName());
        // The very same bean object must be passed on under study, with pd set to "study".
        assertSame(bean, next.getSerializableExtra("study"));
        assertEquals("study", next.getStringExtra("pd"));
        assertTrue(read.isFinishing());
    }

    // Job 18 rule: a user swipe plays the chosen page and stops the chain; tapping the picture replays that page.
    @Test
    public void readActivitySwipeStopsTheChain() {
        // With three pages, a chain that ignored the swipe would go on to page three.
        ReadActivity read = start(ReadActivity.class, "tingdu", tingDu(3));
        MediaPlayer player = ReflectionHelpers.getStaticField(ReadActivity.class, "mediaPlayer");
        // Moving the pager to page 2 plays a2. When a2 ends, the pager stays on index 1 instead of
        // going on to page 3.
        pager(read).setCurrentItem(1);
        idle();
        assertEquals("2/3", text(read, R.id.tv_num));
        assertPlays("Homework/book/9/a2.mp3", player);
        finishPlaying(player);
        // A page chosen by swiping plays only once, so after it ends the pager stays where it is.
        assertEquals(1, pager(read).getCurrentItem());
        assertFalse(player.isPlaying());
        click(page(read, 1).findViewById(R.id.tv_img_read));
        assertPlays("Homework/book/9/a2.mp3", player);
        finishPlaying(player);
        assertEquals(1, pager(read).getCurrentItem());
        assertFalse(player.isPlaying());
    }

    // Job 19: from ReadActivity's start, hold to record each page, hear it back, next/previous, submit -> subchadubb -> MainActivity (5).
    @Test
    public void readStudyRecordsEachPageAndSubmits() throws Exception {
        // ReadStudyActivity is reached through ReadActivity's start button, so it gets the intent
        // ReadActivity builds.
        ReadActivity read = start(ReadActivity.class, "tingdu", tingDu(2));
        click(read.findViewById(R.id.start_buton));
        // The intent ReadActivity started is built by hand, because Robolectric does not launch
        // the next activity by itself.
        ReadStudyActivity study = Robolectric.buildActivity(ReadStudyActivity.class,
                shadowOf(read).getNextStartedActivity()).setup().get();
        MediaPlayer book = ReflectionHelpers.getStaticField(ReadStudyActivity.class, "mediaPlayer");
        assertPlays("Homework/book/9/a1.mp3", book);
        // A press held for about 300 ms records page one.
        hold(study.findViewById(R.id.bt_read_record));
        // Recordings are named by b_id: TOP's 1# becomes 11 for page one and 12 for page two,
        // stored under Homework/1/9.
        File first = external("Homework/1/9/11.mp3");
        assertTrue(first.length() > 0);
        assertPlays("Homework/1/9/11.mp3", ReflectionHelpers.getField(study, "play"));

        click(study.findViewById(R.id.tv_read_next));
        // Next starts a smooth scroll, and the frames are advanced so the pager reaches page two
        // before its counter and audio are checked.
        frames(pager(study));
        assertEquals("2/2", text(study, R.id.tv_num));
        assertPlays("Homework/book/9/a2.mp3", book);
        // On the last page next is disabled, and on the first page previous is disabled.
        assertFalse(study.findViewById(R.id.tv_read_next).isEnabled());
        hold(study.findViewById(R.id.bt_read_record));
        File second = external("Homework/1/9/12.mp3");
        assertPlays("Homework/1/9/12.mp3", ReflectionHelpers.getField(study, "play"));
        // Sizes are saved now to show that a failed upload leaves the files unchanged, and that
        // the later upload carries them byte for byte.
        long[] sizes = {first.length(), second.length()};
        click(study.findViewById(R.id.tv_read_befor));
        assertEquals(0, pager(study).getCurrentItem());
        assertFalse(study.findViewById(R.id.tv_read_befor).isEnabled());

        whileServerFails(() -> {
            click(study.findViewById(R.id.tv_commit));
            waitFor(() -> "上传失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        });
        assertNull(shadowOf(study).getNextStartedActivity());
        // After the failed submit, the first recording is still there with its length unchanged.
        assertEquals(sizes[0], first.length());
        // The folder is picked before submit: the first unused number is the one the successful
        // upload will fill.
        File upload = nextUpload("subchadubb");
        click(study.findViewById(R.id.tv_commit));
        waitFor(() -> shadowOf(study).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(study).getNextStartedActivity().getComponent().getClassName());
        assertEquals(5, LuYin.mainStatus);
        assertEquals("9", LuYin.catid);
        assertEquals(sizes[0], new File(upload, "11.mp3").length());
        assertEquals(sizes[1], new File(upload, "12.mp3").length());
        Properties fields = fields(upload);
        assertEquals("9", fields.getProperty("b_catid"));
        assertEquals("1", fields.getProperty("sid"));
        assertFalse(external("Homework/1/9").exists());
    }

    // Job 19 rule: homework ("tingdu") submitted with a page unrecorded -> DanDialog; once complete -> file upload -> MainActivity (1).
    @Test
    public void readStudyHomeworkSubmitsOnlyWhenComplete() throws Exception {
        // With pd "tingdu", the screen is in homework mode, and only page one gets recorded before
        // the first submit.
        ReadStudyActivity study = start(ReadStudyActivity.class, "study", tingDu(2), "pd", "tingdu");
        hold(study.findViewById(R.id.bt_read_record));
        click(study.findViewById(R.id.tv_commit));
        // An incomplete homework submit shows the reminder dialog and starts nothing.
        assertEquals("你的作业还没完成哦，请先去完成!", dialogText(latestDialog(), R.id.tv_promptdiaog_neirong));
        assertNull(shadowOf(study).getNextStartedActivity());

        click(study.findViewById(R.id.tv_read_next));
        frames(pager(study));
        hold(study.findViewById(R.id.bt_read_record));
        File upload = nextUpload("file");
        click(study.findViewById(R.id.tv_commit));
        waitFor(() -> shadowOf(study).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(study).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, LuYin.mainStatus);
        // tid and cs_id come from the bean's c_p_id 70 and cs_id 80, which are also sent as the
        // upload's fields.
        assertEquals("70", LuYin.tid);
        assertEquals("80", LuYin.cs_id);
        assertTrue(new File(upload, "11.mp3").length() > 0);
        assertTrue(new File(upload, "12.mp3").length() > 0);
        assertEquals("70", fields(upload).getProperty("c_p_id"));
        assertEquals("80", fields(upload).getProperty("cs_id"));
        assertFalse(external("Homework/1/9").exists());
    }

    // Job 20: word audio, next (button or swipe) blocked until the word is recorded, then it moves to the next word.
    @Test
    public void danCiNextBlockedUntilWordRecorded() throws Exception {
        // Started with dc "danci", the screen plays word one at once, and its commit button shows
        // the start-test label.
        DanCiListenActivity words = start(DanCiListenActivity.class, "danci", tingDu(2), "dc", "danci");
        MediaPlayer clip = ReflectionHelpers.getStaticField(DanCiListenActivity.class, "mediaDanc");
        assertPlays("Homework/book/9/a1.mp3", clip);
        assertEquals("开始测试", text(words, R.id.tv_commit));
        // Next is refused with a dialog until the current word has been recorded.
        click(words.findViewById(R.id.tv_read_next));
        assertEquals("请做完当前题目", dialogText(latestDialog(), R.id.tv_promptdiaog_neirong));
        latestDialog().dismiss();
        // A swipe is refused in the same way: the dialog shows again, and the pager and counter go
        // back to the first word.
        pager(words).setCurrentItem(1);
        idle();
        assertTrue(latestDialog().isShowing());
        assertEquals(0, pager(words).getCurrentItem());
        assertEquals("1/2", text(words, R.id.tv_num));

        // Once 11.mp3 is recorded and played back, next is allowed and plays word two.
        hold(words.findViewById(R.id.bt_read_record));
        assertTrue(external("Homework/1/9/11.mp3").length() > 0);
        assertPlays("Homework/1/9/11.mp3", ReflectionHelpers.getField(words, "play"));
        click(words.findViewById(R.id.tv_read_next));
        frames(pager(words));
        assertEquals(1, pager(words).getCurrentItem());
        assertEquals("2/2", text(words, R.id.tv_num));
        assertPlays("Homework/book/9/a2.mp3", clip);
        click(page(words, 1).findViewById(R.id.tv_peiyi_title));
        assertPlays("Homework/book/9/a2.mp3", clip);
    }

    // Jobs 19 and 20 rule: a second reading or word screen opened while the first is in the back stack; destroying the
    // first releases its own player only, and the second one plays on.
    @Test
    public void secondScreenKeepsItsPlayer() {
        secondScreenKeepsItsPlayer(ReadStudyActivity.class, "mediaPlayer", "study", tingDu(2), "pd", "study");
        secondScreenKeepsItsPlayer(DanCiListenActivity.class, "mediaDanc", "danci", tingDu(2), "dc", "danci");
    }

    /**
     * extras alternate key and value and are handed to intent(). player names the static field
     * that holds the screen's MediaPlayer.
     */
    private static void secondScreenKeepsItsPlayer(Class<? extends Activity> screen, String player, Object... extras) {
        ActivityController<? extends Activity> first = Robolectric.buildActivity(screen, intent(screen, extras)).setup();
        // The first screen's player is captured before the second screen replaces the static
        // field.
        MediaPlayer own = ReflectionHelpers.getStaticField(screen, player);
        // Pausing and stopping the first screen leaves it in the back stack, not destroyed, while
        // the second is created.
        first.pause().stop();
        Activity second = start(screen, extras);
        MediaPlayer live = ReflectionHelpers.getStaticField(screen, player);
        // The first screen is destroyed only after the second exists, so this release must not
        // reach the player the second one uses.
        first.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(own).getState());
        click(page(second, 0).findViewById(R.id.tv_peiyi_title));
        assertPlays("Homework/book/9/a1.mp3", live);
    }

    // Job 20 rule: commit opens MainActivity with mainStatus 2 (danci), 3 (cuoci) or 8 (dczy) and the ids each page needs.
    @Test
    public void danCiCommitChoosesMainPageByDc() {
        // Each case lists dc, the expected mainStatus, catid and cs_id. For cuoci, catid is TOP's
        // time '2021-0#' of page one, "2021-01". For danci and cuoci, cs_id is the bean's sid 90,
        // and for dczy it is its cs_id 80.
        String[][] cases = {{"danci", "2", "9", "90"}, {"cuoci", "3", "2021-01", "90"}, {"dczy", "8", "9", "80"}};
        for (String[] c : cases) {
            DanCiListenActivity words = start(DanCiListenActivity.class, "danci", tingDu(2), "dc", c[0]);
            click(words.findViewById(R.id.tv_commit));
            assertEquals(MainActivity.class.getName(), shadowOf(words).getNextStartedActivity().getComponent().getClassName());
            assertEquals(c[0], Integer.parseInt(c[1]), LuYin.mainStatus);
            // The dc value is the assertion message, so a failure names its case.
            assertEquals(c[0], c[2], LuYin.catid);
            assertEquals(c[0], c[3], LuYin.cs_id);
        }
        // These two are checked after the last case, dczy, where b_id equals the bean's sid 90 and
        // c_p_id is 70.
        assertEquals("90", LuYin.b_id);
        assertEquals("70", LuYin.c_p_id);
    }

    // Job 21: each page plays the student's recording; play button replays it; title tap plays the page's audio.
    @Test
    public void chaKanZuoYePlaysStudentRecordings() {
        // c_p_id '9' makes the folder Homework/1/9, and book_foot names each page's recording,
        // e.g. rec/r1.mp3 as r1.mp3.
        ChaKanZuoYeActivity check = start(ChaKanZuoYeActivity.class, "one", FastJsonUtils.getSingleBean(json(
                "{'data':{'status':1,'data':{'c_p_id':'9','book_top':[" + items(2, TOP) + "],'book_foot':["
                        + items(2, "{'content':'rec/r#.mp3'}") + "]}}}"), ChanKanPeiYinBean.class));
        MediaPlayer recording = ReflectionHelpers.getStaticField(ChaKanZuoYeActivity.class, "mediaPlayer");
        // The static player opens on the student's recording of page one.
        assertPlays("Homework/1/9/r1.mp3", recording);
        assertEquals("1/2", text(check, R.id.tv_num));
        click(check.findViewById(R.id.bt_read_play));
        assertPlays("Homework/1/9/r1.mp3", ReflectionHelpers.getField(check, "play"));
        // A title tap plays the page's own audio a1.mp3, from the same Homework/1/9 folder.
        click(page(check, 0).findViewById(R.id.tv_peiyi_title));
        assertPlays("Homework/1/9/a1.mp3", recording);

        // Next plays r2 on the static player, and next is disabled on the last page.
        click(check.findViewById(R.id.tv_read_next));
        assertEquals("2/2", text(check, R.id.tv_num));
        assertPlays("Homework/1/9/r2.mp3", ReflectionHelpers.getStaticField(ChaKanZuoYeActivity.class, "mediaPlayer"));
        assertFalse(check.findViewById(R.id.tv_read_next).isEnabled());
    }

    // Job 22: the dubbing homework view: counter, previous/next, play the student's recording of the sentence.
    @Test
    public void peiYinZuoYeShowsSentencesAndPlaysRecordings() {
        // zuoYe() gives two sentences, Hello 1 and Hello 2, with recordings r1 and r2 under
        // Homework/1/9.
        PeiYinZuoYeTiaoZhuan dub = start(PeiYinZuoYeTiaoZhuan.class, "zuoyepeiyin", zuoYe());
        assertEquals("1/2", text(dub, R.id.tv_num));
        assertFalse(dub.findViewById(R.id.tv_read_befor).isEnabled());
        assertEquals("Hello 1", text(page(dub, 0), R.id.tv_peiyi_title));
        click(dub.findViewById(R.id.tv_read_next));
        assertEquals("2/2", text(dub, R.id.tv_num));
        assertFalse(dub.findViewById(R.id.tv_read_next).isEnabled());
        assertTrue(dub.findViewById(R.id.tv_read_befor).isEnabled());
        click(dub.findViewById(R.id.bt_read_play));
        MediaPlayer play = ReflectionHelpers.getField(dub, "play");
        assertPlays("Homework/1/9/r2.mp3", play);
        click(dub.findViewById(R.id.tv_read_befor));
        assertEquals("1/2", text(dub, R.id.tv_num));
        // Going back clears the play field and stops the player it held.
        assertNull(ReflectionHelpers.getField(dub, "play"));
        assertFalse(play.isPlaying());
    }

    // Job 23: on every pager page tv_yincang hides the translation (arrow up) and shows it again (arrow down), as first shown.
    @Test
    public void translationTogglesOnEveryPager() throws Exception {
        external("Homework/book/9").mkdirs(); // the lesson's files are there already: nothing is fetched
        for (String file : new String[]{"a1.mp3", "a2.mp3", "p1.png", "p2.png", "a.mp4", "a.jpg"}) {
            external("Homework/book/9/" + file).createNewFile();
        }
        // Three screens come through the shell handlers and three are started with beans. Their
        // order matches arrows.
        Activity[] screens = {
                fromShell("ReadAndListenchapterting", tingDuJson(2)),
                start(ReadStudyActivity.class, "study", tingDu(2), "pd", "study"),
                fromShell("ReadAndListenwordting", tingDuJson(2)),
                start(ChaKanZuoYeActivity.class, "one", FastJsonUtils.getSingleBean(json("{'data':{'data':{'book_top':["
                        + items(2, TOP) + "],'book_foot':[" + items(2, "{'content':'r#.mp3'}") + "]}}}"), ChanKanPeiYinBean.class)),
                start(PeiYinZuoYeTiaoZhuan.class, "zuoyepeiyin", zuoYe()),
                fromShell("ReadAndListendubbxue", json("{'data':{'status':1,'data':{'b_catid':'9','size':2,'book_top':[{'b_catid':'9',"
                        + "'b_content':'m/a.mp4','b_coverimg':'m/a.jpg'}],'book_bottom':[" + items(2, BOTTOM) + "]}}}"))};
        // The first four screens show the arrow in image_langdu, and the last two, the
        // dubbing-homework and dubbing screens, show it in image.
        int[] arrows = {R.id.image_langdu, R.id.image_langdu, R.id.image_langdu, R.id.image_langdu, R.id.image, R.id.image};
        for (int i = 0; i < screens.length; i++) {
            View page = page(screens[i], 0);
            String name = screens[i].getClass().getSimpleName();
            View translation = page.findViewById(R.id.tv_peiyi_biaoti);
            // The translation text is saved so that showing it again can be checked to bring back
            // the same text.
            String shown = text(page, R.id.tv_peiyi_biaoti);
            assertEquals(name, View.VISIBLE, translation.getVisibility());
            click(page.findViewById(R.id.tv_yincang));
            assertEquals(name, View.GONE, translation.getVisibility());
            assertEquals(name, "显示翻译", text(page, R.id.tv_yincang));
            assertEquals(name, R.mipmap.up, arrow(page, arrows[i]));
            click(page.findViewById(R.id.tv_yincang));
            assertEquals(name, View.VISIBLE, translation.getVisibility());
            assertEquals(name, shown, text(page, R.id.tv_peiyi_biaoti));
            assertEquals(name, "隐藏翻译", text(page, R.id.tv_yincang));
            assertEquals(name, R.mipmap.down, arrow(page, arrows[i]));
        }
    }

    /**
     * items() replaces each # with the page number. For page 2, b_id 1# gives 12, a#.mp3 gives
     * a2.mp3 and time 2021-0# gives 2021-02, while the # in &#x27; is left alone.
     */
    private static final String TOP = "{'b_id':1#,'b_catid':'9','b_title':'Title #','b_word':'他说：&quot;谢谢&#x27;&quot; &amp; 白天#',"
            + "'b_coverimg':'img/p#.png','b_content':'http://app-server.example/audio/a#.mp3','time':'2021-0#'}";

    /**
     * Every sentence spans 0 to 1000 ms, and only its title number differs between pages.
     */
    private static final String BOTTOM = "{'d_english':'Hello #','d_chinese':'他说：&quot;你好#&quot;','start_time':'0','end_time':'1000'}";

    /**
     * Single quotes are swapped for double quotes so the JSON can be written inline; any
     * apostrophe in the text would be swapped too.
     */
    private static String json(String s) {
        return s.replace('\'', '"');
    }

    /**
     * Joins n copies with commas, numbering each copy from 1; n = 0 gives an empty list.
     */
    private static String items(int n, String item) {
        StringBuilder list = new StringBuilder();
        for (int i = 1; i <= n; i++) {
            // The look-behind skips a # right after &, so character references such as &#x27;
            // survive the numbering.
            list.append(i > 1 ? "," : "").append(item.replaceAll("(?<!&)#", String.valueOf(i)));
        }
        return list.toString();
    }

    /**
     * The ids are fixed: c_p_id 70, cs_id 80, b_catid 9 and sid 90. size equals pages, and the
     * tests assert these ids after submit.
     */
    private static String tingDuJson(int pages) {
        return json("{'data':{'status':1,'data':{'c_p_id':'70','cs_id':'80','b_catid':'9',"
                + "'sid':'90','size':" + pages + ",'book_top':[" + items(pages, TOP) + "]}}}");
    }

    private static TingDuBean tingDu(int pages) {
        return FastJsonUtils.getSingleBean(tingDuJson(pages), TingDuBean.class);
    }

    /** The screen that MainActivity opens when the page calls a study handler with this bean. */
    private static Activity fromShell(String handler, String bean) throws Exception {
        // The activity that MainActivity starts during setup is popped, so the next one seen is
        // the handler's screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity();
        pageCalls(main.webView, handler, bean);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        // The started intent is built by hand into the screen class it names, so the screen gets
        // exactly what MainActivity passed.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Idling lets posted work such as pager layout finish, so the pages can be found.
        idle();
        return screen;
    }

    /**
     * The dubbing homework bean: two recordings under c_p_id 9 and two BOTTOM sentences.
     */
    private static ZuoYePeiYinBean zuoYe() {
        return FastJsonUtils.getSingleBean(json("{'data':{'status':1,'data':{'c_p_id':'9','book_foot':["
                + items(2, "{'content':'rec/r#.mp3'}") + "],'book_bottom':["
                + items(2, BOTTOM) + "]}}}"), ZuoYePeiYinBean.class);
    }

    /**
     * Pending work is run after setup so the pager pages exist before tests look for them.
     */
    private static <T extends Activity> T start(Class<T> screen, Object... extras) {
        T activity = Robolectric.buildActivity(screen, intent(screen, extras)).setup().get();
        idle();
        return activity;
    }

    /**
     * extras are read in key, value pairs. String values are put as strings, and any other value
     * is cast to Serializable, so a value that is not Serializable fails with ClassCastException.
     */
    private static Intent intent(Class<? extends Activity> screen, Object... extras) {
        Intent intent = new Intent(app(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            // The String check goes first, since a String is also Serializable and would otherwise
            // be put as a serializable extra.
            if (extras[i + 1] instanceof String) {
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (Serializable) extras[i + 1]);
            }
        }
        return intent;
    }

    /**
     * Screens use either viewPage or lv_study_activity for their pager, so the first is tried and
     * the second used when it is absent.
     */
    private static ViewPager pager(Activity activity) {
        View pager = activity.findViewById(R.id.viewPage);
        return pager != null ? (ViewPager) pager : activity.findViewById(R.id.lv_study_activity);
    }

    /**
     * Finds the page among the pager's laid-out children by its title number, e.g. position 1
     * matches a title ending in " 2". A page not laid out fails the test.
     */
    private static View page(Activity activity, int position) {
        ViewPager pager = pager(activity);
        for (int i = 0; i < pager.getChildCount(); i++) {
            String title = text(pager.getChildAt(i), R.id.tv_peiyi_title);
            // The space before the number keeps position 1 from matching a title such as "Title
            // 12".
            if (title.endsWith(" " + (position + 1))) {
                return pager.getChildAt(i);
            }
        }
        // Pages outside the pager's laid-out children are not found and fail here.
        throw new AssertionError("no page " + position);
    }

    private static String text(Object parent, int id) {
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static int arrow(View page, int id) {
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The path is read from the shadow's DataSource through its dataSource field, then the player
     * must also be playing.
     */
    private static void assertPlays(String path, MediaPlayer player) {
        assertEquals(external(path).getPath(), ReflectionHelpers.getField(shadowOf(player).getDataSource(), "dataSource"));
        assertTrue(path, player.isPlaying());
    }

    /**
     * Sends a press and a release 300 ms apart in real time, so the screen records a short clip,
     * then runs pending work so playback can start.
     */
    private static void hold(View button) throws InterruptedException {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The wait is real time because the recording runs for as long as the button is held.
        Thread.sleep(300);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    /**
     * 15 steps of 20 ms advance the clock by 300 ms, and each step lets the pager move its scroll
     * on so it settles on the new page.
     */
    private static void frames(ViewPager pager) {
        for (int i = 0; i < 15; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            pager.computeScroll();
        }
        idle();
    }

    /**
     * Returns the first upload number not yet taken: if 1 and 2 exist, it returns 3, the folder
     * the next upload will create.
     */
    private static File nextUpload(String action) {
        int n = 1;
        while (new File(serverData, "uploads/" + action + "/" + n).exists()) {
            n++;
        }
        return new File(serverData, "uploads/" + action + "/" + n);
    }

    /**
     * Loads the upload's form fields from fields.properties in its folder.
     */
    private static Properties fields(File upload) throws Exception {
        Properties fields = new Properties();
        try (FileReader in = new FileReader(new File(upload, "fields.properties"))) {
            fields.load(in);
        }
        return fields;
    }
}
