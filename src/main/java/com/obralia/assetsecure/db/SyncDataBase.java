/*
 * Stores the app's local SQLite data: vehicle cases in a pending table with ten image slots, yard
 * submissions and a second copy of them, make/model/variant lookups, yard lists, GPS points,
 * tracking details and quick captures. An inner SQLiteOpenHelper creates all thirteen tables on a
 * fresh install and patches older files by adding missing columns and tables. All instances share
 * one static helper and one static database handle. Several writers use that handle without
 * fetching it, so open() or a reader must have set it first. Readers map cursor columns by
 * position, so the order of each CREATE statement is part of the contract, and the async variants
 * report through DatabaseHandler.
 */
package com.obralia.assetsecure.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import com.obralia.assetsecure.pojo.EvaluationEditImageUtil;
import com.obralia.assetsecure.pojo.KotakYardCase;
import com.obralia.assetsecure.pojo.LocationPojo;
import com.obralia.assetsecure.pojo.QuickListingPojo;
import com.obralia.assetsecure.pojo.Submitted_listings;
import com.obralia.assetsecure.pojo.TrackingDetailsPojo;
import com.obralia.assetsecure.pojo.YardDetailsPojo;

import java.util.ArrayList;
import java.util.List;

public class SyncDataBase {

	/**
	 * File name given to SQLiteOpenHelper; changing it makes the helper open, and create, a
	 * separate empty database rather than the existing one.
	 */
	private final String DATABASE_NAME = "REPOKIT";
	/**
	 * Version handed to the helper; a file stored with a lower number goes through onUpgrade,
	 * which only adds missing columns and tables and never drops or rewrites data.
	 */
	private final int DATABASE_VERSION = 20;


	/**
	 * One row per case; getAllPendingData and the other pending readers address its 82 columns by
	 * index, so the table name and column order are shared assumptions across many methods.
	 */
	private final String REPOKIT_PENDING_TABLE = "repokit_pending";
	private final String REPOKIT_QUICK_TABLE = "repokit_quick";
	private final String REPOKIT_PENDING_TABLE_SYNC = "repokit_pending_sync";
	private final String REPOKIT_SUBMITTED_TABLE = "repokit_submitted";
	private final String REPOKIT_YARD_TABLE = "repokit_yard";
	private final String REPOKIT_YARD_TABLE_P = "repokit_yard_p";
	private final String REPOKIT_YARDLIST_TABLE = "repokit_yardlist";
	private final String REPOKIT_LOCATION_TABLE = "repokit_location";
	private final String REPOKIT_TRACKING_TABLE = "repokit_tracking";
	/**
	 * Unlike the other table names this one is public and static. Its padding spaces end up inside
	 * the SQL text built around it, where SQLite ignores whitespace around an identifier.
	 */
	public static String MAKE_TABLE = " makeTable ";

	private final String MODELS_TABLE = " modelsTable ";
	private final String VARIANTS_TABLE = " variantsTable ";
	private final String IMAGE_TAGS_TABLE = " imageTagsTable ";

	/**
	 * Declared INTEGER with no PRIMARY KEY or UNIQUE constraint, so the value comes from the
	 * caller and SQLite does not stop two rows sharing it; updates and image writes still match
	 * rows by this id.
	 */
	private final String P_ID_PENDING_REPOKIT = "p_pendingid";
	/**
	 * Same text as LISTING_ID further down; the two constants name columns in different tables.
	 */
	private final String P_KEY_LISTING_ID = "listing_id";
	private final String P_KEY_LAN = "p_lan";
	private final String P_KEY_REGNUM = "p_regnum";
	private final String P_KEY_VEHICLE_TYPE = "p_vehicletype";
	private final String P_KEY_MAKE = "p_make";
	private final String P_KEY_MODEL = "p_model";
	private final String P_KEY_VERSION = "p_version";
	private final String P_KEY_USAGE_TYPE = "p_usagetype";
	private final String P_KEY_USAGE_VALUE = "p_usagevalue";
	private final String P_KEY_REMARKS = "p_remarks";

	private final String P_KEY_ENGINE_NO = "p_engine_no";
	private final String P_KEY_CHASIS_NO = "p_chassis_no";

	private final String P_KEY_INSURANCE_COPY = "p_insurance_copy";
	private final String P_KEY_NOC_CERTIFICATE = "p_noc_certificate";
	private final String P_KEY_FITNESS_CERTIFICATE = "p_fitness_certificate";

	/**
	 * Image slots run image1 to image10, and the fimageN, latimageN, longimageN and timeimageN
	 * names follow the same numbering; insertKotaklatlongitme builds the last three by appending
	 * the slot number to a fixed prefix, so these names cannot be renamed on their own.
	 */
	private final String P_KEY_IMAGE1 = "image1";
	private final String P_KEY_IMAGE2 = "image2";
	private final String P_KEY_IMAGE3 = "image3";
	private final String P_KEY_IMAGE4 = "image4";
	private final String P_KEY_IMAGE5 = "image5";
	private final String P_KEY_IMAGE6 = "image6";
	private final String P_KEY_IMAGE7 = "image7";
	private final String P_KEY_IMAGE8 = "image8";
	private final String P_KEY_IMAGE9 = "image9";
	private final String P_KEY_IMAGE10 = "image10";
	private final String P_KEY_IMAGE1_FLAG = "fimage1";
	private final String P_KEY_IMAGE2_FLAG = "fimage2";
	private final String P_KEY_IMAGE3_FLAG = "fimage3";
	private final String P_KEY_IMAGE4_FLAG = "fimage4";
	private final String P_KEY_IMAGE5_FLAG = "fimage5";
	private final String P_KEY_IMAGE6_FLAG = "fimage6";
	private final String P_KEY_IMAGE7_FLAG = "fimage7";
	private final String P_KEY_IMAGE8_FLAG = "fimage8";
	private final String P_KEY_IMAGE9_FLAG = "fimage9";
	private final String P_KEY_IMAGE10_FLAG = "fimage10";
	private final String P_KEY_IMAGE1_LAT = "latimage1";
	private final String P_KEY_IMAGE2_LAT = "latimage2";
	private final String P_KEY_IMAGE3_LAT = "latimage3";
	private final String P_KEY_IMAGE4_LAT = "latimage4";
	private final String P_KEY_IMAGE5_LAT = "latimage5";
	private final String P_KEY_IMAGE6_LAT = "latimage6";
	private final String P_KEY_IMAGE7_LAT = "latimage7";
	private final String P_KEY_IMAGE8_LAT = "latimage8";
	private final String P_KEY_IMAGE9_LAT = "latimage9";
	private final String P_KEY_IMAGE10_LAT = "latimage10";
	private final String P_KEY_IMAGE1_LONG = "longimage1";
	private final String P_KEY_IMAGE2_LONG = "longimage2";
	private final String P_KEY_IMAGE3_LONG = "longimage3";
	private final String P_KEY_IMAGE4_LONG = "longimage4";
	private final String P_KEY_IMAGE5_LONG = "longimage5";
	private final String P_KEY_IMAGE6_LONG = "longimage6";
	private final String P_KEY_IMAGE7_LONG = "longimage7";
	private final String P_KEY_IMAGE8_LONG = "longimage8";
	private final String P_KEY_IMAGE9_LONG = "longimage9";
	private final String P_KEY_IMAGE10_LONG = "longimage10";
	private final String P_KEY_IMAGE1_TIME = "timeimage1";
	private final String P_KEY_IMAGE2_TIME = "timeimage2";
	private final String P_KEY_IMAGE3_TIME = "timeimage3";
	private final String P_KEY_IMAGE4_TIME = "timeimage4";
	private final String P_KEY_IMAGE5_TIME = "timeimage5";
	private final String P_KEY_IMAGE6_TIME = "timeimage6";
	private final String P_KEY_IMAGE7_TIME = "timeimage7";
	private final String P_KEY_IMAGE8_TIME = "timeimage8";
	private final String P_KEY_IMAGE9_TIME = "timeimage9";
	private final String P_KEY_IMAGE10_TIME = "timeimage10";
	/**
	 * Submit time, latitude and longitude sit at cursor positions 57, 58 and 59 of the pending
	 * table.
	 */
	private final String P_KEY_SUBMIT_TIMESTAMP = "submit_timestamp";

	/**
	 * The pre_submit_* columns were added after the original schema, so they come near the end of
	 * the table, at positions 75 to 78.
	 */
	private final String P_KEY_PRE_SUBMIT_TIMESTAMP = "pre_submit_timestamp";


	private final String P_KEY_SUBMIT_LAT = "submit_latitude";
	private final String P_KEY_PRE_SUBMIT_LAT = "pre_submit_latitude";
	private final String P_KEY_SUBMIT_LONG = "submit_longitude";
	private final String P_KEY_PRE_SUBMIT_LONG = "pre_submit_longitude";


	/**
	 * Stored as text; getPendingCount and getPendingLans select or count rows whose value is "1",
	 * while the inserts and updates shown here write "0".
	 */
	private final String P_KEY_SUBMIT_FLAG = "submit_flag";
	private final String P_KEY_PRE_SUBMIT_FLAG = "pre_submit_flag";


	private final String P_KEY_APP_TYPE = "application_type";
	private final String P_KEY_CUST_NAME = "customer_name";
	private final String P_KEY_PARTY_ID = "party_id";
	private final String P_KEY_OFFLINE_FLAG = "offline_flag";
	private final String P_KEY_PENDING_FLAG = "pending_flag";
	private final String P_KEY_REF_ID = "ref_id";
	private final String P_KEY_REENTERED_LAN = "reentered_lan";
	private final String P_KEY_RELAN_VALUE = "relan_value";

	/**
	 * Columns of the pending_sync table; getData looks rows up by KEY_APAC and copies that column
	 * into the case's LAN field.
	 */
	private final String KEY_LISTING_ID = "key_listing_id";
	private final String KEY_APAC = "key_apac";
	private final String KEY_REGNO = "key_regno";
	private final String KEY_ENGNO = "key_engno";
	private final String KEY_CHASSNO = "key_chassno";
	private final String KEY_VTYPE = "key_vtype";
	private final String KEY_MAKE = "key_make";
	private final String KEY_MODEL = "key_model";
	private final String KEY_VARIANT = "key_variant";

	/**
	 * The only column of the submitted table, read back by getSubmittedAPAC at index 0.
	 */
	private final String KEY_SUBMITTED_LAN = "keylan";

	private final String KEY_EXTRA = "extra";

	/**
	 * Same text as KEY_YARD_ID; the yard table and the yard list table each have their own yard_id
	 * column.
	 */
	private final String S_ID_Yard = "yard_id";
	private final String S_KEY_LISTING_ID = "s_listing_id";
	private final String S_KEY_LAN = "s_lan";
	private final String S_KEY_REGNUM = "s_regnum";

	private final String S_KEY_VEHICLE_TYPE = "s_vehicletype";
	private final String S_KEY_MAKE = "s_make";
	private final String S_KEY_MODEL = "s_model";
	private final String S_KEY_VERSION = "s_version";
	private final String S_KEY_USAGE_TYPE = "s_usagetype";
	private final String S_KEY_USAGE_VALUE = "s_usagevalue";
	private final String S_KEY_INSURANCE_COPY = "s_insurance_copy";
	private final String S_KEY_NOC_CERTIFICATE = "s_noc_certificate";
	private final String S_KEY_FITNESS_CERTIFICATE = "s_fitness_certificate";
	/**
	 * The yard table has thirteen image columns but keeps flag, latitude, longitude and time
	 * columns only for slots 10 to 13.
	 */
	private final String S_KEY_IMAGE1 = "s_image1";
	private final String S_KEY_IMAGE2 = "s_image2";
	private final String S_KEY_IMAGE3 = "s_image3";
	private final String S_KEY_IMAGE4 = "s_image4";
	private final String S_KEY_IMAGE5 = "s_image5";
	private final String S_KEY_IMAGE6 = "s_image6";
	private final String S_KEY_IMAGE7 = "s_image7";
	private final String S_KEY_IMAGE8 = "s_image8";
	private final String S_KEY_IMAGE9 = "s_image9";
	private final String S_KEY_IMAGE10 = "s_image10";
	private final String S_KEY_IMAGE11 = "s_image11";
	private final String S_KEY_IMAGE12 = "s_image12";
	private final String S_KEY_IMAGE13 = "s_image13";
	private final String S_KEY_IMAGE10_FLAG = "s_fimage10";
	private final String S_KEY_IMAGE11_FLAG = "s_fimage11";
	private final String S_KEY_IMAGE12_FLAG = "s_fimage12";
	private final String S_KEY_IMAGE13_FLAG = "s_fimage13";

	private final String S_KEY_IMAGE10_LAT = "s_latimage10";
	private final String S_KEY_IMAGE11_LAT = "s_latimage11";
	private final String S_KEY_IMAGE12_LAT = "s_latimage12";
	private final String S_KEY_IMAGE13_LAT = "s_latimage13";
	private final String S_KEY_IMAGE10_LONG = "s_longimage10";
	private final String S_KEY_IMAGE11_LONG = "s_longimage11";
	private final String S_KEY_IMAGE12_LONG = "s_longimage12";
	private final String S_KEY_IMAGE13_LONG = "s_longimage13";
	private final String S_KEY_IMAGE10_TIME = "s_timeimage10";
	private final String S_KEY_IMAGE11_TIME = "s_timeimage11";
	private final String S_KEY_IMAGE12_TIME = "s_timeimage12";
	private final String S_KEY_IMAGE13_TIME = "s_timeimage13";
	private final String S_KEY_REPO_TIMESTAMP = "repo_timestamp";
	private final String S_KEY_REPO_IMAGECOUNT = "repo_image_count";
	private final String S_KEY_YARD_LAT = "yard_latitude";
	private final String S_KEY_YARD_LONG = "yard_longitude";
	private final String S_KEY_YARD_TIMESTAMP = "yard_timestamp";
	private final String S_KEY_SUBMIT_FLAG = "s_repo_flag";
	/**
	 * Tracking and yard-detail columns appended to the yard table by onUpgrade; they occupy
	 * positions 48 to 57 and are read only by getSubmittedData.
	 */
	private final String S_KEY_TRACKED = "s_tracked";
	private final String S_KEY_TRACKING_STATUS = "s_tracking_status";
	private final String S_KEY_SMS_STATUS = "s_sms_status";
	private final String S_KEY_TRACKING_BY = "s_tracking_by";
	private final String S_KEY_DRIVERMOBILE = "s_drivermobile";
	private final String S_KEY_YARDEXISTS = "s_yardexists";
	private final String S_KEY_YARDID = "s_yardid";
	private final String S_KEY_YARDNAME = "s_yardname";
	private final String S_KEY_YARDADD = "s_yardadd";
	private final String S_KEY_YARDMO = "s_yardmo";


	/**
	 * The _p table repeats the first 48 yard columns with a "_p" suffix and has no tracking or
	 * yard-detail columns, so it ends at position 47.
	 */
	private final String S_ID_Yard_P = "yard_id_p";
	private final String S_KEY_LISTING_ID_P = "s_listing_id_p";
	private final String S_KEY_LAN_P = "s_lan_p";
	private final String S_KEY_REGNUM_P = "s_regnum_p";
	private final String S_KEY_VEHICLE_TYPE_P = "s_vehicletype_p";
	private final String S_KEY_MAKE_P = "s_make_p";
	private final String S_KEY_MODEL_P = "s_model_p";
	private final String S_KEY_VERSION_P = "s_version_p";
	private final String S_KEY_USAGE_TYPE_P = "s_usagetype_p";
	private final String S_KEY_USAGE_VALUE_P = "s_usagevalue_p";
	private final String S_KEY_INSURANCE_COPY_P = "s_insurance_copy_p";
	private final String S_KEY_NOC_CERTIFICATE_P = "s_noc_certificate_p";
	private final String S_KEY_FITNESS_CERTIFICATE_P = "s_fitness_certificate_p";
	private final String S_KEY_IMAGE1_P = "s_image1_p";
	private final String S_KEY_IMAGE2_P = "s_image2_p";
	private final String S_KEY_IMAGE3_P = "s_image3_p";
	private final String S_KEY_IMAGE4_P = "s_image4_p";
	private final String S_KEY_IMAGE5_P = "s_image5_p";
	private final String S_KEY_IMAGE6_P = "s_image6_p";
	private final String S_KEY_IMAGE7_P = "s_image7_p";
	private final String S_KEY_IMAGE8_P = "s_image8_p";
	private final String S_KEY_IMAGE9_P = "s_image9_p";
	private final String S_KEY_IMAGE10_P = "s_image10_p";
	private final String S_KEY_IMAGE11_P = "s_image11_p";
	private final String S_KEY_IMAGE12_P = "s_image12_p";
	private final String S_KEY_IMAGE13_P = "s_image13_p";
	private final String S_KEY_IMAGE10_FLAG_P = "s_fimage10_p";
	private final String S_KEY_IMAGE11_FLAG_P = "s_fimage11_p";
	private final String S_KEY_IMAGE12_FLAG_P = "s_fimage12_p";
	private final String S_KEY_IMAGE13_FLAG_P = "s_fimage13_p";

	private final String S_KEY_IMAGE10_LAT_P = "s_latimage10_p";
	private final String S_KEY_IMAGE11_LAT_P = "s_latimage11_p";
	private final String S_KEY_IMAGE12_LAT_P = "s_latimage12_p";
	private final String S_KEY_IMAGE13_LAT_P = "s_latimage13_p";
	private final String S_KEY_IMAGE10_LONG_P = "s_longimage10_p";
	private final String S_KEY_IMAGE11_LONG_P = "s_longimage11_p";
	private final String S_KEY_IMAGE12_LONG_P = "s_longimage12_p";
	private final String S_KEY_IMAGE13_LONG_P = "s_longimage13_p";
	private final String S_KEY_IMAGE10_TIME_P = "s_timeimage10_p";
	private final String S_KEY_IMAGE11_TIME_P = "s_timeimage11_p";
	private final String S_KEY_IMAGE12_TIME_P = "s_timeimage12_p";
	private final String S_KEY_IMAGE13_TIME_P = "s_timeimage13_p";
	private final String S_KEY_REPO_TIMESTAMP_P = "repo_timestamp_p";
	private final String S_KEY_REPO_IMAGECOUNT_P = "repo_image_count_p";
	private final String S_KEY_YARD_LAT_P = "yard_latitude_p";
	private final String S_KEY_YARD_LONG_P = "yard_longitude_p";
	private final String S_KEY_YARD_TIMESTAMP_P = "yard_timestamp_p";
	private final String S_KEY_SUBMIT_FLAG_P = "s_repo_flag_p";


	/**
	 * The padding spaces here also go into ContentValues keys and WHERE clauses; they end up as
	 * whitespace around the column name in the generated SQL.
	 */
	private final String KEY_MAKE_NAME = " make_name ";
	private final String KEY_VEHICLE_TYPE = " vehicle_type ";
	private final String KEY_MODELS_NAME = " model_name ";
	private final String KEY_VARIANTS_NAME = " variants_name ";
	private final String KEY_IMAGE_SNO = " image_sno ";
	private final String KEY_IMAGE_NAME = " image_name ";

