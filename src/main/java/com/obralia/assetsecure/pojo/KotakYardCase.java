/*
 * Holds one case as flat, mutable fields: vehicle details, ten photo slots (each with latitude,
 * longitude and timestamp), per-slot flags, counts for slots one to nine, and submit and
 * pre-submit data. The two filling constructors cover different subsets of these fields. The
 * shorter one takes only the form fields. The longer one takes the form fields plus photo slots
 * one to nine. Any field a constructor does not take keeps its initial value. Every other value
 * moves through plain getter and setter pairs that store and return it unchanged, with no checks
 * and no derived values.
 */
package com.obralia.assetsecure.pojo;

import java.io.Serializable;

/**
 * One case: a row of repokit_pending, handed between the case screens as an intent extra.
 * Text fields start empty, since the screens compare them without null checks.
 */
public class KotakYardCase implements Serializable {
    /**
     * A primitive int, so it has no empty-string start like the text fields. It is 0 until a
     * constructor or setter assigns it, and 0 is also a value a caller could pass deliberately.
     */
    private int p_id_for_pending;
    /**
     * These initialisers run before any constructor body, so a field the chosen constructor skips
     * keeps "". A null argument to a constructor or setter replaces the "" with null, so the empty
     * start holds only for fields left untouched.
     */
    private String p_listing_id = "";
    private String lan = "";
    private String reg_num = "";
    private String vtype = "";
    private String make = "";
    private String model = "";
    private String version = "";
    private String usage_type = "";
    private String usage_value = "";
    private String remarks = "";
    /**
     * Photo slots are numbered 1 to 10. Slot N is tied by suffix to imageN_lat, imageN_long,
     * imageN_timestamp and p_flagN, but only slots 1 to 9 have a matching image_N_count.
     */
    private String image1 = "";
    private String image2 = "";
    private String image3 = "";
    private String image4 = "";
    private String image5 = "";
    private String image6 = "";
    private String image7 = "";
    private String image8 = "";
    private String image9 = "";
    private String image10 = "";
    /**
     * One flag per photo slot, matched by number. They are free-form strings and this class places
     * no limit on their values.
     */
    private String p_flag1 = "";
    private String p_flag2 = "";
    private String p_flag3 = "";
    private String p_flag4 = "";
    private String p_flag5 = "";
    private String p_flag6 = "";
    private String p_flag7 = "";
    private String p_flag8 = "";
    private String p_flag9 = "";
    private String p_flag10 = "";
    /**
     * Stored as text like the per-slot flags. Only the longer constructor and setSubmit_flag
     * assign it.
     */
    private String submit_flag = "";
    /**
     * Position and time for each slot are kept as unparsed strings. A slot's three values stay ""
     * until a constructor or setter fills them.
     */
    private String image1_lat = "";
    private String image1_long = "";
    private String image1_timestamp = "";
    private String image2_lat = "";
    private String image2_long = "";
    private String image2_timestamp = "";
    private String image3_lat = "";
    private String image3_long = "";
    private String image3_timestamp = "";
    private String image4_lat = "";
    private String image4_long = "";
    private String image4_timestamp = "";
    private String image5_lat = "";
    private String image5_long = "";
    private String image5_timestamp = "";
    private String image6_lat = "";
    private String image6_long = "";
    private String image6_timestamp = "";
    private String image7_lat = "";
    private String image7_long = "";
    private String image7_timestamp = "";
    private String image8_lat = "";
    private String image8_long = "";
    private String image8_timestamp = "";
    private String image9_lat = "";
    private String image9_long = "";
    private String image9_timestamp = "";
    /**
     * Slot 10's position and time, like image10 itself, are taken by neither constructor, so only
     * their setters can change them from "".
     */
    private String image10_lat = "";
    private String image10_long = "";
    private String image10_timestamp = "";
    /**
     * Filled by the longer constructor; the shorter one leaves all three as "".
     */
    private String submit_timestamp = "";
    private String submit_latitude = "";
    private String submit_longitude = "";
    /**
     * Both constructors assign this block, from app_type through chassis_no.
     */
    private String app_type = "";
    private String cust_name = "";
    private String party_id = "";
    private String engine_no = "";
    private String chassis_no = "";
    /**
     * Both constructors assign these three document fields.
     */
    private String insurance_copy = "";
    private String noc_certificate = "";
    private String fitness_certificate = "";
    /**
     * Neither constructor takes these two flags; they change only through their setters.
     */
    private String offline_flag = "";
    private String pending_flag = "";
    /**
     * The pre-submit flag, position and time are reachable only through setters. Note the naming
     * mix: this group uses _lon where the photo slots use _long.
     */
    private String pre_submit_flag = "";
    private String pre_submit_lat = "";
    private String pre_submit_lon = "";
    private String pre_submit_time = "";
    /**
     * Set only through setRef_id.
     */
    private String ref_id = "";
    /**
     * Both constructors take these two as their final parameters.
     */
    private String reentered_lan = "";
    private String relan_value = "";
    /**
     * Counts run from 1 to 9 and there is no count field for slot 10. The name puts an underscore
     * before the number (image_1_count), unlike image1, so a search for one pattern misses the
     * other.
     */
    private String image_1_count = "";
    private String image_2_count = "";
    private String image_3_count = "";
    private String image_4_count = "";
    private String image_5_count = "";
    private String image_6_count = "";
    private String image_7_count = "";
    private String image_8_count = "";
    private String image_9_count = "";
    /**
     * Only the shorter constructor assigns agency_name and employee. An object built by the longer
     * constructor keeps "" here until the setters are called.
     */
    private String agency_name = "";
    private String employee = "";

