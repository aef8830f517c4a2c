/*
 * Holds one vehicle listing as mutable fields: identifiers and vehicle details, document fields,
 * thirteen image slots, extra flag, latitude, longitude and time values for slots 10 to 13, yard
 * location and details, and tracking and SMS text. Two sets of accessors, one in mixed case and
 * one in upper case, often read and write the same backing field, so a value set through one name
 * can be read back through the other. Every String field starts as "" except SUBMIT_FLAG, which
 * starts as "0", and the int Yard_id starts at 0. No setter checks its argument, so passing null
 * replaces these defaults.
 */
package com.obralia.assetsecure.pojo;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so Java works out the stream version from the
 * class shape, and adding or removing a field changes it.
 */
public class Submitted_listings implements Serializable {

    /**
     * Written by both setListing_id and setLISTING_ID and read by both getListing_id and
     * getLISTING_ID.
     */
    private String listing_id = "";
    /**
     * Shared by setLan/setLAN and getLan/getLAN. In the same way regno, vtype, make, model and
     * variant back both their mixed-case accessors and the REGNUM, VEHICLE_TYPE, MAKE, MODEL and
     * VERSION accessors.
     */
    private String lan = "";
    private String regno = "";
    private String vtype = "";
    private String make = "";
    private String model = "";
    private String variant = "";
    /**
     * USAGE_TYPE through FITNESS_CERTIFICATE have only upper-case accessors.
     */
    private String USAGE_TYPE = "";
    private String USAGE_VALUE = "";
    private String INSURANCE_COPY = "";
    private String NOC_CERTIFICATE = "";
    private String FITNESS_CERTIFICATE = "";
    /**
     * Image slot 1 has no IMAGE1 field: setIMAGE1/getIMAGE1 and setFront_img/getFront_img all use
     * this one field.
     */
    private String front_img = "";
    private String IMAGE2 = "";
    private String IMAGE3 = "";
    private String IMAGE4 = "";
    private String IMAGE5 = "";
    private String IMAGE6 = "";
    private String IMAGE7 = "";
    private String IMAGE8 = "";
    private String IMAGE9 = "";
    private String IMAGE10 = "";
    private String IMAGE11 = "";
    private String IMAGE12 = "";
    private String IMAGE13 = "";
    /**
     * Only slots 10 to 13 carry a flag, latitude, longitude and time, and all of them are kept as
     * text with no parsing or range check.
     */
    private String IMAGE10_FLAG = "";
    private String IMAGE11_FLAG = "";
    private String IMAGE12_FLAG = "";
    private String IMAGE13_FLAG = "";
    private String IMAGE10_LAT = "";
    private String IMAGE11_LAT = "";
    private String IMAGE12_LAT = "";
    private String IMAGE13_LAT = "";
    private String IMAGE10_LONG = "";
    private String IMAGE11_LONG = "";
    private String IMAGE12_LONG = "";
    private String IMAGE13_LONG = "";
    private String IMAGE10_TIME = "";
    private String IMAGE11_TIME = "";
    private String IMAGE12_TIME = "";
    private String IMAGE13_TIME = "";
    /**
     * Shared by setTimestamp/getTimestamp and setREPO_TIMESTAMP/getREPO_TIMESTAMP.
     */
    private String timestamp = "";
    private String REPO_IMAGECOUNT = "";
    /**
     * Yard coordinates are also stored as text, unlike the Double coordinates in YardDetailsPojo.
     */
    private String YARD_LAT = "";
    private String YARD_LONG = "";
    private String YARD_TIMESTAMP = "";
    /**
     * The only field with a non-empty default, so a new instance reports "0" until setSUBMIT_FLAG
     * is called.
     */
    private String SUBMIT_FLAG = "0";
    private String agency = "";
    private String employee = "";
    private String tracked = "";
    /**
     * These three fields are reached through accessors with other names: status_text through
     * get/setTracking_status, d_sms_text through get/setSms_status and executive_text through
     * get/setTracking_by.
     */
    private String status_text = "";
    private String d_sms_text = "";
    private String executive_text = "";
    private String track_exec = "";
    private String driver_mobile = "";


    public String getTrack_exec() {
        return track_exec;
    }

    public void setTrack_exec(String track_exec) {
        this.track_exec = track_exec;
    }

    public String getDriver_mobile() {
        return driver_mobile;
    }

