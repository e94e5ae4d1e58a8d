/*
 * Image sources for the payment screen's backgrounds and labels, loaded with Glide.
 */
package com.bralavan.funtouch.pay.ui.pay;

class Images {
    public String backIcon;
    public String codeBg;
    public String memberNormalBg;
    public String memberSelectedBg;
    public String priceLabBg;
}
