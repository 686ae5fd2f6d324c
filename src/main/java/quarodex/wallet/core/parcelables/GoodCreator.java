/*
 * Rebuilds PrclGood objects from a Parcel through the PrclGood(Parcel) constructor and allocates
 * typed PrclGood arrays; createFromParcel and newArray simply delegate to readItem and allocate.
 */
package quarodex.wallet.core.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

final class GoodCreator implements Parcelable.Creator{
 
    public PrclGood readItem(Parcel in){
        
            return new PrclGood(in);
    }        
   
    public PrclGood[] allocate(int num){
    
        return new PrclGood[num];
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
