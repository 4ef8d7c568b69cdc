/*
 * Turns speech-recognition callbacks into status text for an Android Handler. On each final
 * result, it matches the recognised sentence against Chinese command phrases and their homophones
 * to drive a bed over Bluetooth. Every callback ends in the sendMessage overloads, which tag the
 * text, optionally timestamp it, and post an android.os.Message, or log it when no handler exists.
 * onAsrFinalResult reads the first candidate and walks one long if/else chain where the first
 * match wins; the matched branch sends a lift, mode or hardness frame through BleComUtils, posts a
 * VoiceMsgEvent on the default EventBus and shows a toast. speechEndTime is the only state carried
 * between callbacks: onAsrEnd stamps it, the final-result and error paths turn it into a latency
 * figure and clear it, and onAsrReady clears it again.
 */
package com.jx.sleepzuoyou.recog.listener;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jx.sleepzuoyou.ble.BleUtils;
import com.jx.sleepzuoyou.event.VoiceMsgEvent;
import com.jx.sleepzuoyou.protocol.BleComUtils;
import com.jx.sleepzuoyou.protocol.MSPProtocol;
import com.jx.sleepzuoyou.recog.RecogResult;
import com.jx.sleepzuoyou.utils.PreferenceUtils;
import com.jx.sleepzuoyou.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 识别状态显示消息
 */
public class MessageStatusRecogListener extends StatusRecogListener {
    /**
     * Log tag used only by sendMessage when the handler is null, so the text still reaches logcat
     * instead of being dropped.
     */
    private static final String TAG = "MesStatusRecogListener";

    /**
     * Receiver of every status Message built in sendMessage. It is assigned once in the
     * constructor and may be null, in which case nothing is posted and each message is only logged
     * under TAG.
     */
    private Handler handler;
    /**
     * Reassigned from MSPProtocol.getInstance() at the start of every final result. The lift and
     * hardness branches therefore read the current positions and pressures at the moment they
     * build a frame, not values captured when the listener was created.
     */
    private MSPProtocol  mspProtocol;
    /**
     * Re-read from the connectedDeviceName preference on every final result.
     */
    private String connectDeviceName;
    /**
     * Decides whether sendMessage appends a time stamp. It starts true and this class never
     * reassigns it.
     */
    private boolean needTime = true;
    /**
     * A null handler is accepted; see sendMessage for how that case is handled.
     */
    public MessageStatusRecogListener(Handler handler) {
        this.handler = handler;
    }

    /**
     * Wall-clock milliseconds at which the engine reported end of speech, or 0 when none is
     * pending. Only values above 0 produce the latency suffix. For example, an end at 1,000 ms and
     * a final result at 1,350 ms report 350 ms.
     */
    private long speechEndTime = 0;

    @Override
    public void onAsrReady() {
        super.onAsrReady();
        // Clears any stamp left by an earlier utterance that never produced a result or error, so
        // the next latency figure is measured from this session's own asr.end.
        speechEndTime = 0;
        sendStatusMessage("wp.ready", "引擎就绪，可以开始说话。");
    }

    @Override
    public void onAsrBegin() {
        super.onAsrBegin();
        // Goes out through sendStatusMessage, so the text becomes "[asr.begin]…" with what equal
        // to the inherited status field.
        sendStatusMessage("asr.begin", "检测到用户说话");
    }

    @Override
    public void onAsrEnd() {
        super.onAsrEnd();
        // Stamped here and consumed by onAsrFinalResult or onAsrFinishError. If neither follows,
        // onAsrReady resets it before the next utterance.
        speechEndTime = System.currentTimeMillis();
        // Uses the one-argument overload. This message therefore goes out with what = 9001 instead
        // of the status value, and without the bracketed tag prefix the other callbacks add.
        sendMessage("【asr.end事件】检测到用户说话结束");
    }

