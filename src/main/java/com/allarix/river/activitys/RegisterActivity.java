/*
 * Registration reuses ForgotActivity's form and only swaps, in its constructor, the code-request
 * endpoint, the submit endpoint and the title.
 */
package com.allarix.river.activitys;

import com.allarix.river.frament.GlobalConstants;

/**
 * 注册页面：与忘记密码同一表单（手机号、验证码、密码），请求注册接口
 */
public class RegisterActivity extends ForgotActivity {

    public RegisterActivity() {
        codeUrl = GlobalConstants.MESS_URL;
        submitUrl = GlobalConstants.REGIST;
        title = "注册";
    }
}
