/*
 * Runs a password-reset screen where the user enters a phone number, requests a six-digit code
 * that is generated on the device and sent by SMS through an HTTP POST, then enters that code and
 * a new password twice. The generated code and the phone it went to are kept in sjs and sjsPhone,
 * so forgot() accepts a submission only after setYZM() has run for the same trimmed number. A
 * valid form is posted to the address from postUrl(). A JSON reply with status "1" shows a dialog
 * whose confirm button opens LoginActivity. A global layout listener scrolls the form so the
 * focused field stays above the soft keyboard.
 */
package com.pellemex.moduler.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.pellemex.moduler.Https.Request;
import com.pellemex.moduler.Https.URL;
import com.pellemex.moduler.Util.ImmersiveUtlis;
import com.pellemex.moduler.view.Countdown;
import com.pellemex.moduler.view.DanDialog;
import com.pellemex.student.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

public class ForgotActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * One generator shared by all instances; random() draws every code digit from it.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    ScrollView sv_content;
    TextView  tv_back,tv_regist;
    Button bt_forot_yzm;
    EditText  et_regist_yzm,et_regist_pwd_again,et_regist_pwd,et_regist_phone;
     /**
      * Most recently generated code, null until setYZM() first runs; forgot() compares with
      * equals, which is false against null, so every code is rejected before a send.
      */
     String  sjs;
     /**
      * forgot() compares this with the trimmed phone field, so changing the number after a send
      * makes the old code fail.
      */
     String  sjsPhone;   // 验证码发送到的手机号

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

      ImmersiveUtlis.immersive(this, R.color.white);
        ImmersiveUtlis.setStatusBarFontDark(this, true);
        setContentView(R.layout.forgot_activity);




        initview();
        // Must follow initview() because the listener it installs reads sv_content, which is bound
        // there.
        controlKeyboardLayout(sv_content, this);

    }

    private void initview() {
        sv_content = findViewById(R.id.sv_content);
        tv_back = findViewById(R.id.tv_back);
        tv_regist = findViewById(R.id.tv_regist);
        bt_forot_yzm = findViewById(R.id.bt_forot_yzm);
        et_regist_yzm = findViewById(R.id.et_regist_yzm);
        et_regist_pwd_again = findViewById(R.id.et_regist_pwd_again);
        et_regist_pwd = findViewById(R.id.et_regist_pwd);
        et_regist_phone = findViewById(R.id.et_regist_phone);
        tv_back.setOnClickListener(this);
        bt_forot_yzm.setOnClickListener(this);
        tv_regist.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_back:
                finish();
                System.gc();
                break;
            case  R.id.tv_regist:
                forgot();
                break;
            case  R.id.bt_forot_yzm:
                setYZM();
                break;
        }
    }

    /**
     * Reassigned with a new instance on every successful phone check in setYZM().
     */
    Countdown time;

    public void setYZM() {
        if (et_regist_phone.getText().length()<1){
            Toast.makeText(this,"手机号不能为空",Toast.LENGTH_LONG).show();
        }else{
            // Started before the request is made, so it runs whether or not the SMS send later
            // fails.
            time = new Countdown(60000, 1000, bt_forot_yzm);
            time.start();
            // Each tap replaces the stored code, so only the code from the latest send passes
            // forgot().
            sjs=random();
            sjsPhone=et_regist_phone.getText().toString().trim();

            AbRequestParams params = new AbRequestParams();
            params.put("content","【示例应用】验证码"+sjs+"请在五分钟内按页面提示提交验证码，请勿将验证码泄露于他人");
            params.put("action","send");
            params.put("userid","");
            params.put("account","YOUR_SMS_ACCOUNT");
            params.put("password","YOUR_SMS_PASSWORD");
            params.put("mobile",et_regist_phone.getText().toString().trim());
            // Only onFailure reacts; on success nothing is shown and the stored code and phone
            // stay as set above.
            Request.Post("http://dx.ipyy.net/sms.aspx", params, new AbStringHttpResponseListener() {
                @Override
                public void onStart() {
                }
                @Override
                public void onFailure(int statusCode, String content, Throwable error) {
                    Toast.makeText(ForgotActivity.this,"网络连接超时请重试",Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onSuccess(int statusCode, String content) {

                }
                @Override
                public void onFinish() {

                }

            });

        }

    }
    /**
     * Builds a six-character code: the first digit comes from nextInt(9)+1, so it is 1..9 and
     * never 0, then five digits from 0..9 are appended. Draws 3,0,7,1,9,4 give "307194"; results
     * always lie between 100000 and 999999.
     */
    public String random(){
        String sjs="";
        int n =RANDOM.nextInt(9)+1;
        sjs=n+"";
        for (int i = 0;i < 5; i++){
             n=RANDOM.nextInt(10);
             sjs=sjs+n;
        }
      return  sjs;

    }

    /**
     * Touches that reach the activity hide the soft keyboard while any view has focus, and the
     * event counts as handled whenever hideSoftInputFromWindow returns true; super runs only when
     * nothing has focus.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(getCurrentFocus()!=null){
            InputMethodManager manager = ((InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE));
            return manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }
    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast: empty
     * phone, empty code, code or phone not matching the last send, empty password, passwords
     * differ. The code check uses the trimmed phone, but the untrimmed text is what gets posted.
     */
    public void forgot() {
        if (et_regist_phone.getText().length()<1){
            Toast.makeText(this,"手机号不能为空",Toast.LENGTH_LONG).show();
        }else if(et_regist_yzm.getText().length()<1){
            Toast.makeText(this,"验证码不能为空",Toast.LENGTH_LONG).show();
        }else if (!et_regist_yzm.getText().toString().equals(sjs) || !et_regist_phone.getText().toString().trim().equals(sjsPhone)){
            Toast.makeText(this,"验证码输入错误",Toast.LENGTH_LONG).show();
        }else if (et_regist_pwd.getText().length()<1){
            Toast.makeText(this,"密码不能为空",Toast.LENGTH_LONG).show();
        }else if (!et_regist_pwd.getText().toString().equals(et_regist_pwd_again.getText().toString())){
            Toast.makeText(this,"两次输入密码不一样",Toast.LENGTH_LONG).show();
        } else {
            AbRequestParams params = new AbRequestParams();
            params.put("s_phone", et_regist_phone.getText().toString());
            params.put("s_pwd", et_regist_pwd.getText().toString());
            Request.Post(postUrl(), params, new AbStringHttpResponseListener() {
                @Override
                public void onStart() {
                }
                @Override
                public void onFailure(int statusCode, String content, Throwable error) {
                Toast.makeText(ForgotActivity.this,content.toString(),Toast.LENGTH_LONG).show();
                }
                @Override
                public void onSuccess(int statusCode, String content) {
                    try {

                        JSONObject json = new JSONObject(content);
                        // Status is compared as text, so a numeric 1 and the string "1" both pass;
                        // a missing status or msg key throws and lands in the catch below.
                        if (json.get("status").toString().equals("1")) {
                            DanDialog dialog = new DanDialog(ForgotActivity.this, json.get("msg").toString());
                            // Only the success dialog has a listener that navigates; the error
                            // dialog in the else branch just closes.
                            dialog.setpromtOnClickListener(new DanDialog.promtOnClickListener() {
                                @Override
                                public void onYesClick() {
                                    // LoginActivity is opened on top; this activity is not
                                    // finished here.
                                    Intent intent = new Intent(ForgotActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                }

                            });
                            dialog.show();
                        } else {
                            new DanDialog(ForgotActivity.this, json.get("msg").toString()).show();
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        Toast.makeText(ForgotActivity.this,"数据异常，请重试",Toast.LENGTH_LONG).show();
                    }
                }
                @Override
                public void onFinish() {

                }

            });

        }
    }

    /**
     * Overriding this in a subclass changes where forgot() posts the form without touching the
     * validation.
     */
    protected String postUrl() {
        return URL.forgot;
    }

    //动态监听键盘弹起与收回
    private void controlKeyboardLayout(final ScrollView root, final Activity context) {


        // Fires on every layout pass, not only keyboard changes. A gap above 100 px between the
        // root view's height and the visible frame's bottom counts as keyboard shown; otherwise
        // scroll resets to the top. Example: root height 1920 and visible bottom 1100 give a gap
        // of 820; a focused field ending at window y 1250 leads to scrollTo(0, 150).
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            //当键盘弹出或隐藏的时候会调用此方法
            @Override
            public void onGlobalLayout() {
                final Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);

                int screenHeight = root.getRootView().getHeight();
                int heightDifference = screenHeight - r.bottom;
                if (heightDifference > 100) {

                    int[] location = new int[2];


                    View focusView = context.getCurrentFocus();
                    if (focusView != null) {

                        focusView.getLocationInWindow(location);


                        // 计算root滚动高度，使焦点控件显示在可见区域
                        int scrollHeight = (location[1] + focusView.getHeight()) - r.bottom;
                        // Scrolls only when the field's bottom is below the visible area; scrollTo
                        // sets an absolute offset, so a field already visible leaves the current
                        // scroll unchanged.
                        if (r.bottom < location[1] + focusView.getHeight()) {

                            root.scrollTo(0, scrollHeight);

                        }


                    }

                } else {

                    // 键盘隐藏
                    root.scrollTo(0, 0);
                }
            }
        });





    }
}
