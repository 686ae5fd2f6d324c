/*
 * Rebuilds PrclCatalog objects from a Parcel through the PrclCatalog(Parcel) constructor and
 * creates typed PrclCatalog arrays; the overridden Creator methods are thin wrappers around
 * readItem and allocate.
 */
package quarodex.wallet.core.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

final class CatalogCreator implements Parcelable.Creator{
 
    public PrclCatalog readItem(Parcel in){
        
            return new PrclCatalog(in);
    }        
   
    public PrclCatalog[] allocate(int num){
    
        return new PrclCatalog[num];
    }
    
    @Override
    public Object createFromParcel(Parcel in) {
        return readItem(in);
    }

    @Override
    public Object[] newArray(int size) {
        return allocate(size);
    }
}
