/*
 * Rebuilds PrclTsp objects through its Parcel constructor, which reads the nine strings in order,
 * and allocates typed arrays; PrclTsp.CREATOR exposes this instance to Android.
 */
package quarodex.wallet.core.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

final class TspCreator implements Parcelable.Creator{
 
    public PrclTsp readItem(Parcel in){
        
            return new PrclTsp(in);
    }        
   
    public PrclTsp[] allocate(int num){
    
        return new PrclTsp[num];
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
