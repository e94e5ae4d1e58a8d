/*
 * Display data for one membership card, built by PayFragment from a MemberList entry. Fields
 * default to empty strings, which the fragment treats as no image to load.
 */
package com.bralavan.funtouch.pay.ui.pay;

public class VipMemberCard {
    public String skillName = "";
    public String unselectedBg = "";
    public String selectedBg = "";
    public String dailyPrice = "";
    public String name = "";
    public String price = "";
    public String originPrice = "";
    public String discount = "";

    public String orderId = "";
    public String orderDesc = "";
    public String orderQrcode = "";
    public String qrcodeBg = "";

    /**
     * The adapter clears this flag on all cards before setting it on the clicked one.
     */
    public boolean selected = false;
}
