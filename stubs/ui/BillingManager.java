package ui;

import android.content.Context;

/**
 * Stand-in for the store's billing service, which can't be had here. It always answers unpaid:
 * only a test's own call may set {@code purchased}. launchPurchase only counts the request and
 * leaves the app unpaid.
 */
public class BillingManager {

  static boolean purchased;
  static int purchaseRequests;

  public BillingManager(Context context) {
  }

  public boolean isPurchased() {
    return purchased;
  }

  public void launchPurchase() {
    purchaseRequests++;
  }
}
