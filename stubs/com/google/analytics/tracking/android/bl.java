/*
 * Stand-in for part of the Google Analytics v2 SDK (com.google.analytics.tracking.android), an
 * analytics service that is not rebuilt here. The SDK names its classes by shortened names; this
 * keeps those names, with only the members the app calls. Nothing is sent: what it is given is
 * written to the log (android.util.Log, tag "GoogleAnalytics").
 * bl builds a transaction (bj) from an id and a total in micro-units: a(affiliation),
 * a(taxMicros), b(shippingMicros), b(currency), then a() builds it.
 */
package com.google.analytics.tracking.android;

public class bl {

	final String transactionId;
	final long totalCostInMicros;
	String affiliation;
	long totalTaxInMicros;
	long shippingCostInMicros;
	String currencyCode;

	public bl(String transactionId, long totalCostInMicros) {
		this.transactionId = transactionId;
		this.totalCostInMicros = totalCostInMicros;
	}

	/** Sets the affiliation. */
	public bl a(String affiliation) {
		this.affiliation = affiliation;
		return this;
	}

	/** Sets the total tax in micro-units. */
	public bl a(long totalTaxInMicros) {
		this.totalTaxInMicros = totalTaxInMicros;
		return this;
	}

	/** Sets the shipping cost in micro-units. */
	public bl b(long shippingCostInMicros) {
		this.shippingCostInMicros = shippingCostInMicros;
		return this;
	}

	/** Sets the currency code. */
	public bl b(String currencyCode) {
		this.currencyCode = currencyCode;
		return this;
	}

	/** Builds the transaction. */
	public bj a() {
		return new bj(this);
	}
}