    @Override
    public void onAsrPartialResult(String[] results, RecogResult recogResult) {
        // Reads results[0] before calling super, so results must hold at least one element. An
        // empty array throws ArrayIndexOutOfBoundsException here and super is never reached.
        sendStatusMessage("asr.partial", "临时识别结果，结果是“" + results[0] + "”；原始json：" + recogResult.getOrigalJson());
        super.onAsrPartialResult(results, recogResult);
    }
    // 两种设备协议：一种发送明文帧，另一种发送加密帧；两者都把每个字段拼成两位十六进制
    private void sendLift(int h1, int h2,int h3, int h4){
        // The four arguments become four one-byte fields in order. Head branches pass (level,
        // high3, level, high4) and tail branches pass (high1, level, high2, level), so only the
        // chosen pair changes while the other pair is re-sent from MSPProtocol. isTwo() picks the
        // frame builder on every call.
        if (!BleUtils.isTwo()){
            BleComUtils.senddianji(BleUtils.convertDecimalToHex(h1+"")+BleUtils.convertDecimalToHex(h2+"")
            +BleUtils.convertDecimalToHex(h3+"")+BleUtils.convertDecimalToHex(h4+""));
        }else {
            // %02x pads to two digits but never truncates. For example, sendLift(20, 10, 20, 10)
            // gives "140a140a", a value of 256 would give three digits, and a negative int gives
            // eight hex digits of its two's-complement form.
            BleComUtils.senddianji2(String.format("%02x", h1) +
                    String.format("%02x", h2) +
                    String.format("%02x", h3) +
                    String.format("%02x", h4));
        }
    }
    /**
     * Handles the final candidate list. results must contain at least one element and results[0]
     * must be non-null, because every test calls contains on it. Exactly one branch of the chain
     * below runs, and the first match wins, so moving a branch changes which command an ambiguous
     * sentence triggers. Text that matches nothing sends no frame and falls to the final else.
     */
    @Override
    public void onAsrFinalResult(String[] results, RecogResult recogResult) {
        super.onAsrFinalResult(results, recogResult);
        // Fetched on every result rather than cached; the level branches read getHigh1 to getHigh4
        // and the hardness branches read both pressure values from it.
        mspProtocol=MSPProtocol.getInstance();
        connectDeviceName=PreferenceUtils.getString("connectedDeviceName");
        // message holds only the plain recognised text. It is sent once here with the raw JSON,
        // then extended with the latency and sent again as this utterance's closing message.
        String message = "识别结束，结果是”" + results[0] + "”";
        // Tagged asr.partial even for the final result, so the handler receives it under the same
        // tag as the partial results.
        sendStatusMessage("asr.partial", message + "；原始json：" + recogResult.getOrigalJson());
        // 识别结果常出现同音词，一并匹配
        if (results[0].contains("电视模式")){
            // Matching uses contains, not equality, and this is the first test. Any sentence that
            // includes 电视模式 therefore selects it, even if it also names a level. All four lift
            // fields are sent as 20, 10, 20, 10.
            sendLift(20, 10, 20, 10);
            // postSticky keeps this event on the bus so a subscriber that registers later still
            // receives the latest one. Several branches further down use plain post, which only
            // reaches subscribers already registered.
            EventBus.getDefault().postSticky(new VoiceMsgEvent("电视模式~"));
        }else if (results[0].contains("休闲模式")){
            ToastUtil.showMessage("命令成功~");
            // Sets all four lift fields to 10.
            sendLift(10, 10, 10, 10);
            EventBus.getDefault().postSticky(new VoiceMsgEvent("休闲模式~"));
        }else if(results[0].contains("一键")||results[0].contains("意见")
                ||results[0].contains("一间")||results[0].contains("一件")
                ||results[0].contains("一见")||results[0].contains("一建")
                ||results[0].contains("一剑")||results[0].contains("一箭")){
            ToastUtil.showMessage("命令成功~");
            // Matches eight homophones of 一键 on their own, with no second word required, ahead of
            // every level branch. A sentence containing, for example, 意见 flattens the bed by
            // sending four zeros.
            sendLift(0,0,0,0);
            EventBus.getDefault().postSticky(new VoiceMsgEvent("一键放平~"));
        }else if((results[0].contains("到一")||results[0].contains("道一"))&&(results[0].contains("云床头")||results[0].contains("云船头")||results[0].contains("智床头")||results[0].contains("智船头")||results[0].contains("鱼船头")||results[0].contains("鱼床头"))){
            sendLift(1,mspProtocol.getHigh3(),1,mspProtocol.getHigh4());
            EventBus.getDefault().postSticky(new VoiceMsgEvent("床头到一档~"));
            ToastUtil.showMessage("命令成功~");
        }else if((results[0].contains("二十")||results[0].contains("贰拾")||results[0].contains("而是")||results[0].contains("二是"))&&(results[0].contains("云床头")||results[0].contains("云船头")||results[0].contains("智床头")||results[0].contains("智船头")||results[0].contains("鱼船头")||results[0].contains("鱼床头"))){

            // Sends (20, high3, 20, high4); 20 is the highest head level handled by the chain.
            sendLift(20,mspProtocol.getHigh3(),20,mspProtocol.getHigh4());
            EventBus.getDefault().postSticky(new VoiceMsgEvent("床头到二十档~"));
            ToastUtil.showMessage("命令成功~");
        }else if((results[0].contains("到二")||results[0].contains("道二"))&&(results[0].contains("云床头")||results[0].contains("云船头")||results[0].contains("智床头")||results[0].contains("智船头")||results[0].contains("鱼船头")||results[0].contains("鱼床头"))){
            // Reached only when 二十 and its homophones are absent, so 到二 here means level two.
            sendLift(2,mspProtocol.getHigh3(),2,mspProtocol.getHigh4());
            EventBus.getDefault().postSticky(new VoiceMsgEvent("床头到二档~"));
            ToastUtil.showMessage("命令成功~");
        }else if((results[0].contains("到三")||results[0].contains("道三"))&&(results[0].contains("云床头")||results[0].contains("云船头")||results[0].contains("智床头")||results[0].contains("智船头")||results[0].contains("鱼船头")||results[0].contains("鱼床头"))){
            // Levels three to six follow the same shape: 到 or 道 plus the digit, together with a
            // head phrase.
            sendLift(3,mspProtocol.getHigh3(),3,mspProtocol.getHigh4());
            EventBus.getDefault().postSticky(new VoiceMsgEvent("床头到三档~"));
            ToastUtil.showMessage("命令成功~");
        }else if((results[0].contains("到四")||results[0].contains("道四"))&&(results[0].contains("云床头")||results[0].contains("云船头")||results[0].contains("智床头")||results[0].contains("智船头")||results[0].contains("鱼船头")||results[0].contains("鱼床头"))){
            sendLift(4,mspProtocol.getHigh3(),4,mspProtocol.getHigh4());
            EventBus.getDefault().postSticky(new VoiceMsgEvent("床头到四档~"));
            ToastUtil.showMessage("命令成功~");
        }else if((results[0].contains("到五")||results[0].contains("道五"))&&(results[0].contains("云床头")||results[0].contains("云船头")||results[0].contains("智床头")||results[0].contains("智船头")||results[0].contains("鱼船头")||results[0].contains("鱼床头"))){
            sendLift(5,mspProtocol.getHigh3(),5,mspProtocol.getHigh4());
            EventBus.getDefault().postSticky(new VoiceMsgEvent("床头到五档~"));
            ToastUtil.showMessage("命令成功~");
        }else if((results[0].contains("到六")||results[0].contains("道六"))&&(results[0].contains("云床头")||results[0].contains("云船头")||results[0].contains("智床头")||results[0].contains("智船头")||results[0].contains("鱼船头")||results[0].contains("鱼床头"))){
            sendLift(6,mspProtocol.getHigh3(),6,mspProtocol.getHigh4());
            EventBus.getDefault().postSticky(new VoiceMsgEvent("床头到六档~"));
            ToastUtil.showMessage("命令成功~");
        }else if((results[0].contains("到七")||results[0].contains("道七")||results[0].contains("到期")||results[0].contains("到齐"))&&(results[0].contains("云床头")||results[0].contains("云船头")||results[0].contains("智床头")||results[0].contains("智船头")||results[0].contains("鱼船头")||results[0].contains("鱼床头"))){
            sendLift(7,mspProtocol.getHigh3(),7,mspProtocol.getHigh4());
            EventBus.getDefault().postSticky(new VoiceMsgEvent("床头到七档~"));
            ToastUtil.showMessage("命令成功~");
        }else if((results[0].contains("到八")||results[0].contains("道八")||results[0].contains("刀疤")||results[0].contains("到吧")||results[0].contains("刀把"))&&(results[0].contains("云床头")||results[0].contains("云船头")||results[0].contains("智床头")||results[0].contains("智船头")||results[0].contains("鱼船头")||results[0].contains("鱼床头"))){
            sendLift(8,mspProtocol.getHigh3(),8,mspProtocol.getHigh4());
            EventBus.getDefault().postSticky(new VoiceMsgEvent("床头到八档~"));
            ToastUtil.showMessage("命令成功~");
        }else if((results[0].contains("到九")||results[0].contains("道九"))&&(results[0].contains("云床头")||results[0].contains("云船头")||results[0].contains("智床头")||results[0].contains("智船头")||results[0].contains("鱼船头")||results[0].contains("鱼床头"))){
            sendLift(9,mspProtocol.getHigh3(),9,mspProtocol.getHigh4());
            EventBus.getDefault().postSticky(new VoiceMsgEvent("床头到九档~"));
            ToastUtil.showMessage("命令成功~");
        }else if((results[0].contains("是当")||results[0].contains("失当")||results[0].contains("十党")
                ||results[0].contains("适当")||results[0].contains("十档")||results[0].contains("十挡")||results[0].contains("十大"))&&(results[0].contains("云床头")||results[0].contains("云船头")
                ||results[0].contains("智床头")||results[0].contains("智船头")||results[0].contains("鱼船头")||results[0].contains("鱼床头"))){
            sendLift(10,mspProtocol.getHigh3(),10,mspProtocol.getHigh4());
            EventBus.getDefault().postSticky(new VoiceMsgEvent("床头到十档~"));
            ToastUtil.showMessage("命令成功~");
        }else if((results[0].contains("十一")||results[0].contains("事宜")||results[0].contains("示意")||results[0].contains("适宜"))&&(results[0].contains("云床头")||results[0].contains("云船头")||results[0].contains("智床头")||results[0].contains("智船头")||results[0].contains("鱼船头")||results[0].contains("鱼床头"))){
            sendLift(11,mspProtocol.getHigh3(),11,mspProtocol.getHigh4());
            EventBus.getDefault().postSticky(new VoiceMsgEvent("床头到十一档~"));
            ToastUtil.showMessage("命令成功~");
        }else if((results[0].contains("十二")||results[0].contains("事儿")||results[0].contains("时而")||results[0].contains("食饵"))&&(results[0].contains("云床头")||results[0].contains("云船头")||results[0].contains("智床头")||results[0].contains("智船头")||results[0].contains("鱼船头")||results[0].contains("鱼床头"))){

            sendLift(12,mspProtocol.getHigh3(),12,mspProtocol.getHigh4());
            EventBus.getDefault().postSticky(new VoiceMsgEvent("床头到十二档~"));
            ToastUtil.showMessage("命令成功~");
        }else if((results[0].contains("十三")||results[0].contains("失散")||results[0].contains("实商")||results[0].contains("时尚"))&&(results[0].contains("云床头")||results[0].contains("云船头")||results[0].contains("智床头")||results[0].contains("智船头")||results[0].contains("鱼船头")||results[0].contains("鱼床头"))){

            sendLift(13,mspProtocol.getHigh3(),13,mspProtocol.getHigh4());
            EventBus.getDefault().postSticky(new VoiceMsgEvent("床头到十三档~"));
            ToastUtil.showMessage("命令成功~");
        }else if((results[0].contains("十四")||results[0].contains("事实")||results[0].contains("施思")||results[0].contains("试试"))&&(results[0].contains("云床头")||results[0].contains("云船头")||results[0].contains("智床头")||results[0].contains("智船头")||results[0].contains("鱼船头")||results[0].contains("鱼床头"))){

            sendLift(14,mspProtocol.getHigh3(),14,mspProtocol.getHigh4());
            EventBus.getDefault().postSticky(new VoiceMsgEvent("床头到十四档~"));
            ToastUtil.showMessage("命令成功~");
        }else if((results[0].contains("十五")||results[0].contains("失误")||results[0].contains("实物")||results[0].contains("事物"))&&(results[0].contains("云床头")||results[0].contains("云船头")||results[0].contains("智床头")||results[0].contains("智船头")||results[0].contains("鱼船头")||results[0].contains("鱼床头"))){

            sendLift(15,mspProtocol.getHigh3(),15,mspProtocol.getHigh4());
            EventBus.getDefault().postSticky(new VoiceMsgEvent("床头到十五档~"));
            ToastUtil.showMessage("命令成功~");
        }else if((results[0].contains("十六")||results[0].contains("石榴")||results[0].contains("四六")||results[0].contains("四流"))&&(results[0].contains("云床头")||results[0].contains("云船头")||results[0].contains("智床头")||results[0].contains("智船头")||results[0].contains("鱼船头")||results[0].contains("鱼床头"))){

            sendLift(16,mspProtocol.getHigh3(),16,mspProtocol.getHigh4());
            EventBus.getDefault().postSticky(new VoiceMsgEvent("床头到十六档~"));
            ToastUtil.showMessage("命令成功~");
        }else if((results[0].contains("时期")||results[0].contains("十七")||results[0].contains("使其")||results[0].contains("四期"))&&(results[0].contains("云床头")||results[0].contains("云船头")||results[0].contains("智床头")||results[0].contains("智船头")||results[0].contains("鱼船头")||results[0].contains("鱼床头"))){

            sendLift(17,mspProtocol.getHigh3(),17,mspProtocol.getHigh4());
            EventBus.getDefault().postSticky(new VoiceMsgEvent("床头到十七档~"));
            ToastUtil.showMessage("命令成功~");
        }else if((results[0].contains("十八")||results[0].contains("是吧")||results[0].contains("十把")||results[0].contains("四八"))&&(results[0].contains("云床头")||results[0].contains("云船头")||results[0].contains("智床头")||results[0].contains("智船头")||results[0].contains("鱼船头")||results[0].contains("鱼床头"))){
            sendLift(18,mspProtocol.getHigh3(),18,mspProtocol.getHigh4());
            EventBus.getDefault().postSticky(new VoiceMsgEvent("床头到十八档~"));
            ToastUtil.showMessage("命令成功~");
        }else if((results[0].contains("十九")||results[0].contains("施救")||results[0].contains("四九")||results[0].contains("嗜酒"))&&(results[0].contains("云床头")||results[0].contains("云船头")||results[0].contains("智床头")||results[0].contains("智船头")||results[0].contains("鱼船头")||results[0].contains("鱼床头"))){

            sendLift(19,mspProtocol.getHigh3(),19,mspProtocol.getHigh4());
            EventBus.getDefault().postSticky(new VoiceMsgEvent("床头到十九档~"));
            ToastUtil.showMessage("命令成功~");
        }else if(results[0].contains("儿童模式")&&results[0].contains("打开")){
            EventBus.getDefault().postSticky(new VoiceMsgEvent("儿童模式打开~"));
            if (!BleUtils.isTwo()){
            // Turning child mode on sends "04".
            BleComUtils.sendMoShi("04");
            }else {
            BleComUtils.sendMoShi2("04");
            }
            ToastUtil.showMessage("命令成功~");
        }else if(results[0].contains("儿童模式")&&results[0].contains("关闭")){
            EventBus.getDefault().post(new VoiceMsgEvent("儿童模式关闭~"));
            if (!BleUtils.isTwo()){
            BleComUtils.sendMoShi("00");
            }else {
            BleComUtils.sendMoShi2("00");
            }
            ToastUtil.showMessage("命令成功~");
        }else if(results[0].contains("关闭")&&results[0].contains("隐私模式")){
            EventBus.getDefault().post(new VoiceMsgEvent("隐私模式关闭~"));
            if (!BleUtils.isTwo()){
            BleComUtils.sendMoShi("00");
            }else {
            BleComUtils.sendMoShi2("00");
            }
            ToastUtil.showMessage("命令成功~");
        }else if(results[0].contains("打开")&&results[0].contains("隐私模式")){
            EventBus.getDefault().post(new VoiceMsgEvent("隐私模式打开~"));
            if (!BleUtils.isTwo()){
            BleComUtils.sendMoShi("02");
            }else {
            BleComUtils.sendMoShi2("02");
            }
            ToastUtil.showMessage("命令成功~");
        }else if(results[0].contains("打开")&&(results[0].contains("支行模式")||results[0].contains("纸航模式"))){
            EventBus.getDefault().post(new VoiceMsgEvent("止鼾模式打开~"));
            if (!BleUtils.isTwo()){
            BleComUtils.sendMoShi("01");
            }else {
            BleComUtils.sendMoShi2("01");
            }
            ToastUtil.showMessage("命令成功~");
        }else if(results[0].contains("关闭")&&(results[0].contains("支行模式")||results[0].contains("纸航模式"))){
            EventBus.getDefault().post(new VoiceMsgEvent("止鼾模式关闭~"));
            if (!BleUtils.isTwo()){
            BleComUtils.sendMoShi("00");
            }else {
            BleComUtils.sendMoShi2("00");
            }
            ToastUtil.showMessage("命令成功~");
        }else if((results[0].contains("云床尾")||results[0].contains("云创维")||results[0].contains("云华为")||results[0].contains("云床位")
                ||results[0].contains("云床为")||results[0].contains("云床围")||results[0].contains("云床伟")||results[0].contains("鱼床位")
                ||results[0].contains("鱼床为")||results[0].contains("鱼床围")||results[0].contains("鱼床伟")||results[0].contains("智床位")
                ||results[0].contains("智床为")||results[0].contains("智床围")||results[0].contains("智床伟")
                ||results[0].contains("鱼床尾")||results[0].contains("鱼创维")||results[0].contains("鱼华为")
                ||results[0].contains("智床尾")||results[0].contains("智创维")||results[0].contains("智华为"))
                &&(results[0].contains("到一")||results[0].contains("斗一")
                ||results[0].contains("道一")||results[0].contains("道义"))){
            // This first tail branch needs one of 21 tail phrases plus a level phrase. It re-sends
            // high1 and high2 in fields 1 and 3 and puts the level in fields 2 and 4. For example,
            // with high1 = 3 and high2 = 4, level one sends (3, 1, 4, 1). Head branches are tested
            // first, so a sentence naming both the head and the tail moves the head.
            sendLift(mspProtocol.getHigh1(),1,mspProtocol.getHigh2(),1);
            EventBus.getDefault().post(new VoiceMsgEvent("床尾到一档~"));
            ToastUtil.showMessage("命令成功~");
        }else if((results[0].contains("云床尾")||results[0].contains("云创维")||results[0].contains("云华为")||results[0].contains("云床位")
                ||results[0].contains("云床为")||results[0].contains("云床围")||results[0].contains("云床伟")||results[0].contains("鱼床位")
                ||results[0].contains("鱼床为")||results[0].contains("鱼床围")||results[0].contains("鱼床伟")||results[0].contains("智床位")
                ||results[0].contains("智床为")||results[0].contains("智床围")||results[0].contains("智床伟")
                ||results[0].contains("鱼床尾")||results[0].contains("鱼创维")||results[0].contains("鱼华为")
                ||results[0].contains("智床尾")||results[0].contains("智创维")||results[0].contains("智华为"))
                &&(results[0].contains("二十")||results[0].contains("二是")
                ||results[0].contains("二室")||results[0].contains("而是"))){
            // As on the head side, the 二十 test precedes the 到二 test, so 云床尾到二十档 gives level 20
            // rather than 2.
            sendLift(mspProtocol.getHigh1(),20,mspProtocol.getHigh2(),20);
            EventBus.getDefault().post(new VoiceMsgEvent("床尾到二十档~"));
            ToastUtil.showMessage("命令成功~");
        }else if((results[0].contains("云床尾")||results[0].contains("云创维")||results[0].contains("云华为")||results[0].contains("云床位")
                ||results[0].contains("云床为")||results[0].contains("云床围")||results[0].contains("云床伟")||results[0].contains("鱼床位")
                ||results[0].contains("鱼床为")||results[0].contains("鱼床围")||results[0].contains("鱼床伟")||results[0].contains("智床位")
                ||results[0].contains("智床为")||results[0].contains("智床围")||results[0].contains("智床伟")
                ||results[0].contains("鱼床尾")||results[0].contains("鱼创维")||results[0].contains("鱼华为")
                ||results[0].contains("智床尾")||results[0].contains("智创维")||results[0].contains("智华为"))
                &&(results[0].contains("到二")||results[0].contains("斗二")
                ||results[0].contains("道二")||results[0].contains("岛二"))){
            // Level two accepts 到二, 斗二, 道二 and 岛二 alongside a tail phrase, and sends (high1, 2,
            // high2, 2).
            sendLift(mspProtocol.getHigh1(),2,mspProtocol.getHigh2(),2);
            EventBus.getDefault().post(new VoiceMsgEvent("床尾到二档~"));
            ToastUtil.showMessage("命令成功~");
        }else if((results[0].contains("云床尾")||results[0].contains("云创维")||results[0].contains("云华为")||results[0].contains("云床位")
                ||results[0].contains("云床为")||results[0].contains("云床围")||results[0].contains("云床伟")||results[0].contains("鱼床位")
                ||results[0].contains("鱼床为")||results[0].contains("鱼床围")||results[0].contains("鱼床伟")||results[0].contains("智床位")
                ||results[0].contains("智床为")||results[0].contains("智床围")||results[0].contains("智床伟")
                ||results[0].contains("鱼床尾")||results[0].contains("鱼创维")||results[0].contains("鱼华为")
                ||results[0].contains("智床尾")||results[0].contains("智创维")||results[0].contains("智华为"))
                &&(results[0].contains("到三")||results[0].contains("道三")
                ||results[0].contains("斗三")||results[0].contains("岛上"))){
            // Level three also accepts 岛上, so any sentence with a tail phrase and 岛上 sets the tail
            // to three.
            sendLift(mspProtocol.getHigh1(),3,mspProtocol.getHigh2(),3);
            EventBus.getDefault().post(new VoiceMsgEvent("床尾到三档~"));
            ToastUtil.showMessage("命令成功~");
        }else if((results[0].contains("云床尾")||results[0].contains("云创维")||results[0].contains("云华为")||results[0].contains("云床位")
                ||results[0].contains("云床为")||results[0].contains("云床围")||results[0].contains("云床伟")||results[0].contains("鱼床位")
                ||results[0].contains("鱼床为")||results[0].contains("鱼床围")||results[0].contains("鱼床伟")||results[0].contains("智床位")
                ||results[0].contains("智床为")||results[0].contains("智床围")||results[0].contains("智床伟")
                ||results[0].contains("鱼床尾")||results[0].contains("鱼创维")||results[0].contains("鱼华为")
                ||results[0].contains("智床尾")||results[0].contains("智创维")||results[0].contains("智华为"))
                &&(results[0].contains("到四")||results[0].contains("道斯")
                ||results[0].contains("道四")||results[0].contains("斗四"))){
            sendLift(mspProtocol.getHigh1(),4,mspProtocol.getHigh2(),4);
            EventBus.getDefault().post(new VoiceMsgEvent("床尾到四档~"));
            ToastUtil.showMessage("命令成功~");
        }else if((results[0].contains("云床尾")||results[0].contains("云创维")||results[0].contains("云华为")||results[0].contains("云床位")
                ||results[0].contains("云床为")||results[0].contains("云床围")||results[0].contains("云床伟")||results[0].contains("鱼床位")
                ||results[0].contains("鱼床为")||results[0].contains("鱼床围")||results[0].contains("鱼床伟")||results[0].contains("智床位")
                ||results[0].contains("智床为")||results[0].contains("智床围")||results[0].contains("智床伟")
                ||results[0].contains("鱼床尾")||results[0].contains("鱼创维")||results[0].contains("鱼华为")
                ||results[0].contains("智床尾")||results[0].contains("智创维")||results[0].contains("智华为"))
                &&(results[0].contains("到五")||results[0].contains("道五")
                ||results[0].contains("斗五")||results[0].contains("刀舞")||results[0].contains("道五")||results[0].contains("道五"))){
            sendLift(mspProtocol.getHigh1(),5,mspProtocol.getHigh2(),5);
            EventBus.getDefault().post(new VoiceMsgEvent("床尾到五档~"));
            ToastUtil.showMessage("命令成功~");
        }else if((results[0].contains("云床尾")||results[0].contains("云创维")||results[0].contains("云华为")||results[0].contains("云床位")
                ||results[0].contains("云床为")||results[0].contains("云床围")||results[0].contains("云床伟")||results[0].contains("鱼床位")
                ||results[0].contains("鱼床为")||results[0].contains("鱼床围")||results[0].contains("鱼床伟")||results[0].contains("智床位")
                ||results[0].contains("智床为")||results[0].contains("智床围")||results[0].contains("智床伟")
                ||results[0].contains("鱼床尾")||results[0].contains("鱼创维")||results[0].contains("鱼华为")
                ||results[0].contains("智床尾")||results[0].contains("智创维")||results[0].contains("智华为"))
                &&(results[0].contains("到六")||results[0].contains("道六")
                ||results[0].contains("斗六")||results[0].contains("倒流")||results[0].contains("道六")||results[0].contains("道六"))){
            sendLift(mspProtocol.getHigh1(),6,mspProtocol.getHigh2(),6);
            EventBus.getDefault().post(new VoiceMsgEvent("床尾到六档~"));
            ToastUtil.showMessage("命令成功~");
        }else if((results[0].contains("云床尾")||results[0].contains("云创维")||results[0].contains("云华为")||results[0].contains("云床位")
                ||results[0].contains("云床为")||results[0].contains("云床围")||results[0].contains("云床伟")||results[0].contains("鱼床位")
                ||results[0].contains("鱼床为")||results[0].contains("鱼床围")||results[0].contains("鱼床伟")||results[0].contains("智床位")
                ||results[0].contains("智床为")||results[0].contains("智床围")||results[0].contains("智床伟")
                ||results[0].contains("鱼床尾")||results[0].contains("鱼创维")||results[0].contains("鱼华为")
                ||results[0].contains("智床尾")||results[0].contains("智创维")||results[0].contains("智华为"))
                &&(results[0].contains("到七")||results[0].contains("到齐")
                ||results[0].contains("到期")||results[0].contains("道奇"))){
            // Level seven on the tail side adds 道奇 to the 到七, 到齐 and 到期 forms.
            sendLift(mspProtocol.getHigh1(),7,mspProtocol.getHigh2(),7);
            EventBus.getDefault().post(new VoiceMsgEvent("床尾到七档~"));
            ToastUtil.showMessage("命令成功~");
        }else if((results[0].contains("云床尾")||results[0].contains("云创维")||results[0].contains("云华为")||results[0].contains("云床位")
                ||results[0].contains("云床为")||results[0].contains("云床围")||results[0].contains("云床伟")||results[0].contains("鱼床位")
                ||results[0].contains("鱼床为")||results[0].contains("鱼床围")||results[0].contains("鱼床伟")||results[0].contains("智床位")
                ||results[0].contains("智床为")||results[0].contains("智床围")||results[0].contains("智床伟")
                ||results[0].contains("鱼床尾")||results[0].contains("鱼创维")||results[0].contains("鱼华为")
                ||results[0].contains("智床尾")||results[0].contains("智创维")||results[0].contains("智华为"))
                &&(results[0].contains("到八")||results[0].contains("刀疤")
                ||results[0].contains("到吧")||results[0].contains("道八")||results[0].contains("道八")||results[0].contains("道八"))){
            sendLift(mspProtocol.getHigh1(),8,mspProtocol.getHigh2(),8);
            EventBus.getDefault().post(new VoiceMsgEvent("床尾到八档~"));
            ToastUtil.showMessage("命令成功~");
        }else if((results[0].contains("云床尾")||results[0].contains("云创维")||results[0].contains("云华为")||results[0].contains("云床位")
                ||results[0].contains("云床为")||results[0].contains("云床围")||results[0].contains("云床伟")||results[0].contains("鱼床位")
                ||results[0].contains("鱼床为")||results[0].contains("鱼床围")||results[0].contains("鱼床伟")||results[0].contains("智床位")
                ||results[0].contains("智床为")||results[0].contains("智床围")||results[0].contains("智床伟")
                ||results[0].contains("鱼床尾")||results[0].contains("鱼创维")||results[0].contains("鱼华为")
                ||results[0].contains("智床尾")||results[0].contains("智创维")||results[0].contains("智华为"))
                &&(results[0].contains("到九")||results[0].contains("倒酒")
                ||results[0].contains("斗九")||results[0].contains("道九"))){
            sendLift(mspProtocol.getHigh1(),9,mspProtocol.getHigh2(),9);
            EventBus.getDefault().post(new VoiceMsgEvent("床尾到九档~"));
            ToastUtil.showMessage("命令成功~");
        }else if((results[0].contains("云床尾")||results[0].contains("云创维")||results[0].contains("云华为")||results[0].contains("云床位")
                ||results[0].contains("云床为")||results[0].contains("云床围")||results[0].contains("云床伟")||results[0].contains("鱼床位")
                ||results[0].contains("鱼床为")||results[0].contains("鱼床围")||results[0].contains("鱼床伟")||results[0].contains("智床位")
                ||results[0].contains("智床为")||results[0].contains("智床围")||results[0].contains("智床伟")
                ||results[0].contains("鱼床尾")||results[0].contains("鱼创维")||results[0].contains("鱼华为")
                ||results[0].contains("智床尾")||results[0].contains("智创维")||results[0].contains("智华为"))
                &&(results[0].contains("十档")||results[0].contains("适当")
                ||results[0].contains("十党")||results[0].contains("失当")||results[0].contains("是当")||results[0].contains("十大"))){
            // As with the head, level ten needs no 到 prefix: 十档, 适当, 十党, 失当, 是当 or 十大 with a tail
            // phrase select it.
            sendLift(mspProtocol.getHigh1(),10,mspProtocol.getHigh2(),10);
            EventBus.getDefault().post(new VoiceMsgEvent("床尾到十档~"));
            ToastUtil.showMessage("命令成功~");
        }else if((results[0].contains("云床尾")||results[0].contains("云创维")||results[0].contains("云华为")||results[0].contains("云床位")
                ||results[0].contains("云床为")||results[0].contains("云床围")||results[0].contains("云床伟")||results[0].contains("鱼床位")
                ||results[0].contains("鱼床为")||results[0].contains("鱼床围")||results[0].contains("鱼床伟")||results[0].contains("智床位")
                ||results[0].contains("智床为")||results[0].contains("智床围")||results[0].contains("智床伟")
                ||results[0].contains("鱼床尾")||results[0].contains("鱼创维")||results[0].contains("鱼华为")
                ||results[0].contains("智床尾")||results[0].contains("智创维")||results[0].contains("智华为"))
                &&(results[0].contains("十一")||results[0].contains("事宜")
                ||results[0].contains("示意")||results[0].contains("适宜"))){
            // Tail levels eleven to nineteen mirror the head ones, each with its own homophone
            // list, and send (high1, n, high2, n).
            sendLift(mspProtocol.getHigh1(),11,mspProtocol.getHigh2(),11);
            EventBus.getDefault().post(new VoiceMsgEvent("床尾到十一档~"));
            ToastUtil.showMessage("命令成功~");
        }else if((results[0].contains("云床尾")||results[0].contains("云创维")||results[0].contains("云华为")||results[0].contains("云床位")
                ||results[0].contains("云床为")||results[0].contains("云床围")||results[0].contains("云床伟")||results[0].contains("鱼床位")
                ||results[0].contains("鱼床为")||results[0].contains("鱼床围")||results[0].contains("鱼床伟")||results[0].contains("智床位")
                ||results[0].contains("智床为")||results[0].contains("智床围")||results[0].contains("智床伟")
                ||results[0].contains("鱼床尾")||results[0].contains("鱼创维")||results[0].contains("鱼华为")
                ||results[0].contains("智床尾")||results[0].contains("智创维")||results[0].contains("智华为"))
                &&(results[0].contains("十二")||results[0].contains("时而")
                ||results[0].contains("十二")||results[0].contains("时而")||results[0].contains("示儿")||results[0].contains("食饵"))){
            sendLift(mspProtocol.getHigh1(),12,mspProtocol.getHigh2(),12);
            EventBus.getDefault().post(new VoiceMsgEvent("床尾到十二档~"));
            ToastUtil.showMessage("命令成功~");
        }else if((results[0].contains("云床尾")||results[0].contains("云创维")||results[0].contains("云华为")||results[0].contains("云床位")
                ||results[0].contains("云床为")||results[0].contains("云床围")||results[0].contains("云床伟")||results[0].contains("鱼床位")
                ||results[0].contains("鱼床为")||results[0].contains("鱼床围")||results[0].contains("鱼床伟")||results[0].contains("智床位")
                ||results[0].contains("智床为")||results[0].contains("智床围")||results[0].contains("智床伟")
                ||results[0].contains("鱼床尾")||results[0].contains("鱼创维")||results[0].contains("鱼华为")
                ||results[0].contains("智床尾")||results[0].contains("智创维")||results[0].contains("智华为"))
                &&(results[0].contains("十三")||results[0].contains("市三")
                ||results[0].contains("试三")||results[0].contains("十三")||results[0].contains("市三")||results[0].contains("失散"))){
            sendLift(mspProtocol.getHigh1(),13,mspProtocol.getHigh2(),13);
            EventBus.getDefault().post(new VoiceMsgEvent("床尾到十三档~"));
            ToastUtil.showMessage("命令成功~");
        }else if((results[0].contains("云床尾")||results[0].contains("云创维")||results[0].contains("云华为")||results[0].contains("云床位")
                ||results[0].contains("云床为")||results[0].contains("云床围")||results[0].contains("云床伟")||results[0].contains("鱼床位")
                ||results[0].contains("鱼床为")||results[0].contains("鱼床围")||results[0].contains("鱼床伟")||results[0].contains("智床位")
                ||results[0].contains("智床为")||results[0].contains("智床围")||results[0].contains("智床伟")
                ||results[0].contains("鱼床尾")||results[0].contains("鱼创维")||results[0].contains("鱼华为")
                ||results[0].contains("智床尾")||results[0].contains("智创维")||results[0].contains("智华为"))
                &&(results[0].contains("十四")||results[0].contains("市肆")
                ||results[0].contains("誓死")||results[0].contains("施思"))){
            sendLift(mspProtocol.getHigh1(),14,mspProtocol.getHigh2(),14);
            EventBus.getDefault().post(new VoiceMsgEvent("床尾到十四档~"));
            ToastUtil.showMessage("命令成功~");
        }else if((results[0].contains("云床尾")||results[0].contains("云创维")||results[0].contains("云华为")||results[0].contains("云床位")
                ||results[0].contains("云床为")||results[0].contains("云床围")||results[0].contains("云床伟")||results[0].contains("鱼床位")
                ||results[0].contains("鱼床为")||results[0].contains("鱼床围")||results[0].contains("鱼床伟")||results[0].contains("智床位")
                ||results[0].contains("智床为")||results[0].contains("智床围")||results[0].contains("智床伟")
                ||results[0].contains("鱼床尾")||results[0].contains("鱼创维")||results[0].contains("鱼华为")
                ||results[0].contains("智床尾")||results[0].contains("智创维")||results[0].contains("智华为"))
                &&(results[0].contains("十五")||results[0].contains("失误")
                ||results[0].contains("食物")||results[0].contains("石武")||results[0].contains("十五")||results[0].contains("失误"))){
            sendLift(mspProtocol.getHigh1(),15,mspProtocol.getHigh2(),15);
            EventBus.getDefault().post(new VoiceMsgEvent("床尾到十五档~"));
            ToastUtil.showMessage("命令成功~");
        }else if((results[0].contains("云床尾")||results[0].contains("云创维")||results[0].contains("云华为")||results[0].contains("云床位")
                ||results[0].contains("云床为")||results[0].contains("云床围")||results[0].contains("云床伟")||results[0].contains("鱼床位")
                ||results[0].contains("鱼床为")||results[0].contains("鱼床围")||results[0].contains("鱼床伟")||results[0].contains("智床位")
                ||results[0].contains("智床为")||results[0].contains("智床围")||results[0].contains("智床伟")
                ||results[0].contains("鱼床尾")||results[0].contains("鱼创维")||results[0].contains("鱼华为")
                ||results[0].contains("智床尾")||results[0].contains("智创维")||results[0].contains("智华为"))
                &&(results[0].contains("十六")||results[0].contains("石榴")
                ||results[0].contains("时六")||results[0].contains("是六"))){
            sendLift(mspProtocol.getHigh1(),16,mspProtocol.getHigh2(),16);
            EventBus.getDefault().post(new VoiceMsgEvent("床尾到十六档~"));
            ToastUtil.showMessage("命令成功~");
        }else if((results[0].contains("云床尾")||results[0].contains("云创维")||results[0].contains("云华为")||results[0].contains("云床位")
                ||results[0].contains("云床为")||results[0].contains("云床围")||results[0].contains("云床伟")||results[0].contains("鱼床位")
                ||results[0].contains("鱼床为")||results[0].contains("鱼床围")||results[0].contains("鱼床伟")||results[0].contains("智床位")
                ||results[0].contains("智床为")||results[0].contains("智床围")||results[0].contains("智床伟")
                ||results[0].contains("鱼床尾")||results[0].contains("鱼创维")||results[0].contains("鱼华为")
                ||results[0].contains("智床尾")||results[0].contains("智创维")||results[0].contains("智华为"))
                &&(results[0].contains("十七")||results[0].contains("时期")
                ||results[0].contains("使其")||results[0].contains("士气"))){
            sendLift(mspProtocol.getHigh1(),17,mspProtocol.getHigh2(),17);
            EventBus.getDefault().post(new VoiceMsgEvent("床尾到十七档~"));
            ToastUtil.showMessage("命令成功~");
        }else if((results[0].contains("云床尾")||results[0].contains("云创维")||results[0].contains("云华为")||results[0].contains("云床位")
                ||results[0].contains("云床为")||results[0].contains("云床围")||results[0].contains("云床伟")||results[0].contains("鱼床位")
                ||results[0].contains("鱼床为")||results[0].contains("鱼床围")||results[0].contains("鱼床伟")||results[0].contains("智床位")
                ||results[0].contains("智床为")||results[0].contains("智床围")||results[0].contains("智床伟")
                ||results[0].contains("鱼床尾")||results[0].contains("鱼创维")||results[0].contains("鱼华为")
                ||results[0].contains("智床尾")||results[0].contains("智创维")||results[0].contains("智华为"))
                &&(results[0].contains("十八")||results[0].contains("是吧")
                ||results[0].contains("施巴")||results[0].contains("尸霸"))){
            sendLift(mspProtocol.getHigh1(),18,mspProtocol.getHigh2(),18);
            EventBus.getDefault().post(new VoiceMsgEvent("床尾到十八档~"));
            ToastUtil.showMessage("命令成功~");
        }else if((results[0].contains("云床尾")||results[0].contains("云创维")||results[0].contains("云华为")||results[0].contains("云床位")
                ||results[0].contains("云床为")||results[0].contains("云床围")||results[0].contains("云床伟")||results[0].contains("鱼床位")
                ||results[0].contains("鱼床为")||results[0].contains("鱼床围")||results[0].contains("鱼床伟")||results[0].contains("智床位")
                ||results[0].contains("智床为")||results[0].contains("智床围")||results[0].contains("智床伟")
                ||results[0].contains("鱼床尾")||results[0].contains("鱼创维")||results[0].contains("鱼华为")
                ||results[0].contains("智床尾")||results[0].contains("智创维")||results[0].contains("智华为"))
                &&(results[0].contains("十九")||results[0].contains("施救")
                ||results[0].contains("嗜酒")||results[0].contains("施救"))){
            sendLift(mspProtocol.getHigh1(),19,mspProtocol.getHigh2(),19);
            EventBus.getDefault().post(new VoiceMsgEvent("床尾到十九档~"));
            ToastUtil.showMessage("命令成功~");
        }else if(results[0].contains("左边")&&(results[0].contains("调硬")||results[0].contains("调硬")||results[0].contains("调令")||results[0].contains("调印")||results[0].contains("调音"))){
            // Firms the left side by 10, but only when the current left pressure is at most 90, so
            // the value sent never exceeds 100; for example, 85 becomes 95. The frame is the
            // converted new left value, then the unchanged right value, then "0000".
            if (mspProtocol.getlPresureCurVal()<=90){
                BleComUtils.sendHardness(BleUtils.convertDecimalToHex((mspProtocol.getlPresureCurVal()+10) + "") + BleUtils.convertDecimalToHex(mspProtocol.getrPresureCurVal()+"") + "0000");
                EventBus.getDefault().post(new VoiceMsgEvent("左边调硬~"));
                ToastUtil.showMessage("命令成功~");
            }else {
                // At 91 or more no frame is sent. The limit message is posted, yet the same
                // success toast is shown.
                EventBus.getDefault().post(new VoiceMsgEvent("左边已经最硬啦，不要再调啦~"));
                ToastUtil.showMessage("命令成功~");
            }
        }else if(results[0].contains("左边")&&(results[0].contains("调软")||results[0].contains("条乱")||results[0].contains("调乱")||results[0].contains("条软"))){
            // Softening the left side requires at least 15, so the value sent never drops below 5;
            // for example, 15 becomes 5, while 14 is refused.
            if (mspProtocol.getlPresureCurVal()>=15){
                BleComUtils.sendHardness(BleUtils.convertDecimalToHex((mspProtocol.getlPresureCurVal()-10) + "") + BleUtils.convertDecimalToHex(mspProtocol.getrPresureCurVal()+"") + "0000");
                EventBus.getDefault().post(new VoiceMsgEvent("左边调软~"));
                ToastUtil.showMessage("命令成功~");
            }else {
                EventBus.getDefault().post(new VoiceMsgEvent("左边已经最软啦，不要再调啦~"));
                ToastUtil.showMessage("命令成功~");
            }

        }else if((results[0].contains("右边")||results[0].contains("邮编")
        )&&(
                results[0].contains("调硬")||results[0].contains("调硬")||results[0].contains("调音")||results[0].contains("调令")||results[0].contains("调印")
        )){
            if (mspProtocol.getrPresureCurVal()<=90){
                // getrPresureCurVal()+10 + "" is evaluated left to right, so the integer sum is
                // taken before string conversion: 40 gives "50", not "4010". Only the second field
                // changes.
                BleComUtils.sendHardness(BleUtils.convertDecimalToHex(mspProtocol.getlPresureCurVal() + "") + BleUtils.convertDecimalToHex(mspProtocol.getrPresureCurVal()+10 + "") + "0000");
                EventBus.getDefault().post(new VoiceMsgEvent("右边调硬~"));
                ToastUtil.showMessage("命令成功~");
            }else {
                EventBus.getDefault().post(new VoiceMsgEvent("右边已经最硬啦，不要再调啦~"));
                ToastUtil.showMessage("命令成功~");
            }
        }else if((results[0].contains("右边")||results[0].contains("邮编")
        )&&(
                results[0].contains("调软")||results[0].contains("条乱")||results[0].contains("调乱")||results[0].contains("条软")
        )){
            if (mspProtocol.getrPresureCurVal()>=15){
                // Likewise, the subtraction happens before concatenation: 25 gives "15". The left
                // value is re-sent unchanged in the first field.
                BleComUtils.sendHardness(BleUtils.convertDecimalToHex(mspProtocol.getlPresureCurVal() + "") + BleUtils.convertDecimalToHex(mspProtocol.getrPresureCurVal()-10 + "") + "0000");
                EventBus.getDefault().post(new VoiceMsgEvent("右边调软~"));
                ToastUtil.showMessage("命令成功~");
            }else {
                EventBus.getDefault().post(new VoiceMsgEvent("右边已经最软啦，不要再调啦~"));
                ToastUtil.showMessage("命令成功~");
            }
        }else {
            // Reached by any sentence no branch matched. No Bluetooth frame is sent; a retry toast
            // is shown and a sticky error event is posted.
            ToastUtil.showMessage("语音识别失败，请您重试~");
            EventBus.getDefault().postSticky(new VoiceMsgEvent("语音命令错误，请重新尝试~"));
        }
        // Logs the raw first candidate at error level for every final result, matched or not.
        Log.e("看这里",results[0]);
        // The latency suffix is added only if onAsrEnd stamped a time for this utterance. For
        // example, speechEndTime 10,000 and finishTime 10,420 append 420ms followed by the raw
        // finishTime.
        if (speechEndTime > 0){
            long finishTime = System.currentTimeMillis();
            message += "；说话结束到识别结束耗时【" + (finishTime - speechEndTime) + "ms】" + finishTime;
        }
        // Cleared so that a later result without its own asr.end cannot reuse this stamp and
        // report an inflated delay.
        speechEndTime = 0;
        // Sent with lastOne set, which puts 1 in arg2 so the receiver can recognise the
        // utterance's closing message. It carries the plain text in message, not the JSON-bearing
        // status line sent earlier.
        sendMessage(message, status, true);
    }