    /**
     * Leaves every text field "" and the id 0. Callers then fill the object through the setters.
     */
    public KotakYardCase() {
    }

    /** The details form's fields (HDFCRepoCaseActivity.getData). */
    public KotakYardCase(String lan,
            String reg_num,
            String vtype,
            String make,
            String model,
            String version,
            String usage_type,
            String usage_value,
            String remarks,
            int p_id_for_pending,
            String app_type,
            String cust_name,
            String party_id,
            String engine_no,
            String chassis_no,
            String p_listing_id,
            String insurance_copy,
            String noc_certificate,
            String fitness_certificate,
            String agency_name,
            String employee,
            String reentered_lan,
            String relan_value) {
        // The parameter order differs from the field order: p_id_for_pending is the 10th parameter
        // and p_listing_id the 16th. Every other parameter is a String, so two swapped arguments
        // compile without any error.
        this.lan = lan;
        this.reg_num = reg_num;
        this.vtype = vtype;
        this.make = make;
        this.model = model;
        this.version = version;
        this.usage_type = usage_type;
        this.usage_value = usage_value;
        this.remarks = remarks;
        this.p_id_for_pending = p_id_for_pending;
        this.app_type = app_type;
        this.cust_name = cust_name;
        this.party_id = party_id;
        this.engine_no = engine_no;
        this.chassis_no = chassis_no;
        // Arrives as the 16th argument, after chassis_no, not near the top as in the field list.
        this.p_listing_id = p_listing_id;
        this.insurance_copy = insurance_copy;
        this.noc_certificate = noc_certificate;
        this.fitness_certificate = fitness_certificate;
        // agency_name and employee are set here and nowhere else in construction.
        this.agency_name = agency_name;
        this.employee = employee;
        this.reentered_lan = reentered_lan;
        this.relan_value = relan_value;
    }

