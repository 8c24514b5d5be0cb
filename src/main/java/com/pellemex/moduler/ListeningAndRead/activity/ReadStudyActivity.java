/*
 * A screen that pages through the read-along items of the "study" intent extra in a ViewPager,
 * plays each item's reference audio from external storage, and records one MP3 answer per item
 * while the record button is held. initView must run before initVideMp3, because it fills index,
 * whose file names initVideMp3 turns into playback paths. Paging updates the static
 * STUDY_CURRENT_POSITION and the LuYin and StartStudyActivity statics, which later calls read to
 * build paths. On commit, the recordings in the item's directory are counted against the item
 * count and sent as one multipart POST, to one of two endpoints chosen by the "pd" extra. The
 * static mediaPlayer and topBeanList let the static StudyBofang play the current item.
 */
package com.pellemex.moduler.ListeningAndRead.activity;

import android.app.Dialog;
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
import android.widget.Toast;

import com.pellemex.MainActivity;
import com.pellemex.MyApplicaion;
import com.pellemex.audiorecord.Mp3Recorder;
import com.pellemex.moduler.AutonomousLearning.activity.StartStudyActivity;
import com.pellemex.moduler.Https.URL;
import com.pellemex.moduler.ListeningAndRead.adp.ReadStudyAdp;
import com.pellemex.moduler.Model.TingDuBean;
import com.pellemex.moduler.Util.ImmersiveUtlis;
import com.pellemex.moduler.view.DanDialog;
import com.pellemex.moduler.view.FileUtil;
import com.pellemex.moduler.view.LuYin;
import com.pellemex.moduler.view.WeiboDialogUtils;
import com.pellemex.student.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import pl.droidsonroids.gif.GifImageButton;

public class ReadStudyActivity  extends AppCompatActivity implements View.OnClickListener {

    private ViewPager viewPager;
    TextView tv_back;
    TextView tv_commit;
    TextView tv_num;
    TextView tv_read_befor;
    TextView tv_read_next;
    GifImageButton bt_read_play;
    GifImageButton bt_read_record;
    private static MediaPlayer mediaPlayer;   // the player of the screen shown last
    private MediaPlayer ownPlayer;