    /**
     * Error path for a finished recognition. It reports both error codes and the text, first as a
     * tagged status line and then as the closing message with arg2 = 1, with the latency suffix
     * when an end-of-speech stamp exists. No bed command is sent on this path.
     */
    @Override
    public void onAsrFinishError(int errorCode, int subErrorCode, String errorMessage,
                                 RecogResult recogResult) {
        super.onAsrFinishError(errorCode, subErrorCode, errorMessage, recogResult);
        String message = "【asr.finish事件】识别错误, " + "错误码：" + errorCode + " ," + subErrorCode
                + " ; " + errorMessage;
        sendStatusMessage("asr.partial", message);
        if (speechEndTime > 0){
            long finishTime = System.currentTimeMillis();
            message += "。说话结束到识别结束耗时【" + (finishTime - speechEndTime) + "ms】";
        }
        speechEndTime = 0;
        sendMessage(message, status, true);
        speechEndTime = 0;
    }

    @Override
    public void onAsrOnlineNluResult(String nluResult) {
        super.onAsrOnlineNluResult(nluResult);
        // Only non-empty NLU text is forwarded. Because isEmpty is called directly, nluResult must
        // not be null.
        if (!nluResult.isEmpty()) {
            sendStatusMessage("asr.partial", "原始语义识别结果json：" + nluResult);
        }
    }

