// Stand-in: the Google Mobile Ads SDK (not served by any registry). A reward's type and amount.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
    private final String type;
    private final int amount;

    RewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }
}
