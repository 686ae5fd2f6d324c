/*
 * Tracks a purchase from its payee through the chosen item to the amount and card details.
 */
package quarodex.wallet.events;

public interface PurchaseTracker extends Trackable {

  void trackPurchaseStart(String payee);

  void trackPurchaseItem(String itemcode, String itemname);

  void trackPurchaseDetails(String itemcode, String itemname, String amount, String cardnum);
}
