/*
 * Location record with a name, address parts, coordinates and a set of paired string fields, plus
 * a computed distance. It implements ClusterItem so the maps clustering library places each shop
 * at getPosition. equals and hashCode use only name, zip, city, address, latitude and longitude.
 * Two shops that differ only in the other fields or in distance therefore compare equal.
 */
package hu.gallerix.okoslotto.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import hu.gallerix.okoslotto.utils.json.JsonIgnore;

import java.io.Serializable;

public class Shop implements Serializable, ClusterItem {

    /**
     * Fixed so that Java-serialized shops remain readable as long as the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 831140350021211131L;

    private String name;

    private String zip;

    private String city;

    private String address;

    /**
     * The fields from hny through vz are plain strings kept as given; none of them takes part in
     * equals, hashCode or getPosition.
     */
    private String hny;
    private String hz;

    private String kny;

    private String kz;

    private String csny;

    private String csz;

    private String szeny;

    private String szez;

    private String pny;

    private String pz;

    private String szony;

    private String szoz;

    private String vny;

    private String vz;

    private double latitude;

    private double longitude;

    /**
     * transient keeps distance out of Java serialization, and Gson skips transient fields by
     * default. Float.MAX_VALUE marks a distance not yet computed, so unmeasured shops come last in
     * an ascending sort. After Java deserialization the initializer does not run, and distance is
     * 0f instead.
     */
    @JsonIgnore
    private transient float distance = Float.MAX_VALUE;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getHny() {
        return hny;
    }

    public void setHny(String hny) {
        this.hny = hny;
    }

    public String getHz() {
        return hz;
    }

    public void setHz(String hz) {
        this.hz = hz;
    }

    public String getKny() {
        return kny;
    }

    public void setKny(String kny) {
        this.kny = kny;
    }

    public String getKz() {
        return kz;
    }

    public void setKz(String kz) {
        this.kz = kz;
    }

    public String getSzeny() {
        return szeny;
    }

    public void setSzeny(String szeny) {
        this.szeny = szeny;
    }

    public String getSzez() {
        return szez;
    }

    public void setSzez(String szez) {
        this.szez = szez;
    }

    public String getCsny() {
        return csny;
    }

    public void setCsny(String csny) {
        this.csny = csny;
    }

    public String getCsz() {
        return csz;
    }

    public void setCsz(String csz) {
        this.csz = csz;
    }

    public String getPny() {
        return pny;
    }

    public void setPny(String pny) {
        this.pny = pny;
    }

    public String getPz() {
        return pz;
    }

    public void setPz(String pz) {
        this.pz = pz;
    }

    public String getSzony() {
        return szony;
    }

    public void setSzony(String szony) {
        this.szony = szony;
    }

    public String getSzoz() {
        return szoz;
    }

    public void setSzoz(String szoz) {
        this.szoz = szoz;
    }

    public String getVny() {
        return vny;
    }

    public void setVny(String vny) {
        this.vny = vny;
    }

    public String getVz() {
        return vz;
    }

    public void setVz(String vz) {
        this.vz = vz;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    @Override
    public LatLng getPosition() {
        // A new LatLng is built from the current fields on each call.
        return new LatLng(latitude, longitude);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Shop shop = (Shop) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // the doubleToLongBits hashing below.
        if (Double.compare(shop.latitude, latitude) != 0) return false;
        if (Double.compare(shop.longitude, longitude) != 0) return false;
        // Null-safe string comparison: two nulls match, but a null against a value does not.
        if (name != null ? !name.equals(shop.name) : shop.name != null)
            return false;
        if (zip != null ? !zip.equals(shop.zip) : shop.zip != null)
            return false;
        if (city != null ? !city.equals(shop.city) : shop.city != null)
            return false;
        return !(address != null ? !address.equals(shop.address) : shop.address != null);

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        // Folds the same six fields as equals with the multiplier 31, so equal shops hash alike; a
        // null string contributes 0.
        result = name != null ? name.hashCode() : 0;
        result = 31 * result + (zip != null ? zip.hashCode() : 0);
        result = 31 * result + (city != null ? city.hashCode() : 0);
        result = 31 * result + (address != null ? address.hashCode() : 0);
        temp = Double.doubleToLongBits(latitude);
        // Reduces the 64-bit pattern to an int by XOR of its high and low halves. For example,
        // bits 0x0000000100000002 give 3.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }


}
