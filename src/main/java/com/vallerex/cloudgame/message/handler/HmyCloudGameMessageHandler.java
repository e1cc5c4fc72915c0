/*
 * Bridges the app and a cloud-play messaging channel: init obtains a MessageSDK instance,
 * registers mMessageHandler and starts a handshake, and pay sends a payment command. Outgoing
 * commands go through doYYXSendCommand as JSON objects with a "type" field. Replies arrive in
 * onReceiveMessage, are parsed, and doYYXResponse dispatches them by type to the login or pay
 * listener held by the base class. Each command that expects a reply schedules a delayed message
 * on the base class's delay handler, and the matching reply removes it, so that message fires only
 * when no reply came in time. The shared isLoop flag ties the initLogin resend loop to the login
 * reply, and the rsa_key reply sets the key that pay data is encrypted with.
 */
package com.vallerex.cloudgame.message.handler;

import android.content.Context;
import android.text.TextUtils;

import com.vallerex.cloudgame.message.BaseCloudGameMessageHandler;
import com.vallerex.cloudgame.message.CloudGameMessageListener;
import com.vallerex.cloudgame.message.CloudGamePayMessageListener;
import com.vallerex.cloudgame.message.utils.AESYUtil;
import com.vallerex.cloudgame.message.utils.RSAY;
import com.base.commonlib.utils.RealTimeThreadPool;
import com.cloudplay.messagesdk.MessageHandler;
import com.cloudplay.messagesdk.MessageSDK;
import com.cloudplay.messagesdk.SendListener;
import com.cloudplay.messagesdk.entity.MessageInfo;

import org.json.JSONObject;

public class HmyCloudGameMessageHandler extends BaseCloudGameMessageHandler {


    /**
     * Static, so a value set through setAccessKeyId is shared by every instance and by
     * isRunningHmyCloud, and it must be set before either looks up the SDK.
     */
    public static String mAccessKeyId = "YOUR_ACCESS_KEY_ID";
    /**
     * Replaced on each init, which first disconnects the previous instance; it stays null when
     * getInstance returns null, and calls on it then throw and end in doYYXSendCommand's catch.
     */
    public MessageSDK mMessageSDK;
    public String TAG = "HmyCloudGameMessageHandler";
    /**
     * Registered with the SDK in init, so every incoming message passes through here; null
     * messages are dropped, empty payloads are logged but not dispatched, and a payload that is
     * not valid JSON ends in the catch, which only logs.
     */
    public MessageHandler mMessageHandler = new MessageHandler() {
        @Override
        public void onReceiveMessage(MessageInfo messageInfo) {
            if (messageInfo == null){
                return;
            }
            report(0,TAG+" : onReceiveMessage "+messageInfo.getMid()+";"+messageInfo.getPayload());
            try {
                if (!TextUtils.isEmpty(messageInfo.getPayload())){
                    JSONObject jsonObject = new JSONObject(messageInfo.getPayload());
                    doYYXResponse(jsonObject);
                }
            }catch (Throwable t){
                report(-1,TAG+" : onReceiveMessage catch : "+t.getMessage());
            }
        }
    };


