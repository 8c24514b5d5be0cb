/*
 * Drives MainActivity, a web view with a native bridge, through the host prepared by AppTestBase.
 * Each test builds it with shell and plays the page's side with pageCalls and pageAnswers. toPage
 * parses the arguments of the last JavaScript the activity evaluated to read what it sent back.
 * Dialogs are checked through shows and asks by type, showing state and text. Static fields of
 * LuYin and MyApplicaion carry state into and out of the activity, so tests set them before
 * building it. Server effects are read from the shared serverData folder, for example the
 * uploads/subcustom folders that uploads counts.
 */
package com.pellemex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.pellemex.moduler.Https.URL;
import com.pellemex.moduler.login.LoginActivity;
import com.pellemex.moduler.view.DanDialog;
import com.pellemex.moduler.view.LuYin;
import com.pellemex.moduler.view.TooDialog;
import com.pellemex.student.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Reader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class MainShellTest extends AppTestBase {
    /**
     * The quoted value "S" is a marker that each test replaces with its own s_id, such as "71".
     * shareFourWays checks that the other fields come back inside the shared link.
     */
    private static final String SHARE = j("{'s_name':'小明','s_id':'S','refer_id':'5','sc_id':'3','logo_url':'http://app-server.example/logo.png',"
            + "'c_p_id':'9','school_name':'一中','h_id':'8','bat_id':'2'}");
    /**
     * The fields sit under csnum, and customHomeworkUploads expects contents, c_p_id and cs_id to
     * reach the server as form fields.
     */
    private static final String CUSTOM = j("{'csnum':{'c_p_id':'4','cs_id':'6','contents':'我的作业','refer_img':'a.jpg','publish_id':'1'}}");

    /**
     * Lets JSON be written with single quotes: every ' becomes ", so no value written this way can
     * contain an apostrophe.
     */
    private static String j(String s) {
        return s.replace('\'', '"');
    }

    /**
     * Stores s_id 1 before the activity exists, so home urls end in s_id=1. grant decides whether
     * both permissions are granted up front; the update tests pass true.
     */
    private static MainActivity shell(boolean grant) {
        MyApplicaion.editor.putString("s_id", "1").commit();
        if (grant) {
            shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Takes the first started activity off the queue, so later getNextStartedActivity calls
        // see only what the test itself triggered.
        shadowOf(main).getNextStartedActivity();
        return main;
    }

    private static JSONArray toPage(MainActivity main) throws JSONException {
        String js = shadowOf(main.webView).getLastEvaluatedJavascript();
        // The last script is one call, f(a,b,...). The text between its first '(' and last ')' is
        // wrapped in brackets and parsed, so index 0 is the name sent to the page and index 1 its
        // data; for example x("keybordup") gives ["keybordup"]. If nothing was evaluated, js is
        // null and this throws.
        return new JSONArray("[" + js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')) + "]");
    }

    private static boolean shows(Class<? extends Dialog> type, int id, String text) {
        Dialog d = latestDialog();
        // Only the latest dialog counts. It must be of the given type, still showing, and its view
        // with that id must hold exactly the text; an older dialog still on screen does not
        // satisfy it.
        return type.isInstance(d) && d.isShowing() && dialogText(d, id).equals(text);
    }

    private static boolean asks(String text) {
        // A question is a TooDialog with its message in tv_toopromptdiaog_neirong, while a
        // DanDialog puts its message in tv_promptdiaog_neirong.
        return shows(TooDialog.class, R.id.tv_toopromptdiaog_neirong, text);
    }

    private static void installWechat() {
        // Only the package name is filled in. Once it is installed, the share handlers start an
        // activity instead of toasting, as shareWithoutWechatPostsNothing shows.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        shadowOf(app().getPackageManager()).installPackage(wx);
    }

    private static File jpeg(String name) throws Exception {
        // A 40x30 solid red JPEG in the external cache dir, which can be reached by a file Uri or
        // moved under external storage.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(app().getExternalCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static void assertJpegSent(MainActivity main) throws JSONException {
        assertEquals("getUserImg", toPage(main).getString(0));
        String image = new org.json.JSONObject(toPage(main).getString(1)).getString("imageStr");
        // The base64 must start with /9j/, which is how base64 encodes the bytes FF D8 FF. The
        // decoded bytes must start with 0xFF 0xD8, the JPEG start-of-image marker.
        assertTrue(image.startsWith("/9j/"));
        byte[] bytes = Base64.decode(image, Base64.DEFAULT);
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
    }

    private static int uploads() {
        // Returns 0 while the folder does not exist yet. Tests take the next upload's folder to be
        // this count plus 1.
        String[] n = new File(serverData, "uploads/subcustom").list();
        return n == null ? 0 : n.length;
    }

    @Test // job 6: the shell opens the home page for the student, asks permissions, shows a loading dialog while loading
    public void opensHomePage() {
        // mainStatus is static and other tests change it, so it is set to 0 first to get the home
        // page.
        LuYin.mainStatus = 0;
        MainActivity main = shell(false);
        assertEquals(URL.main + "s_id=1", shadowOf(main.webView).getLastLoadedUrl());
        // With nothing granted, the activity asks for both permissions in a single request with
        // code 101.
        assertEquals(101, shadowOf(main).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, main.webView.getSettings().getMixedContentMode());
        WebViewClient client = shadowOf(main.webView).getWebViewClient();
        // The shadow web view loads nothing, so page start and finish are called by hand: the
        // first shows the loading dialog and the second dismisses it.
        client.onPageStarted(main.webView, URL.main + "s_id=1", null);
        Dialog loading = latestDialog();
        assertTrue(loading.isShowing());
        assertNotNull(loading.findViewById(R.id.tv_loading));
        client.onPageFinished(main.webView, URL.main + "s_id=1");
        assertFalse(loading.isShowing());
    }

    @Test // rule 6: LuYin.mainStatus 1/2/3/5/8 chooses the page after a study screen and is reset to 0
    public void mainStatusChoosesPage() {
        // Listed in the order of status. Status 1 uses cs_id 11 and tid 22 as c_p_id. Statuses 2
        // and 5 use catid 33 as b_catid, and 3 uses it as time. Status 8 combines cs_id 11, c_p_id
        // 44 and b_catid 33.
        String[] expected = {
                URL.zuoye + "&cs_id=11&c_p_id=22&sid=1",
                URL.xuexi_ting + "&sid=1&b_catid=33",
                URL.cuoci + "&time=33&sid=1",
                URL.xuexipeiyin + "&sid=1&b_catid=33",
                URL.zuoye_danci + "&cs_id=11&c_p_id=44&b_catid=33&sid=1"};
        int[] status = {1, 2, 3, 5, 8};
        for (int i = 0; i < status.length; i++) {
            LuYin.mainStatus = status[i];
            // All four LuYin fields are set again in each round because building the activity
            // clears them; the cs_id check shows that reset.
            LuYin.cs_id = "11";
            LuYin.tid = "22";
            LuYin.catid = "33";
            LuYin.c_p_id = "44";
            MainActivity main = shell(false);
            assertEquals(expected[i], shadowOf(main.webView).getLastLoadedUrl());
            assertEquals(0, LuYin.mainStatus);
            assertEquals("", LuYin.cs_id);
        }
        // With mainStatus back at 0, a fresh activity loads the home page again.
        assertEquals(URL.main + "s_id=1", shadowOf(shell(false).webView).getLastLoadedUrl());
    }

    @Test // rule 6: a load error shows the retry view (no loading dialog left); a tap reloads the home page; study pages load without the dialog
    public void loadErrorRetries() {
        MainActivity main = shell(false);
        WebViewClient client = shadowOf(main.webView).getWebViewClient();
        View retry = main.findViewById(R.id.lineww);
        client.onPageStarted(main.webView, URL.temp + "index.php?g=Student&m=learn&a=word", null);
        // No dialog has been shown in this test yet, so null proves that the learn word page
        // started without a loading dialog.
        assertNull(latestDialog());
        client.onPageStarted(main.webView, URL.temp + "index.php?g=student&m=my", null);
        Dialog loading = latestDialog();
        // Code -2 is WebViewClient.ERROR_HOST_LOOKUP. The error must dismiss the dialog, hide the
        // web view and show the retry view.
        client.onReceivedError(main.webView, -2, "net::ERR_NAME_NOT_RESOLVED", URL.temp + "index.php?g=student&m=my");
        assertFalse(loading.isShowing());
        assertEquals(View.GONE, main.webView.getVisibility());
        assertEquals(View.VISIBLE, retry.getVisibility());
        // Loading about:blank first means the next check can only pass if the tap on retry
        // reloaded the home page.
        main.webView.loadUrl("about:blank");
        click(retry);
        assertEquals(URL.main + "s_id=1", shadowOf(main.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, main.webView.getVisibility());
        assertEquals(View.GONE, retry.getVisibility());
    }

    @Test // rule 6: the page's alert shows in a DanDialog, its confirm in a TooDialog, each answering the page
    public void jsAlertAndConfirm() {
        MainActivity main = shell(false);
        // done records that each JsResult's callback ran; for the alert, the OK button must also
        // leave getResult true.
        boolean[] done = new boolean[2];
        JsResult alert = new JsResult(r -> done[0] = true);
        shadowOf(main.webView).getWebChromeClient().onJsAlert(main.webView, URL.main, "已提交", alert);
        assertTrue(shows(DanDialog.class, R.id.tv_promptdiaog_neirong, "已提交"));
        click(latestDialog(), R.id.bt_promptdiaog_quedding);
        assertTrue(done[0] && alert.getResult());
        // For a cancelled confirm the callback is not checked. wasCancelled on the shadow shows
        // that cancel() was called.
        JsResult no = new JsResult(r -> { });
        shadowOf(main.webView).getWebChromeClient().onJsConfirm(main.webView, URL.main, "确定删除？", no);
        assertTrue(asks("确定删除？"));
        click(latestDialog(), R.id.bt_toopromptdiaog_quxiao);
        assertTrue(shadowOf(no).wasCancelled());
        JsResult yes = new JsResult(r -> done[1] = true);
        shadowOf(main.webView).getWebChromeClient().onJsConfirm(main.webView, URL.main, "确定删除？", yes);
        click(latestDialog(), R.id.bt_toopromptdiaog_quedding);
        assertTrue(done[1] && yes.getResult());
    }

    @Test // rule 6: the back key asks the page (oneReturn): type 1 loads its url, 3 asks to leave for home, 4 goes back
    public void backKeyAsksPage() throws Exception {
        MainActivity main = shell(false);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Each back press sends oneReturn and waits for the page's answer, so the page decides
        // what back does.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("oneReturn", toPage(main).getString(0));
        // A type 1 url is relative and is joined to URL.temp.
        pageAnswers(main.webView, j("{'type':'1','url':'index.php?g=student&m=my'}"));
        assertEquals(URL.temp + "index.php?g=student&m=my", shadowOf(main.webView).getLastLoadedUrl());
        // Gives the web view history for type 4 to go back in; the shadow counts goBack calls.
        shadowOf(main.webView).setCanGoBack(true);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        pageAnswers(main.webView, j("{'type':'4','url':''}"));
        assertEquals(1, shadowOf(main.webView).getGoBackInvocations());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        pageAnswers(main.webView, j("{'type':'3','url':''}"));
        assertTrue(asks("是否退出程序"));
        click(latestDialog(), R.id.bt_toopromptdiaog_quedding);
        Intent home = shadowOf(main).getNextStartedActivity();
        // Confirming the exit question starts the home screen, recognised by CATEGORY_HOME.
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test // rule 6: the soft keyboard coming up and going down is told to the page
    public void keyboardToldToPage() throws Exception {
        MainActivity main = shell(false);
        View decor = main.getWindow().getDecorView();
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        int height = main.getResources().getDisplayMetrics().heightPixels;
        // Halving the display height and requesting layout shrinks the visible area the way a
        // keyboard does. Restoring the height must report the keyboard as gone.
        display.setHeight(height / 2);
        decor.requestLayout();
        idle();
        assertEquals("keybordup", toPage(main).getString(0));
        display.setHeight(height);
        decor.requestLayout();
        idle();
        assertEquals("keybordDown", toPage(main).getString(0));
    }

    @Test // rule 6: the network receiver warns of a lost connection while the shell is resumed, not after onPause
    public void networkReceiverWhileResumed() {
        // Built without shell, so no s_id is stored and no permissions are granted; only the
        // receiver's behaviour matters here.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // A null active network means no connection when the broadcast arrives.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("网络连接已断开，请检查网络", ShadowToast.getTextOfLatestToast());
        c.pause();
        // After the reset, a null latest toast proves nothing was shown once the activity was
        // paused.
        ShadowToast.reset();
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test // job 7: a newer version on the server -> dialog -> APK downloaded with progress -> install through the FileProvider
    public void updateDownloadsAndInstalls() throws Exception {
        byte[] apk = Files.readAllBytes(new File("stubs/server/data/pellemex.apk").toPath());
        // Served at the server root as pellemex.apk, the name that version.properties points to.
        serve("pellemex.apk", apk);
        MainActivity main = shell(true);
        // The copied version.properties announces 2.0, newer than the app's versionName 1.0 (see
        // cacheAndVersion). The check runs on other threads, hence waitFor.
        waitFor(() -> asks("发现新版本，版本号2.0"));
        click(latestDialog(), R.id.bt_toopromptdiaog_quedding);
        waitFor(() -> asks("下载完成，是否安装"));
        ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The progress dialog is dismissed when the download ends. Max and progress both equal the
        // APK's length, so progress is counted in bytes.
        assertFalse(progress.isShowing());
        assertEquals(apk.length, progress.getMax());
        assertEquals(apk.length, progress.getProgress());
        assertArrayEquals(apk, Files.readAllBytes(external("pellemex.apk").toPath()));
        click(latestDialog(), R.id.bt_toopromptdiaog_quedding);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install Uri goes through the FileProvider authority with a read grant. Querying it
        // shows that it maps to the downloaded pellemex.apk with its full size.
        assertEquals("com.pellemex.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (Cursor c = app().getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("pellemex.apk", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(apk.length, c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test // rule 7: a failed download toasts 更新失败; a version that is not newer shows no dialog
    public void updateFailureAndSameVersion() throws Exception {
        // Without the APK file the download fails, while the version check still reports 2.0.
        new File(serverData, "pellemex.apk").delete();
        shell(true);
        waitFor(() -> asks("发现新版本，版本号2.0"));
        click(latestDialog(), R.id.bt_toopromptdiaog_quedding);
        waitFor(() -> "更新失败".equals(ShadowToast.getTextOfLatestToast()));
        Dialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(progress instanceof ProgressDialog && !progress.isShowing());
        File version = new File(serverData, "version.properties");
        byte[] saved = Files.readAllBytes(version.toPath());
        try {
            // Version 1.0 equals the app's own, so no dialog may appear. serverData is shared by
            // all tests in the run, so the saved file is put back in finally.
            Files.write(version.toPath(), "version=1.0\napk=pellemex.apk\n".getBytes(StandardCharsets.UTF_8));
            shell(true);
            // There is no event to wait for, so the looper runs for about a second before the
            // check.
            for (int i = 0; i < 50; i++) {
                idle();
                Thread.sleep(20);
            }
            assertFalse(latestDialog() instanceof TooDialog && latestDialog().isShowing());
        } finally {
            Files.write(version.toPath(), saved);
        }
    }

    @Test // job 8: appLoginOut asks (cancel keeps the shell), then opens the login screen
    public void logOut() {
        MainActivity main = shell(false);
        pageCalls(main.webView, "appLoginOut", "");
        assertTrue(asks("是否退出程序"));
        // Cancelling starts nothing. Confirming starts the login screen and kills the process,
        // which the shadow only records.
        click(latestDialog(), R.id.bt_toopromptdiaog_quxiao);
        assertNull(shadowOf(main).getNextStartedActivity());
        pageCalls(main.webView, "appLoginOut", "");
        click(latestDialog(), R.id.bt_toopromptdiaog_quedding);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Building LoginActivity from the started intent proves the intent really opens the login
        // screen.
        Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertTrue(login.findViewById(R.id.tv_login).isShown());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test // job 9: the four shares go to WeChat with title, text and url, then POST URL.share -> msg dialog -> page's sumComplete
    public void shareFourWays() throws Exception {
        installWechat();
        MainActivity main = shell(false);
        String[] handlers = {"study_appWeixin", "study_appPyq", "appWeixin", "appPyq"};
        // Even indexes go to Wechat and odd ones to WechatMoments. The last two use the
        // school-name title and the index forward link with refer_id and c_p_id; the first two use
        // the learn forward link with h_id and bat_id.
        for (int i = 0; i < 4; i++) {
            pageCalls(main.webView, handlers[i], SHARE.replace("\"S\"", "\"71\""));
            Intent send = shadowOf(main).getNextStartedActivity();
            assertEquals("com.tencent.mm", send.getPackage());
            assertEquals(i % 2 == 0 ? "Wechat" : "WechatMoments", send.getStringExtra("platform"));
            assertEquals(i >= 2 ? "一中小明的作品分享" : "优课优课作品分享", send.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals("我分享了小明的作品，快来看看吧\n" + URL.temp + (i >= 2
                    ? "index.php?g=student&m=index&a=forward&s_id=71&school_name=一中&refer_id=5&sc_id=3&c_p_id=9"
                    : "index.php?g=student&m=Learn&a=forward&s_id=71&h_id=8&sc_id=3&bat_id=2"), send.getStringExtra(Intent.EXTRA_TEXT));
            waitFor(() -> latestDialog() instanceof DanDialog && latestDialog().isShowing());
            // Each test shares under its own s_id (71 here, 72 in the next test), so the count
            // starts at 1 and reaches 4 on the last share.
            assertEquals("分享成功，已分享" + (i + 1) + "次", dialogText(latestDialog(), R.id.tv_promptdiaog_neirong));
            click(latestDialog(), R.id.bt_promptdiaog_quedding);
            assertEquals("sumComplete", toPage(main).getString(0));
        }
    }

    @Test // rule 9: without WeChat the share fails with a toast and posts nothing (the next share is the first counted)
    public void shareWithoutWechatPostsNothing() throws Exception {
        MainActivity main = shell(false);
        // With the package not installed, no activity starts and a toast is shown. The later
        // message reading 1 share shows the failed attempt was not counted.
        pageCalls(main.webView, "appWeixin", SHARE.replace("\"S\"", "\"72\""));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        installWechat();
        pageCalls(main.webView, "appWeixin", SHARE.replace("\"S\"", "\"72\""));
        waitFor(() -> shows(DanDialog.class, R.id.tv_promptdiaog_neirong, "分享成功，已分享1次"));
    }

    @Test // job 10: apprecord records <number>/<publish_id>.mp3, apppause answers status 1, apprecordpaly ends the recording and plays it, then playerDidFinish
    public void pageRecording() throws Exception {
        // microphone feeds a tone in real time so the recording keeps growing. players collects
        // every MediaPlayer created, so the last one is the one the activity plays.
        microphone();
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        MainActivity main = shell(false);
        // The path combines the stored s_id 1, the page's number 57 and publish_id 803.
        File mp3 = external("Homework/1/57/803.mp3");
        pageCalls(main.webView, "apprecord", j("{'number':'57','publish_id':'803'}"));
        assertEquals("803", MyApplicaion.share.getString("publish_id", ""));
        waitFor(() -> mp3.length() > 1000);
        pageCalls(main.webView, "apppause", "");
        assertEquals(j("{'status':'1'}"), toPage(main).getString(1));
        pageCalls(main.webView, "apprecordpaly", "");
        long recorded = mp3.length();
        // 0xFF is the first byte of an MPEG audio frame sync.
        assertEquals((byte) 0xFF, Files.readAllBytes(mp3.toPath())[0]);
        MediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(mp3.getAbsolutePath()), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        pageCalls(main.webView, "apprecordpause", "");
        assertFalse(player.isPlaying());
        player.start();
        finishPlaying(player);
        assertEquals("playerDidFinish", toPage(main).getString(0));
        // The length is unchanged after the pause, so apprecordpaly stopped the recording for
        // good.
        Thread.sleep(300);
        assertEquals(recorded, mp3.length());
    }

    @Test // job 11: subcustom ends the recording, posts it and the fields -> page's sumComplete -> recording deleted
    public void customHomeworkUploads() throws Exception {
        microphone();
        MainActivity main = shell(false);
        File mp3 = external("Homework/1/58/804.mp3");
        pageCalls(main.webView, "apprecord", j("{'number':'58','publish_id':'804'}"));
        waitFor(() -> mp3.length() > 1000);
        // The server stores this upload in folder before + 1.
        int before = uploads();
        pageCalls(main.webView, "subcustom", CUSTOM);
        // The recording is deleted only after the upload, so waiting for it to vanish waits for
        // the whole round trip.
        waitFor(() -> !mp3.exists());
        assertEquals("sumComplete", toPage(main).getString(0));
        File dir = new File(serverData, "uploads/subcustom/" + (before + 1));
        byte[] uploaded = Files.readAllBytes(new File(dir, "804.mp3").toPath());
        assertTrue(uploaded.length > 1000 && uploaded[0] == (byte) 0xFF);
        Properties fields = new Properties();
        try (Reader r = Files.newBufferedReader(new File(dir, "fields.properties").toPath(), StandardCharsets.UTF_8)) {
            fields.load(r);
        }
        assertEquals("我的作业", fields.getProperty("contents"));
        assertEquals("4", fields.getProperty("c_p_id"));
        assertEquals("6", fields.getProperty("cs_id"));
    }

    @Test // rule 11: no recording: no file sent; failed upload or server error: toast, file kept; fields missing: nothing sent
    public void customHomeworkWithoutRecordingOrNetwork() throws Exception {
        MainActivity main = shell(false);
        // With these LuYin values the three-byte file old at Homework/1/1/1.mp3 stands in the
        // recording's place; each failed attempt must leave it in place.
        LuYin.statusNum = "1";
        LuYin.tiid = 1;
        File old = external("Homework/1/1/1.mp3");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), new byte[]{1, 2, 3});
        String port = System.getProperty("http.proxyPort");
        // The socket is bound and closed at once, which yields a local port with no listener, so
        // the proxy connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort()));
        }
        try {
            pageCalls(main.webView, "subcustom", CUSTOM);
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertTrue(old.exists());
        // Waits until the dialog left showing by the refused request has closed before the next
        // attempt.
        waitFor(() -> !latestDialog().isShowing());
        whileServerFails(() -> {
            pageCalls(main.webView, "subcustom", CUSTOM);
            waitFor(() -> "上传失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        });
        assertTrue(old.exists());
        // No script reached the page during the failures, so sumComplete was never called.
        assertNull(shadowOf(main.webView).getLastEvaluatedJavascript());
        int before = uploads();
        // A csnum holding only c_p_id leads to no upload at all: the count stays the same and the
        // file is kept.
        pageCalls(main.webView, "subcustom", j("{'csnum':{'c_p_id':'4'}}"));
        Thread.sleep(200);
        idle();
        assertEquals(before, uploads());
        assertTrue(old.exists());
        pageCalls(main.webView, "subcustom", CUSTOM);
        waitFor(() -> !old.exists());
        assertEquals("sumComplete", toPage(main).getString(0));
        File dir = new File(serverData, "uploads/subcustom/" + (before + 1));
        assertTrue(new File(dir, "fields.properties").exists());
        // The successful upload carries the fields but no 1.mp3, and old is deleted after it.
        assertFalse(new File(dir, "1.mp3").exists());
    }

    @Test // job 12: mineimg -> picture dialog -> 相册 -> picker -> the compressed picture goes to the page as base64 JPEG
    public void profilePictureFromAlbum() throws Exception {
        MainActivity main = shell(false);
        pageCalls(main.webView, "mineimg", "");
        assertEquals("相册", dialogText(latestDialog(), R.id.dialog_createpicture_photoalbum));
        click(latestDialog(), R.id.dialog_createpicture_photoalbum);
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Delivers the picker's result as if the user had chosen the JPEG through its file Uri.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg("pick.jpg"))));
        idle();
        assertJpegSent(main);
    }

    @Test // rule 12: 拍照 -> camera writing through the app's FileProvider; a cancelled camera sends nothing
    public void profilePictureFromCamera() throws Exception {
        MainActivity main = shell(false);
        pageCalls(main.webView, "mineimg", "");
        click(latestDialog(), R.id.dialog_create_picture_careme);
        Intent camera = shadowOf(main).getNextStartedActivity();
        // A cancelled camera returns a null intent, and nothing is sent to the page.
        shadowOf(main).receiveResult(camera, Activity.RESULT_CANCELED, null);
        idle();
        assertNull(shadowOf(main.webView).getLastEvaluatedJavascript());
        pageCalls(main.webView, "mineimg", "");
        click(latestDialog(), R.id.dialog_create_picture_careme);
        camera = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.pellemex.fileprovider", out.getAuthority());
        // Plays the camera's part: the JPEG is moved to where the FileProvider Uri points, and its
        // path after /external/ is relative to external storage.
        assertTrue(jpeg("shot.jpg").renameTo(external(out.getPath().substring("/external/".length()))));
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        assertJpegSent(main);
    }

    @Test // job 13: palyVideo opens the server's video with ACTION_VIEW video/mp4
    public void playVideo() {
        MainActivity main = shell(false);
        // The relative ./Uploads path is resolved against the server's host.
        pageCalls(main.webView, "palyVideo", j("{'url':'./Uploads/video/1.mp4'}"));
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());
        assertEquals("app-server.example", view.getData().getHost());
        assertTrue(view.getData().getPath().endsWith("/Uploads/video/1.mp4"));
    }

    @Test // job 14: minetload answers the cache size and versionName; studentclear deletes Homework
    public void cacheAndVersion() throws Exception {
        MainActivity main = shell(false);
        // 2048 bytes in the cache dir is reported as 2.0KB, that is 2048 / 1024 with one decimal
        // place.
        Files.write(new File(app().getCacheDir(), "c.bin").toPath(), new byte[2048]);
        pageCalls(main.webView, "minetload", "");
        assertEquals(j("{'size':'2.0KB','version':'1.0'}"), toPage(main).getString(1));
        File homework = external("Homework");
        new File(homework, "1/3").mkdirs();
        Files.write(new File(homework, "1/3/1.mp3").toPath(), new byte[10]);
        // studentclear removes the Homework folder itself, not only the files inside it.
        pageCalls(main.webView, "studentclear", "");
        assertFalse(homework.exists());
    }
}
