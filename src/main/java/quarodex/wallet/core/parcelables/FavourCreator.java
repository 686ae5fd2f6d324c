/*
 * Lets Android rebuild PrclFavour objects from a Parcel through the PrclFavour(Parcel)
 * constructor, and sizes typed PrclFavour arrays; createFromParcel and newArray only delegate to
 * readItem and allocate.
 */
package quarodex.wallet.core.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

final class FavourCreator implements Parcelable.Creator{
    
 
    public PrclFavour readItem(Parcel in){
        
            return new PrclFavour(in);
    }        
   
    public PrclFavour[] allocate(int num){
    
        return new PrclFavour[num];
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
