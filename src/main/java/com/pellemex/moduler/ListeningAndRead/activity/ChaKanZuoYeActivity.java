/*
 * Lets a student review recorded homework. A ViewPager shows the sentences from the
 * ChanKanPeiYinBean passed in the intent under "one", and the recording for the current page is
 * played from external storage. intiview reads the bean, extracts the file names into index and
 * foot, and installs the adapter and listeners; initVideMp3 then plays the recording at
 * StartStudyActivity.numSize. Page changes and the previous/next buttons keep that shared index,
 * STUDY_CURRENT_POSITION and the counter text in step, and the static fields let ChanKan play the
 * current page's top content.
 */
package com.pellemex.moduler.ListeningAndRead.activity;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.pellemex.MyApplicaion;
import com.pellemex.audiorecord.Mp3Recorder;
import com.pellemex.moduler.AutonomousLearning.activity.StartStudyActivity;
import com.pellemex.moduler.ListeningAndRead.adp.ChaKanZuoYeAdp;
import com.pellemex.moduler.Model.ChanKanPeiYinBean;
import com.pellemex.moduler.Util.ImmersiveUtlis;
import com.pellemex.moduler.view.LuYin;
import com.pellemex.student.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageButton;

public class ChaKanZuoYeActivity extends AppCompatActivity implements View.OnClickListener {

