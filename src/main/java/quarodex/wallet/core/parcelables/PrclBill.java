package quarodex.wallet.core.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Bill from a bill_list answer: ids, name, date and time, description, amount and the
 * name/value pairs of its fields.
 */
public class PrclBill implements Parcelable{

    private String billId;
    private String tspId;
    private String name;
    private String date;
    private String time;
    private String description;
    private double amount;
    private ArrayList<PrclFieldVals> fieldVals = new ArrayList<PrclFieldVals>();

    public PrclBill(){
        
    }
    
    public PrclBill(Parcel in){
        readFromParcel(in);
    }
    
    /**
     * Same order as writeToParcel; the field values come last, rebuilt with PrclFieldVals.CREATOR.
     */
    private void readFromParcel(Parcel in){
        
         billId = in.readString();
         tspId = in.readString();
         name = in.readString();
         date = in.readString();
         time = in.readString();
         description = in.readString();
         amount = in.readDouble();
         in.readTypedList(fieldVals, PrclFieldVals.CREATOR);
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setTspId(String tspId) {
        this.tspId = tspId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setFieldVals(ArrayList<PrclFieldVals> fieldVals) {
        this.fieldVals = fieldVals;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override 
    public void writeToParcel(Parcel dest, int flags) {
     dest.writeString(billId);
     dest.writeString(tspId);
     dest.writeString(name);
     dest.writeString(date);
     dest.writeString(time);
     dest.writeString(description);
     dest.writeDouble(amount);
     dest.writeTypedList(fieldVals);
    }

    /**
     * Android reads this public static CREATOR field to rebuild PrclBill from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new BillCreator();

}
