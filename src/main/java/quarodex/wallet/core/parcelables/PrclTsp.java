/*
 * Holds the contact and location details of one record keyed by tspId (name, address, phone,
 * email, region, city, coordinates and description) and moves them across Android Parcels. Each
 * field has a plain getter and setter. TspCreator calls the Parcel constructor, which reads the
 * nine strings back in the order writeToParcel wrote them.
 */
package quarodex.wallet.core.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable with nine string fields. Every field, null or not, goes through writeString and
 * readString.
 */
public class PrclTsp implements Parcelable{

    private String name;
    private String address;
    private String phone;
    private String email;
    private String region;
    private String city;
    private String tspId;
    /**
     * Kept as one opaque string; nothing here parses or checks it.
     */
    private String coordinates;
    private String description;

    /**
     * All fields remain null until the setters run; nulls are still written and come back as null.
     */
    public PrclTsp(){
        
    }
    
    /**
     * Called by TspCreator when Android unparcels the object.
     */
    public PrclTsp(Parcel in){
        readFromParcel(in);
    }
    
    /**
     * The order must match writeToParcel: name, address, phone, email, region, city, tspId,
     * coordinates, description. A mismatch silently swaps values.
     */
    private void readFromParcel(Parcel in){
        
         setName(in.readString());
         setAddress(in.readString());
         setPhone(in.readString());         
         setEmail(in.readString());
         setRegion(in.readString());         
         setCity(in.readString());                 
         setTspId(in.readString());
         setCoordinates(in.readString());
         setDescription(in.readString());
        
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
    
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTspId() {
        return tspId;
    }

    public void setTspId(String tspId) {
        this.tspId = tspId;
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

    /**
     * Sets the wire order that readFromParcel relies on; a new field must go in at the same
     * position in both methods.
     */
    @Override 
    public void writeToParcel(Parcel dest, int flags) {
     dest.writeString(name);          
     dest.writeString(address);
     dest.writeString(phone);
     dest.writeString(email);            
     dest.writeString(region);         
     dest.writeString(city);
     dest.writeString(tspId);
     dest.writeString(coordinates);
     dest.writeString(description);
    }
    /**
     * Static field through which Android finds TspCreator.
     */
    public static final Parcelable.Creator CREATOR = new TspCreator();

}
