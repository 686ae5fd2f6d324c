/*
 * Lets Android rebuild PrclRegions objects by handing the Parcel to the PrclRegions(Parcel)
 * constructor, and sizes typed PrclRegions arrays; the Creator overrides only delegate to readItem
 * and allocate.
 */
package quarodex.wallet.core.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

final class RegionsCreator implements Parcelable.Creator{
 
    public PrclRegions readItem(Parcel in){
        
            return new PrclRegions(in);
    }        
   
    public PrclRegions[] allocate(int num){
    
        return new PrclRegions[num];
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
