/*
 * Checks that when the web page calls one of the study handlers on MainActivity's web view with a
 * lesson bean, MainActivity fetches the media the bean names into an external Homework folder,
 * hides its overlay and starts the matching screen with the bean attached. Each test builds
 * MainActivity through main() and serves the bean's files. It then invokes the handler and waits
 * for a started activity or for the overlay to close. Finally it inspects the intent, the views
 * and the files on disk. bean() writes the one JSON shape every handler gets, with the lesson id
 * in both ids and in every media path.
 */
package com.pellemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.pellemex.moduler.AutonomousLearning.activity.ListenActivity;
import com.pellemex.moduler.AutonomousLearning.activity.StartStudyActivity;
import com.pellemex.moduler.DanCi.Activity.DanCiListenActivity;
import com.pellemex.moduler.ListeningAndRead.activity.ChaKanZuoYeActivity;
import com.pellemex.moduler.ListeningAndRead.activity.ReadActivity;
import com.pellemex.moduler.ListeningAndRead.activity.ReadStudyActivity;
import com.pellemex.moduler.ZuoYeTiaoZhuan.PeiYinZuoYeTiaoZhuan;
import com.pellemex.student.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class StudyMaterialTest extends AppTestBase {

    /**
     * The id goes into b_catid, c_p_id and all three media paths, so bean("hStudentWorkDubb")
     * names m/hStudentWorkDubb/a.mp3, a.jpg and f.mp3. The id is concatenated unescaped, and the
     * refusal test relies on that when it passes "../../x".
     */
    private static String bean(String id) {
        return "{\"data\":{\"status\":1,\"data\":{\"b_catid\":\"" + id + "\",\"c_p_id\":\"" + id + "\",\"cs_id\":\"9\",\"size\":2,"
                + "\"book_top\":[{\"b_catid\":\"" + id + "\",\"b_title\":\"Unit\",\"b_content\":\"m/" + id + "/a.mp3\",\"b_coverimg\":\"m/" + id + "/a.jpg\"}],"
                + "\"book_bottom\":[{\"d_english\":\"Hi\",\"d_chinese\":\"你好\",\"start_time\":\"0\",\"end_time\":\"300\",\"did\":\"11\"}],"
                + "\"book_foot\":[{\"content\":\"m/" + id + "/f.mp3\"}]}}}";
    }

    /**
     * s_id is stored before setup so MainActivity sees it while starting. The activity it starts
     * during setup is popped here, so later getNextStartedActivity calls only see what a handler
     * opens.
     */
    private MainActivity main() {
        MyApplicaion.editor.putString("s_id", "1").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity();
        return main;
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The whole file is read as UTF-8 so its text can be compared with the bytes handed to serve
     * for that path.
     */
    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    // job 15: each of the 11 handlers downloads its files into Homework, then opens its screen with the bean
    @Test
    public void eachHandlerDownloadsItsFilesThenOpensItsScreen() throws Exception {
        // Each row holds the handler name, the screen it must open and the serializable extra that
        // carries the bean. It may also hold a string extra name and its expected value. When the
        // fourth column is null, the string check is skipped.
        Object[][] table = {
                {"ReadAndListendubbting", ListenActivity.class, "key", null, null},
                {"ReadAndListendubbxue", StartStudyActivity.class, "strs", "py", "pystudy"},
                {"ReadAndListenchapterting", ReadActivity.class, "tingdu", null, null},
                {"ReadAndListenchapterxue", ReadStudyActivity.class, "study", "pd", "study"},
                {"ReadAndListenwordting", DanCiListenActivity.class, "danci", "dc", "danci"},
                {"StudentWorkChapter", ReadStudyActivity.class, "study", "pd", "tingdu"},
                {"StudentWorkDubb", StartStudyActivity.class, "strs", "py", "pyzuoye"},
                {"StudentMineWordting", DanCiListenActivity.class, "danci", "dc", "cuoci"},
                {"StudentWorkSeechapter", ChaKanZuoYeActivity.class, "one", null, null},
                {"StudentWorkSeedubb", PeiYinZuoYeTiaoZhuan.class, "zuoyepeiyin", null, null},
                {"StudentWorkWord", DanCiListenActivity.class, "danci", "dc", "dczy"},
        };
        MainActivity main = main();
        for (Object[] row : table) {
            // The h prefix gives every row its own folder and server paths, e.g. the first row
            // uses m/hReadAndListendubbting/ and Homework/book/hReadAndListendubbting.
            String id = "h" + row[0];
            // Only the two StudentWorkSee handlers are expected to store under Homework/1 and to
            // fetch the book_foot file f.mp3; every other row stores under Homework/book and must
            // leave f.mp3 unfetched.
            boolean seen = row[0].toString().startsWith("StudentWorkSee");
            serve("m/" + id + "/a.mp3", bytes("mp3 " + id));
            serve("m/" + id + "/a.jpg", bytes("jpg " + id));
            serve("m/" + id + "/f.mp3", bytes("foot " + id));
            pageCalls(main.webView, (String) row[0], bean(id));
            // The check waits rather than asserting at once, because the screen is only opened
            // once the downloads are done.
            waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent next = shadowOf(main).getNextStartedActivity();
            // The handler name is the assertion message, so a failure names the row that broke.
            assertEquals(row[0].toString(), ((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            assertNotNull(next.getSerializableExtra((String) row[2]));
            if (row[3] != null) assertEquals(row[4], next.getStringExtra((String) row[3]));
            // Once the screen opens, the overlay in must be gone and the pro bar must read 100.
            assertEquals(View.GONE, main.findViewById(R.id.in).getVisibility());
            assertEquals(100, ((ProgressBar) main.findViewById(R.id.pro)).getProgress());
            // For the seen case, the folder is Homework/1/hStudentWorkSeedubb; otherwise it is
            // e.g. Homework/book/hReadAndListenwordting.
            File dir = external("Homework/" + (seen ? "1/" : "book/") + id);
            assertEquals("mp3 " + id, read(new File(dir, "a.mp3")));
            assertEquals("jpg " + id, read(new File(dir, "a.jpg")));
            // f.mp3 has to exist for the two seen handlers and be absent for the other nine.
            assertEquals(seen, new File(dir, "f.mp3").exists());
        }
    }

    // job 15 rule: a file already in Homework is not fetched again; the files after it still are
    @Test
    public void filesAlreadyThereAreNotFetchedAgain() throws Exception {
        // Only the a.jpg download can happen here, so the test shows that an existing file is
        // skipped without stopping the rest.
        MainActivity main = main();
        serve("m/have/a.mp3", bytes("new"));
        serve("m/have/a.jpg", bytes("new"));
        File dir = external("Homework/book/have");
        dir.mkdirs();
        // The server offers "new" for both files, so a.mp3 reading "old" afterwards proves it was
        // not downloaded again.
        Files.write(new File(dir, "a.mp3").toPath(), bytes("old"));
        pageCalls(main.webView, "ReadAndListenchapterting", bean("have"));
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(ReadActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // a.mp3 was already there and stays as it was, while a.jpg, which was missing, is still
        // fetched after it.
        assertEquals("old", read(new File(dir, "a.mp3")));
        assertEquals("new", read(new File(dir, "a.jpg")));
    }

    // job 15 rule: a lesson id leading outside Homework is refused, nothing written there, nothing opened
    @Test
    public void pathOutsideHomeworkIsRefused() throws Exception {
        MainActivity main = main();
        // One handler that stores under Homework/book and one that stores under Homework/1 are
        // tried, since each builds its folder differently.
        for (String handler : new String[]{"ReadAndListendubbting", "StudentWorkSeedubb"}) {
            // With id "../../x", the folder Homework/book/../../x or Homework/1/../../x resolves
            // to x beside Homework, and the media paths climb out of m/ the same way.
            pageCalls(main.webView, handler, bean("../../x"));
            assertEquals(View.GONE, main.findViewById(R.id.in).getVisibility());
            // Nothing may be started for a refused id, and the overlay must already be hidden
            // without waiting.
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        // x is checked after both handlers ran, so neither of them may have created it.
        assertFalse(external("x").exists());
    }

    // job 15 rule: a file missing on the server (404) deletes what was fetched and opens nothing
    @Test
    public void downloadErrorDeletesWhatWasFetchedAndOpensNothing() throws Exception {
        // Only a.mp3 is served, so a.jpg gets the 404 while a.mp3 has already arrived.
        MainActivity main = main();
        serve("m/lost/a.mp3", bytes("mp3"));
        pageCalls(main.webView, "ReadAndListendubbxue", bean("lost"));
        // No screen will open, so the hidden overlay is the sign that the handler has finished.
        waitFor(() -> main.findViewById(R.id.in).getVisibility() == View.GONE);
        // The a.mp3 that did download must be deleted as well, leaving no part of the lesson
        // behind.
        assertFalse(external("Homework/book/lost/a.mp3").exists());
        assertFalse(external("Homework/book/lost/a.jpg").exists());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