	/**
	 * Yard list columns; lat and lon are stored as TEXT and getYards parses them back into
	 * doubles.
	 */
	private final String KEY_YARD_ID = "yard_id";
	private final String KEY_YARD_NAME = "yard_name";
	private final String KEY_YARD_STATE = "yard_state";
	private final String KEY_YARD_CITY = "yard_city";
	private final String KEY_YARD_PIN = "yard_pin";
	private final String KEY_YARD_LAT = "yard_lat";
	private final String KEY_YARD_LON = "yard_lon";
	private final String KEY_YARD_MOBILE = "yard_mobile";

	/**
	 * GPS point columns; time is the key used by updateLocation and deleteLocation, and flag
	 * separates sent points from points still to send.
	 */
	private final String KEY_ID = "id";
	private final String KEY_LAT = "lat";
	private final String KEY_LON = "lon";
	private final String KEY_TIME = "time";
	private final String KEY_FLAG = "flag";

	/**
	 * Same text as P_KEY_LISTING_ID, used here for the location table; insertLocation writes the
	 * same listing value to both this column and KEY_LISTING.
	 */
	private final String LISTING_ID = "listing_id";
	private final String KEY_REACHED = "reached";
	private final String KEY_LISTING = "listing";
	private final String KEY_LAN = "lan";
	private final String KEY_MYSELF = "myself";
	private final String KEY_DRIVER = "driver";
	private final String KEY_EXISTS = "yexists";
	private final String KEY_YARDID = "yid";
	private final String KEY_YARDNAME = "name";
	private final String KEY_YARDADDRESS = "address";
	private final String KEY_YARDMOBILE = "mobile";
	private final String KEY_DRIVERMOBILE = "dmobile";
	private final String KEY_SMS_LINK = "sms_link";
	/**
	 * The tracking table's KEY_LISTING column is the lookup key for getTracking, UpdateTracking
	 * and deletetracking.
	 */
	private final String KEY_TRACKING = "tracking";

	/**
	 * Columns of the quick table, read back by getQuickData at positions 0 to 7 in this order.
	 */
	private final String KEY_QUICK_LAN= "quick_lan";
	private final String KEY_QUICK_LAT= "quick_lat";
	private final String KEY_QUICK_LON= "quick_lon";
	private final String KEY_QUICK_TIME= "quick_time";
	private final String KEY_QUICK_IMAGE= "quick_image";
	private final String KEY_QUICK_IMAGE_LAT= "quick_image_lat";
	private final String KEY_QUICK_IMAGE_LON= "quick_image_lon";
	private final String KEY_QUICK_IMAGE_TIME= "quick_image_time";


	/**
	 * Static, so every SyncDataBase shares the helper created most recently; the constructor,
	 * insertLocation, insertTrackingDetails and insertRepokitYard each replace it.
	 */
	private static DatabaseHelper DBHelper;

	/**
	 * Static handle shared by all instances. Readers refresh it from the helper, while
	 * deleteDataFromTables, the insertMake family, insertSubmittedAPAC and the update methods use
	 * whatever it currently holds, so one of those refreshing calls or open() must come first.
	 */
	private static SQLiteDatabase db;
	/**
	 * Column order here fixes the indexes read by getKotakrow, getAllPendingData and the
	 * getP_localpendingData methods: id 0, LAN 2, images 11-19, flags 20-28, submit flag 29,
	 * image10 68 and relan_value 81. New columns must go at the end so ALTER TABLE and CREATE give
	 * the same layout.
	 */
	private final String CREATE_REPOKIT_PENDING_TABLE = "CREATE TABLE IF NOT EXISTS " + REPOKIT_PENDING_TABLE
			+ "(" 
			+ P_ID_PENDING_REPOKIT + " INTEGER ,"
			+ P_KEY_LISTING_ID + " TEXT ,"
			+ P_KEY_LAN + " TEXT ,"
			+ P_KEY_REGNUM + " TEXT ,"
			+ P_KEY_VEHICLE_TYPE + " TEXT ,"
			+ P_KEY_MAKE + " TEXT ,"
			+ P_KEY_MODEL + " TEXT ,"
			+ P_KEY_VERSION + " TEXT ,"
			+ P_KEY_USAGE_TYPE + " TEXT ,"
			+ P_KEY_USAGE_VALUE + " TEXT ,"
			+ P_KEY_REMARKS + " TEXT ,"
			+ P_KEY_IMAGE1 + " TEXT ,"
			+ P_KEY_IMAGE2 + " TEXT ,"
			+ P_KEY_IMAGE3 + " TEXT ,"
			+ P_KEY_IMAGE4 + " TEXT ,"
			+ P_KEY_IMAGE5 + " TEXT ,"
			+ P_KEY_IMAGE6 + " TEXT ,"
			+ P_KEY_IMAGE7 + " TEXT ,"
			+ P_KEY_IMAGE8 + " TEXT ,"
			+ P_KEY_IMAGE9 + " TEXT ,"
			+ P_KEY_IMAGE1_FLAG + " TEXT ,"
			+ P_KEY_IMAGE2_FLAG + " TEXT ,"
			+ P_KEY_IMAGE3_FLAG + " TEXT ,"
			+ P_KEY_IMAGE4_FLAG + " TEXT ,"
			+ P_KEY_IMAGE5_FLAG + " TEXT ,"
			+ P_KEY_IMAGE6_FLAG + " TEXT ,"
			+ P_KEY_IMAGE7_FLAG + " TEXT ,"
			+ P_KEY_IMAGE8_FLAG + " TEXT ,"
			+ P_KEY_IMAGE9_FLAG + " TEXT ,"
			+ P_KEY_SUBMIT_FLAG + " TEXT ,"
			+ P_KEY_IMAGE1_LAT + " TEXT ,"
			+ P_KEY_IMAGE2_LAT + " TEXT ,"
			+ P_KEY_IMAGE3_LAT + " TEXT ,"
			+ P_KEY_IMAGE4_LAT + " TEXT ,"
			+ P_KEY_IMAGE5_LAT + " TEXT ,"
			+ P_KEY_IMAGE6_LAT + " TEXT ,"
			+ P_KEY_IMAGE7_LAT + " TEXT ,"
			+ P_KEY_IMAGE8_LAT + " TEXT ,"
			+ P_KEY_IMAGE9_LAT + " TEXT ,"
			+ P_KEY_IMAGE1_LONG + " TEXT ,"
			+ P_KEY_IMAGE2_LONG + " TEXT ,"
			+ P_KEY_IMAGE3_LONG + " TEXT ,"
			+ P_KEY_IMAGE4_LONG + " TEXT ,"
			+ P_KEY_IMAGE5_LONG + " TEXT ,"
			+ P_KEY_IMAGE6_LONG + " TEXT ,"
			+ P_KEY_IMAGE7_LONG + " TEXT ,"
			+ P_KEY_IMAGE8_LONG + " TEXT ,"
			+ P_KEY_IMAGE9_LONG + " TEXT ,"
			+ P_KEY_IMAGE1_TIME + " TEXT ,"
			+ P_KEY_IMAGE2_TIME + " TEXT ,"
			+ P_KEY_IMAGE3_TIME + " TEXT ,"
			+ P_KEY_IMAGE4_TIME + " TEXT ,"
			+ P_KEY_IMAGE5_TIME + " TEXT ,"
			+ P_KEY_IMAGE6_TIME + " TEXT ,"
			+ P_KEY_IMAGE7_TIME + " TEXT ,"
			+ P_KEY_IMAGE8_TIME + " TEXT ,"
			+ P_KEY_IMAGE9_TIME + " TEXT ,"
			+ P_KEY_SUBMIT_TIMESTAMP + " TEXT ,"
			+ P_KEY_SUBMIT_LAT + " TEXT ,"
			+ P_KEY_SUBMIT_LONG + " TEXT ,"
			+ P_KEY_APP_TYPE + " TEXT ,"
			+ P_KEY_CUST_NAME + " TEXT ,"
			+ P_KEY_PARTY_ID + " TEXT ,"
			+ P_KEY_ENGINE_NO + " TEXT ,"
			+ P_KEY_CHASIS_NO + " TEXT ,"
			+ P_KEY_INSURANCE_COPY + " TEXT ,"
			+ P_KEY_NOC_CERTIFICATE + " TEXT ,"
			+ P_KEY_FITNESS_CERTIFICATE + " TEXT ,"
			+ P_KEY_IMAGE10 + " TEXT ,"
			+ P_KEY_IMAGE10_FLAG + " TEXT ,"
			+ P_KEY_IMAGE10_LAT + " TEXT ,"
			+ P_KEY_IMAGE10_LONG + " TEXT ,"
			+ P_KEY_IMAGE10_TIME + " TEXT ,"
			+P_KEY_OFFLINE_FLAG + " TEXT ,"
			+P_KEY_PENDING_FLAG + " TEXT ,"
			+P_KEY_PRE_SUBMIT_FLAG + " TEXT ,"
			+P_KEY_PRE_SUBMIT_LAT + " TEXT ,"
			+P_KEY_PRE_SUBMIT_LONG + " TEXT ,"
			+P_KEY_PRE_SUBMIT_TIMESTAMP + " TEXT ,"
			+P_KEY_REF_ID + " TEXT ,"
			+P_KEY_REENTERED_LAN + " TEXT ,"
			+P_KEY_RELAN_VALUE + " TEXT "
			+ ")";

	/**
	 * Single-column table of LAN values; getSubmittedAPAC lists them and IsApacInSubmitted
	 * searches them.
	 */
	private final String CREATE_REPOKIT_SUBMITTED_TABLE = "CREATE TABLE IF NOT EXISTS " + REPOKIT_SUBMITTED_TABLE
			+ "(" 
			+ KEY_SUBMITTED_LAN + " TEXT "
			+ ")";

	
	/**
	 * Positions 0 to 8 of this table are what getData reads, in this declared order.
	 */
	private final String CREATE_REPOKIT_PENDING_TABLE_SYNC = "CREATE TABLE IF NOT EXISTS " + REPOKIT_PENDING_TABLE_SYNC
			+ "(" 
			+ KEY_LISTING_ID + " TEXT, "
			+ KEY_APAC + " TEXT, "
			+ KEY_REGNO + " TEXT, "
			+ KEY_ENGNO + " TEXT ,"
			+ KEY_CHASSNO + " TEXT ,"
			+ KEY_VTYPE + " TEXT ,"
			+ KEY_MAKE + " TEXT ,"
			+ KEY_MODEL + " TEXT ,"
			+ KEY_VARIANT + " TEXT "
			+ ")";


	/**
	 * Column order gives the indexes used by getSubmittedData: images at 10-22, submit flag at 27,
	 * repo image count at 46 (the only INTEGER besides yard_id) and tracking data from 48.
	 */
	private final String CREATE_REPOKIT_YARD_TABLE = "CREATE TABLE IF NOT EXISTS " + REPOKIT_YARD_TABLE
			+ "(" 
			+ S_ID_Yard + " INTEGER ,"
			+ S_KEY_LISTING_ID + " TEXT ,"
			+ S_KEY_LAN + " TEXT ,"
			+ S_KEY_REGNUM + " TEXT ,"
			+ S_KEY_VEHICLE_TYPE + " TEXT ,"
			+ S_KEY_MAKE + " TEXT ,"
			+ S_KEY_MODEL + " TEXT ,"
			+ S_KEY_VERSION + " TEXT ,"
			+ S_KEY_USAGE_TYPE + " TEXT ,"
			+ S_KEY_USAGE_VALUE + " TEXT ,"
			+ S_KEY_IMAGE1 + " TEXT ,"
			+ S_KEY_IMAGE2 + " TEXT ,"
			+ S_KEY_IMAGE3 + " TEXT ,"
			+ S_KEY_IMAGE4 + " TEXT ,"
			+ S_KEY_IMAGE5 + " TEXT ,"
			+ S_KEY_IMAGE6 + " TEXT ,"
			+ S_KEY_IMAGE7 + " TEXT ,"
			+ S_KEY_IMAGE8 + " TEXT ,"
			+ S_KEY_IMAGE9 + " TEXT ,"
			+ S_KEY_IMAGE10 + " TEXT ,"
			+ S_KEY_IMAGE11 + " TEXT ,"
			+ S_KEY_IMAGE12 + " TEXT ,"
			+ S_KEY_IMAGE13 + " TEXT ,"
			+ S_KEY_IMAGE10_FLAG + " TEXT ,"
			+ S_KEY_IMAGE11_FLAG + " TEXT ,"
			+ S_KEY_IMAGE12_FLAG + " TEXT ,"
			+ S_KEY_IMAGE13_FLAG + " TEXT ,"
			+ S_KEY_SUBMIT_FLAG + " TEXT ,"
			+ S_KEY_IMAGE10_LAT + " TEXT ,"
			+ S_KEY_IMAGE11_LAT + " TEXT ,"
			+ S_KEY_IMAGE12_LAT + " TEXT ,"
			+ S_KEY_IMAGE13_LAT + " TEXT ,"
			+ S_KEY_IMAGE10_LONG + " TEXT ,"
			+ S_KEY_IMAGE11_LONG + " TEXT ,"
			+ S_KEY_IMAGE12_LONG + " TEXT ,"
			+ S_KEY_IMAGE13_LONG + " TEXT ,"
			+ S_KEY_IMAGE10_TIME + " TEXT ,"
			+ S_KEY_IMAGE11_TIME + " TEXT ,"
			+ S_KEY_IMAGE12_TIME + " TEXT ,"
			+ S_KEY_IMAGE13_TIME + " TEXT ,"
			+ S_KEY_YARD_TIMESTAMP + " TEXT ,"
			+ S_KEY_YARD_LAT + " TEXT ,"
			+ S_KEY_YARD_LONG + " TEXT ,"
			+ S_KEY_INSURANCE_COPY + " TEXT ,"
			+ S_KEY_NOC_CERTIFICATE + " TEXT ,"
			+ S_KEY_FITNESS_CERTIFICATE + " TEXT ,"
			+ S_KEY_REPO_IMAGECOUNT + " INTEGER ,"
			+ S_KEY_REPO_TIMESTAMP + " TEXT ,"
			+S_KEY_TRACKED+ " TEXT ,"
			+S_KEY_TRACKING_STATUS+ " TEXT ,"
			+S_KEY_SMS_STATUS+ " TEXT ,"
			+S_KEY_TRACKING_BY+ " TEXT ,"
			+S_KEY_DRIVERMOBILE+ " TEXT ,"
			+S_KEY_YARDEXISTS+ " TEXT ,"
			+S_KEY_YARDID+ " TEXT ,"
			+S_KEY_YARDNAME+ " TEXT ,"
			+S_KEY_YARDADD+ " TEXT ,"
			+S_KEY_YARDMO+ " TEXT "
			+")";

	/**
	 * Same layout as the first 48 yard columns, so getP_Yardrow and getP_SubmittedData use the
	 * same indexes 0 to 47 as getSubmittedData.
	 */
	private final String CREATE_REPOKIT_YARD_TABLE_P = "CREATE TABLE IF NOT EXISTS " + REPOKIT_YARD_TABLE_P
			+ "(" 
			+ S_ID_Yard_P + " INTEGER ,"
			+ S_KEY_LISTING_ID_P + " TEXT ,"
			+ S_KEY_LAN_P + " TEXT ,"
			+ S_KEY_REGNUM_P + " TEXT ,"
			+ S_KEY_VEHICLE_TYPE_P + " TEXT ,"
			+ S_KEY_MAKE_P + " TEXT ,"
			+ S_KEY_MODEL_P + " TEXT ,"
			+ S_KEY_VERSION_P + " TEXT ,"
			+ S_KEY_USAGE_TYPE_P + " TEXT ,"
			+ S_KEY_USAGE_VALUE_P + " TEXT ,"
			+ S_KEY_IMAGE1_P + " TEXT ,"
			+ S_KEY_IMAGE2_P + " TEXT ,"
			+ S_KEY_IMAGE3_P + " TEXT ,"
			+ S_KEY_IMAGE4_P + " TEXT ,"
			+ S_KEY_IMAGE5_P + " TEXT ,"
			+ S_KEY_IMAGE6_P + " TEXT ,"
			+ S_KEY_IMAGE7_P + " TEXT ,"
			+ S_KEY_IMAGE8_P + " TEXT ,"
			+ S_KEY_IMAGE9_P + " TEXT ,"
			+ S_KEY_IMAGE10_P + " TEXT ,"
			+ S_KEY_IMAGE11_P + " TEXT ,"
			+ S_KEY_IMAGE12_P + " TEXT ,"
			+ S_KEY_IMAGE13_P + " TEXT ,"
			+ S_KEY_IMAGE10_FLAG_P + " TEXT ,"
			+ S_KEY_IMAGE11_FLAG_P + " TEXT ,"
			+ S_KEY_IMAGE12_FLAG_P + " TEXT ,"
			+ S_KEY_IMAGE13_FLAG_P + " TEXT ,"
			+ S_KEY_SUBMIT_FLAG_P + " TEXT ,"
			+ S_KEY_IMAGE10_LAT_P + " TEXT ,"
			+ S_KEY_IMAGE11_LAT_P + " TEXT ,"
			+ S_KEY_IMAGE12_LAT_P + " TEXT ,"
			+ S_KEY_IMAGE13_LAT_P + " TEXT ,"
			+ S_KEY_IMAGE10_LONG_P + " TEXT ,"
			+ S_KEY_IMAGE11_LONG_P + " TEXT ,"
			+ S_KEY_IMAGE12_LONG_P + " TEXT ,"
			+ S_KEY_IMAGE13_LONG_P + " TEXT ,"
			+ S_KEY_IMAGE10_TIME_P + " TEXT ,"
			+ S_KEY_IMAGE11_TIME_P + " TEXT ,"
			+ S_KEY_IMAGE12_TIME_P + " TEXT ,"
			+ S_KEY_IMAGE13_TIME_P + " TEXT ,"
			+ S_KEY_YARD_TIMESTAMP_P + " TEXT ,"
			+ S_KEY_YARD_LAT_P + " TEXT ,"
			+ S_KEY_YARD_LONG_P + " TEXT ,"
			+ S_KEY_INSURANCE_COPY_P + " TEXT ,"
			+ S_KEY_NOC_CERTIFICATE_P + " TEXT ,"
			+ S_KEY_FITNESS_CERTIFICATE_P + " TEXT ,"
			+ S_KEY_REPO_IMAGECOUNT_P + " INTEGER ,"
			+ S_KEY_REPO_TIMESTAMP_P + " TEXT "
			+")";

	/**
	 * Lookup table pairing a make with a vehicle type; getVtype lists distinct types and getMakes
	 * filters makes by type.
	 */
	private final String CREATE_MAKE_TABLE = "CREATE TABLE IF NOT EXISTS " + MAKE_TABLE + "( make_name  TEXT, "
			+ " vehicle_type  TEXT )";

	/**
	 * Make-to-model pairs read by getModels.
	 */
	private final String CREATE_MODELS_TABLE = "CREATE TABLE IF NOT EXISTS " + MODELS_TABLE + "( make_name  TEXT , "
			+ " model_name  TEXT )";

	/**
	 * Model-to-variant pairs read by getVariants.
	 */
	private final String CREATE_VARIANTS_TABLE = "CREATE TABLE IF NOT EXISTS " + VARIANTS_TABLE + "( model_name  TEXT , "
			+ " variants_name  TEXT )";

	private final String CREATE_IMAGE_TAGS_TABLE = "CREATE TABLE IF NOT EXISTS " + IMAGE_TAGS_TABLE + "( image_sno  TEXT , "
			+ " image_name  TEXT )";

