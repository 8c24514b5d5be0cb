/*
 * Plays a book's per-page audio clips from external storage while a pager shows each page, keeping
 * the visible page and the playing clip in step. The book arrives as a serialized intent extra.
 * Its page list and the current page index sit in static fields, so the static bofang can replay
 * the current page's clip. initview must run before initMediaPlay, which starts the first clip and
 * installs a completion listener that moves the pager on; a user swipe instead restarts playback
 * at the chosen page.
 */
package com.pellemex.moduler.ListeningAndRead.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pellemex.moduler.ListeningAndRead.adp.ReadPageAdp;
import com.pellemex.moduler.Model.TingDuBean;
import com.pellemex.moduler.Util.ImmersiveUtlis;
import com.pellemex.moduler.view.LuYin;
import com.pellemex.student.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReadActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Clip file names, one per page in page order, so index i in this list belongs to page i.
     */
    List<String> media = new ArrayList<>();

    private ViewPager viewPage;
    TingDuBean tingDuBean;
    String mp3;
    private static final String TAG = "lym";
    /**
     * Static so that bofang can reach it; each onCreate replaces it with a new player.
     */
    private static MediaPlayer mediaPlayer = null;
    public static List<TingDuBean.DataBeanX.DataBean.BookTopBean> topBeen;
    /**
     * Set on every page selection and read by bofang to pick which clip to replay.
     */
    public static int CURRENT_POSITION;

    TextView tv_num;
    TextView tv_back;
    Button start_buton;
    private ReadPageAdp readPageAdp;
    /**
     * Index of the next clip to play. Once a clip starts it points one past that clip: after page
     * 0 starts it is 1, so the completion handler loads clip 1 and moves the pager to page 1.
     */
    int numSize;
    // 1: page changed by automatic playback, 3: page changed by the user
    int pagetip;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.langdupeiyin);
        ImmersiveUtlis.immersive(this, R.color.white);
        ImmersiveUtlis.setStatusBarFontDark(this, true);
        numSize = 0;
        CURRENT_POSITION = 0;
        initview();
        initMediaPlay();
    }

    private void initMediaPlay() {
        mediaPlayer = new MediaPlayer();
        // The path is the storage root, then /Homework/book/, then LuYin.statusNum, then the file
        // name. With no pages, media.get(0) throws here.
        String str = Environment.getExternalStorageDirectory() + "/Homework/book/" + LuYin.statusNum + "/" + media.get(numSize).toString();
        Log.i(TAG, str + "--------mstartp4");

        Uri myUri = Uri.parse(str);
        try {
            readPageAdp.setCurrentStudy(true);
            tv_num.setText("1/" + topBeen.size());
            mediaPlayer.setDataSource(String.valueOf(myUri));
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Incremented only after start succeeds; if an IOException is thrown it stays 0.
            numSize++;
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                readPageAdp.setCurrentStudy(false);
                readPageAdp.notifyDataSetChanged();

                // Once a user swipe has set pagetip to 3, no code here sets it back, so automatic
                // advancing stays off for the rest of this screen.
                if (pagetip != 3) {
                    mediaPlayer = mp;
                    // reset returns the player to its idle state, which is required before a new
                    // data source can be set.
                    mediaPlayer.reset();
                    readPageAdp.setCurrentStudy(false);
                    if (numSize < media.size()) {
                        // Set before setCurrentItem so that onPageSelected sees a programmatic
                        // change, clears the flag to 0 and does not start a second playback.
                        pagetip = 1;
                        String str = Environment.getExternalStorageDirectory() + "/Homework/book/" + LuYin.statusNum + "/" + media.get(numSize).toString();
                        Log.i(TAG, str + "--------拉拉拉拉阿拉");
                        Uri myUri = Uri.parse(str);
                        try {
                            readPageAdp.setCurrentStudy(true);
                            readPageAdp.notifyDataSetChanged();
                            // onPageSelected also sets numSize to this position, which equals
                            // numSize, so the count below stays consistent.
                            viewPage.setCurrentItem(numSize);
                            readPageAdp.notifyDataSetChanged();
                            tv_num.setText((numSize + 1) + "/" + topBeen.size());
                            mediaPlayer.setDataSource(String.valueOf(myUri));
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        numSize++;
                        readPageAdp.setCurrentStudy(false);
                    } else {
                        // After the last clip the sequence stops; nothing restarts it
                        // automatically.
                        numSize = 0;
                        readPageAdp.setCurrentStudy(false);
                    }
                } else {
                    numSize = 0;
                    Log.i(TAG, "---------------------");
                    readPageAdp.setCurrentStudy(false);
                    readPageAdp.notifyDataSetChanged();
                }

            }
        });
    }

    private void initview() {
        tv_num = findViewById(R.id.tv_num);
        tv_back = findViewById(R.id.tv_back);
        start_buton = findViewById(R.id.start_buton);
        viewPage = findViewById(R.id.viewPage);
        tingDuBean = (TingDuBean) getIntent().getSerializableExtra("tingdu");
        // Expects the extra under the key "tingdu"; the page list is shared through the static
        // field.
        topBeen = tingDuBean.getData().getData().getBook_top();

        for (int i = 0; i < topBeen.size(); i++) {
            mp3 = topBeen.get(i).getB_content();
            // Keeps the text after the last '/', so "x/y/a.mp3" gives "a.mp3"; with no '/',
            // lastIndexOf returns -1 and the whole string is kept.
            String substring = mp3.substring(mp3.lastIndexOf("/") + 1);
            media.add(substring);
        }

        readPageAdp = new ReadPageAdp(this, topBeen);
        viewPage.setAdapter(readPageAdp);
        viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                CURRENT_POSITION = position;
                // Keeps the next-clip index equal to the page now on screen.
                numSize = position;
                Log.i(TAG, numSize + "--------numSize------selecter===" + pagetip);
                // The page change came from the completion listener, which has already loaded the
                // clip, so the flag is consumed and nothing is replayed.
                if (pagetip == 1) {
                    pagetip = 0;
                    return;
                }
                pagetip = 3;
                // Stops the current clip and returns the player to idle before the selected page's
                // clip is loaded.
                mediaPlayer.reset();
                if (numSize < media.size()) {
                    readPageAdp.setCurrentStudy(true);
                    String str = Environment.getExternalStorageDirectory() + "/Homework/book/" + LuYin.statusNum + "/" + media.get(numSize).toString();
                    Log.i(TAG, str + "--------拉拉拉拉阿拉");

                    Uri myUri = Uri.parse(str);
                    try {
                        tv_num.setText((numSize + 1) + "/" + topBeen.size());
                        mediaPlayer.setDataSource(String.valueOf(myUri));
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        readPageAdp.setCurrentStudy(true);
                        readPageAdp.notifyDataSetChanged();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tv_back.setOnClickListener(this);
        start_buton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_back:
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                finish();
                break;
            case R.id.start_buton:
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                // Hands the same book to the study screen under "study", with "pd" set to "study";
                // this screen then finishes.
                Intent intent = new Intent(ReadActivity.this, ReadStudyActivity.class);
                intent.putExtra("study", tingDuBean);
                intent.putExtra("pd", "study");
                startActivity(intent);
                finish();
                break;

        }


    }

    /**
     * Replays the clip for CURRENT_POSITION, building the same path as above through
     * getAbsolutePath. It depends on onCreate having set mediaPlayer and topBeen.
     */
    public static void bofang() {
        String b_content = topBeen.get(CURRENT_POSITION).getB_content();
        String substring = b_content.substring(b_content.lastIndexOf("/") + 1);
        String p2path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Homework/book/" + LuYin.statusNum + "/" + substring;
        mediaPlayer.reset();
        Uri myUri2 = Uri.parse(p2path);
        try {
            mediaPlayer.setDataSource(String.valueOf(myUri2));
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // After the last track the player is reset to idle, where pause and stop are not allowed.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mediaPlayer.stop();
        }
        mediaPlayer.release();
        super.onDestroy();
    }

}
