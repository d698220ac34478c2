package com.uc.push.data;

import androidx.annotation.NonNull;

import com.uc.push.util.json.JsonName;

import json.mapper.JsonMapper;

import java.util.Map;

/**
 * SDK消息实体
 * SDK服务下发的消息格式如下:
 * data:
 * {
 *      cmd:xxx,                 //SDK消息类型
 *      msgId:xxx,               //消息ID
 *      title:xxx,               //消息标题
 *      text:xxx,                //消息内容
 *      icon:xxx,                //图标下载链接
 *      url:xxx,                 //点击消息后打开的页面
 *      bus:xxx,                 //分发的目标Bus
 *      style:xxx,               //消息卡片样式
 *      sound:xxx,               //声音
 *      light:xxx,               //呼吸灯
 *      ticker:xxx,              //消息提示
 *      vibrate:xxx,             //震动
 *      notification:{           //通知展示策略
 *          fg: xxx,             //应用在前台时
 *          bg: xxx,             //应用在后台时
 *          unactive: xxx        //应用未激活时
 *      },
 *      forceShow:xxx,           //强制显示
 *      showWhenLocked: xxx,     //锁屏显示
 *      stats:{
 *          rt: xxx,             //是否实时统计
 *          st: xxx              //服务器时间
 *      },
 *      data:{
 *          ...                  //用户自定义数据块
 *      },
 *      expired:xxx              //过期时间
 * }
 */
public class PushMsg {
    /**
     * SDK消息类型
     */
    @JsonName("cmd")
    public String cmd;
    /**
     * 消息ID
     */
    @JsonName("msgId")
    public String msgId;
    /**
     * 消息标题
     */
    @JsonName("title")
    public String title;
    /**
     * 消息内容
     */
    @JsonName("text")
    public String content;
    /**
     * 图标地址
     */
    @JsonName("icon")
    public String iconUrl;
    /**
     * 消息打开后的Url地址
     */
    @JsonName("url")
    public String openUrl;
    /**
     * 消息分发的目标Bus
     */
    @JsonName("bus")
    public String bus;
    /**
     * 消息来源渠道
     */
    public String channel;
    /**
     * 消息展示的样式
     */
    @JsonName("style")
    public int style;
    /**
     * 通知展示策略
     */
    @JsonName("notification")
    public PushShowStrategy strategy;
    /**
     * 声音
     */
    @JsonName("sound")
    public int sound;
    /**
     * 震动
     */
    @JsonName("vibrate")
    public int vibrate;
    /**
     * 呼吸灯
     */
    @JsonName("light")
    public int light;
    /**
     * notification显示时的ticker文本
     */
    @JsonName("ticker")
    public String ticker;
    /**
     * 强制显示
     */
    @JsonName("forceShow")
    public int forceShow;
    /**
     * 是否锁屏可见
     */
    @JsonName("showWhenLocked")
    public int showWhenLocked;
    /**
     * 用户自定义数据
     */
    @JsonName("data")
    public Map<String, String> extraData;
    /**
     * 统计数据
     */
    @JsonName("stats")
    public PushMsgStatData statData;
    /**
     * 过期时间
     */
    @JsonName("expired")
    public String expiredStr;

    // ==================== 下面字段是, 在外加上的 ==================== //

    /**
     * Agoo Message Id
     */
    public String agooMessageId;

    /**
     * Agoo Task Id
     */
    public String agooTaskId;

    /**
     * original payload from SDK
     */
    public String originContent;

    @NonNull
    @Override
    public String toString() {
        return JsonMapper.toJson(this);
    }
}