	/**
	 * Yard list filled by insertYards and read positionally by getYards.
	 */
	private final String CREATE_YARDLIST_TABLE = "CREATE TABLE IF NOT EXISTS " + REPOKIT_YARDLIST_TABLE
			+ "(" 
			+ KEY_YARD_ID + " TEXT ,"
			+ KEY_YARD_NAME + " TEXT ,"
			+ KEY_YARD_STATE + " TEXT ,"
			+ KEY_YARD_CITY + " TEXT ,"
			+ KEY_YARD_PIN + " TEXT ,"
			+ KEY_YARD_LAT + " TEXT ,"
			+ KEY_YARD_LON + " TEXT ,"
			+KEY_YARD_MOBILE + " TEXT "
			+")";

	/**
	 * id, lat, lon, time and flag form the original layout; listing_id, listing, lan and reached
	 * come after them, matching the order onUpgrade appends them.
	 */
	private final String CREATE_LOCATION_TABLE = "CREATE TABLE IF NOT EXISTS " + REPOKIT_LOCATION_TABLE
			+ "(" 
			+ KEY_ID + " INTEGER ,"
			+ KEY_LAT + " TEXT ,"
			+ KEY_LON + " TEXT ,"
			+ KEY_TIME + " TEXT ,"
			+ KEY_FLAG + " TEXT ,"
			+ LISTING_ID + " TEXT ,"
			+ KEY_LISTING + " TEXT ,"
			+ KEY_LAN + " TEXT ,"
			+KEY_REACHED + " TEXT "
			+")";

	/**
	 * Tracking rows are read by getTracking and getAllTracking at positions 0 to 11 in this order.
	 */
	private final String CREATE_TRACKING_TABLE = "CREATE TABLE IF NOT EXISTS " + REPOKIT_TRACKING_TABLE
			+ "(" 
			+ KEY_LISTING + " TEXT ,"
			+ KEY_LAN + " TEXT ,"
			+ KEY_MYSELF + " TEXT ,"
			+ KEY_DRIVER + " TEXT ,"
			+ KEY_EXISTS + " TEXT ,"
			+ KEY_YARDID + " TEXT ,"
			+ KEY_YARDNAME + " TEXT ,"
			+ KEY_YARDADDRESS + " TEXT ,"
			+ KEY_YARDMOBILE + " TEXT ,"
			+ KEY_DRIVERMOBILE + " TEXT ,"
			+ KEY_SMS_LINK + " TEXT ,"
			+KEY_TRACKING + " TEXT "
			+")";

	/**
	 * Quick captures, one row per insert, looked up and deleted by quick_lan.
	 */
	private final String CREATE_QUICK_TABLE = "CREATE TABLE IF NOT EXISTS " + REPOKIT_QUICK_TABLE
			+ "(" 
			+ KEY_QUICK_LAN + " TEXT ,"
			+ KEY_QUICK_LAT + " TEXT ,"
			 + KEY_QUICK_LON + " TEXT ,"
			+ KEY_QUICK_TIME + " TEXT ,"
						+ KEY_QUICK_IMAGE + " TEXT ,"
			+ KEY_QUICK_IMAGE_LAT + " TEXT ,"
			 + KEY_QUICK_IMAGE_LON + " TEXT ,"
			 + KEY_QUICK_IMAGE_TIME + " TEXT "
			+")";


	
	private Context context;

