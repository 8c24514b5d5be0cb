/*
 * Runs a listen-and-repeat session over one local video, where each pager page is a segment with a
 * start and end time. A 10 ms timer loop keeps the video inside the current segment and mutes it
 * before the segment start. The record button captures an MP3 as long as the segment, then plays
 * it back. The int key is the current segment index; navigation, recording, the loop and the
 * recording path (through LuYin.tiid) all read it. On commit, the recordings folder must hold one
 * file per segment before they are posted to one of two endpoints chosen by the "py" extra, and
 * success clears the folder and opens MainActivity.
 */
package com.pellemex.moduler.AutonomousLearning.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pellemex.MainActivity;
import com.pellemex.MyApplicaion;
import com.pellemex.audiorecord.Mp3Recorder;
import com.pellemex.moduler.AutonomousLearning.adp.StartStudyPageAdp;
import com.pellemex.moduler.Https.URL;
import com.pellemex.moduler.Model.ZiZhuStudayBean;
import com.pellemex.moduler.Util.ScreenListener;
import com.pellemex.moduler.view.ArcProgressbar;
import com.pellemex.moduler.view.DanDialog;
import com.pellemex.moduler.view.FileUtil;
import com.pellemex.moduler.view.LuYin;
import com.pellemex.moduler.view.WeiboDialogUtils;
import com.pellemex.student.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.obvivio.myplayer.MyPlayer;
import org.obvivio.myplayer.NativeMediaListener;

import pl.droidsonroids.gif.GifImageButton;

//学生版的开始自主学习的页面
public class StartStudyActivity extends AppCompatActivity {
    private Context context;

    private List<ZiZhuStudayBean.DataBeanX.DataBean.BookBottomBean> bookBottomBeen;
    private List<ZiZhuStudayBean.DataBeanX.DataBean.BookTopBean> bookTopBeen;

    /**
     * Parallel lists with one entry per bottom bean, parsed with Integer.valueOf in initData, so a
     * non-numeric time throws there; compared with the player position and passed to seekTo.
     */
    private List<Integer> startTime = new ArrayList<>();
    private List<Integer> endTime = new ArrayList<>();

    private StartStudyPageAdp adp;
    private ScreenListener screenListener;
    /**
     * Null until the first doPause runs, which is why doResume checks for null before unboxing it.
     */
    private Boolean isPlaying;// 记录状态
    /**
     * The MediaPlayer handed over by the player's onPrepared callback; while it is null the
     * position loop leaves the volume alone.
     */
    private MediaPlayer volumeControl;

    /**
     * Recording file of the current segment, rebuilt by isaudio on every segment change; its
     * parent folder is what commit counts and uploads.
     */
    private File dir;
    /**
     * Index of the current segment, from 0 to size - 1, changed only by doNext and doBefore.
     */
    private int key = 0;

    private GifImageButton bt_play_luyin;
    private TextView tv_back, tv_befor, tv_next, tv_num, tv_commit;
    private ViewPager list;
    private MediaPlayer mp3Player;
    /**
     * Recording progress, advanced by 10 on every 10 ms tick and compared with the segment length.
     */
    private int temp;
    /**
     * task and timer drive the recording countdown; task2 and timer2 drive the position loop, and
     * stopThread cancels all four.
     */
    private TimerTask task;
    private Timer timer;
    private TimerTask task2;
    private Timer timer2;
    private MyPlayer player;
    private ArcProgressbar arcProgressbar;
    private Mp3Recorder recorder;
    private Dialog mWeiboDialog;
    private String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Static copy of key, reset to 0 in initData and updated on each page change, so it is shared
     * across instances of this class.
     */
    public static int numSize;

    private String b_catid;// 自主学习的必传参数
    private String did;
    private String cs_id;
    /**
     * Static, so onCreate resets it to 0 to keep a new instance from seeking to a position saved
     * by an earlier one.
     */
    private static int recPosition = 0;

