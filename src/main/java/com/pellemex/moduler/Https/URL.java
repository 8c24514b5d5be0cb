/*
 * Holds the server endpoint strings, each built by appending query parameters to one base address.
 */
package com.pellemex.moduler.Https;

public class URL {

    public static String temp ="http://app-server.example/";
    /**
     * Every field is computed once when the class is initialized, so assigning a new temp later
     * does not change url, pellemexStudent or the endpoints derived from them.
     */
    public static String url =temp +"index.php?";
    public static String pellemexStudent=temp +"index.php?g=api&m=api&";
    /**
     * For example, register is temp followed by index.php?g=api&m=api&a=s_register.
     */
    public static String register=pellemexStudent+"a=s_register";//注册
    public static String login=pellemexStudent+"a=s_login";//登录
    public static String forgot=pellemexStudent+"a=s_password_edit";//忘记密码
    public static String version=pellemexStudent+"a=version";//版本更新

    public static String share=url+"g=student&m=index&a=is_add_integral";//分享
    /**
     * Unlike its neighbours, this one ends in an ampersand so further parameters can be appended
     * directly.
     */
    public static String main=url+"g=student&m=index&a=index&";//主页
    public static String tingdushangchuan=url+"g=student&m=index&a=file";
    public static String studyupload=url+"g=student&m=learn&a=subchadubb";
    public static String zidingyiupload=url+"g=student&m=index&a=subcustom";
    public static String zuoye_danci=url+"g=student&m=index&a=tquestion";
    public static String xuexi_ting=url+"g=Student&m=learn&a=wordxue";
    public static String cuoci=url+"g=student&m=my&a=wordxue";
    public static String zuoye=url+"g=student&m=index&a=share";
    public static String xuexipeiyin=url+"g=Student&m=learn&a=share";


}