	/**
	 * Non-static inner class so it can reach the CREATE strings and the
	 * isColumnExisting/isTableexists checks of the enclosing instance.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context ctx) {
			// The null factory uses the platform's default cursor factory; the version constant
			// decides whether onCreate or onUpgrade runs on first access.
			super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Called once, when the file has no tables yet; every statement uses IF NOT EXISTS, so
		 * repeating it on a populated file would leave existing tables untouched.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

			db.execSQL(CREATE_MAKE_TABLE);
			db.execSQL(CREATE_MODELS_TABLE);
			db.execSQL(CREATE_VARIANTS_TABLE);
			db.execSQL(CREATE_IMAGE_TAGS_TABLE);
			db.execSQL(CREATE_REPOKIT_PENDING_TABLE);
			db.execSQL(CREATE_REPOKIT_PENDING_TABLE_SYNC);
			db.execSQL(CREATE_REPOKIT_SUBMITTED_TABLE);
			db.execSQL(CREATE_REPOKIT_YARD_TABLE);
			db.execSQL(CREATE_REPOKIT_YARD_TABLE_P);
			db.execSQL(CREATE_YARDLIST_TABLE);
			db.execSQL(CREATE_LOCATION_TABLE);
			db.execSQL(CREATE_TRACKING_TABLE);
			db.execSQL(CREATE_QUICK_TABLE);
		}

		/**
		 * Brings an older file up to the current layout by probing for each newer column or table
		 * and adding only what is absent, so it is safe whatever the old version number was. The
		 * ALTERs run in the same order as the CREATE column lists, which keeps positional reads
		 * valid after an upgrade, provided the older columns already sit at the expected
		 * positions.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// ALTER TABLE ADD appends at the end, so image10 lands at position 68 as long as the
			// table already had the 68 earlier columns.
			if (!isColumnExisting("image10","repokit_pending",db)){
				
				String sql="ALTER TABLE repokit_pending ADD image10 TEXT;";
				db.execSQL(sql);
			}

			if (!isColumnExisting("fimage10","repokit_pending",db)){

				String sql="ALTER TABLE repokit_pending ADD fimage10 TEXT;";
				db.execSQL(sql);
			}
			if (!isColumnExisting("latimage10","repokit_pending",db)){

				String sql="ALTER TABLE repokit_pending ADD latimage10 TEXT;";
				db.execSQL(sql);
			}
			if (!isColumnExisting("longimage10","repokit_pending",db)){

				String sql="ALTER TABLE repokit_pending ADD longimage10 TEXT;";
				db.execSQL(sql);
			}
			if (!isColumnExisting("timeimage10","repokit_pending",db)){

				String sql="ALTER TABLE repokit_pending ADD timeimage10 TEXT;";
				db.execSQL(sql);
			}
			// The offline, pending, pre-submit, ref and re-entered LAN columns follow in the same
			// order as the CREATE statement, positions 73 to 81.
			if (!isColumnExisting("offline_flag","repokit_pending",db)){

				String sql="ALTER TABLE repokit_pending ADD offline_flag TEXT;";
				db.execSQL(sql);
			}
			if (!isColumnExisting("pending_flag","repokit_pending",db)){

				String sql="ALTER TABLE repokit_pending ADD pending_flag TEXT;";
				db.execSQL(sql);
			}
			if (!isColumnExisting("pre_submit_flag","repokit_pending",db)){

				String sql="ALTER TABLE repokit_pending ADD pre_submit_flag TEXT;";
				db.execSQL(sql);
			}
			if (!isColumnExisting("pre_submit_latitude","repokit_pending",db)){

				String sql="ALTER TABLE repokit_pending ADD pre_submit_latitude TEXT;";
				db.execSQL(sql);
			}
			if (!isColumnExisting("pre_submit_longitude","repokit_pending",db)){

				String sql="ALTER TABLE repokit_pending ADD pre_submit_longitude TEXT;";
				db.execSQL(sql);
			}
			if (!isColumnExisting("pre_submit_timestamp","repokit_pending",db)){

				String sql="ALTER TABLE repokit_pending ADD pre_submit_timestamp TEXT;";
				db.execSQL(sql);
			}
			if (!isColumnExisting("ref_id","repokit_pending",db)){

				String sql="ALTER TABLE repokit_pending ADD ref_id TEXT;";
				db.execSQL(sql);
			}
			if (!isColumnExisting("reentered_lan","repokit_pending",db)){

				String sql="ALTER TABLE repokit_pending ADD reentered_lan TEXT;";
				db.execSQL(sql);
			}
			if (!isColumnExisting("relan_value","repokit_pending",db)){

				String sql="ALTER TABLE repokit_pending ADD relan_value TEXT;";
				db.execSQL(sql);
			}
			// Tracking and yard-detail columns for repokit_yard, appended in the order
			// getSubmittedData reads them (48 to 57).
			if (!isColumnExisting("s_tracked","repokit_yard",db)){

				String sql="ALTER TABLE repokit_yard ADD s_tracked TEXT;";
				db.execSQL(sql);
			}
			if (!isColumnExisting("s_tracking_status","repokit_yard",db)){

				String sql="ALTER TABLE repokit_yard ADD s_tracking_status TEXT;";
				db.execSQL(sql);
			}
			if (!isColumnExisting("s_sms_status","repokit_yard",db)){

				String sql="ALTER TABLE repokit_yard ADD s_sms_status TEXT;";
				db.execSQL(sql);
			}
			if (!isColumnExisting("s_tracking_by","repokit_yard",db)){

				String sql="ALTER TABLE repokit_yard ADD s_tracking_by TEXT;";
				db.execSQL(sql);
			}
			if (!isColumnExisting("s_drivermobile","repokit_yard",db)){

				String sql="ALTER TABLE repokit_yard ADD s_drivermobile TEXT;";
				db.execSQL(sql);
			}
			if (!isColumnExisting("s_yardexists","repokit_yard",db)){

				String sql="ALTER TABLE repokit_yard ADD s_yardexists TEXT;";
				db.execSQL(sql);
			}

			if (!isColumnExisting("s_yardid","repokit_yard",db)){

				String sql="ALTER TABLE repokit_yard ADD s_yardid TEXT;";
				db.execSQL(sql);
			}

			if (!isColumnExisting("s_yardname","repokit_yard",db)){

				String sql="ALTER TABLE repokit_yard ADD s_yardname TEXT;";
				db.execSQL(sql);
			}
			if (!isColumnExisting("s_yardadd","repokit_yard",db)){

				String sql="ALTER TABLE repokit_yard ADD s_yardadd TEXT;";
				db.execSQL(sql);
			}
			if (!isColumnExisting("s_yardmo","repokit_yard",db)){

				String sql="ALTER TABLE repokit_yard ADD s_yardmo TEXT;";
				db.execSQL(sql);
			}

			// Tables newer than some installs are created here with the full current layout, so
			// the column checks that follow find them complete.
			if (!isTableexists("repokit_yardlist",db)){

				db.execSQL(CREATE_YARDLIST_TABLE);
			}

			if (!isTableexists("repokit_location",db)){

				db.execSQL(CREATE_LOCATION_TABLE);
			}

			// Covers a location table that already existed with only the first five columns; each
			// missing column is appended in read order 5 to 8.
			if (!isColumnExisting("listing_id","repokit_location",db)){

				String sql="ALTER TABLE repokit_location ADD listing_id TEXT;";
				db.execSQL(sql);
			}

			if (!isColumnExisting("listing","repokit_location",db)){

				String sql="ALTER TABLE repokit_location ADD listing TEXT;";
				db.execSQL(sql);
			}

			if (!isColumnExisting("lan","repokit_location",db)){

				String sql="ALTER TABLE repokit_location ADD lan TEXT;";
				db.execSQL(sql);
			}

			if (!isColumnExisting("reached","repokit_location",db)){

				String sql="ALTER TABLE repokit_location ADD reached TEXT;";
				db.execSQL(sql);
			}

			// The tracking table is only ever created whole, so it has no column checks.
			if (!isTableexists("repokit_tracking",db)){

				db.execSQL(CREATE_TRACKING_TABLE);
			}

		}
	}

	/**
	 * Each new instance replaces the shared static helper, but the static db handle is left as it
	 * was until open() or a refreshing read runs.
	 */
	public SyncDataBase(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	/**
	 * Uses the current handle without fetching it, so it needs a prior open() or refreshing call.
	 * It empties every table except repokit_pending, repokit_yard_p and repokit_quick, which
	 * deleteDataFromTables_AllowEdit clears.
	 */
	public void deleteDataFromTables() {
		
		db.execSQL("delete from " + MAKE_TABLE);
		db.execSQL("delete from " + MODELS_TABLE);
		db.execSQL("delete from " + VARIANTS_TABLE);
		db.execSQL("delete from " + IMAGE_TAGS_TABLE);
		
		db.execSQL("delete from " + REPOKIT_PENDING_TABLE_SYNC);
		
		db.execSQL("delete from " + REPOKIT_SUBMITTED_TABLE);
		
		db.execSQL("delete from " + REPOKIT_YARD_TABLE);
		
		db.execSQL("delete from " + REPOKIT_YARDLIST_TABLE);
		
		db.execSQL("delete from " + REPOKIT_LOCATION_TABLE);
		
		db.execSQL("delete from " + REPOKIT_TRACKING_TABLE);
	}
	
	/**
	 * Fetches the helper's cached connection first; in the normal case getReadableDatabase returns
	 * the writable connection, so the DELETE below runs through it.
	 */
	public void deleteYardData() {
		
		db = DBHelper.getReadableDatabase();
		
		db.execSQL("delete from " + REPOKIT_YARD_TABLE);
	}

	public void deleteQuickData() {

		db = DBHelper.getReadableDatabase();

		db.execSQL("delete from " + REPOKIT_QUICK_TABLE);
	}

	public void deleteYardDataP() {
		
		db = DBHelper.getReadableDatabase();
		
		db.execSQL("delete from " + REPOKIT_YARD_TABLE_P);
	}

	public void deleteRepoPending() {

		db = DBHelper.getReadableDatabase();

		db.execSQL("delete from " + REPOKIT_PENDING_TABLE);
	}
	
	/**
	 * Relies on an already set handle and clears the four tables that deleteDataFromTables skips
	 * or shares; the submitted table is cleared by both.
	 */
	public void deleteDataFromTables_AllowEdit() {
		
		db.execSQL("delete from " + REPOKIT_SUBMITTED_TABLE);
		
		db.execSQL("delete from " + REPOKIT_PENDING_TABLE);

		db.execSQL("delete from " + REPOKIT_QUICK_TABLE);
		
		db.execSQL("delete from " + REPOKIT_YARD_TABLE_P);
	}

	/**
	 * Only replaces the handle when there is none or the last one was closed, so repeated calls
	 * are cheap and keep the same connection.
	 */
	public SyncDataBase open() throws SQLException {
		if (db == null || !db.isOpen()) {
			db = DBHelper.getWritableDatabase();
		}
		return this;
	}

	/**
	 * Closes the shared helper's connection; the static db field keeps pointing at the closed
	 * handle, and the next open() notices !isOpen() and reopens it.
	 */
	public void close() {
		DBHelper.close();
	}

	/**
	 * Probes a column by compiling a SELECT of it. A missing column or table makes rawQuery throw,
	 * and any exception is reported as false. The names go straight into the SQL text, so they
	 * must be bare identifiers.
	 */
	public boolean isColumnExisting(String columnName,String table, SQLiteDatabase db) {
		
		try {
			db.rawQuery("SELECT " + columnName + " from " + table, null);

			System.out.println("In Try Block");
			System.out.println("SELECT " + columnName + " from " + table);
		} catch (Exception e) {
			System.out.println("In Catch Block");
			return false;
		}
		
		return true;
	}

	/**
	 * Same probing idea for a whole table. SQLiteException is a subclass of
	 * android.database.SQLException, so a "no such table" error lands in this catch and returns
	 * false.
	 */
	public boolean isTableexists(String table, SQLiteDatabase db) {

		try {
			db.rawQuery("SELECT * FROM " + table, null);

			System.out.println("SELECT * FROM " + table);
		} catch (SQLException e) {
			return false;
		}

		return true;
	}

	 /**
	  * Writes one make/type pair in its own transaction. Needs the shared handle to be set
	  * already, because it does not fetch one.
	  */
	 public void insertMake(String make_name, String vehicle_type) {
	
		 try {
		 ContentValues cv = new ContentValues();
		 db.beginTransaction();
		 cv.put(KEY_MAKE_NAME, make_name);
		 cv.put(KEY_VEHICLE_TYPE, vehicle_type);
		 // SQLiteDatabase.insert logs a constraint or SQL error and returns -1 rather than
		 // throwing, so the catch below mainly guards the transaction calls.
		 db.insert(MAKE_TABLE, null, cv);
		 db.setTransactionSuccessful();
		 } catch (SQLiteException e) {
		
		 } finally {
		 // Without setTransactionSuccessful having run, endTransaction rolls the insert back, so
		 // an exception before that point leaves nothing written.
		 db.endTransaction();
		 }
	
	 }

	/**
	 * Same pattern as insertMake, for the make-to-model table.
	 */
	public void insertModels(String make_name,String model_name) {

		try {
			ContentValues cv = new ContentValues();
			db.beginTransaction();
			cv.put(KEY_MAKE_NAME, make_name);
			cv.put(KEY_MODELS_NAME, model_name);
			db.insert(MODELS_TABLE, null, cv);
			db.setTransactionSuccessful();
		} catch (SQLiteException e) {

		} finally {
			db.endTransaction();
		}

	}

	/**
	 * Same pattern as insertMake, for the model-to-variant table.
	 */
	public void insertVariants(String model_name,String variant_name) {

		try {
			ContentValues cv = new ContentValues();
			db.beginTransaction();
			cv.put(KEY_MODELS_NAME, model_name);
			cv.put(KEY_VARIANTS_NAME, variant_name);
			db.insert(VARIANTS_TABLE, null, cv);
			db.setTransactionSuccessful();
		} catch (SQLiteException e) {

		} finally {
			db.endTransaction();
		}

	}
	/**
	 * Inserts one yard list row inside its own transaction. Latitude and longitude are stored
	 * through the text columns and later parsed back by getYards.
	 */
	public void insertYards(YardDetailsPojo yardDetailsPojo) {

		try {
			ContentValues cv = new ContentValues();
			db.beginTransaction();
			cv.put(KEY_YARD_ID, yardDetailsPojo.getYard_id());
			cv.put(KEY_YARD_NAME, yardDetailsPojo.getYard_name());
			cv.put(KEY_YARD_STATE, yardDetailsPojo.getYard_state());
			cv.put(KEY_YARD_CITY, yardDetailsPojo.getYard_city());
			cv.put(KEY_YARD_PIN, yardDetailsPojo.getYard_pin());
			cv.put(KEY_YARD_LAT, yardDetailsPojo.getYard_lat());
			cv.put(KEY_YARD_LON, yardDetailsPojo.getYard_lon());
			cv.put(KEY_YARD_MOBILE, yardDetailsPojo.getYard_mobile());
			db.insert(REPOKIT_YARDLIST_TABLE, null, cv);
			db.setTransactionSuccessful();
		} catch (SQLiteException e) {

		} finally {
			db.endTransaction();
		}

	}

	/**
	 * Runs insertLocation on an AsyncTask worker and then calls the handler on the main thread.
	 * The anonymous task holds a reference to this object while it runs, which is what the lint
	 * suppression covers.
	 */
	@SuppressLint("StaticFieldLeak")
	public void insertLocationAsync(final Context context, final LocationPojo locationPojo, DatabaseHandler<Void> handler) {
		new DatabaseAsyncTask<Void>(handler) {
			@Override
			protected Void executeMethod() {
				insertLocation(context,locationPojo);
				return null;
			}
		}.execute();
	}

	/**
	 * Inserts one GPS point and returns the new rowid, or -1 if SQLite rejects it. It is safe to
	 * call from the worker because it sets up the helper and handle itself.
	 */
	public long insertLocation(Context context,LocationPojo locationPojo) {
		// Replaces the shared helper with one built on the caller's context, so later refreshing
		// calls go through it.
		DBHelper = new DatabaseHelper(context);
		// open() keeps the existing handle if it is still open, so the insert below may run on a
		// connection made by an earlier helper.
		open();
		ContentValues newJob = new ContentValues();
		newJob.put(KEY_ID, locationPojo.getId());
		newJob.put(KEY_LAT, locationPojo.getLat());
		newJob.put(KEY_LON, locationPojo.getLon());
		newJob.put(KEY_TIME, locationPojo.getTime());
		newJob.put(KEY_FLAG, locationPojo.getFlag());
		// The listing value is written to both listing_id and listing, which is why readers see
		// the same value at positions 5 and 6.
		newJob.put(LISTING_ID, locationPojo.getListing());
		newJob.put(KEY_LISTING, locationPojo.getListing());
		newJob.put(KEY_LAN, locationPojo.getLan());
		newJob.put(KEY_REACHED, locationPojo.getReached());
		return db.insert(REPOKIT_LOCATION_TABLE, null, newJob);
	}

	/**
	 * Sets flag to "1" on every point whose time equals the argument, and returns how many rows
	 * changed. A point marked this way drops out of getFailedLocation. Uses the handle as already
	 * set.
	 */
	public long updateLocation(String time) {
		ContentValues editedJob = new ContentValues();
		editedJob.put(KEY_FLAG, "1");
		return db.update(REPOKIT_LOCATION_TABLE, editedJob, KEY_TIME + " = ?", new String[]{String.valueOf(time)});
	}

	/**
	 * Reads every point positionally, following the column order of CREATE_LOCATION_TABLE. An
	 * empty table gives an empty list, because moveToFirst fails and the loop is skipped.
	 */
	public List<LocationPojo> getAllLocation() {
		db = DBHelper.getReadableDatabase();

		String query = "SELECT * FROM " + REPOKIT_LOCATION_TABLE;
		Cursor cursor = db.rawQuery(query, null);
		List<LocationPojo> list = new ArrayList<>();
		if (cursor.moveToFirst()) {
			do {
				LocationPojo pojo = new LocationPojo();
				pojo.setId(cursor.getInt(0));
				pojo.setLat(cursor.getString(1));
				pojo.setLon(cursor.getString(2));
				pojo.setTime(cursor.getString(3));
				pojo.setFlag(cursor.getString(4));
				pojo.setListing(cursor.getString(5));
				pojo.setListing(cursor.getString(6));
				pojo.setLan(cursor.getString(7));
				pojo.setReached(cursor.getString(8));
				list.add(pojo);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	/**
	 * Removes every point whose time text equals del_time; deleting by time means two points
	 * sharing a timestamp go together.
	 */
	public void deleteLocation(String del_time) {

		db = DBHelper.getReadableDatabase();
		db.delete(REPOKIT_LOCATION_TABLE, KEY_TIME + "=?",
				new String[]{String.valueOf(del_time)});
	}

	/**
	 * Worker-thread wrapper for deleteLocation; the handler's success flag is false only if a
	 * RuntimeException escaped the delete.
	 */
	@SuppressLint("StaticFieldLeak")
	public void deletePositionAsync(final String del_time, DatabaseHandler<Void> handler) {
		new DatabaseAsyncTask<Void>(handler) {
			@Override
			protected Void executeMethod() {
				deleteLocation(del_time);
				return null;
			}
		}.execute();
	}

	/**
	 * Empties the whole location table after refreshing the handle.
	 */
	public void deleteLocationData() {

		db = DBHelper.getReadableDatabase();

		db.execSQL("delete from " + REPOKIT_LOCATION_TABLE);
	}
	/**
	 * Despite the parameter name, del_time is matched against the tracking table's listing column,
	 * removing every tracking row for that listing.
	 */
	public void deletetracking(String del_time) {

		db = DBHelper.getReadableDatabase();
		db.delete(REPOKIT_TRACKING_TABLE, KEY_LISTING + "=?",
				new String[]{String.valueOf(del_time)});
	}

	/**
	 * Worker-thread wrapper returning getAllLocation's list to the handler, or null if a
	 * RuntimeException escaped.
	 */
	@SuppressLint("StaticFieldLeak")
	public void selectPositionAsync(DatabaseHandler<List<LocationPojo>> handler) {
		new DatabaseAsyncTask<List<LocationPojo>>(handler) {
			@Override
			protected List<LocationPojo> executeMethod() {
				return getAllLocation();
			}
		}.execute();
	}


	/**
	 * Returns only points whose flag is still "0"; points marked by updateLocation and points with
	 * a null flag are left out.
	 */
	public List<LocationPojo> getFailedLocation() {
		db = DBHelper.getReadableDatabase();

		// flag has TEXT affinity, so SQLite compares the literal 0 as the text "0" and matches
		// rows that stored "0" as a string.
		String query = "SELECT * FROM " + REPOKIT_LOCATION_TABLE + " WHERE " + KEY_FLAG + " = 0";
		Cursor cursor = db.rawQuery(query, null);
		List<LocationPojo> list = new ArrayList<>();
		if (cursor.moveToFirst()) {
			do {
				LocationPojo pojo = new LocationPojo();
				pojo.setId(cursor.getInt(0));
				pojo.setLat(cursor.getString(1));
				pojo.setLon(cursor.getString(2));
				pojo.setTime(cursor.getString(3));
				pojo.setFlag(cursor.getString(4));
				pojo.setListing(cursor.getString(5));
				pojo.setListing(cursor.getString(6));
				pojo.setLan(cursor.getString(7));
				pojo.setReached(cursor.getString(8));
				list.add(pojo);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	/**
	 * Worker-thread wrapper around insertTrackingDetails, reporting completion to the handler on
	 * the main thread.
	 */
	@SuppressLint("StaticFieldLeak")
	public void insertTracking(final Context context, final TrackingDetailsPojo trackingDetailsPojo, DatabaseHandler<Void> handler) {
		new DatabaseAsyncTask<Void>(handler) {
			@Override
			protected Void executeMethod() {
				insertTrackingDetails(context,trackingDetailsPojo);
				return null;
			}
		}.execute();
	}

	/**
	 * Like insertLocation, it installs a fresh helper from the given context and opens a handle
	 * before inserting one tracking row; it returns the rowid or -1.
	 */
	public long insertTrackingDetails(Context context,TrackingDetailsPojo trackingDetailsPojo) {
		DBHelper = new DatabaseHelper(context);
		open();
		ContentValues newJob = new ContentValues();
		newJob.put(KEY_LISTING, trackingDetailsPojo.getListing());
		newJob.put(KEY_LAN, trackingDetailsPojo.getLan());
		newJob.put(KEY_MYSELF, trackingDetailsPojo.getMyself());
		newJob.put(KEY_DRIVER, trackingDetailsPojo.getDriver());
		newJob.put(KEY_EXISTS, trackingDetailsPojo.getYard_exist());
		newJob.put(KEY_YARDID, trackingDetailsPojo.getYard_id());
		newJob.put(KEY_YARDNAME, trackingDetailsPojo.getYard_name());
		newJob.put(KEY_YARDADDRESS, trackingDetailsPojo.getYard_address());
		newJob.put(KEY_YARDMOBILE, trackingDetailsPojo.getYard_mobile());
		newJob.put(KEY_DRIVERMOBILE, trackingDetailsPojo.getDriver_mobile());
		newJob.put(KEY_SMS_LINK, trackingDetailsPojo.getSms_link());
		newJob.put(KEY_TRACKING, trackingDetailsPojo.getTracking());
		return db.insert(REPOKIT_TRACKING_TABLE, null, newJob);
	}

	/**
	 * Lists makes for one vehicle type, with a "--Select Make--" entry always at index 0. Example:
	 * two matching makes A and B give ["--Select Make--", "A", "B"]; no matches give just the
	 * placeholder.
	 */
	public ArrayList<String> getMakes(String vehicleType) {
		ArrayList<String> makeslist = new ArrayList<>();

		db = DBHelper.getReadableDatabase();

		String sql = "SELECT " + KEY_MAKE_NAME + " " + " FROM " + MAKE_TABLE + " where " + KEY_VEHICLE_TYPE + " =?";

		Cursor mCur = db.rawQuery(sql, new String[]{String.valueOf(vehicleType)});
		// On an empty result moveToFirst leaves the cursor after the last row, so the while loop
		// below does nothing rather than failing.
		mCur.moveToFirst();
		makeslist.add("--Select Make--");
		while (!mCur.isAfterLast()) {
			makeslist.add(mCur.getString(0));
			mCur.moveToNext();
		}
		mCur.close();
		return makeslist;
	}

	/**
	 * Returns every yard list row. Each stored lat and lon must parse as a double: a null makes
	 * Double.parseDouble throw NullPointerException and other text throws NumberFormatException,
	 * and neither is caught here.
	 */
	public List<YardDetailsPojo> getYards() {
		db = DBHelper.getReadableDatabase();

		String query = "SELECT * " + " FROM " + REPOKIT_YARDLIST_TABLE;
		Cursor cursor = db.rawQuery(query, null);
		List<YardDetailsPojo> list = new ArrayList<>();
		if (cursor.moveToFirst()) {
			do {
				YardDetailsPojo pojo = new YardDetailsPojo();
				pojo.setYard_id(cursor.getString(0));
				pojo.setYard_name(cursor.getString(1));
				pojo.setYard_state(cursor.getString(2));
				pojo.setYard_city(cursor.getString(3));
				pojo.setYard_pin(cursor.getString(4));
				pojo.setYard_lat(Double.parseDouble(cursor.getString(5)));
				pojo.setYard_lon(Double.parseDouble(cursor.getString(6)));
				pojo.setYard_mobile(cursor.getString(7));
				list.add(pojo);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}
	/**
	 * Returns the first tracking row for the listing, or a TrackingDetailsPojo with nothing set
	 * when there is none, so callers cannot tell "missing" from "empty" by null.
	 */
	public TrackingDetailsPojo getTracking(String listing) {
		db = DBHelper.getReadableDatabase();

		String query = "SELECT * " + " FROM " + REPOKIT_TRACKING_TABLE + " WHERE " + KEY_LISTING + "=?";
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(listing)});
		TrackingDetailsPojo pojo = new TrackingDetailsPojo();
		if (cursor.moveToFirst()) {
				pojo.setListing(cursor.getString(0));
				pojo.setLan(cursor.getString(1));
				pojo.setMyself(cursor.getString(2));
				pojo.setDriver(cursor.getString(3));
				pojo.setYard_exist(cursor.getString(4));
				pojo.setYard_id(cursor.getString(5));
				pojo.setYard_name(cursor.getString(6));
				pojo.setYard_address(cursor.getString(7));
				pojo.setYard_mobile(cursor.getString(8));
				pojo.setDriver_mobile(cursor.getString(9));
				pojo.setSms_link(cursor.getString(10));
				pojo.setTracking(cursor.getString(11));
		}
		cursor.close();
		return pojo;
	}
	/**
	 * Loads every tracking row using the same positional mapping as getTracking; if the handle has
	 * been closed by then, the result is an empty list.
	 */
	public List<TrackingDetailsPojo> getAllTracking() {
		db = DBHelper.getReadableDatabase();

		String query = "SELECT * " + " FROM " + REPOKIT_TRACKING_TABLE;
		Cursor cursor = db.rawQuery(query, null);
		List<TrackingDetailsPojo> list = new ArrayList<>();
		if (db.isOpen()) {
		if (cursor.moveToFirst()) {
			do {
				TrackingDetailsPojo pojo = new TrackingDetailsPojo();
				pojo.setListing(cursor.getString(0));
				pojo.setLan(cursor.getString(1));
				pojo.setMyself(cursor.getString(2));
				pojo.setDriver(cursor.getString(3));
				pojo.setYard_exist(cursor.getString(4));
				pojo.setYard_id(cursor.getString(5));
				pojo.setYard_name(cursor.getString(6));
				pojo.setYard_address(cursor.getString(7));
				pojo.setYard_mobile(cursor.getString(8));
				pojo.setDriver_mobile(cursor.getString(9));
				pojo.setSms_link(cursor.getString(10));
				pojo.setTracking(cursor.getString(11));
				list.add(pojo);
			} while (cursor.moveToNext());
		}
		}
		cursor.close();
		return list;
	}


	/**
	 * Lists each vehicle type once (DISTINCT) after a "--Select Vehicle Type--" placeholder at
	 * index 0.
	 */
	public ArrayList<String> getVtype() {
		ArrayList<String> makeslist = new ArrayList<>();

		db = DBHelper.getReadableDatabase();

		String sql = "SELECT Distinct " + KEY_VEHICLE_TYPE + " " + " FROM " + MAKE_TABLE;

		Cursor mCur = db.rawQuery(sql, null);
		mCur.moveToFirst();
		makeslist.add("--Select Vehicle Type--");
		while (!mCur.isAfterLast()) {
			makeslist.add(mCur.getString(0));
			mCur.moveToNext();
		}
		mCur.close();
		return makeslist;
	}
	/**
	 * Returns every LAN in the submitted table in storage order; an empty table gives an empty
	 * list.
	 */
	public List<String> getSubmittedAPAC() {

		db = DBHelper.getReadableDatabase();

		String query = "SELECT * "
				+ " FROM " + REPOKIT_SUBMITTED_TABLE;

		Cursor cursor = db.rawQuery(query, null);
		List<String> apacLst = new ArrayList<>();

		if (cursor.moveToFirst()) {
			do {
				apacLst.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}

		cursor.close();
		return apacLst;
	}

	/**
	 * Appends the LAN without checking for an existing copy, so duplicates are possible. It uses
	 * the handle as already set and returns the rowid or -1.
	 */
	public long insertSubmittedAPAC(String apac) {
		ContentValues newJob = new ContentValues();
		newJob.put(KEY_SUBMITTED_LAN, apac);
		return db.insert(REPOKIT_SUBMITTED_TABLE, null, newJob);
	}
	
	private boolean IsApacInPending(List<KotakYardCase> pendingData, String lan) {

		for (int i = 0; i < pendingData.size(); i++) {

			KotakYardCase pData = pendingData.get(i);

			if (pData.getSubmit_flag().equalsIgnoreCase("1") && pData.getLan().equalsIgnoreCase(lan)) {

				return true;
			}

		}

		return false;
	}
	
	private boolean IsApacInSubmitted(List<String> submittedData, String apac) {

		for (int i = 0; i < submittedData.size(); i++) {

			String sData = submittedData.get(i);

			if (sData.equalsIgnoreCase(apac)) {

				return true;
			}

		}

		return false;
	}
	
	/**
	 * Case-insensitive linear search over all submitted LANs; each call re-reads the whole table.
	 * Example: stored "ab12" matches an argument of "AB12".
	 */
	public boolean IsApacInSubmitted(String apac) {

		List<String> submittedData = getSubmittedAPAC();
		
		for (int i = 0; i < submittedData.size(); i++) {

			String sData = submittedData.get(i);

			if (sData.equalsIgnoreCase(apac)) {

				return true;
			}

		}

		return false;
	}

	/**
	 * Models for one make, after a "--Select Model--" placeholder at index 0; same loop shape as
	 * getMakes.
	 */
	public ArrayList<String> getModels(String makeName) {
		ArrayList<String> modelslist = new ArrayList<>();
		db = DBHelper.getReadableDatabase();

		String sql = "SELECT " + KEY_MODELS_NAME + " " 
				+ " FROM " + MODELS_TABLE 
				+ " where "
				+ KEY_MAKE_NAME + " =?";

		Cursor mCur = db.rawQuery(sql, new String[]{String.valueOf(makeName)});
		mCur.moveToFirst();
		modelslist.add("--Select Model--");
		while (!mCur.isAfterLast()) {
			modelslist.add(mCur.getString(0));
			mCur.moveToNext();
		}

		mCur.close();
		return modelslist;
	}

	/**
	 * Variants for one model, after a "--Select Variant--" placeholder at index 0.
	 */
	public ArrayList<String> getVariants(String model) {
		ArrayList<String> variantslist = new ArrayList<>();
		db = DBHelper.getReadableDatabase();

		String sql = "SELECT " + KEY_VARIANTS_NAME + " " 
				+ " FROM " + VARIANTS_TABLE 
				+ " where "
				+ KEY_MODELS_NAME + " =?";

		Cursor mCur = db.rawQuery(sql, new String[]{String.valueOf(model)});
		mCur.moveToFirst();
		variantslist.add("--Select Variant--");
		while (!mCur.isAfterLast()) {
			variantslist.add(mCur.getString(0));
			mCur.moveToNext();
		}
		mCur.close();
		return variantslist;
	}
	/**
	 * Counts rows in any table by name. tablename is pasted into the SQL, so it must be a plain
	 * table name.
	 */
	public int getCount(Context context, String tablename) {
		db = DBHelper.getReadableDatabase();

		String query = "SELECT COUNT(*) FROM " + tablename;
		Cursor cursor = db.rawQuery(query, null);
		// COUNT(*) always returns exactly one row, even for an empty table, so moving to the first
		// row and parsing its text as an int is safe.
		cursor.moveToFirst();
		String count = cursor.getString(0);
		int val = Integer.parseInt(count);
		cursor.close();
		return val;
	}

	/**
	 * Turns each remaining row into a String array of all its columns. It starts with moveToNext,
	 * so a fresh cursor (position -1) yields every row. It closes the cursor it was given.
	 */
	public List<String[]> cursortoListArr(Cursor cur) {
		Cursor cursor = cur;
		List<String[]> ar = new ArrayList<>();

		while (cursor.moveToNext()) {
			String[] arr = new String[cursor.getColumnCount()];
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				arr[i] = cursor.getString(i);
			}
			ar.add(arr);
		}
		cursor.close();
		return ar;
	}


	/**
	 * Deletes rows where the named column equals the number, passed as a bound string; the table
	 * and column names are concatenated, so they must be plain identifiers.
	 */
	public void deleterow(String tablename, String columnname, int rowname) {
		db = DBHelper.getReadableDatabase();
		db.delete(tablename, columnname + "=?", new String[]{String.valueOf(rowname)});
	}
	/**
	 * Same as deleterow but with a text value; deleterowYard below is identical.
	 */
	public void deleterows(String tablename, String columnname, String rowname) {
		db = DBHelper.getReadableDatabase();
		db.delete(tablename, columnname + "=?", new String[]{String.valueOf(rowname)});
	}
	public void deleterowYard(String tablename, String columnname, String rowname) {
		db = DBHelper.getReadableDatabase();
		db.delete(tablename, columnname + "=?", new String[]{String.valueOf(rowname)});
	}

	/**
	 * Builds "SELECT col1,col2 FROM table" from the array and returns one String[] per row.
	 * columns must not be empty: with no columns the trailing-comma trim eats the space after
	 * SELECT and the statement fails.
	 */
	public List<String[]> getTableColumnsData(Context context, String tablename, String columns[]) {
		db = DBHelper.getReadableDatabase();
		StringBuilder columnsData = new StringBuilder("SELECT ");

		for (String column : columns) {
			columnsData.append(column).append(",");
		}
		// Drops the trailing comma. Example: {"a","b"} builds "SELECT a,b," and the trim leaves
		// "SELECT a,b" before " FROM ".
		columnsData = new StringBuilder(columnsData.substring(0, columnsData.length() - 1));
		columnsData.append(" FROM ").append(tablename);
		System.out.println("Query:" + columnsData);
		Cursor cursor = db.rawQuery(columnsData.toString(), null);
		List<String[]> data = null;
		// Returns null, not an empty list, when the query finds no rows, so callers must
		// null-check; cursortoListArr has already closed the cursor, and closing it again is
		// harmless.
		if (cursor.getCount() > 0) {
			data = cursortoListArr(cursor);
		}
		cursor.close();
		return data;
	}

	public ArrayList<EvaluationEditImageUtil> getImageTags() {
		ArrayList<EvaluationEditImageUtil> alImageTags = new ArrayList<>();
		db = DBHelper.getReadableDatabase();

		String sql = "SELECT  * " + " FROM " +IMAGE_TAGS_TABLE;

		Cursor mCur = db.rawQuery(sql, null);
		mCur.moveToFirst();


		mCur.close();
		// The returned tag list is fixed: ids "1" to "9" paired with their labels in this order,
		// the same on every call.
		alImageTags.add(new EvaluationEditImageUtil("1", "Front"));
		alImageTags.add(new EvaluationEditImageUtil("2", "Back"));
		alImageTags.add(new EvaluationEditImageUtil("3", "Left"));
		alImageTags.add(new EvaluationEditImageUtil("4", "Right"));
		alImageTags.add(new EvaluationEditImageUtil("5", "Interior"));
		alImageTags.add(new EvaluationEditImageUtil("6", "Engine"));
		alImageTags.add(new EvaluationEditImageUtil("7", "RC Copy"));
		alImageTags.add(new EvaluationEditImageUtil("8", "Other 1"));


		alImageTags.add(new EvaluationEditImageUtil("9", "Selfie"));

		return alImageTags;
	}



	/**
	 * Returns the pending case with this id, mapped by the positions set in
	 * CREATE_REPOKIT_PENDING_TABLE; with no match, an empty case object comes back. If several
	 * rows share the id, only the first is read.
	 */
	public KotakYardCase getKotakrow(int pendingId) {
		db = DBHelper.getReadableDatabase();

		// The int is concatenated into the WHERE clause rather than bound; being an int, it can
		// only add digits and a sign to the SQL.
		String query = "SELECT * "
				+ " FROM " + REPOKIT_PENDING_TABLE
				+ " WHERE " + P_ID_PENDING_REPOKIT + " = "+ pendingId;

		Cursor cursor = db.rawQuery(query, null);

		KotakYardCase kyCase = new KotakYardCase();

		if (cursor != null && cursor.moveToFirst()) {
			kyCase.setP_id_for_pending(cursor.getInt(0));
			kyCase.setP_listing_id(cursor.getString(1));
			kyCase.setLan(cursor.getString(2));
			kyCase.setReg_num(cursor.getString(3));
			kyCase.setVtype(cursor.getString(4));
			kyCase.setMake(cursor.getString(5));
			kyCase.setModel(cursor.getString(6));
			kyCase.setVersion(cursor.getString(7));
			kyCase.setUsage_type(cursor.getString(8));
			kyCase.setUsage_value(cursor.getString(9));
			kyCase.setRemarks(cursor.getString(10));
			kyCase.setImage1(cursor.getString(11));
			kyCase.setImage2(cursor.getString(12));
			kyCase.setImage3(cursor.getString(13));
			kyCase.setImage4(cursor.getString(14));
			kyCase.setImage5(cursor.getString(15));
			kyCase.setImage6(cursor.getString(16));
			kyCase.setImage7(cursor.getString(17));
			kyCase.setImage8(cursor.getString(18));
			kyCase.setImage9(cursor.getString(19));
			kyCase.setP_flag1(cursor.getString(20));
			kyCase.setP_flag2(cursor.getString(21));
			kyCase.setP_flag3(cursor.getString(22));
			kyCase.setP_flag4(cursor.getString(23));
			kyCase.setP_flag5(cursor.getString(24));
			kyCase.setP_flag6(cursor.getString(25));
			kyCase.setP_flag7(cursor.getString(26));
			kyCase.setP_flag8(cursor.getString(27));
			kyCase.setP_flag9(cursor.getString(28));
			kyCase.setSubmit_flag(cursor.getString(29));
			kyCase.setImage1_lat(cursor.getString(30));
			kyCase.setImage2_lat(cursor.getString(31));
			kyCase.setImage3_lat(cursor.getString(32));
			kyCase.setImage4_lat(cursor.getString(33));
			kyCase.setImage5_lat(cursor.getString(34));
			kyCase.setImage6_lat(cursor.getString(35));
			kyCase.setImage7_lat(cursor.getString(36));
			kyCase.setImage8_lat(cursor.getString(37));
			kyCase.setImage9_lat(cursor.getString(38));
			kyCase.setImage1_long(cursor.getString(39));
			kyCase.setImage2_long(cursor.getString(40));
			kyCase.setImage3_long(cursor.getString(41));
			kyCase.setImage4_long(cursor.getString(42));
			kyCase.setImage5_long(cursor.getString(43));
			kyCase.setImage6_long(cursor.getString(44));
			kyCase.setImage7_long(cursor.getString(45));
			kyCase.setImage8_long(cursor.getString(46));
			kyCase.setImage9_long(cursor.getString(47));
			kyCase.setImage1_timestamp(cursor.getString(48));
			kyCase.setImage2_timestamp(cursor.getString(49));
			kyCase.setImage3_timestamp(cursor.getString(50));
			kyCase.setImage4_timestamp(cursor.getString(51));
			kyCase.setImage5_timestamp(cursor.getString(52));
			kyCase.setImage6_timestamp(cursor.getString(53));
			kyCase.setImage7_timestamp(cursor.getString(54));
			kyCase.setImage8_timestamp(cursor.getString(55));
			kyCase.setImage9_timestamp(cursor.getString(56));
			kyCase.setSubmit_timestamp(cursor.getString(57));
			kyCase.setSubmit_latitude(cursor.getString(58));
			kyCase.setSubmit_longitude(cursor.getString(59));
			kyCase.setApp_type(cursor.getString(60));
			kyCase.setCust_name(cursor.getString(61));
			kyCase.setParty_id(cursor.getString(62));
			kyCase.setEngine_no(cursor.getString(63));
			kyCase.setChassis_no(cursor.getString(64));
			kyCase.setInsurance_copy(cursor.getString(65));
			kyCase.setNoc_certificate(cursor.getString(66));
			kyCase.setFitness_certificate(cursor.getString(67));
			kyCase.setImage10(cursor.getString(68));
			kyCase.setP_flag10(cursor.getString(69));
			kyCase.setImage10_lat(cursor.getString(70));
			kyCase.setImage10_long(cursor.getString(71));
			kyCase.setImage10_timestamp(cursor.getString(72));
			kyCase.setOffline_flag(cursor.getString(73));
			kyCase.setPending_flag(cursor.getString(74));
			kyCase.setPre_submit_flag(cursor.getString(75));
			kyCase.setPre_submit_lat(cursor.getString(76));
			kyCase.setPre_submit_lon(cursor.getString(77));
			kyCase.setPre_submit_time(cursor.getString(78));
			kyCase.setRef_id(cursor.getString(79));
			kyCase.setReentered_lan(cursor.getString(80));
			kyCase.setRelan_value(cursor.getString(81));

		}
		cursor.close();
		return kyCase;
	}
	/**
	 * Looks up the _p yard row by LAN and maps positions 0 to 47, the whole _p layout. With no
	 * match, an empty Submitted_listings is returned.
	 */
	public Submitted_listings getP_Yardrow(String lan) {
		db = DBHelper.getReadableDatabase();

		String query = "SELECT * "
				+ " FROM " + REPOKIT_YARD_TABLE_P
				+ " WHERE " + S_KEY_LAN_P + " = ?";

		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(lan)});

		Submitted_listings kyCase = new Submitted_listings();

		if (cursor.moveToFirst()) {
			kyCase.setYard_id(cursor.getInt(0));
			kyCase.setLISTING_ID(cursor.getString(1));
			kyCase.setLAN(cursor.getString(2));
			kyCase.setREGNUM(cursor.getString(3));
			kyCase.setVEHICLE_TYPE(cursor.getString(4));
			kyCase.setMAKE(cursor.getString(5));
			kyCase.setMODEL(cursor.getString(6));
			kyCase.setVERSION(cursor.getString(7));
			kyCase.setUSAGE_TYPE(cursor.getString(8));
			kyCase.setUSAGE_VALUE(cursor.getString(9));
			kyCase.setIMAGE1(cursor.getString(10));
			kyCase.setIMAGE2(cursor.getString(11));
			kyCase.setIMAGE3(cursor.getString(12));
			kyCase.setIMAGE4(cursor.getString(13));
			kyCase.setIMAGE5(cursor.getString(14));
			kyCase.setIMAGE6(cursor.getString(15));
			kyCase.setIMAGE7(cursor.getString(16));
			kyCase.setIMAGE8(cursor.getString(17));
			kyCase.setIMAGE9(cursor.getString(18));
			kyCase.setIMAGE10(cursor.getString(19));
			kyCase.setIMAGE11(cursor.getString(20));
			kyCase.setIMAGE12(cursor.getString(21));
			kyCase.setIMAGE13(cursor.getString(22));
			kyCase.setIMAGE10_FLAG(cursor.getString(23));
			kyCase.setIMAGE11_FLAG(cursor.getString(24));
			kyCase.setIMAGE12_FLAG(cursor.getString(25));
			kyCase.setIMAGE13_FLAG(cursor.getString(26));
			kyCase.setSUBMIT_FLAG(cursor.getString(27));
			kyCase.setIMAGE10_LAT(cursor.getString(28));
			kyCase.setIMAGE11_LAT(cursor.getString(29));
			kyCase.setIMAGE12_LAT(cursor.getString(30));
			kyCase.setIMAGE13_LAT(cursor.getString(31));
			kyCase.setIMAGE10_LONG(cursor.getString(32));
			kyCase.setIMAGE11_LONG(cursor.getString(33));
			kyCase.setIMAGE12_LONG(cursor.getString(34));
			kyCase.setIMAGE13_LONG(cursor.getString(35));
			kyCase.setIMAGE10_TIME(cursor.getString(36));
			kyCase.setIMAGE11_TIME(cursor.getString(37));
			kyCase.setIMAGE12_TIME(cursor.getString(38));
			kyCase.setIMAGE13_TIME(cursor.getString(39));
			kyCase.setYARD_TIMESTAMP(cursor.getString(40));
			kyCase.setYARD_LAT(cursor.getString(41));
			kyCase.setYARD_LONG(cursor.getString(42));
			kyCase.setINSURANCE_COPY(cursor.getString(43));
			kyCase.setNOC_CERTIFICATE(cursor.getString(44));
			kyCase.setFITNESS_CERTIFICATE(cursor.getString(45));
			kyCase.setREPO_IMAGECOUNT(cursor.getString(46));
			kyCase.setREPO_TIMESTAMP(cursor.getString(47));

		}
		cursor.close();
		return kyCase;
	}

	/**
	 * Inserts a new pending case holding the listing fields, image 1 and its location and time,
	 * the pre-submit data and the flags for images 2 to 10. Returns the rowid, -1 if SQLite
	 * rejects the row, or 0 if an exception stops it before the insert.
	 */
	public long insertRepokitPending_pre(KotakYardCase crm) {

		long addCase = 0;
		try {

			db = DBHelper.getReadableDatabase();
			db.beginTransaction();
			ContentValues newJob = new ContentValues();

			newJob.put(P_ID_PENDING_REPOKIT, crm.getP_id_for_pending());
			newJob.put(P_KEY_LISTING_ID, crm.getP_listing_id());
			newJob.put(P_KEY_OFFLINE_FLAG, crm.getOffline_flag());
			newJob.put(P_KEY_LAN, crm.getLan());
			newJob.put(P_KEY_IMAGE1, crm.getImage1());
			newJob.put(P_KEY_IMAGE1_FLAG, crm.getP_flag1());
			newJob.put(P_KEY_IMAGE1_LAT, crm.getImage1_lat());
			newJob.put(P_KEY_IMAGE1_LONG, crm.getImage1_long());
			newJob.put(P_KEY_IMAGE1_TIME, crm.getImage1_timestamp());
			newJob.put(P_KEY_PRE_SUBMIT_FLAG, crm.getPre_submit_flag());
			newJob.put(P_KEY_PRE_SUBMIT_LAT, crm.getPre_submit_lat());
			newJob.put(P_KEY_PRE_SUBMIT_LONG, crm.getPre_submit_lon());
			newJob.put(P_KEY_PRE_SUBMIT_TIMESTAMP, crm.getPre_submit_time());
			newJob.put(P_KEY_REF_ID, crm.getRef_id());
			// A case created here always starts with submit_flag "0", so getPendingCount does not
			// count it until something sets the flag to "1".
			newJob.put(P_KEY_SUBMIT_FLAG, "0");
			
			
			newJob.put(P_KEY_REGNUM, crm.getReg_num());
			newJob.put(P_KEY_VEHICLE_TYPE, crm.getVtype());
			newJob.put(P_KEY_MAKE, crm.getMake());
			newJob.put(P_KEY_MODEL, crm.getModel());
			newJob.put(P_KEY_VERSION, crm.getVersion());
			newJob.put(P_KEY_USAGE_TYPE, crm.getUsage_type());
			newJob.put(P_KEY_USAGE_VALUE, crm.getUsage_value());
			newJob.put(P_KEY_REMARKS, crm.getRemarks());
			
			newJob.put(P_KEY_APP_TYPE, crm.getApp_type());
			newJob.put(P_KEY_CUST_NAME, crm.getCust_name());
			newJob.put(P_KEY_PARTY_ID, crm.getParty_id());
			
			newJob.put(P_KEY_ENGINE_NO, crm.getEngine_no());
			newJob.put(P_KEY_CHASIS_NO, crm.getChassis_no());

			// Image paths 2 to 10 start as empty strings, not null; their lat, long and time
			// columns are not written and stay null until insertKotaklatlongitme fills them.
			newJob.put(P_KEY_IMAGE10, "");
			newJob.put(P_KEY_IMAGE2, "");
			newJob.put(P_KEY_IMAGE3, "");
			newJob.put(P_KEY_IMAGE4, "");
			newJob.put(P_KEY_IMAGE5, "");
			newJob.put(P_KEY_IMAGE6, "");
			newJob.put(P_KEY_IMAGE7, "");
			newJob.put(P_KEY_IMAGE8, "");
			newJob.put(P_KEY_IMAGE9, "");
			
			newJob.put(P_KEY_IMAGE10_FLAG, crm.getP_flag10());
			newJob.put(P_KEY_IMAGE2_FLAG, crm.getP_flag2());
			newJob.put(P_KEY_IMAGE3_FLAG, crm.getP_flag3());
			newJob.put(P_KEY_IMAGE4_FLAG, crm.getP_flag4());
			newJob.put(P_KEY_IMAGE5_FLAG, crm.getP_flag5());
			newJob.put(P_KEY_IMAGE6_FLAG, crm.getP_flag6());
			newJob.put(P_KEY_IMAGE7_FLAG, crm.getP_flag7());
			newJob.put(P_KEY_IMAGE8_FLAG, crm.getP_flag8());
			newJob.put(P_KEY_IMAGE9_FLAG, crm.getP_flag9());
			
			newJob.put(P_KEY_INSURANCE_COPY, crm.getInsurance_copy());
			newJob.put(P_KEY_NOC_CERTIFICATE, crm.getNoc_certificate());
			newJob.put(P_KEY_FITNESS_CERTIFICATE, crm.getFitness_certificate());


			// Re-entered LAN fields start empty; updateKotakPending is the method that writes real
			// values into them.
			newJob.put(P_KEY_REENTERED_LAN,"");
			newJob.put(P_KEY_RELAN_VALUE, "");


			// The insert and setTransactionSuccessful run in one transaction; an exception between
			// them makes endTransaction roll the row back.
			addCase = db.insert(REPOKIT_PENDING_TABLE, null, newJob);
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return addCase;
	}
	/**
	 * Rewrites every pending row whose LAN equals the case's LAN with the same values
	 * insertRepokitPending_pre would write, including the id. Returns the number of rows changed,
	 * or 0 on an exception.
	 */
	public long updateRepokitPending_pre(KotakYardCase crm) {

		long addCase = 0;
		try {

			db = DBHelper.getReadableDatabase();
			db.beginTransaction();
			ContentValues newJob = new ContentValues();

			newJob.put(P_ID_PENDING_REPOKIT, crm.getP_id_for_pending());
			newJob.put(P_KEY_LISTING_ID, crm.getP_listing_id());
			newJob.put(P_KEY_OFFLINE_FLAG, crm.getOffline_flag());
			newJob.put(P_KEY_LAN, crm.getLan());
			newJob.put(P_KEY_IMAGE1, crm.getImage1());
			newJob.put(P_KEY_IMAGE1_FLAG, crm.getP_flag1());
			newJob.put(P_KEY_IMAGE1_LAT, crm.getImage1_lat());
			newJob.put(P_KEY_IMAGE1_LONG, crm.getImage1_long());
			newJob.put(P_KEY_IMAGE1_TIME, crm.getImage1_timestamp());
			newJob.put(P_KEY_PRE_SUBMIT_FLAG, crm.getPre_submit_flag());
			newJob.put(P_KEY_PRE_SUBMIT_LAT, crm.getPre_submit_lat());
			newJob.put(P_KEY_PRE_SUBMIT_LONG, crm.getPre_submit_lon());
			newJob.put(P_KEY_PRE_SUBMIT_TIMESTAMP, crm.getPre_submit_time());
			newJob.put(P_KEY_REF_ID, crm.getRef_id());
			// Resets submit_flag to "0" on every call, so a case that was counted by
			// getPendingCount stops being counted after this update.
			newJob.put(P_KEY_SUBMIT_FLAG, "0");


			newJob.put(P_KEY_REGNUM, crm.getReg_num());
			newJob.put(P_KEY_VEHICLE_TYPE, crm.getVtype());
			newJob.put(P_KEY_MAKE, crm.getMake());
			newJob.put(P_KEY_MODEL, crm.getModel());
			newJob.put(P_KEY_VERSION, crm.getVersion());
			newJob.put(P_KEY_USAGE_TYPE, crm.getUsage_type());
			newJob.put(P_KEY_USAGE_VALUE, crm.getUsage_value());
			newJob.put(P_KEY_REMARKS, crm.getRemarks());

			newJob.put(P_KEY_APP_TYPE, crm.getApp_type());
			newJob.put(P_KEY_CUST_NAME, crm.getCust_name());
			newJob.put(P_KEY_PARTY_ID, crm.getParty_id());

			newJob.put(P_KEY_ENGINE_NO, crm.getEngine_no());
			newJob.put(P_KEY_CHASIS_NO, crm.getChassis_no());


			// The update clears image paths 2 to 10 and both re-entered LAN fields to empty
			// strings, so any images stored for those slots are no longer referenced by the row.
			newJob.put(P_KEY_IMAGE10, "");
			newJob.put(P_KEY_IMAGE2, "");
			newJob.put(P_KEY_IMAGE3, "");
			newJob.put(P_KEY_IMAGE4, "");
			newJob.put(P_KEY_IMAGE5, "");
			newJob.put(P_KEY_IMAGE6, "");
			newJob.put(P_KEY_IMAGE7, "");
			newJob.put(P_KEY_IMAGE8, "");
			newJob.put(P_KEY_IMAGE9, "");

			newJob.put(P_KEY_IMAGE10_FLAG, crm.getP_flag10());
			newJob.put(P_KEY_IMAGE2_FLAG, crm.getP_flag2());
			newJob.put(P_KEY_IMAGE3_FLAG, crm.getP_flag3());
			newJob.put(P_KEY_IMAGE4_FLAG, crm.getP_flag4());
			newJob.put(P_KEY_IMAGE5_FLAG, crm.getP_flag5());
			newJob.put(P_KEY_IMAGE6_FLAG, crm.getP_flag6());
			newJob.put(P_KEY_IMAGE7_FLAG, crm.getP_flag7());
			newJob.put(P_KEY_IMAGE8_FLAG, crm.getP_flag8());
			newJob.put(P_KEY_IMAGE9_FLAG, crm.getP_flag9());

			newJob.put(P_KEY_INSURANCE_COPY, crm.getInsurance_copy());
			newJob.put(P_KEY_NOC_CERTIFICATE, crm.getNoc_certificate());
			newJob.put(P_KEY_FITNESS_CERTIFICATE, crm.getFitness_certificate());

			newJob.put(P_KEY_REENTERED_LAN,"");
			newJob.put(P_KEY_RELAN_VALUE, "");


			// Matches on LAN, not on p_pendingid, so duplicate rows for one LAN are all
			// overwritten together.
			addCase = db.update(REPOKIT_PENDING_TABLE, newJob, P_KEY_LAN + "=?", new String[]{String.valueOf(crm.getLan())});
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return addCase;
	}

	/**
	 * True if the LAN appears, ignoring case, in either the pending table or the quick table. Both
	 * tables are read in full on every call, and each LAN must be non-null for equalsIgnoreCase to
	 * be called on it.
	 */
	public Boolean checkLan(String lan)
	{

		List<QuickListingPojo> allQuickData=getQuickData();

		List<KotakYardCase> modelsLst = getAllPendingData();

		for (int i = 0; i < modelsLst.size(); i++) {

			if(modelsLst.get(i).getLan().equalsIgnoreCase(lan))
				return true;
		}

		for (int i = 0; i < allQuickData.size(); i++) {

			if(allQuickData.get(i).getLan().equalsIgnoreCase(lan))
				return true;
		}

		return false;

	}

	/**
	 * Returns the last pending case whose LAN matches, ignoring case, because the loop does not
	 * stop at the first hit. With no match it returns a fresh empty case, never null.
	 */
	public KotakYardCase getLan(String lan)
	{


		List<KotakYardCase> modelsLst = getAllPendingData();

		KotakYardCase kc1=new KotakYardCase();

		for (int i = 0; i < modelsLst.size(); i++) {

			if(modelsLst.get(i).getLan().equalsIgnoreCase(lan))
				kc1=modelsLst.get(i);
		}

		return kc1;

	}
	/**
	 * Worker-thread wrapper for insertRepokitYard that reports to the handler once the insert
	 * finishes.
	 */
	@SuppressLint("StaticFieldLeak")
	public void insertRepo(final Context context, final Submitted_listings kotakYardCase, DatabaseHandler<Void> handler) {
		new DatabaseAsyncTask<Void>(handler) {
			@Override
			protected Void executeMethod() {
				insertRepokitYard(context,kotakYardCase);
				return null;
			}
		}.execute();
	}

	/**
	 * Installs a helper from the given context, opens a handle and inserts a full yard row,
	 * including the tracking and yard-detail columns. Returns the rowid or -1.
	 */
	public long insertRepokitYard(Context context,Submitted_listings kotakYardCase) {
		DBHelper = new DatabaseHelper(context);
		open();
		long addCase = 0;

		ContentValues newJob = new ContentValues();


			newJob.put(S_ID_Yard, 		kotakYardCase.getYard_id());
			newJob.put(S_KEY_LISTING_ID, 		kotakYardCase.getLISTING_ID());
			newJob.put(S_KEY_LAN, 	kotakYardCase.getLAN());
			newJob.put(S_KEY_REGNUM, kotakYardCase.getREGNUM());
			newJob.put(S_KEY_VEHICLE_TYPE, kotakYardCase.getVEHICLE_TYPE());

			newJob.put(S_KEY_MAKE, kotakYardCase.getMAKE());
			newJob.put(S_KEY_MODEL, kotakYardCase.getMODEL());
			newJob.put(S_KEY_VERSION, kotakYardCase.getVERSION());
			newJob.put(S_KEY_USAGE_TYPE, kotakYardCase.getUSAGE_TYPE());
			newJob.put(S_KEY_USAGE_VALUE, kotakYardCase.getUSAGE_VALUE());

			newJob.put(S_KEY_IMAGE1, kotakYardCase.getIMAGE1());
			newJob.put(S_KEY_IMAGE2, kotakYardCase.getIMAGE2());
			newJob.put(S_KEY_IMAGE3, kotakYardCase.getIMAGE3());
			newJob.put(S_KEY_IMAGE4, kotakYardCase.getIMAGE4());
			newJob.put(S_KEY_IMAGE5, kotakYardCase.getIMAGE5());
			newJob.put(S_KEY_IMAGE6, kotakYardCase.getIMAGE6());
			newJob.put(S_KEY_IMAGE7, kotakYardCase.getIMAGE7());
			newJob.put(S_KEY_IMAGE8, kotakYardCase.getIMAGE8());
			newJob.put(S_KEY_IMAGE9, kotakYardCase.getIMAGE9());
			newJob.put(S_KEY_IMAGE10, kotakYardCase.getIMAGE10());
			newJob.put(S_KEY_IMAGE11, kotakYardCase.getIMAGE11());
			newJob.put(S_KEY_IMAGE12, kotakYardCase.getIMAGE12());
			newJob.put(S_KEY_IMAGE13, kotakYardCase.getIMAGE13());

			newJob.put(S_KEY_IMAGE10_FLAG, kotakYardCase.getIMAGE10_FLAG());
			newJob.put(S_KEY_IMAGE11_FLAG, kotakYardCase.getIMAGE11_FLAG());
			newJob.put(S_KEY_IMAGE12_FLAG, kotakYardCase.getIMAGE12_FLAG());
			newJob.put(S_KEY_IMAGE13_FLAG, kotakYardCase.getIMAGE13_FLAG());


			newJob.put(S_KEY_IMAGE10_LAT, kotakYardCase.getIMAGE10_LAT());
			newJob.put(S_KEY_IMAGE11_LAT, kotakYardCase.getIMAGE11_LAT());
			newJob.put(S_KEY_IMAGE12_LAT, kotakYardCase.getIMAGE12_LAT());
			newJob.put(S_KEY_IMAGE13_LAT, kotakYardCase.getIMAGE13_LAT());
			newJob.put(S_KEY_IMAGE10_LONG, kotakYardCase.getIMAGE10_LONG());
			newJob.put(S_KEY_IMAGE11_LONG, kotakYardCase.getIMAGE11_LONG());
			newJob.put(S_KEY_IMAGE12_LONG, kotakYardCase.getIMAGE12_LONG());
			newJob.put(S_KEY_IMAGE13_LONG, kotakYardCase.getIMAGE13_LONG());
			newJob.put(S_KEY_IMAGE10_TIME, kotakYardCase.getIMAGE10_TIME());
			newJob.put(S_KEY_IMAGE11_TIME, kotakYardCase.getIMAGE11_TIME());
			newJob.put(S_KEY_IMAGE12_TIME, kotakYardCase.getIMAGE12_TIME());
			newJob.put(S_KEY_IMAGE13_TIME, kotakYardCase.getIMAGE13_TIME());

			newJob.put(S_KEY_REPO_IMAGECOUNT, kotakYardCase.getREPO_IMAGECOUNT());
			newJob.put(S_KEY_REPO_TIMESTAMP, kotakYardCase.getREPO_TIMESTAMP());

			newJob.put(S_KEY_YARD_TIMESTAMP, kotakYardCase.getYARD_TIMESTAMP());
			newJob.put(S_KEY_YARD_LAT, kotakYardCase.getYARD_LAT());
			newJob.put(S_KEY_YARD_LONG, kotakYardCase.getYARD_LONG());

			newJob.put(S_KEY_SUBMIT_FLAG, kotakYardCase.getSUBMIT_FLAG());
			newJob.put(S_KEY_INSURANCE_COPY, kotakYardCase.getINSURANCE_COPY());
			newJob.put(S_KEY_NOC_CERTIFICATE, kotakYardCase.getNOC_CERTIFICATE());
			newJob.put(S_KEY_FITNESS_CERTIFICATE, kotakYardCase.getFITNESS_CERTIFICATE());

			newJob.put(S_KEY_TRACKED, kotakYardCase.getTracked());

			newJob.put(S_KEY_TRACKING_STATUS, kotakYardCase.getTracking_status());

			newJob.put(S_KEY_SMS_STATUS, kotakYardCase.getSms_status());

			newJob.put(S_KEY_TRACKING_BY, kotakYardCase.getTrack_exec());

			newJob.put(S_KEY_DRIVERMOBILE, kotakYardCase.getDriver_mobile());

			newJob.put(S_KEY_YARDEXISTS, kotakYardCase.getYard_exists());

			// getYard_id feeds the yard_id column above, while getYard_ids feeds the s_yardid text
			// column here; the two are separate fields of the listing object.
			newJob.put(S_KEY_YARDID, kotakYardCase.getYard_ids());
			newJob.put(S_KEY_YARDNAME, kotakYardCase.getYard_name());
			newJob.put(S_KEY_YARDADD, kotakYardCase.getYard_address());
			newJob.put(S_KEY_YARDMO, kotakYardCase.getYard_mobile());


			addCase = db.insert(REPOKIT_YARD_TABLE, null, newJob);


		return addCase;

	}
	/**
	 * Copies the yard fields into the _p table without the tracking or yard-detail columns. It
	 * needs the shared handle to be set already and returns the rowid or -1.
	 */
	public long insertPendingYard(Submitted_listings kotakYardCase) {

		long addCase = 0;

		ContentValues newJob = new ContentValues();


		newJob.put(S_ID_Yard_P, 		kotakYardCase.getYard_id());
		newJob.put(S_KEY_LISTING_ID_P, 		kotakYardCase.getLISTING_ID());
		newJob.put(S_KEY_LAN_P, 	kotakYardCase.getLAN());
		newJob.put(S_KEY_REGNUM_P, kotakYardCase.getREGNUM());
		newJob.put(S_KEY_VEHICLE_TYPE_P, kotakYardCase.getVEHICLE_TYPE());

		newJob.put(S_KEY_MAKE_P, kotakYardCase.getMAKE());
		newJob.put(S_KEY_MODEL_P, kotakYardCase.getMODEL());
		newJob.put(S_KEY_VERSION_P, kotakYardCase.getVERSION());
		newJob.put(S_KEY_USAGE_TYPE_P, kotakYardCase.getUSAGE_TYPE());
		newJob.put(S_KEY_USAGE_VALUE_P, kotakYardCase.getUSAGE_VALUE());

		newJob.put(S_KEY_IMAGE1_P, kotakYardCase.getIMAGE1());
		newJob.put(S_KEY_IMAGE2_P, kotakYardCase.getIMAGE2());
		newJob.put(S_KEY_IMAGE3_P, kotakYardCase.getIMAGE3());
		newJob.put(S_KEY_IMAGE4_P, kotakYardCase.getIMAGE4());
		newJob.put(S_KEY_IMAGE5_P, kotakYardCase.getIMAGE5());
		newJob.put(S_KEY_IMAGE6_P, kotakYardCase.getIMAGE6());
		newJob.put(S_KEY_IMAGE7_P, kotakYardCase.getIMAGE7());
		newJob.put(S_KEY_IMAGE8_P, kotakYardCase.getIMAGE8());
		newJob.put(S_KEY_IMAGE9_P, kotakYardCase.getIMAGE9());
		newJob.put(S_KEY_IMAGE10_P, kotakYardCase.getIMAGE10());
		newJob.put(S_KEY_IMAGE11_P, kotakYardCase.getIMAGE11());
		newJob.put(S_KEY_IMAGE12_P, kotakYardCase.getIMAGE12());
		newJob.put(S_KEY_IMAGE13_P, kotakYardCase.getIMAGE13());

		newJob.put(S_KEY_IMAGE10_FLAG_P, kotakYardCase.getIMAGE10_FLAG());
		newJob.put(S_KEY_IMAGE11_FLAG_P, kotakYardCase.getIMAGE11_FLAG());
		newJob.put(S_KEY_IMAGE12_FLAG_P, kotakYardCase.getIMAGE12_FLAG());
		newJob.put(S_KEY_IMAGE13_FLAG_P, kotakYardCase.getIMAGE13_FLAG());


		newJob.put(S_KEY_IMAGE10_LAT_P, kotakYardCase.getIMAGE10_LAT());
		newJob.put(S_KEY_IMAGE11_LAT_P, kotakYardCase.getIMAGE11_LAT());
		newJob.put(S_KEY_IMAGE12_LAT_P, kotakYardCase.getIMAGE12_LAT());
		newJob.put(S_KEY_IMAGE13_LAT_P, kotakYardCase.getIMAGE13_LAT());
		newJob.put(S_KEY_IMAGE10_LONG_P, kotakYardCase.getIMAGE10_LONG());
		newJob.put(S_KEY_IMAGE11_LONG_P, kotakYardCase.getIMAGE11_LONG());
		newJob.put(S_KEY_IMAGE12_LONG_P, kotakYardCase.getIMAGE12_LONG());
		newJob.put(S_KEY_IMAGE13_LONG_P, kotakYardCase.getIMAGE13_LONG());
		newJob.put(S_KEY_IMAGE10_TIME_P, kotakYardCase.getIMAGE10_TIME());
		newJob.put(S_KEY_IMAGE11_TIME_P, kotakYardCase.getIMAGE11_TIME());
		newJob.put(S_KEY_IMAGE12_TIME_P, kotakYardCase.getIMAGE12_TIME());
		newJob.put(S_KEY_IMAGE13_TIME_P, kotakYardCase.getIMAGE13_TIME());

		newJob.put(S_KEY_REPO_IMAGECOUNT_P, kotakYardCase.getREPO_IMAGECOUNT());
		newJob.put(S_KEY_REPO_TIMESTAMP_P, kotakYardCase.getREPO_TIMESTAMP());

		newJob.put(S_KEY_YARD_TIMESTAMP_P, kotakYardCase.getYARD_TIMESTAMP());
		newJob.put(S_KEY_YARD_LAT_P, kotakYardCase.getYARD_LAT());
		newJob.put(S_KEY_YARD_LONG_P, kotakYardCase.getYARD_LONG());

		newJob.put(S_KEY_SUBMIT_FLAG_P, kotakYardCase.getSUBMIT_FLAG());
		newJob.put(S_KEY_INSURANCE_COPY_P, kotakYardCase.getINSURANCE_COPY());
		newJob.put(S_KEY_NOC_CERTIFICATE_P, kotakYardCase.getNOC_CERTIFICATE());
		newJob.put(S_KEY_FITNESS_CERTIFICATE_P, kotakYardCase.getFITNESS_CERTIFICATE());


		addCase = db.insert(REPOKIT_YARD_TABLE_P, null, newJob);


		return addCase;

	}

	/**
	 * Writes one value into the column named by whichimage for the case with this id, and returns
	 * the number of rows changed. Example: whichimage "image3 " is trimmed to the column image3.
	 */
	public long insertKotakPendingImages(String sImage, String whichimage, int casePendingID, String extra1, String extra2) {
		long addCase = 0;

		ContentValues newJob = new ContentValues();
		newJob.put(whichimage.trim(), sImage);
		// With CONFLICT_IGNORE, a constraint failure skips the row instead of throwing; the id is
		// concatenated into the WHERE text.
		addCase = db.updateWithOnConflict(REPOKIT_PENDING_TABLE, newJob, P_ID_PENDING_REPOKIT + "=" + casePendingID, null, SQLiteDatabase.CONFLICT_IGNORE);
		return addCase;

	}
	/**
	 * Same single-column write as insertKotakPendingImages, but it selects the case by its LAN
	 * through a bound argument instead of by id.
	 */
	public long insertKotakPendingImagess(String sImage, String whichimage, String lan, String extra1, String extra2) {
		long addCase = 0;

		ContentValues newJob = new ContentValues();
		newJob.put(whichimage.trim(), sImage);
		addCase = db.updateWithOnConflict(REPOKIT_PENDING_TABLE, newJob, P_KEY_LAN + "=?", new String[]{String.valueOf(lan)}, SQLiteDatabase.CONFLICT_IGNORE);
		return addCase;

	}

	/**
	 * Sets s_repo_flag on every yard row with this listing id and returns the count changed; it
	 * uses the handle as already set.
	 */
	public long UpdateYardFlag(String flag, String s_lid) {
		long addCase = 0;

		ContentValues newJob = new ContentValues();
		newJob.put(S_KEY_SUBMIT_FLAG, flag);
		addCase = db.update(REPOKIT_YARD_TABLE, newJob, S_KEY_LISTING_ID + "=?", new String[]{String.valueOf(s_lid)});
		return addCase;

	}
	/**
	 * For the tracking row whose listing equals the first argument, sets myself to "n", driver to
	 * "y" and the driver mobile. Returns rows changed.
	 */
	public long UpdateTracking(String flag, String mobile) {
		long addCase = 0;

		ContentValues newJob = new ContentValues();
		newJob.put(KEY_MYSELF, "n");
		newJob.put(KEY_DRIVER, "y");
		newJob.put(KEY_DRIVERMOBILE, mobile);
		addCase = db.update(REPOKIT_TRACKING_TABLE, newJob, KEY_LISTING + "=?", new String[]{String.valueOf(flag)});
		return addCase;

	}

	/**
	 * Fills the latitude, longitude and time columns for one image slot of one case. Example:
	 * lat_x "4" writes latimage4, longimage4 and timeimage4. Only slots "1" to "10" name existing
	 * columns.
	 */
	public void insertKotaklatlongitme(String lat_x,int casePendingID,String lat,String longi, String timestamp) {


		ContentValues newJob = new ContentValues();
		newJob.put("latimage"+lat_x, lat);
		newJob.put("longimage"+lat_x, longi);
		newJob.put("timeimage"+lat_x, timestamp);

		db.updateWithOnConflict(REPOKIT_PENDING_TABLE, newJob,
				P_ID_PENDING_REPOKIT + "=" + casePendingID, null,
				SQLiteDatabase.CONFLICT_IGNORE);
	}

	/**
	 * Counts pending cases whose submit_flag is "1"; every case read must have a non-null submit
	 * flag, and getAllPendingData must not have returned null.
	 */
	public int getPendingCount() {

		int count = 0;

		List<KotakYardCase> modelsLst = getAllPendingData();



		for (int i = 0; i < modelsLst.size(); i++) {

			if(modelsLst.get(i).getSubmit_flag().equalsIgnoreCase("1"))
				count = count + 1;
		}

		return count;
	}
	/**
	 * Counts cases whose pre_submit_flag is "1", "2" or "3" and whose submit_flag is present and
	 * not "1". Example: pre "2" with submit "0" counts; pre "1" with submit "1" does not; a null
	 * pre flag never counts.
	 */
	public int getDraftCount() {

		int count = 0;

		List<KotakYardCase> modelsLst = getAllPendingData();

		for (int i = 0; i < modelsLst.size(); i++) {

			KotakYardCase  kyc=	modelsLst.get(i);

			if(((kyc.getPre_submit_flag()!=null && kyc.getPre_submit_flag().equalsIgnoreCase("1"))
					||(kyc.getPre_submit_flag()!=null && kyc.getPre_submit_flag().equalsIgnoreCase("2"))
					||(kyc.getPre_submit_flag()!=null && kyc.getPre_submit_flag().equalsIgnoreCase("3")))
					&& kyc.getSubmit_flag()!=null && !kyc.getSubmit_flag().equalsIgnoreCase("1"))
				count = count + 1;
		}

		return count;
	}

	/**
	 * Loads every pending row into case objects using indexes 0 to 81. Returns an empty list for
	 * an empty table, but null when any exception occurs, so callers that loop over the result
	 * depend on the read succeeding.
	 */
	public List<KotakYardCase> getAllPendingData() {
		db = DBHelper.getReadableDatabase();
		List<KotakYardCase> caseDetailsArr = null;
		Cursor cursor = null;
		try {
				
			// The transaction is ended without being marked successful, which rolls it back; since
			// the block only reads, nothing is lost.
			db.beginTransaction();
			String query = "SELECT * "
					+ " FROM " + REPOKIT_PENDING_TABLE;

			cursor = db.rawQuery(query, null);
			caseDetailsArr = new ArrayList<>();

			if (cursor.moveToFirst()) {
				do {
					KotakYardCase kyCase = new KotakYardCase();

					kyCase.setP_id_for_pending(cursor.getInt(0));
					kyCase.setP_listing_id(cursor.getString(1));
					kyCase.setLan(cursor.getString(2));
					kyCase.setReg_num(cursor.getString(3));
					kyCase.setVtype(cursor.getString(4));
					kyCase.setMake(cursor.getString(5));
					kyCase.setModel(cursor.getString(6));
					kyCase.setVersion(cursor.getString(7));
					kyCase.setUsage_type(cursor.getString(8));
					kyCase.setUsage_value(cursor.getString(9));
					kyCase.setRemarks(cursor.getString(10));
					kyCase.setImage1(cursor.getString(11));
					kyCase.setImage2(cursor.getString(12));
					kyCase.setImage3(cursor.getString(13));
					kyCase.setImage4(cursor.getString(14));
					kyCase.setImage5(cursor.getString(15));
					kyCase.setImage6(cursor.getString(16));
					kyCase.setImage7(cursor.getString(17));
					kyCase.setImage8(cursor.getString(18));
					kyCase.setImage9(cursor.getString(19));
					kyCase.setP_flag1(cursor.getString(20));
					kyCase.setP_flag2(cursor.getString(21));
					kyCase.setP_flag3(cursor.getString(22));
					kyCase.setP_flag4(cursor.getString(23));
					kyCase.setP_flag5(cursor.getString(24));
					kyCase.setP_flag6(cursor.getString(25));
					kyCase.setP_flag7(cursor.getString(26));
					kyCase.setP_flag8(cursor.getString(27));
					kyCase.setP_flag9(cursor.getString(28));
					kyCase.setSubmit_flag(cursor.getString(29));
					kyCase.setImage1_lat(cursor.getString(30));
					kyCase.setImage2_lat(cursor.getString(31));
					kyCase.setImage3_lat(cursor.getString(32));
					kyCase.setImage4_lat(cursor.getString(33));
					kyCase.setImage5_lat(cursor.getString(34));
					kyCase.setImage6_lat(cursor.getString(35));
					kyCase.setImage7_lat(cursor.getString(36));
					kyCase.setImage8_lat(cursor.getString(37));
					kyCase.setImage9_lat(cursor.getString(38));
					kyCase.setImage1_long(cursor.getString(39));
					kyCase.setImage2_long(cursor.getString(40));
					kyCase.setImage3_long(cursor.getString(41));
					kyCase.setImage4_long(cursor.getString(42));
					kyCase.setImage5_long(cursor.getString(43));
					kyCase.setImage6_long(cursor.getString(44));
					kyCase.setImage7_long(cursor.getString(45));
					kyCase.setImage8_long(cursor.getString(46));
					kyCase.setImage9_long(cursor.getString(47));
					kyCase.setImage1_timestamp(cursor.getString(48));
					kyCase.setImage2_timestamp(cursor.getString(49));
					kyCase.setImage3_timestamp(cursor.getString(50));
					kyCase.setImage4_timestamp(cursor.getString(51));
					kyCase.setImage5_timestamp(cursor.getString(52));
					kyCase.setImage6_timestamp(cursor.getString(53));
					kyCase.setImage7_timestamp(cursor.getString(54));
					kyCase.setImage8_timestamp(cursor.getString(55));
					kyCase.setImage9_timestamp(cursor.getString(56));
					kyCase.setSubmit_timestamp(cursor.getString(57));
					kyCase.setSubmit_latitude(cursor.getString(58));
					kyCase.setSubmit_longitude(cursor.getString(59));
					kyCase.setApp_type(cursor.getString(60));
					kyCase.setCust_name(cursor.getString(61));
					kyCase.setParty_id(cursor.getString(62));
					kyCase.setEngine_no(cursor.getString(63));
					kyCase.setChassis_no(cursor.getString(64));
					kyCase.setInsurance_copy(cursor.getString(65));
					kyCase.setNoc_certificate(cursor.getString(66));
					kyCase.setFitness_certificate(cursor.getString(67));
					kyCase.setImage10(cursor.getString(68));
					kyCase.setP_flag10(cursor.getString(69));
					kyCase.setImage10_lat(cursor.getString(70));
					kyCase.setImage10_long(cursor.getString(71));
					kyCase.setImage10_timestamp(cursor.getString(72));
					kyCase.setOffline_flag(cursor.getString(73));
					kyCase.setPending_flag(cursor.getString(74));
					kyCase.setPre_submit_flag(cursor.getString(75));
					kyCase.setPre_submit_lat(cursor.getString(76));
					kyCase.setPre_submit_lon(cursor.getString(77));
					kyCase.setPre_submit_time(cursor.getString(78));
					kyCase.setRef_id(cursor.getString(79));
					kyCase.setReentered_lan(cursor.getString(80));
					kyCase.setRelan_value(cursor.getString(81));
					
					caseDetailsArr.add(kyCase);

				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			db.endTransaction();
		}
		return caseDetailsArr;
	}

	/**
	 * Loads every yard row, including the tracking and yard-detail columns at 48 to 57. Returns
	 * null on any exception, like getAllPendingData.
	 */
	public List<Submitted_listings> getSubmittedData() {
		db = DBHelper.getReadableDatabase();
		List<Submitted_listings> caseDetailsArr = null;
		Cursor cursor = null;
		try {
				
			db.beginTransaction();
			String query = "SELECT * "
					+ " FROM " + REPOKIT_YARD_TABLE;

			cursor = db.rawQuery(query, null);
			caseDetailsArr = new ArrayList<>();

			if (cursor.moveToFirst()) {
				do {
					Submitted_listings kyCase = new Submitted_listings();

					kyCase.setYard_id(cursor.getInt(0));
					kyCase.setLISTING_ID(cursor.getString(1));
					kyCase.setLAN(cursor.getString(2));
					kyCase.setREGNUM(cursor.getString(3));
					kyCase.setVEHICLE_TYPE(cursor.getString(4));
					kyCase.setMAKE(cursor.getString(5));
					kyCase.setMODEL(cursor.getString(6));
					kyCase.setVERSION(cursor.getString(7));
					kyCase.setUSAGE_TYPE(cursor.getString(8));
					kyCase.setUSAGE_VALUE(cursor.getString(9));
					kyCase.setIMAGE1(cursor.getString(10));
					kyCase.setIMAGE2(cursor.getString(11));
					kyCase.setIMAGE3(cursor.getString(12));
					kyCase.setIMAGE4(cursor.getString(13));
					kyCase.setIMAGE5(cursor.getString(14));
					kyCase.setIMAGE6(cursor.getString(15));
					kyCase.setIMAGE7(cursor.getString(16));
					kyCase.setIMAGE8(cursor.getString(17));
					kyCase.setIMAGE9(cursor.getString(18));
					kyCase.setIMAGE10(cursor.getString(19));
					kyCase.setIMAGE11(cursor.getString(20));
					kyCase.setIMAGE12(cursor.getString(21));
					kyCase.setIMAGE13(cursor.getString(22));
					kyCase.setIMAGE10_FLAG(cursor.getString(23));
					kyCase.setIMAGE11_FLAG(cursor.getString(24));
					kyCase.setIMAGE12_FLAG(cursor.getString(25));
					kyCase.setIMAGE13_FLAG(cursor.getString(26));
					kyCase.setSUBMIT_FLAG(cursor.getString(27));
					kyCase.setIMAGE10_LAT(cursor.getString(28));
					kyCase.setIMAGE11_LAT(cursor.getString(29));
					kyCase.setIMAGE12_LAT(cursor.getString(30));
					kyCase.setIMAGE13_LAT(cursor.getString(31));
					kyCase.setIMAGE10_LONG(cursor.getString(32));
					kyCase.setIMAGE11_LONG(cursor.getString(33));
					kyCase.setIMAGE12_LONG(cursor.getString(34));
					kyCase.setIMAGE13_LONG(cursor.getString(35));
					kyCase.setIMAGE10_TIME(cursor.getString(36));
					kyCase.setIMAGE11_TIME(cursor.getString(37));
					kyCase.setIMAGE12_TIME(cursor.getString(38));
					kyCase.setIMAGE13_TIME(cursor.getString(39));
					kyCase.setYARD_TIMESTAMP(cursor.getString(40));
					kyCase.setYARD_LAT(cursor.getString(41));
					kyCase.setYARD_LONG(cursor.getString(42));
					kyCase.setINSURANCE_COPY(cursor.getString(43));
					kyCase.setNOC_CERTIFICATE(cursor.getString(44));
					kyCase.setFITNESS_CERTIFICATE(cursor.getString(45));
					kyCase.setREPO_IMAGECOUNT(cursor.getString(46));
					kyCase.setREPO_TIMESTAMP(cursor.getString(47));
					kyCase.setTracked(cursor.getString(48));
					kyCase.setTracking_status(cursor.getString(49));
					kyCase.setSms_status(cursor.getString(50));
					kyCase.setTrack_exec(cursor.getString(51));
					kyCase.setDriver_mobile(cursor.getString(52));
					kyCase.setYard_exists(cursor.getString(53));
					kyCase.setYard_id(cursor.getString(54));
					kyCase.setYard_name(cursor.getString(55));
					kyCase.setYard_address(cursor.getString(56));
					kyCase.setYard_mobile(cursor.getString(57));

					caseDetailsArr.add(kyCase);

				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			db.endTransaction();
		}
		return caseDetailsArr;
	}

	/**
	 * Returns the yard rows whose LAN does not appear, ignoring case, in the _p table. Example:
	 * yard LANs "A" and "B" with a _p LAN "b" give ["A"]; an empty _p table returns every yard
	 * row.
	 */
	public List<Submitted_listings> getyard() {
		List<Submitted_listings> caseDetailsArr = new ArrayList<>();
		List<Submitted_listings> subm_caseDetailsArr =  new ArrayList<>();
		List<Submitted_listings> localyard =  new ArrayList<>();

		subm_caseDetailsArr = getP_SubmittedData();
		caseDetailsArr = getSubmittedData();
		for(int i=0;i<caseDetailsArr.size();i++) {
			if (subm_caseDetailsArr.size() !=0) {
				for (int j = 0; j < subm_caseDetailsArr.size(); j++) {
					// Kept only when no pending entry has its LAN.
					if (caseDetailsArr.get(i).getLAN().equalsIgnoreCase(subm_caseDetailsArr.get(j).getLAN())) {
						break;
					} else if (j == subm_caseDetailsArr.size() - 1) {
						localyard.add(caseDetailsArr.get(i));
					}
				}
		}
		else {
				localyard.add(caseDetailsArr.get(i));
			}
		}

		return localyard;
	}

	/**
	 * Same positional loader as getSubmittedData but for the _p table, stopping at index 47
	 * because that table has no tracking columns.
	 */
	public List<Submitted_listings> getP_SubmittedData() {
		db = DBHelper.getReadableDatabase();
		List<Submitted_listings> caseDetailsArr = null;
		Cursor cursor = null;
		try {

			db.beginTransaction();
			String query = "SELECT * "
					+ " FROM " + REPOKIT_YARD_TABLE_P;

			cursor = db.rawQuery(query, null);
			caseDetailsArr = new ArrayList<>();

			if (cursor.moveToFirst()) {
				do {
					Submitted_listings kyCase = new Submitted_listings();

					kyCase.setYard_id(cursor.getInt(0));
					kyCase.setLISTING_ID(cursor.getString(1));
					kyCase.setLAN(cursor.getString(2));
					kyCase.setREGNUM(cursor.getString(3));
					kyCase.setVEHICLE_TYPE(cursor.getString(4));
					kyCase.setMAKE(cursor.getString(5));
					kyCase.setMODEL(cursor.getString(6));
					kyCase.setVERSION(cursor.getString(7));
					kyCase.setUSAGE_TYPE(cursor.getString(8));
					kyCase.setUSAGE_VALUE(cursor.getString(9));
					kyCase.setIMAGE1(cursor.getString(10));
					kyCase.setIMAGE2(cursor.getString(11));
					kyCase.setIMAGE3(cursor.getString(12));
					kyCase.setIMAGE4(cursor.getString(13));
					kyCase.setIMAGE5(cursor.getString(14));
					kyCase.setIMAGE6(cursor.getString(15));
					kyCase.setIMAGE7(cursor.getString(16));
					kyCase.setIMAGE8(cursor.getString(17));
					kyCase.setIMAGE9(cursor.getString(18));
					kyCase.setIMAGE10(cursor.getString(19));
					kyCase.setIMAGE11(cursor.getString(20));
					kyCase.setIMAGE12(cursor.getString(21));
					kyCase.setIMAGE13(cursor.getString(22));
					kyCase.setIMAGE10_FLAG(cursor.getString(23));
					kyCase.setIMAGE11_FLAG(cursor.getString(24));
					kyCase.setIMAGE12_FLAG(cursor.getString(25));
					kyCase.setIMAGE13_FLAG(cursor.getString(26));
					kyCase.setSUBMIT_FLAG(cursor.getString(27));
					kyCase.setIMAGE10_LAT(cursor.getString(28));
					kyCase.setIMAGE11_LAT(cursor.getString(29));
					kyCase.setIMAGE12_LAT(cursor.getString(30));
					kyCase.setIMAGE13_LAT(cursor.getString(31));
					kyCase.setIMAGE10_LONG(cursor.getString(32));
					kyCase.setIMAGE11_LONG(cursor.getString(33));
					kyCase.setIMAGE12_LONG(cursor.getString(34));
					kyCase.setIMAGE13_LONG(cursor.getString(35));
					kyCase.setIMAGE10_TIME(cursor.getString(36));
					kyCase.setIMAGE11_TIME(cursor.getString(37));
					kyCase.setIMAGE12_TIME(cursor.getString(38));
					kyCase.setIMAGE13_TIME(cursor.getString(39));
					kyCase.setYARD_TIMESTAMP(cursor.getString(40));
					kyCase.setYARD_LAT(cursor.getString(41));
					kyCase.setYARD_LONG(cursor.getString(42));
					kyCase.setINSURANCE_COPY(cursor.getString(43));
					kyCase.setNOC_CERTIFICATE(cursor.getString(44));
					kyCase.setFITNESS_CERTIFICATE(cursor.getString(45));
					kyCase.setREPO_IMAGECOUNT(cursor.getString(46));
					kyCase.setREPO_TIMESTAMP(cursor.getString(47));

					caseDetailsArr.add(kyCase);

				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			db.endTransaction();
		}
		return caseDetailsArr;
	}
	/**
	 * Returns only id, listing id and LAN for cases whose submit_flag is 1; the other fields of
	 * each returned case stay unset.
	 */
	public List<KotakYardCase> getPendingLans() {
		db = DBHelper.getReadableDatabase();
		List<KotakYardCase> caseDetailsArr = null;
		Cursor cursor = null;
		try {

			db.beginTransaction();
			String query = "SELECT * "
					+ " FROM " + REPOKIT_PENDING_TABLE + " where submit_flag=1";

			cursor = db.rawQuery(query, null);
			caseDetailsArr = new ArrayList<>();

			if (cursor.moveToFirst()) {
				do {
					KotakYardCase kyc=new KotakYardCase();

					 kyc.setP_id_for_pending(cursor.getInt(0));
					 kyc.setP_listing_id(cursor.getString(1));
					 kyc.setLan(cursor.getString(2));

					caseDetailsArr.add(kyc);

				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			db.endTransaction();
		}
		return caseDetailsArr;
	}
	/**
	 * Full cases whose pre_submit_flag equals the given text and whose submit_flag is "0". Returns
	 * null on any exception.
	 */
	public List<KotakYardCase> getP_localpendingData(String flag) {
		db = DBHelper.getReadableDatabase();
		List<KotakYardCase> caseDetailsArr = null;
		Cursor cursor = null;
		try {

			db.beginTransaction();
			String query = "SELECT * "
					+ " FROM " + REPOKIT_PENDING_TABLE + " where pre_submit_flag=?"
					+ " AND submit_flag=0";
			cursor = db.rawQuery(query, new String[]{String.valueOf(flag)});
			caseDetailsArr = new ArrayList<>();

			if (cursor.moveToFirst()) {
				do {
					KotakYardCase kyc=new KotakYardCase();

					 kyc.setP_id_for_pending(cursor.getInt(0));
					 kyc.setP_listing_id(cursor.getString(1));
					 kyc.setLan(cursor.getString(2));
					 kyc.setReg_num(cursor.getString(3));
					 kyc.setVtype(cursor.getString(4));
					 kyc.setMake(cursor.getString(5));
					 kyc.setModel(cursor.getString(6));
					 kyc.setVersion(cursor.getString(7));
					 kyc.setUsage_type(cursor.getString(8));
					 kyc.setUsage_value(cursor.getString(9));
					 kyc.setRemarks(cursor.getString(10));
					 kyc.setImage1(cursor.getString(11));
					 kyc.setImage2(cursor.getString(12));
					 kyc.setImage3(cursor.getString(13));
					 kyc.setImage4(cursor.getString(14));
					 kyc.setImage5(cursor.getString(15));
					 kyc.setImage6(cursor.getString(16));
					 kyc.setImage7(cursor.getString(17));
					 kyc.setImage8(cursor.getString(18));
					 kyc.setImage9(cursor.getString(19));
					 kyc.setP_flag1(cursor.getString(20));
					 kyc.setP_flag2(cursor.getString(21));
					 kyc.setP_flag3(cursor.getString(22));
					 kyc.setP_flag4(cursor.getString(23));
					 kyc.setP_flag5(cursor.getString(24));
					 kyc.setP_flag6(cursor.getString(25));
					 kyc.setP_flag7(cursor.getString(26));
					 kyc.setP_flag8(cursor.getString(27));
					 kyc.setP_flag9(cursor.getString(28));
					 kyc.setSubmit_flag(cursor.getString(29));
					 kyc.setImage1_lat(cursor.getString(30));
					 kyc.setImage2_lat(cursor.getString(31));
					 kyc.setImage3_lat(cursor.getString(32));
					 kyc.setImage4_lat(cursor.getString(33));
					 kyc.setImage5_lat(cursor.getString(34));
					 kyc.setImage6_lat(cursor.getString(35));
					 kyc.setImage7_lat(cursor.getString(36));
					 kyc.setImage8_lat(cursor.getString(37));
					 kyc.setImage9_lat(cursor.getString(38));
					 kyc.setImage1_long(cursor.getString(39));
					 kyc.setImage2_long(cursor.getString(40));
					 kyc.setImage3_long(cursor.getString(41));
					 kyc.setImage4_long(cursor.getString(42));
					 kyc.setImage5_long(cursor.getString(43));
					 kyc.setImage6_long(cursor.getString(44));
					 kyc.setImage7_long(cursor.getString(45));
					 kyc.setImage8_long(cursor.getString(46));
					 kyc.setImage9_long(cursor.getString(47));
					 kyc.setImage1_timestamp(cursor.getString(48));
					 kyc.setImage2_timestamp(cursor.getString(49));
					 kyc.setImage3_timestamp(cursor.getString(50));
					 kyc.setImage4_timestamp(cursor.getString(51));
					 kyc.setImage5_timestamp(cursor.getString(52));
					 kyc.setImage6_timestamp(cursor.getString(53));
					 kyc.setImage7_timestamp(cursor.getString(54));
					 kyc.setImage8_timestamp(cursor.getString(55));
					 kyc.setImage9_timestamp(cursor.getString(56));
					 kyc.setSubmit_timestamp(cursor.getString(57));
					 kyc.setSubmit_latitude(cursor.getString(58));
					 kyc.setSubmit_longitude(cursor.getString(59));
					 kyc.setApp_type(cursor.getString(60));
					 kyc.setCust_name(cursor.getString(61));
					 kyc.setParty_id(cursor.getString(62));
					 kyc.setEngine_no(cursor.getString(63));
					 kyc.setChassis_no(cursor.getString(64));
					 kyc.setInsurance_copy(cursor.getString(65));
					 kyc.setNoc_certificate(cursor.getString(66));
					 kyc.setFitness_certificate(cursor.getString(67));
					 kyc.setImage10(cursor.getString(68));
					 kyc.setP_flag10(cursor.getString(69));
					 kyc.setImage10_lat(cursor.getString(70));
					 kyc.setImage10_long(cursor.getString(71));
					 kyc.setImage10_timestamp(cursor.getString(72));
					 kyc.setOffline_flag(cursor.getString(73));
					 kyc.setPending_flag(cursor.getString(74));
					 kyc.setPre_submit_flag(cursor.getString(75));
					 kyc.setPre_submit_lat(cursor.getString(76));
					 kyc.setPre_submit_lon(cursor.getString(77));
					 kyc.setPre_submit_time(cursor.getString(78));
					 kyc.setRef_id(cursor.getString(79));
					 kyc.setReentered_lan(cursor.getString(80));
					 kyc.setRelan_value(cursor.getString(81));



					caseDetailsArr.add(kyc);

				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			db.endTransaction();
		}
		return caseDetailsArr;
	}
	/**
	 * Keeps only the lowest-rowid row for each LAN in the pending table and deletes the rest; the
	 * argument does not affect which table is cleaned. Example: rowids 4, 7 and 9 with one LAN
	 * leave only 4. Rows with a NULL LAN form a single group as well.
	 */
	public void deleteDuplicates(String tablename)
	{
		DBHelper.getWritableDatabase()
				.execSQL("delete from "+ REPOKIT_PENDING_TABLE + " where rowid not in " + "(SELECT MIN(rowid) FROM "+REPOKIT_PENDING_TABLE+" GROUP BY "+P_KEY_LAN+")");
	}
	/**
	 * Same as getP_localpendingData("1") but without a transaction or catch, so a failure throws
	 * to the caller instead of returning null.
	 */
	public List<KotakYardCase> getP_localpendingData2() {
		db = DBHelper.getReadableDatabase();
		List<KotakYardCase> caseDetailsArr = null;
		Cursor cursor = null;


			String query = "SELECT * "
					+ " FROM " + REPOKIT_PENDING_TABLE + " where pre_submit_flag=1"
					+ " AND submit_flag=0";
			cursor = db.rawQuery(query, null);
			caseDetailsArr = new ArrayList<>();

			if (cursor.moveToFirst()) {
				do {
					KotakYardCase kyc=new KotakYardCase();

					 kyc.setP_id_for_pending(cursor.getInt(0));
					 kyc.setP_listing_id(cursor.getString(1));
					 kyc.setLan(cursor.getString(2));
					 kyc.setReg_num(cursor.getString(3));
					 kyc.setVtype(cursor.getString(4));
					 kyc.setMake(cursor.getString(5));
					 kyc.setModel(cursor.getString(6));
					 kyc.setVersion(cursor.getString(7));
					 kyc.setUsage_type(cursor.getString(8));
					 kyc.setUsage_value(cursor.getString(9));
					 kyc.setRemarks(cursor.getString(10));
					 kyc.setImage1(cursor.getString(11));
					 kyc.setImage2(cursor.getString(12));
					 kyc.setImage3(cursor.getString(13));
					 kyc.setImage4(cursor.getString(14));
					 kyc.setImage5(cursor.getString(15));
					 kyc.setImage6(cursor.getString(16));
					 kyc.setImage7(cursor.getString(17));
					 kyc.setImage8(cursor.getString(18));
					 kyc.setImage9(cursor.getString(19));
					 kyc.setP_flag1(cursor.getString(20));
					 kyc.setP_flag2(cursor.getString(21));
					 kyc.setP_flag3(cursor.getString(22));
					 kyc.setP_flag4(cursor.getString(23));
					 kyc.setP_flag5(cursor.getString(24));
					 kyc.setP_flag6(cursor.getString(25));
					 kyc.setP_flag7(cursor.getString(26));
					 kyc.setP_flag8(cursor.getString(27));
					 kyc.setP_flag9(cursor.getString(28));
					 kyc.setSubmit_flag(cursor.getString(29));
					 kyc.setImage1_lat(cursor.getString(30));
					 kyc.setImage2_lat(cursor.getString(31));
					 kyc.setImage3_lat(cursor.getString(32));
					 kyc.setImage4_lat(cursor.getString(33));
					 kyc.setImage5_lat(cursor.getString(34));
					 kyc.setImage6_lat(cursor.getString(35));
					 kyc.setImage7_lat(cursor.getString(36));
					 kyc.setImage8_lat(cursor.getString(37));
					 kyc.setImage9_lat(cursor.getString(38));
					 kyc.setImage1_long(cursor.getString(39));
					 kyc.setImage2_long(cursor.getString(40));
					 kyc.setImage3_long(cursor.getString(41));
					 kyc.setImage4_long(cursor.getString(42));
					 kyc.setImage5_long(cursor.getString(43));
					 kyc.setImage6_long(cursor.getString(44));
					 kyc.setImage7_long(cursor.getString(45));
					 kyc.setImage8_long(cursor.getString(46));
					 kyc.setImage9_long(cursor.getString(47));
					 kyc.setImage1_timestamp(cursor.getString(48));
					 kyc.setImage2_timestamp(cursor.getString(49));
					 kyc.setImage3_timestamp(cursor.getString(50));
					 kyc.setImage4_timestamp(cursor.getString(51));
					 kyc.setImage5_timestamp(cursor.getString(52));
					 kyc.setImage6_timestamp(cursor.getString(53));
					 kyc.setImage7_timestamp(cursor.getString(54));
					 kyc.setImage8_timestamp(cursor.getString(55));
					 kyc.setImage9_timestamp(cursor.getString(56));
					 kyc.setSubmit_timestamp(cursor.getString(57));
					 kyc.setSubmit_latitude(cursor.getString(58));
					 kyc.setSubmit_longitude(cursor.getString(59));
					 kyc.setApp_type(cursor.getString(60));
					 kyc.setCust_name(cursor.getString(61));
					 kyc.setParty_id(cursor.getString(62));
					 kyc.setEngine_no(cursor.getString(63));
					 kyc.setChassis_no(cursor.getString(64));
					 kyc.setInsurance_copy(cursor.getString(65));
					 kyc.setNoc_certificate(cursor.getString(66));
					 kyc.setFitness_certificate(cursor.getString(67));
					 kyc.setImage10(cursor.getString(68));
					 kyc.setP_flag10(cursor.getString(69));
					 kyc.setImage10_lat(cursor.getString(70));
					 kyc.setImage10_long(cursor.getString(71));
					 kyc.setImage10_timestamp(cursor.getString(72));
					 kyc.setOffline_flag(cursor.getString(73));
					 kyc.setPending_flag(cursor.getString(74));
					 kyc.setPre_submit_flag(cursor.getString(75));
					 kyc.setPre_submit_lat(cursor.getString(76));
					 kyc.setPre_submit_lon(cursor.getString(77));
					 kyc.setPre_submit_time(cursor.getString(78));
					 kyc.setRef_id(cursor.getString(79));
					 kyc.setReentered_lan(cursor.getString(80));
					 kyc.setRelan_value(cursor.getString(81));



					caseDetailsArr.add(kyc);

				} while (cursor.moveToNext());
			}

			cursor.close();

		return caseDetailsArr;
	}
	/**
	 * Builds a partial case from the sync table row whose APAC column equals the argument, mapping
	 * its nine columns by position. A matching row must exist.
	 */
	public KotakYardCase getData(String apac) {

		db = DBHelper.getReadableDatabase();

		String query = "SELECT * "
				+ " FROM " + REPOKIT_PENDING_TABLE_SYNC
				+ " where " + KEY_APAC + "= ?";

		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(apac)});

		// The result of moveToFirst is not checked; with no matching row the getString calls below
		// throw CursorIndexOutOfBoundsException.
		cursor.moveToFirst();

		KotakYardCase kyCase = new KotakYardCase();

		kyCase.setP_listing_id(cursor.getString(0));
		kyCase.setLan(cursor.getString(1));
		kyCase.setReg_num(cursor.getString(2));
		kyCase.setEngine_no(cursor.getString(3));
		kyCase.setChassis_no(cursor.getString(4));
		kyCase.setVtype(cursor.getString(5));
		kyCase.setMake(cursor.getString(6));
		kyCase.setModel(cursor.getString(7));
		kyCase.setVersion(cursor.getString(8));
		cursor.close();
		return kyCase;
	}
	/**
	 * Updates the listing, vehicle, customer, document and re-entered LAN fields of the case with
	 * this id, leaving image paths and their metadata as they are. Returns the rows changed.
	 */
	public long updateKotakPending(KotakYardCase spec, int casePendingID) {
		long addCase = 0;

		ContentValues newJob = new ContentValues();

		newJob.put(P_KEY_LISTING_ID, spec.getP_listing_id());
		newJob.put(P_KEY_OFFLINE_FLAG, spec.getOffline_flag());
		newJob.put(P_KEY_LAN,spec.getLan());
		newJob.put(P_KEY_REGNUM,spec.getReg_num());
		newJob.put(P_KEY_VEHICLE_TYPE,  spec.getVtype());
		newJob.put(P_KEY_MAKE,spec.getMake());
		newJob.put(P_KEY_MODEL,spec.getModel());
		newJob.put(P_KEY_VERSION,spec.getVersion());
		newJob.put(P_KEY_USAGE_TYPE,	spec.getUsage_type());
		newJob.put(P_KEY_USAGE_VALUE,spec.getUsage_value());
		newJob.put(P_KEY_REMARKS,spec.getRemarks());
		
		newJob.put(P_KEY_APP_TYPE,spec.getApp_type());
		newJob.put(P_KEY_CUST_NAME,spec.getCust_name());
		newJob.put(P_KEY_PARTY_ID,spec.getParty_id());
		
		newJob.put(P_KEY_ENGINE_NO,spec.getEngine_no());
		newJob.put(P_KEY_CHASIS_NO,spec.getChassis_no());

		// Any edit through this method puts the case back to submit_flag "0".
		newJob.put(P_KEY_SUBMIT_FLAG,"0");

		newJob.put(P_KEY_INSURANCE_COPY,spec.getInsurance_copy());
		newJob.put(P_KEY_NOC_CERTIFICATE,spec.getNoc_certificate());
		newJob.put(P_KEY_FITNESS_CERTIFICATE,spec.getFitness_certificate());

		newJob.put(P_KEY_REENTERED_LAN,spec.getReentered_lan());
		newJob.put(P_KEY_RELAN_VALUE,spec.getRelan_value());

		addCase = db.update(REPOKIT_PENDING_TABLE, newJob,  P_ID_PENDING_REPOKIT+ "=" + casePendingID, null);

		return addCase;
	}
	/**
	 * Updates the core listing and document fields of the yard row with this yard_id and resets
	 * s_repo_flag to "0". Image, tracking and yard-detail columns are untouched.
	 */
	public long updateKotakYard(Submitted_listings spec, int casePendingID) {
		long addCase = 0;

		ContentValues newJob = new ContentValues();


		newJob.put(S_KEY_LISTING_ID, spec.getLISTING_ID());
		newJob.put(S_KEY_LAN,spec.getLAN());
		newJob.put(S_KEY_REGNUM,spec.getREGNUM());
		newJob.put(S_KEY_VEHICLE_TYPE,  spec.getVEHICLE_TYPE());
		newJob.put(S_KEY_MAKE,spec.getMAKE());
		newJob.put(S_KEY_MODEL,spec.getMODEL());
		newJob.put(S_KEY_VERSION,spec.getVERSION());
		newJob.put(S_KEY_USAGE_TYPE,	spec.getUSAGE_TYPE());
		newJob.put(S_KEY_USAGE_VALUE,spec.getUSAGE_VALUE());

		newJob.put(S_KEY_SUBMIT_FLAG,"0");
		newJob.put(S_KEY_INSURANCE_COPY,spec.getINSURANCE_COPY());
		newJob.put(S_KEY_NOC_CERTIFICATE,spec.getNOC_CERTIFICATE());
		newJob.put(S_KEY_FITNESS_CERTIFICATE,spec.getFITNESS_CERTIFICATE());


		addCase = db.update(REPOKIT_YARD_TABLE, newJob,  S_ID_Yard+ "=" + casePendingID, null);

		return addCase;
	}
	/**
	 * The _p-table counterpart of updateKotakYard, matching on yard_id_p.
	 */
	public long updateP_KotakYard(Submitted_listings spec, int casePendingID) {
		long addCase = 0;

		ContentValues newJob = new ContentValues();


		newJob.put(S_KEY_LISTING_ID_P, spec.getLISTING_ID());
		newJob.put(S_KEY_LAN_P,spec.getLAN());
		newJob.put(S_KEY_REGNUM_P,spec.getREGNUM());
		newJob.put(S_KEY_VEHICLE_TYPE_P,  spec.getVEHICLE_TYPE());
		newJob.put(S_KEY_MAKE_P,spec.getMAKE());
		newJob.put(S_KEY_MODEL_P,spec.getMODEL());
		newJob.put(S_KEY_VERSION_P,spec.getVERSION());
		newJob.put(S_KEY_USAGE_TYPE_P,	spec.getUSAGE_TYPE());
		newJob.put(S_KEY_USAGE_VALUE_P,spec.getUSAGE_VALUE());

		newJob.put(S_KEY_SUBMIT_FLAG_P,"0");

		newJob.put(S_KEY_INSURANCE_COPY_P,spec.getINSURANCE_COPY());
		newJob.put(S_KEY_NOC_CERTIFICATE_P,spec.getNOC_CERTIFICATE());
		newJob.put(S_KEY_FITNESS_CERTIFICATE_P,spec.getFITNESS_CERTIFICATE());


		addCase = db.update(REPOKIT_YARD_TABLE_P, newJob,  S_ID_Yard_P+ "=" + casePendingID, null);

		return addCase;
	}

	/**
	 * Runs one database call on an AsyncTask worker and hands its result to the handler on the
	 * main thread. A RuntimeException is captured rather than rethrown, so the handler is still
	 * called once per execute.
	 */
	private abstract static class DatabaseAsyncTask<T> extends AsyncTask<Void, Void, T> {

		private DatabaseHandler<T> handler;
		/**
		 * Set on the worker thread and read in onPostExecute; AsyncTask runs doInBackground before
		 * onPostExecute, so the value is in place by the time it is read.
		 */
		private RuntimeException error;

		public DatabaseAsyncTask(DatabaseHandler<T> handler) {
			this.handler = handler;
		}

		protected abstract T executeMethod();

		/**
		 * Catches only RuntimeException; on failure the output stays null, so the handler then
		 * receives success false and a null result.
		 */
		@Override
		protected T doInBackground(Void... params) {
			T output = null;
			try {
				output = executeMethod();
			} catch (RuntimeException e) {
				error = e;
			}
			return output;
		}

		@Override
		protected void onPostExecute(T result) {
			// Runs on the main thread; the handler must be non-null. For Void tasks the result is
			// always null, so the success flag is the only signal.
			handler.onComplete(error == null, result);
		}
	}

	/**
	 * Callback for the async helpers: success is true when no RuntimeException escaped the
	 * database call.
	 */
	public interface DatabaseHandler<T> {
		void onComplete(boolean success, T result);
	}
	/**
	 * Reads every quick row in the column order of CREATE_QUICK_TABLE; an empty table gives an
	 * empty list.
	 */
	public List<QuickListingPojo> getQuickData() {
		db = DBHelper.getReadableDatabase();

		String query = "SELECT * " + " FROM " + REPOKIT_QUICK_TABLE;
		Cursor cursor = db.rawQuery(query, null);
		List<QuickListingPojo> list = new ArrayList<>();
		if (cursor.moveToFirst()) {
			do {
				QuickListingPojo pojo = new QuickListingPojo();
				pojo.setLan(cursor.getString(0));
				pojo.setLat(cursor.getString(1));
				pojo.setLon(cursor.getString(2));
				pojo.setTime(cursor.getString(3));
				pojo.setImage(cursor.getString(4));
				pojo.setImage_lat(cursor.getString(5));
				pojo.setImage_lon(cursor.getString(6));
				pojo.setImage_time(cursor.getString(7));
				list.add(pojo);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}
	/**
	 * Inserts one quick capture with its LAN, location, time and image data. It relies on the
	 * shared handle being set and returns the rowid or -1, with no duplicate check on LAN.
	 */
	public long insertQuickCase(QuickListingPojo crm) {

		long addCase = 0;
			ContentValues newJob = new ContentValues();

			newJob.put(KEY_QUICK_LAN, crm.getLan());
			newJob.put(KEY_QUICK_LAT, crm.getLat());
			newJob.put(KEY_QUICK_LON, crm.getLon());
			newJob.put(KEY_QUICK_TIME, crm.getTime());
			newJob.put(KEY_QUICK_IMAGE, crm.getImage());
			newJob.put(KEY_QUICK_IMAGE_LAT,crm.getImage_lat());
			newJob.put(KEY_QUICK_IMAGE_LON,crm.getImage_lon());
			newJob.put(KEY_QUICK_IMAGE_TIME,crm.getImage_time());

			addCase = db.insert(REPOKIT_QUICK_TABLE, null, newJob);
		return addCase;
	}
	/**
	 * Despite the parameter name, the argument is a LAN value; every quick row with that quick_lan
	 * is removed.
	 */
	public void deleteQuick(String tablename) {

		db = DBHelper.getReadableDatabase();
		db.delete(REPOKIT_QUICK_TABLE, KEY_QUICK_LAN + "=?",
				new String[]{String.valueOf(tablename)});
	}
	/**
	 * Removes every pending row whose LAN equals the argument, including any duplicates that
	 * deleteDuplicates would otherwise collapse.
	 */
	public void deletePending(String tablename) {

		db = DBHelper.getReadableDatabase();
		db.delete(REPOKIT_PENDING_TABLE, P_KEY_LAN + "=?",
				new String[]{String.valueOf(tablename)});
	}
}
