/*
 * Static state shared by every screen for the life of the process. Mp3Recorder and
 * PeiYinZuoYeTiaoZhuan build recording paths from statusNum and tiid, so these must be set before
 * recording or playback.
 */
package com.pellemex.moduler.view;

/**
 * 各页面共用的录音/跳转状态
 */
public class LuYin {
    public static int mainStatus;//回到MainActivity时要打开的页面
    public static int tiid;//当前题目id，录音文件名
    public static int recordtype = 1;//1 未录音，2 录音中
    public static int danci;
    public static int luyinzt;
    public static String statusNum = "";//Homework/book/下的目录名
    public static String cs_id = "";
    public static String tid = "";
    public static String catid = "";
    public static String c_p_id = "";
    public static String b_id = "";
}
