/*
 * Rebuilds PrclGoodMetods objects by handing the Parcel to the PrclGoodMetods(Parcel) constructor,
 * and allocates typed PrclGoodMetods arrays; createFromParcel and newArray forward to readItem and
 * allocate.
 */
package quarodex.wallet.core.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

final class GoodMetodsCreator implements Parcelable.Creator{
 
    public PrclGoodMetods readItem(Parcel in){
        
            return new PrclGoodMetods(in);
    }        
   
    public PrclGoodMetods[] allocate(int num){
    
        return new PrclGoodMetods[num];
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
