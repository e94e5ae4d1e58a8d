/*
 * One membership option from the payment data; PayFragment turns each entry into a VipMemberCard
 * and uses code as the order QR image source.
 */
package com.bralavan.funtouch.pay.ui.pay;

public class MemberList {
    public String code;
    public String content;
    public String desc;
    public String discount;
    public String duration;
    public String introduce;
    public String name;
    public int order;
    public double original_price;
    public double price;
    public Object sellerId;
    public String sign;
    public String type;
}
