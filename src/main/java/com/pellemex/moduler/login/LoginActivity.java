/*
 * Runs the sign-in screen, with phone and password fields, a remember-password checkbox, and links
 * to ForgotActivity and RegisterActivity. On start, saved credentials from MyApplicaion.share
 * prefill the form. A login posts phone, password and MyApplicaion.cid to URL.login; a status "1"
 * reply stores s_id, saves or clears the credentials according to the checkbox, and opens
 * MainActivity. A KeyBoardHelper listener shifts the form up by the keyboard height, and the back
 * key opens an exit dialog.
 */
package com.pellemex.moduler.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.pellemex.MainActivity;
import com.pellemex.MyApplicaion;
import com.pellemex.moduler.Https.Request;
import com.pellemex.moduler.Https.URL;
import com.pellemex.moduler.Util.ImmersiveUtlis;
import com.pellemex.moduler.view.DanDialog;
import com.pellemex.moduler.view.KeyBoardHelper;
import com.pellemex.moduler.view.TooDialog;
import com.pellemex.student.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AbActivity implements View.OnClickListener {
  EditText  et_pone,et_pwd;
    TextView tv_fogot,tv_rest,tv_login,tv_jzpwd;
    CheckBox checkbox;
    /**
     * Container whose top margin the keyboard listener changes.
     */
    LinearLayout liner;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersiveUtlis.immersive(this, R.color.white);
        ImmersiveUtlis.setStatusBarFontDark(this, true);
        setContentView(R.layout.login_activity);
        initview();

    }

    private void initview() {
        liner = findViewById(R.id.liner);
        tv_fogot = findViewById(R.id.tv_fogot);
        tv_rest = findViewById(R.id.tv_rest);
        tv_login = findViewById(R.id.tv_login);
        tv_jzpwd = findViewById(R.id.tv_jzpwd);
        checkbox = findViewById(R.id.checkbox);
        et_pone = findViewById(R.id.et_pone);
        et_pwd = findViewById(R.id.et_pwd);
        tv_rest.setOnClickListener(this);
        tv_fogot.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_jzpwd.setOnClickListener(this);
        // Registered after liner is bound above, because both callbacks read liner's layout
        // params.
        new KeyBoardHelper(this).setOnKeyBoardStatusChangeListener(onKeyBoardStatusChangeListener);
        // Runs last so the fields and checkbox it fills are already bound.
        puanduan();
    }

    /**
     * A keyboard of 700 px sets liner's top margin to -700, pulling the form up by exactly that
     * height; on close the margin goes back to 0, and the layout update is skipped when it is
     * already 0.
     */
    private KeyBoardHelper.OnKeyBoardStatusChangeListener onKeyBoardStatusChangeListener = new KeyBoardHelper.OnKeyBoardStatusChangeListener() {
        public void OnKeyBoardPop(int keyboardHeight) {
            LinearLayout.MarginLayoutParams margin=(LinearLayout.MarginLayoutParams)liner.getLayoutParams();

            margin.topMargin=-keyboardHeight;
            liner.setLayoutParams(margin); //使设置好的布局参数应用到控件liner
        }

        public void OnKeyBoardClose(int oldKeyboardHeight) {
            LinearLayout.MarginLayoutParams margin=(LinearLayout.MarginLayoutParams)liner.getLayoutParams();
            if (margin.topMargin!=0){
                margin.topMargin=0;
                liner.setLayoutParams(margin); //使设置好的布局参数应用到控件liner
            }
        }
    };





            @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_fogot:
                startActivity(new Intent(this, ForgotActivity.class));
                break;
            case R.id.tv_rest:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            // The label toggles the checkbox, so tapping either the box or its text decides
            // whether login saves the credentials.
            case  R.id.tv_jzpwd:
                if (checkbox.isChecked()) {
                    checkbox.setChecked(false);
                } else {
                    checkbox.setChecked(true);
                }
                break;
            case R.id.tv_login:
                login();
                break;
        }
    }

    /**
     * Prefills only when a non-empty username is stored, and ticks the checkbox so the next login
     * keeps saving them; with nothing stored the fields keep their layout defaults.
     */
    private  void puanduan(){
        if (!MyApplicaion.share.getString("username","").equals("")){
            et_pone.setText(MyApplicaion.share.getString("username",""));
            et_pwd.setText(MyApplicaion.share.getString("userpw",""));
            checkbox.setChecked(true);
        }

    }
    /**
     * Only empty strings are rejected; input made only of spaces passes to the request.
     */
    private void login() {
        if (et_pone.getText().toString().equals("")){
            Toast.makeText(this,"手机号不能为空",Toast.LENGTH_LONG).show();
        }else if(et_pwd.getText().toString().equals("")) {
            Toast.makeText(this,"密码不能为空",Toast.LENGTH_LONG).show();
        }else{
            AbRequestParams params = new AbRequestParams();
            params.put("s_phone",et_pone.getText().toString());
            params.put("s_pwd",et_pwd.getText().toString());
            params.put("cid", MyApplicaion.cid);

            Request.Post(URL.login, params, new AbStringHttpResponseListener() {
                @Override
                public void onStart() {
                }
                @Override
                public void onFailure(int statusCode, String content, Throwable error) {
                    Toast.makeText(LoginActivity.this,content.toString(),Toast.LENGTH_LONG).show();
                }
                @Override
                public void onSuccess(int statusCode, String content) {
                    try {
                        JSONObject json = new JSONObject(content);
                        if (json.get("status").toString().equals("1")){
                            JSONObject data = json.getJSONObject("data");
                            // Staged here and written by whichever commit() runs in the branch
                            // below.
                            MyApplicaion.editor.putString("s_id",data.get("s_id").toString());
                            if (checkbox.isChecked()){
                                MyApplicaion.editor.putString("username",et_pone.getText().toString());
                                MyApplicaion.editor.putString("userpw",et_pwd.getText().toString());
                                // loginStart is "1" when credentials were saved and "0" when they
                                // were cleared.
                                MyApplicaion.editor.putString("loginStart","1");
                                MyApplicaion.editor.commit();
                            }else{
                                // Blanking the username makes puanduan() skip prefilling on the
                                // next launch.
                                MyApplicaion.editor.putString("username","");
                                MyApplicaion.editor.putString("userpw","");
                                MyApplicaion.editor.putString("loginStart","0");
                                MyApplicaion.editor.commit();
                            }

                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                        }else{
                            new DanDialog(LoginActivity.this, json.get("msg").toString()).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(LoginActivity.this,"数据异常，请重试",Toast.LENGTH_LONG).show();
                    }

                }
                @Override
                public void onFinish() {

                }

            });

        }
    }

    /**
     * Confirming first sends the user to the home screen, then kills this process; cancelling
     * leaves everything as it is.
     */
    public void showTips() {
        TooDialog dialog = new TooDialog(LoginActivity.this, "是否退出程序");
        dialog.setToopromtOnClickListener(new TooDialog.ToopromtOnClickListener() {

            @Override
            public void onYesClick() {

                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                LoginActivity.this.startActivity(intent);
                // 再退出程序
                android.os.Process.killProcess(android.os.Process.myPid());

            }

            @Override
            public void onCannel() {

            }
        });
        dialog.show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event, with repeat count 0, opens the dialog; super is skipped for
        // it, so the default back handling does not close the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // 退出
            showTips();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Same keyboard-hiding touch handling as in ForgotActivity: a focused view hides the keyboard,
     * otherwise super handles the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(getCurrentFocus()!=null){
            InputMethodManager manager = ((InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE));
            return manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

}
