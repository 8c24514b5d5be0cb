/*
 * Runs a word-listening session: each word item received in the intent gets a pager page, its
 * audio plays from local storage when the page is selected, and the learner records and plays back
 * their own reading. Moving forward is allowed only once a recording exists for the current item.
 * That recording is checked as a file named after LuYin.tiid under
 * Homework/<s_id>/<LuYin.statusNum>/. Page state is shared through static fields (STUDY_CURRENT,
 * StartStudyActivity.numSize, the LuYin values), which the adapter's danciBofang call also relies
 * on. The commit button picks a mode from the "dc" extra and stores the session ids in LuYin
 * before starting MainActivity.
 */
package com.pellemex.moduler.DanCi.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pellemex.MainActivity;
import com.pellemex.MyApplicaion;
import com.pellemex.audiorecord.Mp3Recorder;
import com.pellemex.moduler.AutonomousLearning.activity.StartStudyActivity;
import com.pellemex.moduler.Model.TingDuBean;
import com.pellemex.moduler.Util.ImmersiveUtlis;
import com.pellemex.moduler.view.DanDialog;
import com.pellemex.moduler.view.LuYin;
import com.pellemex.student.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageButton;

public class DanCiListenActivity extends AppCompatActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private DanCiAdp danCiAdp;
    GifImageButton bt_read_play, bt_read_record;
    TextView tv_read_next, tv_read_befor, tv_num, tv_back, tv_commit;
    /**
     * Index of the page the learner is on. onPageSelected compares new positions with it to block
     * forward moves without a recording, and danciBofang plays the item at it.
     */
    public static int STUDY_CURRENT;

    /**
     * Static for danciBofang. mediaDanc is the player of the screen shown last: onResume points it
     * at this screen's own player, and onDestroy releases only its own player.
     */
    private static List<TingDuBean.DataBeanX.DataBean.BookTopBean> topBeanList;
    private static MediaPlayer mediaDanc;
    private MediaPlayer ownDanc;
    /**
     * Audio file names in item order, parallel to topBeanList. initVideMp3 picks one by
     * StartStudyActivity.numSize.
     */
    List<String> index = new ArrayList<>();
    /**
     * Player for the learner's own recording, replaced on every playback by playluyin.
     */
    private MediaPlayer play;
    /**
     * Recording path for the current LuYin.tiid. It stays null until the first scroll or next tap
     * builds it.
     */
    public File direFile;
    String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    String content, b_catid, c_p_id, sid, cs_id, time, tag, b_id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listen_read_activity);
        ImmersiveUtlis.immersive(this, R.color.white);
        ImmersiveUtlis.setStatusBarFontDark(this, true);
        // Shared counters restart at the first item, and initVideMp3 below reads numSize to choose
        // the first audio.
        StartStudyActivity.numSize = 0;
        STUDY_CURRENT = 0;
        mediaDanc = ownDanc = new MediaPlayer();
        initView();
        initVideMp3();
    }

    /**
     * Plays the item at numSize and then advances numSize past it, e.g. numSize 2 plays index[2],
     * shows "3/N" and leaves numSize at 3. A failure while preparing skips the increment:
     * IllegalStateException is ignored and IOException is only printed.
     */
    private void initVideMp3() {
        String filepath = Environment.getExternalStorageDirectory() + "/Homework/book/" + LuYin.statusNum + "/" + index.get(StartStudyActivity.numSize).toString();
        Log.i("lym", filepath + "--------mstartp3");
        Uri uri = Uri.parse(filepath);
        try {
            tv_num.setText(((StartStudyActivity.numSize) + 1) + "/" + topBeanList.size());
            try {
                mediaDanc.reset();
                mediaDanc.setDataSource(String.valueOf(uri));
                mediaDanc.prepare();
                mediaDanc.start();
                StartStudyActivity.numSize++;
            } catch (IllegalStateException e) {

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private void initView() {
        tv_back = findViewById(R.id.tv_back);
        tv_commit = findViewById(R.id.tv_commit);
        tv_commit.setText("开始测试");
        tv_num = findViewById(R.id.tv_num);
        tv_read_befor = findViewById(R.id.tv_read_befor);
        tv_read_next = findViewById(R.id.tv_read_next);
        bt_read_play = findViewById(R.id.bt_read_play);
        bt_read_record = findViewById(R.id.bt_read_record);
        viewPager = findViewById(R.id.viewPage);

        Intent intent = getIntent();
        TingDuBean tingDuBean = (TingDuBean) intent.getSerializableExtra("danci");
        tag = intent.getStringExtra("dc");

        topBeanList = tingDuBean.getData().getData().getBook_top();
        for (int i = 0; i < topBeanList.size(); i++) {
            // Each audio file name is the last path segment of b_content, e.g. "audio/3/cat.mp3"
            // gives "cat.mp3".
            content = topBeanList.get(i).getB_content();
            String substring = content.substring(content.lastIndexOf("/") + 1);
            index.add(substring);
            Log.i("lym", substring + "单词-----------------");
        }

        // The session opens on the first page, so there is nothing to go back to.
        tv_read_befor.setTextColor(Color.GRAY);
        tv_read_befor.setEnabled(false);
        // Recording paths use LuYin.tiid, so it must hold the first item's id before any check
        // runs.
        LuYin.tiid = topBeanList.get(0).getB_id();
        b_catid = topBeanList.get(0).getB_catid();
        c_p_id = tingDuBean.getData().getData().getC_p_id();
        cs_id = tingDuBean.getData().getData().getCs_id();
        time = topBeanList.get(0).getTime();
        sid = tingDuBean.getData().getData().getSid();
        danCiAdp = new DanCiAdp(DanCiListenActivity.this, topBeanList);
        viewPager.setAdapter(danCiAdp);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs on every scroll frame and rebuilds direFile for LuYin.tiid, which names the
                // page being left until onPageSelected updates it. The play button is enabled only
                // if that recording exists.
                isaudio();
            }

            @Override
            public void onPageSelected(int position) {
                Log.i("lym", "Numsize:---" + STUDY_CURRENT + "---position:" + position);
                // Only a forward move is checked, against the recording of the page being left.
                // Example: STUDY_CURRENT is 2 and the learner swipes to 3. If item 2 has no
                // recording, a dialog appears and the pager is sent back to 2 before any state
                // changes.
                if (null != direFile) {
                    if (STUDY_CURRENT < position) {
                        direFile = new File(externalPath + "//Homework/" + MyApplicaion.share.getString("s_id", "") + "/" + LuYin.statusNum + "/" + LuYin.tiid + ".mp3");
                        Log.i("lym", direFile + "=======单词听=========" + direFile.exists());
                        if (!direFile.exists()) {
                            new DanDialog(DanCiListenActivity.this, "请做完当前题目").show();
                            viewPager.setCurrentItem(STUDY_CURRENT);
                            return;
                        }
                    }
                }

                tv_num.setText(((position) + 1) + "/" + topBeanList.size());

                // numSize is set to the new position so initVideMp3 below plays this page's audio
                // and then advances it.
                LuYin.tiid = topBeanList.get(position).getB_id();
                STUDY_CURRENT = position;
                StartStudyActivity.numSize = position;
                viewPager.setCurrentItem(StartStudyActivity.numSize);
                int size = topBeanList.size();
                // With 5 items, position 0 disables only previous, positions 1 to 3 enable both
                // buttons, and position 4 disables only next.
                if (size > 0) {
                    if (position == 0) {
                        tv_read_next.setTextColor(Color.BLACK);
                        tv_read_next.setEnabled(true);
                        tv_read_befor.setTextColor(Color.GRAY);
                        tv_read_befor.setEnabled(false);
                    }
                    if (position > 0 && position < size - 1) {
                        tv_read_next.setTextColor(Color.BLACK);
                        tv_read_next.setEnabled(true);
                        tv_read_befor.setTextColor(Color.BLACK);
                        tv_read_befor.setEnabled(true);
                    }
                    if (position == size - 1) {
                        tv_read_next.setTextColor(Color.GRAY);
                        tv_read_next.setEnabled(false);
                        tv_read_befor.setTextColor(Color.BLACK);
                        tv_read_befor.setEnabled(true);
                    }
                }

                initVideMp3();

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        bt_read_record.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Holding the button records. A press pauses the word audio and starts the
                // recorder only when LuYin.recordtype is 1, then marks it 2 while recording.
                // Releasing stops the recorder, resets the type to 1 and plays the recording back.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (LuYin.recordtype == 1) {

                        bt_read_record.setBackgroundResource(R.mipmap.playing);
                        try {
                            mediaDanc.pause();

                            Mp3Recorder.getMp3Recorder().startRecording();
                            LuYin.recordtype = 2;
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                    // Returning false leaves the event to the button's own handling.
                    return false;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    bt_read_record.setBackgroundResource(R.mipmap.record);
                    try {
                        Mp3Recorder mp3Recorder = Mp3Recorder.getMp3Recorder();
                        if (mp3Recorder != null) {
                            mp3Recorder.stopRecording();
                            LuYin.recordtype = 1;

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    playluyin();
                }
                return false;

            }
        });
        tv_read_next.setOnClickListener(this);
        tv_read_befor.setOnClickListener(this);
        bt_read_play.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        tv_back.setOnClickListener(this);

    }


    private void isaudio() {
        direFile = new File(externalPath + "//Homework/" + MyApplicaion.share.getString("s_id", "") + "/" + LuYin.statusNum + "/" + LuYin.tiid + ".mp3");
        Log.i("lym", direFile + "=======单词听=========" + direFile.exists());
        if (!direFile.exists()) {
            LuYin.danci = 1;
            bt_read_play.setEnabled(false);
            bt_read_play.setBackgroundResource(R.mipmap.noplay);
        } else {
            LuYin.danci = 2;
            bt_read_play.setEnabled(true);
            bt_read_play.setBackgroundResource(R.mipmap.play);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_read_play:
                playluyin();
                break;
            case R.id.tv_back:
                mediaDanc.pause();
                if (play != null) {
                    play.pause();
                }
                finish();
                break;
            case R.id.tv_commit:
                mediaDanc.pause();
                if (play != null) {
                    play.pause();
                }
                // Each tag sets a different LuYin.mainStatus and id set before opening
                // MainActivity. "danci" passes the first item's category, "cuoci" passes its time
                // value instead, and "dczy" also passes cs_id, sid and c_p_id. Any other tag only
                // pauses the audio.
                if (tag.equals("danci")) {
                    LuYin.mainStatus = 2;
                    LuYin.catid = b_catid;
                    LuYin.cs_id = sid;
                    startActivity(new Intent(this, MainActivity.class));
                } else if (tag.equals("cuoci")) {
                    LuYin.mainStatus = 3;
                    LuYin.catid = time;
                    LuYin.cs_id = sid;
                    startActivity(new Intent(this, MainActivity.class));
                } else if (tag.equals("dczy")) {
                    LuYin.mainStatus = 8;
                    LuYin.catid = b_catid;
                    LuYin.cs_id = cs_id;
                    LuYin.b_id = sid;
                    LuYin.c_p_id = c_p_id;
                    startActivity(new Intent(this, MainActivity.class));
                }
                break;
            case R.id.tv_read_befor:
                mediaDanc.pause();
                if (play != null) {
                    play.pause();
                }

                // Going back needs no recording. Leaving page 1 lands on page 0, so previous is
                // disabled; onPageSelected then sets the buttons again for the new page.
                if (null != viewPager) {
                    int currentItem = viewPager.getCurrentItem();
                    if (currentItem > 0) {
                        viewPager.setCurrentItem(currentItem - 1);
                        Log.i("lym", "limit++++++++++++++++11111" + currentItem);
                        tv_read_next.setTextColor(Color.BLACK);
                        tv_read_next.setEnabled(true);

                    }
                    if (currentItem == 1) {
                        tv_read_befor.setTextColor(Color.GRAY);
                        tv_read_befor.setEnabled(false);
                    }

                }
                break;
            case R.id.tv_read_next:
                mediaDanc.pause();
                if (play != null) {
                    play.pause();
                }
                // Going forward needs the recording of the current item, as in onPageSelected.
                direFile = new File(externalPath + "//Homework/" + MyApplicaion.share.getString("s_id", "") + "/" + LuYin.statusNum + "/" + LuYin.tiid + ".mp3");
                Log.i("lym", direFile + "=======单词听=========" + direFile.exists());
                if (!direFile.exists()) {
                    new DanDialog(DanCiListenActivity.this, "请做完当前题目").show();
                    return;
                }
                if (null != viewPager) {
                    int currentItem = viewPager.getCurrentItem();
                    int size = topBeanList.size();
                    if (currentItem >= 0 && currentItem < size - 1) {
                        viewPager.setCurrentItem(currentItem + 1);
                        Log.i("lym", "limit++++++++++++++++222" + currentItem);
                        tv_read_befor.setTextColor(Color.BLACK);
                        tv_read_befor.setEnabled(true);
                    }
                    // Moving from the second-to-last page lands on the last, e.g. index 3 of 5
                    // goes to 4, so next is disabled.
                    if (currentItem == size - 2) {
                        tv_read_next.setTextColor(Color.GRAY);
                        tv_read_next.setEnabled(false);
                    }
                }
                break;
        }
    }

    /**
     * Pauses the word audio so it does not overlap the recording, then plays direFile through a
     * new player. The play icon comes back on completion, and an IllegalStateException is ignored.
     */
    private void playluyin() {
        try {
            mediaDanc.pause();
            bt_read_play.setBackgroundResource(R.mipmap.bofang);
            play = Mp3Recorder.play(direFile);
            play.start();
            play.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    bt_read_play.setBackgroundResource(R.mipmap.play);
                    bt_read_play.setEnabled(true);
                }
            });
        } catch (IllegalStateException e) {

        }
    }


    /**
     * Static so the pager's pages can call it. It resets the shared player and plays the audio of
     * the item at STUDY_CURRENT from Homework/book/<LuYin.statusNum>/, using the same file-name
     * rule as initView. It needs topBeanList and mediaDanc set by a live screen.
     */
    public static void danciBofang() {
        String b_content = topBeanList.get(STUDY_CURRENT).getB_content();
        String fileName = b_content.substring(b_content.lastIndexOf("/") + 1);
        Log.i("lym", fileName + "--------------路径");

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Homework/book/" + LuYin.statusNum + "/" + fileName;
        Log.i("lym", path + "--------------路径");
        mediaDanc.reset();
        Uri uri = Uri.parse(path);
        try {
            mediaDanc.setDataSource(String.valueOf(uri));
            mediaDanc.prepare();
            mediaDanc.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }





    @Override
    protected void onResume() {
        super.onResume();
        mediaDanc = ownDanc;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both players of this screen. The static player is nulled only while it is this
        // screen's, because a static field outlives this activity.
        ownDanc.stop();
        ownDanc.release();
        if (mediaDanc == ownDanc) {
            mediaDanc = null;
        }
        if (play != null) {
            play.stop();
            play.release();
        }
        play = null;
    }
}
