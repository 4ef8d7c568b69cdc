// Stand-in for ShareSDK's WeChat friends platform (cn.sharesdk.wechat.friends):
// only its name, which OnekeyShare.setPlatform takes.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
