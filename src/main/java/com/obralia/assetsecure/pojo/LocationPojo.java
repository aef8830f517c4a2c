/*
 * Holds one recorded position with its time, the listing and LAN it belongs to, and two text
 * markers (reached and flag), as mutable fields with getters and setters.
 */
package com.obralia.assetsecure.pojo;

/**
 * One position fix of a journey to the yard, queued in repokit_location until the server has it.
 */
public class LocationPojo {
    /**
     * A primitive int, so it is 0 after the no-argument constructor until setId is called.
     */
    private int id;
    private String lat = "";
    private String lon = "";
    private String time = "";
    private String listing = "";
    private String lan = "";
    /**
     * Both markers are free text; this class does not restrict their values.
     */
    private String reached = "";
    private String flag = "";

    public LocationPojo() {
    }

    /**
     * Arguments follow field order. All but the id are Strings, so swapping, for example, lat and
     * lon still compiles.
     */
    public LocationPojo(int id, String lat, String lon, String time, String listing, String lan, String reached, String flag) {
        this.id = id;
        this.lat = lat;
        this.lon = lon;
        this.time = time;
        this.listing = listing;
        this.lan = lan;
        this.reached = reached;
        this.flag = flag;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getListing() {
        return listing;
    }

    public void setListing(String listing) {
        this.listing = listing;
    }

    public String getLan() {
        return lan;
    }

    public void setLan(String lan) {
        this.lan = lan;
    }

    public String getReached() {
        return reached;
    }

    public void setReached(String reached) {
        this.reached = reached;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
