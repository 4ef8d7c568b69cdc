package com.jx.sleepzuoyou.fragment;
import android.os.Handler;
import android.util.Log;

import com.baidu.speech.EventListener;
import com.google.gson.Gson;
import com.jx.sleepzuoyou.Bean.VoiceBean;
import com.jx.sleepzuoyou.base.BaseMainFragment;
import com.jx.sleepzuoyou.ble.BleUtils;
import com.jx.sleepzuoyou.event.ChildModeEvent;
import com.jx.sleepzuoyou.event.GravidaEvent;
import com.jx.sleepzuoyou.protocol.BleComUtils;
import com.jx.sleepzuoyou.protocol.MSPProtocol;
import com.jx.sleepzuoyou.utils.TtsUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Voice-control screen. It listens to Baidu speech recognition events, maps the recognised
 * sentence to a bed lift, firmness or mode command by keyword matching, and speaks a reply.
 */
public class DataFragment extends BaseMainFragment implements EventListener {

    private MSPProtocol mspProtocol;
    /**
     * Hour and minute are only used to pick and fill the wake-up and go-to-sleep replies. They
     * stay 0 unless set elsewhere.
     */
    private int hour = 0;
    private int minute = 0;

    /**
     * Cached lift levels used by the relative "too low / too high" branches. The comparisons below
     * assume levels of roughly 0 to 21.
     */
    private int height1 = 0;
    private int height2 = 0;
    private int height3 = 0;
    private int height4 = 0;

    /**
     * Cached firmness values for left and right, and for the left and right waist zones. They
     * start at 5 and are used as the base for the ±10 steps.
     */
    private int hardL = 5;
    private int hardR = 5;
    private int waistL = 5;
    private int waistR = 5;

    /**
     * Reply spoken by the text-to-speech engine. It is a field, not a local, so a branch that
     * assigns nothing repeats the previous reply.
     */
    private String text = "你好，我是智慧云语音小助手";


