/*
 * Shared string constants: preference keys, SIP line status texts, and broadcast action names for
 * voice-control services, app upgrade and config updates. Senders and receivers must use the exact
 * same text, so changing a value breaks matching on the other side or orphans stored preferences.
 */
package com.ixravan.zhphone.constants;

public final class ConstantValue {

    /**
     * MyApp.setupDatabase opens the database under this name, so changing it starts a new, empty
     * database file.
     */
    public static String DB_NAME = "zhPhone";

    /**
     * MyApp.getDeviceMac and getDeviceRealModel cache their results under these keys, so renaming
     * either makes the cached value unreadable and the lookup runs again.
     */
    public static String DEVICE_MAC = "macAddress";
    public static String DEVICE_MODEL = "deviceModel";
    public static String SERVER_IP = "serverIp";
    public static String WEB_SERVER = "webServer";
    public static String RING_PATH = "customRingPath";

    public static String BUILD_TYPE_SYSTEM = "system";
    public static String REGISTER_STATUS = "registerStatus";

    /**
     * Preference keys for the front desk and SOS phone numbers.
     */
    public static String NUMBER_RECEPTIONIST = "receptionistNum";//前台电话
    public static String NUMBER_SOS = "sosNum";//SOS电话
    public static String SP_HOME_DATA = "homeData";

    /**
     * Preference keys for the SIP line status and the server address, port, number and password.
     */
    public static String SIP_LINE_STATUS = "sip_line_status";//线路状态
    public static String SIP_SERVER = "sipServer";
    public static String SIP_SERVER_PORT = "sipServerPort";
    public static String SIP_NUMBER = "sipNumber";
    public static String SIP_PWD = "sipPwd";

    /**
     * Preference keys for the server time sync, the config fingerprint and the device name.
     */
    public static String CONFIG_SYNCTIME = "config_synctime";//同步服务器时间
    public static String CONFIG_FINGERPRINT = "fingerprint";//配置指纹
    public static String CONFIG_DEV_NAME = "dev_name";//设备名

    public static String VAP_STATUS_BACKGROUND = "background";//后台保活

    //线路状态
    public static String SIP_STATUS_NOT_REGISTERED = "Not Registered";//未注册
    /**
     * Status texts are plain English with spaces and must be compared character for character.
     */
    public static String SIP_STATUS_REGISTERING = "Registering";//正在注册
    public static String SIP_STATUS_REGISTERED = "Registered";//已注册
    public static String SIP_STATUS_REGISTER_FAIL = "Register Fail";//注册失败

    public static String ACTION_SKYWORTH_TELEPHONE = "com.sky.telephone.TEL_LIST";//打开电话簿

    /**
     * The app's own actions for a voice call, a hang-up and reporting registration status to the
     * voice service.
     */
    public static String ACTION_CALL = "com.ixravan.zhphone.action.call";//语意拨打电话
    public static String ACTION_EXIT = "com.ixravan.zhphone.action.exit";//语意挂断电话
    public static String ACTION_REGISTER_STATUS = "com.ixravan.zhphone.action.tel.register";//向语意发送注册状态

    //第三方NLP
    public static String ACTION_HOTEL_CALL = "hotel.intent.action.CALL";//找前台拨打电话
    /**
     * Each third-party request action is paired with a _RESULT action used to reply with call
     * status.
     */
    public static String ACTION_ZHGX_CALL = "com.ixravan.ah.smart.CALL";//语意服务
    public static String ACTION_ZHGX_CALL_RESULT = "com.ixravan.ah.smart.CALL_RESULT";//回复语意服务

    public static String ACTION_TCL_CALL = "com.tcl.ah.smart.CALL";//TCL语音
    public static String ACTION_TCL_CALL_RESULT = "com.tcl.ah.smart.CALL_RESULT";//回复通话状态

    //创维
    public static String ACTION_SKYWORTH_CALL = "com.skyworth.smarthotel.action.voice.RecognizeResult.InitiateCall";//发起呼叫
    /**
     * Actions for answering and hanging up a call and for reporting a contact, alongside the
     * call-start action above.
     */
    public static String ACTION_SKYWORTH_PICK_UP = "com.skyworth.smarthotel.action.voice.RecognizeResult.PickUpCall";//接听
    public static String ACTION_SKYWORTH_HANG_UP = "com.skyworth.smarthotel.action.voice.RecognizeResult.HangUpCall";//挂断
    public static String ACTION_SKYWORTH_CONTACT = "com.skyworth.smarthotel.action.voice.RecognizeResult.reportContact";//上报联系人

    //升级应用广播名
    public static String ACTION_UPGRADE = "com.ixravan.zhphone.upgrade";

    //配置更新
    public static String ACTION_CONFIG_UPDATE = "com.ixravan.zhphone.config.update";

    //设备授权
    public static String SP_DEVICE_AUTHORIZATION = "device_authorization";
    public static String SPACE_AUTHORIZATION = "-";
}
