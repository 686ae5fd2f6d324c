/*
 * Carries one transfer-history row of eight strings, with the amount kept as text, across Android
 * Parcels. TransfersHistCreator rebuilds it through the Parcel constructor, and otherwise the
 * values are set only through the setters.
 */
package quarodex.wallet.core.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

public class PrclTransfersHist implements Parcelable{

    private String dateTime; //дата и время
    private String payer;
    private String payee;
    /**
     * A String here, sent with writeString, unlike the double amount in PrclTransfer.
     */
    private String amount;
    private String code;
    private String transferId;
    private String direction;
    private String comment;

    /**
     * All eight fields stay null until they are set.
     */
    public PrclTransfersHist(){

    }

    public PrclTransfersHist(Parcel in){

        readFromParcel(in);
    }

    /**
     * Eight strings in the same order writeToParcel uses. Changing one side alone assigns values to
     * the wrong fields.
     */
    private void readFromParcel(Parcel in){

        setDateTime(in.readString());
        setPayer(in.readString());
        setPayee(in.readString());
        setAmount(in.readString());
        setCode(in.readString());
        setTransferId(in.readString());
        setDirection(in.readString());
        setComment(in.readString());
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setPayer(String payer) {
        this.payer = payer;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTransferId(String transferId) {
        this.transferId = transferId;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Eight writeString calls in the order readFromParcel reads them back; nulls keep their slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(dateTime);
        dest.writeString(payer);
        dest.writeString(payee);
        dest.writeString(amount);
        dest.writeString(code);
        dest.writeString(transferId);
        dest.writeString(direction);
        dest.writeString(comment);
    }

    /**
     * Android looks up this static CREATOR to rebuild instances through TransfersHistCreator.
     */
    public static final Parcelable.Creator CREATOR = new TransfersHistCreator();

}
