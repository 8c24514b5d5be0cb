/*
 * Wraps a VideoView in an inflated layout with a control bar, a top bar, two seek bars and time
 * labels, and handles play, pause, seeking and full-screen switching. Construction inflates the
 * layout, binds the views, wires the listeners and starts a 100 ms poll that sets both bars'
 * maximum once the duration is known. The play buttons and the video tap all go through doStart
 * and doPause, which keep the play state in step. start() and pause() also run a one-second timer
 * that moves the bars and the current-time label. Detaching stops both timers and playback.
 */
package org.obvivio.myplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.Timer;
import java.util.TimerTask;

public class MyPlayer extends FrameLayout {
    private View rootView;
    private VideoView player;
    public SeekBar seekBar;
    public SeekBar seekBar_small;
    private TextView max, current;  //当前时间
    private ImageButton start_pause;
    private ImageButton play_pause_inVideo; //视频在播放中显示的开始/暂停播放的按钮
    public ImageButton fullScreen;
    public ImageButton top_back;    //全屏模式 设置显示的返回按钮
    private RelativeLayout playerBox;
    private LinearLayout playerControl, player_top;

    /**
     * timer drives the one-second progress updates and timer2 the duration poll.
     */
    private Timer timer, timer2;
    private TimerTask task, task2;
    /**
     * Normal, non-full-screen size of this view, recorded on the first setSize call and restored
     * when full screen ends.
     */
    private int width, height;
    private boolean isFullScreen = false;   //是否全屏
    private String path;    //视频播放路径
    private Point screenSize = new Point(); //手机屏幕尺寸
    private fullScreenInterface fullScreenInterface = null; //全屏模式接口
    private startPauseInterface startPauseInterface = null;
    private int clickNum = 0;   //0-播放中,触摸时暂停 1-已暂停,触摸时开始
    private int fullTemp = 0;   //保证调用fullScreen时,width与height只被赋值一次
    private boolean isTouchEnable = true; //视频视图是否可触摸
    private Context context;
    private Activity activity;

    public interface fullScreenInterface {
        void startFullScreen();

        void endFullScreen();
    }

    public interface startPauseInterface {
        void doInStart();

        void doInPause();
    }

    public MyPlayer(@NonNull Context context) {
        super(context);
        this.context = context;
        // The context is cast to Activity, so this view must be built with an Activity context or
        // construction throws ClassCastException; the activity is needed for the window,
        // orientation and runOnUiThread.
        activity = (Activity) context;
        init();
    }

