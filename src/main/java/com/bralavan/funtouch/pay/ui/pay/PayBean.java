/*
 * Payment screen data that the application's object mapper converts from the response's data
 * object. PayFragment reads the member list, images, title, skill name, logo, user id and
 * broadcast lines from it.
 */
package com.bralavan.funtouch.pay.ui.pay;

import java.util.ArrayList;

public class PayBean {
    public ArrayList<String> broadcastList;
    public int collectionId;
    public boolean enterPay;
    public Images images;
    public ArrayList<MemberList> memberList;
    public String membertts1;
    public String membertts2;
    public String membertts3;
    public String page;
    public String payWay;
    public int showMemberIndex;
    public String skillLogo;
    public String skillName;
    public String title;
    public int userId;
}
