package quarodex.wallet.core.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One choice of a list field: label is shown, value is sent.
 */
public class PrclGoodList implements Parcelable{

    private String label;
    private String value;

    public PrclGoodList(){
        
    }
    
    public PrclGoodList(Parcel in){
        readFromParcel(in);
    }
    
    /**
     * The order must match writeToParcel: label, value.
     */
    private void readFromParcel(Parcel in){
        
         label = in.readString();
         value = in.readString();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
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
     dest.writeString(label);
     dest.writeString(value);
    }

    /**
     * Android reads this public static CREATOR field to rebuild PrclGoodList from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new GoodListCreator();

}