    public void setDriver_mobile(String driver_mobile) {
        this.driver_mobile = driver_mobile;
    }





    private String yard_exists = "";
    /**
     * The String yard_id and the int Yard_id are separate fields that are never kept in step.
     * setYard_id("7") changes only this field, read by getYard_ids, while setYard_id(7) changes
     * only Yard_id, read by getYard_id.
     */
    private String yard_id = "";
    private String yard_name = "";
    private String yard_address = "";
    private String yard_mobile = "";
    /**
     * Defaults to 0 and is written only by the int overload of setYard_id.
     */
    private int Yard_id;

    public String getYard_exists() {
        return yard_exists;
    }

    public void setYard_exists(String yard_exists) {
        this.yard_exists = yard_exists;
    }

    /**
     * Returns the String yard_id. getYard_id returns the separate int field.
     */
    public String getYard_ids() {
        return yard_id;
    }

    /**
     * Overload picked at compile time by argument type. A String argument lands here, and an int
     * goes to the overload that writes Yard_id.
     */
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

    public String getListing_id() {
        return listing_id;
    }

    public void setListing_id(String listing_id) {
        this.listing_id = listing_id;
    }

    public String getLan() {
        return lan;
    }

    public void setLan(String lan) {
        this.lan = lan;
    }

    public String getRegno() {
        return regno;
    }

    public void setRegno(String regno) {
        this.regno = regno;
    }

    public String getVtype() {
        return vtype;
    }

