/*
 * Stand-in for part of the Google Analytics v2 SDK (com.google.analytics.tracking.android), an
 * analytics service that is not rebuilt here. The SDK names its classes by shortened names; this
 * keeps those names, with only the members the app calls. Nothing is sent: what it is given is
 * written to the log (android.util.Log, tag "GoogleAnalytics").
 * bj is a transaction, built by bl; a(item) adds an item (bm).
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;

public class bj {

	final String transactionId;
	final long totalCostInMicros;
	final String affiliation;
	final long totalTaxInMicros;
	final long shippingCostInMicros;
	final String currencyCode;
	final List<bm> items = new ArrayList<bm>();

	bj(bl builder) {
		transactionId = builder.transactionId;
		totalCostInMicros = builder.totalCostInMicros;
		affiliation = builder.affiliation;
		totalTaxInMicros = builder.totalTaxInMicros;
		shippingCostInMicros = builder.shippingCostInMicros;
		currencyCode = builder.currencyCode;
	}

	/** Adds an item. */
	public void a(bm item) {
		items.add(item);
	}

	@Override
	public String toString() {
		return "id=" + transactionId + " total=" + totalCostInMicros + " affiliation=" + affiliation
				+ " tax=" + totalTaxInMicros + " shipping=" + shippingCostInMicros
				+ " currency=" + currencyCode + " items=" + items;
	}
}
