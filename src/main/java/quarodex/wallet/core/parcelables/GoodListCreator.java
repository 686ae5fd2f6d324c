/*
 * Lets Android rebuild PrclGoodList objects from a Parcel through the PrclGoodList(Parcel)
 * constructor, and sizes typed PrclGoodList arrays; the two Creator overrides only delegate to the
 * helpers.
 */
package quarodex.wallet.core.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

final class GoodListCreator implements Parcelable.Creator{
 
    public PrclGoodList readItem(Parcel in){
        
            return new PrclGoodList(in);
    }        
   
    public PrclGoodList[] allocate(int num){
    
        return new PrclGoodList[num];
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
