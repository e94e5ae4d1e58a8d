/*
 * Holds the payment screen's title text, logo, logo-bar image and selected card as LiveData, which
 * outlive configuration changes. PayFragment writes them when payment data arrives,
 * VipMemberAdapter writes the card on each click, and the fragment's observers redraw the views.
 * setValue must be called on the main thread.
 */
package com.bralavan.funtouch.pay.ui.pay;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class PayViewModel extends ViewModel {

    private final MutableLiveData<String> vipType = new MutableLiveData<>();
    private final MutableLiveData<String> logo = new MutableLiveData<>();
    private final MutableLiveData<String> logoBar = new MutableLiveData<>();
    private final MutableLiveData<VipMemberCard> card = new MutableLiveData<>();

    public MutableLiveData<VipMemberCard> getCard() {
        return card;
    }

    public MutableLiveData<String> getLogo() {
        return logo;
    }

    public MutableLiveData<String> getLogoBar() {
        return logoBar;
    }

    public MutableLiveData<String> getVipType() {
        return vipType;
    }

    /**
     * Called by both the fragment and the adapter; the latest call decides what the card observer
     * draws.
     */
    public void setCard(VipMemberCard card) {
        this.card.setValue(card);
    }

    public void setLogo(String logo) {
        this.logo.setValue(logo);
    }

    public void setLogoBar(String logoBar) {
        this.logoBar.setValue(logoBar);
    }

    public void setVipType(String vipName) {
        this.vipType.setValue(vipName);
    }

}