    /**
     * Reads type first; if that fails it stays "" and neither switch matches, so the reply is only
     * logged, as is any type outside the four handled here. Because type is read before the first
     * switch, the catch knows which reply failed and calls that reply's listener with -1.
     */
    private void doYYXResponse(JSONObject jsonObject){
        report(0,TAG+" : doYYXResponse start");
        String type = "";
        try{
            report(0,TAG+" : doYYXResponse get type");
            type = jsonObject.getString("type");
        }catch (Throwable e){
            report(-1,TAG+" : doYYXResponse get type catch : "+e.getMessage());
        }
        try{
            switch (type){
                case "login":
                    report(0,TAG+" : doYYXResponse type : login");
                    // Clearing isLoop stops the initLogin resend loop from doYYXInitLogic at its
                    // next check.
                    isLoop = false;
                    // cancel the pending initLogin timeout
                    if (getDelayHandler().hasMessages(2111)){
                        getDelayHandler().removeMessages(2111);
                    }
                    String accessKeyId = "";
                    String buvid = "";
                    boolean isPay = false;
                    // Each login field is optional: a missing key keeps its default of "" or false
                    // instead of failing the whole login.
                    try{
                        accessKeyId = jsonObject.getString("bilibili_gamecenter_yyx_access_key");
                    }catch (Throwable e){

                    }
                    try{
                        buvid = jsonObject.getString("buvid");
                    }catch (Throwable e){

                    }
                    try{
                        // Pay is enabled only when the field is exactly the string "1"; "0",
                        // "true" or a missing field all give false.
                        isPay = TextUtils.equals("1", jsonObject.getString("bilibili_gamecenter_yyx_enable_pay"));
                    }catch (Throwable e){

                    }

                    if (mCloudGameMessageListener!=null){
                        mCloudGameMessageListener.messageInitLogin(0,"loginCOMMAND_LOGIN message success",accessKeyId,buvid,isPay);
                    }
                    // Answers the login reply with a login command, whose case in doYYXSendCommand
                    // schedules no timeout.
                    doYYXSendCommand("login",null,null);
                    break;
                case "pay":
                    report(0,TAG+" : doYYXResponse type : pay");
                    // cancel the pending pay start timeout
                    getDelayHandler().removeMessages(1111);
                    // Unlike the login fields, a missing data key throws here, reaching the catch
                    // and a -1 messagePayStart.
                    String data = jsonObject.getString("data");
                    if (mCloudGamePayMessageListener!=null){
                        mCloudGamePayMessageListener.messagePayStart(0,"Pay Start",data);
                    }
                    break;
                case "rsa_key":
                    report(0,TAG+" : doYYXResponse type : rsa_key");
                    // cancel the pending init timeout
                    getDelayHandler().removeMessages(2110);
                    // The reply data is decrypted with the loaded private key and stored in
                    // rsa_key, which doYYXSendCommand later uses as the AES key for pay data; with
                    // empty data rsa_key is left as it was, yet messageInit still reports 0 with
                    // the current value.
                    String rsaStr = jsonObject.getString("data");
                    if (!TextUtils.isEmpty(rsaStr)){
                        rsa_key = RSAY.decryptByPrivateKey(rsaStr,RSAY.loadPrivateKey("YOUR_RSA_PRIVATE_KEY"));
                    }
                    if (mCloudGamePayMessageListener!=null){
                        mCloudGamePayMessageListener.messageInit(0, "rsa_keyCOMMAND_RSA_KEY message success",rsa_key);
                    }
                    break;
                case "pay_finish":
                    report(0,TAG+" : doYYXResponse type : pay_finish");
                    // cancel the pending pay finish timeout
                    getDelayHandler().removeMessages(1112);
                    // A missing pay_type key throws and leads to a -1 messagePayFinish with null.
                    String pay_type = jsonObject.getString("pay_type");
                    if (mCloudGamePayMessageListener!=null){
                        mCloudGamePayMessageListener.messagePayFinish(0,"Pay Finish",pay_type);
                    }
                    break;
            }
        }catch (Throwable t){
            switch (type){
                case "login":
                    report(-1,TAG+" : doYYXResponse catch : type login"+t.getMessage());
                    if (mCloudGameMessageListener!=null){
                        mCloudGameMessageListener.messageInitLogin(-1, "loginmessage failure",null,null,false);
                    }
                    break;
                case "pay_finish":
                    report(-1,TAG+" : doYYXResponse catch : type pay_finish"+t.getMessage());
                    if (mCloudGamePayMessageListener!=null){
                        mCloudGamePayMessageListener.messagePayFinish(-1,"pay_finishmessage failure",null);
                    }
                    break;
                case "rsa_key":
                    report(-1,TAG+" : doYYXResponse catch : type rsa_key"+t.getMessage());
                    if (mCloudGamePayMessageListener!=null){
                        mCloudGamePayMessageListener.messageInit(-1, "rsa_keymessage failure",null);
                    }
                    break;
                case "pay":
                    report(-1,TAG+" : doYYXResponse catch : type pay"+t.getMessage());
                    if (mCloudGamePayMessageListener!=null){
                        mCloudGamePayMessageListener.messagePayStart(-1, "paymessage failure",null);
                    }
                    break;
            }
        }
        report(0,TAG+" : doYYXResponse end");

    }
    /**
     * Builds a JSON object whose type is the given command and sends it; init, initLogin, login
     * and Destroy carry only the type, and any other type, such as pay from pay(), takes the
     * default branch. sendResult only logs, so a failed send shows up only through the timeouts
     * scheduled here.
     */
    private void doYYXSendCommand(String type,String data,String pay_type){
        
        report(0,TAG+" : doYYXSendCommand start type:"+type+" data:"+data+" payType:"+pay_type);
        try{
            JSONObject object = new JSONObject();
            switch (type){
                case "init":
                    report(0,TAG+" : doYYXSendCommand type : init");
                    object.put("type", type);
                    mMessageSDK.sendMessage(object.toString(), new SendListener() {
                        @Override
                        public void sendResult(boolean isSuccess, String mid) {
                            report(0,TAG+" : doYYXSendCommand type : "+type+"sendResult "+isSuccess+" mid="+mid);
                        }
                    });
                    // init timeout, cancelled when the rsa_key reply arrives
                    getDelayHandler().sendEmptyMessageDelayed(2110, 5000L);
                    break;
                case "initLogin":
                    report(0,TAG+" : doYYXSendCommand type : initLogin");
                    object.put("type", type);
                    mMessageSDK.sendMessage(object.toString(), new SendListener() {
                        @Override
                        public void sendResult(boolean isSuccess, String mid) {
                            report(0,TAG+" : doYYXSendCommand type : "+type+"sendResult "+isSuccess+" mid="+mid);
                        }
                    });
                    // initLogin timeout, cancelled when the login reply arrives
                    getDelayHandler().sendEmptyMessageDelayed(2111, 20000L);
                    break;
                case "login":
                    report(0,TAG+" : doYYXSendCommand type : login");
                    object.put("type", type);
                    mMessageSDK.sendMessage(object.toString(), new SendListener() {
                        @Override
                        public void sendResult(boolean isSuccess, String mid) {
                            report(0,TAG+" : doYYXSendCommand type : "+type+"sendResult "+isSuccess+" mid="+mid);
                        }
                    });
                    break;
                case "Destroy":
                    report(0,TAG+" : doYYXSendCommand type : Destroy");
                    object.put("type", type);
                    mMessageSDK.sendMessage(object.toString(), new SendListener() {
                        @Override
                        public void sendResult(boolean isSuccess, String mid) {
                            report(0,TAG+" : doYYXSendCommand type : "+type+"sendResult "+isSuccess+" mid="+mid);
                        }
                    });
                    break;
                default:
                    report(0,TAG+" : doYYXSendCommand type : default "+type);
                    object.put("type", type);

                    // Data is encrypted only when both data and rsa_key are present; before
                    // rsa_key is set the command goes out with no data field at all, never with
                    // the plain data.
                    if (data!=null&&!TextUtils.isEmpty(rsa_key)){
                        String aesData = AESYUtil.encryptAES(rsa_key,data);
                        object.put("data",aesData);
                    }
                    if (pay_type!=null){
                        object.put("pay_type",pay_type);
                    }
                    mMessageSDK.sendMessage(object.toString(), new SendListener() {
                        @Override
                        public void sendResult(boolean isSuccess, String mid) {
                            report(0,TAG+" : doYYXSendCommand type : "+type+"sendResult "+isSuccess+" mid="+mid);
                        }
                    });
                    // pay start and pay finish timeouts
                    getDelayHandler().sendEmptyMessageDelayed(1111, 5000L);
                    // Both timeouts are queued for every default-branch command: the pay reply
                    // removes 1111 and the pay_finish reply removes 1112.
                    getDelayHandler().sendEmptyMessageDelayed(1112, YYX_PAY_DELAY_MILLIS);
                    break;
            }
        }catch (Throwable t){
            // Only init, initLogin and pay failures reach a listener; login, Destroy and other
            // types are just logged.
            switch (type){
                case "init":
                    if (mCloudGamePayMessageListener!=null){
                        mCloudGamePayMessageListener.messageInit(-1,"initmessage failure",null);
                    }
                    break;
                case "initLogin":
                    if (mCloudGameMessageListener!=null) {
                        mCloudGameMessageListener.messageInitLogin(-1, "initLoginmessage failure",null,null,false);
                    }
                    break;
                case "pay":
                    if (mCloudGamePayMessageListener!=null){
                        mCloudGamePayMessageListener.messagePayStart(-1,"paymessage failure",null);
                    }
                    break;
            }
            report(-1,TAG+" : doYYXSendCommand catch : type "+type+" "+t.getMessage());
        }
        report(0,TAG+" : doYYXSendCommand end");

    }

