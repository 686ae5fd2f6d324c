/*
 * Rebuilds PrclField objects by handing the Parcel to the PrclField(Parcel) constructor, and
 * allocates typed PrclField arrays of the requested length; the Creator overrides delegate to
 * these two helpers.
 */
package quarodex.wallet.core.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

final class FieldCreator implements Parcelable.Creator{
 
    public PrclField readItem(Parcel in){
        
            return new PrclField(in);
    }        
   
    public PrclField[] allocate(int num){
    
        return new PrclField[num];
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
