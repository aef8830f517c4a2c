/*
 * Holds a tracking record as twelve independent String fields, each with one getter and one setter
 * and no checks or shared storage. Every field starts as "", so an unset value reads back as an
 * empty string, not null, unless a setter is given null. The class does not implement
 * Serializable, unlike Submitted_listings.
 */
package com.obralia.assetsecure.pojo;

public class TrackingDetailsPojo {

    /**
     * Listing and lan are plain text copies. Nothing here ties them to the fields of the same name
     * in Submitted_listings.
     */
    private String listing = "";
    private String lan = "";
    /**
     * myself and driver are free text with no fixed set of values enforced here.
     */
    private String myself = "";
    private String driver = "";
    private String yard_exist = "";
    /**
     * There is only a String yard_id here, with no int field beside it as in Submitted_listings.
     */
    private String yard_id = "";
    private String yard_name = "";
    private String yard_address = "";
    private String yard_mobile = "";
    /**
     * Phone numbers are stored as text with no format check.
     */
    private String driver_mobile = "";
    /**
     * Stored as given. Nothing here checks that it is a well-formed link.
     */
    private String sms_link = "";
    /**
     * Set last in the class but declared with the same "" default as the rest.
     */
    private String tracking = "";

    public String getTracking() {
        return tracking;
    }

    public void setTracking(String tracking) {
        this.tracking = tracking;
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

    public String getMyself() {
        return myself;
    }

    public void setMyself(String myself) {
        this.myself = myself;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getYard_exist() {
        return yard_exist;
    }

    public void setYard_exist(String yard_exist) {
        this.yard_exist = yard_exist;
    }

    public String getYard_id() {
        return yard_id;
    }

    public void setYard_id(String yard_id) {
        this.yard_id = yard_id;
    }

    public String getYard_name() {
        return yard_name;
    }

    public void setYard_name(String yard_name) {
        this.yard_name = yard_name;
    }

    public String getYard_address() {
        return yard_address;
    }

    public void setYard_address(String yard_address) {
        this.yard_address = yard_address;
    }

    public String getYard_mobile() {
        return yard_mobile;
    }

    public void setYard_mobile(String yard_mobile) {
        this.yard_mobile = yard_mobile;
    }

    public String getDriver_mobile() {
        return driver_mobile;
    }

    public void setDriver_mobile(String driver_mobile) {
        this.driver_mobile = driver_mobile;
    }

    public String getSms_link() {
        return sms_link;
    }

    public void setSms_link(String sms_link) {
        this.sms_link = sms_link;
    }
}