    @Override
    public void onAsrFinish(RecogResult recogResult) {
        super.onAsrFinish(recogResult);
        // Marks the end of one segment only; the utterance's closing message with arg2 = 1 has
        // already been sent by the final-result or error path.
        sendStatusMessage("asr.finish", "识别一段话结束。如果是长语音的情况会继续识别下段话。");

    }

    @Override
    public void onAsrLongFinish() {
        super.onAsrLongFinish();
        sendStatusMessage("asr.long-speech.finish", "长语音识别结束。");
    }

    @Override
    public void onOfflineLoaded() {
        // Reports offline resource loading as a tagged status line.
        sendStatusMessage("asr.loaded", "离线资源加载成功。没有此回调可能离线语法功能不能使用。");
    }

    @Override
    public void onOfflineUnLoaded() {
        sendStatusMessage("asr.unloaded", "离线资源卸载成功。");
    }

    @Override
    public void onAsrExit() {
        super.onAsrExit();
        // Reports that the engine has stopped. speechEndTime is not touched here; onAsrReady
        // clears it when the next session starts.
        sendStatusMessage("asr.exit", "识别引擎结束并空闲中");
    }

    /**
     * 日志使用
     */
    private void sendStatusMessage(String wpAsrStatus, String message) {
        // Prefixes the event name in brackets; for example, wp.ready produces
        // "[wp.ready]引擎就绪，可以开始说话。". It posts with what equal to the inherited status field and
        // never marks the message as the last one.
        message = "[" + wpAsrStatus + "]" + message;
        sendMessage(message, status);
    }

