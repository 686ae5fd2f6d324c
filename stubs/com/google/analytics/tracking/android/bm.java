/*
 * Stand-in for part of the Google Analytics v2 SDK (com.google.analytics.tracking.android), an
 * analytics service that is not rebuilt here. The SDK names its classes by shortened names; this
 * keeps those names, with only the members the app calls. Nothing is sent: what it is given is
 * written to the log (android.util.Log, tag "GoogleAnalytics").
 * bm is a transaction item, built from the app's own builder bn (bn.a() calls new bm(this)).
 */
package com.google.analytics.tracking.android;

public class bm {

	final String sku;
	final String name;
	final long priceInMicros;
	final long quantity;
	final String brand;

	bm(bn builder) {
		sku = builder.a;
		name = builder.d;
		priceInMicros = builder.b;
		quantity = builder.c;
		brand = builder.e;
	}

	@Override
	public String toString() {
		return "{sku=" + sku + " name=" + name + " price=" + priceInMicros + " quantity=" + quantity
				+ " brand=" + brand + "}";
	}
}
