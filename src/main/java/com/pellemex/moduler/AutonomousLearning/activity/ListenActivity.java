/*
 * Plays a listening-lesson video from local storage beside a list of subtitle lines, and
 * highlights the line whose time window playback has reached. onCreate reads the lesson bean from
 * the intent, binds views and listeners, and starts the video. It then starts a 200 ms timer that
 * compares the player position with each line's end time and advances the shared index key, which
 * the list adapter and the seek listener also use. Pausing saves the position and playing state,
 * and resuming seeks back and restarts only if the video was playing. The timer is cancelled on
 * back press and on destroy.
 */
package com.pellemex.moduler.AutonomousLearning.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pellemex.moduler.AutonomousLearning.adp.ListenAdp;
import com.pellemex.moduler.Model.ZiZhuStudayBean;
import com.pellemex.moduler.Util.ScreenListener;
import com.pellemex.moduler.view.LuYin;
import com.pellemex.student.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.obvivio.myplayer.MyPlayer;
import org.obvivio.myplayer.NativeMediaListener;

//听力页面
public class ListenActivity extends AppCompatActivity {

    private ListenAdp adp;
    private MyPlayer player;
    private ListView listen_lv;
    private TextView tv_back, tv_num;
    private LinearLayout line;
    private Button luyin;
    private TimerTask task;
    private Timer timer;
    /**
     * Index of the highlighted subtitle line. It is volatile because the timer thread increments
     * it while the seek listener and the posted UI runnable read or reset it.
     */
    private volatile int key = 0;
    /**
     * Playback position in milliseconds, saved by doPause and restored by doResume. It is static
     * and is reset to 0 at the start of onCreate.
     */
    private static int recPosition;
    /**
     * Whether the player was playing at the last pause. It stays null until the first doPause, so
     * an earlier doResume only seeks.
     */
    private Boolean isPlaying;

    /**
     * Per-line start and end times in milliseconds, parsed in list order from the bottom beans.
     * endTime drives both the timer and the seek listener.
     */
    private List<Integer> startTime = new ArrayList<>();
    private List<Integer> endTime = new ArrayList<>();

    private Context context;

    public List<ZiZhuStudayBean.DataBeanX.DataBean.BookBottomBean> bookBottomBeen;
    public List<ZiZhuStudayBean.DataBeanX.DataBean.BookTopBean> bookTopBeen;
    private ZiZhuStudayBean studayBean;

    private ScreenListener screenListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the saved position so this screen starts from the beginning rather than from a
        // value left by an earlier instance.
        recPosition = 0;
        setContentView(R.layout.listen_peiyin_temp);
        // The order matters: initData must fill bookTopBeen before initView reads its first item,
        // views must exist before listeners attach, and the native listener is set before playback
        // starts.
        initData();
        initView();
        initClickListener();
        initPlayListener();
        playVideo();
        startListListen();

        /*--------锁屏监听*/
        screenListener = new ScreenListener(this);
        screenListener.begin(new ScreenListener.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                doResume();
            }

            @Override
            public void onScreenOff() {
                doPause();
                if (player != null) {
                    player.pause();
                }
            }

