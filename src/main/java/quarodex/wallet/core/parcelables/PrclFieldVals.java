package quarodex.wallet.core.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Name/value pair: a filled field of a payment, favourite or transfer, or a POST parameter.
 */
public class PrclFieldVals implements Parcelable{

    private String name;
    private String value;

    public PrclFieldVals(){
        
    }
    
    public PrclFieldVals(Parcel in){
        readFromParcel(in);
    }
    
    /**
     * The order must match writeToParcel: name, value.
     */
    private void readFromParcel(Parcel in){
        
         name = in.readString();
         value = in.readString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override 
    public void writeToParcel(Parcel dest, int flags) {
     dest.writeString(name);
     dest.writeString(value);
    }

    /**
     * Android reads this public static CREATOR field to rebuild PrclFieldVals from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new FieldValsCreator();

}
