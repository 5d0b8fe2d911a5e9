/*
 * Checks how MainActivity follows BillingManager's static purchased flag. When unpaid, it shows
 * the donate and ad buttons and a plain title; when paid, it hides both and adds a PRO suffix.
 * Donate clicks are counted through purchaseRequests.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dortalix.datecalc.MainActivity;
import com.dortalix.datecalc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

  @Before
  public void unpaid() {
    // These static fields keep their values between tests in one JVM, so they are reset before
    // each test.
    BillingManager.purchased = false;
    BillingManager.purchaseRequests = 0;
  }

  @Test
  public void unpaidShowsDonateAndAdAndDonateAsksForPurchase() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_ad).getVisibility());
    assertEquals("Date Calculator", activity.getTitle().toString());
    activity.findViewById(R.id.btn_donate).performClick();
    // One click makes one request. launchPurchase never sets purchased, so the donate button stays
    // visible.
    assertEquals(1, BillingManager.purchaseRequests);
    assertFalse(MainActivity.billing.isPurchased());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_donate).getVisibility());
  }

  @Test
  public void purchasedHidesDonateAndAdAndNamesPro() {
    // Set before the activity is built, because the activity checks the flag while it starts.
    BillingManager.purchased = true;
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    assertEquals(View.GONE, activity.findViewById(R.id.btn_donate).getVisibility());
    assertEquals(View.GONE, activity.findViewById(R.id.btn_ad).getVisibility());
    assertTrue(activity.getTitle().toString().endsWith(" PRO"));
  }
}