    public void setVtype(String vtype) {
        this.vtype = vtype;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVariant() {
        return variant;
    }

    public void setVariant(String variant) {
        this.variant = variant;
    }

    public String getFront_img() {
        return front_img;
    }

    public void setFront_img(String front_img) {
        this.front_img = front_img;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTracked() {
        return tracked;
    }

    public void setTracked(String tracked) {
        this.tracked = tracked;
    }

    /**
     * Reads status_text, the same field that setTracking_status writes.
     */
    public String getTracking_status() {
        return status_text;
    }

    public void setTracking_status(String status_text) {
        this.status_text = status_text;
    }

    /**
     * Reads d_sms_text.
     */
    public String getSms_status() {
        return d_sms_text;
    }

    public void setSms_status(String d_sms_text) {
        this.d_sms_text = d_sms_text;
    }

    /**
     * Reads executive_text.
     */
    public String getTracking_by() {
        return executive_text;
    }

    public void setTracking_by(String executive_text) {
        this.executive_text = executive_text;
    }

    public String getAgency() {
        return agency;
    }

    public void setAgency(String agency) {
        this.agency = agency;
    }

    public String getEmployee() {
        return employee;
    }

    public void setEmployee(String employee) {
        this.employee = employee;
    }

    /**
     * Writes only the int Yard_id, so getYard_ids keeps its earlier String value.
     */
    public void setYard_id(int yard_id) {
        Yard_id = yard_id;
    }

    /**
     * Same field as setListing_id, so whichever setter runs last decides the value.
     */
    public void setLISTING_ID(String listing_id) {
        this.listing_id = listing_id;
    }

    public void setLAN(String lan) {
        this.lan = lan;
    }

    public void setREGNUM(String regno) {
        this.regno = regno;
    }

    public void setVEHICLE_TYPE(String vtype) {
        this.vtype = vtype;
    }

    public void setMAKE(String make) {
        this.make = make;
    }

    public void setMODEL(String model) {
        this.model = model;
    }

    public void setVERSION(String variant) {
        this.variant = variant;
    }

    public void setUSAGE_TYPE(String USAGE_TYPE) {
        this.USAGE_TYPE = USAGE_TYPE;
    }

    public void setUSAGE_VALUE(String USAGE_VALUE) {
        this.USAGE_VALUE = USAGE_VALUE;
    }

    public void setINSURANCE_COPY(String INSURANCE_COPY) {
        this.INSURANCE_COPY = INSURANCE_COPY;
    }

    public void setNOC_CERTIFICATE(String NOC_CERTIFICATE) {
        this.NOC_CERTIFICATE = NOC_CERTIFICATE;
    }

    public void setFITNESS_CERTIFICATE(String FITNESS_CERTIFICATE) {
        this.FITNESS_CERTIFICATE = FITNESS_CERTIFICATE;
    }

    /**
     * Writes front_img, so getFront_img sees the same value.
     */
    public void setIMAGE1(String front_img) {
        this.front_img = front_img;
    }

    public void setIMAGE2(String IMAGE2) {
        this.IMAGE2 = IMAGE2;
    }

    public void setIMAGE3(String IMAGE3) {
        this.IMAGE3 = IMAGE3;
    }

    public void setIMAGE4(String IMAGE4) {
        this.IMAGE4 = IMAGE4;
    }

    public void setIMAGE5(String IMAGE5) {
        this.IMAGE5 = IMAGE5;
    }

    public void setIMAGE6(String IMAGE6) {
        this.IMAGE6 = IMAGE6;
    }

    public void setIMAGE7(String IMAGE7) {
        this.IMAGE7 = IMAGE7;
    }

    public void setIMAGE8(String IMAGE8) {
        this.IMAGE8 = IMAGE8;
    }

    public void setIMAGE9(String IMAGE9) {
        this.IMAGE9 = IMAGE9;
    }

    public void setIMAGE10(String IMAGE10) {
        this.IMAGE10 = IMAGE10;
    }

    public void setIMAGE11(String IMAGE11) {
        this.IMAGE11 = IMAGE11;
    }

    public void setIMAGE12(String IMAGE12) {
        this.IMAGE12 = IMAGE12;
    }

    public void setIMAGE13(String IMAGE13) {
        this.IMAGE13 = IMAGE13;
    }

    public void setIMAGE10_FLAG(String IMAGE10_FLAG) {
        this.IMAGE10_FLAG = IMAGE10_FLAG;
    }

    public void setIMAGE11_FLAG(String IMAGE11_FLAG) {
        this.IMAGE11_FLAG = IMAGE11_FLAG;
    }

    public void setIMAGE12_FLAG(String IMAGE12_FLAG) {
        this.IMAGE12_FLAG = IMAGE12_FLAG;
    }

    public void setIMAGE13_FLAG(String IMAGE13_FLAG) {
        this.IMAGE13_FLAG = IMAGE13_FLAG;
    }

    public void setIMAGE10_LAT(String IMAGE10_LAT) {
        this.IMAGE10_LAT = IMAGE10_LAT;
    }

    public void setIMAGE11_LAT(String IMAGE11_LAT) {
        this.IMAGE11_LAT = IMAGE11_LAT;
    }

    public void setIMAGE12_LAT(String IMAGE12_LAT) {
        this.IMAGE12_LAT = IMAGE12_LAT;
    }

    public void setIMAGE13_LAT(String IMAGE13_LAT) {
        this.IMAGE13_LAT = IMAGE13_LAT;
    }

    public void setIMAGE10_LONG(String IMAGE10_LONG) {
        this.IMAGE10_LONG = IMAGE10_LONG;
    }

    public void setIMAGE11_LONG(String IMAGE11_LONG) {
        this.IMAGE11_LONG = IMAGE11_LONG;
    }

    public void setIMAGE12_LONG(String IMAGE12_LONG) {
        this.IMAGE12_LONG = IMAGE12_LONG;
    }

    public void setIMAGE13_LONG(String IMAGE13_LONG) {
        this.IMAGE13_LONG = IMAGE13_LONG;
    }

    public void setIMAGE10_TIME(String IMAGE10_TIME) {
        this.IMAGE10_TIME = IMAGE10_TIME;
    }

    public void setIMAGE11_TIME(String IMAGE11_TIME) {
        this.IMAGE11_TIME = IMAGE11_TIME;
    }

    public void setIMAGE12_TIME(String IMAGE12_TIME) {
        this.IMAGE12_TIME = IMAGE12_TIME;
    }

    public void setIMAGE13_TIME(String IMAGE13_TIME) {
        this.IMAGE13_TIME = IMAGE13_TIME;
    }

    /**
     * Writes the same timestamp field that setTimestamp writes.
     */
    public void setREPO_TIMESTAMP(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setREPO_IMAGECOUNT(String REPO_IMAGECOUNT) {
        this.REPO_IMAGECOUNT = REPO_IMAGECOUNT;
    }

    public void setYARD_LAT(String YARD_LAT) {
        this.YARD_LAT = YARD_LAT;
    }

    public void setYARD_LONG(String YARD_LONG) {
        this.YARD_LONG = YARD_LONG;
    }

    public void setYARD_TIMESTAMP(String YARD_TIMESTAMP) {
        this.YARD_TIMESTAMP = YARD_TIMESTAMP;
    }

    public void setSUBMIT_FLAG(String SUBMIT_FLAG) {
        this.SUBMIT_FLAG = SUBMIT_FLAG;
    }

    /**
     * Returns 0 if the int setter was never called, even when a String yard_id has been set.
     */
    public int getYard_id() {
        return Yard_id;
    }

    public String getLISTING_ID() {
        return listing_id;
    }

    public String getLAN() {
        return lan;
    }

    public String getREGNUM() {
        return regno;
    }

    public String getVEHICLE_TYPE() {
        return vtype;
    }

    public String getMAKE() {
        return make;
    }

    public String getMODEL() {
        return model;
    }

    public String getVERSION() {
        return variant;
    }

    public String getUSAGE_TYPE() {
        return USAGE_TYPE;
    }

    public String getUSAGE_VALUE() {
        return USAGE_VALUE;
    }

    public String getINSURANCE_COPY() {
        return INSURANCE_COPY;
    }

    public String getNOC_CERTIFICATE() {
        return NOC_CERTIFICATE;
    }

    public String getFITNESS_CERTIFICATE() {
        return FITNESS_CERTIFICATE;
    }

    /**
     * Reads front_img, the field behind getFront_img.
     */
    public String getIMAGE1() {
        return front_img;
    }

    public String getIMAGE2() {
        return IMAGE2;
    }

    public String getIMAGE3() {
        return IMAGE3;
    }

    public String getIMAGE4() {
        return IMAGE4;
    }

    public String getIMAGE5() {
        return IMAGE5;
    }

    public String getIMAGE6() {
        return IMAGE6;
    }

    public String getIMAGE7() {
        return IMAGE7;
    }

    public String getIMAGE8() {
        return IMAGE8;
    }

    public String getIMAGE9() {
        return IMAGE9;
    }

    public String getIMAGE10() {
        return IMAGE10;
    }

    public String getIMAGE11() {
        return IMAGE11;
    }

    public String getIMAGE12() {
        return IMAGE12;
    }

    public String getIMAGE13() {
        return IMAGE13;
    }

    public String getIMAGE10_FLAG() {
        return IMAGE10_FLAG;
    }

    public String getIMAGE11_FLAG() {
        return IMAGE11_FLAG;
    }

    public String getIMAGE12_FLAG() {
        return IMAGE12_FLAG;
    }

    public String getIMAGE13_FLAG() {
        return IMAGE13_FLAG;
    }

    public String getIMAGE10_LAT() {
        return IMAGE10_LAT;
    }

    public String getIMAGE11_LAT() {
        return IMAGE11_LAT;
    }

    public String getIMAGE12_LAT() {
        return IMAGE12_LAT;
    }

    public String getIMAGE13_LAT() {
        return IMAGE13_LAT;
    }

    public String getIMAGE10_LONG() {
        return IMAGE10_LONG;
    }

    public String getIMAGE11_LONG() {
        return IMAGE11_LONG;
    }

    public String getIMAGE12_LONG() {
        return IMAGE12_LONG;
    }

    public String getIMAGE13_LONG() {
        return IMAGE13_LONG;
    }

    public String getIMAGE10_TIME() {
        return IMAGE10_TIME;
    }

    public String getIMAGE11_TIME() {
        return IMAGE11_TIME;
    }

    public String getIMAGE12_TIME() {
        return IMAGE12_TIME;
    }

    public String getIMAGE13_TIME() {
        return IMAGE13_TIME;
    }

    /**
     * Same value as getTimestamp.
     */
    public String getREPO_TIMESTAMP() {
        return timestamp;
    }

    public String getREPO_IMAGECOUNT() {
        return REPO_IMAGECOUNT;
    }

    public String getYARD_LAT() {
        return YARD_LAT;
    }

    public String getYARD_LONG() {
        return YARD_LONG;
    }

    public String getYARD_TIMESTAMP() {
        return YARD_TIMESTAMP;
    }

    /**
     * Returns "0" on a new instance unless setSUBMIT_FLAG has replaced it.
     */
    public String getSUBMIT_FLAG() {
        return SUBMIT_FLAG;
    }
}
