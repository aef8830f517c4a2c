/*
 * Holds one yard's details: six String fields that start as "", and a Float distance plus Double
 * latitude and longitude that start as null. Each field has its own plain getter and setter, with
 * no checks and no link between the coordinates and the distance.
 */
package com.obralia.assetsecure.pojo;

public class YardDetailsPojo {

    /**
     * Fields are package-private, so classes in this package can read or change them without the
     * accessors.
     */
    String yard_id = "";
    String yard_name = "";
    String yard_state ="";
    String yard_city ="";
    String yard_pin ="";
    String yard_mobile ="";

    public String getYard_id() {
        return yard_id;
    }

    public void setYard_id(String yard_id) {
        this.yard_id = yard_id;
    }

    public String getYard_state() {
        return yard_state;
    }

    public void setYard_state(String yard_state) {
        this.yard_state = yard_state;
    }

    public String getYard_city() {
        return yard_city;
    }

    public void setYard_city(String yard_city) {
        this.yard_city = yard_city;
    }

    public String getYard_pin() {
        return yard_pin;
    }

    public void setYard_pin(String yard_pin) {
        this.yard_pin = yard_pin;
    }

    public String getYard_mobile() {
        return yard_mobile;
    }

    public void setYard_mobile(String yard_mobile) {
        this.yard_mobile = yard_mobile;
    }

    /**
     * Returns null until setDistance is called, so unboxing it straight into a float would throw a
     * NullPointerException.
     */
    public Float getDistance() {
        return distance;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public String getYard_name() {
        return yard_name;
    }

    public void setYard_name(String yard_name) {
        this.yard_name = yard_name;
    }

    /**
     * Boxed Double, so null means the latitude was never set, and 0.0 is a real value.
     */
    public Double getYard_lat() {
        return yard_lat;
    }

    public void setYard_lat(Double yard_lat) {
        this.yard_lat = yard_lat;
    }

    public Double getYard_lon() {
        return yard_lon;
    }

    public void setYard_lon(Double yard_lon) {
        this.yard_lon = yard_lon;
    }

    /**
     * Declared after the accessors but still start as null, since Java gives boxed fields a null
     * default wherever they are declared.
     */
    Float distance;
    Double yard_lat;
    Double yard_lon;
}
