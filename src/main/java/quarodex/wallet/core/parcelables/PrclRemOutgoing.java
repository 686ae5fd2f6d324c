/*
 * Carries one outgoing transfer as a Parcelable, so it can be handed between screens in an Intent
 * or Bundle. Compared with an incoming transfer it also holds a commission and a date.
 * writeToParcel writes the eight fields in one fixed order and the Parcel constructor reads them
 * back through readFromParcel in that same order, so the two must change together. The no-argument
 * constructor leaves the strings null and both ints 0 until the setters fill them.
 */
package quarodex.wallet.core.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Outgoing money transfer. reference is the transfer id, phone the recipient's number; amount and
 * commission are in kopecks.
 */
public class PrclRemOutgoing implements Parcelable{

    private String reference;
    private int amount;
    private int commission;
    private String date;
    private String status;
    private String statusDate;
    private String comment;
    private String phone;

    public PrclRemOutgoing(){
        
    }
    
    /**
     * Rebuilds the object; the parcel must be positioned where writeToParcel began writing.
     */
    public PrclRemOutgoing(Parcel in){
        readFromParcel(in);
    }
    
    /**
     * Mirrors writeToParcel.
     */
    private void readFromParcel(Parcel in){
        
         reference = in.readString();
         // amount and commission are two ints read back to back. Swapping them on one side only
         // raises no error: each value silently lands in the other field.
         amount = in.readInt();
         commission = in.readInt();
         date = in.readString();
         status = in.readString();
         statusDate = in.readString();
         comment = in.readString();
         phone = in.readString();
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getCommission() {
        return commission;
    }

    public void setCommission(int commission) {
        this.commission = commission;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusDate(String statusDate) {
        this.statusDate = statusDate;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    @Override 
    public void writeToParcel(Parcel dest, int flags) {
     // Same order as readFromParcel: reference, two ints, then five strings. Any change here needs
     // the same change there.
     dest.writeString(reference);
     dest.writeInt(amount);
     dest.writeInt(commission);
     dest.writeString(date);
     dest.writeString(status);
     dest.writeString(statusDate);
     dest.writeString(comment);
     dest.writeString(phone);
    }

    /**
     * Android reads this public static CREATOR field to rebuild PrclRemOutgoing from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new RemOutgoingCreator();

}