    private List<ChanKanPeiYinBean.DataBeanX.DataBean.BookFootBean> bookFootBeanList;
    private ViewPager viewPager;
    private MediaPlayer play;
    private ChaKanZuoYeAdp chaKanZuoYeAdp;
    /**
     * Mirrors the selected page index; the static ChanKan uses it to pick the entry in
     * bookTopBeanList.
     */
    public static int STUDY_CURRENT_POSITION;
    private static List<ChanKanPeiYinBean.DataBeanX.DataBean.BookTopBean> bookTopBeanList;
    /**
     * Static so that ChanKan can reach it; initVideMp3 releases and replaces it on every page
     * change.
     */
    private static MediaPlayer mediaPlayer;
    public File direFile;
    ChanKanPeiYinBean chanKanPeiYinBean;
    GifImageButton bt_read_play;
    String content;
    TextView tv_back, tv_read_next, tv_num, tv_commit, tv_read_befor;
    String footcon;
    String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();//存储路径
    List<String> index = new ArrayList<>();//存储解析路径
    /**
     * Holds the file names of the book_foot paths, and entry i is the recording played for page i;
     * index holds the same for book_top.
     */
    List<String> foot = new ArrayList<>();//存储解析路径

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zy_tingduzuoye);
        ImmersiveUtlis.immersive(this, R.color.white);
        ImmersiveUtlis.setStatusBarFontDark(this, true);
        // Both indices are reset before intiview and initVideMp3 run, because initVideMp3 reads
        // foot at StartStudyActivity.numSize.
        StartStudyActivity.numSize = 0;
        STUDY_CURRENT_POSITION = 0;
        intiview();
        initVideMp3();
    }

    /**
     * 初始化视图
     */
    private void intiview() {
        tv_back = findViewById(R.id.tv_back);
        tv_commit = findViewById(R.id.tv_commit);
        tv_num = findViewById(R.id.tv_num);
        tv_read_befor = findViewById(R.id.tv_read_befor);
        tv_read_next = findViewById(R.id.tv_read_next);
        bt_read_play = findViewById(R.id.bt_read_play);
        viewPager = findViewById(R.id.viewPage);
        //接受点读句子数据解析

        chanKanPeiYinBean = (ChanKanPeiYinBean) getIntent().getSerializableExtra("one");
        // The intent must carry a ChanKanPeiYinBean under the key "one"; both lists are read from
        // it here.
        bookFootBeanList = chanKanPeiYinBean.getData().getData().getBook_foot();

        bookTopBeanList = chanKanPeiYinBean.getData().getData().getBook_top();

        //取出各条内容地址中的文件名

        for (int i = 0; i < bookTopBeanList.size(); i++) {
            content = bookTopBeanList.get(i).getB_content();
            // Keeps only the part after the last slash, so "a/b/c.mp3" gives "c.mp3". A path with
            // no slash gives lastIndexOf -1, so the whole string is kept.
            String substring = content.substring(content.lastIndexOf("/") + 1);
            index.add(substring);
            Log.i("lym", substring + "查看作业图片-----------------");
        }
        for (int i = 0; i < bookFootBeanList.size(); i++) {
            footcon = bookFootBeanList.get(i).getContent();
            String substring = footcon.substring(footcon.lastIndexOf("/") + 1);
            foot.add(substring);
        }

        chaKanZuoYeAdp = new ChaKanZuoYeAdp(this, bookTopBeanList, bookFootBeanList);
        viewPager.setAdapter(chaKanZuoYeAdp);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                Log.i("lym", "----------" + position);
                // The position is zero based, so page 0 of 5 is shown as 1/5.
                tv_num.setText((position + 1) + "/" + bookFootBeanList.size());
                STUDY_CURRENT_POSITION = position;
                StartStudyActivity.numSize = position;
                viewPager.setCurrentItem(StartStudyActivity.numSize);
                // Stops the recording of the page being left; initVideMp3 at the end of this
                // method then releases this player and starts the new page's recording.
                mediaPlayer.stop();
                int lengh = bookFootBeanList.size();


                // On the first page previous is disabled, on middle pages both are enabled, and on
                // the last page next is disabled. The checks run in order, so with a single page
                // the last-page branch runs after the first-page one and its settings win.
                if (lengh > 0) {
                    if (position == 0) {
                        tv_read_next.setTextColor(Color.BLACK);
                        tv_read_next.setEnabled(true);
                        tv_read_befor.setTextColor(getResources().getColor(R.color.hui));
                        tv_read_befor.setEnabled(false);

                    }
                    if (position > 0 && position < (lengh - 1)) {
                        tv_read_next.setTextColor(Color.BLACK);
                        tv_read_next.setEnabled(true);
                        tv_read_befor.setTextColor(Color.BLACK);
                        tv_read_befor.setEnabled(true);

                    }
                    if (position == (lengh - 1)) {
                        tv_read_next.setTextColor(getResources().getColor(R.color.hui));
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

        tv_read_next.setOnClickListener(this);
        tv_read_befor.setOnClickListener(this);
        bt_read_play.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        tv_back.setOnClickListener(this);
    }

    /**
     * 播放当前句子的录音
     */

    private void initVideMp3() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();

        // The path is the external storage root, then Homework, the stored s_id (empty if none),
        // LuYin.statusNum and the foot file name for the current index.
        String path = Environment.getExternalStorageDirectory() + "/Homework/" +
                MyApplicaion.share.getString("s_id", "") + "/" + LuYin.statusNum + "/" + foot.get(StartStudyActivity.numSize).toString();
        Log.i("lym", path + "--------direFile--------------------------------direFile");
        Uri uri = Uri.parse(path);

        try {
            // luyinzt is 1 from here until the completion listener below sets it to 2. tv_num is
            // also refreshed here because this method runs on first display too.
            LuYin.luyinzt = 1;
            tv_num.setText(StartStudyActivity.numSize + 1 + "/" + bookFootBeanList.size());
            mediaPlayer.setDataSource(String.valueOf(uri));
            mediaPlayer.prepare();
            mediaPlayer.start();
            bt_read_play.setBackgroundResource(R.mipmap.bofang);

        } catch (IOException e) {
            // A missing or unreadable file only prints the stack trace, so the page still shows
            // but nothing plays.
            e.printStackTrace();
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                LuYin.luyinzt = 2;
                bt_read_play.setBackgroundResource(R.mipmap.play);
            }
        });
    }
    //播放当前句子的录音
    private void playluyin() {

        // Plays the current foot recording through a separate player from Mp3Recorder.play,
        // independent of the static mediaPlayer.
        direFile = new File(externalPath + "//Homework/" + MyApplicaion.share.getString("s_id", "") + "/"
                + LuYin.statusNum + "/" + foot.get(StartStudyActivity.numSize).toString());
        bt_read_play.setBackgroundResource(R.mipmap.bofang);
        play = Mp3Recorder.play(direFile);
        Log.i("lym", direFile+"查看听读配音作业-------------------------------------");
        play.start();
        play.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                bt_read_play.setBackgroundResource(R.mipmap.play);
            }
        });
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            //播放录音
            case R.id.bt_read_play:
                playluyin();
                break;
            //退出
            case R.id.tv_back:
                // Both players are paused before finishing. play stays null until the play button
                // has been pressed once.
                mediaPlayer.pause();

                if (play != null) {
                    play.pause();
                }
                finish();
                break;
            //上一条
            case R.id.tv_read_befor:

                mediaPlayer.pause();
                if (play != null) {
                    play.pause();
                }
                if (viewPager != null) {
                    int currentItem = viewPager.getCurrentItem();
                    // Only moves back when not on the first page. currentItem is the old
                    // zero-based index, so it already equals the one-based number of the target
                    // page: from item 3 the counter reads 3/n and page 2 is selected.
                    if (currentItem > 0) {

                        tv_num.setText(currentItem + "/" + bookFootBeanList.size());

                        viewPager.setCurrentItem(currentItem - 1);

                        Log.i("lym", "limit++++++++++++++++11111" + currentItem);
                        tv_read_next.setTextColor(Color.BLACK);
                        tv_read_next.setEnabled(true);

                    }

                }
                break;
            //下一条
            case R.id.tv_read_next:
                mediaPlayer.pause();

                if (play != null) {
                    play.pause();
                }
                if (viewPager != null) {
                    int currentItem = viewPager.getCurrentItem();

                    int size = bookFootBeanList.size();
                    Log.i("lym", bookFootBeanList.toString() + "------------book");
                    // Moves forward only when a later page exists. currentItem + 2 is the
                    // one-based number of the target page, so item 1 of 5 moves to item 2 and
                    // shows 3/5.
                    if (currentItem >= 0 && currentItem < size - 1) {

                        tv_num.setText((currentItem + 2) + "/" + bookFootBeanList.size());

                        viewPager.setCurrentItem(currentItem + 1);

                        Log.i("lym", "limit++++++++++++++++222" + currentItem);
                        tv_read_befor.setTextColor(Color.BLACK);
                        tv_read_befor.setEnabled(true);


                    }
                    // From the second-to-last item the move lands on the last page, so next is
                    // disabled; with size 5 that is item 3 moving to 4.
                    if (currentItem == (size - 2)) {

                        tv_read_next.setTextColor(getResources().getColor(R.color.hui));
                        tv_read_next.setEnabled(false);

                    }
                }

                break;


        }

    }

    /**
     * Plays the book_top file for the current page through the shared static player. It depends on
     * static fields set by a created instance of this activity, and it resets the player so that a
     * new data source can be set.
     */
    public static void ChanKan() {
        String content = bookTopBeanList.get(STUDY_CURRENT_POSITION).getB_content();
        String substring = content.substring(content.lastIndexOf("/") + 1);

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                "Homework/" + MyApplicaion.share.getString("s_id", "") + "/" + LuYin.statusNum + "/" + substring;
        mediaPlayer.reset();
        Uri uri = Uri.parse(path);
        try {
            mediaPlayer.setDataSource(String.valueOf(uri));
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Any exception from pausing or releasing is ignored, so super.onDestroy still runs.
        try {
            mediaPlayer.pause();
            mediaPlayer.release();
        } catch (Exception e) {
        }

        super.onDestroy();
    }
}
