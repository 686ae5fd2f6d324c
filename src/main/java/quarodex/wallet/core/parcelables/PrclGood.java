/*
 * Carries a catalog good, with its bank details and the input fields a payment for it needs,
 * across Android parcels. writeToParcel writes six strings, three doubles, four more strings and
 * finally the PrclField list; the Parcel constructor runs readFromParcel, which must read them in
 * exactly that sequence. Each nested PrclField is written by its own writeToParcel through
 * writeTypedList, so a good, its fields and their list choices travel in one parcel. The getters
 * and setters are plain accessors with no checks, so any value, including a null string, is
 * accepted and round-trips unchanged.
 */
package quarodex.wallet.core.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Good of the catalog (parseGoods format). coordinates is "x;y". commission is a percent;
 * minAmount and maxAmount are the payment limits.
 */
public class PrclGood implements Parcelable{

    private String goodId;
    private String tspId;
    private String catId;
    private String name;
    private String coordinates;
    private String description;
    private double commission;
    private double minAmount;
    private double maxAmount;
    private String bankName;
    private String bankInn;
    private String bankAddr;
    private String bankInfo;
    /**
     * Initialized here so readTypedList in readFromParcel fills an existing list; field
     * initializers run before the Parcel constructor's body.
     */
    private ArrayList<PrclField> fields = new ArrayList<PrclField>();

    public PrclGood(){
        
    }
    
    public PrclGood(Parcel in){
        readFromParcel(in);
    }
    
    /**
     * Mirrors writeToParcel; the fields are rebuilt with PrclField.CREATOR.
     */
    private void readFromParcel(Parcel in){
        
         goodId = in.readString();
         tspId = in.readString();
         catId = in.readString();
         name = in.readString();
         coordinates = in.readString();
         description = in.readString();
         // The three doubles are read in a row with no type check between them, so swapping two of
         // these lines still runs but swaps the values: a good parcelled with minAmount 10 and
         // maxAmount 15000 would come back with minAmount 15000.
         commission = in.readDouble();
         minAmount = in.readDouble();
         maxAmount = in.readDouble();
         bankName = in.readString();
         bankInn = in.readString();
         bankAddr = in.readString();
         bankInfo = in.readString();
         // Stays last, matching writeTypedList at the end of writeToParcel.
         in.readTypedList(fields, PrclField.CREATOR);
    }

    public String getGoodId() {
        return goodId;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public String getTspId() {
        return tspId;
    }

    public void setTspId(String tspId) {
        this.tspId = tspId;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(String coordinates) {
        this.coordinates = coordinates;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getCommission() {
        return commission;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }

    public double getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(double minAmount) {
        this.minAmount = minAmount;
    }

    public double getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(double maxAmount) {
        this.maxAmount = maxAmount;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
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

    public String getBankInfo() {
        return bankInfo;
    }

    public void setBankInfo(String bankInfo) {
        this.bankInfo = bankInfo;
    }

    /**
     * Returns the live list; adding or removing fields through it changes what the next
     * writeToParcel sends.
     */
    public ArrayList<PrclField> getFields() {
        return fields;
    }

    /**
     * Keeps the caller's list itself rather than a copy.
     */
    public void setFields(ArrayList<PrclField> fields) {
        this.fields = fields;
    }

    @Override
    public int describeContents() {
        // 0 because none of the written values is a file descriptor.
        return 0;
    }

    @Override 
    public void writeToParcel(Parcel dest, int flags) {
     dest.writeString(goodId);
     dest.writeString(tspId);
     dest.writeString(catId);
     dest.writeString(name);
     dest.writeString(coordinates);
     dest.writeString(description);
     dest.writeDouble(commission);
     dest.writeDouble(minAmount);
     dest.writeDouble(maxAmount);
     dest.writeString(bankName);
     dest.writeString(bankInn);
     dest.writeString(bankAddr);
     dest.writeString(bankInfo);
     dest.writeTypedList(fields);
    }

    /**
     * Android reads this public static CREATOR field to rebuild PrclGood from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new GoodCreator();

}
