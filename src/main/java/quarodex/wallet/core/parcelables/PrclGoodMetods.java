/*
 * Carries one payment method of a good across Android parcels, together with the bank details and
 * the input fields that method requires. writeToParcel writes thirteen strings and then the
 * PrclField list; the Parcel constructor runs readFromParcel, which reads them back in the same
 * order. Limits and commissions stay text and nothing here parses them, so an empty or malformed
 * value passes through this class untouched.
 */
package quarodex.wallet.core.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Payment method of a good ("megafon" or "card"). Amounts and commissions are kept as the
 * strings the server sent.
 */
public class PrclGoodMetods implements Parcelable{

    private String tspId;
    private String name;
    private String description;
    private String accountTemplate;
    private String minComission;
    private String comission;
    private String minAmount;
    private String maxAmount;
    private String bankInn;
    private String bankAddr;
    private String bankName;
    private String bankBic;
    private String bankInfo;
    /**
     * Initialized at declaration so readTypedList has a list to fill when readFromParcel runs from
     * the Parcel constructor.
     */
    private ArrayList<PrclField> fields = new ArrayList<PrclField>();

    public PrclGoodMetods(){
        
    }
    
    public PrclGoodMetods(Parcel in){
        readFromParcel(in);
    }
    
    /**
     * Mirrors writeToParcel; the fields are rebuilt with PrclField.CREATOR.
     */
    private void readFromParcel(Parcel in){
        
         // Every value up to the list is a string, so a read order that differs from writeToParcel
         // fails silently: swapping the minAmount and maxAmount lines, for example, turns a method
         // sent with "10" and "15000" into one whose minimum is "15000".
         tspId = in.readString();
         name = in.readString();
         description = in.readString();
         accountTemplate = in.readString();
         minComission = in.readString();
         comission = in.readString();
         minAmount = in.readString();
         maxAmount = in.readString();
         bankInn = in.readString();
         bankAddr = in.readString();
         bankName = in.readString();
         // Unlike PrclGood, this record has bankBic, and its bank values come in the order inn,
         // addr, name, bic, info rather than name, inn, addr, info, so code copied between the two
         // classes needs its order rechecked.
         bankBic = in.readString();
         bankInfo = in.readString();
         // Read last, after all thirteen strings, matching writeTypedList at the end of
         // writeToParcel.
         in.readTypedList(fields, PrclField.CREATOR);
    }

    public String getTspId() {
        return tspId;
    }

    public void setTspId(String tspId) {
        this.tspId = tspId;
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

    public String getAccountTemplate() {
        return accountTemplate;
    }

    public void setAccountTemplate(String accountTemplate) {
        this.accountTemplate = accountTemplate;
    }

    public String getMinComission() {
        return minComission;
    }

    public void setMinComission(String minComission) {
        this.minComission = minComission;
    }

    public String getComission() {
        return comission;
    }

    public void setComission(String comission) {
        this.comission = comission;
    }

    public String getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
    }

    public String getBankInn() {
        return bankInn;
    }

    public void setBankInn(String bankInn) {
        this.bankInn = bankInn;
    }

    public String getBankAddr() {
        return bankAddr;
    }

    public void setBankAddr(String bankAddr) {
        this.bankAddr = bankAddr;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankBic() {
        return bankBic;
    }

    public void setBankBic(String bankBic) {
        this.bankBic = bankBic;
    }

    public String getBankInfo() {
        return bankInfo;
    }

    public void setBankInfo(String bankInfo) {
        this.bankInfo = bankInfo;
    }

    /**
     * Returns the live list, so changes through it reach the next writeToParcel.
     */
    public ArrayList<PrclField> getFields() {
        return fields;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setFields(ArrayList<PrclField> fields) {
        this.fields = fields;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override 
    public void writeToParcel(Parcel dest, int flags) {
     dest.writeString(tspId);
     dest.writeString(name);
     dest.writeString(description);
     dest.writeString(accountTemplate);
     dest.writeString(minComission);
     dest.writeString(comission);
     dest.writeString(minAmount);
     dest.writeString(maxAmount);
     dest.writeString(bankInn);
     dest.writeString(bankAddr);
     dest.writeString(bankName);
     dest.writeString(bankBic);
     dest.writeString(bankInfo);
     dest.writeTypedList(fields);
    }

    /**
     * Android reads this public static CREATOR field to rebuild PrclGoodMetods from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new GoodMetodsCreator();

}