    /**
     * Looks up the SDK with the static access key; a null instance counts as not running in the
     * cloud.
     */
    public static boolean isRunningHmyCloud(Context context) {
        MessageSDK messageSDK = MessageSDK.getInstance(context.getPackageName(), mAccessKeyId);
        return messageSDK != null && messageSDK.isRunningCloud();
    }





    public HmyCloudGameMessageHandler(Context context) {
        super(context);
    }
    @Override
    public void appDestroy(){
        super.appDestroy();
        // The Destroy command is sent before disConnect, while the SDK is still connected.
        doYYXSendCommand("Destroy",null,null);
        report(0,TAG+" : appDestroy start");
        try {
            if (mMessageSDK == null) {
                report(0,TAG+" : mMessageSDK = null");
                return;
            }
            report(0,TAG+" : mMessageSDK disConnect");
            mMessageSDK.disConnect();
        }catch (Throwable t){
            report(-1,TAG+" : appDestroy catch : "+t.getMessage());
        }
        report(0,TAG+" : appDestroy end");
    }

    @Override
    public void doYYXInitLogic(){
        report(0,TAG+" : doYYXInitLogic start");
        doYYXSendCommand("init",null,null);
        // Set before the task is queued so the loop's first check sees true.
        isLoop = true;

        // keep sending initLogin every second until the login reply clears isLoop
        RealTimeThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                while (isLoop){
                    // Each pass queues another 20 s initLogin timeout; after five passes five such
                    // messages are pending, and the login reply's removeMessages(2111) removes
                    // them all at once.
                    doYYXSendCommand("initLogin",null,null);
                    // The login reply may have arrived while this send was in flight.
                    if (!isLoop){
                        getDelayHandler().removeMessages(2111);
                    }
                    try {
                        // The InterruptedException is ignored, so an interrupt only shortens one
                        // wait and the loop keeps running while isLoop is true.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {

                    }
                }

            }
        });
        report(0,TAG+" : doYYXInitLogic end");
    }
    @Override
    public void init(CloudGameMessageListener cloudGameMessageListener){
        super.init(cloudGameMessageListener);
        report(0,TAG+" : init start");
        String packageName = mContext.getPackageName();
        if (mMessageSDK!=null) {
            mMessageSDK.disConnect();
            mMessageSDK = null;
        }


        mMessageSDK = MessageSDK.getInstance(packageName, mAccessKeyId);
        if (mMessageSDK == null) {
            report(-1,TAG+" : MessageSDK = null");
            if (mCloudGameMessageListener!=null){
                mCloudGameMessageListener.sdkInit(-1,"message server start failure");
            }
        } else {
            report(0,TAG+" : message server start success");
            mMessageSDK.setMessageHandler(mMessageHandler);
            doYYXInitLogic();
            if (mCloudGameMessageListener!=null){
                mCloudGameMessageListener.sdkInit(0,"message server start success");
            }
        }
        report(0,TAG+" : init end");
    }
    @Override
    public void pay( String data, String payType, CloudGamePayMessageListener cloudGamePayMessageListener){
        // After the base call, the command goes out through the default branch of
        // doYYXSendCommand, with data encrypted only when rsa_key is already set.
        super.pay(data,payType,cloudGamePayMessageListener);
        report(0,TAG+" : pay start");
        doYYXSendCommand("pay",data,payType);
        report(0,TAG+" : pay end");
    }
    @Override
    public void setAccessKeyId(String AccessKeyId){
        super.setAccessKeyId(AccessKeyId);
        // Updates the static key, so it applies to every instance and to later isRunningHmyCloud
        // and init calls.
        mAccessKeyId = AccessKeyId;
    }
}
