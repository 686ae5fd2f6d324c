/*
 * Carries one incoming transfer as a Parcelable, so it can travel in an Intent or Bundle between
 * screens. writeToParcel puts reference, amount, status, statusDate, comment and phone into the
 * parcel in that order, and the Parcel constructor reads them back through readFromParcel in the
 * same order. A parcel keeps no field names, so the two lists must change together. The
 * no-argument constructor leaves the strings null and amount 0 for the setters to fill.
 */
package quarodex.wallet.core.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Incoming money transfer. reference is the transfer id, phone the sender's number; amount is in
 * kopecks.
 */
public class PrclRemIncoming implements Parcelable{

    private String reference;
    private int amount;
    private String status;
    private String statusDate;
    private String comment;
    private String phone;

    public PrclRemIncoming(){
        
    }
    
    /**
     * Used to rebuild an object; the parcel must be positioned at the first value that
     * writeToParcel wrote.
     */
    public PrclRemIncoming(Parcel in){
        readFromParcel(in);
    }
    
    /**
     * Mirrors writeToParcel.
     */
    private void readFromParcel(Parcel in){
        
         reference = in.readString();
         // amount is read with readInt because it was written with writeInt; reading it as a
         // string would shift every later field by one value.
         amount = in.readInt();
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

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusDate() {
        return statusDate;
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
        // 0 because no field is a file descriptor, so the CONTENTS_FILE_DESCRIPTOR flag is not
        // reported.
        return 0;
    }

    @Override 
    public void writeToParcel(Parcel dest, int flags) {
     // Keep this order in step with readFromParcel: a field added, dropped or moved on one side
     // only puts each later value into the wrong field.
     dest.writeString(reference);
     dest.writeInt(amount);
     dest.writeString(status);
     dest.writeString(statusDate);
     dest.writeString(comment);
     dest.writeString(phone);
    }

    /**
     * Android reads this public static CREATOR field to rebuild PrclRemIncoming from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new RemIncomingCreator();

}
