/*
 * Supplies web page addresses and a local face image path as public static String fields, with one
 * value set chosen by Constant.getEnvironment(). Two addresses are String.format templates:
 * ATTENDANCE_RULE_URL takes one %s, and ATTENDANCE_RECORD_URL takes three, for user id, begin date
 * and end date in that order. The remaining addresses have no placeholders.
 */
package com.garrizo.cityplatform.utils;

import com.blankj.utilcode.util.Utils;

import com.garrizo.base.Constant;

import java.io.File;

/**
 * Public mutable fields. They hold test values and are replaced for RELEASE when the class is
 * first loaded. FACE_IMG_PATH is computed at that moment too, so the first access to any field
 * evaluates Utils.getApp().getFilesDir().
 */
public class UrlPathConstant {
    /**
     * 人脸识别图片路径
     */
    public static String FACE_IMG_PATH = Utils.getApp().getFilesDir()
            + File.separator + "ic_face.png";
    /**
     * 考勤制度
     */
    public static String ATTENDANCE_RULE_URL = "https://test-mobile.platform.example:10443/#/oa-attendance-rule/%s";
    /**
     * 考勤记录
     */
    public static String ATTENDANCE_RECORD_URL = "https://test-mobile.platform.example:10443/#/oa-user-record-date?userId=%s&beginDate=%s&endDate=%s";
    /**
     * 考勤统计
     */
    public static String ATTENDANCE_STATIC = "https://test-mobile.platform.example:10443/#/oa-org-data-list";
    /**
     * 隐私政策
     */
    public static String PRIVACY_POLICY = "https://test-mobile.platform.example:10443/#/privacy-agreement";
    /**
     * 用户协议
     */
    public static String USER_AGREEMENT = "https://test-mobile.platform.example:10443/#/user-agreement";
    /**
     * html资源
     */
    public static String HTML_RESOURCE = "https://test-mobile.platform.example:10443/#/resources";
    /**
     * 我的发起
     */
    public static String MY_SPONSOR = "https://test-mobile.platform.example:10443/#/sp-own-category-sponsor-list";
    /**
     * 我的发起-历史事件
     */
    public static String MY_SPONSOR_HISTORY = "https://test-mobile.platform.example:10443/#/sp-own-category-sponsor-history-list";
    /**
     * 我的监督
     */
    public static String MY_SUPERVISOR = "https://test-mobile.platform.example:10443/#/sp-own-supervise-list";
    /**
     * 案件管理
     */
    public static String CASE_MANAGEMENT = "https://test-mobile.platform.example:10443/#/sp-case-management-list";
    /**
     * 人员巡检
     */
    public static String PERSONNEL_INSPECTION = "https://test-mobile.platform.example:10443/#/sp-examine-of-people-list";
    /**
     * 督办消息跳转的url
     */
    public static String SUPERVISOR_MESSAGE = "https://test-mobile.platform.example:10443/#/sp-message-detail/";

    /**
     * 订单页面
     */
    public static String ORDER_URL = "http://test.platform.example:84";

    static {
        // Field initializers run first in textual order and then this block, so in RELEASE each
        // field first holds its initial value and is then overwritten. The environment is read
        // only once, during class initialisation, so a later change to it does not reach these
        // fields. FACE_IMG_PATH is reassigned with the same expression as its initializer.
        if(Constant.getEnvironment() == Constant.Config.RELEASE) {
            //正式环境
            FACE_IMG_PATH = Utils.getApp().getFilesDir()
                    + File.separator + "ic_face.png";
            // For example, String.format(ATTENDANCE_RECORD_URL, id, begin, end) fills userId,
            // beginDate and endDate in that order; passing fewer than three arguments throws
            // MissingFormatArgumentException.
            ATTENDANCE_RULE_URL = "https://mobile.platform.example:20443/#/oa-attendance-rule/%s";
            ATTENDANCE_RECORD_URL = "https://mobile.platform.example:20443/#/oa-user-record-date?userId=%s&beginDate=%s&endDate=%s";
            ATTENDANCE_STATIC = "https://mobile.platform.example:20443/#/oa-org-data-list";
            PRIVACY_POLICY = "https://mobile.platform.example:20443/#/privacy-agreement";
            USER_AGREEMENT = "https://mobile.platform.example:20443/#/user-agreement";
            HTML_RESOURCE = "https://mobile.platform.example:20443/#/resources";
            MY_SPONSOR = "https://mobile.platform.example:20443/#/sp-own-category-sponsor-list";
            MY_SPONSOR_HISTORY = "https://mobile.platform.example:20443/#/sp-own-category-sponsor-history-list";
            MY_SUPERVISOR = "https://mobile.platform.example:20443/#/sp-own-supervise-list";
            CASE_MANAGEMENT = "https://mobile.platform.example:20443/#/sp-case-management-list";
            PERSONNEL_INSPECTION = "https://mobile.platform.example:20443/#/sp-examine-of-people-list";
            // Ends with a slash and has no placeholder, so any detail value has to be appended
            // after that slash rather than formatted in.
            SUPERVISOR_MESSAGE = "https://mobile.platform.example:20443/#/sp-message-detail/";
            ORDER_URL = "http://test.platform.example:84";
        }
    }
}
