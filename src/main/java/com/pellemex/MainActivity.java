/*
 * Hosts the student web front end in a BridgeWebView and serves the native requests it makes. The
 * page calls handlers registered by name to share to WeChat, record and replay MP3 answers, pick a
 * photo, upload custom homework, clear cached files and open lesson screens. The activity in turn
 * calls page handlers such as sumComplete, getUserImg, playerDidFinish, keybordup and oneReturn.
 * Each lesson handler first stores a mode string in panduan, then parses the page's JSON into a
 * bean and queues its media URLs for downloadFile. downloadFile fetches them one at a time into a
 * folder under Homework and then calls tzPage, which starts the activity that panduan selects. The
 * update path starts in downFile through SettingPresenter, and its public progress methods post to
 * the UI thread so a worker thread can call them.
 */
package com.pellemex;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.pellemex.UpdateManager.SettingPresenter;
import com.pellemex.UpdateManager.UpdateInfo;
import com.pellemex.audiorecord.Mp3Recorder;
import com.pellemex.moduler.AutonomousLearning.activity.ListenActivity;
import com.pellemex.moduler.AutonomousLearning.activity.StartStudyActivity;
import com.pellemex.moduler.DanCi.Activity.DanCiListenActivity;
import com.pellemex.moduler.Https.NetWorkStateReceiver;
import com.pellemex.moduler.Https.Request;
import com.pellemex.moduler.Https.URL;
import com.pellemex.moduler.ListeningAndRead.activity.ChaKanZuoYeActivity;
import com.pellemex.moduler.ListeningAndRead.activity.ReadActivity;
import com.pellemex.moduler.ListeningAndRead.activity.ReadStudyActivity;
import com.pellemex.moduler.Model.ChanKanPeiYinBean;
import com.pellemex.moduler.Model.TingDuBean;
import com.pellemex.moduler.Model.ZiZhuStudayBean;
import com.pellemex.moduler.Model.ZuoYePeiYinBean;
import com.pellemex.moduler.Util.FastJsonUtils;
import com.pellemex.moduler.Util.ImmersiveUtlis;
import com.pellemex.moduler.Util.PhotoUtils;
import com.pellemex.moduler.ZuoYeTiaoZhuan.PeiYinZuoYeTiaoZhuan;
import com.pellemex.moduler.login.LoginActivity;
import com.pellemex.moduler.view.DanDialog;
import com.pellemex.moduler.view.DataCleanManager;
import com.pellemex.moduler.view.FileUtil;
import com.pellemex.moduler.view.LuYin;
import com.pellemex.moduler.view.PictureUtil;
import com.pellemex.moduler.view.SoftKeyBoardListener;
import com.pellemex.moduler.view.TaskCamerDialog;
import com.pellemex.moduler.view.TooDialog;
import com.pellemex.moduler.view.WeiboDialogUtils;
import com.pellemex.student.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    public BridgeWebView webView;        //webview
    /**
     * A single recorder is shared by the apprecord, apppause, apprecordpaly and subcustom
     * handlers. apprecordpaly and subcustom call stopRecording before they read the MP3 file.
     */
    final Mp3Recorder recorder = new Mp3Recorder();
    /**
     * Set by the apprecord handler to externalPath/Homework/<s_id>/<number>/<publish_id>.mp3 and
     * read by apprecordpaly for playback. It stays null until apprecord has run.
     */
    public File dir;                    //录音文件路径
    /**
     * Resolved once, when the activity object is constructed. Every Homework path built from it
     * therefore uses the same root.
     */
    private String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    private String name;                    //姓名
    private String s_id;                    //学生id标识
    /**
     * refer_id, s_id and sc_id are written by whichever share handler ran last. share() reads all
     * three when it reports a completed share, so the last writer decides what is counted.
     */
    private String refer_id;                //分享id
    private String sc_id;
    private String logo_url;                //图片地址
    private String cc_p_id;                    //上传的参数课程id
    private String school_name;                //学校名称
    private Dialog mWeiboDialog;            //菊花框
    private SettingPresenter presenter;        //链接类
    private LinearLayout lineww;            //网络异常布局
    public File homework;                    //课程录音的路径
    /**
     * Set to true by apprecord. zidingyi attaches the recording only while this flag is true.
     */
    boolean upload = false;                //是否上传
    private ProgressBar progressBar;        //下载进度
    //自定义作业上传的参数
    private String z_csid, c_p_id, contents, refer_img, publish_id;
    private ProgressDialog progressDialog;
    private  String versionName;
    /**
     * Mode key written by each lesson handler just before parsing. createDir uses it to pick the
     * download folder and tzPage uses it to pick the target screen. The initial empty value
     * matches no branch in either method.
     */
    private String panduan="";
    public  List<ZiZhuStudayBean.DataBeanX.DataBean.BookTopBean> book_top;     //封装的数据
    public List<ZiZhuStudayBean.DataBeanX.DataBean.BookBottomBean>bookBottomBeen;//封装的数据
    public List<TingDuBean.DataBeanX.DataBean.BookTopBean>tingdutop;//封装的数据
    /**
     * Filled by langdu, danci, CuoCi, zuoye and DanCiZuoYe. tzPage forwards it for modes 3, 4, 5,
     * 6, 8 and three.
     */
    private TingDuBean tingDuBean;//封装的数据
    /**
     * Filled by study and peiyinzuoye. tzPage forwards it for modes 1, 2 and 7.
     */
    private ZiZhuStudayBean studayBean;
    /**
     * Assigned only by the apprecordpaly handler. apprecordpause therefore needs a playback to
     * have been started first.
     */
    private MediaPlayer play;
    private View mErrorView ;
    public List<ZuoYePeiYinBean.DataBeanX.DataBean.BookTopBean>topBeen;//封装的数据
    public  List<ZuoYePeiYinBean.DataBeanX.DataBean.BookFootBean>footBeen;//封装的数据
    public  List<ZuoYePeiYinBean.DataBeanX.DataBean.BookBottomBean>bottombeen;//封装的数据
    public List<ChanKanPeiYinBean.DataBeanX.DataBean.BookTopBean> bookTopBeanList;   //封装的数据
    public List<ChanKanPeiYinBean.DataBeanX.DataBean.BookFootBean>bookFootBeen;//封装的数据
    /**
     * Created once, on the first onResume. The same instance is then registered and unregistered
     * on every resume and pause.
     */
    private NetWorkStateReceiver netWorkStateReceiver;//网络监听广播
    private ZuoYePeiYinBean zuoYePeiYinBean;//作业配音封装的数据
    private ChanKanPeiYinBean chanKanPeiYinBean;//查看配音封装的数据
    /**
     * Download overlay that holds progressBar. downloadFile shows it, and it is hidden when a
     * download run ends, fails or is cancelled by the back key.
     */
    private View downloadView;
    /**
     * Base64 text of the last picked photo, as it was sent to the page through getUserImg.
     */
    String imageStr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initview must run before init, because init attaches the WebViewClient and registers
        // every handler on the webView that initview looks up. Cookies are cleared before either
        // runs, so the first page load carries no earlier session cookie.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //状态栏设置
        ImmersiveUtlis.immersive(this, R.color.white);
        ImmersiveUtlis.setStatusBarFontDark(this, true);
        // The overlay and its progress bar are looked up before any handler can call downloadFile,
        // which shows the overlay and updates the bar.
        downloadView=findViewById(R.id.in);
        progressBar = downloadView.findViewById(R.id.pro);
        // 清除cookie即登出
        clearCookies();
        initview();            //加载数据
        init();                //点击监听
        //获取版本号
        try {
            // A failure here is only printed, which leaves versionName null. The minetload handler
            // would then report the text null as the version.
            getVersionName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The presenter receives this activity, which is how its update work reaches
        // showUpdateDialog and the download progress methods.
        presenter = new SettingPresenter(MainActivity.this,this);
        // On Android 6.0 and later, the first permission found missing triggers a request for both
        // permissions with request code 101, and the method returns. In that case updateAPK is not
        // called from onCreate; it is called only when both permissions are already granted. Older
        // versions grant permissions at install time and go straight to the update check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO };
            for (String str : permissions) {
                if (this.checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                    this.requestPermissions(permissions, 101);
                    return;
                }
            }
            //调用升级方法
            presenter.updateAPK();
        } else {
            presenter.updateAPK();
        }
    }

    /**
     * Full URL of the file currently being downloaded, rebuilt from URL.temp on each recursive
     * step.
     */
    private String  fileUrl="";
    /**
     * Files started during the current download run, excluding files that already existed. onError
     * deletes these so that partial files are not kept, and the list is replaced with a new one
     * when a run completes.
     */
    private  List<File> fileList=new ArrayList<File>();
    // 发现新版本
    public void showUpdateDialog(final UpdateInfo updateInfo) {
        // Posted to the UI thread because the dialog may be requested from a background thread
        // while the update is checked.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TooDialog ttdialog=new TooDialog(MainActivity.this,"发现新版本，版本号" + updateInfo.getVersion());
                ttdialog.setToopromtOnClickListener(new TooDialog.ToopromtOnClickListener() {
                    @Override
                    public void onYesClick() {
                        // The APK is written to external storage, so the download starts only when
                        // that storage is mounted. Otherwise a toast is shown and nothing is
                        // fetched.
                        if (Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                            //sd卡可用，下载文件
                            downFile(updateInfo.getUrl());
                        } else {
                            Toast.makeText(MainActivity.this, "SD卡不可用，请插入SD卡", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onCannel() {

                    }
                });

                ttdialog.show();
            }
        });
    }

    // 下载文件
    public void downFile(String url) {
        // The dialog is created before presenter.downFile starts, because downLoading, setMax and
        // downFial all dereference progressDialog. If one of them were called before downFile,
        // progressDialog would still be null.
        progressDialog = new ProgressDialog(this);
        // 设置进度条风格，风格为长形
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // 设置ProgressDialog的标题
        progressDialog.setTitle("正在下载");
        // 设置ProgressDialog提示信息
        progressDialog.setMessage("请稍候...");
        // 设置ProgressDialog进度条进度  
        progressDialog.setProgress(0);
        progressDialog.show();
        presenter.downFile(url);
        Log.i("流程：", "MainActivity的downFile");
    }

    // 实时更新进行条
    public void downLoading(final int progress) {
        // Each progress update is posted to the UI thread, because the value arrives from the
        // download callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.setProgress(progress);
            }
        });
    }

    // 下载完毕提示安装
    public void downSuccess() {
        // Dismisses the progress dialog before asking whether to install. The null and isShowing
        // guard keeps a second success call from failing on a dialog that is already gone.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                TooDialog ttdialog=new TooDialog(MainActivity.this, "下载完成，是否安装");
                ttdialog.setToopromtOnClickListener(new TooDialog.ToopromtOnClickListener() {
                    @Override
                    public void onYesClick() {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // 版本在7.0以上是不能直接通过uri访问的
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            File file = new File(Environment.getExternalStorageDirectory(), "pellemex.apk");
                            Uri apkUri = FileProvider.getUriForFile(MainActivity.this,
                                    "com.pellemex.fileprovider", file);
                            // 由于没有在Activity环境下启动Activity,设置下面的标签
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            //添加这一句表示对目标应用临时授权该Uri所代表的文件
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                            startActivity(intent);
                        } else {
                            // Below Android 7.0, a plain file URI to the same pellemex.apk is
                            // accepted by the package installer.
                            intent.setDataAndType(Uri.fromFile(new File(Environment
                                    .getExternalStorageDirectory(), "pellemex.apk")),
                                    "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }

                    }

                    @Override
                    public void onCannel() {

                    }
                });
                ttdialog.show();
            }
        });
    }

    // 下载失败
    public void downFial() {
        // Uses cancel, not dismiss, and assumes downFile already created the dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.cancel();
                Toast.makeText(MainActivity.this, "更新失败", Toast.LENGTH_LONG).show();

            }
        });
    }

    public void setMax(final long total) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The long total is narrowed to int for the dialog. A total above 2147483647 would
                // wrap to a negative maximum.
                progressDialog.setMax((int) total);
            }
        });
    }

    private void ShowDialog() {
        // Yes opens the camera and No opens the gallery. Both paths end in onActivityResult with
        // request code 188.
        TaskCamerDialog taskcamerdialog = new TaskCamerDialog(MainActivity.this);
        taskcamerdialog.setTaskCamerOnClickListener(new TaskCamerDialog.TaskCamearOnClickListener() {
            @Override
            public void onYesClick(String yesString) {
                paizhao();
            }

            @Override
            public void onNoClick(String niString) {
                tuku();
            }
        });
        taskcamerdialog.show();
    }

    /***
     * 图库选取
     */
    private void tuku() {

        // Single image selection with compression on and cropping off. This is why
        // onActivityResult reads getCompressPath and not a cropped path.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .selectionMode(PictureConfig.SINGLE)// 单选 or 多选PictureConfig.SINGLE
                .enableCrop(false)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .isGif(false)// 是否显示gif图片 true or false
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .forResult(188);//结果回调onActivityResult code
    }

    /**
     * 相机拍照
     */
    private void paizhao() {
        // The same options as tuku, but a new photo is taken. The shared result code 188 means one
        // branch in onActivityResult serves both sources.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .selectionMode(PictureConfig.SINGLE)// 单选 or 多选PictureConfig.SINGLE
                .enableCrop(false)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .isGif(false)// 是否显示gif图片 true or false
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .forResult(188);//结果回调onActivityResult code
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("流程：", "MainActivity的onActivityResult");
        // Only request code 188, from tuku or paizhao, is handled here. The first selected item's
        // compressed file is decoded to a bitmap and turned into Base64. The result is sent to the
        // page's getUserImg handler as {"imageStr":"..."}. An empty selection, or a bitmap that
        // fails to decode, sends nothing.
        if (requestCode == 188) {
            List<LocalMedia> selectListPic = null;
                selectListPic = PictureSelector.obtainMultipleResult(data);
            if (selectListPic != null) {
                if (selectListPic.size() > 0) {
                    Log.i("流程：", "选择图片");
                   Bitmap bitemapobject = PhotoUtils.getBitemapFromFile(selectListPic.get(0).getCompressPath());//压缩后的图片
                    if (bitemapobject != null) {
                        imageStr = PictureUtil.bitmapToBase64(bitemapobject);
                        webView.callHandler("getUserImg", "{\"imageStr\":\"" + imageStr + "\"}", new CallBackFunction() {
                            @Override
                            public boolean onCallBack(String data) {
                                return false;
                            }
                        });
                    }
                }
            }
        }
    }


    /**
     * Configures the WebView, loads the start page chosen from LuYin.mainStatus, and installs the
     * JavaScript dialog handlers. init depends on webView having been assigned here.
     */
    private void initview() {
        // 网络异常
        lineww = findViewById(R.id.lineww);

        webView = findViewById(R.id.webview);
        // Wide viewport with overview mode makes the page lay out at its declared width and then
        // fit to the screen. Zoom support is turned off, so pinch zoom is not offered even though
        // built-in zoom controls are set.
        webView.getSettings().setUseWideViewPort(true);// 关键点
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        WebSettings wb = webView.getSettings();
        wb.setJavaScriptEnabled(true);
        wb.setSupportZoom(false);
        webView.setScrollContainer(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setSupportMultipleWindows(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, an HTTPS page will not load HTTP subresources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // 关闭webview中缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置默认的WebChromeClient
        webView.setWebChromeClient(new WebChromeClient());

        // LuYin.mainStatus is a static hand-off value that selects which web page to open: 1
        // homework listening, 2 self-study listening, 3 wrong-word book, 8 word homework and 5
        // self-study dubbing. Each branch builds the query from LuYin fields and the saved s_id.
        // It then resets the status to 0 and clears the fields it used, so a later creation falls
        // through to the main page.
        if (LuYin.mainStatus == 1) {
            webView.loadUrl(URL.zuoye + "&cs_id=" + LuYin.cs_id + "&c_p_id=" + LuYin.tid + "&sid="
                    + MyApplicaion.share.getString("s_id", ""));
            Log.i("流程：", "听读作业跳转");
            // 初始化跳转类型
            LuYin.mainStatus = 0;
            // Clearing the ids together with the status keeps values from this jump from leaking
            // into a later URL.
            LuYin.cs_id = "";
            LuYin.tid = "";
        } else if (LuYin.mainStatus == 2) {
            webView.loadUrl(URL.xuexi_ting + "&sid=" + MyApplicaion.share.getString("s_id", "") + "&b_catid="
                    + LuYin.catid);
            Log.i("流程：", "自主学习单词作业跳转");
            // 初始化跳转类型
            LuYin.mainStatus = 0;
            LuYin.catid = "";
            LuYin.cs_id = "";

        } else if (LuYin.mainStatus == 3) {
            webView.loadUrl(URL.cuoci + "&time=" + LuYin.catid + "&sid="
                    + MyApplicaion.share.getString("s_id", ""));
            Log.i("流程：", "错词本作业跳转");
            // 初始化跳转类型
            LuYin.mainStatus = 0;
            LuYin.catid = "";
            LuYin.cs_id = "";
        } else if (LuYin.mainStatus == 8) {
            webView.loadUrl(URL.zuoye_danci + "&cs_id=" + LuYin.cs_id + "&c_p_id=" + LuYin.c_p_id + "&b_catid="
                    + LuYin.catid + "&sid=" + MyApplicaion.share.getString("s_id", ""));
            Log.i("流程：", "作业模块跳转");
            // 初始化跳转类型
            LuYin.mainStatus = 0;
            LuYin.catid = "";
            LuYin.c_p_id = "";
            LuYin.b_id = "";
            LuYin.cs_id = "";
        } else if (LuYin.mainStatus == 5) {
            webView.loadUrl(URL.xuexipeiyin + "&sid=" + MyApplicaion.share.getString("s_id", "") + "&b_catid="
                    + LuYin.catid);
            Log.i("流程：", "自主学习单词作业跳转");
            // 初始化跳转类型
            LuYin.mainStatus = 0;
            LuYin.catid = "";
            LuYin.c_p_id = "";
            LuYin.b_id = "";
            LuYin.cs_id = "";
        } else {
            // 第一次进
            webView.loadUrl(URL.main + "s_id=" + MyApplicaion.share.getString("s_id", ""));
            // Default path: the main page, with only the stored student id appended. An absent id
            // is appended as an empty string.
            Log.i("流程：", "MainActivity的initView第一次执行");
        }

        // 重写onJsConfirm和onJsAlert，用自定义对话框处理js的消息框
        webView.setWebChromeClient(new WebChromeClient() {
            // Returning true tells the WebView that the app shows the dialog itself. The JsResult
            // must then be confirmed or cancelled, or the page's confirm() call never returns.
            // Each button below settles it exactly once.
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                //在这个方法处理js消息的对话框,自定义UI的样式
                TooDialog ttdialog=new TooDialog(MainActivity.this,message);
                // Yes maps to confirm(), so the page sees true, and cancel maps to cancel(), so
                // the page sees false.
                ttdialog.setToopromtOnClickListener(new TooDialog.ToopromtOnClickListener() {
                    @Override
                    public void onYesClick() {
                        result.confirm();
                    }

                    @Override
                    public void onCannel() {
                        result.cancel();
                    }
                });
                ttdialog.show();
                return true;
            };
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                //在这个方法处理js消息的对话框,自定义UI的样式
                DanDialog ttdialog=new DanDialog(MainActivity.this,message);
                // The alert dialog has only a yes button. If the dialog is closed by any other
                // means, result stays unsettled.
                ttdialog.setpromtOnClickListener(new DanDialog.promtOnClickListener() {
                    @Override
                    public void onYesClick() {
                        result.confirm();
                    }
                });
                ttdialog.show();
                return true;
            };
        });

    }

    /**
     * 加载监听
     */
    private void init() {
        // BridgeWebViewClient is subclassed rather than replaced, so its bridge message handling
        // still runs through the super calls.
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
                // On a load error the WebView is hidden and the error layout is shown. Tapping
                // that layout reloads the main page, not the URL that failed. The loading dialog
                // is also closed so it does not stay on top of the error layout.
                super.onReceivedError(view, errorCode, description, failingUrl);
                view.setVisibility(View.GONE);
                lineww.setVisibility(View.VISIBLE);
                lineww.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lineww.setVisibility(View.GONE);
                        view.loadUrl(URL.main + "s_id=" + MyApplicaion.share.getString("s_id", ""));
                        view.setVisibility(View.VISIBLE);

                    }
                });
                WeiboDialogUtils.closeDialog(mWeiboDialog);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The four learn pages that match these query fragments are opened without a
                // loading dialog, and any existing dialog is closed. For every other page, a
                // dialog still showing is dismissed before a new one is created, so repeated page
                // starts do not stack dialogs.
                if (url.contains("g=Student&m=learn&a=word") || url.contains("g=Student&m=learn&a=exercises")
                        || url.contains("g=Student&m=learn&a=dubb") || url.contains("g=Student&m=learn&a=chapter")) {
                    WeiboDialogUtils.closeDialog(mWeiboDialog);
                } else {
                    if (mWeiboDialog != null && mWeiboDialog.isShowing()) {
                        mWeiboDialog.dismiss();
                    }
                    mWeiboDialog = WeiboDialogUtils.createLoadingDialog(MainActivity.this, "");
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished closes the dialog, which pairs with the one created in
                // onPageStarted.
                WeiboDialogUtils.closeDialog(mWeiboDialog);
            }
        });

        /**
         * 设置webview长按监听
         */
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            // Consuming the long press keeps the WebView's own long-press handling from running.
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        /**
         * 退出登录
         */
        webView.registerHandler("appLoginOut", new BridgeHandler() {
            // The bridge callback is answered before the dialog opens, so the page is not kept
            // waiting on the user. On Yes the login screen is started and the process is then
            // killed.
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("流程：", "webView -> registerHandler -> appLoginOut");
                function.onCallBack("submitFromWeb exe, response data from Java");
                TooDialog ttdialog=new TooDialog(MainActivity.this,"是否退出程序");
                ttdialog.setToopromtOnClickListener(new TooDialog.ToopromtOnClickListener() {
                    @Override
                    public void onYesClick() {
                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                        MainActivity.this.startActivity(intent);
                        System.gc();// 垃圾回收
                        android.os.Process.killProcess(android.os.Process.myPid());// 杀死app进程
                    }

                    @Override
                    public void onCannel() {
                    }
                });
                ttdialog.show();
            }
            });

        /**
         * 监听键盘是否打开
         */
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            // Keyboard visibility changes are forwarded to the page as keybordup and keybordDown
            // with empty data, and the page's replies are ignored.
            @Override
            public void keyBoardShow(int height) {
                webView.callHandler("keybordup", "", new CallBackFunction() {
                    @Override
                    public boolean onCallBack(String data) {
                        return false;
                    }
                });
            }

            @Override
            public void keyBoardHide(int height) {
                webView.callHandler("keybordDown", "", new CallBackFunction() {
                    @Override
                    public boolean onCallBack(String data) {
                        return false;
                    }
                });
            }
        });


        /**
         * 微信分享
         */
        webView.registerHandler("appWeixin", new BridgeHandler() {
            // Reads the sharer's details from the page JSON into fields that share() reuses, then
            // opens the share UI fixed to WeChat friends. Any missing key throws JSONException,
            // which is printed, and no share UI opens.
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("流程：", "webView -> registerHandler -> appWeiXin");
                try {
                    //解析json数据
                    JSONObject jsonObject = new JSONObject(data);
                    //启动分享GUI
                    name = jsonObject.getString("s_name");
                    s_id = jsonObject.getString("s_id");
                    refer_id = jsonObject.getString("refer_id");
                    Log.i("lym", refer_id + "id---------------");
                    sc_id = jsonObject.getString("sc_id");
                    logo_url = jsonObject.getString("logo_url");
                    cc_p_id = jsonObject.getString("c_p_id");
                    school_name = jsonObject.getString("school_name");
                    OnekeyShare oks = new OnekeyShare();
                    //分享图片
                    oks.setImageUrl(logo_url);
                    // Example: URL.temp +
                    // "index.php?g=student&m=index&a=forward&s_id=12&school_name=A&refer_id=5&sc_id=3&c_p_id=7".
                    // The values are inserted exactly as the page sent them.
                    oks.setUrl(URL.temp + "index.php?g=student&m=index&a=forward&s_id=" + s_id + "&school_name="
                            + school_name + "&refer_id=" + refer_id + "&sc_id=" + sc_id + "&c_p_id=" + cc_p_id);
                    oks.setText("我分享了" + name + "的作品，快来看看吧");
                    oks.setTitle(school_name + name + "的作品分享");
                    // 分享结果的回调
                    oks.setCallback(new PlatformActionListener() {
                        @Override
                        public void onError(Platform platform, int action, Throwable t) {
                            Toast.makeText(MainActivity.this, t.getMessage() + t.getStackTrace().toString(), Toast.LENGTH_SHORT).show();
                        }

                        // Only a completed share calls share(), which reports it to the server.
                        // Errors and cancellations only show a toast.
                        @Override
                        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                            // 分享成功后调用的方法
                            share();
                        }

                        @Override
                        public void onCancel(Platform platform, int action) {
                            Toast.makeText(MainActivity.this, "用户取消分享", Toast.LENGTH_SHORT).show();
                        }
                    });
                    oks.setPlatform(Wechat.NAME);
                    oks.show(MainActivity.this);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         * 微信朋友圈分享
         */
        webView.registerHandler("appPyq", new BridgeHandler() {

            // Same flow as appWeixin, but it targets WeChat Moments and keeps the school name in a
            // local instead of the school_name field.
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("流程：", "webView -> registerHandler -> appPyq");

                try {
                    //解析json数据
                    JSONObject jsonObject = new JSONObject(data);
                    //启动分享GUI
                    name = jsonObject.getString("s_name");
                    s_id = jsonObject.getString("s_id");
                    refer_id = jsonObject.getString("refer_id");
                    sc_id = jsonObject.getString("sc_id");
                    logo_url = jsonObject.getString("logo_url");
                    cc_p_id = jsonObject.getString("c_p_id");
                    String school_nameA = jsonObject.getString("school_name");
                    OnekeyShare oks = new OnekeyShare();
                    // 分享图片
                    oks.setImageUrl(logo_url);
                    oks.setText("我分享了" + name + "的作品，快来看看吧");
                    oks.setTitle(school_nameA + name + "的作品分享");
                    oks.setUrl(URL.temp + "index.php?g=student&m=index&a=forward&s_id=" + s_id + "&school_name="
                            + school_nameA + "&refer_id=" + refer_id + "&sc_id=" + sc_id + "&c_p_id=" + cc_p_id);
                    oks.setPlatform(WechatMoments.NAME);
                    oks.setCallback(new PlatformActionListener() {
                        @Override
                        public void onError(Platform platform, int action, Throwable t) {
                            Toast.makeText(MainActivity.this, t.getMessage() + t.getStackTrace().toString(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                            // 分享成功后调用的方法
                            share();
                        }

                        @Override
                        public void onCancel(Platform platform, int action) {
                            Toast.makeText(MainActivity.this, "用户取消分享", Toast.LENGTH_SHORT).show();
                        }
                    });
                    oks.show(MainActivity.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         * 作业模块微信分享
         */
        webView.registerHandler("study_appWeixin", new BridgeHandler() {
            // Homework variant of sharing. The forward URL uses m=Learn with h_id and bat_id. Only
            // s_id, sc_id and h_id are copied into fields, so that share() reports them, with h_id
            // stored as refer_id.
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("流程：", "webView -> registerHandler -> study_appWeixin");

                try {
                    //解析json数据
                    JSONObject jsonObject = new JSONObject(data);
                    //启动分享GUI
                    String s_nameA = jsonObject.getString("s_name");
                    String s_idA = jsonObject.getString("s_id");
                    String h_idA = jsonObject.getString("h_id");
                    String bat_idA = jsonObject.getString("bat_id");
                    String sc_idA = jsonObject.getString("sc_id");
                    String logo_urlA = jsonObject.getString("logo_url");
                    // share() 统计分享时读取的参数
                    s_id = s_idA;
                    // These assignments must come before oks.show, because the completion callback
                    // reads the fields through share().
                    sc_id = sc_idA;
                    refer_id = h_idA;
                    OnekeyShare oks = new OnekeyShare();
                    //分享图片
                    oks.setImageUrl(logo_urlA);
                    // Example: URL.temp +
                    // "index.php?g=student&m=Learn&a=forward&s_id=12&h_id=40&sc_id=3&bat_id=9".
                    oks.setUrl(URL.temp + "index.php?g=student&m=Learn&a=forward&s_id=" + s_idA + "&h_id=" + h_idA
                            + "&sc_id=" + sc_idA + "&bat_id=" + bat_idA);
                    oks.setText("我分享了" + s_nameA + "的作品，快来看看吧");
                    oks.setTitle("优课优课作品分享");
                    // 分享结果的回调
                    oks.setCallback(new PlatformActionListener() {
                        @Override
                        public void onError(Platform platform, int action, Throwable t) {
                        }

                        @Override
                        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                            // 分享成功后调用的方法
                            share();
                        }

                        @Override
                        public void onCancel(Platform platform, int action) {
                            Toast.makeText(MainActivity.this, "用户取消分享", Toast.LENGTH_SHORT).show();
                        }
                    });
                    oks.setPlatform(Wechat.NAME);
                    oks.show(MainActivity.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        /**
         * 作业模块微信朋友圈分享
         */
        webView.registerHandler("study_appPyq", new BridgeHandler() {
            // Moments counterpart of study_appWeixin, with the same field hand-off to share().
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("流程：", "webView -> registerHandler -> study_appPyq");
                try {
                    //解析json数据
                    JSONObject jsonObject = new JSONObject(data);
                    Log.i("lym", ""+data);
                    //启动分享GUI
                    String s_nameA = jsonObject.getString("s_name");
                    String s_idA = jsonObject.getString("s_id");
                    String h_idA = jsonObject.getString("h_id");
                    String bat_idA = jsonObject.getString("bat_id");
                    String sc_idA = jsonObject.getString("sc_id");
                    String logo_urlA = jsonObject.getString("logo_url");
                    // share() 统计分享时读取的参数
                    s_id = s_idA;
                    sc_id = sc_idA;
                    refer_id = h_idA;
                    OnekeyShare oks = new OnekeyShare();
                    // 分享图片
                    oks.setImageUrl(logo_urlA);
                    oks.setUrl(URL.temp + "index.php?g=student&m=Learn&a=forward&s_id=" + s_idA + "&h_id=" + h_idA
                            + "&sc_id=" + sc_idA + "&bat_id=" + bat_idA);
                    oks.setText("我分享了" + s_nameA + "的作品，快来看看吧");
                    oks.setTitle("优课优课作品分享");
                    oks.setPlatform(WechatMoments.NAME);
                    oks.setCallback(new PlatformActionListener() {
                        @Override
                        public void onError(Platform platform, int action, Throwable t) {
                            Toast.makeText(MainActivity.this, t.getMessage() + t.getStackTrace().toString(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                            // 分享成功后调用的方法
                            share();
                        }

                        @Override
                        public void onCancel(Platform platform, int action) {
                            Toast.makeText(MainActivity.this, "用户取消分享", Toast.LENGTH_SHORT).show();
                        }
                    });
                    oks.show(MainActivity.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         * 开始
         */
        webView.registerHandler("apprecord", new BridgeHandler() {
            // Starts a recording for one question. number and publish_id become LuYin.statusNum
            // and LuYin.tiid, and they also fix the output path kept in dir. For example, number 2
            // and publish_id 15 give externalPath/Homework/<s_id>/2/15.mp3.
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("流程：", "webView -> registerHandler -> apprecord");
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    LuYin.statusNum = jsonObject.getString("number");
                    // publish_id arrives as a string and is parsed to int here. Non-numeric text
                    // throws NumberFormatException, which this catch for JSONException does not
                    // handle.
                    LuYin.tiid = Integer.parseInt(jsonObject.getString("publish_id"));
                    dir = new File(externalPath + "/Homework/" + MyApplicaion.share.getString("s_id", "") + "/" + LuYin.statusNum + "/" + LuYin.tiid + ".mp3"); // 保存需要上传的mp3文件
                    // Both ids are also saved to shared preferences with commit, so they persist
                    // beyond this activity.
                    MyApplicaion.editor.putString("number", jsonObject.getString("number"));
                    MyApplicaion.editor.putString("publish_id", jsonObject.getString("publish_id"));
                    MyApplicaion.editor.commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 上传判断
                upload = true;
                // upload is set to true before the recorder starts, so a later subcustom includes
                // the file. An IllegalStateException from the recorder is only printed.
                try {
                    recorder.startRecording();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         * 继续
         */
        webView.registerHandler("apppause", new BridgeHandler() {
            // Restarts the same shared recorder and replies {"status":"1"} to the page at once.
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("流程：", "webView -> registerHandler -> apppause");
                if (recorder != null) {
                    recorder.startRecording();
                }

                function.onCallBack("{\"status\":\"1\"}");
            }
        });

        /**
         * 播放录音
         */
        webView.registerHandler("apprecordpaly", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("流程：", "webView -> registerHandler -> apprecordpaly");
                // The recorder is stopped first so the file at dir is complete before it is opened
                // for playback. The page's playerDidFinish handler is called when playback ends,
                // and its reply is ignored.
                stopRecording();
                play = Mp3Recorder.play(dir);
                play.start();
                play.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        webView.callHandler("playerDidFinish", "", new CallBackFunction() {
                            @Override
                            public boolean onCallBack(String data) {
                                return false;
                            }
                        });
                    }
                });
            }
        });

        /**
         * 暂停播放
         */
        webView.registerHandler("apprecordpause", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                Log.i("流程：", "webView -> registerHandler -> apprecordpause");
                // Pauses the player that apprecordpaly created. If no playback has been started
                // yet, play is still null here.
                play.pause();
            }
        });

        /**
         *  拍照上传
         */
        webView.registerHandler("mineimg", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                Log.i("流程：", "webView -> registerHandler -> mineimg");
                ShowDialog();

            }
        });

        /**
         * 自定义作业上传
         */
        webView.registerHandler("subcustom", new BridgeHandler() {
            // Reads the upload fields from the nested csnum object. If parsing fails the handler
            // returns before stopping the recorder or uploading anything.
            @Override
            public void handler(String data, CallBackFunction function) {

                Log.i("流程：", "webView -> registerHandler -> subcustom");
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject j = jsonObject.getJSONObject("csnum");
                    c_p_id = j.getString("c_p_id");
                    z_csid = j.getString("cs_id");
                    contents = j.getString("contents");
                    refer_img = j.getString("refer_img");
                    publish_id = j.getString("publish_id");
                    contents = j.getString("contents");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // Stops recording so the MP3 is complete. The path is then rebuilt from
                // LuYin.statusNum and LuYin.tiid, which apprecord set, so it points at the same
                // file.
                stopRecording();
                File dir = new File(externalPath + "/Homework/"
                        + MyApplicaion.share.getString("s_id", "") + "/" + LuYin.statusNum + "/" + LuYin.tiid + ".mp3");
                zidingyi(dir);
            }
        });

        /**
         * 播放视频
         */
        webView.registerHandler("palyVideo", new BridgeHandler() {

            // Opens the video in an external player. The part of url after its first dot is
            // appended to URL.temp. For example "./Uploads/v.mp4" becomes URL.temp +
            // "/Uploads/v.mp4". A url without a dot gives indexOf -1, so the whole string is kept.
            @Override
            public void handler(String data, CallBackFunction function) {

                Log.i("流程：", "webView -> registerHandler -> palyVideo");
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String url = jsonObject.getString("url");
                    String urls = url.substring(url.indexOf(".") + 1, url.length());
                    Uri uri = Uri.parse(URL.temp+urls);
                    Intent intent =new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri,"video/mp4");
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         * 加载缓存的大小和版本号
         */
        webView.registerHandler("minetload", new BridgeHandler() {
            // Replies with JSON such as {"size":"1.2MB","version":"2.0"}. The size comes from
            // DataCleanManager, and the version is the name read in onCreate.
            @Override
            public void handler(String data, CallBackFunction function) {

                Log.i("流程：", "webView -> registerHandler -> minetload");
                try {
                    function.onCallBack("{\"size\":\"" + DataCleanManager.getTotalCacheSize(MainActivity.this)
                            + "\",\"version\":" + "\"" + versionName + "\"}");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         * 清空缓存
         */
        webView.registerHandler("studentclear", new BridgeHandler() {
            // Passes the Homework folder under the external storage root to FileUtil.deleteDir.
            // The page gets no reply.
            @Override
            public void handler(String data, CallBackFunction function) {
                //删除Homework文件夹中的文件
                FileUtil.deleteDir(externalPath + "/Homework/");

            }
        });

        /**
         ** 自主学习听读
         */
        webView.registerHandler("ReadAndListendubbting", new BridgeHandler() {
            // Each lesson handler sets panduan before parsing, because the chain parse,
            // downloadFile, createDir, tzPage reads it at every step. Modes 1 and 2 go through
            // study, 3 and 4 through langdu, 5 through danci, 8 through CuoCi, 6 through zuoye, 7
            // through peiyinzuoye, one through ListenPeiYin, two through PeiYinChaKanZuoYe and
            // three through DanCiZuoYe.
            @Override
            public void handler(String data, CallBackFunction function) {
                panduan="1";
                study(data);
            }
        });

        /**
         * 自主学习配音
         */
        webView.registerHandler("ReadAndListendubbxue", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                panduan="2";
                study(data);
            }
        });

        /**
         * 自主学习听读
         */
        webView.registerHandler("ReadAndListenchapterting", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                panduan="3";
                langdu(data);
            }
        });

        /**
         * 自主学习朗读
         */
        webView.registerHandler("ReadAndListenchapterxue", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                panduan="4";
                langdu(data);
            }
        });
        /**
         * 做作业查看配音
         */
        webView.registerHandler("StudentWorkSeechapter", new BridgeHandler() {
            // Mode one downloads into the student's own folder, not book, and tzPage opens
            // ChaKanZuoYeActivity for it.
            @Override
            public void handler(String data, CallBackFunction function) {
                panduan="one";
               ListenPeiYin(data);
            }
        });
        /**
         * 自主学习单词听读
         */
        webView.registerHandler("ReadAndListenwordting", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                panduan="5";
                danci(data);
            }
        });

        /**
         * 错词本听读
         */
        webView.registerHandler("StudentMineWordting", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                panduan="8";
                CuoCi(data);
            }
        });

        /**
         * 作业模块听读朗读
         */
        webView.registerHandler("StudentWorkChapter", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                panduan="6";
                zuoye(data);
            }
        });

        /**
         * 作业模块配音作业
         */
        webView.registerHandler("StudentWorkDubb", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                panduan="7";
                peiyinzuoye(data);

            }
        });
        /**
         * 作业模块配音作业查看
         */
        webView.registerHandler("StudentWorkSeedubb", new BridgeHandler() {
            // Mode two also uses the student folder, and tzPage opens PeiYinZuoYeTiaoZhuan with
            // the parsed ZuoYePeiYinBean.
            @Override
            public void handler(String data, CallBackFunction function) {
                panduan="two";
               PeiYinChaKanZuoYe(data);
            }
        });

        /**
         * 作业模块单词作业
         */
        webView.registerHandler("StudentWorkWord", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                panduan="three";
                DanCiZuoYe(data);

            }
        });


    }

    /**
     * 结束页面录音（播放或上传前）
     */
    private void stopRecording() {
        // An IOException while stopping is printed and ignored, so callers go on to play or upload
        // whatever file exists.
        try {
            recorder.stopRecording();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享（调用服务器的后台统计次数）
     */
    private void share() {

        // Reports a completed share using the s_id, sc_id and refer_id that the share handler
        // stored. If the reply's status is 1, whether it arrives as a number or as a string, the
        // reply's msg is shown. On OK, the page's sumComplete handler is called. Failures and
        // other statuses are silent.
        AbRequestParams params = new AbRequestParams();
        params.put("s_id", s_id);
        params.put("sc_id", sc_id);
        params.put("refer_id", refer_id);

        Request.Post(URL.share, params, new AbStringHttpResponseListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if (String.valueOf(jsonObject.get("status")).equals("1")) {
                        DanDialog danDialog = new DanDialog(MainActivity.this,
                                String.valueOf(jsonObject.get("msg")));
                        danDialog.setpromtOnClickListener(new DanDialog.promtOnClickListener() {
                            @Override
                            public void onYesClick() {
                                // The callHandler call is posted to the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        webView.callHandler("sumComplete", "{\"status\":\"1\"}", new CallBackFunction() {
                                            @Override
                                            public boolean onCallBack(String data) {
                                                return false;
                                            }
                                        });
                                    }
                                });
                            }
                        });
                        danDialog.show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
            }

            @Override
            public void onFinish() {
            }

        });

    }

    /**
     * 文件下载
     * @param type
     * @param strs
     * @param size
     */
    public void downloadFile(String type,ArrayList<String> strs,long size) {
          // Downloads the URLs in strs one at a time, consuming the list from the front, and calls
          // tzPage once it is empty. strs must hold at least one entry, or get(0) throws. Every
          // caller wraps the first call in a catch for Exception, and the recursive calls check
          // the size first.
          downloadView.setVisibility(View.VISIBLE);
          // Each entry is a path relative to URL.temp. The file name is the text after the last
          // slash, so "Uploads/audio/a1.mp3" is saved as a1.mp3.
          fileUrl= URL.temp+ strs.get(0).toString();
        Log.d("测试",fileUrl);
        String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
        // An empty result from createDir means the folder resolved outside Homework. The overlay
        // is then hidden and the run stops.
        String destFileDir = createDir();
        if (TextUtils.isEmpty(destFileDir)) {
            downloadView.setVisibility(View.GONE);
            return;
        }
        final String destFileName = destFileDir + "/" + fileName;

        if (TextUtils.isEmpty(destFileName)) return;
        File file=new File(destFileName);
        // Checks the final file too, because the file name comes from the server path.
        if (!isInsideHomework(file)) {
            downloadView.setVisibility(View.GONE);
            return;
        }
        // A file already on disk is not fetched again. The entry is dropped and the next one is
        // tried. When every entry already exists, tzPage runs without any network access.
        if(file.exists()){
            // 已有的文件不再下载，接着下载下一个
            strs.remove(0);
            if (strs.size() != 0) {
                downloadFile(type, strs, size);
            } else {
                fileList=new ArrayList<File>();
                tzPage();
            }
        }else{
            // Only newly fetched files are recorded, so a later error deletes this run's downloads
            // and never files that were already cached.
            fileList.add(file);
        // The request is tagged with this activity, which lets onKeyDown cancel it with cancelTag.
        OkHttpUtils.get()
                .tag(this)
                .url(fileUrl)
                .build()
                .execute(new FileCallBack(destFileDir, fileName) {
                    @Override
                    public void onBefore(okhttp3.Request request, int id) {
                    }
                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // Progress arrives as a fraction from 0 to 1. For example, 0.42 sets the
                        // bar to 42, so the bar's maximum is expected to be 100.
                        progressBar.setProgress((int) (100 * progress));
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        downloadView.setVisibility(View.GONE);
                        // On any failure, every file started in this run is deleted and the list
                        // is reset. tzPage is not called.
                        for (File file:fileList){
                            file.delete();
                        }
                        fileList=new ArrayList<File>();
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        // After a success, the entry is removed and the method recurses with the
                        // shorter list, so two URLs lead to two sequential requests and then
                        // tzPage.
                        strs.remove(0);
                        if (strs.size()!= 0) {
                            downloadFile(type,strs,size);
                        } else {
                            fileList=new ArrayList<File>();
                            tzPage();
                        }

                    }

                });
    }
}
    /**
     * 下载完毕 页面跳转
     */
    private void tzPage(){
        // Hides the overlay and starts the screen for the current panduan, passing the bean its
        // parser filled. Modes 1 and 7 both open StartStudyActivity, told apart by py pystudy or
        // pyzuoye. Modes 5, 8 and three open DanCiListenActivity, told apart by dc. An unmatched
        // mode leaves the overlay visible and opens nothing.
        Log.i("流程：","tzPage"+panduan);
        if (panduan.equals("1")) {
            downloadView.setVisibility(View.GONE);
            //ListenActivity听读
            Intent intent = new Intent(MainActivity.this , ListenActivity.class);
            // The bean is placed in the intent, so the ZiZhuStudayBean and TingDuBean model
            // classes must stay Serializable or Parcelable.
            intent.putExtra("key", studayBean);
            startActivity(intent);
        } else if (panduan.equals("2")) {
            downloadView.setVisibility(View.GONE);
            //StartStudyActivity配音
            Intent intent2 = new Intent(MainActivity.this , StartStudyActivity.class);
            intent2.putExtra("strs", studayBean);
            intent2.putExtra("py", "pystudy");
            startActivity(intent2);
        } else if (panduan.equals("3")) {
            downloadView.setVisibility(View.GONE);
            //ReadActivity朗读
            Intent intent3 = new Intent(MainActivity.this , ReadActivity.class);
            intent3.putExtra("tingdu", tingDuBean);
            startActivity(intent3);
        } else if (panduan.equals("4")) {
            downloadView.setVisibility(View.GONE);
            //ReadStudyActivity自主学习朗读跳转
            Intent intent = new Intent(MainActivity.this , ReadStudyActivity.class);
            intent.putExtra("pd", "study");
            intent.putExtra("study", tingDuBean);
            startActivity(intent);
        } else if (panduan.equals("5")) {
            downloadView.setVisibility(View.GONE);
            //单词听读
            Intent intent4 = new Intent(MainActivity.this , DanCiListenActivity.class);
            intent4.putExtra("danci", tingDuBean);
            intent4.putExtra("dc", "danci");
            startActivity(intent4);
        } else if (panduan.equals("three")) {
            downloadView.setVisibility(View.GONE);
            //单词作业
            Intent dancizuoye = new Intent(MainActivity.this , DanCiListenActivity.class);
            dancizuoye.putExtra("danci", tingDuBean);
            dancizuoye.putExtra("dc", "dczy");
            startActivity(dancizuoye);
        } else if (panduan.equals("8")) {
            downloadView.setVisibility(View.GONE);
            //错词本听读朗读页面
            Intent intent5 = new Intent(MainActivity.this , DanCiListenActivity.class);
            intent5.putExtra("danci", tingDuBean);
            intent5.putExtra("dc", "cuoci");
            startActivity(intent5);
        } else if (panduan.equals("6")) {
            downloadView.setVisibility(View.GONE);
        // 跳转作业模块ReadStudyActivity  听读内容
            Intent intent = new Intent(MainActivity.this , ReadStudyActivity.class);
            intent.putExtra("pd", "tingdu");
            intent.putExtra("study", tingDuBean);
            startActivity(intent);
        } else if (panduan.equals("7")) {
            downloadView.setVisibility(View.GONE);
        //StartStudyActivity 配音作业 跳转
            Intent intent6 = new Intent(MainActivity.this , StartStudyActivity.class);
            intent6.putExtra("strs", studayBean);
            intent6.putExtra("py", "pyzuoye");
            startActivity(intent6);
        } else if (panduan.equals("one")){
            downloadView.setVisibility(View.GONE);
            //查看作业来自作业界面
            Intent zhuyelaizhuoye = new Intent(MainActivity.this , ChaKanZuoYeActivity.class);
            zhuyelaizhuoye.putExtra("one", chanKanPeiYinBean);
            startActivity(zhuyelaizhuoye);

        }else if (panduan.equals("two")){
            downloadView.setVisibility(View.GONE);
            //做作业页面
            Intent peiyin = new Intent(MainActivity.this , PeiYinZuoYeTiaoZhuan.class);
            peiyin.putExtra("zuoyepeiyin", zuoYePeiYinBean);
            startActivity(peiyin);

        }

    }




    /**
     * 创建文件夹
     * @return
     */

    private  String createDir() {
        // Every book mode (1 to 8, except one and two, plus three) saves into
        // Homework/book/<LuYin.statusNum>, which the parser set. Modes one and two save into
        // Homework/<s_id>/<LuYin.statusNum>, where the recordings also live. The folder is created
        // when it is missing, and only after it passes isInsideHomework.
        String path = Environment.getExternalStorageDirectory().getPath();  //获取根目录
        File dir=null;
        String  dirs="";


        if (panduan.equals("1") || panduan.equals("2")|| panduan.equals("7")) {
             dirs = path + "/Homework/book/" + LuYin.statusNum;
        } else if (panduan.equals("3")|| panduan.equals("4")|| panduan.equals("6")) {
             dirs = path + "/Homework/book/" + LuYin.statusNum;
        } else if (panduan.equals("5")|| panduan.equals("8")|| panduan.equals("three")) {
             dirs = path + "/Homework/book/" + LuYin.statusNum;
        }else if(panduan.equals("one")||panduan.equals("two")){
            dirs = path + "/Homework/" + MyApplicaion.share.getString("s_id", "")+ "/" + LuYin.statusNum;
        }
        Log.i("lym",dirs+"路径========");
        dir=new File(dirs);
        // statusNum comes from page data. A value such as "../../x" would resolve outside
        // Homework, so an empty string is returned instead of a folder.
        if (!isInsideHomework(dir)) {
            return "";
        }
        if(!dir.exists()){
            dir.mkdirs();
        }
        return  dirs;
    }

    /**
     * 判断文件是否位于Homework文件夹内
     * @param file
     * @return
     */
    private boolean isInsideHomework(File file) {
        // Compares canonical paths, which resolve ".." and symbolic links. For example,
        // Homework/book/../x resolves to Homework/x and passes. A resolved path of Homework2/x is
        // rejected, because the prefix check requires a separator after the base. If the canonical
        // path cannot be resolved, the answer is false.
        try {
            String base = new File(Environment.getExternalStorageDirectory(), "Homework").getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 自定义提交上传录音文件
     *
     * @param file
     */
    public void zidingyi(final File file) {
        // Uploads custom homework as a multipart form. The five text fields come from the
        // subcustom handler, and the recording is added as part 1_mp3. The file is included only
        // when it exists, a recording was started (upload is true) and it lies inside Homework.
        // Otherwise the form is sent without audio.
        mWeiboDialog = WeiboDialogUtils.createLoadingDialog(MainActivity.this, "");
        // The client is built per call and the request is enqueued, so the callbacks below run on
        // an OkHttp worker thread.
        final MediaType mp3 = MediaType.parse("audio/mp3");
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        final File audioFile = new File(file.getAbsolutePath());
        Log.i("流程：", audioFile+"自定义录音上传");
        if (audioFile.exists() && upload && isInsideHomework(audioFile)) {
            String name = audioFile.getName();
            RequestBody fileBodys = RequestBody.create(mp3, audioFile);
            builder.addFormDataPart("1_mp3", name, fileBodys);
        }
        // addFormDataPart does not accept a null value. If subcustom never parsed the fields,
        // building the form throws here.
        builder.addFormDataPart("c_p_id", c_p_id);
        builder.addFormDataPart("cs_id", z_csid);
        builder.addFormDataPart("contents", contents);
        builder.addFormDataPart("refer_img", refer_img);
        builder.addFormDataPart("publish_id", publish_id);

        // 构造请求体
        MultipartBody multipartBody = builder.build();
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(URL.zidingyiupload)
                .post(multipartBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            // 上传文件回调
            @Override
            public void onFailure(Call call, final IOException e) {
                // Toast只能在主线程显示
                runOnUiThread(new Runnable() {
                    // Toasts need the main thread, so the error message is posted there.
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
                WeiboDialogUtils.closeDialog(mWeiboDialog);
            }

            // 上传文件回调
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is not read, only the status code, so the response is closed at once to
                // free the connection.
                response.close();
                WeiboDialogUtils.closeDialog(mWeiboDialog);
                // 更新UI显示上传信息，记得切换到主线程
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 服务器返回错误：保留录音，可以再次提交
                        if (!response.isSuccessful()) {
                            // On a non-2xx reply the file is kept, so the student can submit
                            // again.
                            Toast.makeText(MainActivity.this, "上传失败，请重试", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Only a successful upload tells the page sumComplete and deletes the
                        // local recording. Deletion is checked against Homework again.
                        webView.callHandler("sumComplete", "{\"status\":\"1\"}", new CallBackFunction() {
                            @Override
                            public boolean onCallBack(String data) {
                                return false;
                            }
                        });
                        // 删除文件
                        if (isInsideHomework(audioFile)) {
                            audioFile.delete();
                        }
                    }
                });
            }
        });

    }

    /**
     * 获取版本号
     *
     * @throws Exception
     */
    private void getVersionName() throws Exception {
        // getPackageName()是应用的包名，0代表是获取版本信息
        PackageManager packageManager = getPackageManager();
        // Flags 0 request the basic PackageInfo, which is enough for versionName.
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        versionName = packInfo.versionName;
    }

    /**
     * 监听手机屏幕的返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled here; held-key repeats fall through to super. The
        // page decides what back does, by replying to oneReturn with a type and a url. Type 1
        // loads URL.temp plus that url, type 3 asks to leave the app, and type 4 goes back in
        // history. All three hide the overlay and cancel downloads tagged with this activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

            webView.callHandler("oneReturn", "", new CallBackFunction() {

                @Override
                public boolean onCallBack(String data) {
                    try {
                        // The reply is parsed on arrival. A reply without type or url throws
                        // JSONException, which is printed, and nothing else happens.
                        JSONObject jsonObject = new JSONObject(data);
                        String type = jsonObject.getString("type");
                        String url = jsonObject.getString("url");
                        if (type.equals("1")) {
                            downloadView.setVisibility(View.GONE);
                            webView.loadUrl(URL.temp + url);
                            //中断下载
                            OkHttpUtils.getInstance().cancelTag(MainActivity.this);
                        } else if (type.equals("3")) {
                            //结束界面
                            OkHttpUtils.getInstance().cancelTag(MainActivity.this);
                            downloadView.setVisibility(View.GONE);
                            showTips();
                        } else if (type.equals("4")) {
                            //返回上一页面
                            downloadView.setVisibility(View.GONE);
                            OkHttpUtils.getInstance().cancelTag(MainActivity.this);
                            webView.goBack();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return true;
                }

            });
            // The handler returns immediately because the page answers asynchronously. super is
            // not called for this key, so the default back action does not finish the activity;
            // the page's reply decides.
            return false;

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 关闭程序
     */
    public void showTips() {
        // On Yes, starts the home screen, which sends the app to the background without finishing
        // this activity.
        TooDialog ttdialog=new TooDialog(MainActivity.this,"是否退出程序");
        ttdialog.setToopromtOnClickListener(new TooDialog.ToopromtOnClickListener() {
            @Override
            public void onYesClick() {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

            @Override
            public void onCannel() {

            }
        });
        ttdialog.show();
    }
    public static void clearCookies() {
        // Clears every WebView cookie. The method is static, so it needs no activity instance.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    /**
     * 自主学习听读配音的跳转页面
     * @param data
     */
    private void study(String data){
        // Handles modes 1 and 2. The first book_top entry's b_catid becomes LuYin.statusNum, which
        // names the download folder, and it is also saved as zizhuxuexiid. Only that entry's
        // content and cover are queued, two URLs in all. An empty book_top throws, which the catch
        // prints, and no download starts.
        try {
            studayBean= FastJsonUtils.getSingleBean(data, ZiZhuStudayBean.class);
            book_top=studayBean.getData().getData().getBook_top();
            bookBottomBeen=studayBean.getData().getData().getBook_bottom();

             LuYin.statusNum=book_top.get(0).getB_catid();
            // 作业模块上传使用
            MyApplicaion.editor.putString("zizhuxuexiid", book_top.get(0).getB_catid());
            MyApplicaion.editor.commit();
            // 播放网址获取
            String b_content = "";
            // 图片
            String b_coverimg = "";
            ArrayList<String>list=new ArrayList<String>();
            long size=studayBean.getData().getData().getSize();//音频大小
            // Content is queued before the cover, so the audio is fetched first.
            b_content = book_top.get(0).getB_content();
            b_coverimg = book_top.get(0).getB_coverimg();
            list.add(b_content);
            list.add(b_coverimg);
            downloadFile(panduan,list,size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 自主学习听读朗读的跳转页面
     * @param data
     */
    private void langdu(String data){

        // Handles modes 3 and 4. Every book_top entry queues its content and then its cover, so
        // three entries give six downloads in that order. The folder id is the first entry's
        // b_catid, which is also saved under langdu.
        Log.i("流程：",data+"自主学习听读");
        String url="";
        try {
            tingDuBean = FastJsonUtils.getSingleBean(data, TingDuBean.class);
            tingdutop=tingDuBean.getData().getData().getBook_top();
            LuYin.statusNum=tingdutop.get(0).getB_catid();
            MyApplicaion.editor.putString("langdu", tingdutop.get(0).getB_catid());
            MyApplicaion.editor.commit();
            long size=tingDuBean.getData().getData().getSize();
            ArrayList<String>list=new ArrayList<String>();
            for(int i=0;i<tingdutop.size();i++){
                url= tingdutop.get(i).getB_content();
                String url2= tingdutop.get(i).getB_coverimg();
                list.add(url);
                list.add(url2);
            }
            Log.i("流程：",url+"几个数据");
            downloadFile(panduan, list,size);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    /**
     * 单词听读的跳转页面
     * @param data
     */
    private void danci(String data){
        Log.i("流程",data+"单词听");
        String url="";
        try {
            // Handles mode 5. The flow is the same as langdu, but the first b_catid is saved under
            // the danci key.
            tingDuBean = FastJsonUtils.getSingleBean(data, TingDuBean.class);
            tingdutop=tingDuBean.getData().getData().getBook_top();

            LuYin.statusNum=tingdutop.get(0).getB_catid();
            MyApplicaion.editor.putString("danci", tingdutop.get(0).getB_catid());
            MyApplicaion.editor.commit();
            long size=tingDuBean.getData().getData().getSize();
            ArrayList<String>list=new ArrayList<String>();
            for(int i=0;i<tingdutop.size();i++){
                url= tingdutop.get(i).getB_content();
                String url2= tingdutop.get(i).getB_coverimg();
                list.add(url);
                list.add(url2);
            }
            Log.i("流程",url+"几个数据");
            downloadFile(panduan, list,size);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 错词本听读跳转页面
     * @param data
     */
    private void CuoCi(String data){
        // Handles mode 8. It queues every entry like danci but writes nothing to preferences.
        Log.i("流程",data+"单词听");
        String url="";
        try {
            tingDuBean = FastJsonUtils.getSingleBean(data, TingDuBean.class);
            tingdutop=tingDuBean.getData().getData().getBook_top();
            LuYin.statusNum=tingdutop.get(0).getB_catid();
            long size=tingDuBean.getData().getData().getSize();
            ArrayList<String>list=new ArrayList<String>();
            for(int i=0;i<tingdutop.size();i++){
                url= tingdutop.get(i).getB_content();
                String url2= tingdutop.get(i).getB_coverimg();
                list.add(url);
                list.add(url2);
            }
            Log.i("流程",url+"几个数据");
            downloadFile(panduan, list,size);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     ** 作业模块听读朗读内容的跳转页面
     * @param data
     */
    private void zuoye(String data){
        // Handles mode 6. Unlike langdu, LuYin.statusNum comes from the payload's c_p_id, so the
        // files go to Homework/book/<c_p_id>. The first b_catid is still saved under langdu.
        Log.i("流程",data+"作业模块听读作业");
        String url="";
        try {
            tingDuBean = FastJsonUtils.getSingleBean(data, TingDuBean.class);
            tingdutop=tingDuBean.getData().getData().getBook_top();
            LuYin.statusNum=tingDuBean.getData().getData().getC_p_id();
            MyApplicaion.editor.putString("langdu", tingdutop.get(0).getB_catid());
            MyApplicaion.editor.commit();
            long size=tingDuBean.getData().getData().getSize();
            ArrayList<String>list=new ArrayList<String>();
            for(int i=0;i<tingdutop.size();i++){
                url= tingdutop.get(i).getB_content();
                String url2= tingdutop.get(i).getB_coverimg();
                list.add(url);
                list.add(url2);
            }
            Log.i("流程：",url+"几个数据");
            downloadFile(panduan, list,size);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     *作业模块配音作业的页面跳转
     * @param data
     */
    private void peiyinzuoye(String data){
        // Handles mode 7. LuYin.statusNum is the payload's c_p_id, and only the first book_top
        // entry's content and cover are queued.
        Log.i("流程：",data+"配音作业模块");
            try {
                studayBean = FastJsonUtils.getSingleBean(data, ZiZhuStudayBean.class);
                book_top=studayBean.getData().getData().getBook_top();
                bookBottomBeen=studayBean.getData().getData().getBook_bottom();
                LuYin.statusNum=studayBean.getData().getData().getC_p_id();
                Log.i("流程：",LuYin.statusNum+"配音id");
                ArrayList<String>list=new ArrayList<String>();
                long size=studayBean.getData().getData().getSize();
                String b_content = "";
                String b_coverimg = "";
                b_content = book_top.get(0).getB_content();
                b_coverimg = book_top.get(0).getB_coverimg();
                list.add(b_content);
                list.add(b_coverimg);
                Log.i("流程：",list.size()+"几个数据");
                downloadFile(panduan, list,size);
            } catch (Exception e) {
                e.printStackTrace();

            }
    }
    /**
     * 单词作业页面的跳转
     * @param data
     */
    private void DanCiZuoYe(String data){
        // Handles mode three. It queues every book_top entry, with the folder named by the first
        // b_catid, and writes nothing to preferences.
        Log.i("流程：",data+"单词作业模块");
        String url="";
        try {
            tingDuBean = FastJsonUtils.getSingleBean(data, TingDuBean.class);
            tingdutop=tingDuBean.getData().getData().getBook_top();
            LuYin.statusNum=tingdutop.get(0).getB_catid();
            long size=tingDuBean.getData().getData().getSize();
            ArrayList<String>list=new ArrayList<String>();
            for(int i=0;i<tingdutop.size();i++){
                url= tingdutop.get(i).getB_content();
                String url2= tingdutop.get(i).getB_coverimg();
                list.add(url);
                list.add(url2);
            }
            Log.i("lym",url+"几个数据");
            downloadFile(panduan, list,size);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 查看配音
     * @param data
     */
    private void ListenPeiYin(String data){
        // Handles mode one. Each top entry's content and cover are queued, followed by every
        // book_foot content. For example, two top entries and three foot entries give seven
        // downloads. The folder is named by c_p_id under the student's own directory, the one
        // createDir picks for mode one.
        Log.i("流程：",data+"听读作业查看配音模块");
        try {
            chanKanPeiYinBean = FastJsonUtils.getSingleBean(data, ChanKanPeiYinBean.class);
            bookTopBeanList=chanKanPeiYinBean.getData().getData().getBook_top();
            bookFootBeen=chanKanPeiYinBean.getData().getData().getBook_foot();
            LuYin.statusNum=chanKanPeiYinBean.getData().getData().getC_p_id();

            ArrayList<String>list=new ArrayList<String>();
            for (int i = 0; i < bookTopBeanList.size(); i++) {
                list.add(bookTopBeanList.get(i).getB_content());       //后台提供数据的网址
                list.add(bookTopBeanList.get(i).getB_coverimg());
            }
            for (int i = 0; i < bookFootBeen.size(); i++) {
                list.add(bookFootBeen.get(i).getContent());
            }
            Log.i("流程：",list.size()+"几个数据");
            downloadFile(panduan, list,0);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    /**
     * Handles mode two. It queues top entries as pairs and then the foot contents, like
     * ListenPeiYin, and the folder is named by c_p_id. The parsed book_bottom list is stored in
     * bottombeen but is not queued.
     */
    private  void  PeiYinChaKanZuoYe(String data){
        try {
            zuoYePeiYinBean = FastJsonUtils.getSingleBean(data, ZuoYePeiYinBean.class);
             topBeen=zuoYePeiYinBean.getData().getData().getBook_top();
            footBeen=zuoYePeiYinBean.getData().getData().getBook_foot();
            bottombeen=zuoYePeiYinBean.getData().getData().getBook_bottom();
            LuYin.statusNum=zuoYePeiYinBean.getData().getData().getC_p_id();
            Log.i("流程：",zuoYePeiYinBean.getData().getData().getC_p_id()+"---PeiYinChaKanZuoYe-------");
            ArrayList<String>list=new ArrayList<String>();
            for(int i=0;i<topBeen.size();i++){
                list.add(topBeen.get(i).getB_content());       //后台提供数据的网址
                list.add(topBeen.get(i).getB_coverimg());
            }
            for(int i=0;i<footBeen.size();i++){
                String conent=footBeen.get(i).getContent();
                list.add(conent);
                Log.i("流程：",conent+"配音作业查看几个数据");

            }
            Log.i("流程：",list.size()+"配音作业查看几个数据");
            downloadFile(panduan, list,0);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 判断网络状态
     */
    @Override
    protected void onResume() {
        // Registers for connectivity changes each time the activity comes to the foreground.
        // onPause unregisters the same instance, which keeps the registrations balanced.
        if (netWorkStateReceiver == null) {
            netWorkStateReceiver = new NetWorkStateReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netWorkStateReceiver, intentFilter);
        System.out.println("注册？？？");
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Unregistering in onPause pairs with onResume, so the receiver is not registered while
        // the activity is in the background.
        unregisterReceiver(netWorkStateReceiver);
        System.out.println("注销？？？");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
         // Closes a loading dialog that may still be showing, so it does not outlive the
         // activity's window.
         WeiboDialogUtils.closeDialog(mWeiboDialog);
    }
}