    public MyPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        activity = (Activity) context;
        init();
    }

    public MyPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        activity = (Activity) context;
        init();
    }

    @SuppressLint("ClickableViewAccessibility")
    public void init() {
        setFocusable(true);
        // Inflating with this view as root attaches the layout as children and returns this view,
        // so rootView and this are the same object.
        rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.player, this);
        // initView must run before the listeners and the duration poll, which all use the fields
        // it assigns.
        initView();
        initClickListener();
        initVideoMaxTime();
        // The screen size is read once, in the orientation current at construction; setSize swaps
        // its axes for full screen.
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
    }

    private void initView() {
        player = rootView.findViewById(R.id.videoView);
        seekBar = rootView.findViewById(R.id.seekBar);
        start_pause = rootView.findViewById(R.id.bt_play_pause);
        fullScreen = rootView.findViewById(R.id.bt_fullScreen);
        playerControl = rootView.findViewById(R.id.ll_video_control);
        max = rootView.findViewById(R.id.tv_maxPosition);
        current = rootView.findViewById(R.id.tv_currentPosition);
        play_pause_inVideo = rootView.findViewById(R.id.bt_play_pause_inVideo);
        //top back
        player_top = rootView.findViewById(R.id.ll_video_top);
        top_back = rootView.findViewById(R.id.top_back);
        //小长条
        seekBar_small = rootView.findViewById(R.id.seekBar_small);
        // The thin bar is what shows while the control bar is hidden, and it mirrors the main
        // bar's progress and maximum.
        seekBar_small.setClickable(false);

    }

    @SuppressLint("ClickableViewAccessibility")
    private void initClickListener() {
        player.setOnTouchListener(new View.OnTouchListener() {
            // These shadow the outer progress timer fields, so showing or hiding the bar never
            // touches the progress updates.
            Timer timer;
            TimerTask task;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An OnTouchListener still fires on an unclickable view, so this flag, set by
                // clickEnable, is what stops taps from toggling playback.
                if (isTouchEnable) {
                    // clickNum decides the toggle here, not isPlaying(); doStart and doPause keep
                    // it in step.
                    if (clickNum == 0)
                        doPause();
                    else
                        doStart();
                    // A tap while the bar is hidden shows it and schedules its hide; a tap while
                    // it is shown hides it at once and drops the pending hide.
                    if (playerControl.getVisibility() == View.GONE) {
                        playerControl.setVisibility(View.VISIBLE);
                        seekBar_small.setVisibility(View.GONE);
                        player_top.setVisibility(View.VISIBLE);
                        // The shown bar hides itself after 4000 ms unless tapped again first. The
                        // timer of an earlier hide that has already fired is ended first.
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = new Timer();
                        task = new TimerTask() {
                            @Override
                            public void run() {
                                // The hide task runs on the Timer's thread, so the view changes
                                // are posted to the UI thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        playerControl.setVisibility(View.GONE);
                                        player_top.setVisibility(View.GONE);
                                        seekBar_small.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        };
                        timer.schedule(task, 4000);
                    } else {
                        playerControl.setVisibility(View.GONE);
                        player_top.setVisibility(View.GONE);
                        seekBar_small.setVisibility(View.VISIBLE);
                        if (timer != null) {
                            // task is assigned together with timer, so it is non-null whenever
                            // timer is.
                            task.cancel();
                            timer.cancel();
                            timer = null;
                            task = null;
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so it still reaches the video
                // view's own onTouchEvent.
                return false;
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The bar's maximum is the duration in milliseconds, so its progress maps straight
                // to a seek position; the seek happens only when the drag ends.
                player.seekTo(seekBar.getProgress());
            }
        });
        start_pause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // These buttons toggle on the player's real state rather than on clickNum.
                if (player.isPlaying())
                    doPause();
                else
                    doStart();
            }
        });
        play_pause_inVideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isPlaying())
                    doPause();
                else
                    doStart();
            }
        });
        fullScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFullScreen) {
                    quitFullScreen();
                } else {
                    goFullScreen();
                }
            }
        });
        top_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // top_back is made visible only by goFullScreen, so this always leaves full
                // screen.
                quitFullScreen();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Both timers stop first so neither keeps reading the player once playback is stopped.
        stopListenProgress();
        stopVideoMaxTime();
        player.stopPlayback();
        super.onDetachedFromWindow();
    }

    public void clickEnable(Boolean flag) {
        // The Boolean is unboxed here, so passing null throws NullPointerException.
        if (flag) {
            fullScreen.setClickable(true);
            start_pause.setClickable(true);
            seekBar.setClickable(true);
            playerControl.setClickable(true);
            play_pause_inVideo.setClickable(true);
            isTouchEnable = true;
        } else {
            fullScreen.setClickable(false);
            start_pause.setClickable(false);
            seekBar.setClickable(false);
            player.setClickable(false);
            playerControl.setClickable(false);
            play_pause_inVideo.setClickable(false);
            isTouchEnable = false;
        }
    }

    public void start() {
        // Only start() and pause() run the progress timer. The buttons and the video tap call
        // doStart and doPause directly, so the bars move only after start() and until pause().
        starListenProgress();
        doStart();
    }

    public void pause() {
        stopListenProgress();
        doPause();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * The same millisecond value moves the player and both bars, matching the bars' maximum set
     * from the duration.
     */
    public void seekTo(int ms) {
        player.seekTo(ms);
        seekBar.setProgress(ms);
        seekBar_small.setProgress(ms);
    }

    public void setNativeListener(NativeMediaListener mediaListener) {
        // One listener object receives both the prepared and the completion callbacks.
        player.setOnPreparedListener(mediaListener);
        player.setOnCompletionListener(mediaListener);
    }

    public int getDuration() {
        return player.getDuration();
    }

    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public void setPath(String path) {
        this.path = path;
        // The raw string is kept for getPath, and the parsed Uri is handed to the VideoView.
        player.setVideoURI(Uri.parse(path));
    }

    public String getPath() {
        return this.path;
    }

    public boolean getIsFullScreen() {
        return isFullScreen;
    }

    private void starListenProgress() {
        if (seekBar == null) {
            return;
        }
        // At most one progress timer exists, so repeated start() calls do not stack tasks.
        if (timer == null) {
            timer = new Timer();
            task = new TimerTask() {
                @Override
                public void run() {
                    // The bars are set from the Timer thread, while the label text is posted to
                    // the UI thread, where TextView changes belong.
                    seekBar.setProgress(player.getCurrentPosition());
                    seekBar_small.setProgress(player.getCurrentPosition());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            current.setText(getFormatTime(player.getCurrentPosition()));
                        }
                    });
                }
            };
            // The first update runs at once, then every 1000 ms.
            timer.schedule(task, 0, 1000);
        }
    }

    private void stopListenProgress() {
        if (task != null) {
            task.cancel();
            // Both are nulled so the next starListenProgress builds a fresh Timer; a cancelled
            // Timer cannot be scheduled again.
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    //设置seekBar最大进度
    private void initVideoMaxTime() {
        timer2 = new Timer();
        task2 = new TimerTask() {
            @Override
            public void run() {
                // The check and the view updates run on the UI thread because they change views.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // VideoView reports -1 until the video is prepared, so this repeats every
                        // 100 ms until a real duration arrives. A 125000 ms video then gets
                        // maximum 125000 and label "02:05".
                        if (player.getDuration() != -1) {
                            seekBar.setMax(player.getDuration());
                            seekBar_small.setMax(player.getDuration());
                            max.setText(getFormatTime(player.getDuration()));
                            // The poll cancels itself after its first success, so the maximum is
                            // set once.
                            stopVideoMaxTime();
                        }
                    }
                });
            }
        };
        timer2.schedule(task2, 0, 100);
    }

    private void stopVideoMaxTime() {
        if (task2 != null) {
            task2.cancel();
            task2 = null;
        }
        if (timer2 != null) {
            timer2.cancel();
            timer2 = null;
        }
    }

    //毫秒转分钟
    private String getFormatTime(int ms) {
        // Minutes are not wrapped into hours. For 125000 ms, s is 5000, giving "02:05"; for
        // 3723000 ms, the minutes are 62 and s is 3000, giving "62:03".
        int s = ms % 60000;
        return String.format("%02d", ms / 60000) + ":" + String.format("%02d", s / 1000);
    }

    //设置layoutParams的width与height
    private void setSize() {
        // Only the first call records the size, so later switches back restore that first recorded
        // size.
        if (fullTemp == 0) {
            width = getWidth();
            height = getHeight();
            fullTemp++;
        }
        // getLayoutParams is non-null only once this view has a parent, so switching needs the
        // view attached.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (isFullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The axes are swapped because screenSize was read in portrait and landscape was just
            // requested. A 1080×1920 screen gives a layout 1920 wide by 1080 high.
            layoutParams.width = screenSize.y;
            layoutParams.height = screenSize.x;
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            layoutParams.width = width;
            layoutParams.height = height;
        }
        setLayoutParams(layoutParams);
    }

    //设置全屏
    public void goFullScreen() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        fullScreen.setImageResource(R.mipmap.uvv_star_zoom_in);
        // isFullScreen must be set before setSize, which chooses the size from it; the listener
        // hears of the switch before the resize.
        isFullScreen = true;
        top_back.setVisibility(View.VISIBLE);
        if (fullScreenInterface != null)
            fullScreenInterface.startFullScreen();
        setSize();
    }

    public void quitFullScreen() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        fullScreen.setImageResource(R.mipmap.uvv_player_scale_btn);
        // Cleared before setSize, so the recorded normal size is applied and the full-screen
        // window flag is removed.
        isFullScreen = false;
        top_back.setVisibility(View.GONE);
        if (fullScreenInterface != null) {
            fullScreenInterface.endFullScreen();
        }
        setSize();
    }

    public void setFullScreenListener(fullScreenInterface listener) {
        fullScreenInterface = listener;
    }

    public void doPause() {
        player.pause();
        // Marks the player as paused, so the next video tap starts it; the in-video play button
        // shows only while paused.
        clickNum = 1;
        play_pause_inVideo.setVisibility(View.VISIBLE);
        start_pause.setImageResource(R.mipmap.uvv_player_player_btn);
        if (startPauseInterface != null) {
            startPauseInterface.doInPause();
        }
    }

    public void doStart() {
        player.start();
        // Marks the player as playing, so the next video tap pauses it, and hides the in-video
        // button.
        clickNum = 0;
        play_pause_inVideo.setVisibility(View.GONE);
        start_pause.setImageResource(R.mipmap.uvv_stop_btn);
        if (startPauseInterface != null) {
            startPauseInterface.doInStart();
        }
    }

    public void setStartPauseInterface(startPauseInterface listener) {
        startPauseInterface = listener;
    }

}
