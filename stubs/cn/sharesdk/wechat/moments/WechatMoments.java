// Stand-in for ShareSDK's WeChat Moments platform (cn.sharesdk.wechat.moments):
// only its name, which OnekeyShare.setPlatform takes.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
