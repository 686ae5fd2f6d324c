/*
 * Builder-style holder for one item: the constructor rejects an empty or null SKU or name,
 * a(String) optionally sets e, and a() passes this object to a new bm.
 */
package com.google.analytics.tracking.android;

import android.text.TextUtils;

public final class bn {
    final String d;
    final String a;
    final long c;
    final long b;
    String e;
    
    public bn(final String sku, final String name, final long priceMicros, final long quantity) {
        this.e = null;
        if (TextUtils.isEmpty(sku)) {
            throw new IllegalArgumentException("SKU must not be empty or null");
        }
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("name must not be empty or null");
        }
        this.a = sku;
        this.d = name;
        this.b = priceMicros;
        this.c = quantity;
    }
    
    public bm a() {
        return new bm(this);
    }
    
    /**
     * Stores the value in e and returns this, so it can be chained before a().
     */
    public bn a(final String brand) {
        this.e = brand;
        return this;
    }
}