    /**
     * Static, so that StudyBofang can read the items without an instance; it is set in initView
     * from the intent extra.
     */
    private  static  List<TingDuBean.DataBeanX.DataBean.BookTopBean>topBeanList;
    private ReadStudyAdp studyAdp;
    /**
     * Page index that StudyBofang reads; it is set to 0 in onCreate and to the selected page in
     * onPageSelected.
     */
    public static int STUDY_CURRENT_POSITION;
    public  String sid,tid,cs_id,taid;
    public      File direFile;
    String pd,content;
    Dialog mWeiboDialog;
    String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Audio file name of each item, in list order, taken from the part of b_content after its last
     * "/".
     */
    List<String> index=new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listen_read_activity);
        ImmersiveUtlis.immersive(this,R.color.white);
        ImmersiveUtlis.setStatusBarFontDark(this,true);
        // Both fields point at the same new player; onResume points the static field back at this
        // screen's player.
        mediaPlayer = ownPlayer = new MediaPlayer();
        // Both counters are reset before initVideMp3 so that the first playback uses item 0.
        StartStudyActivity.numSize=0;
        STUDY_CURRENT_POSITION = 0;
        initView();
        initVideMp3();

    }

    private void initView() {
        tv_back=findViewById(R.id.tv_back);
        tv_commit=findViewById(R.id.tv_commit);
        tv_num=findViewById(R.id.tv_num);
        tv_read_befor=findViewById(R.id.tv_read_befor);
        tv_read_next=findViewById(R.id.tv_read_next);
        bt_read_play=findViewById(R.id.bt_read_play);
        bt_read_record=findViewById(R.id.bt_read_record);
        viewPager=findViewById(R.id.viewPage);
        TingDuBean study = (TingDuBean) getIntent().getSerializableExtra("study");
        pd=getIntent().getStringExtra("pd");
        topBeanList= study.getData().getData().getBook_top();
        tid=study.getData().getData().getC_p_id();
        cs_id=study.getData().getData().getCs_id();
        taid=study.getData().getData().getB_catid();

        tv_read_befor.setTextColor(Color.GRAY);
        tv_read_befor.setEnabled(false);
        // Name extraction: "a/b/c.mp3" gives "c.mp3", and a content with no "/" gives lastIndexOf
        // -1, so substring(0) keeps the whole string.
        for (int i = 0; i < topBeanList.size(); i++) {
           content = topBeanList.get(i).getB_content();
           String substring = content.substring(content.lastIndexOf("/") + 1);
           index.add(substring);
            Log.i("lym",substring+"听读图片-----------------");
        }
        // Expects at least one item; the first item's id is stored so that isaudio can look for
        // its recording before any page change.
        LuYin.tiid = topBeanList.get(0).getB_id();
        studyAdp = new ReadStudyAdp(this, topBeanList);
        viewPager.setAdapter(studyAdp);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs on every scroll callback, so the play button state and LuYin.luyinzt track
                // whether the current item already has a recording.
                isaudio();
            }

            @Override
            public void onPageSelected(int position) {
                Log.i("lym","----------"+position);
                tv_num.setText(position + 1 + "/" + topBeanList.size());
                STUDY_CURRENT_POSITION = position;
                StartStudyActivity.numSize=position;
                LuYin.tiid = topBeanList.get(position).getB_id();
                // numSize was just set to position, so this targets the page that is already
                // selected.
                viewPager.setCurrentItem(StartStudyActivity.numSize);
                // Stops the previous item's audio before initVideMp3 resets the player for the new
                // item.
                mediaPlayer.stop();
                int limit = topBeanList.size();
                // With 3 items, page 0 disables "before", page 1 enables both and page 2 disables
                // "next". With 1 item, the first and last checks both match and the last one wins,
                // so "next" ends disabled and "before" enabled.
                if (limit > 0) {

                    if (position == 0) {//第一页
                        tv_read_next.setTextColor(Color.BLACK);
                        tv_read_next.setEnabled(true);
                        tv_read_befor.setTextColor(Color.GRAY);
                        tv_read_befor.setEnabled(false);
                    }
                    if (position > 0 && position < limit - 1) {//中间页
                        tv_read_next.setTextColor(Color.BLACK);
                        tv_read_next.setEnabled(true);
                        tv_read_befor.setTextColor(Color.BLACK);
                        tv_read_befor.setEnabled(true);
                    }
                    if (position == limit-1) {//最后一页
                        tv_read_next.setTextColor(Color.GRAY);
                        tv_read_next.setEnabled(false);
                        tv_read_befor.setTextColor(Color.BLACK);
                        tv_read_befor.setEnabled(true);
                    }
                }
                // Plays the newly selected item, then moves numSize one past it.
                initVideMp3();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        bt_read_record.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A recording starts only when luyinzt is 1. isaudio sets 1 when no file exists
                // for the item, and ACTION_UP sets it back to 1 after each take.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.d("test", "DOWN");
                    if (LuYin.luyinzt == 1) {
                        bt_read_record.setBackgroundResource(R.mipmap.playing);
                        try {
                            // Pauses the reference audio so it is not playing while the microphone
                            // records.
                            mediaPlayer.pause();
                            Mp3Recorder.getMp3Recorder().startRecording();
                            LuYin.luyinzt = 2;
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }

                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    Log.d("test", "MOVE");

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.d("test", "UP");
                    // On release, the recording is stopped and luyinzt reset whatever state
                    // ACTION_DOWN left, and then the take is played back.
                    bt_read_record.setBackgroundResource(R.mipmap.record);

                    //录音结束播放
                    try {
                        try {
                            Mp3Recorder.getMp3Recorder().stopRecording();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        LuYin.luyinzt = 1;
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    playluyin();
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });
        //设置点击事件
        tv_read_next.setOnClickListener(this);
        tv_read_befor.setOnClickListener(this);
        bt_read_play.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        tv_back.setOnClickListener(this);
    }

    private  void initVideMp3(){
        // Path is external storage + "/Homework/book/" + LuYin.statusNum + "/" + the item's file
        // name; numSize selects the item.
        String path = Environment.getExternalStorageDirectory() + "/Homework/book/" + LuYin.statusNum + "/" + index.get(StartStudyActivity.numSize).toString();
        Log.i("lym",path+"--------mstartp4");
        // The Uri round trip gives back the same path string, which is passed to setDataSource.
        Uri uri = Uri.parse(path);
        try {
            tv_num.setText(StartStudyActivity.numSize + 1 + "/" + topBeanList.size());
            // reset returns the player to the idle state, which setDataSource needs when it is
            // reused for the next item.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(String.valueOf(uri));
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Only reached when prepare and start succeed; on IOException numSize keeps its value.
            StartStudyActivity.numSize++;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private MediaPlayer play;
    private void isaudio() {
        // Recording path for the current item: externalPath, "//Homework/", the stored s_id,
        // LuYin.statusNum, and LuYin.tiid with ".mp3". This is the only place direFile is
        // assigned.
        direFile = new File(externalPath+"//Homework/"+MyApplicaion.share.getString("s_id","")+"/"+LuYin.statusNum+"/"+LuYin.tiid+".mp3");
        Log.i("lym",direFile+"=======朗读学习========="+direFile.exists());
        // No recording: luyinzt 1 allows a take and the play button is disabled. Existing
        // recording: luyinzt 2 and the play button is enabled.
        if (!direFile.exists()) {
            LuYin.luyinzt=1;
            bt_read_play.setEnabled(false);
            bt_read_play.setBackgroundResource(R.mipmap.noplay);
        } else {
            LuYin.luyinzt=2;
            bt_read_play.setEnabled(true);
            bt_read_play.setBackgroundResource(R.mipmap.play);
        }
    }
    private  void playluyin() {
        // Pauses the reference audio so that only the recording is heard.
        mediaPlayer.pause();
        bt_read_play.setBackgroundResource(R.mipmap.bofang);
        // Plays the file at direFile as last set by isaudio. Each call replaces play, and
        // onDestroy stops only the last one.
        play = Mp3Recorder.play(direFile);
        Log.i("lym",direFile+"---------------自主学习朗读-----direFile-----------");
        play.start();
        play.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // When playback ends, the button icon goes back from the playing image to the play
                // image.
                bt_read_play.setBackgroundResource(R.mipmap.play);
                bt_read_play.setEnabled(true);
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_read_play:
                playluyin();
                break;
            case R.id.tv_back://返回
                mediaPlayer.pause();
                // play stays null until the first playback, hence the check before pausing it.
                if (play!=null){
                    play.pause();
                }
                finish();
                System.gc();
                break;
            case R.id.tv_commit://提交 upload
                mediaPlayer.pause();
                if (play!=null){
                    play.pause();
                }
                // The "pd" extra picks the upload: "study" calls uploadStudy and "tingdu" calls
                // uploadImg. Any other value does nothing after pausing.
                if (pd.equals("study")){//自主学习走这

                    // direFile stays null until isaudio has run from a scroll callback, and commit
                    // stops here until then.
                    if (direFile==null){
                        new DanDialog(this,"你的作业还没完成哦，请先去完成作业吧!").show();
                        Log.i("lym",direFile+"是否为空");
                        return;
                    }
                    File file=new File(direFile.getParent());
                    Log.i("lym",file+"哈哈哈哈 ");
                    File[] files = file.listFiles();
                    // Completeness check: every file in the recording directory counts. With 5
                    // items and 4 files, the dialog is shown; if the directory is missing,
                    // listFiles returns null.
                    if (files==null||topBeanList.size()!=files.length){
                        new DanDialog(this,"你的作业还没完成哦，请先去完成!").show();
                        return;
                    }
                    uploadStudy(files);

                }else if (pd.equals("tingdu")){//听读走这
                    if (direFile==null){
                        new DanDialog(this,"你的作业还没完成哦，请先去完成!").show();
                        return;
                    }
                    File file=new File(direFile.getParent());
                    Log.i("lym",file+"哈哈哈哈 ");
                    File[] files = file.listFiles();
                    if (files==null||topBeanList.size()!=files.length){
                        new DanDialog(this,"你的作业还没完成哦，请先去完成!").show();
                        return;
                    }
                    uploadImg(files);
                }

                break;
            case R.id.tv_read_befor://上一页
                if(viewPager != null){
                    mediaPlayer.pause();
                    if (play!=null){
                        play.pause();
                    }
                    // getCurrentItem is the page being left. From page 2, the counter shows "2/N"
                    // (the new page plus one) and the pager moves to page 1.
                    int limit = viewPager.getCurrentItem();

                    if(limit > 0 ){
                        tv_num.setText(limit + "/" + topBeanList.size());
                        viewPager.setCurrentItem(limit - 1);
                        Log.i("lym","limit++++++++++++++++11111"+limit);
                        tv_read_next.setTextColor(Color.BLACK);
                        tv_read_next.setEnabled(true);
                    }
                    // Leaving page 1 lands on page 0, so "before" is disabled here in advance.
                    if (limit==1){
                        tv_read_befor.setTextColor(Color.GRAY);
                        tv_read_befor.setEnabled(false);
                    }
                }
                break;
            case   R.id.tv_read_next://下一页
                if (play!=null){
                    play.pause();
                }
                if(viewPager != null){
                    // From page limit, the counter shows limit+2, the 1-based number of the next
                    // page. The bounds check keeps the move within the list.
                    int limit = viewPager.getCurrentItem();
                    int sizeLimimit=topBeanList.size();
                    Log.i("lym",topBeanList.toString()+"------------book");
                    if(limit >=0 && limit < sizeLimimit -1){
                        tv_num.setText(limit +2 + "/" + topBeanList.size());
                        viewPager.setCurrentItem(limit +1);
                        tv_read_befor.setTextColor(Color.BLACK);
                        tv_read_befor.setEnabled(true);
                        Log.i("lym","limit++++++++++++++++222"+limit);
                    }
                    // Leaving the second-to-last page lands on the last, so "next" is disabled.
                    // With 4 items, this happens when moving from page 2 to page 3.
                    if (limit==sizeLimimit-2){
                        tv_read_next.setTextColor(Color.GRAY);
                        tv_read_next.setEnabled(false);
                    }
                }
                break;


        }
    }

    /**
     * Static replay of the current item's reference audio. It uses STUDY_CURRENT_POSITION and the
     * static player, so it works on whichever screen's player the static field points at.
     */
    public static void  StudyBofang() {//播放4
        String b_content = topBeanList.get(STUDY_CURRENT_POSITION).getB_content();
        String substring1 = b_content.substring(b_content.lastIndexOf("/") + 1);
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Homework/book/" + LuYin.statusNum+"/"+substring1 ;
        // reset must come before setDataSource, because the player may still hold the previous
        // source.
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

    private void uploadStudy(File[] files) {//自主学习提交
        mWeiboDialog = WeiboDialogUtils.createLoadingDialog(this, "");
        final MediaType MEDIA_TYPE_MP3 = MediaType.parse("audio/mp3");
        //创建okhttp对象
        OkHttpClient mOkHttpClient = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Each recording becomes a part named "mp3" plus its index in the listFiles order, with
        // its file name kept, so the server gets mp30, mp31 and so on.
        for(int i=0;i<files.length;i++){
            Log.i("lym",files.length+"====================路径");
            File file = new File(files[i].getAbsolutePath());
            if (file != null) {
                builder.addFormDataPart("mp3"+i, file.getName(), RequestBody.create(MEDIA_TYPE_MP3, file));
                Log.i("lym",file.getName()+"====================fffffffffffffffffffffffff");
            }
        }
        // The category id of the first item is sent, along with the stored s_id, which also names
        // the recording directory.
        builder.addFormDataPart("b_catid", topBeanList.get(0).getB_catid());
        builder.addFormDataPart("sid",  MyApplicaion.share.getString("s_id",""));
        //创建出RequestBody
        MultipartBody requestBody = builder.build();
        //构建请求
        Request request = new Request.Builder()
                .url(URL.studyupload)//后台的接口
                .post(requestBody)
                .build();

        //发送请求获取响应
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            // OkHttp runs these callbacks on its own thread, so uploadFailed posts its toast and
            // the success path posts its UI work to the main thread.
            @Override
            public void onFailure(Call call, final IOException e) {
                //上传失败
                Log.i("lym","上传失败:" + e.getLocalizedMessage());
                uploadFailed();
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                //上传成功
                Log.e("lym","上传成功：response = " + response.body().string());
                if (!response.isSuccessful()) {
                    uploadFailed();
                    return;
                }
                // Deletes the whole recording directory for this s_id and statusNum. This happens
                // only after a successful answer. Otherwise the files stay, so the user can submit
                // again.
                FileUtil.deleteDir(externalPath+"/Homework/"+MyApplicaion.share.getString("s_id","")+"/"+LuYin.statusNum+"/");
                // Closes the loading dialog, sets LuYin.mainStatus and LuYin.catid, and opens
                // MainActivity. This activity is not finished here.
                ReadStudyActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WeiboDialogUtils.closeDialog(mWeiboDialog);
                        FileUtil.deleteDir(direFile.getAbsolutePath());
                        LuYin.mainStatus=5;
                        LuYin.catid=taid;
                        final Intent intent = new Intent(ReadStudyActivity.this,MainActivity.class);
                        startActivity(intent);
                    }
                });

            }
        });
    }

    /**
     * 上传失败或服务器返回错误：录音保留，提示用户
     */
    private void uploadFailed() {
        // Closes the loading dialog created by the upload method. The recordings are not touched,
        // so a new commit sends the same files again.
        WeiboDialogUtils.closeDialog(mWeiboDialog);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ReadStudyActivity.this, "上传失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Tingdu submission: the same multipart layout as uploadStudy, but sent with the c_p_id and
     * cs_id read from the intent data to the tingdushangchuan URL.
     */
    private void uploadImg(File []files) {//听读提交
        mWeiboDialog = WeiboDialogUtils.createLoadingDialog(this, "");
        final MediaType MEDIA_TYPE_MP3 = MediaType.parse("audio/mp3");
        //创建okhttp对象
        OkHttpClient mOkHttpClient = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

            for(int i=0;i<files.length;i++){
                Log.i("lym",files.length+"====================路径");
                File file = new File(files[i].getAbsolutePath());
                if (file != null) {
                    builder.addFormDataPart("mp3"+i, file.getName(), RequestBody.create(MEDIA_TYPE_MP3, file));
                    Log.i("lym",file.getName()+"====================fffffffffffffffffffffffff");
                }
            }

        builder.addFormDataPart("c_p_id", tid);
        builder.addFormDataPart("cs_id", cs_id);
        //创建出RequestBody
        MultipartBody requestBody = builder.build();
        //构建请求
        Request request = new Request.Builder()
                .url(URL.tingdushangchuan)//听读
                .post(requestBody)
                .build();

        //发送请求获取响应
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                //上传失败
                Log.i("lym","上传失败:" + e.getLocalizedMessage());
                uploadFailed();
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                //上传成功
                Log.e("lym","上传成功：response = " + response.body().string());
                // A non-2xx reply takes the failure path and keeps the files. Only success deletes
                // the directory below.
                if (!response.isSuccessful()) {
                    uploadFailed();
                    return;
                }
                FileUtil.deleteDir(externalPath+"/Homework/"+MyApplicaion.share.getString("s_id","")+"/"+LuYin.statusNum+"/");
                ReadStudyActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WeiboDialogUtils.closeDialog(mWeiboDialog);
                        // Passes mainStatus 1 and the tid and cs_id of this submission to
                        // MainActivity through LuYin before starting it.
                        LuYin.mainStatus=1;
                        LuYin.tid=tid;
                        LuYin.cs_id=cs_id;
                        final Intent intent = new Intent(ReadStudyActivity.this,MainActivity.class);
                        startActivity(intent);
                    }
                });

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Another instance may have taken the static player field. Pointing it back here makes the
        // listeners and StudyBofang act on this screen's player again.
        mediaPlayer = ownPlayer;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases this screen's own player; the static one is nulled only while it is this one.
        ownPlayer.pause();
        ownPlayer.stop();
        ownPlayer.release();
        if (mediaPlayer == ownPlayer) {
            mediaPlayer = null;
        }
        // Stops and frees the player of the most recent playback, if there was one, and clears the
        // field.
        if(play!=null){
            play.stop();
            play.release();
        }
        play=null;


    }


}
