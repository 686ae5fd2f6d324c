package quarodex.wallet.core.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Input field of a good or payment method. limit caps the input length (0 means no limit); list
 * holds the choices of a field of type "list".
 */
public class PrclField implements Parcelable{

    private String name;
    private String description;
    private String type;
    private int limit;
    private int mult;
    private String required;
    private ArrayList<PrclGoodList> list = new ArrayList<PrclGoodList>();

    public PrclField(){
        
    }
    
    public PrclField(Parcel in){
        readFromParcel(in);
    }
    
    /**
     * Mirrors writeToParcel; the list items are rebuilt with PrclGoodList.CREATOR.
     */
    private void readFromParcel(Parcel in){
        
         name = in.readString();
         description = in.readString();
         type = in.readString();
         limit = in.readInt();
         mult = in.readInt();
         required = in.readString();
         in.readTypedList(list, PrclGoodList.CREATOR);
    }

    public String getName() {
        return name;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getMult() {
        return mult;
    }

    public void setMult(int mult) {
        this.mult = mult;
    }

    public String getRequired() {
        return required;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    public ArrayList<PrclGoodList> getList() {
        return list;
    }

    public void setList(ArrayList<PrclGoodList> list) {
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
     dest.writeInt(mult);
     dest.writeString(required);
     dest.writeTypedList(list);
    }

    /**
     * Android reads this public static CREATOR field to rebuild PrclField from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new FieldCreator();

}
