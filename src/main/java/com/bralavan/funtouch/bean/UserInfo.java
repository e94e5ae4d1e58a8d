package com.bralavan.funtouch.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class UserInfo implements Serializable {
    
    public String userId;
    public String nickname;
    public String avatar;
    public boolean isOnline;
    public boolean isOwner;
    
    /**
     * Transient, so it resets to false on deserialization. addBonus and status are transient too
     * and come back as 0, and emoji as null.
     */
    public transient boolean isEscaped = false;
    public String avatarId;

    //是否vip
    public boolean isVip;
    //vip有效期
    public String expiredAt="";
    //免费可游戏次数
    public int freeTimes=1;
    //当前游戏得分
    public int score;
    //当前游戏新增玩家
    public boolean isNew;
    //当前游戏加分
    public transient int addBonus;
    public transient int status;
    public boolean askPermission=false;
    //贴图
    public transient JSONObject emoji=null;
    public int micStatus=0;
}