    /** The details form's fields with the photos already taken (HDFCRepoCaseActivity.getData_update). */
    public KotakYardCase(String lan,
            String reg_num,
            String vtype,
            String make,
            String model,
            String version,
            String usage_type,
            String usage_value,
            String remarks,
            String submit_timestamp,
            String submit_latitude,
            String submit_longitude,
            String image1,
            String image2,
            String image3,
            String image4,
            String image5,
            String image6,
            String image7,
            String image8,
            String image1_lat,
            String image1_long,
            String image2_lat,
            String image2_long,
            String image3_lat,
            String image3_long,
            String image4_lat,
            String image4_long,
            String image5_lat,
            String image5_long,
            String image6_lat,
            String image6_long,
            String image7_lat,
            String image7_long,
            String image8_lat,
            String image8_long,
            String image1_timestamp,
            String image2_timestamp,
            String image3_timestamp,
            String image4_timestamp,
            String image5_timestamp,
            String image6_timestamp,
            String image7_timestamp,
            String image8_timestamp,
            String image_1_count,
            String image_2_count,
            String image_3_count,
            String image_4_count,
            String image_5_count,
            String submit_flag,
            String image_6_count,
            String image_7_count,
            String image_8_count,
            String p_flag1,
            String p_listing_id,
            String p_flag2,
            String p_flag3,
            String p_flag4,
            String p_flag5,
            String p_flag6,
            String p_flag7,
            String p_flag8,
            int p_id_for_pending,
            String app_type,
            String cust_name,
            String party_id,
            String engine_no,
            String chassis_no,
            String insurance_copy,
            String noc_certificate,
            String fitness_certificate,
            String image9,
            String image9_lat,
            String image9_long,
            String image9_timestamp,
            String image_9_count,
            String reentered_lan,
            String relan_value) {
        // Takes 78 arguments. It leaves the image10 group, p_flag9, p_flag10, offline_flag,
        // pending_flag, the pre-submit group, ref_id, agency_name and employee at "".
        this.lan = lan;
        this.reg_num = reg_num;
        this.vtype = vtype;
        this.make = make;
        this.model = model;
        this.version = version;
        this.usage_type = usage_type;
        this.usage_value = usage_value;
        this.remarks = remarks;
        // The submit time and position come right after the form fields in the parameter list.
        this.submit_timestamp = submit_timestamp;
        this.submit_latitude = submit_latitude;
        this.submit_longitude = submit_longitude;
        // Slots 1 to 8 are filled in this run. Slot 9 is assigned further down, from parameters
        // placed after fitness_certificate.
        this.image1 = image1;
        this.image2 = image2;
        this.image3 = image3;
        this.image4 = image4;
        this.image5 = image5;
        this.image6 = image6;
        this.image7 = image7;
        this.image8 = image8;
        this.image1_lat = image1_lat;
        this.image1_long = image1_long;
        this.image2_lat = image2_lat;
        this.image2_long = image2_long;
        this.image3_lat = image3_lat;
        this.image3_long = image3_long;
        this.image4_lat = image4_lat;
        this.image4_long = image4_long;
        this.image5_lat = image5_lat;
        this.image5_long = image5_long;
        this.image6_lat = image6_lat;
        this.image6_long = image6_long;
        this.image7_lat = image7_lat;
        this.image7_long = image7_long;
        this.image8_lat = image8_lat;
        this.image8_long = image8_long;
        this.image1_timestamp = image1_timestamp;
        this.image2_timestamp = image2_timestamp;
        this.image3_timestamp = image3_timestamp;
        this.image4_timestamp = image4_timestamp;
        this.image5_timestamp = image5_timestamp;
        this.image6_timestamp = image6_timestamp;
        this.image7_timestamp = image7_timestamp;
        this.image8_timestamp = image8_timestamp;
        // The assignment order follows the parameter list, where submit_flag sits as the 50th
        // argument between image_5_count and image_6_count. A caller counting positions must skip
        // it.
        this.image_1_count = image_1_count;
        this.image_2_count = image_2_count;
        this.image_3_count = image_3_count;
        this.image_4_count = image_4_count;
        this.image_5_count = image_5_count;
        this.submit_flag = submit_flag;
        this.image_6_count = image_6_count;
        this.image_7_count = image_7_count;
        this.image_8_count = image_8_count;
        // In the parameter list p_listing_id falls between p_flag1 and p_flag2. Only p_flag1 to
        // p_flag8 are taken.
        this.p_flag1 = p_flag1;
        this.p_listing_id = p_listing_id;
        this.p_flag2 = p_flag2;
        this.p_flag3 = p_flag3;
        this.p_flag4 = p_flag4;
        this.p_flag5 = p_flag5;
        this.p_flag6 = p_flag6;
        this.p_flag7 = p_flag7;
        this.p_flag8 = p_flag8;
        // The only int parameter, at position 63. The compiler catches a String passed here, but
        // not two swapped String arguments elsewhere.
        this.p_id_for_pending = p_id_for_pending;
        this.app_type = app_type;
        this.cust_name = cust_name;
        this.party_id = party_id;
        this.engine_no = engine_no;
        this.chassis_no = chassis_no;
        this.insurance_copy = insurance_copy;
        this.noc_certificate = noc_certificate;
        this.fitness_certificate = fitness_certificate;
        // Slot 9's image, position, time and count come last, after the document fields. Slot 10
        // is never filled by this constructor.
        this.image9 = image9;
        this.image9_lat = image9_lat;
        this.image9_long = image9_long;
        this.image9_timestamp = image9_timestamp;
        this.image_9_count = image_9_count;
        // The re-entered LAN fields close the list, matching their place in the shorter
        // constructor.
        this.reentered_lan = reentered_lan;
        this.relan_value = relan_value;
    }