    private String py;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order of the next calls matters: initData fills the lists and adapter that initView
        // reads, and playVideo and the loops need the player found in initView.
        recPosition = 0;
        setContentView(R.layout.study_activity_temp);
        initData();
        initView();
        playVideo();
        initListener();
        positionListen();
        screenListener = new ScreenListener(this);
        // 调用开始监听
        screenListener.begin(new ScreenListener.ScreenStateListener() {// 返回屏幕状态
            @Override
            public void onScreenOn() {// 开屏
                // onResume also calls doResume, so a screen that comes back on and an activity
                // that resumes restore playback the same way.
                doResume();
            }

            // doPause reads isPlaying before the player is paused, so turning the screen back on
            // seeks and restarts playback that was running.
            @Override
            public void onScreenOff() { // 锁屏
                doPause();

                if (player != null) {
                    player.pause();
                }

                if (mp3Player != null) {
                    mp3Player.stop();
                }
            }

            @Override
            public void onUserPresent() {// 解锁
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        player = findViewById(R.id.my_player);
        tv_back = findViewById(R.id.tv_back);
        tv_num = findViewById(R.id.tv_num);
        tv_befor = findViewById(R.id.tv_befor);
        tv_next = findViewById(R.id.tv_next);
        tv_commit = findViewById(R.id.tv_commit);

        list = findViewById(R.id.lv_study_activity);
        arcProgressbar = findViewById(R.id.bt_record);
        bt_play_luyin = findViewById(R.id.bt_play_luyin);
        tv_befor.setTextColor(Color.GRAY);
        tv_next.setTextColor(Color.BLACK);
        // Shows the page counter, so three segments start as "1/3".
        tv_num.setText("1/" + bookBottomBeen.size());

        list.setAdapter(adp);
        list.setCurrentItem(0);

        // Hides the player's full-screen control, so the video stays inside this layout.
        player.fullScreen.setVisibility(View.INVISIBLE);

        // Sets dir for the first segment and enables the play button only when that segment
        // already has a recording.
        isaudio();
    }

    private void initData() {
        // Reads the serialized lesson from the "strs" extra; everything else in the screen depends
        // on it.
        ZiZhuStudayBean models = (ZiZhuStudayBean) getIntent().getSerializableExtra("strs");
        context = this;
        bookBottomBeen = models.getData().getData().getBook_bottom();
        bookTopBeen = models.getData().getData().getBook_top();//封面
        adp = new StartStudyPageAdp(StartStudyActivity.this, bookBottomBeen);
        did = models.getData().getData().getC_p_id();// 预习作业和课后作业传的ID参数
        b_catid = models.getData().getData().getB_catid();//自主学习传的ID参数
        cs_id = models.getData().getData().getCs_id();//自主学习传的ID参数
        // LuYin.tiid names the recording file, so it must point at segment 0 before initView calls
        // isaudio.
        LuYin.tiid = bookBottomBeen.get(0).getDid();
        py = getIntent().getStringExtra("py");// 判断是否为自主学习
        // Converts each segment's start and end strings once, so the 10 ms loop only compares
        // ints.
        for (int i = 0; i < bookBottomBeen.size(); i++) {
            startTime.add(Integer.valueOf(bookBottomBeen.get(i).getStart_time()));
            endTime.add(Integer.valueOf(bookBottomBeen.get(i).getEnd_time()));
        }

        numSize = 0;
    }

    private void initListener() {
        // When the video starts, any playing recording is stopped, and the play button is reset if
        // the current segment has a file.
        player.setStartPauseInterface(new MyPlayer.startPauseInterface() {
            @Override
            public void doInStart() {
                if (mp3Player != null) {
                    mp3Player.stop();
                    if (isaudio()) {
                        bt_play_luyin.setBackgroundResource(R.mipmap.play);
                        bt_play_luyin.setEnabled(true);
                    }
                }
            }

            @Override
            public void doInPause() {

            }
        });

        // The player's internal MediaPlayer becomes available here, and only then can the position
        // loop change the volume.
        player.setNativeListener(new NativeMediaListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                volumeControl = player;
            }

            @Override
            public void onCompletion(MediaPlayer player) {

            }
        });

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 退出
                volumeControl = null;
                if (mp3Player != null) {
                    mp3Player.release();
                }
                stopThread();
                finish();
                System.gc();
            }
        });

        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 下一页
                doNext();
            }
        });

        tv_befor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 上一页
                doBefore();
            }
        });

        list.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Direction comes from comparing the new page with key. doNext and doBefore move the
            // pager to the new key themselves, so the repeated callback arrives with position
            // equal to key and does nothing.
            @Override
            public void onPageSelected(int position) {
                if (position > key) {
                    doNext();
                } else if (position < key) {
                    doBefore();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Starts a recording that lasts exactly one segment, and locks every other control until
        // it ends.
        arcProgressbar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Video clicks, pager swipes (onTouch returning true eats them), prev/next and
                // recording playback are all disabled so key cannot change mid-recording.
                player.clickEnable(false);
                player.pause();
                list.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                tv_next.setClickable(false);
                tv_befor.setClickable(false);
                bt_play_luyin.setEnabled(false);
                bt_play_luyin.setBackgroundResource(R.mipmap.noplay);
                // Example: a segment from 2000 to 5000 gives maxTime 3000, so about 300 ticks of
                // 10 pass before the recording stops.
                final int maxTime = endTime.get(key) - startTime.get(key);
                temp = 0;
                arcProgressbar.setmTotalProgress(maxTime);
                // Stays unclickable until the recording finishes playing back or the user changes
                // page.
                arcProgressbar.setClickable(false);
                arcProgressbar.setStatus(1);
                recorder = Mp3Recorder.getMp3Recorder();
                recorder.startRecording();
                timer = new Timer();
                task = new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The check runs before the increment, so completion fires on the
                                // tick where temp first reaches maxTime; doLuYinComplete cancels
                                // the timer and playluyin plays the new file.
                                if (temp >= maxTime) {
                                    doLuYinComplete();
                                    playluyin();
                                    player.clickEnable(true);
                                }
                                temp += 10;
                                arcProgressbar.setProgress(temp);
                            }
                        });
                    }
                };
                // First tick immediately, then every 10 ms; each tick posts its work to the UI
                // thread.
                timer.scheduleAtFixedRate(task, 0, 10);
            }
        });

        bt_play_luyin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 播放录音
                playluyin();
            }
        });

        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 提交自主学习
                if (player != null) {
                    player.pause();
                }

                if (mp3Player != null) {
                    mp3Player.stop();
                    bt_play_luyin.setBackgroundResource(R.mipmap.play);
                    bt_play_luyin.setEnabled(true);
                    arcProgressbar.setClickable(true);
                }


                // Both branches allow submission only when the folder holding dir has as many
                // files as there are segments; for example, 5 segments and 4 files shows the
                // not-finished dialog.
                if (py.equals("pystudy")) {
                    File[] files = new File(dir.getParent()).listFiles();
                    if (files != null && bookBottomBeen.size() == files.length) {
                        volumeControl = null;
                        // The position loop is stopped before upload, and uploadFailed starts it
                        // again if the upload does not succeed.
                        stopThread();
                        uploadStudy(files);
                    } else {
                        new DanDialog(context, "你的作业还没完成哦,请先去完成!").show();
                    }
                } else {
                    File[] files = new File(dir.getParent()).listFiles();
                    if (files != null && bookBottomBeen.size() == files.length) {
                        volumeControl = null;
                        stopThread();
                        uploadImg(files);
                    } else {
                        new DanDialog(context, "你的作业还没完成哦，请先去完成!").show();
                    }
                }
            }
        });
    }

    private void playVideo() {
        // Only the file name after the last "/" of the cover's content is used; "a/b/lesson.mp4"
        // gives "lesson.mp4", and a value with no "/" is used whole.
        String path = bookTopBeen.get(0).getB_content();
        // 获得文件名
        String name = path.substring(path.lastIndexOf("/") + 1);
        // 本地虚拟路径地址
        String videofPath = Environment.getExternalStorageDirectory() + "/Homework/book/" + LuYin.statusNum + "/" + name;
        // The video is read from local storage under Homework/book/<statusNum>/, not streamed from
        // the content path.
        player.setPath(videofPath);
        player.start();
    }


    /**
     * Keeps the video looping inside segment key and runs on the Timer thread, not the UI thread.
     */
    private void positionListen() {
        timer2 = new Timer();
        task2 = new TimerTask() {
            @Override
            public void run() {
                int curTime = player.getCurrentPosition();
                // At or before the segment start the video is silent, so a seek to the start is
                // muted until playback moves past it.
                if (curTime <= startTime.get(key)) {
                    if (volumeControl != null)
                        volumeControl.setVolume(0, 0);
                } else {
                    if (volumeControl != null)
                        volumeControl.setVolume(1, 1);
                }
                // Example: with segment 2000 to 5000, a position of 5005 seeks back to 2000, so
                // the segment repeats until the page changes.
                if (curTime >= endTime.get(key)) {
                    player.seekTo(startTime.get(key));
                }
            }
        };
        // Fixed-delay schedule of 10 ms; it keeps running until stopThread cancels it.
        timer2.schedule(task2, 0, 10);
    }

    private void playluyin() {
        // The video is paused so that only the recording is heard, and the previous playback
        // player is released before a new one is made from dir.
        player.pause();
        if (mp3Player != null) {
            mp3Player.release();
        }
        mp3Player = Mp3Recorder.play(dir);
        mp3Player.start();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bt_play_luyin.setBackgroundResource(R.mipmap.bofang);
            }
        });
        // When playback ends, replay and recording are allowed again.
        mp3Player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                bt_play_luyin.setBackgroundResource(R.mipmap.play);
                bt_play_luyin.setEnabled(true);
                arcProgressbar.setClickable(true);
            }
        });
    }

    private boolean isaudio() {
        // The path is <external storage>/Homework/<s_id>/<statusNum>/<tiid>.mp3; this method
        // reassigns dir on every call as well as updating the play button.
        dir = new File(externalPath + "//Homework/" + MyApplicaion.share.getString("s_id", "") + "/" + LuYin.statusNum + "/" + LuYin.tiid + ".mp3");
        if (dir.exists()) {
            bt_play_luyin.setEnabled(true);
            bt_play_luyin.setBackgroundResource(R.mipmap.play);
            return true;
        } else {
            bt_play_luyin.setEnabled(false);
            bt_play_luyin.setBackgroundResource(R.mipmap.noplay);
            return false;
        }
    }

    /**
     * Ends a recording, and it is also called on every page change, so stopRecording can run when
     * nothing is recording; its IOException is only logged.
     */
    private void doLuYinComplete() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // Removing the touch listener lets the pager swipe again after the lock set when recording
        // began.
        list.setOnTouchListener(null);
        tv_befor.setClickable(true);
        tv_next.setClickable(true);
        arcProgressbar.setStatus(0);
        Mp3Recorder mp3Recorder = Mp3Recorder.getMp3Recorder();
        if (mp3Recorder != null) {
            try {
                mp3Recorder.stopRecording();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void doBefore() {
        // Moving from 1 to 0 also greys the previous button; at key 0 nothing happens.
        if (key == 1) {
            if (mp3Player != null) {
                mp3Player.stop();
            }
            doLuYinComplete();
            arcProgressbar.setClickable(true);
            key--;
            player.seekTo(startTime.get(key));
            tv_next.setTextColor(Color.BLACK);
            // setCurrentItem fires onPageSelected with position equal to the new key, so no second
            // move follows.
            list.setCurrentItem(key, true);
            LuYin.tiid = bookBottomBeen.get(key).getDid();// 题号
            isaudio();
            numSize = key;
            tv_befor.setTextColor(Color.GRAY);
            tv_num.setText((key + 1) + "/" + bookBottomBeen.size());
            if (!player.isPlaying()) {
                player.start();
            }
        } else if (key != 0) {
            if (mp3Player != null) {
                mp3Player.stop();
            }
            doLuYinComplete();
            arcProgressbar.setClickable(true);
            key--;
            player.seekTo(startTime.get(key));
            tv_next.setTextColor(Color.BLACK);
            list.setCurrentItem(key, true);
            LuYin.tiid = bookBottomBeen.get(key).getDid();
            isaudio();
            numSize = key;
            tv_num.setText((key + 1) + "/" + bookBottomBeen.size());
            if (!player.isPlaying()) {
                player.start();
            }
        }
    }

    private void doNext() {
        // Example with 4 segments: key 2 moves to 3 and greys next, while key 3 does nothing; with
        // one segment the first test never matches and the second stops the move.
        if (key == endTime.size() - 2) {
            if (mp3Player != null) {
                mp3Player.stop();
            }
            doLuYinComplete();
            arcProgressbar.setClickable(true);
            key++;
            player.seekTo(startTime.get(key));
            tv_befor.setTextColor(Color.BLACK);
            // As in doBefore, key already holds the new page, so the page-change callback ignores
            // this call.
            list.setCurrentItem(key, true);
            LuYin.tiid = bookBottomBeen.get(key).getDid();// 题号
            isaudio();
            numSize = key;
            tv_next.setTextColor(Color.GRAY);
            tv_num.setText((key + 1) + "/" + bookBottomBeen.size());
            if (!player.isPlaying()) {
                player.start();
            }
        } else if (key != endTime.size() - 1) {
            if (mp3Player != null) {
                mp3Player.stop();
            }
            doLuYinComplete();
            arcProgressbar.setClickable(true);
            key++;
            player.seekTo(startTime.get(key));
            tv_befor.setTextColor(Color.BLACK);
            list.setCurrentItem(key, true);
            LuYin.tiid = bookBottomBeen.get(key).getDid();
            isaudio();
            numSize = key;
            tv_num.setText((key + 1) + "/" + bookBottomBeen.size());
            if (!player.isPlaying()) {
                player.start();
            }
        }
    }

    /**
     * Posts every recording as a multipart form with parts named mp3 plus the index, together with
     * the cover's b_catid and the stored s_id.
     */
    private void uploadStudy(File[] files) {
        mWeiboDialog = WeiboDialogUtils.createLoadingDialog(context, "");
        MediaType MEDIA_TYPE_MP3 = MediaType.parse("audio/mp3");
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < files.length; i++) {
            File file = new File(files[i].getAbsolutePath());
            if (file != null) {
                // MediaType.parse() 里面是上传的文件类型。
                RequestBody body = RequestBody.create(MEDIA_TYPE_MP3, file);
                String filename = file.getName();
                // 参数分别为， 请求key ，文件名称 ， RequestBody
                requestBody.addFormDataPart("mp3" + i, filename, body);
            }
        }
        requestBody.addFormDataPart("b_catid", bookTopBeen.get(0).getB_catid());
        requestBody.addFormDataPart("sid", MyApplicaion.share.getString("s_id", ""));

        RequestBody requestBody1 = requestBody.build();
        Request request = new Request.Builder()
                .url(URL.studyupload)//上传的服务器地址
                .post(requestBody1)
                .build();
        // The call runs asynchronously and its callbacks arrive on an OkHttp thread, which is why
        // the UI work is posted with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                uploadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing only frees the body; the status code read by isSuccessful is still
                // available.
                response.close();
                // Only a successful answer deletes the recordings; an error status or a network
                // failure leaves them on disk so the work can be submitted again.
                if (!response.isSuccessful()) {
                    uploadFailed();
                    return;
                }
                // Deletes the whole recordings folder for this student and statusNum, which is the
                // folder that commit counted.
                FileUtil.deleteDir(externalPath + "/Homework/" + MyApplicaion.share.getString("s_id", "") + "/" + LuYin.statusNum + "/");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WeiboDialogUtils.closeDialog(mWeiboDialog);
                        // The mode and IDs reach MainActivity through LuYin's static fields, not
                        // intent extras.
                        LuYin.mainStatus = 5;// 自主学习
                        LuYin.catid = b_catid;
                        LuYin.cs_id = cs_id;
                        Intent intent = new Intent(context, MainActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * Same flow as uploadStudy but to a different endpoint, with c_p_id and cs_id as the extra
     * form fields.
     */
    private void uploadImg(File[] files) {
        mWeiboDialog = WeiboDialogUtils.createLoadingDialog(context, "");
        MediaType MEDIA_TYPE_MP3 = MediaType.parse("audio/mp3");
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < files.length; i++) {
            File file = new File(files[i].getAbsolutePath());
            if (file != null) {
                // MediaType.parse() 里面是上传的文件类型。
                RequestBody body = RequestBody.create(MEDIA_TYPE_MP3, file);
                String filename = file.getName();
                // 参数分别为， 请求key ，文件名称 ， RequestBody
                requestBody.addFormDataPart("mp3" + i, filename, body);
            }
        }
        requestBody.addFormDataPart("c_p_id", did);
        requestBody.addFormDataPart("cs_id", cs_id);

        RequestBody requestBody1 = requestBody.build();
        Request request = new Request.Builder()
                .url(URL.tingdushangchuan)//上传的服务器地址
                .post(requestBody1)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                uploadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
                if (!response.isSuccessful()) {
                    uploadFailed();
                    return;
                }
                FileUtil.deleteDir(externalPath + "/Homework/" + MyApplicaion.share.getString("s_id", "") + "/" + LuYin.statusNum + "/");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WeiboDialogUtils.closeDialog(mWeiboDialog);
                        LuYin.mainStatus = 1;// 跳预习
                        LuYin.tid = did;
                        LuYin.cs_id = cs_id;
                        Intent intent = new Intent(context, MainActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * The upload failed or the server answered with an error: the recordings stay, the user is
     * told, and the segment loop that commit stopped runs again.
     */
    private void uploadFailed() {
        // Called from OkHttp's thread; the toast and the restart of the position loop are posted
        // to the UI thread.
        WeiboDialogUtils.closeDialog(mWeiboDialog);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "上传失败，请重试", Toast.LENGTH_SHORT).show();
                // A fresh Timer is created, because stopThread cancelled the old one and a
                // cancelled Timer cannot be reused.
                positionListen();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Makes the play button square by setting its height to its measured width.
        ViewGroup.LayoutParams lp = bt_play_luyin.getLayoutParams();
        lp.height = bt_play_luyin.getMeasuredWidth();
        bt_play_luyin.setLayoutParams(lp);
    }

    // 释放播放暂停点击的定时器
    private void stopThread() {
        // Each field is nulled after cancel, so repeated calls from back, commit and onDestroy do
        // nothing extra.
        if (task2 != null) {
            task2.cancel();
            task2 = null;
        }

        if (timer2 != null) {
            timer2.cancel();
            timer2 = null;
        }

        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Keeps the position and play state for doResume, then pauses the player. Clearing
     * volumeControl stops the position loop from touching the audio until it is prepared again.
     */
    private void doPause() {
        volumeControl = null;
        recPosition = player.getCurrentPosition();
        isPlaying = player.isPlaying();
        player.pause();
        // A recording in progress is stopped too, so pausing the screen never leaves the recorder
        // running.
        if (recorder != null) {
            try {
                recorder.stopRecording();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void doResume() {
        // The listener is registered again so volumeControl is set once the player prepares, since
        // doPause cleared it.
        player.setNativeListener(new NativeMediaListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                volumeControl = player;
            }

            @Override
            public void onCompletion(MediaPlayer player) {

            }
        });
        // On the first onResume after onCreate, recPosition is 0 and isPlaying is null, so this
        // only seeks to 0 and does not start the video.
        player.seekTo(recPosition);
        if (isPlaying != null && isPlaying) {
            player.start();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // AUDIO_SERVICE is served from the application context, so the AudioManager holds that
        // context instead of this activity; other services resolve normally.
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name))
                    return getApplicationContext().getSystemService(name);
                return super.getSystemService(name);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the playback player and both timers are
        // released.
        super.onBackPressed();
        // 退出时销毁 释放资源
        volumeControl = null;
        if (mp3Player != null) {
            mp3Player.release();
        }
        stopThread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        doPause();//暂停操作
    }

    @Override
    protected void onResume() {
        super.onResume();
        doResume();//恢复操作
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also stops a recording in progress, then releases playback and cancels both timers.
        if (recorder != null) {
            try {
                recorder.stopRecording();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 退出时销毁 释放资源
        volumeControl = null;
        if (mp3Player != null) {
            mp3Player.release();
        }
        stopThread();
    }
}