            @Override
            public void onUserPresent() {

            }
        });
        /*--------锁屏监听*/
    }

    private void initData() {
        studayBean = (ZiZhuStudayBean) getIntent().getSerializableExtra("key");
        bookTopBeen = studayBean.getData().getData().getBook_top();
        bookBottomBeen = studayBean.getData().getData().getBook_bottom();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        context = this;
        player = findViewById(R.id.my_player);
        line = findViewById(R.id.line);
        listen_lv = findViewById(R.id.listen_lv);
        luyin = findViewById(R.id.start_buton);
        tv_back = findViewById(R.id.tv_back);
        tv_num = findViewById(R.id.tv_num);
        // The HTML title comes from the first top bean, so book_top must hold at least one item.
        tv_num.setText(Html.fromHtml(bookTopBeen.get(0).getB_title()));
    }

    private void playVideo() {
        String videoUrl = bookTopBeen.get(0).getB_content();
        // Keeps only the file name after the last slash, so "a/b/lesson.mp4" gives "lesson.mp4".
        // That name is then looked up under the Homework/book folder for the current
        // LuYin.statusNum.
        String videoName = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
        String url = Environment.getExternalStorageDirectory() + "/Homework/book/" + LuYin.statusNum + "/" + videoName;
        player.setPath(url);
        player.start();
    }

    private void initPlayListener() {
        // Full screen hides the layout, the list and the record button, and leaving full screen
        // shows them again.
        player.setFullScreenListener(new MyPlayer.fullScreenInterface() {
            @Override
            public void startFullScreen() {
                line.setVisibility(View.GONE);
                listen_lv.setVisibility(View.GONE);
                luyin.setVisibility(View.GONE);
            }

            @Override
            public void endFullScreen() {
                line.setVisibility(View.VISIBLE);
                listen_lv.setVisibility(View.VISIBLE);
                luyin.setVisibility(View.VISIBLE);
            }
        });

        player.setNativeListener(new NativeMediaListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // On completion the player rewinds to the start instead of staying at the end.
                player.seekTo(0);
            }

            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        // After any seek, this loop recomputes key. A position at or before the
                        // first end time sets key to 0. Each end time at or below the position
                        // moves key to the following line, stopping at the last line. For example,
                        // with end times 3000, 6000 and 9000 and a position of 6500: i=0 gives key
                        // 1, i=1 gives key 2, and i=2 leaves it unchanged.
                        for (int i = 0; i < endTime.size(); i++) {
                            if (player.getCurrentPosition() <= endTime.get(0)) {
                                key = 0;
                            }
                            if (player.getCurrentPosition() >= endTime.get(i)) {
                                if (i + 1 == endTime.size()) {
                                    return;
                                }
                                key = i + 1;
                            }
                        }
                    }
                });
            }
        });

    }

    private void initClickListener() {
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                System.gc();
            }
        });

        luyin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StartStudyActivity.class);
                // Passes the same lesson bean on under "strs" with mode "pystudy", then closes
                // this screen.
                intent.putExtra("strs", studayBean);
                intent.putExtra("py", "pystudy");
                startActivity(intent);
                finish();
            }
        });

    }

    private void startListListen() {
        adp = new ListenAdp(this, bookBottomBeen);
        listen_lv.setAdapter(adp);
        for (int i = 0; i < bookBottomBeen.size(); i++) {
            // Integer.valueOf throws NumberFormatException if a time string is not a plain
            // integer.
            startTime.add(Integer.valueOf(bookBottomBeen.get(i).getStart_time()));
            endTime.add(Integer.valueOf(bookBottomBeen.get(i).getEnd_time()));
        }

        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                int currentTime = player.getCurrentPosition();
                // Advances at most one line per tick. For example, with end times 3000 and 6000
                // and key 0, the first tick at or past 3000 ms sets key to 1. Once key reaches the
                // list size, it stops changing.
                if (key < endTime.size()) {
                    if (currentTime >= endTime.get(key)) {
                        key++;
                    }
                }
                // The timer runs on a background thread, so the adapter update and the scroll are
                // posted to the list view's UI thread. They rerun every tick even when key did not
                // change.
                listen_lv.post(new Runnable() {
                    @Override
                    public void run() {
                        adp.setKey(key);
                        adp.notifyDataSetChanged();
                        listen_lv.smoothScrollToPositionFromTop(key, 0, 500);
                    }
                });
            }
        };
        // Runs with no initial delay and repeats every 200 ms.
        timer.schedule(task, 0, 200);
    }

    private void stopListListen() {
        if (task != null) {
            // Cancels and nulls both the task and the timer, so a second call, such as a back
            // press followed by onDestroy, does nothing.
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void doPause() {
        // Saves the position and playing state before pausing. On screen-off, the player is then
        // paused a second time.
        recPosition = player.getCurrentPosition();
        isPlaying = player.isPlaying();
        player.pause();
    }

    private void doResume() {
        player.seekTo(recPosition);
        // Restarts playback only if the last pause recorded playing. A null or false value leaves
        // the player paused at the restored position.
        if (isPlaying != null && isPlaying) {
            player.start();
        }
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(new ContextWrapper(base) {
            @Override
            public Object getSystemService(String name) {
                // Only the audio service is fetched through the application context. Every other
                // service name falls through to the activity's own base context.
                if (Context.AUDIO_SERVICE.equals(name)) {
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        doPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        doResume();
    }


    @Override
    public void onBackPressed() {
        // While in full screen, back only exits full screen. Otherwise the timer is stopped before
        // the activity finishes.
        if (player.getIsFullScreen()) {
            player.quitFullScreen();
        } else {
            stopListListen();
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so its task no longer reads the player or posts to the list after
        // destruction.
        stopListListen();
    }
}
