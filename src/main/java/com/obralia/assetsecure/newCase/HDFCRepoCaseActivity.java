/*
 * Shows an editable form for one pending vehicle case and saves the edits back to the local
 * database. onCreate gets the case either from the intent, when "from" is "image_submission", or
 * from the database by row id, and init must run before setData because setData writes into the
 * views init finds. The vehicle type, make, model and version spinners form a cascade: each
 * selection reloads the next list from the database and reselects the case's stored value. Both
 * buttons run check_data first; then the form is turned back into a KotakYardCase, stored with
 * updateKotakPending, and the user moves on to image submission or back to HomeActivity.
 */
package com.obralia.assetsecure.newCase;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.obralia.assetsecure.HomeActivity;
import com.obralia.assetsecure.R;
import com.obralia.assetsecure.constants.AppConstants;
import com.obralia.assetsecure.db.SyncDataBase;
import com.obralia.assetsecure.pojo.KotakYardCase;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Registers itself as the click listener for the two buttons and the item-selected listener for
 * all five spinners, so onClick and onItemSelected switch on the view id to tell the sources
 * apart.
 */
public class HDFCRepoCaseActivity extends AppConstants implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * et_lan1 holds the re-entered LAN and is shown only while the "LAN correct: No" button is
     * checked; the other fields map one-to-one onto KotakYardCase fields in getData and
     * getData_update.
     */
    AppCompatEditText CTE_et_lan, et_lan1, CTE_et_regno, CTE_et_usage_value, CTE_et_remarks, CTE_et_cust_name, CTE_et_party_id, CTE_et_engineno, CTE_et_chassno;
    AppCompatButton previous, save_next;
    AppCompatTextView tv_lan;
    private ScrollView inventory_quickadd_scrview;
    public SyncDataBase db;
    Spinner CTE_sp_vtype, CTE_sp_make, CTE_sp_model, CTE_sp_version, CTE_sp_apptype;
    /**
     * Assigned from the default shared preferences in onCreate; being static, it is shared by
     * every instance of this activity.
     */
    public static SharedPreferences sharedPreferences;
    RadioGroup CTE_rg_usage_type, CTE_noc_certificate, CTE_insurance_copy, CTE_fitness_certificate, CTE_reentered_lan;
    RadioButton CTE_rb_mileage, CTE_rb_hours, CTE_insurance_copy_yes, CTE_noc_certificate_yes, CTE_fitness_certificate_yes, CTE_insurance_copy_no, CTE_noc_certificate_no, CTE_fitness_certificate_no, CTE_lan_correct_yes, CTE_lan_correct_no;
    /**
     * Row id passed to updateKotakPending and forwarded in every intent; on the image path it
     * comes from the case's pending id, otherwise from the "current_id" extra.
     */
    private int current_id;
    private String from;
    boolean duplicate;
    LinearLayout fitness_layout;
    /**
     * True means no field has failed yet in the current check_data pass; shiftscreen sets it to
     * false on the first failure, and the buttons save only while it stays true.
     */
    Boolean validate_check = true;
    /**
     * Spinner backing lists; init and the reset branches put a prompt entry at index 0, so
     * position 0 is read as "nothing chosen".
     */
    ArrayList<String> makes = new ArrayList<String>();
    ArrayList<String> models = new ArrayList<String>();
    ArrayList<String> versions = new ArrayList<String>();
    ArrayList<String> vtype = new ArrayList<String>();
    ArrayList<String> apptype = new ArrayList<String>();
    /**
     * Set only on the image path; it makes every save use getData_update, which carries the image
     * fields of the loaded case into the saved row.
     */
    private boolean from_image = false;
    /**
     * Case being edited; besides filling the form, its stored make, model and version are used to
     * reselect spinner entries whenever onItemSelected reloads a child list.
     */
    private KotakYardCase kotakYardCase = new KotakYardCase();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hdfcrepo_case);
        db = new SyncDataBase(this);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        Intent in_get = getIntent();
        // The caller must send a "from" extra: without it this is null and the equalsIgnoreCase
        // call below throws.
        from = in_get.getStringExtra("from");
        // init has to come first, since setData writes into the views and lists that init sets up.
        init();
        if (from.equalsIgnoreCase("image_submission")) {
            // On this path the whole case arrives serialized in the intent, and its pending id
            // becomes the row id used for later saves.
            kotakYardCase = (KotakYardCase) in_get.getSerializableExtra("kotakyardcasepojo");
            current_id = kotakYardCase.getP_id_for_pending();
            setData(kotakYardCase);
            from_image = true;
        } else {
            current_id = in_get.getIntExtra("current_id", 0);
            // Otherwise the case is read from the database by id; a missing extra gives id 0.
            kotakYardCase = db.getKotakrow(current_id);
            setData(kotakYardCase);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void init(){
        CTE_et_lan = findViewById(R.id.CTE_et_lan);
        et_lan1 = findViewById(R.id.CTE_et_lan1);
        CTE_et_regno =findViewById(R.id.CTE_et_regno);
        CTE_et_usage_value = findViewById(R.id.CTE_et_usage_type_value);
        CTE_et_remarks = findViewById(R.id.CTE_et_remarks);
        CTE_et_cust_name = findViewById(R.id.CTE_et_custname);
        CTE_et_party_id = findViewById(R.id.CTE_et_partyid);
        CTE_et_engineno = findViewById(R.id.CTE_et_engineno);
        CTE_et_chassno = findViewById(R.id.CTE_et_chassno);
        tv_lan = findViewById(R.id.tv_lan);
        CTE_sp_vtype = findViewById(R.id.CTE_sp_vehicle_type);
        CTE_sp_make = findViewById(R.id.CTE_sp_make);
        CTE_sp_model = findViewById(R.id.CTE_sp_model);
        CTE_sp_version = findViewById(R.id.CTE_sp_version);
        CTE_sp_apptype = findViewById(R.id.CTE_sp_app_type);
        CTE_sp_make.setOnItemSelectedListener(this);
        CTE_sp_model.setOnItemSelectedListener(this);
        CTE_sp_version.setOnItemSelectedListener(this);
        CTE_sp_vtype.setOnItemSelectedListener(this);
        CTE_sp_apptype.setOnItemSelectedListener(this);
        CTE_rg_usage_type = findViewById(R.id.radiogroup_mileage);
        CTE_insurance_copy = findViewById(R.id.radiogroup_ins_copy);
        CTE_noc_certificate = findViewById(R.id.radiogroup_noc_cert);
        CTE_fitness_certificate = findViewById(R.id.radiogroup_fit_cert);
        CTE_reentered_lan = findViewById(R.id.rg_lan_correct);
        CTE_rb_mileage = findViewById(R.id.radiogroup_mileage_1);
        CTE_rb_hours = findViewById(R.id.radiogroup_mileage_2);
        CTE_insurance_copy_yes = findViewById(R.id.radiogroup_ins_copy_yes);
        CTE_noc_certificate_yes = findViewById(R.id.radiogroup_noc_cert_yes);
        CTE_fitness_certificate_yes = findViewById(R.id.radiogroup_fit_cert_yes);
        CTE_insurance_copy_no = findViewById(R.id.radiogroup_ins_copy_no);
        CTE_noc_certificate_no = findViewById(R.id.radiogroup_noc_cert_no);
        CTE_fitness_certificate_no = findViewById(R.id.radiogroup_fit_cert_no);
        CTE_lan_correct_yes = findViewById(R.id.rb_lan_correct_yes);
        CTE_lan_correct_no = findViewById(R.id.rb_lan_correct_no);
        // Reads whichever insurance button the layout checks at start; the group must have one
        // checked, because with none the id is -1, findViewById returns null and getText throws.
        RadioButton  spr_ins_copy_nm = findViewById(CTE_insurance_copy.getCheckedRadioButtonId());
        String ins_copy = spr_ins_copy_nm.getText().toString().trim();
        // With no insurance copy, the registration number is forced to "Unregistered" and locked;
        // the Yes and No listeners below repeat this switch whenever the user changes the answer.
        if (ins_copy.equalsIgnoreCase("No")) {
            CTE_et_regno.setText("Unregistered");
            CTE_et_regno.setTextColor(getResources().getColor(R.color.gray));
            CTE_et_regno.setEnabled(false);
        }
        CTE_insurance_copy_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Choosing Yes clears any forced "Unregistered" text so a real number can be
                // typed.
                CTE_et_regno.setText("");
                CTE_et_regno.setTextColor(getResources().getColor(R.color.black));
                CTE_et_regno.setEnabled(true);
            }
        });
        CTE_insurance_copy_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CTE_et_regno.setText("Unregistered");
                CTE_et_regno.setTextColor(getResources().getColor(R.color.gray));
                CTE_et_regno.setEnabled(false);
            }
        });
        // LAN confirmed as correct: the re-entry box and its error label are hidden, so check_data
        // skips that box.
        CTE_lan_correct_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                et_lan1.setVisibility(View.GONE);
                findViewById(R.id.CTE_tv_lan1_error).setVisibility(View.GONE);
            }
        });
        // LAN marked wrong: the re-entry box appears, and its error is hidden until the next
        // validation.
        CTE_lan_correct_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                et_lan1.setVisibility(View.VISIBLE);
                findViewById(R.id.CTE_tv_lan1_error).setVisibility(View.GONE);
            }
        });
        // The party id field is filled through a date dialog instead of the keyboard. Text already
        // there is split on '-' into day, month and year, the order alertMessageDialogDate writes
        // them in, so the dialog opens on that date.
        CTE_et_party_id.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();
                String calender_date;
                String date = CTE_et_party_id.getText().toString().trim();
                if (!date.equals("") && date.contains("-")) {
                    String[] pd = CTE_et_party_id.getText().toString().trim().split("\\-");
                    calender_date = pd[0];
                    String month = pd[1];
                    String year = pd[2];
                    alertMessageDialogDate(calender_date, month, year);
                } else {
                    // Empty or undashed text opens the dialog on its default date.
                    alertMessageDialogDate("", "", "");
                }

            }
        });
        save_next =  findViewById(R.id.CTE_btn_next);
        save_next.setOnClickListener(this);
        previous =  findViewById(R.id.CTE_btn_previous);
        previous.setOnClickListener(this);
        inventory_quickadd_scrview =  findViewById(R.id.inventory_quickadd_scrview);
        ///fitness certificate
        fitness_layout = findViewById(R.id.fitness_layout);
        ///fitness certificate
        apptype.clear();
        // Fixed application types, with the prompt at index 0; setData rebuilds the same list
        // before selecting the case's value.
        apptype.add("--Select Application Type--");
        apptype.add("CE");
        apptype.add("CV");
        apptype.add("ICV");
        apptype.add("LCV");
        apptype.add("SA");
        apptype.add("TFE");
        setDataToSpinner(CTE_sp_apptype, apptype);
        // The database is opened only around each read and closed straight after.
        db.open();
        vtype = db.getVtype();
        db.close();
        // The dependent spinners start with just their prompt until a vehicle type is picked and
        // onItemSelected loads real entries.
        makes.add("--Select Make--");
        models.add("--Select Model--");
        versions.add("--Select Version--");
        setDataToSpinner(CTE_sp_vtype, vtype);
        setDataToSpinner(CTE_sp_make, makes);
        setDataToSpinner(CTE_sp_model, models);
        setDataToSpinner(CTE_sp_version, versions);
    }

    /**
     * Copies every field of the case into the form and rebuilds the spinner cascade from the
     * case's stored values.
     */
    private void setData(KotakYardCase kyc) {
        CTE_et_lan.setText(kyc.getLan());
        // A stored LAN is locked and grayed so it cannot be edited; an empty LAN leaves the field
        // open for input.
        if(!kyc.getLan().equalsIgnoreCase("")){
            CTE_et_lan.setEnabled(false);
            CTE_et_lan.setTextColor(getResources().getColor(R.color.gray));
        }
        CTE_et_regno.setText(kyc.getReg_num());
        CTE_et_usage_value.setText(kyc.getUsage_value());
        CTE_et_remarks.setText(kyc.getRemarks());
        CTE_et_cust_name.setText(kyc.getCust_name());
        CTE_et_party_id.setText(kyc.getParty_id());
        CTE_et_engineno.setText(kyc.getEngine_no());
        CTE_et_chassno.setText(kyc.getChassis_no());
        // Only "Y" keeps the registration number editable; any other value, the empty string
        // included, replaces the text set just above with "Unregistered" and locks the field.
        if(kyc.getInsurance_copy().equalsIgnoreCase("Y")){
            CTE_et_regno.setEnabled(true);
            CTE_et_regno.setTextColor(getResources().getColor(R.color.black));
        }else{
            CTE_et_regno.setText("Unregistered");
            CTE_et_regno.setEnabled(false);
            CTE_et_regno.setTextColor(getResources().getColor(R.color.gray));
        }
        // Stored "N" means the LAN was not re-entered, so the "correct" button is checked; "Y"
        // checks "No" and shows the re-entered value. Any other value leaves the layout's default
        // button.
        if (kyc.getReentered_lan().equalsIgnoreCase("N")) {
            et_lan1.setVisibility(View.GONE);
            CTE_lan_correct_yes.setChecked(true);
        } else if (kyc.getReentered_lan().equalsIgnoreCase("Y")) {
            CTE_lan_correct_no.setChecked(true);
            et_lan1.setVisibility(View.VISIBLE);
            et_lan1.setText(kyc.getRelan_value());
        }

        // Each list is loaded using the stored value of its parent (type, then make, then model)
        // and positioned on the stored child value. These selections also fire onItemSelected,
        // which reloads the child lists again and reselects the same stored values, so both paths
        // have to agree.
        db.open();
        vtype = db.getVtype();
        setDataToSpinner(CTE_sp_vtype, vtype);
        CTE_sp_vtype.setSelection(vtype.indexOf(kyc.getVtype()));
        makes = db.getMakes(kyc.getVtype());
        setDataToSpinner(CTE_sp_make, makes);
        CTE_sp_make.setSelection(makes.indexOf(kyc.getMake()));
        models = db.getModels(kyc.getMake());
        setDataToSpinner(CTE_sp_model, models);
        CTE_sp_model.setSelection(models.indexOf(kyc.getModel()));
        versions = db.getVariants(kyc.getModel());
        setDataToSpinner(CTE_sp_version, versions);
        CTE_sp_version.setSelection(versions.indexOf(kyc.getVersion()));
        db.close();
        apptype.clear();
        apptype.add("--Select Application Type--");
        apptype.add("CE");
        apptype.add("CV");
        apptype.add("ICV");
        apptype.add("LCV");
        apptype.add("SA");
        apptype.add("TFE");
        setDataToSpinner(CTE_sp_apptype, apptype);
        CTE_sp_apptype.setSelection(apptype.indexOf(kyc.getApp_type()));
        //mileagetype
        if (kyc.getUsage_type().equalsIgnoreCase("Mileage")) {
            CTE_rb_mileage.setChecked(true);
        } else if (kyc.getUsage_type().equalsIgnoreCase("Hours")) {
            CTE_rb_hours.setChecked(true);
        }
        if (kyc.getInsurance_copy().equalsIgnoreCase("Y")) {
            CTE_insurance_copy_yes.setChecked(true);
        } else if (kyc.getInsurance_copy().equalsIgnoreCase("N")) {
            CTE_insurance_copy_no.setChecked(true);
        }
        if (kyc.getNoc_certificate().equalsIgnoreCase("Y")) {
            CTE_noc_certificate_yes.setChecked(true);
        } else if (kyc.getNoc_certificate().equalsIgnoreCase("N")) {
            CTE_noc_certificate_no.setChecked(true);
        }
        // The fitness section is kept only while no vehicle type is chosen or the type is
        // "Commercial Vehicle", and its answer is restored only if the layout is still visible.
        // Any other type hides the section, but getData still reads its radio group.
        if ((CTE_sp_vtype.getSelectedItemPosition() <= 0) || CTE_sp_vtype.getSelectedItem().toString().equalsIgnoreCase("Commercial Vehicle")) {
            if (fitness_layout.getVisibility() == View.VISIBLE) {
                if (kyc.getFitness_certificate().equalsIgnoreCase("Y")) {
                    CTE_fitness_certificate_yes.setChecked(true);
                } else if (kyc.getFitness_certificate().equalsIgnoreCase("N")) {
                    CTE_fitness_certificate_no.setChecked(true);
                }
            }
        } else {
            fitness_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Both buttons clear duplicate and validate_check and call check_data; the save and
        // navigation run only if no field failed.
        switch (view.getId()) {
            case R.id.CTE_btn_previous:
                duplicate=false;
                validate_check = true;
                check_data();
                if(validate_check) {

                    // Previous saves the form and returns to HomeActivity with the row id, under
                    // the "hdfc_yard" source tag.
                    if(validate_check){
                        db.open();
                        // The builder depends on how the case was opened: getData_update keeps the
                        // loaded image data, while getData builds the case from the form fields.
                        if (from_image) {
                            KotakYardCase kotakyard = getData_update(kotakYardCase);
                            db.updateKotakPending(kotakyard, current_id);
                            Intent intent = new Intent(this, HomeActivity.class);
                            intent.putExtra("from", "hdfc_yard");
                            intent.putExtra("current_id", current_id);
                            startActivity(intent);
                        }else{
                            final KotakYardCase kotakyard = getData();
                            db.updateKotakPending(kotakyard, current_id);
                            Intent intent = new Intent(this, HomeActivity.class);
                            intent.putExtra("from", "hdfc_yard");
                            intent.putExtra("current_id", current_id);
                            startActivity(intent);
                        }
                        db.close();
                    }
                    // A right slide for going back, a left slide for going forward.
                    overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                }
                break;
            case R.id.CTE_btn_next:
                duplicate=false;
                validate_check = true;
                check_data();
                if(validate_check) {
                    // A re-entered LAN that matches the original ignoring case is refused. For
                    // example, an original "AB12" with a re-entry of "ab12" shows the alert and
                    // saves nothing.
                    if(CTE_lan_correct_no.isChecked() && et_lan1.getText().toString().length()>0 && CTE_et_lan.getText().toString().equalsIgnoreCase(et_lan1.getText().toString())){
                        alertMessageDialog(getResources().getString(R.string.alert), "LAN at Quick Repo and LAN should not be same", "");
                }else {
                        db.open();
                        if (from_image) {
                            KotakYardCase kotakyard = getData_update(kotakYardCase);
                            db.updateKotakPending(kotakyard, current_id);
                            // Next saves, then passes the built case, the "kotak_yard" tag and the
                            // row id as "pending_id" to ImageSubmissionActivity.
                            Intent intent = new Intent(this, ImageSubmissionActivity.class);
                            intent.putExtra("kotak_pojo", kotakyard);
                            intent.putExtra("from", "kotak_yard");
                            intent.putExtra("pending_id", current_id);
                            startActivity(intent);
                        } else {
                            final KotakYardCase kotakyard = getData();
                            db.updateKotakPending(kotakyard, current_id);
                            Intent intent = new Intent(this, ImageSubmissionActivity.class);
                            intent.putExtra("kotak_pojo", kotakyard);
                            intent.putExtra("from", "kotak_yard");
                            intent.putExtra("pending_id", current_id);
                            startActivity(intent);
                        }
                        db.close();

                        overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                    }
                }
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        db.open();
        switch (adapterView.getId()) {
            case R.id.CTE_sp_vehicle_type:
                // On the image path the make list is rebuilt for any position, including the
                // prompt, and the case's stored make is reselected, which cascades on to model and
                // version.
                if (from.equalsIgnoreCase("image_submission")) {
                    findViewById(R.id.CTE_tv_Vehicle_type1).setVisibility(View.GONE);
                    makes = db.getMakes(CTE_sp_vtype.getSelectedItem().toString().trim());
                    setDataToSpinner(CTE_sp_make, makes);
                    CTE_sp_make.setSelection(makes.indexOf(kotakYardCase.getMake()));
                    // Only the entry at position 2 in the vehicle type list allows Hours; any
                    // other position checks Mileage and disables Hours. For example, picking
                    // position 1 forces Mileage.
                    if (CTE_sp_vtype.getSelectedItemPosition() == 2) {
                        CTE_rb_hours.setEnabled(true);
                    } else {
                        CTE_rb_mileage.setChecked(true);
                        CTE_rb_hours.setEnabled(false);
                    }
                } else {
                    // On the other path a real type reloads makes. With no stored make, focus
                    // moves on to the make spinner; otherwise the stored make is reselected.
                    if (CTE_sp_vtype.getSelectedItemPosition() > 0) {
                        findViewById(R.id.CTE_tv_Vehicle_type1).setVisibility(View.GONE);
                        makes.clear();
                        makes = db.getMakes(CTE_sp_vtype.getSelectedItem().toString().trim());
                        setDataToSpinner(CTE_sp_make, makes);
                        if(kotakYardCase.getMake().equalsIgnoreCase("")){
                            focusSpinner_onSpinnerDone(CTE_sp_vtype,CTE_sp_make);
                        }else{
                            CTE_sp_make.setSelection(makes.indexOf(kotakYardCase.getMake()));
                        }
                        if (CTE_sp_vtype.getSelectedItemPosition() == 2) {
                            CTE_rb_hours.setEnabled(true);
                        } else {
                            CTE_rb_mileage.setChecked(true);
                            CTE_rb_hours.setEnabled(false);
                        }
                    } else {
                        // Going back to the prompt resets all three child spinners to their prompt
                        // only, so stale makes, models or versions cannot stay selected.
                        makes.clear();
                        makes.add("--Select Make--");
                        setDataToSpinner(CTE_sp_make, makes);
                        models.clear();
                        models.add("--Select Model--");
                        setDataToSpinner(CTE_sp_model, models);
                        versions.clear();
                        // This prompt reads "Variant", while init uses "Version"; both sit at
                        // position 0 and count as unselected.
                        versions.add("--Select Variant--");
                        setDataToSpinner(CTE_sp_version, versions);
                    }
                }
                break;
            case R.id.CTE_sp_make:
                // Same pattern one level down: a make reloads models from the database and
                // reselects the case's model.
                if (from.equalsIgnoreCase("image_submission")) {
                    findViewById(R.id.CTE_tv_make1).setVisibility(View.GONE);
                    models = db.getModels(CTE_sp_make.getSelectedItem().toString().trim());
                    setDataToSpinner(CTE_sp_model, models);
                    CTE_sp_model.setSelection(models.indexOf(kotakYardCase.getModel()));
                } else {
                    // A real make reloads models and either moves focus on or reselects the stored
                    // model; the prompt resets models and versions.
                    if (CTE_sp_make.getSelectedItemPosition() > 0) {
                        findViewById(R.id.CTE_tv_make1).setVisibility(View.GONE);
                        models.clear();
                        models = db.getModels(CTE_sp_make.getSelectedItem().toString().trim());
                        setDataToSpinner(CTE_sp_model, models);
                        if(kotakYardCase.getModel().equalsIgnoreCase("")){
                            focusSpinner_onSpinnerDone(CTE_sp_make,CTE_sp_model);
                        }else{
                            CTE_sp_model.setSelection(models.indexOf(kotakYardCase.getModel()));
                        }
                    } else {
                        models.clear();
                        models.add("--Select Model--");
                        setDataToSpinner(CTE_sp_model, models);
                        versions.clear();
                        versions.add("--Select Variant--");
                        setDataToSpinner(CTE_sp_version, versions);
                    }
                }
                break;
            case R.id.CTE_sp_model:
                // A model reloads versions and reselects the stored version.
                if (from.equalsIgnoreCase("image_submission")) {
                    findViewById(R.id.CTE_tv_model1).setVisibility(View.GONE);
                    versions = db.getVariants(CTE_sp_model.getSelectedItem().toString().trim());
                    setDataToSpinner(CTE_sp_version, versions);
                    CTE_sp_version.setSelection(versions.indexOf(kotakYardCase.getVersion()));
                } else {
                    if (CTE_sp_model.getSelectedItemPosition() > 0) {
                        findViewById(R.id.CTE_tv_model1).setVisibility(View.GONE);
                        versions.clear();
                        versions = db.getVariants(CTE_sp_model.getSelectedItem().toString().trim());
                        setDataToSpinner(CTE_sp_version, versions);
                        if(kotakYardCase.getVersion().equalsIgnoreCase("")){
                            focusSpinner_onSpinnerDone(CTE_sp_model,CTE_sp_version);
                        }else{
                            CTE_sp_version.setSelection(versions.indexOf(kotakYardCase.getVersion()));
                        }
                    } else {
                        versions.clear();
                        versions.add("--Select Variant--");
                        setDataToSpinner(CTE_sp_version, versions);
                    }
                }
                break;
            case R.id.CTE_sp_version:
                // The version is the last level, so a real choice only clears its error label.
                if (CTE_sp_version.getSelectedItemPosition() > 0) {
                    findViewById(R.id.CTE_tv_variant1).setVisibility(View.GONE);
                }
                break;
        }
        db.close();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Validates the form. Every error label is hidden first, then fields are checked in screen
     * order; a true result from validateET or validateSpn marks a failure. Each failing text field
     * gets a watcher that hides its label once the user types, and shiftscreen shows the label and
     * clears validate_check.
     */
    public void check_data() {
        validate_check = true;

        findViewById(R.id.CTE_tv_lan1).setVisibility(View.GONE);
        findViewById(R.id.CTE_tv_regno1).setVisibility(View.GONE);
        findViewById(R.id.CTE_tv_Vehicle_type1).setVisibility(View.GONE);
        findViewById(R.id.CTE_tv_make1).setVisibility(View.GONE);
        findViewById(R.id.CTE_tv_model1).setVisibility(View.GONE);
        findViewById(R.id.CTE_tv_variant1).setVisibility(View.GONE);
        findViewById(R.id.CTE_tv_remarks1).setVisibility(View.GONE);
        findViewById(R.id.CTE_tv_usage1).setVisibility(View.GONE);

        // Because shiftscreen scrolls only while validate_check is still true, only the first
        // failure in this order decides where the screen scrolls.
        if (validateET(CTE_et_lan)) {
            CTE_et_lan.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s,
                                              int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s,
                                          int start, int before, int count) {
                    findViewById(R.id.CTE_tv_lan1).setVisibility(View.GONE);
                }
            });
            shiftscreen(findViewById(R.id.CTE_tv_lan1),findViewById(R.id.heading));
        }if(et_lan1.getVisibility() == View.VISIBLE){
            if (validateET(et_lan1)) {
                et_lan1.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                    }

                    public void beforeTextChanged(CharSequence s,
                                                  int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s,
                                              int start, int before, int count) {
                        findViewById(R.id.CTE_tv_lan1_error).setVisibility(View.GONE);
                    }
                });
                shiftscreen(findViewById(R.id.CTE_tv_lan1_error),findViewById(R.id.CTE_et_lan));
            }
        }
        // A forced "Unregistered" registration number is non-empty text, so it goes through this
        // check like typed input.
        if (validateET(CTE_et_regno)) {
            CTE_et_regno.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s,
                                              int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s,
                                          int start, int before, int count) {
                    findViewById(R.id.CTE_tv_regno1).setVisibility(View.GONE);
                }
            });
            shiftscreen(findViewById(R.id.CTE_tv_regno1),findViewById(R.id.CTE_et_lan1));
        }
        if (validateET(CTE_et_remarks)) {
            CTE_et_remarks.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s,
                                              int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s,
                                          int start, int before, int count) {
                    findViewById(R.id.CTE_tv_remarks1).setVisibility(View.GONE);
                }
            });
            shiftscreen(findViewById(R.id.CTE_tv_remarks1),findViewById(R.id.CTE_et_remarks));
        }
        if (validateET(CTE_et_usage_value)) {
            CTE_et_usage_value.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s,
                                              int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s,
                                          int start, int before, int count) {
                    findViewById(R.id.CTE_tv_usage1).setVisibility(View.GONE);
                }
            });
            shiftscreen(findViewById(R.id.CTE_tv_usage1),findViewById(R.id.CTE_et_usage_type_value));
        }
        // Spinners get no watcher; their error labels are hidden in onItemSelected once a real
        // entry is chosen.
        if (validateSpn(CTE_sp_vtype)) {
            shiftscreen(findViewById(R.id.CTE_tv_Vehicle_type1),
                    findViewById(R.id.CTE_et_regno));
        }
        if (validateSpn(CTE_sp_make)) {
            shiftscreen(findViewById(R.id.CTE_tv_make1),
                    findViewById(R.id.CTE_sp_vehicle_type));
        }
        if (validateSpn(CTE_sp_model)) {
            shiftscreen(findViewById(R.id.CTE_tv_model1),
                    findViewById(R.id.CTE_sp_make));
        }
        if (validateSpn(CTE_sp_version)) {
            shiftscreen(findViewById(R.id.CTE_tv_variant1),
                    findViewById(R.id.CTE_sp_model));
        }

        // The customer name and party id labels are not in the hide list above, so they change
        // only through this check and their watchers.
        if (validateET(CTE_et_cust_name)) {
            CTE_et_cust_name.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s,
                                              int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s,
                                          int start, int before, int count) {
                    findViewById(R.id.CTE_tv_custname1).setVisibility(View.GONE);
                }
            });
            shiftscreen(findViewById(R.id.CTE_tv_custname1),findViewById(R.id.radiogroup_noc_cert));
        }
        if (validateET(CTE_et_party_id)) {
            CTE_et_party_id.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s,
                                              int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s,
                                          int start, int before, int count) {
                    findViewById(R.id.CTE_tv_partyid1).setVisibility(View.GONE);
                }
            });
            shiftscreen(findViewById(R.id.CTE_tv_partyid1),findViewById(R.id.CTE_et_custname));
        }
    }
    /**
     * Shows the given error label. On the first failure of a pass it scrolls the form to the
     * bottom of vw, the view just above that field, so the error comes into view.
     */
    public void shiftscreen(final AppCompatTextView tv,final View vw){
        tv.setVisibility(View.VISIBLE);
        if(validate_check){
            // post defers the scroll until the queued layout has run, so getBottom reflects the
            // label that was just made visible.
            inventory_quickadd_scrview.post(new Runnable() {
                @Override
                public void run() {
                    inventory_quickadd_scrview.smoothScrollTo(0,vw.getBottom());
                }
            });
            // Turning this off both stops later scrolls in the same pass and tells the caller that
            // validation failed.
            validate_check=false;
        }
    }
    /**
     * Builds a case from the form alone for rows opened by id; no image data is carried over, and
     * the form's app type, engine, chassis and fitness fill those fields. Every radio group must
     * have a checked button, since each checked id is looked up and its text read.
     */
    public KotakYardCase getData(){
        // The checked usage button's text is stored as is, so the saved value is "Mileage" or
        // "Hours" exactly as labelled.
        RadioButton rm = findViewById(CTE_rg_usage_type.getCheckedRadioButtonId());
        String m_type = rm.getText().toString().trim();
        RadioButton ri = findViewById(CTE_insurance_copy.getCheckedRadioButtonId());
        String i_type = ri.getText().toString().trim();
        String type_of_insurance = "";
        // Button labels map to stored codes: "Yes" gives "Y" and "No" gives "N"; any other label
        // leaves an empty string.
        if (i_type.equalsIgnoreCase("Yes")) {
            type_of_insurance = "Y";
        } else if (i_type.equalsIgnoreCase("No")) {
            type_of_insurance = "N";
        }
        // This answer is stored inverted. "Yes" means the LAN is correct and was not re-entered,
        // so it saves "N"; "No" saves "Y", together with the re-entered LAN from et_lan1.
        RadioButton re = findViewById(CTE_reentered_lan.getCheckedRadioButtonId());
        String reenter_value = re.getText().toString().trim();
        String reenter = "";
        if (reenter_value.equalsIgnoreCase("Yes")) {
            reenter = "N";
        } else if (reenter_value.equalsIgnoreCase("No")) {
            reenter = "Y";
        }
        RadioButton rn = findViewById(CTE_noc_certificate.getCheckedRadioButtonId());
        String n_type = rn.getText().toString().trim();
        String type_of_nocCertificate = "";
        if (n_type.equalsIgnoreCase("Yes")) {
            type_of_nocCertificate = "Y";
        } else if (n_type.equalsIgnoreCase("No")) {
            type_of_nocCertificate = "N";
        }

        // The fitness group is read even while its section is hidden, so it still needs a checked
        // button.
        RadioButton rf = findViewById(CTE_fitness_certificate.getCheckedRadioButtonId());
        String f_type = rf.getText().toString().trim();
        String type_of_fitnessCertificate = "";
        if (f_type.equalsIgnoreCase("Yes")) {
            type_of_fitnessCertificate = "Y";
        } else if (f_type.equalsIgnoreCase("No")) {
            type_of_fitnessCertificate = "N";
        }
        KotakYardCase data = new KotakYardCase(
                AppConstants.getViewData(CTE_et_lan),
                AppConstants.getViewData(CTE_et_regno),
                AppConstants.getViewData(CTE_sp_vtype),
                AppConstants.getViewData(CTE_sp_make),
                AppConstants.getViewData(CTE_sp_model),
                AppConstants.getViewData(CTE_sp_version),
                m_type,
                AppConstants.getViewData(CTE_et_usage_value),
                AppConstants.getViewData(CTE_et_remarks),
                current_id,
                AppConstants.getViewData(CTE_sp_apptype),
                AppConstants.getViewData(CTE_et_cust_name),
                AppConstants.getViewData(CTE_et_party_id),
                AppConstants.getViewData(CTE_et_engineno),
                AppConstants.getViewData(CTE_et_chassno),
                kotakYardCase.getP_listing_id(),
                type_of_insurance,
                type_of_nocCertificate,
                type_of_fitnessCertificate,
                AppConstants.getAgencyName(),
                AppConstants.getUserName(),
                reenter,
                AppConstants.getViewData(et_lan1));
        // The row keeps its draft section (offline_flag), which the form does not show.
        data.setOffline_flag(kotakYardCase.getOffline_flag());
        return data;
    }
    /**
     * Builds the case the same way as getData, but passes through every image, coordinate,
     * timestamp, count, flag, submit field and listing id of kyc. Only the form-backed fields are
     * replaced, so saving from this screen keeps the photos already taken.
     */
    public KotakYardCase getData_update(KotakYardCase kyc){
        RadioButton rm = findViewById(CTE_rg_usage_type.getCheckedRadioButtonId());
        String m_type = rm.getText().toString().trim();
        RadioButton ri = findViewById(CTE_insurance_copy.getCheckedRadioButtonId());
        String i_type = ri.getText().toString().trim();
        String type_of_insurance = "";
        if (i_type.equalsIgnoreCase("Yes")) {
            type_of_insurance = "Y";
        } else if (i_type.equalsIgnoreCase("No")) {
            type_of_insurance = "N";
        }
        // Same inverted mapping as in getData: "Yes" (LAN correct) stores "N", "No" stores "Y".
        RadioButton re = findViewById(CTE_reentered_lan.getCheckedRadioButtonId());
        String reenter_value = re.getText().toString().trim();
        String reenter = "";
        if (reenter_value.equalsIgnoreCase("Yes")) {
            reenter = "N";
        } else if (reenter_value.equalsIgnoreCase("No")) {
            reenter = "Y";
        }
        RadioButton rn = findViewById(CTE_noc_certificate.getCheckedRadioButtonId());
        String n_type = rn.getText().toString().trim();
        String type_of_nocCertificate = "";
        if (n_type.equalsIgnoreCase("Yes")) {
            type_of_nocCertificate = "Y";
        } else if (n_type.equalsIgnoreCase("No")) {
            type_of_nocCertificate = "N";
        }

        // The fitness group is read here whether or not its section is visible.
        RadioButton rf = findViewById(CTE_fitness_certificate.getCheckedRadioButtonId());
        String f_type = rf.getText().toString().trim();
        String type_of_fitnessCertificate = "";
        if (f_type.equalsIgnoreCase("Yes")) {
            type_of_fitnessCertificate = "Y";
        } else if (f_type.equalsIgnoreCase("No")) {
            type_of_fitnessCertificate = "N";
        }
        KotakYardCase data = new KotakYardCase(
                AppConstants.getViewData(CTE_et_lan),
                AppConstants.getViewData(CTE_et_regno),
                AppConstants.getViewData(CTE_sp_vtype),
                AppConstants.getViewData(CTE_sp_make),
                AppConstants.getViewData(CTE_sp_model),
                AppConstants.getViewData(CTE_sp_version),
                m_type,
                AppConstants.getViewData(CTE_et_usage_value),
                AppConstants.getViewData(CTE_et_remarks),
                kyc.getSubmit_timestamp(),
                kyc.getSubmit_latitude(),
                kyc.getSubmit_longitude(),
                kyc.getImage1(),
                kyc.getImage2(),
                kyc.getImage3(),
                kyc.getImage4(),
                kyc.getImage5(),
                kyc.getImage6(),
                kyc.getImage7(),
                kyc.getImage8(),
                kyc.getImage1_lat(),
                kyc.getImage1_long(),
                kyc.getImage2_lat(),
                kyc.getImage2_long(),
                kyc.getImage3_lat(),
                kyc.getImage3_long(),
                kyc.getImage4_lat(),
                kyc.getImage4_long(),
                kyc.getImage5_lat(),
                kyc.getImage5_long(),
                kyc.getImage6_lat(),
                kyc.getImage6_long(),
                kyc.getImage7_lat(),
                kyc.getImage7_long(),
                kyc.getImage8_lat(),
                kyc.getImage8_long(),

                kyc.getImage1_timestamp(),
                kyc.getImage2_timestamp(),
                kyc.getImage3_timestamp(),
                kyc.getImage4_timestamp(),
                kyc.getImage5_timestamp(),
                kyc.getImage6_timestamp(),
                kyc.getImage7_timestamp(),
                kyc.getImage8_timestamp(),
                kyc.getImage_1_count(),
                kyc.getImage_2_count(),
                kyc.getImage_3_count(),
                kyc.getImage_4_count(),
                kyc.getImage_5_count(),
                kyc.getSubmit_flag(),
                kyc.getImage_6_count(),
                kyc.getImage_7_count(),
                kyc.getImage_8_count(),

                kyc.getP_flag1(),
                kyc.getP_listing_id(),
                kyc.getP_flag2(),
                kyc.getP_flag3(),
                kyc.getP_flag4(),
                kyc.getP_flag5(),
                kyc.getP_flag6(),
                kyc.getP_flag7(),
                kyc.getP_flag8(),
                current_id,
                AppConstants.getViewData(CTE_sp_apptype),
                AppConstants.getViewData(CTE_et_cust_name),
                AppConstants.getViewData(CTE_et_party_id),
                AppConstants.getViewData(CTE_et_engineno),
                AppConstants.getViewData(CTE_et_chassno),
                type_of_insurance,
                type_of_nocCertificate,
                type_of_fitnessCertificate,
                kyc.getImage9(),
                kyc.getImage9_lat(),
                kyc.getImage9_long(),
                kyc.getImage9_timestamp(),
                kyc.getImage_9_count(),
                reenter,
                AppConstants.getViewData(et_lan1));
        // The row keeps its draft section (offline_flag), which the form does not show.
        data.setOffline_flag(kyc.getOffline_flag());
        return data;
    }
    /**
     * Shows a modal date picker that cannot be cancelled by tapping outside, and writes the chosen
     * date into the party id field. Empty day, month or year strings leave the picker on its
     * default date.
     */
    void alertMessageDialogDate(String day,String month,String year){
        final Dialog myDialog = new Dialog(this, R.style.Theme_CustomDialog);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.custom_layout_datepickr);
        myDialog.setCancelable(false);
        // On KitKat and later, getWindow is wrapped in requireNonNull, so a missing window fails
        // with a clear error; earlier versions use it directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(myDialog.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimation;
        } else {
            myDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
        final DatePicker dt = myDialog.findViewById(R.id.datePicker1);
        AppCompatButton okButton = myDialog.findViewById(R.id.button1);
        AppCompatButton cancelButton = myDialog.findViewById(R.id.button2);
        // Capping at the current time stops future dates from being chosen.
        dt.setMaxDate(System.currentTimeMillis());

        if(day.length()>0 && month.length()>0 && year.length()>0){
            // DatePicker months are zero-based, so the stored one-based month is reduced by one.
            // Non-numeric parts make parseInt throw.
            dt.updateDate(Integer.parseInt(year),Integer.parseInt(month)-1,Integer.parseInt(day));
        }
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dt.clearFocus();
                int d_month = dt.getMonth();
                int date = dt.getDayOfMonth();
                int year = dt.getYear();
                // Month and day are padded to two digits. For example, picker month 2 gives "3",
                // which becomes "03"; day 12 stays "12".
                String final_month = String.valueOf(d_month + 1);
                if (final_month.length() < 2) {
                    final_month = "0" + final_month;
                } else {
                    final_month = "" + final_month;
                }
                String final_date = String.valueOf(date);
                if (final_date.length() < 2) {
                    final_date = "0" + final_date;
                } else {
                    final_date = "" + final_date;
                }
                // Writes day-month-year joined by '-', the layout that the field's click listener
                // splits apart to reopen the dialog.
                CTE_et_party_id.setText(final_date+"-"+final_month+"-"+year);
                myDialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                // Cancel clears the field, so a date already chosen is removed, not kept.
                CTE_et_party_id.setText("");
            }
        });
        myDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back saves whatever the form holds without running check_data, so unfinished input is
        // still stored before returning to HomeActivity. The radio groups must still each have a
        // checked button for the builders to read.
        db.open();
        if (from_image) {
            KotakYardCase kotakyard = getData_update(kotakYardCase);
            db.updateKotakPending(kotakyard, current_id);
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("from", "hdfc_yard");
            intent.putExtra("current_id", current_id);
            startActivity(intent);
        }else{
            final KotakYardCase kotakyard = getData();
            db.updateKotakPending(kotakyard, current_id);
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("from", "hdfc_yard");
            intent.putExtra("current_id", current_id);
            startActivity(intent);
        }
        db.close();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

}