    /**
     * Each accessor from here to the end of the class returns or stores its field unchanged, with
     * no validation or conversion.
     */
    public int getP_id_for_pending() {
        return p_id_for_pending;
    }

    /**
     * Accepts any int, including 0 and negatives.
     */
    public void setP_id_for_pending(int p_id_for_pending) {
        this.p_id_for_pending = p_id_for_pending;
    }

    public String getP_listing_id() {
        return p_listing_id;
    }

    /**
     * Setters keep the passed reference as given. After a null argument, the matching getter
     * returns null instead of "".
     */
    public void setP_listing_id(String p_listing_id) {
        this.p_listing_id = p_listing_id;
    }

    public String getLan() {
        return lan;
    }

    public void setLan(String lan) {
        this.lan = lan;
    }

    public String getReg_num() {
        return reg_num;
    }

    public void setReg_num(String reg_num) {
        this.reg_num = reg_num;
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

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUsage_type() {
        return usage_type;
    }

    public void setUsage_type(String usage_type) {
        this.usage_type = usage_type;
    }

    public String getUsage_value() {
        return usage_value;
    }

    public void setUsage_value(String usage_value) {
        this.usage_value = usage_value;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Returns exactly what was stored for slot 1, which is "" if nothing was ever assigned.
     */
    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public String getImage2() {
        return image2;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public String getImage3() {
        return image3;
    }

    public void setImage3(String image3) {
        this.image3 = image3;
    }

    public String getImage4() {
        return image4;
    }

    public void setImage4(String image4) {
        this.image4 = image4;
    }

    public String getImage5() {
        return image5;
    }

    public void setImage5(String image5) {
        this.image5 = image5;
    }

    public String getImage6() {
        return image6;
    }

    public void setImage6(String image6) {
        this.image6 = image6;
    }

    public String getImage7() {
        return image7;
    }

    public void setImage7(String image7) {
        this.image7 = image7;
    }

    public String getImage8() {
        return image8;
    }

    public void setImage8(String image8) {
        this.image8 = image8;
    }

    public String getImage9() {
        return image9;
    }

    public void setImage9(String image9) {
        this.image9 = image9;
    }

    /**
     * Slot 10 is "" unless setImage10 was called, since neither constructor fills it.
     */
    public String getImage10() {
        return image10;
    }

    public void setImage10(String image10) {
        this.image10 = image10;
    }

    /**
     * The flag getters return each slot's flag as text; nothing here maps flag values to states.
     */
    public String getP_flag1() {
        return p_flag1;
    }

    public void setP_flag1(String p_flag1) {
        this.p_flag1 = p_flag1;
    }

    public String getP_flag2() {
        return p_flag2;
    }

    public void setP_flag2(String p_flag2) {
        this.p_flag2 = p_flag2;
    }

    public String getP_flag3() {
        return p_flag3;
    }

    public void setP_flag3(String p_flag3) {
        this.p_flag3 = p_flag3;
    }

    public String getP_flag4() {
        return p_flag4;
    }

    public void setP_flag4(String p_flag4) {
        this.p_flag4 = p_flag4;
    }

    public String getP_flag5() {
        return p_flag5;
    }

    public void setP_flag5(String p_flag5) {
        this.p_flag5 = p_flag5;
    }

    public String getP_flag6() {
        return p_flag6;
    }

    public void setP_flag6(String p_flag6) {
        this.p_flag6 = p_flag6;
    }

    public String getP_flag7() {
        return p_flag7;
    }

    public void setP_flag7(String p_flag7) {
        this.p_flag7 = p_flag7;
    }

    public String getP_flag8() {
        return p_flag8;
    }

    public void setP_flag8(String p_flag8) {
        this.p_flag8 = p_flag8;
    }

    /**
     * p_flag9 and p_flag10 change only through their setters, even on objects built by the longer
     * constructor.
     */
    public String getP_flag9() {
        return p_flag9;
    }

    public void setP_flag9(String p_flag9) {
        this.p_flag9 = p_flag9;
    }

    public String getP_flag10() {
        return p_flag10;
    }

    public void setP_flag10(String p_flag10) {
        this.p_flag10 = p_flag10;
    }

    /**
     * Returns "" on an object from the shorter constructor or the no-argument constructor, unless
     * setSubmit_flag was called.
     */
    public String getSubmit_flag() {
        return submit_flag;
    }

    public void setSubmit_flag(String submit_flag) {
        this.submit_flag = submit_flag;
    }

    /**
     * Position values come back as strings. A caller converting with Double.parseDouble must
     * handle "" first, since that call throws NumberFormatException on an empty string.
     */
    public String getImage1_lat() {
        return image1_lat;
    }

    public void setImage1_lat(String image1_lat) {
        this.image1_lat = image1_lat;
    }

    public String getImage1_long() {
        return image1_long;
    }

    public void setImage1_long(String image1_long) {
        this.image1_long = image1_long;
    }

    public String getImage1_timestamp() {
        return image1_timestamp;
    }

    public void setImage1_timestamp(String image1_timestamp) {
        this.image1_timestamp = image1_timestamp;
    }

    public String getImage2_lat() {
        return image2_lat;
    }

    public void setImage2_lat(String image2_lat) {
        this.image2_lat = image2_lat;
    }

    public String getImage2_long() {
        return image2_long;
    }

    public void setImage2_long(String image2_long) {
        this.image2_long = image2_long;
    }

    public String getImage2_timestamp() {
        return image2_timestamp;
    }

    public void setImage2_timestamp(String image2_timestamp) {
        this.image2_timestamp = image2_timestamp;
    }

    public String getImage3_lat() {
        return image3_lat;
    }

    public void setImage3_lat(String image3_lat) {
        this.image3_lat = image3_lat;
    }

    public String getImage3_long() {
        return image3_long;
    }

    public void setImage3_long(String image3_long) {
        this.image3_long = image3_long;
    }

    public String getImage3_timestamp() {
        return image3_timestamp;
    }

    public void setImage3_timestamp(String image3_timestamp) {
        this.image3_timestamp = image3_timestamp;
    }

    public String getImage4_lat() {
        return image4_lat;
    }

    public void setImage4_lat(String image4_lat) {
        this.image4_lat = image4_lat;
    }

    public String getImage4_long() {
        return image4_long;
    }

    public void setImage4_long(String image4_long) {
        this.image4_long = image4_long;
    }

    public String getImage4_timestamp() {
        return image4_timestamp;
    }

    public void setImage4_timestamp(String image4_timestamp) {
        this.image4_timestamp = image4_timestamp;
    }

    public String getImage5_lat() {
        return image5_lat;
    }

    public void setImage5_lat(String image5_lat) {
        this.image5_lat = image5_lat;
    }

    public String getImage5_long() {
        return image5_long;
    }

    public void setImage5_long(String image5_long) {
        this.image5_long = image5_long;
    }

    public String getImage5_timestamp() {
        return image5_timestamp;
    }

    public void setImage5_timestamp(String image5_timestamp) {
        this.image5_timestamp = image5_timestamp;
    }

    public String getImage6_lat() {
        return image6_lat;
    }

    public void setImage6_lat(String image6_lat) {
        this.image6_lat = image6_lat;
    }

    public String getImage6_long() {
        return image6_long;
    }

    public void setImage6_long(String image6_long) {
        this.image6_long = image6_long;
    }

    public String getImage6_timestamp() {
        return image6_timestamp;
    }

    public void setImage6_timestamp(String image6_timestamp) {
        this.image6_timestamp = image6_timestamp;
    }

    public String getImage7_lat() {
        return image7_lat;
    }

    public void setImage7_lat(String image7_lat) {
        this.image7_lat = image7_lat;
    }

    public String getImage7_long() {
        return image7_long;
    }

    public void setImage7_long(String image7_long) {
        this.image7_long = image7_long;
    }

    public String getImage7_timestamp() {
        return image7_timestamp;
    }

    public void setImage7_timestamp(String image7_timestamp) {
        this.image7_timestamp = image7_timestamp;
    }

    public String getImage8_lat() {
        return image8_lat;
    }

    public void setImage8_lat(String image8_lat) {
        this.image8_lat = image8_lat;
    }

    public String getImage8_long() {
        return image8_long;
    }

    public void setImage8_long(String image8_long) {
        this.image8_long = image8_long;
    }

    public String getImage8_timestamp() {
        return image8_timestamp;
    }

    public void setImage8_timestamp(String image8_timestamp) {
        this.image8_timestamp = image8_timestamp;
    }

    public String getImage9_lat() {
        return image9_lat;
    }

    public void setImage9_lat(String image9_lat) {
        this.image9_lat = image9_lat;
    }

    public String getImage9_long() {
        return image9_long;
    }

    public void setImage9_long(String image9_long) {
        this.image9_long = image9_long;
    }

    public String getImage9_timestamp() {
        return image9_timestamp;
    }

    public void setImage9_timestamp(String image9_timestamp) {
        this.image9_timestamp = image9_timestamp;
    }

    /**
     * Slot 10's position and time getters return "" unless their setters were called.
     */
    public String getImage10_lat() {
        return image10_lat;
    }

    public void setImage10_lat(String image10_lat) {
        this.image10_lat = image10_lat;
    }

    public String getImage10_long() {
        return image10_long;
    }

    public void setImage10_long(String image10_long) {
        this.image10_long = image10_long;
    }

    public String getImage10_timestamp() {
        return image10_timestamp;
    }

    public void setImage10_timestamp(String image10_timestamp) {
        this.image10_timestamp = image10_timestamp;
    }

    /**
     * The submit time and position are filled only by the longer constructor or these setters.
     */
    public String getSubmit_timestamp() {
        return submit_timestamp;
    }

    public void setSubmit_timestamp(String submit_timestamp) {
        this.submit_timestamp = submit_timestamp;
    }

    public String getSubmit_latitude() {
        return submit_latitude;
    }

    public void setSubmit_latitude(String submit_latitude) {
        this.submit_latitude = submit_latitude;
    }

    public String getSubmit_longitude() {
        return submit_longitude;
    }

    public void setSubmit_longitude(String submit_longitude) {
        this.submit_longitude = submit_longitude;
    }

    /**
     * Both constructors assign app_type, so it is "" only after the no-argument constructor or an
     * empty argument.
     */
    public String getApp_type() {
        return app_type;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public String getCust_name() {
        return cust_name;
    }

    public void setCust_name(String cust_name) {
        this.cust_name = cust_name;
    }

    public String getParty_id() {
        return party_id;
    }

    public void setParty_id(String party_id) {
        this.party_id = party_id;
    }

    public String getEngine_no() {
        return engine_no;
    }

    public void setEngine_no(String engine_no) {
        this.engine_no = engine_no;
    }

    public String getChassis_no() {
        return chassis_no;
    }

    public void setChassis_no(String chassis_no) {
        this.chassis_no = chassis_no;
    }

    /**
     * The document-field getters return whatever the constructor or setter stored, with no format
     * check.
     */
    public String getInsurance_copy() {
        return insurance_copy;
    }

    public void setInsurance_copy(String insurance_copy) {
        this.insurance_copy = insurance_copy;
    }

    public String getNoc_certificate() {
        return noc_certificate;
    }

    public void setNoc_certificate(String noc_certificate) {
        this.noc_certificate = noc_certificate;
    }

    public String getFitness_certificate() {
        return fitness_certificate;
    }

    public void setFitness_certificate(String fitness_certificate) {
        this.fitness_certificate = fitness_certificate;
    }

    /**
     * offline_flag and pending_flag start "" and are changed only through these setters.
     */
    public String getOffline_flag() {
        return offline_flag;
    }

    public void setOffline_flag(String offline_flag) {
        this.offline_flag = offline_flag;
    }

    public String getPending_flag() {
        return pending_flag;
    }

    public void setPending_flag(String pending_flag) {
        this.pending_flag = pending_flag;
    }

    /**
     * The pre-submit flag, position and time, like the other flags and coordinates, are plain
     * strings with no parsing.
     */
    public String getPre_submit_flag() {
        return pre_submit_flag;
    }

    public void setPre_submit_flag(String pre_submit_flag) {
        this.pre_submit_flag = pre_submit_flag;
    }

    public String getPre_submit_lat() {
        return pre_submit_lat;
    }

    public void setPre_submit_lat(String pre_submit_lat) {
        this.pre_submit_lat = pre_submit_lat;
    }

    public String getPre_submit_lon() {
        return pre_submit_lon;
    }

    public void setPre_submit_lon(String pre_submit_lon) {
        this.pre_submit_lon = pre_submit_lon;
    }

    public String getPre_submit_time() {
        return pre_submit_time;
    }

    public void setPre_submit_time(String pre_submit_time) {
        this.pre_submit_time = pre_submit_time;
    }

    /**
     * ref_id is never touched by a constructor.
     */
    public String getRef_id() {
        return ref_id;
    }

    public void setRef_id(String ref_id) {
        this.ref_id = ref_id;
    }

    /**
     * Set by either constructor from its second-to-last argument.
     */
    public String getReentered_lan() {
        return reentered_lan;
    }

    public void setReentered_lan(String reentered_lan) {
        this.reentered_lan = reentered_lan;
    }

    public String getRelan_value() {
        return relan_value;
    }

    public void setRelan_value(String relan_value) {
        this.relan_value = relan_value;
    }

    /**
     * Counts are held as strings, so any arithmetic on them needs parsing, and the default ""
     * cannot be parsed as a number.
     */
    public String getImage_1_count() {
        return image_1_count;
    }

    public void setImage_1_count(String image_1_count) {
        this.image_1_count = image_1_count;
    }

    public String getImage_2_count() {
        return image_2_count;
    }

    public void setImage_2_count(String image_2_count) {
        this.image_2_count = image_2_count;
    }

    public String getImage_3_count() {
        return image_3_count;
    }

    public void setImage_3_count(String image_3_count) {
        this.image_3_count = image_3_count;
    }

    public String getImage_4_count() {
        return image_4_count;
    }

    public void setImage_4_count(String image_4_count) {
        this.image_4_count = image_4_count;
    }

    public String getImage_5_count() {
        return image_5_count;
    }

    public void setImage_5_count(String image_5_count) {
        this.image_5_count = image_5_count;
    }

    public String getImage_6_count() {
        return image_6_count;
    }

    public void setImage_6_count(String image_6_count) {
        this.image_6_count = image_6_count;
    }

    public String getImage_7_count() {
        return image_7_count;
    }

    public void setImage_7_count(String image_7_count) {
        this.image_7_count = image_7_count;
    }

    public String getImage_8_count() {
        return image_8_count;
    }

    public void setImage_8_count(String image_8_count) {
        this.image_8_count = image_8_count;
    }

    /**
     * Slot 9 has the highest count field; no getter exists for a slot 10 count.
     */
    public String getImage_9_count() {
        return image_9_count;
    }

    public void setImage_9_count(String image_9_count) {
        this.image_9_count = image_9_count;
    }

    /**
     * Returns "" on an object built by the longer constructor unless setAgency_name was called.
     */
    public String getAgency_name() {
        return agency_name;
    }

    public void setAgency_name(String agency_name) {
        this.agency_name = agency_name;
    }

    public String getEmployee() {
        return employee;
    }

    /**
     * Stores the employee text unchanged.
     */
    public void setEmployee(String employee) {
        this.employee = employee;
    }
}
