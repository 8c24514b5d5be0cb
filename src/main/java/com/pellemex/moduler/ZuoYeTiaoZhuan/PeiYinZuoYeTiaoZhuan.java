/*
 * Lets a student page through dubbing homework one sentence at a time and play back their own
 * recording of it. The ZuoYePeiYinBean from the zuoyepeiyin extra supplies the book_bottom
 * sentences. These are copied into ZiZhuStudayBean items so StartStudyPageAdp can show them. The
 * same bean's book_foot entries name each page's recording file by the same index. Playback holds
 * one MediaPlayer in play; stopPlay releases it and resets the icon, and runs on page change, on
 * back and before each new play, so only one recording sounds at a time.
 */
package com.pellemex.moduler.ZuoYeTiaoZhuan;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.pellemex.MyApplicaion;
import com.pellemex.audiorecord.Mp3Recorder;
import com.pellemex.moduler.AutonomousLearning.adp.StartStudyPageAdp;
import com.pellemex.moduler.Model.ZiZhuStudayBean;
import com.pellemex.moduler.Model.ZuoYePeiYinBean;
import com.pellemex.moduler.Util.ImmersiveUtlis;
import com.pellemex.moduler.view.LuYin;
import com.pellemex.student.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageButton;

/**
 * 配音作业查看：每句一页，播放学生这一句的录音
 */
public class PeiYinZuoYeTiaoZhuan extends AppCompatActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private MediaPlayer play;
    /**
     * Indexed like the pages: entry i names the recording for sentence i.
     */
    private List<ZuoYePeiYinBean.DataBeanX.DataBean.BookFootBean> bookFootBeanList;
    private List<ZiZhuStudayBean.DataBeanX.DataBean.BookBottomBean> list = new ArrayList<>();
    GifImageButton bt_read_play;
    TextView tv_back, tv_read_next, tv_num, tv_commit, tv_read_befor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zy_tingduzuoye);
        // The bar is white, so the status text is switched to dark to stay readable.
        ImmersiveUtlis.immersive(this, R.color.white);
        ImmersiveUtlis.setStatusBarFontDark(this, true);
        intiview();
    }

    private void intiview() {
        tv_back = findViewById(R.id.tv_back);
        tv_commit = findViewById(R.id.tv_commit);
        tv_num = findViewById(R.id.tv_num);
        tv_read_befor = findViewById(R.id.tv_read_befor);
        tv_read_next = findViewById(R.id.tv_read_next);
        bt_read_play = findViewById(R.id.bt_read_play);
        viewPager = findViewById(R.id.viewPage);

        // The extra must be present; without it the cast yields null and the next line throws.
        ZuoYePeiYinBean zuoYePeiYinBean = (ZuoYePeiYinBean) getIntent().getSerializableExtra("zuoyepeiyin");
        bookFootBeanList = zuoYePeiYinBean.getData().getData().getBook_foot();
        //句子转成 StartStudyPageAdp 用的数据
        for (ZuoYePeiYinBean.DataBeanX.DataBean.BookBottomBean bottom : zuoYePeiYinBean.getData().getData().getBook_bottom()) {
            ZiZhuStudayBean.DataBeanX.DataBean.BookBottomBean item = new ZiZhuStudayBean.DataBeanX.DataBean.BookBottomBean();
            item.setD_english(bottom.getD_english());
            item.setD_chinese(bottom.getD_chinese());
            list.add(item);
        }
        viewPager.setAdapter(new StartStudyPageAdp(this, list));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Stops the previous page's recording so it doesn't keep playing under the new
                // sentence.
                stopPlay();
                showPage(position);
            }
        });

        tv_commit.setVisibility(View.GONE);//没有要提交的
        bt_read_play.setBackgroundResource(R.mipmap.play);
        tv_read_next.setOnClickListener(this);
        tv_read_befor.setOnClickListener(this);
        bt_read_play.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        // Called directly because the pager does not fire onPageSelected for the first page.
        showPage(0);
    }

    //页码和上一条/下一条的状态
    private void showPage(int position) {
        // With 3 sentences, position 0 shows 1/3 with previous disabled, and position 2 shows 3/3
        // with next disabled.
        tv_num.setText((position + 1) + "/" + list.size());
        boolean befor = position > 0;
        boolean next = position < list.size() - 1;
        tv_read_befor.setEnabled(befor);
        tv_read_befor.setTextColor(befor ? Color.BLACK : getResources().getColor(R.color.hui));
        tv_read_next.setEnabled(next);
        tv_read_next.setTextColor(next ? Color.BLACK : getResources().getColor(R.color.hui));
    }

    //播放当前句子的录音
    private void playluyin() {
        stopPlay();
        // Looks up the file name by the current page, so book_foot needs at least as many entries
        // as there are pages.
        String content = bookFootBeanList.get(viewPager.getCurrentItem()).getContent();
        // Keeps only the text after the last slash, e.g. a/b/12.mp3 becomes 12.mp3; with no slash,
        // lastIndexOf is -1 and the whole string is kept. The directory is the one Mp3Recorder
        // writes to.
        File direFile = new File(Environment.getExternalStorageDirectory() + "/Homework/" + MyApplicaion.share.getString("s_id", "")
                + "/" + LuYin.statusNum + "/" + content.substring(content.lastIndexOf("/") + 1));
        bt_read_play.setBackgroundResource(R.mipmap.bofang);
        play = Mp3Recorder.play(direFile);
        play.start();
        // Only resets the icon; the finished player is released by the next stopPlay or by
        // onDestroy.
        play.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                bt_read_play.setBackgroundResource(R.mipmap.play);
            }
        });
    }

    private void stopPlay() {
        if (play != null) {
            play.release();
            play = null;
        }
        bt_read_play.setBackgroundResource(R.mipmap.play);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_read_play:
                playluyin();
                break;
            case R.id.tv_back:
                stopPlay();
                finish();
                break;
            case R.id.tv_read_befor:
                // These buttons are disabled at the ends. The page change triggers onPageSelected,
                // which stops playback and updates the counter.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                break;
            case R.id.tv_read_next:
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (play != null) {
            play.release();
        }
        super.onDestroy();
    }
}
