/*
 * Carries a quick capture as mutable text fields with getters and setters. It keeps two separate
 * position-and-time sets: one for the entry itself and one for its photo.
 */
package com.obralia.assetsecure.pojo;

/**
 * One row of repokit_quick: a case captured before login (LAN, where and when, and its front photo).
 */
public class QuickListingPojo {
    /**
     * There is only a no-argument constructor, so every field stays "" until its setter is called.
     */
    private String lan = "";
    private String lat = "";
    private String lon = "";
    private String time = "";
    private String image = "";
    /**
     * The photo's position and time are separate from lat, lon and time above, so setting one set
     * does not fill the other.
     */
    private String image_lat = "";
    private String image_lon = "";
    private String image_time = "";

    public QuickListingPojo() {
    }

    public String getLan() {
        return lan;
    }

    public void setLan(String lan) {
        this.lan = lan;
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage_lat() {
        return image_lat;
    }

    public void setImage_lat(String image_lat) {
        this.image_lat = image_lat;
    }

    public String getImage_lon() {
        return image_lon;
    }

    public void setImage_lon(String image_lon) {
        this.image_lon = image_lon;
    }

    public String getImage_time() {
        return image_time;
    }

    public void setImage_time(String image_time) {
        this.image_time = image_time;
    }
}
