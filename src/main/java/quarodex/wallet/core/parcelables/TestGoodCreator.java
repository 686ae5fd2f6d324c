/*
 * Lets Android rebuild PrclTestGood objects from a Parcel through the PrclTestGood(Parcel)
 * constructor, and allocates typed PrclTestGood arrays; the Creator overrides only delegate to
 * readItem and allocate.
 */
package quarodex.wallet.core.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

final class TestGoodCreator implements Parcelable.Creator{
 
    public PrclTestGood readItem(Parcel in){
        
            return new PrclTestGood(in);
    }        
   
    public PrclTestGood[] allocate(int num){
    
        return new PrclTestGood[num];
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
