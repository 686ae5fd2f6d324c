/*
 * Carries one input field of a transfer-receive method across Android parcels: writeToParcel
 * writes the six scalar values and then the choice array, and the Parcel constructor's
 * readFromParcel reads them back in the same sequence. Only the description has a getter here; the
 * other values are set through setters and travel in the parcel.
 */
package quarodex.wallet.core.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Field of a way to receive a transfer (get_transfer_receive_methods). list holds the choices of a
 * field of type "list".
 */
public class PrclFieldTransfer implements Parcelable{

    private String name;
    private String description;
    private String type;
    private int limit;
    private String regex;
    private String required;
    private String[] list;

    public PrclFieldTransfer(){
        
    }
    
    public PrclFieldTransfer(Parcel in){
        readFromParcel(in);
    }
    
    /**
     * Mirrors writeToParcel.
     */
    private void readFromParcel(Parcel in){
        
         name = in.readString();
         description = in.readString();
         type = in.readString();
         // limit is the sole int in the record; writeInt and readInt must stay at this position,
         // since a mismatch with a string slot corrupts everything read after it.
         limit = in.readInt();
         regex = in.readString();
         required = in.readString();
         // createStringArray builds a new array on each read and gives null if writeStringArray
         // was handed a null list.
         list = in.createStringArray();
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    public void setList(String[] list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override 
    public void writeToParcel(Parcel dest, int flags) {
     dest.writeString(name);
     dest.writeString(description);
     dest.writeString(type);
     dest.writeInt(limit);
     dest.writeString(regex);
     dest.writeString(required);
     dest.writeStringArray(list);
    }

    /**
     * Android reads this public static CREATOR field to rebuild PrclFieldTransfer from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new FieldTransferCreator();

}