    /**
     * Called by the recognizer for every event. Only "asr.partial" events whose params carry a
     * "final_result" are acted on.
     */
    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {


        // Builds a log line from the event name and non-empty params.
        String logTxt = "name: " + name;
        if(params != null && ! params.isEmpty()){
            logTxt += " ;params :" + params;
        }

        // Intermediate and final recognition results both arrive under this event name. The JSON
        // params tell them apart.
        if(name.equals("asr.partial")){
            if (params != null && params.contains("\"nlu_result\"")) {
                if (length > 0 && data.length > 0) {

                }
            }


            // Only the final result drives commands, so the bed does not move on half-heard
            // sentences.
            if (params != null && params.contains("\"final_result\"")) {

                Gson gson = new Gson();
                // Parses the recognizer's JSON into VoiceBean. The best-ranked transcript is the
                // only text matched below.
                VoiceBean voiceBean = gson.fromJson(params, VoiceBean.class);
                String resultStr = voiceBean.getBest_result();


                Log.i("AutoCheck", resultStr);


                // Order matters from here on: the first matching branch wins. Specific phrases
                // such as "太低" and "太高" must come before the generic "床头" and "床尾" branches, or
                // those phrases would be swallowed by the absolute-level handling. Many keywords
                // are common mis-transcriptions of the intended word.
                if (resultStr.contains("电视模式") || resultStr.contains("电视")){
                    text = "好的，执行电视模式";

                    // sendLift arguments are, in order: left head, left foot, right head, right
                    // foot. This reading is inferred from how the branches below use them.
                    sendLift(20, 10, 20, 10);
                }else if (resultStr.contains("太低")|resultStr.contains("泰迪")|resultStr.contains("台地")|resultStr.contains("泰地")|
                        resultStr.contains("泰笛")|resultStr.contains("太矮")|resultStr.contains("太爱")|resultStr.contains("抬爱")|resultStr.contains("再高")
                        |resultStr.contains("在高")|resultStr.contains("高一")|resultStr.contains("抬高")){
                    // After "too low", the part is chosen first (head or foot), then the side.
                    if (resultStr.contains("床头")|resultStr.contains("创投")|resultStr.contains("船头")|resultStr.contains("穿透")|resultStr.contains("传头")|resultStr.contains("藏头")){

                        // Left is tested before right. A sentence containing both is treated as
                        // left.
                        if (resultStr.contains("左边") | resultStr.contains("左") |
                                resultStr.contains("坐")) {
                            // Raise by 2 only while the level is 19 or less, so the highest value
                            // sent is 21. For example, 19 becomes 21, while 20 is refused.
                            if (height1 > 19) {
                                text = "现在左边床头的高度是" + height1 + "党，已经很高了，没办法再升高了";
                            } else {
                                text = "帮你把床头升高一点";
                                sendLift(height1 + 2, height3, height2, height4);
                            }
                        } else if (resultStr.contains("右边") | resultStr.contains("邮编")
                                | resultStr.contains("有") | resultStr.contains("游")) {
                            if (height2 > 19) {
                                text = "现在右边床头的高度是" + height2 + "党，已经很高了，没办法再升高了";
                            } else {
                                text = "帮你把床头升高一点";
                                sendLift(height1, height3, height2 + 2, height4);
                            }
                        } else {
                            // For both sides, the move is refused if either side is already above
                            // 19.
                            if (height1 > 19 | height2 > 19) {
                                text = "现在床头的高度是" + (height1 >= height2 ? height1 : height2) + "党，已经很高了，没办法再升高了";
                            } else {
                                text = "帮你把床头升高一点";
                                // Both heads move to the higher of the two plus 2, which also
                                // levels them. For example, left 6 and right 10 become 12 and 12.
                                sendLift((height1 >= height2 ? height1 : height2) + 2, height3,
                                        (height1 >= height2 ? height1 : height2) + 2, height4);
                            }
                        }


                    }else if (resultStr.contains("床尾")|resultStr.contains("创维")|resultStr.contains("床位")|resultStr.contains("床围")
                            |resultStr.contains("床为")|resultStr.contains("床伟")|resultStr.contains("床吻")){
                        if (resultStr.contains("左边") | resultStr.contains("左") |
                                resultStr.contains("坐")) {
                            if (height3 > 19) {
                                text = "现在左边床尾的高度是" + (height3) + "党，已经很高了，没办法再升高了";
                            } else {
                                text = "帮你把左边床尾升高一点";
                                sendLift(height1, height3 + 2, height2, height4);
                            }
                        } else if (resultStr.contains("右边") | resultStr.contains("邮编")
                                | resultStr.contains("有") | resultStr.contains("游")) {
                            if (height4 > 19) {
                                text = "现在右边床尾的高度是" + (height4) + "党，已经很高了，没办法再升高了";
                            } else {
                                text = "帮你把右边床尾升高一点";
                                sendLift(height1, height3, height2, height4 + 2);
                            }
                        } else {
                            // Same rule for the foot: refused if either side is above 19,
                            // otherwise both take the higher value plus 2.
                            if (height3 > 19 | height4 > 19) {
                                text = "现在床尾的高度是" + (height3 >= height4 ? height3 : height4) + "党，已经很高了，没办法再升高了";
                            } else {
                                text = "帮你把床尾升高一点";
                                // Feet use argument positions 2 and 4. For example, left 4 and
                                // right 8 become 10 and 10.
                                sendLift(height1, (height3 >= height4 ? height3 : height4) + 2, height2,
                                        (height3 >= height4 ? height3 : height4) + 2);
                            }
                        }
                    }else {
                        // "Too low" with neither head nor foot recognised sends nothing and only
                        // asks back.
                        text="不知道你说的是床头还是床尾太低了";
                    }
                }else if (resultStr.contains("太高") | resultStr.contains("太搞") |
                        resultStr.contains("泰高") | resultStr.contains("降低") |
                        resultStr.contains("台湾") | resultStr.contains("再低") |
                        resultStr.contains("在地") | resultStr.contains("在第") |
                        resultStr.contains("第一") | resultStr.contains("低一")){
                    if (resultStr.contains("床头")|resultStr.contains("创投")|resultStr.contains("船头")|resultStr.contains("穿透")|resultStr.contains("传头")|resultStr.contains("藏头")){

                        if (resultStr.contains("左边") | resultStr.contains("左") |
                                resultStr.contains("坐")) {
                            // Lowering needs the level to be above 2, so the smallest value sent
                            // is 1. For example, 3 becomes 1.
                            if (height1 > 2) {
                                text = "帮你把床头降低一点";
                                sendLift(height1 - 2, height3, height2, height4);
                            } else {
                                text = "现在左边床头的高度是" + height1 + "党，已经很低了，没办法再降低了";
                            }
                        } else if (resultStr.contains("右边") | resultStr.contains("邮编")
                                | resultStr.contains("有") | resultStr.contains("游")) {
                            if (height2 > 2) {
                                text = "帮你把床头降低一点";
                                sendLift(height1, height3, height2 - 2, height4);
                            } else {
                                text = "现在右边床头的高度是" + height2 + "党，已经很低了，没办法再降低了";
                            }
                        } else {
                            // Both sides are lowered if either is above 2. Both take the higher
                            // value minus 2; for example, 4 and 1 become 2 and 2.
                            if (height1 > 2 | height2 > 2) {
                                text = "帮你把床头降低一点";
                                sendLift((height1 >= height2 ? height1 : height2) - 2, height3,
                                        (height1 >= height2 ? height1 : height2) - 2, height4);
                            } else {
                                text = "现在床头的高度是" + (height1 >= height2 ? height1 : height2) + "党，已经很低了，没办法再降低了";
                            }
                        }
                    }else if (resultStr.contains("床尾")|resultStr.contains("创维")|resultStr.contains("床位")|resultStr.contains("床围")
                            |resultStr.contains("床为")|resultStr.contains("床伟")|resultStr.contains("床吻")){
                        if (resultStr.contains("左边") | resultStr.contains("左") |
                                resultStr.contains("坐")) {
                            if (height3 > 2) {
                                text = "帮你把床尾降低一点";
                                sendLift(height1, height3 - 2, height2, height4);
                            } else {
                                text = "现在左边床尾的高度是" + (height3) + "党，已经很低了，没办法再降低了";
                            }
                        } else if (resultStr.contains("右边") | resultStr.contains("邮编")
                                | resultStr.contains("有") | resultStr.contains("游")) {
                            if (height4 > 2) {
                                text = "帮你把床尾降低一点";
                                sendLift(height1, height3, height2, height4 - 2);
                            } else {
                                text = "现在右边床尾的高度是" + (height4) + "党，已经很低了，没办法再降低了";
                            }
                        } else {
                            // Same for the foot. For example, 5 and 2 become 3 and 3.
                            if (height3 > 2 | height4 > 2) {
                                text = "帮你把床尾降低一点";
                                sendLift(height1, (height3 >= height4 ? height3 : height4) - 2, height2,
                                        (height3 >= height4 ? height3 : height4) - 2);
                            } else {
                                // The refusal reports the right foot level only.
                                text = "现在床尾的高度是" + height4 + "党，已经很低了，没办法再降低了";
                            }
                        }
                    }else {
                        text = "不知道你说的是床头还是床尾太高了";
                    }
                }else if (resultStr.contains("太软") | resultStr.contains("太乱")|
                        resultStr.contains("再硬") |
                        resultStr.contains("在硬") |
                        resultStr.contains("再阴") | resultStr.contains("在阴") | resultStr.contains("硬一") | resultStr.contains("阴一") |
                        resultStr.contains("在英") | resultStr.contains("在意") ) {
                    // Firmness: the side is chosen first, then the zone (waist versus head or
                    // foot). A side with no zone named adjusts the main left or right value.
                    if (resultStr.contains("左边") | resultStr.contains("左") | resultStr.contains("坐")) {
                        if (resultStr.contains("腰部") | resultStr.contains("要不") | resultStr.contains("腰")) {
                            // Steps are +10, allowed only up to 90, so the value sent stays at or
                            // below 100.
                            if (waistL > 90) {
                                text = "已经很硬了，没办法再调硬啦";
                            } else {
                                // sendHardOrTow arguments are, in order: left, right, left waist,
                                // right waist. Channels that are not being changed are re-sent
                                // from the protocol's last set values. The & 0xff reads them as
                                // unsigned 0–255 instead of sign-extended bytes.
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff,
                                        mspProtocol.getrPresureSetVal() & 0xff,
                                        waistL + 10, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "好的，帮你把腰部调硬看看";
                            }
                        } else if (resultStr.contains("头") | resultStr.contains("脚") | resultStr.contains("角")) {
                            if (hardL > 90) {
                                text = "已经很硬了，没办法再调硬啦";
                            } else {
                                sendHardOrTow(hardL + 10, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "好的，帮你调硬一点看看";
                            }
                        } else {
                            if (hardL > 90) {
                                text = "已经很硬了，没办法再调硬啦";
                            } else {
                                sendHardOrTow(hardL + 10, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "好的，帮你调硬看看";
                            }
                        }

                    }else if (resultStr.contains("右边") | resultStr.contains("邮编")
                            | resultStr.contains("有") | resultStr.contains("游")) {
                        if (resultStr.contains("腰部") |
                                resultStr.contains("要不") | resultStr.contains("腰")) {
                            if (waistR > 90) {
                                text = "已经很硬了，没办法再调硬啦";
                            } else {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff,
                                        mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, waistR + 10);

                                text = "好的，帮你把腰部调硬看看";
                            }
                        } else if (resultStr.contains("头") | resultStr.contains("脚") | resultStr.contains("角")) {
                            if (hardR > 90) {
                                text = "已经很硬了，没办法再调硬啦";
                            } else {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, hardR + 10,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "好的，帮你调硬一点看看";
                            }
                        } else {
                            if (hardR > 90) {
                                text = "已经很硬了，没办法再调硬啦";
                            } else {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, hardR + 10,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);

                                text = "好的，帮你调硬看看";
                            }
                        }
                    } else {
                        // Harder with no side recognised sends nothing.
                        text = "不知道你说的是哪边太硬了，没办法给你调节";
                    }
                }else if (resultStr.contains("太硬") | resultStr.contains("太阴")|
                        resultStr.contains("泰盈") | resultStr.contains("泰银") |
                        resultStr.contains("钛银") | resultStr.contains("在软") |
                        resultStr.contains("再软") | resultStr.contains("在暖") |
                        resultStr.contains("再暖") | resultStr.contains("暖一") | resultStr.contains("软一")) {
                    if (resultStr.contains("左边") | resultStr.contains("左") |
                            resultStr.contains("坐")) {
                        if (resultStr.contains("腰部") | resultStr.contains("要不") | resultStr.contains("腰")) {
                            // Softening the waist is allowed only above 25, so the smallest value
                            // sent is 16.
                            if (waistL > 25) {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 
                                        mspProtocol.getrPresureSetVal() & 0xff, waistL - 10,
                                        mspProtocol.getrWaistSetVal() & 0xff);

                                text = "好的，帮你把腰部调软看看";
                            } else {
                                text = "腰部已经很软了，没办法再调软了";
                            }
                        } else if (resultStr.contains("头") | resultStr.contains("脚") | resultStr.contains("角")) {
                            // Softening the main zone is allowed only above 40, so it never goes
                            // below 31.
                            if (hardL > 40) {
                                sendHardOrTow(hardL - 10, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);

                                text = "好的，帮你调软看看";
                            } else {
                                text = "已经很软了，没办法再调软了";
                            }
                        } else {
                            if (hardL > 40) {
                                sendHardOrTow(hardL - 10, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);

                                text = "好的，帮你调软看看";
                            } else {
                                text = "已经很软了，没办法再调软了";
                            }
                        }
                    }else if (resultStr.contains("右边") | resultStr.contains("邮编")
                            | resultStr.contains("有") | resultStr.contains("游")) {
                        if (resultStr.contains("腰部") | resultStr.contains("要不") | resultStr.contains("腰")) {
                            if (waistR > 25) {
                                sendHardOrTow(
                                        mspProtocol.getlPresureSetVal() & 0xff,
                                        mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, waistR - 10);
                                text = "好的，帮你把腰部调软看看";
                            } else {
                                text = "腰部已经很软了，没办法再调软了";
                            }
                        } else if (resultStr.contains("头") | resultStr.contains("脚") | resultStr.contains("角")) {
                            if (hardR > 40) {
                                sendHardOrTow(
                                        mspProtocol.getlPresureSetVal() & 0xff,
                                        hardR - 10,
                                        mspProtocol.getlWaistSetVal() & 0xff,
                                        mspProtocol.getrWaistSetVal() & 0xff);
                                text = "好的，帮你调软一点看看";
                            } else {
                                text = "已经很软了，没办法再调软了";
                            }
                        } else {
                            if (hardR > 40) {
                                sendHardOrTow(
                                        mspProtocol.getlPresureSetVal() & 0xff,
                                        hardR - 10,
                                        mspProtocol.getlWaistSetVal() & 0xff,
                                        mspProtocol.getrWaistSetVal() & 0xff);
                                text = "好的，帮你调软看看";
                            } else {
                                text = "已经很软了，没办法再调软了";
                            }
                        }
                    } else {
                        // Softer with no side recognised sends nothing.
                        text = "不知道你说的是哪边太软了，没办法给你调节";
                    }
                }
                else if (resultStr.contains("睡觉")){
                    // Hours 6–8 count as morning and 9–18 as daytime. Every other hour, including
                    // early morning before 6, gets the evening reply.
                    boolean b = (hour >= 6) & (hour <= 8);
                    boolean c = (hour > 8) & (hour < 19);
                    if (b) {
                        text = "现在是早上" + hour+"点"+minute+"分，一日之计在于晨，还睡觉啊";
                    } else {
                        if (c){
                            text = "现在是" + hour + "点"+minute+"分，已经大白天了，晚上没有休息好么";
                        }else {
                            text = "现在是晚上" + hour + "点"+minute+"分，早睡才能早起";
                        }
                    }
                    // "Sleep" always flattens all four sections, whatever the time.
                    sendLift(0, 0, 0, 0);
                }else if (resultStr.contains("头部")){
                    if (resultStr.contains("上升")|resultStr.contains("上生")|resultStr.contains("上身")|
                            resultStr.contains("上树")|resultStr.contains("伤身")|resultStr.contains("伤神")){
                        // Current levels are read back from the protocol. Masking with 0xff treats
                        // them as unsigned. Up to 18 is allowed, so the value sent stays at or
                        // below 20.
                        if ((mspProtocol.getHigh1() & 0xff) <=18){
                            // "Head" moves both head sections by the same step. Both sides are
                            // checked against the left level only.
                            sendLift(mspProtocol.getHigh1() + 2, mspProtocol.getHigh3(), mspProtocol.getHigh2() + 2, mspProtocol.getHigh4());
                            text ="好的，头部上升";
                            }else {text = "头部已经上升到最高了，不能再上升了";
                        }
                    }
                    else if (resultStr.contains("下降")|resultStr.contains("下江")|resultStr.contains("瞎讲")){
                        // At 2 or more, the left head goes no lower than 0.
                        if((mspProtocol.getHigh1() & 0xff) >=2){
                            sendLift(mspProtocol.getHigh1() - 2, mspProtocol.getHigh3(), mspProtocol.getHigh2() - 2, mspProtocol.getHigh4());
                            text = "好的，头部下降";
                            }else {
                            text = "头部已经下降到最低了，不能再下降了";
                            }
                    }else {
                        text = "头部怎么样，你能说具体一点么";
                    }
                }else if (resultStr.contains("脚部")|resultStr.contains("脚步")|resultStr.contains("胶布")|resultStr.contains("交不")|resultStr.contains("交补")|resultStr.contains("角部")){
                    if (resultStr.contains("上升")|resultStr.contains("上生")|resultStr.contains("上身")|
                            resultStr.contains("上树")|resultStr.contains("伤身")|resultStr.contains("伤神")){
                        // The foot may rise only while the left foot is at 16 or less, so it stays
                        // at or below 18.
                        if ((mspProtocol.getHigh3() & 0xff) <=16){
                            sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3() + 2, mspProtocol.getHigh2(), mspProtocol.getHigh4() + 2);
                            text ="好的，脚部上升";
                            }else {text = "脚部已经上升到最高了，不能再上升了";
                        }
                    }
                    else if (resultStr.contains("下降")|resultStr.contains("下江")|resultStr.contains("瞎讲")){
                        // The foot is lowered only from 2 or more, so it never goes below 0.
                        if((mspProtocol.getHigh3() & 0xff) >=2){
                            sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3() - 2, mspProtocol.getHigh2(), mspProtocol.getHigh4() - 2);
                            text = "好的，脚部下降";
                            }else {
                            text = "脚部已经下降到最低了，不能再下降了";
                            }
                    }else {
                        text = "脚部怎么样，你能说具体一点么";
                    }
                }else if (resultStr.contains("起床")|resultStr.contains("气床")|resultStr.contains("启创")|resultStr.contains("气床")){
                    // Same time bands as the sleep branch.
                    boolean b = (hour >= 6) & (hour <= 8);
                    boolean c = (hour > 8) & (hour < 19);
                    if (resultStr.contains("左边") | resultStr.contains("左") | resultStr.contains("坐")) {
                        if (b) {
                            text = "现在是早上" + hour + "点" + minute + "分，一日之计在于晨，赶快起床吧";
                        } else if (c) {
                            text = "现在是" + hour + "点" + minute + "分，已经大白天了，赶快起床吧";
                        } else {
                            text = "现在是晚上了吧，你怎么才起床啊";
                        }
                        // Getting up on the left raises the left head to 15, keeps the right head,
                        // and sets both feet to 3.
                        sendLift(15, 3, mspProtocol.getHigh2(), 3);
                    } else if (resultStr.contains("右边") | resultStr.contains("邮编")
                            | resultStr.contains("有") | resultStr.contains("游")) {
                        if (b) {
                            text = "现在是早上" + hour + "点" + minute + "分，一日之计在于晨，赶快起床吧";
                        } else if (c) {
                            text = "现在是" + hour + "点" + minute + "分，已经大白天了，赶快起床吧";
                        } else {
                            text = "现在是晚上了吧，你怎么才起床啊";
                        }
                        // The mirror image for the right side.
                        sendLift(mspProtocol.getHigh1(), 3, 15, 3);
                    } else {
                        if (b) {
                            text = "现在是早上" + hour + "点，一日之计在于晨，赶快起床吧";
                        } else if (c) {
                            text = "现在是" + hour + "点，已经大白天了，赶快起床吧";
                        } else {
                            text = "现在是晚上了吧，你怎么才起床啊";
                        }
                        // No side named: both heads go to 15 and both feet to 3.
                        sendLift(15, 3, 15, 3);
                    }
                }else if (resultStr.contains("休闲模式")){
                    text = "好的，执行休闲模式";
                    sendLift(10, 10, 10, 10);
                }else if (resultStr.contains("止鼾")|resultStr.contains("止汗")|resultStr.contains("致函")|resultStr.contains("纸")|resultStr.contains("智")|resultStr.contains("行")){
                    if (resultStr.contains("开")){
                        text = "好的，打开止鼾模式";
                        // isTwo selects the two-side command variants. The same mode code goes
                        // through either path.
                        if (!BleUtils.isTwo()){
                            BleComUtils.sendMoShi("03");
                        }else {
                            BleComUtils.sendMoShi2("03");
                        }

                        // The snore height is sent 200 ms after the mode command, so the device
                        // receives the mode first. The Handler binds to the looper of the calling
                        // thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!BleUtils.isTwo()){
                                    BleComUtils.sendSnoreHeight(3);
                                }else {
                                    // The two-side variant takes the value 3 plus two more values
                                    // for each side. Their meaning is defined by BleComUtils.
                                    BleComUtils.sendSnoreHeight2(3,
                                            0, 30, 3,
                                            0, 30);
                                }
                            }
                        },200);

                    } else if (resultStr.contains("关")){
                        text = "好的，关闭止鼾模式";
                        if (!BleUtils.isTwo()){
                            BleComUtils.sendMoShi("01");
                        }else {
                            BleComUtils.sendMoShi2("01");
                        }

                    }
                }else if (resultStr.contains("儿童")|resultStr.contains("二通")){
                    if (resultStr.contains("开")){
                        text = "好的，打开儿童模式";
                        if (!BleUtils.isTwo()){
                            BleComUtils.sendMoShi("04");
                        }else {
                            BleComUtils.sendMoShi2("04");
                        }
                        // Child mode and the pregnancy mode are announced as mutually exclusive,
                        // so other screens update their switches.
                        EventBus.getDefault().post(new ChildModeEvent(true));
                        EventBus.getDefault().post(new GravidaEvent(false));

                    } else if (resultStr.contains("关")){
                        text = "好的，关闭儿童模式";
                        // On close, the UI event is posted before the mode-01 command. On open,
                        // the command goes first.
                        EventBus.getDefault().post(new ChildModeEvent(false));
                        if (!BleUtils.isTwo()){
                            BleComUtils.sendMoShi("01");
                        }else {
                            BleComUtils.sendMoShi2("01");
                        }
                    }
                    }
                else if (resultStr.contains("看报") | resultStr.contains("看包")) {
                    // The first of two reading branches. The second can only be reached through
                    // "砍树", because "看报" already matches here.
                    text = "好的，帮你调节到适合看报的党位";
                    sendLift(20, 10, 20, 10);
                } else if (resultStr.contains("看报") | resultStr.contains("砍树")) {
                    text = "阅读是个好习惯，我来帮帮你把床调节到合适的党位";
                    sendLift(20, 10, 20, 10);
                } else if (resultStr.contains("玩手机") | resultStr.contains("玩收集")) {
                    text = "躺着玩收手机可不行，帮你调节一下床体党位，别让眼睛太累哦";
                    sendLift(15, 10, 15, 10);
                } else if (resultStr.contains("一键") || resultStr.contains("意见") || resultStr.contains("一间") ||
                        resultStr.contains("一件") || resultStr.contains("一见") || resultStr.contains("已经") ||
                        resultStr.contains("一剑") || resultStr.contains("放平")) {
                    text = "嗯，执行一键放平";
                    // All four sections go to 0.
                    sendLift(0, 0, 0, 0);
                } else if (resultStr.contains("床头") || resultStr.contains("创投") || resultStr.contains("船头") ||
                        resultStr.contains("穿透") || resultStr.contains("传头") || resultStr.contains("藏头")) {
                    // Left is recognised by "左" and its homophones and is tested before right.
                    if (resultStr.contains("左") || resultStr.contains("坐") || resultStr.contains("昨")
                            || resultStr.contains("做")) {
                        // left head section only
                        if (resultStr.contains("一")) {
                            if (resultStr.contains("十一")) {
                                text = "好的，左边床头十一党";
                                sendLift(11, mspProtocol.getHigh3(), mspProtocol.getHigh2(),
                                        mspProtocol.getHigh4());
                            } else {
                                text = "好的，左边床头一党";
                                sendLift(1, mspProtocol.getHigh3(), mspProtocol.getHigh2(),
                                        mspProtocol.getHigh4());
                            }
                        } else if (resultStr.contains("二")) {
                            // "二十" is handled inside the "二" test. The later standalone "二十"
                            // branch is reached only through homophones such as "二是".
                            if (resultStr.contains("十二")) {
                                text = "好的，左边床头十二党";
                                sendLift(12, mspProtocol.getHigh3(), mspProtocol.getHigh2(),
                                        mspProtocol.getHigh4());
                            } else if (resultStr.contains("二十")) {
                                text = "好的，左边床头二十党";
                                sendLift(20, mspProtocol.getHigh3(), mspProtocol.getHigh2(),
                                        mspProtocol.getHigh4());
                            } else {
                                text = "好的，左边床头二党";
                                sendLift(2, mspProtocol.getHigh3(), mspProtocol.getHigh2(),
                                        mspProtocol.getHigh4());
                            }
                        } else if (resultStr.contains("三")) {
                            if (resultStr.contains("十三")) {
                                text = "好的，左边床头十三党";
                                sendLift(13, mspProtocol.getHigh3(), mspProtocol.getHigh2(),
                                        mspProtocol.getHigh4());
                            } else {
                                text = "好的，左边床头三党";
                                sendLift(3, mspProtocol.getHigh3(), mspProtocol.getHigh2(),
                                        mspProtocol.getHigh4());
                            }
                        } else if (resultStr.contains("四")) {
                            if (resultStr.contains("十四")) {
                                text = "好的，左边床头十四党";
                                sendLift(14, mspProtocol.getHigh3(), mspProtocol.getHigh2(),
                                        mspProtocol.getHigh4());
                            } else {
                                text = "好的，左边床头四党";
                                sendLift(4, mspProtocol.getHigh3(), mspProtocol.getHigh2(),
                                        mspProtocol.getHigh4());
                            }
                        } else if (resultStr.contains("五") || resultStr.contains("舞") || resultStr.contains("物")
                                || resultStr.contains("武")) {
                            // "食物" and "实物" are accepted as mis-hearings of "十五".
                            if (resultStr.contains("十五") || resultStr.contains("食物") || resultStr.contains("实物")) {
                                sendLift(15, mspProtocol.getHigh3(), mspProtocol.getHigh2(),
                                        mspProtocol.getHigh4());
                                text = "好的，左边床头十五党";
                            } else {
                                sendLift(5, mspProtocol.getHigh3(), mspProtocol.getHigh2(),
                                        mspProtocol.getHigh4());
                                text = "好的，左床头上升五党";
                            }
                        } else if (resultStr.contains("六")) {
                            if (resultStr.contains("十六")) {
                                text = "好的，左边床头十六党";
                                sendLift(16, mspProtocol.getHigh3(), mspProtocol.getHigh2(),
                                        mspProtocol.getHigh4());
                            } else {
                                sendLift(6, mspProtocol.getHigh3(), mspProtocol.getHigh2(),
                                        mspProtocol.getHigh4());
                                text = "好的，左边床头六党";
                            }
                        } else if (resultStr.contains("七") || resultStr.contains("奇") || resultStr.contains("气")) {
                            if (resultStr.contains("十七")) {
                                sendLift(17, mspProtocol.getHigh3(), mspProtocol.getHigh2(),
                                        mspProtocol.getHigh4());
                                text = "好的，左边床头十七党";
                            } else {
                                sendLift(7, mspProtocol.getHigh3(), mspProtocol.getHigh2(),
                                        mspProtocol.getHigh4());
                                text = "好的，左边床头七党";
                            }
                        } else if (resultStr.contains("八")) {
                            if (resultStr.contains("十八")) {
                                sendLift(18, mspProtocol.getHigh3(), mspProtocol.getHigh2(),
                                        mspProtocol.getHigh4());
                                text = "好的，左床头上升十八党";
                            } else {
                                sendLift(8, mspProtocol.getHigh3(), mspProtocol.getHigh2(),
                                        mspProtocol.getHigh4());
                                text = "好的，左边床头八党";
                            }
                        } else if (resultStr.contains("九")) {
                            if (resultStr.contains("十九")) {
                                sendLift(19, mspProtocol.getHigh3(), mspProtocol.getHigh2(),
                                        mspProtocol.getHigh4());
                                text = "好的，左边床头十九党";
                            } else {
                                sendLift(9, mspProtocol.getHigh3(), mspProtocol.getHigh2(),
                                        mspProtocol.getHigh4());
                                text = "好的，左床头上升九党";
                            }
                        } else if (resultStr.contains("十档") || resultStr.contains("石") || resultStr.contains("虱")) {
                            sendLift(10, mspProtocol.getHigh3(), mspProtocol.getHigh2(),
                                    mspProtocol.getHigh4());
                            text = "好的，左边床头十党";
                        } else if (resultStr.contains("二十") || resultStr.contains("二是") || resultStr.contains("而是")
                                || resultStr.contains("二室")) {
                            sendLift(20, mspProtocol.getHigh3(), mspProtocol.getHigh2(),
                                    mspProtocol.getHigh4());
                            text = "好的，左边床头二十党";
                        } else if (resultStr.contains("放平") || resultStr.contains("方平") || resultStr.contains("方瓶")
                                || resultStr.contains("方萍") || resultStr.contains("放萍")) {
                            sendLift(0, mspProtocol.getHigh3(), mspProtocol.getHigh2(),
                                    mspProtocol.getHigh4());
                            text = "好的，左边床头放平";
                        } else if (resultStr.contains("上升") || resultStr.contains("上身") || resultStr.contains("三声")
                                || resultStr.contains("桑葚") || resultStr.contains("商城") || resultStr.contains("生气")
                                || resultStr.contains("神奇") || resultStr.contains("升起") || resultStr.contains("啥身")
                                || resultStr.contains("伤身") || resultStr.contains("鲨声") || resultStr.contains("上生")) {
                            // The up-step is allowed at 20 or less, so a left head level of 20 can
                            // be sent as 22.
                            if (mspProtocol.getHigh1() <= 20) {
                                text = "好的，左边床头上升";
                                sendLift(mspProtocol.getHigh1() + 2, mspProtocol.getHigh3(),
                                        mspProtocol.getHigh2(), mspProtocol.getHigh4());
                            }
                        } else if (resultStr.contains("下降") || resultStr.contains("下载") || resultStr.contains("下强")) {
                            // The down-step requires more than 2, so the result is at least 1.
                            if (mspProtocol.getHigh1() > 2) {
                                text = "好的，左边床头下降";
                                sendLift(mspProtocol.getHigh1() - 2, mspProtocol.getHigh3(),
                                        mspProtocol.getHigh2(), mspProtocol.getHigh4());
                            }
                        } else {
                            text = "听不懂你在说什么";
                        }
                    } else if (resultStr.contains("右") || resultStr.contains("又") || resultStr.contains("邮")
                            || resultStr.contains("有") || resultStr.contains("游")) {
                        // right head section only
                        if (resultStr.contains("一")) {
                            if (resultStr.contains("十一")) {
                                text = "好的，右边床头十一党";
                                sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(), 11,
                                        mspProtocol.getHigh4());
                            } else {
                                sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(), 1,
                                        mspProtocol.getHigh4());
                                text = "好的，右边床头一党";
                            }
                        } else if (resultStr.contains("二")) {
                            if (resultStr.contains("十二")) {
                                text = "好的，右边床头十二党";
                                sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(), 12,
                                        mspProtocol.getHigh4());
                            } else if (resultStr.contains("二十")) {
                                sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(), 20,
                                        mspProtocol.getHigh4());
                                text = "好的，右边床头二十党";
                            } else {
                                sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(), 2,
                                        mspProtocol.getHigh4());
                                text = "好的，右边床头二党";
                            }
                        } else if (resultStr.contains("三")) {
                            if (resultStr.contains("十三")) {
                                text = "好的，右边床头十三党";
                                sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(), 13,
                                        mspProtocol.getHigh4());
                            } else {
                                text = "好的，右边床头三党";
                                sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(), 3,
                                        mspProtocol.getHigh4());
                            }
                        } else if (resultStr.contains("四")) {
                            if (resultStr.contains("十四")) {
                                text = "好的，右边床头十四党";
                                sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(), 14,
                                        mspProtocol.getHigh4());
                            } else {
                                sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(), 4,
                                        mspProtocol.getHigh4());
                                text = "好的，右边床头四党";
                            }
                        } else if (resultStr.contains("五") || resultStr.contains("物") || resultStr.contains("武")
                                || resultStr.contains("舞")) {
                            if (resultStr.contains("十五")) {
                                sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(), 15,
                                        mspProtocol.getHigh4());
                                text = "好的，右边床头十五党";
                            } else {
                                sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(), 5,
                                        mspProtocol.getHigh4());
                                text = "好的，右边床头五党";
                            }
                        } else if (resultStr.contains("六") || resultStr.contains("溜")) {
                            if (resultStr.contains("十六")) {
                                text = "好的，右边床头十六党";
                                sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(), 16,
                                        mspProtocol.getHigh4());
                            } else {
                                sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(), 6,
                                        mspProtocol.getHigh4());
                                text = "好的，右边床头六党";
                            }
                        } else if (resultStr.contains("七") || resultStr.contains("气") || resultStr.contains("奇")) {
                            if (resultStr.contains("十七")) {
                                sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(), 17,
                                        mspProtocol.getHigh4());
                                text = "好的，右边床头十七党";
                            } else {
                                sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(), 7,
                                        mspProtocol.getHigh4());
                                text = "好的，右边床头七党";
                            }
                        } else if (resultStr.contains("八") || resultStr.contains("疤")) {
                            if (resultStr.contains("十八")) {
                                sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(), 18,
                                        mspProtocol.getHigh4());
                                text = "好的，右边床头十八党";
                            } else {
                                sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(), 8,
                                        mspProtocol.getHigh4());
                                text = "好的，右边床头八党";
                            }
                        } else if (resultStr.contains("九")) {
                            if (resultStr.contains("十九")) {
                                sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(), 19,
                                        mspProtocol.getHigh4());
                                text = "好的，右边床头十九党";
                            } else {
                                sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(), 9,
                                        mspProtocol.getHigh4());
                                text = "好的，右边床头九党";
                            }
                        } else if (resultStr.contains("十档") || resultStr.contains("石") || resultStr.contains("虱")) {
                            sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(), 10,
                                    mspProtocol.getHigh4());
                            text = "好的，右边床头十党";
                        } else if (resultStr.contains("二十") || resultStr.contains("二是") || resultStr.contains("而是")
                                || resultStr.contains("二室")) {
                            sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(), 20,
                                    mspProtocol.getHigh4());
                            text = "好的，右边床头二十党";
                        } else if (resultStr.contains("放平") || resultStr.contains("方平") || resultStr.contains("方瓶")
                                || resultStr.contains("方萍") || resultStr.contains("放萍")) {
                            sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(), 0,
                                    mspProtocol.getHigh4());
                            text = "好的，右边床头放平";
                        } else if (resultStr.contains("上升") || resultStr.contains("上身") || resultStr.contains("三声")
                                || resultStr.contains("桑葚") || resultStr.contains("商城") || resultStr.contains("生气")
                                || resultStr.contains("神奇") || resultStr.contains("升起") || resultStr.contains("啥身")
                                || resultStr.contains("伤身") || resultStr.contains("鲨声") || resultStr.contains("上生")) {
                            // The right-head step is gated on the left head level, read from
                            // getHigh1.
                            if (mspProtocol.getHigh1() <= 20) {
                                text = "好的，右边床头上升";
                                sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(),
                                        mspProtocol.getHigh2() + 2, mspProtocol.getHigh4());
                            }
                        } else if (resultStr.contains("下降") || resultStr.contains("下载") || resultStr.contains("下强")) {
                            if (mspProtocol.getHigh1() > 2) {
                                text = "好的，右边床头下降";
                                sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(),
                                        mspProtocol.getHigh2() - 2, mspProtocol.getHigh4());
                            }
                        } else {
                            text = "听不懂你在说什么";
                        }
                    } else {
                        // both head sections
                        if (resultStr.contains("一")) {
                            if (resultStr.contains("十一")) {
                                sendLift(11, mspProtocol.getHigh3(), 11, mspProtocol.getHigh4());
                                text = "好的，床头十一党";
                            } else {
                                sendLift(1, mspProtocol.getHigh3(), 1, mspProtocol.getHigh4());
                                text = "好的，床头一党";
                            }
                        } else if (resultStr.contains("二")) {
                            if (resultStr.contains("十二")) {
                                sendLift(12, mspProtocol.getHigh3(), 12, mspProtocol.getHigh4());
                                text = "好的，床头十二党";
                            } else if (resultStr.contains("二十")) {
                                sendLift(20, mspProtocol.getHigh3(), 20, mspProtocol.getHigh4());
                                text = "好的，床头二十党";
                            } else {
                                sendLift(2, mspProtocol.getHigh3(), 2, mspProtocol.getHigh4());
                                text = "好的，床头二党";
                            }
                        } else if (resultStr.contains("三")) {
                            if (resultStr.contains("十三")) {
                                sendLift(13, mspProtocol.getHigh3(), 13, mspProtocol.getHigh4());
                                text = "好的，床头十三党";
                            } else {
                                sendLift(3, mspProtocol.getHigh3(), 3, mspProtocol.getHigh4());
                                text = "好的，床头三党";
                            }
                        } else if (resultStr.contains("四")) {
                            if (resultStr.contains("十四")) {
                                sendLift(14, mspProtocol.getHigh3(), 14, mspProtocol.getHigh4());
                                text = "好的，床头十四党";
                            } else {
                                sendLift(4, mspProtocol.getHigh3(), 4, mspProtocol.getHigh4());
                                text = "好的，床头四党";
                            }
                        } else if (resultStr.contains("五") || resultStr.contains("舞") || resultStr.contains("武")
                                || resultStr.contains("物")) {
                            if (resultStr.contains("十五") || resultStr.contains("实物") || resultStr.contains("食物")) {
                                sendLift(15, mspProtocol.getHigh3(), 15, mspProtocol.getHigh4());
                                text = "好的，床头十五党";
                            } else {
                                sendLift(5, mspProtocol.getHigh3(), 5, mspProtocol.getHigh4());
                                text = "好的，床头五党";
                            }
                        } else if (resultStr.contains("六") || resultStr.contains("溜")) {
                            if (resultStr.contains("十六")) {
                                sendLift(16, mspProtocol.getHigh3(), 16, mspProtocol.getHigh4());
                                text = "好的，床头十六党";
                            } else {
                                sendLift(6, mspProtocol.getHigh3(), 6, mspProtocol.getHigh4());
                                text = "好的，床头六党";
                            }
                        } else if (resultStr.contains("七") || resultStr.contains("奇") || resultStr.contains("气")) {
                            if (resultStr.contains("十七")) {
                                sendLift(17, mspProtocol.getHigh3(), 17, mspProtocol.getHigh4());
                                text = "好的，床头十七党";
                            } else {
                                sendLift(7, mspProtocol.getHigh3(), 7, mspProtocol.getHigh4());
                                text = "好的，床头七党";
                            }
                        } else if (resultStr.contains("八")) {
                            if (resultStr.contains("十八")) {
                                sendLift(18, mspProtocol.getHigh3(), 18, mspProtocol.getHigh4());
                                text = "好的，床头十八党";
                            } else {
                                sendLift(8, mspProtocol.getHigh3(), 8, mspProtocol.getHigh4());
                                text = "好的，床头八党";
                            }
                        } else if (resultStr.contains("九")) {
                            if (resultStr.contains("十九")) {
                                sendLift(19, mspProtocol.getHigh3(), 19, mspProtocol.getHigh4());
                                text = "好的，床头十九党";
                            } else {
                                sendLift(9, mspProtocol.getHigh3(), 9, mspProtocol.getHigh4());
                                text = "好的，床头九党";
                            }
                        } else if (resultStr.contains("十档") || resultStr.contains("石") || resultStr.contains("虱")) {
                            sendLift(10, mspProtocol.getHigh3(), 10, mspProtocol.getHigh4());
                            text = "好的，床头十党";
                        } else if (resultStr.contains("二十") || resultStr.contains("二是") || resultStr.contains("而是")
                                || resultStr.contains("二室")) {
                            sendLift(20, mspProtocol.getHigh3(), 20, mspProtocol.getHigh4());
                            text = "好的，床头二十党";
                        } else if (resultStr.contains("放平") || resultStr.contains("方平") || resultStr.contains("方瓶")
                                || resultStr.contains("方萍") || resultStr.contains("放萍")) {
                            sendLift(0, mspProtocol.getHigh3(), 0, mspProtocol.getHigh4());
                            text = "好的，床头放平";
                        } else if (resultStr.contains("上升") || resultStr.contains("上身") || resultStr.contains("三声")
                                || resultStr.contains("商城") || resultStr.contains("生气") || resultStr.contains("神奇")
                                || resultStr.contains("升起") || resultStr.contains("啥身") || resultStr.contains("伤身")
                                || resultStr.contains("鲨声") || resultStr.contains("上生")) {
                            // Both heads step together and are gated on the left head only.
                            if (mspProtocol.getHigh1() <= 20) {
                                text = "好的，床头上升";
                                sendLift(mspProtocol.getHigh1() + 2, mspProtocol.getHigh3(),
                                        mspProtocol.getHigh2() + 2, mspProtocol.getHigh4());
                            }
                        } else if (resultStr.contains("下降") || resultStr.contains("下载") || resultStr.contains("下强")) {
                            if (mspProtocol.getHigh1() > 2) {
                                text = "好的，床头下降";
                                sendLift(mspProtocol.getHigh1() - 2, mspProtocol.getHigh3(),
                                        mspProtocol.getHigh2() - 2, mspProtocol.getHigh4());
                            }
                        } else {
                            text = "你在说什么，请再说一遍";
                        }
                    }
                } else if (resultStr.contains("床尾") || resultStr.contains("创维") || resultStr.contains("床位") ||
                        resultStr.contains("床围") || resultStr.contains("床为") || resultStr.contains("床伟") ||
                        resultStr.contains("床吻")) {
                    // The foot has no side selection. Every absolute foot command sets both feet
                    // to the same value.
                    if (resultStr.contains("一")) {
                        if (resultStr.contains("十一")) {
                            sendLift(mspProtocol.getHigh1(), 11, mspProtocol.getHigh2(), 11);
                            text = "好的，床尾十一党";
                        } else {
                            sendLift(mspProtocol.getHigh1(), 1, mspProtocol.getHigh2(), 1);
                            text = "好的，床尾一党";
                        }
                    } else if (resultStr.contains("二")) {
                        if (resultStr.contains("十二")) {
                            sendLift(mspProtocol.getHigh1(), 12, mspProtocol.getHigh2(), 12);
                            text = "好的，床尾十二党";
                        } else {
                            sendLift(mspProtocol.getHigh1(), 2, mspProtocol.getHigh2(), 2);
                            text = "好的，床尾二党";
                        }
                    } else if (resultStr.contains("三")) {
                        if (resultStr.contains("十三")) {
                            sendLift(mspProtocol.getHigh1(), 13, mspProtocol.getHigh2(), 13);
                            text = "好的，床尾十三党";
                        } else {
                            sendLift(mspProtocol.getHigh1(), 3, mspProtocol.getHigh2(), 3);
                            text = "好的，床尾三党";
                        }
                    } else if (resultStr.contains("四")) {
                        if (resultStr.contains("十四")) {
                            sendLift(mspProtocol.getHigh1(), 14, mspProtocol.getHigh2(), 14);
                            text = "好的，床尾十四党";
                        } else {
                            sendLift(mspProtocol.getHigh1(), 4, mspProtocol.getHigh2(), 4);
                            text = "好的，床尾四党";
                        }
                    } else if (resultStr.contains("五") || resultStr.contains("物") || resultStr.contains("舞")
                            || resultStr.contains("武")) {
                        if (resultStr.contains("十五")) {
                            sendLift(mspProtocol.getHigh1(), 15, mspProtocol.getHigh2(), 15);
                            text = "好的，床尾十五党";
                        } else {
                            sendLift(mspProtocol.getHigh1(), 5, mspProtocol.getHigh2(), 5);
                            text = "好的，床尾五党";
                        }
                    } else if (resultStr.contains("六") || resultStr.contains("溜")) {
                        if (resultStr.contains("十六")) {
                            sendLift(mspProtocol.getHigh1(), 16, mspProtocol.getHigh2(), 16);
                            text = "好的，床尾十六党";
                        } else {
                            sendLift(mspProtocol.getHigh1(), 6, mspProtocol.getHigh2(), 6);
                            text = "好的，床尾六党";
                        }
                    } else if (resultStr.contains("七") || resultStr.contains("气") || resultStr.contains("奇")) {
                        if (resultStr.contains("十七")) {
                            sendLift(mspProtocol.getHigh1(), 17, mspProtocol.getHigh2(),
                                    17);
                            text = "好的，床尾十七党";
                        } else {
                            sendLift(mspProtocol.getHigh1(), 7, mspProtocol.getHigh2(),
                                    7);
                            text = "好的，床尾七党";
                        }
                    } else if (resultStr.contains("八")) {
                        if (resultStr.contains("十八")) {
                            sendLift(mspProtocol.getHigh1(), 18, mspProtocol.getHigh2(), 18);
                            text = "好的，床尾十八党";
                        } else {
                            sendLift(mspProtocol.getHigh1(), 8, mspProtocol.getHigh2(), 8);
                            text = "好的，床尾八党";
                        }
                    } else if (resultStr.contains("九")) {
                        if (resultStr.contains("十九")) {
                            sendLift(mspProtocol.getHigh1(), 19, mspProtocol.getHigh2(), 19);
                            text = "好的，床尾十九党";
                        } else {
                            sendLift(mspProtocol.getHigh1(), 9, mspProtocol.getHigh2(), 9);
                            text = "好的，床尾九党";
                        }
                    } else if (resultStr.contains("十档") || resultStr.contains("石") || resultStr.contains("虱")) {
                        sendLift(mspProtocol.getHigh1(), 10, mspProtocol.getHigh2(), 10);
                        text = "好的，床尾十党";
                    } else if (resultStr.contains("二十") || resultStr.contains("二是") || resultStr.contains("而是")
                            || resultStr.contains("二室")) {
                        sendLift(mspProtocol.getHigh1(), 20, mspProtocol.getHigh2(), 20);
                        text = "好的，床尾二十党";
                    } else if (resultStr.contains("放平") || resultStr.contains("方平") || resultStr.contains("方瓶")
                            || resultStr.contains("方萍") || resultStr.contains("放萍")) {
                        sendLift(mspProtocol.getHigh1(), 0, mspProtocol.getHigh2(), 0);
                        text = "好的，床尾放平";
                    } else if (resultStr.contains("下降") || resultStr.contains("下载") || resultStr.contains("下强")) {
                        // Lowering the foot is gated on the right foot being 2 or more. Both feet
                        // drop by 2 from their own levels.
                        if (mspProtocol.getHigh4() >= 2) {
                            text = "好的，床尾下降";
                            sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3() - 2,
                                    mspProtocol.getHigh2(), mspProtocol.getHigh4() - 2);
                        }
                    } else if (resultStr.contains("上升") || resultStr.contains("上身") || resultStr.contains("三声")
                            || resultStr.contains("商城") || resultStr.contains("生气") || resultStr.contains("神奇")
                            || resultStr.contains("升起") || resultStr.contains("啥身") || resultStr.contains("伤身")
                            || resultStr.contains("鲨声") || resultStr.contains("上生") || resultStr.contains("神器")) {
                        // Raising is gated on the right foot being under 18, so it reaches at most
                        // 19.
                        if (mspProtocol.getHigh4() < 18) {
                            text = "好的，床尾上升";
                            sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3() + 2,
                                    mspProtocol.getHigh2(), mspProtocol.getHigh4() + 2);
                        }
                    } else {
                        text = "我听不懂，听不懂";
                    }
                } else if (resultStr.contains("调软") || resultStr.contains("条乱") || resultStr.contains("调乱") ||
                        resultStr.contains("条软") || resultStr.contains("条卵") || resultStr.contains("条码")) {
                    // Absolute firmness. The number must follow the verb ("软五", "软十"), so that a
                    // stray "五" elsewhere is not taken for five.
                    if (resultStr.contains("左") || resultStr.contains("坐") || resultStr.contains("做")) {
                        if (resultStr.contains("软五") || resultStr.contains("卵五") || resultStr.contains("乱五")) {
                            // Inside the five-group, "五十五" is tested before "五十", and both before
                            // plain 5.
                            if (resultStr.contains("五十")) {
                                if (resultStr.contains("五十五")) {
                                    sendHardOrTow(55, mspProtocol.getrPresureSetVal() & 0xff,
                                            mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                    text = "左边调软到五十五";
                                } else {
                                    sendHardOrTow(50, mspProtocol.getrPresureSetVal() & 0xff,
                                            mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                    text = "左边调软到五十";
                                }
                            } else {
                                sendHardOrTow(5, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调软到五";
                            }
                        } else if (resultStr.contains("软十") || resultStr.contains("乱十") || resultStr.contains("卵石")) {
                            // "软十" followed by "十五" gives 15; otherwise 10.
                            if (resultStr.contains("十五")) {
                                sendHardOrTow(15, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调软到十五";
                            } else {
                                sendHardOrTow(10, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调软到十";
                            }
                        } else if (resultStr.contains("二十") || resultStr.contains("而是") || resultStr.contains("二是")) {
                            if (resultStr.contains("二十五")) {
                                sendHardOrTow(25, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调软到二十五";
                            } else {
                                sendHardOrTow(20, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调软到二十";
                            }
                        } else if (resultStr.contains("三十") || resultStr.contains("散失")) {
                            if (resultStr.contains("三十五")) {
                                sendHardOrTow(35, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调软到三十五";
                            } else {
                                sendHardOrTow(30, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调软到三十";
                            }
                        } else if (resultStr.contains("四十") || resultStr.contains("私事") || resultStr.contains("四室")
                                || resultStr.contains("死侍")) {
                            if (resultStr.contains("四十五")) {
                                sendHardOrTow(45, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调软到四十五";
                            } else {
                                sendHardOrTow(40, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调软到四十";
                            }
                        } else if (resultStr.contains("六十") || resultStr.contains("流失") || resultStr.contains("流逝")) {
                            if (resultStr.contains("六十五")) {
                                sendHardOrTow(65, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调软到六十五";
                            } else {
                                sendHardOrTow(60, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调软到六十";
                            }
                        } else if (resultStr.contains("七十") || resultStr.contains("其实") || resultStr.contains("骑士")
                                || resultStr.contains("歧视")) {
                            // "其实无" is accepted as a mis-hearing of "七十五".
                            if (resultStr.contains("七十五") || resultStr.contains("其实无")) {
                                sendHardOrTow(75, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调软到七十五";
                            } else {
                                sendHardOrTow(70, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调软到七十";
                            }
                        } else if (resultStr.contains("八十") || resultStr.contains("巴士") || resultStr.contains("巴市")
                                || resultStr.contains("八士")) {
                            if (resultStr.contains("八十五")) {
                                sendHardOrTow(85, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调软到八十五";
                            } else {
                                sendHardOrTow(80, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调软到八十";
                            }
                        } else if (resultStr.contains("九十") || resultStr.contains("就是") || resultStr.contains("救市")
                                || resultStr.contains("旧事")) {
                            if (resultStr.contains("九十五")) {
                                sendHardOrTow(95, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调软到九十五";
                            } else {
                                sendHardOrTow(90, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调软到九十";
                            }
                        } else if (resultStr.contains("15")) {
                            sendHardOrTow(15, mspProtocol.getrPresureSetVal() & 0xff,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "左边调软到十五";
                        } else if (resultStr.contains("25")) {
                            sendHardOrTow(25, mspProtocol.getrPresureSetVal() & 0xff,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "左边调软到二十五";
                        } else if (resultStr.contains("35")) {
                            sendHardOrTow(35, mspProtocol.getrPresureSetVal() & 0xff,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "左边调软到三十五";
                        } else if (resultStr.contains("45")) {
                            sendHardOrTow(45, mspProtocol.getrPresureSetVal() & 0xff,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "左边调软到四十五";
                        } else if (resultStr.contains("55")) {
                            sendHardOrTow(55, mspProtocol.getrPresureSetVal() & 0xff,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "左边调软到五十五";
                        } else if (resultStr.contains("65")) {
                            sendHardOrTow(65, mspProtocol.getrPresureSetVal() & 0xff,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "左边调软到六十五";
                        } else if (resultStr.contains("75")) {
                            sendHardOrTow(75, mspProtocol.getrPresureSetVal() & 0xff,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "左边调软到七十五";
                        } else if (resultStr.contains("85")) {
                            sendHardOrTow(85, mspProtocol.getrPresureSetVal() & 0xff,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "左边调软到八十五";
                        } else if (resultStr.contains("95")) {
                            sendHardOrTow(95, mspProtocol.getrPresureSetVal() & 0xff,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "左边调软到九十五";
                        } else {
                            text = "不知道你在说什么";
                        }
                    } else if (resultStr.contains("右") || resultStr.contains("邮") || resultStr.contains("游")) {
                        // The right side is recognised here without "有", unlike the relative
                        // branches.
                        if (resultStr.contains("软五") || resultStr.contains("卵五") || resultStr.contains("乱五")) {
                            if (resultStr.contains("五十")) {
                                if (resultStr.contains("五十五")) {
                                    sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 55,
                                            mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                    text = "右边调软到五十五";
                                } else {
                                    sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 50,
                                            mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                    text = "右边调软到五十";
                                }
                            } else {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 5,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调软到五";
                            }
                        } else if (resultStr.contains("软十") || resultStr.contains("乱十") || resultStr.contains("卵石")) {
                            if (resultStr.contains("十五")) {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 15,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调软到十五";
                            } else {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 10,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调软到十";
                            }
                        } else if (resultStr.contains("二十") || resultStr.contains("而是") || resultStr.contains("二是")) {
                            if (resultStr.contains("二十五")) {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 25,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调软到二十五";
                            } else {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 20,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调软到二十";
                            }
                        } else if (resultStr.contains("三十") || resultStr.contains("散失")) {
                            if (resultStr.contains("三十五")) {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 35,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调软到三十五";
                            } else {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 30,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调软到三十";
                            }
                        } else if (resultStr.contains("四十") || resultStr.contains("私事") || resultStr.contains("四室")
                                || resultStr.contains("死侍")) {
                            if (resultStr.contains("四十五")) {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 45,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调软到四十五";
                            } else {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 40,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调软到四十";
                            }
                        } else if (resultStr.contains("六十") || resultStr.contains("流失") || resultStr.contains("流逝")) {
                            if (resultStr.contains("六十五")) {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 65,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调软到六十五";
                            } else {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 60,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调软到六十";
                            }
                        } else if (resultStr.contains("七十") || resultStr.contains("其实") || resultStr.contains("骑士")
                                || resultStr.contains("歧视")) {
                            if (resultStr.contains("七十五") || resultStr.contains("其实无")) {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 75,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调软到七十五";
                            } else {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 70,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调软到七十";
                            }
                        } else if (resultStr.contains("八十") || resultStr.contains("巴士") || resultStr.contains("巴市")
                                || resultStr.contains("八士")) {
                            if (resultStr.contains("八十五")) {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 85,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调软到八十五";
                            } else {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 80,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调软到八十";
                            }
                        } else if (resultStr.contains("九十") || resultStr.contains("就是") || resultStr.contains("救市")
                                || resultStr.contains("旧事")) {
                            if (resultStr.contains("九十五")) {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 95,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调软到九十五";
                            } else {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 90,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调软到九十";
                            }
                        } else if (resultStr.contains("15")) {
                            sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 15,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "右边调软到十五";
                        } else if (resultStr.contains("25")) {
                            sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 25,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "右边调软到二十五";
                        } else if (resultStr.contains("35")) {
                            sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 35,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "右边调软到三十五";
                        } else if (resultStr.contains("45")) {
                            sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 45,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "右边调软到四十五";
                        } else if (resultStr.contains("55")) {
                            sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 55,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "右边调软到五十五";
                        } else if (resultStr.contains("65")) {
                            sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 65,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "右边调软到六十五";
                        } else if (resultStr.contains("75")) {
                            sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 75,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "右边调软到七十五";
                        } else if (resultStr.contains("85")) {
                            sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 85,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "右边调软到八十五";
                        } else if (resultStr.contains("95")) {
                            sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 95,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "右边调软到九十五";
                        } else {
                            text = "你在说什么我没听懂";
                        }
                    } else {
                        text = "抱歉，我听不懂你在说什么";
                    }
                } else if (resultStr.contains("调硬") || resultStr.contains("调音") || resultStr.contains("调令") ||
                        resultStr.contains("调印") || resultStr.contains("条硬")) {
                    if (resultStr.contains("左") || resultStr.contains("坐") || resultStr.contains("做")) {
                        // Harder works the same way as the soften branch, with its own homophones
                        // for "硬".
                        if (resultStr.contains("硬五") || resultStr.contains("音五") || resultStr.contains("印五")
                                || resultStr.contains("令五")) {
                            if (resultStr.contains("五十")) {
                                if (resultStr.contains("五十五")) {
                                    sendHardOrTow(55, mspProtocol.getrPresureSetVal() & 0xff,
                                            mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                    text = "左边调硬到五十五";
                                } else {
                                    sendHardOrTow(50, mspProtocol.getrPresureSetVal() & 0xff,
                                            mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                    text = "左边调硬到五十";
                                }
                            } else {
                                sendHardOrTow(5, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调硬到五";
                            }
                        } else if (resultStr.contains("硬十") || resultStr.contains("印十") || resultStr.contains("音石")
                                || resultStr.contains("令十")) {
                            if (resultStr.contains("十五")) {
                                sendHardOrTow(15, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调硬到十五";
                            } else {
                                sendHardOrTow(10, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调硬到十";
                            }
                        } else if (resultStr.contains("二十") || resultStr.contains("而是") || resultStr.contains("二是")) {
                            if (resultStr.contains("二十五")) {
                                sendHardOrTow(25, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调硬到二十五";
                            } else {
                                sendHardOrTow(20, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调硬到二十";
                            }
                        } else if (resultStr.contains("三十") || resultStr.contains("散失")) {
                            if (resultStr.contains("三十五")) {
                                sendHardOrTow(35, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调硬到三十五";
                            } else {
                                sendHardOrTow(30, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调硬到三十";
                            }
                        } else if (resultStr.contains("四十") || resultStr.contains("私事") || resultStr.contains("四室")
                                || resultStr.contains("死侍")) {
                            if (resultStr.contains("四十五")) {
                                sendHardOrTow(45, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调硬到四十五";
                            } else {
                                sendHardOrTow(40, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调硬到四十";
                            }
                        } else if (resultStr.contains("六十") || resultStr.contains("流失") || resultStr.contains("流逝")) {
                            if (resultStr.contains("六十五")) {
                                sendHardOrTow(65, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调硬到六十五";
                            } else {
                                sendHardOrTow(60, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调硬到六十";
                            }
                        } else if (resultStr.contains("七十") || resultStr.contains("其实") || resultStr.contains("骑士")
                                || resultStr.contains("歧视")) {
                            if (resultStr.contains("七十五") || resultStr.contains("其实无")) {
                                sendHardOrTow(75, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调硬到七十五";
                            } else {
                                sendHardOrTow(70, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调硬到七十";
                            }
                        } else if (resultStr.contains("八十") || resultStr.contains("巴士") || resultStr.contains("巴市")
                                || resultStr.contains("八士")) {
                            if (resultStr.contains("八十五")) {
                                sendHardOrTow(85, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调硬到八十五";
                            } else {
                                sendHardOrTow(80, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调硬到八十";
                            }
                        } else if (resultStr.contains("九十") || resultStr.contains("就是") || resultStr.contains("救市")
                                || resultStr.contains("旧事")) {
                            if (resultStr.contains("九十五")) {
                                sendHardOrTow(95, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调硬到九十五";
                            } else {
                                sendHardOrTow(90, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调硬到九十";
                            }
                        } else if (resultStr.contains("15")) {
                            sendHardOrTow(15, mspProtocol.getrPresureSetVal() & 0xff,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "左边调硬到十五";
                        } else if (resultStr.contains("25")) {
                            sendHardOrTow(25, mspProtocol.getrPresureSetVal() & 0xff,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "左边调硬到二十五";
                        } else if (resultStr.contains("35")) {
                            sendHardOrTow(35, mspProtocol.getrPresureSetVal() & 0xff,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "左边调硬到三十五";
                        } else if (resultStr.contains("45")) {
                            sendHardOrTow(45, mspProtocol.getrPresureSetVal() & 0xff,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "左边调硬到四十五";
                        } else if (resultStr.contains("55")) {
                            sendHardOrTow(55, mspProtocol.getrPresureSetVal() & 0xff,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "左边调硬到五十五";
                        } else if (resultStr.contains("65")) {
                            sendHardOrTow(65, mspProtocol.getrPresureSetVal() & 0xff,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "左边调硬到六十五";
                        } else if (resultStr.contains("75")) {
                            sendHardOrTow(75, mspProtocol.getrPresureSetVal() & 0xff,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "左边调硬到七十五";
                        } else if (resultStr.contains("85")) {
                            sendHardOrTow(85, mspProtocol.getrPresureSetVal() & 0xff,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "左边调硬到八十五";
                        } else if (resultStr.contains("95")) {
                            sendHardOrTow(95, mspProtocol.getrPresureSetVal() & 0xff,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "左边调硬到九十五";
                        } else if (resultStr.contains("一百")) {
                            sendHardOrTow(100, mspProtocol.getrPresureSetVal() & 0xff,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "左边调硬到一百";
                        } else {
                            text = "你在说什么，请再说一遍";
                        }
                    } else if (resultStr.contains("右") || resultStr.contains("邮") || resultStr.contains("游")) {
                        if (resultStr.contains("硬五") || resultStr.contains("印五") || resultStr.contains("音五")
                                || resultStr.contains("令五")) {
                            if (resultStr.contains("五十")) {
                                if (resultStr.contains("五十五")) {
                                    sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 55,
                                            mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                    text = "右边调硬到五十五";
                                } else {
                                    sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 50,
                                            mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                    text = "右边调硬到五十";
                                }
                            } else {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 5,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调硬到五";
                            }
                        } else if (resultStr.contains("硬十") || resultStr.contains("音十") || resultStr.contains("音石")
                                || resultStr.contains("印十")) {
                            if (resultStr.contains("十五")) {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 15,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调硬到十五";
                            } else {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 10,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调硬到十";
                            }
                        } else if (resultStr.contains("二十") || resultStr.contains("而是") || resultStr.contains("二是")) {
                            if (resultStr.contains("二十五")) {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 25,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调硬到二十五";
                            } else {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 20,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调硬到二十";
                            }
                        } else if (resultStr.contains("三十") || resultStr.contains("散失")) {
                            if (resultStr.contains("三十五")) {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 35,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调硬到三十五";
                            } else {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 30,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调硬到三十";
                            }
                        } else if (resultStr.contains("四十") || resultStr.contains("私事") || resultStr.contains("四室")
                                || resultStr.contains("死侍")) {
                            if (resultStr.contains("四十五")) {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 45,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调硬到四十五";
                            } else {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 40,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调硬到四十";
                            }
                        } else if (resultStr.contains("六十") || resultStr.contains("流失") || resultStr.contains("流逝")) {
                            if (resultStr.contains("六十五")) {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 65,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调硬到六十五";
                            } else {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 60,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调硬到六十";
                            }
                        } else if (resultStr.contains("七十") || resultStr.contains("其实") || resultStr.contains("骑士")
                                || resultStr.contains("歧视")) {
                            if (resultStr.contains("七十五") || resultStr.contains("其实无")) {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 75,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调硬到七十五";
                            } else {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 70,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调硬到七十";
                            }
                        } else if (resultStr.contains("八十") || resultStr.contains("巴士") || resultStr.contains("巴市")
                                || resultStr.contains("八士")) {
                            if (resultStr.contains("八十五")) {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 85,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调硬到八十五";
                            } else {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 80,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调硬到八十";
                            }
                        } else if (resultStr.contains("九十") || resultStr.contains("就是") || resultStr.contains("救市")
                                || resultStr.contains("旧事")) {
                            if (resultStr.contains("九十五")) {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 95,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调硬到九十五";
                            } else {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 90,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调硬到九十";
                            }
                        } else if (resultStr.contains("15")) {
                            sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 15,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "右边调硬到十五";
                        } else if (resultStr.contains("25")) {
                            sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 25,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "右边调硬到二十五";
                        } else if (resultStr.contains("35")) {
                            sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 35,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "右边调硬到三十五";
                        } else if (resultStr.contains("45")) {
                            sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 45,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "右边调硬到四十五";
                        } else if (resultStr.contains("55")) {
                            sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 55,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "右边调硬到五十五";
                        } else if (resultStr.contains("65")) {
                            sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 65,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "右边调硬到六十五";
                        } else if (resultStr.contains("75")) {
                            sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 75,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "右边调硬到七十五";
                        } else if (resultStr.contains("85")) {
                            sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 85,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "右边调硬到八十五";
                        } else if (resultStr.contains("95")) {
                            sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 95,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "右边调硬到九十五";
                        } else if (resultStr.contains("一百")) {
                            sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 100,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "右边调硬到一百";
                        } else {
                            text = "我没听懂,请再说一遍";
                        }
                    } else {
                        text = "我没听懂怎么办";
                    }
                } else {
                    text = "你在说什么，我没听懂";
                }
                // The reply is spoken once per final result. When no branch assigned text, for
                // example at a lift limit, the last reply is spoken again.
                TtsUtils.getInstance().speak(text);
            }
        }
    }
}