    /**
     * Shortcut for messages not tied to the current status: what is fixed at 9001 and lastOne is
     * false. Within this class only onAsrEnd calls it.
     */
    private void sendMessage(String message) {
        sendMessage(message, 9001);
    }

    /**
     * Two-argument form that sets lastOne to false. It is used by sendStatusMessage and by the
     * one-argument form.
     */
    private void sendMessage(String message, int what) {
        sendMessage(message, what, false);
    }

    /**
     * Final step shared by every message. It optionally timestamps the text, then either logs it
     * or wraps it in a Message for the handler. arg1 carries the status field at send time even
     * when what is 9001, so the receiver can read both values.
     */
    private void sendMessage(String message, int what, boolean lastOne) {
        // A timestamp is appended to every message unless its code is STATUS_FINISHED.
        if (needTime && what != STATUS_FINISHED) {
            message += "  ;time=" + System.currentTimeMillis();
        }
        // Without a handler the text goes to logcat at info level and no Message is built; arg2
        // and the last-message flag are lost on this path.
        if (handler == null) {
            Log.i(TAG, message);
            return;
        }
        // Message.obtain returns an instance from the global pool with its fields reset, so arg2
        // stays 0 unless lastOne sets it.
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = status;
        if (lastOne) {
            msg.arg2 = 1;
        }
        // Each text ends with a newline, so successive messages stay on separate lines when a
        // receiver joins them.
        msg.obj = message + "\n";
        // Handler.sendMessage queues the Message on the handler's thread. The receiver handles it
        // after this callback returns, not inside it.
        handler.sendMessage(msg);
    }
}
