/*
 * Registration screen reusing the ForgotActivity layout and flow. After the parent builds the
 * screen, the title and the submit button are set to 注册, and postUrl sends the form to
 * URL.register instead.
 */
package com.pellemex.moduler.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.pellemex.moduler.Https.URL;
import com.pellemex.student.R;

/**
 * 注册：与忘记密码同一界面和流程，只是提交到 URL.register
 */
public class RegisterActivity extends ForgotActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("注册");
        tv_regist.setText("注册");
    }

    @Override
    protected String postUrl() {
        return URL.register;
    }
}
