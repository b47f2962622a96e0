/*
 * Shows a leave-request form, loads the account's leave balances and substitute names from the
 * server, and posts a completed request back. onCreate reads the account id and name from the
 * session and starts two independent POST requests. DetailPermission fills the balance views and
 * installs the leave-type spinner, whose choice decides which balance the request deducts.
 * substituteList fills the substitute spinner. The three date pickers write their dates into text
 * views. The save button runs the validation chain and then simpanData, which posts the views'
 * text. The text views themselves are the shared state that carries values between the network
 * callbacks, the dialogs and submission.
 */
package com.calrorex.myhris.home.permission;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calrorex.myhris.helper.VolleyHelper;
import com.calrorex.myhris.R;
import com.calrorex.myhris.libraries.SessionManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no separate model: every value the form submits lives as text in a view and is read back
 * from the views when Save is pressed.
 */
public class PermissionAddActivity extends AppCompatActivity {
    // TextView
    TextView tAnnual, tSick, tMaternity, tHajj, tSpecial, tEmergency, tMass, tUnpaid, tIdAkun, tNama, tMengurangi, tIdCutiJenis, tIdCuti, tPermintaan, tCatatan, tJumlahCuti, tTanggalAwal, tTanggalAkhir, tTanggalLapor, tPengganti;
    // URL menampilkan form untuk inserting
    private String CONTROLLER_FORM_MONITORING = "https://hris.example/android/hris/permission/android_app_list_form";
    // URL daftar pengganti
    private String CONTROLLER_SUBSTITUTE = "https://hris.example/android/hris/permission/android_app_list_form_substitute";
    // URL menyimpan data inserting
    private String CONTROLLER_SAVE = "https://hris.example/android/hris/permission/android_app_insert";
    // Identitas Akun
    String mIdAkun, mNama;
    /**
     * Built in onCreate; getUserDetail on it supplies the account id and name used in every POST.
     */
    SessionManager sessionManager;
    /**
     * Backing list for the substitute spinner; adapter wraps this same list, so substituteList
     * appends to it and then notifies the adapter instead of building a new one.
     */
    ArrayList<String> listItems = new ArrayList<>();
    /**
     * Assigned in onCreate before substituteList is called, so the response callback that calls
     * notifyDataSetChanged finds it set.
     */
    ArrayAdapter<String> adapter;

    /**
     * Formats every picked or computed date as year-month-day; it is set after DetailPermission is
     * started but only used inside dialog callbacks.
     */
    SimpleDateFormat dateFormatter;
    /**
     * Shared by the three show methods; each one overwrites it with a new dialog.
     */
    DatePickerDialog datePickerDialog;
    /**
     * These three point at the same views as tTanggalAwal, tTanggalAkhir and tTanggalLapor,
     * because they are looked up with the same ids.
     */
    TextView tanggalAwal;
    TextView tanggalAkhir;
    TextView tanggalLapor;
    /**
     * Hidden by DetailPermission on its failure paths. Volley delivers those callbacks on the main
     * thread after onCreate returns, and this field is assigned by then.
     */
    Button buttonSave;
    Spinner sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_add);
        tAnnual = (TextView) findViewById(R.id.textPermissionAddAnnual);
        tSick = (TextView) findViewById(R.id.textPermissionAddSick);
        tMaternity = (TextView) findViewById(R.id.textPermissionAddMaternity);
        tHajj = (TextView) findViewById(R.id.textPermissionAddHajj);
        tSpecial = (TextView) findViewById(R.id.textPermissionAddSpecial);
        tEmergency = (TextView) findViewById(R.id.textPermissionAddEmergency);
        tMass = (TextView) findViewById(R.id.textPermissionAddMass);
        tUnpaid = (TextView) findViewById(R.id.textPermissionAddUnpaid);
        // IdentitasAkun
        tIdAkun = (TextView) findViewById(R.id.textPermissionAddIdAkun);
        tNama = (TextView) findViewById(R.id.textPermissionAddNama);
        // DataLeave
        tMengurangi = (TextView) findViewById(R.id.textPermissionAddMengurangi);
        tIdCutiJenis = (TextView) findViewById(R.id.textPermissionAddIdCutiJenis);
        tIdCuti = (TextView) findViewById(R.id.textPermissionAddIdCuti);
        tPermintaan = (TextView) findViewById(R.id.textPermissionAddPermintaan);
        tCatatan = (TextView) findViewById(R.id.textPermissionAddCatatan);
        tJumlahCuti = (TextView) findViewById(R.id.textPermissionAddJumlahCuti);
        tTanggalAwal = (TextView) findViewById(R.id.textPermissionAddTanggalAwal);
        tTanggalAkhir = (TextView) findViewById(R.id.textPermissionAddTanggalAkhir);
        tTanggalLapor = (TextView) findViewById(R.id.textPermissionAddTanggalLapor);
        tPengganti = (TextView) findViewById(R.id.textPermissionAddPengganti);
        // Call Session Manager
        sessionManager = new SessionManager(this);
        // Called before the user details are read.
        sessionManager.checkLogin();
        // Get User Detail
        HashMap<String, String> user = sessionManager.getUserDetail();
        // HashMap.get returns null for a missing key, and that null would then be put into the
        // id_akun parameter of each request.
        mIdAkun = user.get("IDAKUN");
        mNama = user.get("NAME");
        // Memanggil Form Monitoring Detail
        DetailPermission();
        // Initiate SimpleDateFormat
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Konek ke Activity Add
        tanggalAwal = (TextView) findViewById(R.id.textPermissionAddTanggalAwal);
        tanggalAkhir = (TextView) findViewById(R.id.textPermissionAddTanggalAkhir);
        tanggalLapor = (TextView) findViewById(R.id.textPermissionAddTanggalLapor);
        // The start date picker computes the end date and the report date too, so tapping it after
        // the other two overwrites them.
        tanggalAwal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateDialogAwal();
            }
        });
        tanggalAkhir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateDialogAkhir();
            }
        });
        tanggalLapor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateDialogLapor();
            }
        });
        // Spinner and Adapter Replacement
        sp = (Spinner) findViewById(R.id.spinnerPermissionAddPengganti);
        // Each spinner row uses a custom layout, with the name shown in the TextView given by the
        // third argument.
        adapter = new ArrayAdapter<String>(this, R.layout.activity_permission_add_spinner, R.id.textPermissionAddReplacementSpinner, listItems);
        sp.setAdapter(adapter);
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                String item = parent.getItemAtPosition(i).toString();
                // Mirrors the chosen substitute name into tPengganti, which is the field both the
                // save check and simpanData actually read.
                tPengganti.setText(item);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Populate Data in Spinner Substitute
        substituteList();
        // Inisiasi Button Save
        buttonSave = (Button) findViewById(R.id.textPermissionAddSave);
        // Klik Button Menyimpan Data
        buttonSave.setOnClickListener(new View.OnClickListener() {
            // Runs the checks in a fixed order and stops at the first failure, so only one message
            // shows per tap. simpanData is reached only when every check passes.
            @Override
            public void onClick(View view) {
                // Spinner Type Leave
                String jenisCuti = tMengurangi.getText().toString().trim();
                // "-" is what the leave-type listener writes when SELECT is chosen, so this
                // rejects a request with no leave type picked.
                if(jenisCuti.equals("-")){
                    Toast.makeText(PermissionAddActivity.this, "Please select Leave Type", Toast.LENGTH_LONG).show();
                }else{
                    // PERMINTAAN TE
                    String permintaan = tPermintaan.getText().toString().trim();
                    // Only the empty case also marks the view with setError; the too-short case
                    // below only shows a toast.
                    if(permintaan.isEmpty()){
                        tPermintaan.setError("Please insert Request For");
                        Toast.makeText(PermissionAddActivity.this, "Please insert Request For", Toast.LENGTH_LONG).show();
                    }else if(permintaan.length() < 5) {
                        // Length is counted after trimming; for example "sick" (4 characters)
                        // fails and "sick." (5) passes.
                        Toast.makeText(PermissionAddActivity.this, "Minimum Request For character is 5", Toast.LENGTH_LONG).show();
                    }else{
                        // CATATAN TE
                        String catatan = tCatatan.getText().toString().trim();
                        if(catatan.isEmpty()){
                            tCatatan.setError("Please insert Notes");
                            Toast.makeText(PermissionAddActivity.this, "Please insert Notes", Toast.LENGTH_LONG).show();
                        }else if(catatan.length() < 10) {
                            // Notes need at least 10 characters after trimming, twice the minimum
                            // for the request text.
                            Toast.makeText(PermissionAddActivity.this, "Minimum Notes character is 10", Toast.LENGTH_LONG).show();
                        }else{
                            // JUMLAH CUTI TEXTVIEW
                            String jumlahCuti = tJumlahCuti.getText().toString().trim();
                            if(jumlahCuti.isEmpty()){
                                tJumlahCuti.setError("Please insert Total Leave");
                                Toast.makeText(PermissionAddActivity.this, "Please insert Total Leave", Toast.LENGTH_LONG).show();
                            }else if(Integer.parseInt(jumlahCuti) < 1) {
                                // A total of 0 or less is rejected here, even though the start
                                // date dialog also accepts such totals when computing dates.
                                Toast.makeText(PermissionAddActivity.this, "Minimum Total Leave is 1", Toast.LENGTH_LONG).show();
                            }else{
                                // TANGGAL AWAL TEXTVIEW
                                String tglAwal = tTanggalAwal.getText().toString().trim();
                                // These date checks only test for emptiness; the order of the
                                // three dates is not compared here.
                                if(tglAwal.isEmpty()){
                                    tTanggalAwal.setError("Please insert Start Date");
                                    Toast.makeText(PermissionAddActivity.this, "Please insert Start Date", Toast.LENGTH_LONG).show();
                                }else{
                                    // TANGGAL AKHIR TEXTVIEW
                                    String tglAkhir = tTanggalAkhir.getText().toString().trim();
                                    if(tglAkhir.isEmpty()){
                                        tTanggalAkhir.setError("Please insert End Date");
                                        Toast.makeText(PermissionAddActivity.this, "Please insert End Date", Toast.LENGTH_LONG).show();
                                    }else{
                                        // TANGGAL LAPOR TEXTVIEW
                                        String tglLapor = tTanggalLapor.getText().toString().trim();
                                        if(tglLapor.isEmpty()){
                                            tTanggalLapor.setError("Please insert Date To Report");
                                            Toast.makeText(PermissionAddActivity.this, "Please insert Date To Report", Toast.LENGTH_LONG).show();
                                        }else{
                                            // PENGGANTI TEXTVIEW
                                            String pengganti = tPengganti.getText().toString().trim();
                                            // tPengganti holds "-" until the substitute spinner
                                            // reports a selection.
                                            if(pengganti.equals("-")){
                                                Toast.makeText(PermissionAddActivity.this, "Please select Substitute", Toast.LENGTH_LONG).show();
                                            }else{
                                                // Memanggil Method untuk menyimpan data ke sistem
                                                simpanData();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches the account's leave balances by POSTing id_akun. On success it shows them and wires
     * the leave-type spinner. If the server reports failure, it hides the whole form behind a
     * warning. If the response cannot be parsed, or the request fails, it hides only the save
     * button.
     */
    private void DetailPermission() {
        // Looked up before the request is sent and captured by the callback, which needs them only
        // for the failure branch.
        final TextView tScroll = (TextView) findViewById(R.id.textPermissionAddScroll);
        final TableLayout tMonitoring = (TableLayout) findViewById(R.id.tablePermissionAddMonitoring);
        final TextView textWarning = (TextView) findViewById(R.id.textPermissionAddWarning);
        final LinearLayout linearLayoutForm = (LinearLayout) findViewById(R.id.linearPermissionAddForm);
        StringRequest strReq = new StringRequest(Request.Method.POST, this.CONTROLLER_FORM_MONITORING, new Response.Listener<String>() { // Volley Penghubung Android
            public void onResponse(String response) { // Jika sukes melakukan permintaan ke controller
                try {
                    JSONObject jObj = new JSONObject(response); // variable jObj (JsonObject) dapat data response
                    String success = jObj.getString("success"); // Ambil keterangan sukses / tidak
                    // The array is read before success is checked, so a failure response without a
                    // "permission" key throws here and goes to the catch block instead of the else
                    // branch.
                    JSONArray jArray = jObj.getJSONArray("permission");
                    // Check for error node in json
                    if (success.equals("1")) { // sukses mengambil data
                        // Looping semua data di permission
                        for (int i = 0; i < jArray.length(); i++) {
                            // Getting the value from the corresponding JSON node (permission)
                            JSONObject hsObject = jArray.getJSONObject(i);
                            // Monitoring Leave
                            String idCuti = hsObject.getString("id_cuti").trim();
                            // Balances stay as strings and are captured by the spinner listener
                            // below, which parses them each time a leave type is picked.
                            final String monitoring_cuti_tahunan = hsObject.getString("monitoring_cuti_tahunan").trim();
                            final String monitoringCutiSakit = hsObject.getString("monitoring_cuti_sakit").trim();
                            final String monitoring_cuti_hamil = hsObject.getString("monitoring_cuti_hamil").trim();
                            final String monitoring_cuti_haji = hsObject.getString("monitoring_cuti_haji").trim();
                            final String monitoring_cuti_besar = hsObject.getString("monitoring_cuti_besar").trim();
                            final String monitoring_cuti_penting = hsObject.getString("monitoring_cuti_penting").trim();
                            final String monitoring_cuti_bersama = hsObject.getString("monitoring_cuti_bersama").trim();
                            final String monitoringCutiBerbayar = hsObject.getString("monitoring_cuti_berbayar").trim();

                            // tIdCuti is later read by simpanData and posted as id_cuti.
                            tIdCuti.setText(idCuti);
                            tAnnual.setText(monitoring_cuti_tahunan);
                            tSick.setText(monitoringCutiSakit);
                            tMaternity.setText(monitoring_cuti_hamil);
                            tHajj.setText(monitoring_cuti_haji);
                            tSpecial.setText(monitoring_cuti_besar);
                            tEmergency.setText(monitoring_cuti_penting);
                            tMass.setText(monitoring_cuti_bersama);
                            tUnpaid.setText(monitoringCutiBerbayar);

                            // IdentitasAkun
                            tIdAkun.setText(mIdAkun);
                            // Set inside the loop although the values come from the session, so
                            // they show only when the array has at least one entry.
                            tNama.setText(mNama);

                            // The adapter and listener are rebuilt on each loop pass. With several
                            // array entries, the views and the listener end up using the last
                            // entry's balances.
                            Spinner spinnerView = (Spinner) findViewById(R.id.spinnerPermissionAddIdCutiJenis);
                            // The labels in this array resource must match the strings compared
                            // below exactly; an item matching none of them leaves both views
                            // unchanged.
                            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(PermissionAddActivity.this, R.array.permissionAddJenisCuti, android.R.layout.simple_spinner_item);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerView.setAdapter(adapter);
                            // A Spinner reports its initial selection once laid out, so the views
                            // are filled from the first array item without a tap.
                            spinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                                    // tIdCutiJenis receives the chosen label and tMengurangi
                                    // receives the label of the balance that will be deducted.
                                    String item = parent.getItemAtPosition(i).toString();
                                    // Annual leave deducts from itself while its balance is above
                                    // zero, otherwise it falls back to unpaid.
                                    if(item.equals("ANNUAL LEAVE")) {
                                        tIdCutiJenis.setText(item);
                                        if(Integer.parseInt(monitoring_cuti_tahunan) > 0){
                                            tMengurangi.setText(item);
                                        }else{
                                            tMengurangi.setText("UNPAID LEAVE");
                                        }
                                    }
                                    // Balance-backed types use a three-step fallback: their own
                                    // balance if above zero, else annual if above zero, else
                                    // unpaid. For example, emergency 0 and annual 5 gives "ANNUAL
                                    // LEAVE".
                                    if(item.equals("EMERGENCY LEAVE")) {
                                        tIdCutiJenis.setText(item);
                                        if(Integer.parseInt(monitoring_cuti_penting) > 0){
                                            tMengurangi.setText(item);
                                        }else{
                                            if(Integer.parseInt(monitoring_cuti_tahunan) > 0){
                                                tMengurangi.setText("ANNUAL LEAVE");
                                            }else{
                                                tMengurangi.setText("UNPAID LEAVE");
                                            }
                                        }
                                    }
                                    // Types that deduct nothing get "NONE", which passes the save
                                    // check because only "-" is rejected.
                                    if(item.equals("EXTERNAL ACTIVITY")) {
                                        tIdCutiJenis.setText(item);
                                        tMengurangi.setText("NONE");
                                    }
                                    // Same fallback as emergency leave, keyed on the hajj balance.
                                    if(item.equals("HAJJ LEAVE")) {
                                        tIdCutiJenis.setText(item);
                                        if(Integer.parseInt(monitoring_cuti_haji) > 0){
                                            tMengurangi.setText(item);
                                        }else{
                                            if(Integer.parseInt(monitoring_cuti_tahunan) > 0){
                                                tMengurangi.setText("ANNUAL LEAVE");
                                            }else{
                                                tMengurangi.setText("UNPAID LEAVE");
                                            }
                                        }
                                    }
                                    // Same fallback, keyed on the mass leave balance.
                                    if(item.equals("MASS LEAVE")) {
                                        tIdCutiJenis.setText(item);
                                        if(Integer.parseInt(monitoring_cuti_bersama) > 0){
                                            tMengurangi.setText(item);
                                        }else{
                                            if(Integer.parseInt(monitoring_cuti_tahunan) > 0){
                                                tMengurangi.setText("ANNUAL LEAVE");
                                            }else{
                                                tMengurangi.setText("UNPAID LEAVE");
                                            }
                                        }
                                    }
                                    // Same fallback, keyed on the maternity balance.
                                    if(item.equals("MATERNITY LEAVE")) {
                                        tIdCutiJenis.setText(item);
                                        if(Integer.parseInt(monitoring_cuti_hamil) > 0){
                                            tMengurangi.setText(item);
                                        }else{
                                            if(Integer.parseInt(monitoring_cuti_tahunan) > 0){
                                                tMengurangi.setText("ANNUAL LEAVE");
                                            }else{
                                                tMengurangi.setText("UNPAID LEAVE");
                                            }
                                        }
                                    }
                                    // Deducts nothing, like external activity.
                                    if(item.equals("PERMISSION / COMING LATE")) {
                                        tIdCutiJenis.setText(item);
                                        tMengurangi.setText("NONE");
                                    }
                                    // Same fallback, keyed on the special leave balance.
                                    if(item.equals("SPECIAL LEAVE")) {
                                        tIdCutiJenis.setText(item);
                                        if(Integer.parseInt(monitoring_cuti_besar) > 0){
                                            tMengurangi.setText(item);
                                        }else{
                                            if(Integer.parseInt(monitoring_cuti_tahunan) > 0){
                                                tMengurangi.setText("ANNUAL LEAVE");
                                            }else{
                                                tMengurangi.setText("UNPAID LEAVE");
                                            }
                                        }
                                    }
                                    // Choosing unpaid leave directly deducts nothing. Unpaid is
                                    // only written into tMengurangi as a fallback from the other
                                    // types.
                                    if(item.equals("UNPAID LEAVE")) {
                                        tIdCutiJenis.setText(item);
                                        tMengurangi.setText("NONE");
                                    }
                                    // SELECT resets both views to "-", which the save button
                                    // rejects.
                                    if(item.equals("SELECT")) {
                                        tIdCutiJenis.setText("-");
                                        tMengurangi.setText("-");
                                    }
                                }
                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                }
                            });
                        }
                    }else{
                        // Server-side failure: the balances table and form are hidden and the
                        // warning view is shown in their place.
                        tScroll.setVisibility(View.GONE);
                        tMonitoring.setVisibility(View.GONE);
                        textWarning.setVisibility(View.VISIBLE);
                        linearLayoutForm.setVisibility(View.GONE);
                        buttonSave.setVisibility(View.GONE);
                        Toast.makeText(PermissionAddActivity.this, "Setup leave not found", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                    // Parse errors leave the form visible but remove the save button, so nothing
                    // can be submitted.
                    buttonSave.setVisibility(View.GONE);
                    Toast.makeText(PermissionAddActivity.this, "Error Monitoring A "+ e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() { // Jika eror / kesalahan
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors also remove only the save button.
                buttonSave.setVisibility(View.GONE);
                Toast.makeText(PermissionAddActivity.this, "Error Monitoring B "+ error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            // Volley calls this when it builds the POST body; the server receives only the account
            // id.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posting parameter ke URL
                Map<String, String> params = new HashMap<String, String>();
                params.put("id_akun", mIdAkun);
                return params;
            }
        };
        // Insert Volley Request ke API
        VolleyHelper.getRequestQueue(this).add(strReq);
    }

    /**
     * Opens the start date dialog. On a pick, it derives the end date and report date from the
     * total leave field, so the total must be entered first.
     */
    private void showDateDialogAwal(){
        Calendar newCalendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // getInstance followed by set keeps the current time of day, which does not matter
                // because only the date part is formatted.
                Calendar startTime = Calendar.getInstance();
                // DatePicker months are zero-based, matching what Calendar.set expects.
                startTime.set(year, monthOfYear, dayOfMonth);
                String jumlahCuti = tJumlahCuti.getText().toString().trim();
                // Without a total the picked date is dropped entirely and no field changes.
                if(jumlahCuti.isEmpty()){
                    Toast.makeText(PermissionAddActivity.this, "Please insert Total Leave", Toast.LENGTH_LONG).show();
                }else{
                    tanggalAwal.setText(dateFormatter.format(startTime.getTime()));
                    Calendar newDate = Calendar.getInstance();
                    // The end date starts as a copy of the start date.
                    newDate.setTime(startTime.getTime());
                    // the start date is the first day of leave: the last is (total - 1) days after it
                    newDate.add(Calendar.DATE, Integer.parseInt(jumlahCuti) - 1);
                    // Logs the end date before the weekend shift.
                    Log.d("TEST", "BEFORE CHECKING: " + newDate.getTime().toString());
                    // Geser tanggal akhir ke hari Senin bila jatuh pada akhir pekan
                    if(newDate.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY){
                        // A Saturday end moves forward to Monday. For example, 4 days starting
                        // Wednesday gives Wednesday + 3 = Saturday, which then becomes Monday.
                        // Weekend days inside the range are not skipped, only the end date itself
                        // moves.
                        newDate.add(Calendar.DATE, 2);
                    }else if(newDate.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY){
                        // A Sunday end moves forward one day to Monday.
                        newDate.add(Calendar.DATE, 1);
                    }
                    Log.d("TEST", "AFTER UPDATING: " + newDate.getTime().toString());
                    // The end date is written after the weekend shift, so it can lie past start +
                    // (total − 1).
                    tanggalAkhir.setText(dateFormatter.format(newDate.getTime()));
                    // For a positive total, the report date is the day after the end date, with no
                    // weekend shift; a Friday end gives a Saturday report date. Otherwise the
                    // report date equals the end date.
                    if(Integer.parseInt(jumlahCuti) > 0){
                        newDate.add(Calendar.DATE, 1);
                        tanggalLapor.setText(dateFormatter.format(newDate.getTime()));
                    }else{
                        tanggalLapor.setText(dateFormatter.format(newDate.getTime()));
                    }
                }
            }
        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // Subtracting one second keeps today selectable while blocking earlier days.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

        // The upper bound is three calendar months from now; Calendar clamps the day of month when
        // the target month is shorter.
        newCalendar.add(Calendar.MONTH, 3);

        datePickerDialog.getDatePicker().setMaxDate(newCalendar.getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * Lets the user override the end date by hand. It needs a start date already filled in, and
     * accepts any date in the same today-to-three-months window without the weekend shift.
     */
    private void showDateDialogAkhir(){
        Calendar newCalendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar startTime = Calendar.getInstance();
                startTime.set(year, monthOfYear, dayOfMonth);
                String tanggalAwalCuti = tTanggalAwal.getText().toString().trim();
                // Only checks that a start date exists; the picked date is not compared with it.
                if(tanggalAwalCuti.isEmpty()){
                    Toast.makeText(PermissionAddActivity.this, "Please insert Start Date", Toast.LENGTH_LONG).show();
                }else{
                    tanggalAkhir.setText(dateFormatter.format(startTime.getTime()));
                }
            }
        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // Same window as the start dialog: today through three months ahead.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

        newCalendar.add(Calendar.MONTH, 3);

        datePickerDialog.getDatePicker().setMaxDate(newCalendar.getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * Lets the user override the report date, but only once an end date is filled in.
     */
    private void showDateDialogLapor(){
        Calendar newCalendar = Calendar.getInstance();
        // Moves the calendar to the Monday of the current week as the locale defines it, so the
        // dialog opens on that Monday. When that Monday is already past, the minimum date below
        // still blocks it.
        newCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar startTime = Calendar.getInstance();
                startTime.set(year, monthOfYear, dayOfMonth);
                // Requires an end date; the picked date is not compared with it.
                String tanggalAkhirCuti = tTanggalAkhir.getText().toString().trim();
                if(tanggalAkhirCuti.isEmpty()){
                    Toast.makeText(PermissionAddActivity.this, "Please insert End Date", Toast.LENGTH_LONG).show();
                }else{
                    tanggalLapor.setText(dateFormatter.format(startTime.getTime()));
                }
            }
        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

        // Unlike the other dialogs, the three-month maximum here is counted from that Monday, not
        // from today.
        newCalendar.add(Calendar.MONTH, 3);

        datePickerDialog.getDatePicker().setMaxDate(newCalendar.getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * POSTs id_akun and appends each returned name to the substitute spinner's list. It is called
     * once from onCreate, so the list is not cleared first.
     */
    private void substituteList(){
        // Names are collected locally first so the spinner list is extended in one addAll only
        // after the whole array has parsed.
        final ArrayList<String> nama = new ArrayList<>();
        StringRequest strReq = new StringRequest(Request.Method.POST, this.CONTROLLER_SUBSTITUTE, new Response.Listener<String>() { // Volley Penghubung Android
            public void onResponse(String response) { // Jika sukes melakukan permintaan ke controller
                try {
                    JSONObject jObj = new JSONObject(response); // variable jObj (JsonObject) dapat data response
                    String success = jObj.getString("success"); // Ambil keterangan sukses / tidak
                    // As in DetailPermission, a failure response without a "substitute" key throws
                    // here and reaches the catch block.
                    JSONArray jArray = jObj.getJSONArray("substitute");
                    // Check for error node in json
                    if (success.equals("1")) { // sukses mengambil data
                        // Looping semua data di substitute
                        for (int i = 0; i < jArray.length(); i++) {
                            // Getting the value from the corresponding JSON node (substitute)
                            JSONObject hsObject = jArray.getJSONObject(i);
                            // Only the name is kept, so the request later sends the substitute by
                            // name, not by any id.
                            nama.add(hsObject.getString("nama"));
                        }
                        //add the values which are in the list to spinnerList
                        listItems.addAll(nama);
                        // refresh the spinner with the new items
                        adapter.notifyDataSetChanged();
                    }else{
                        // Shows the same message as DetailPermission's failure branch; the spinner
                        // stays with no names.
                        Toast.makeText(PermissionAddActivity.this, "Setup leave not found", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                    Toast.makeText(PermissionAddActivity.this, "Error Substitute A "+ e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() { // Jika eror / kesalahan
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(PermissionAddActivity.this, "Error Substitute B "+ error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posting parameter ke URL
                Map<String, String> params = new HashMap<String, String>();
                params.put("id_akun", mIdAkun);
                return params;
            }
        };
        // Insert Volley Request ke API
        VolleyHelper.getRequestQueue(this).add(strReq);
    }

    /**
     * Snapshots every form value, including the session id and name, and POSTs it to the save URL.
     * On success it opens PermissionActivity and closes this screen.
     */
    private void simpanData() {
        // The start and end time views are read only here and are not checked by the save button.
        TextView jamAwalCuti = (TextView) findViewById(R.id.textPermissionAddJamAwal);
        TextView jamAkhirCuti = (TextView) findViewById(R.id.textPermissionAddJamAkhir);
        // Variable Save
        final String idCuti = tIdCuti.getText().toString().trim();
        final String monitoringCutiTahunan = tAnnual.getText().toString().trim();
        final String monitoringCutiSakit = tSick.getText().toString().trim();
        final String monitoringCutiHamil = tMaternity.getText().toString().trim();
        final String monitoringCutiHaji = tHajj.getText().toString().trim();
        final String monitoringCutiBesar = tSpecial.getText().toString().trim();
        final String monitoringCutiPenting = tEmergency.getText().toString().trim();
        final String monitoringCutiBersama = tMass.getText().toString().trim();
        final String monitoringCutiBerbayar = tUnpaid.getText().toString().trim();
        final String mengurangi = tMengurangi.getText().toString().trim();
        final String idCutiJenis = tIdCutiJenis.getText().toString().trim();
        final String permintaan = tPermintaan.getText().toString().trim();
        final String catatan = tCatatan.getText().toString().trim();
        final String jumlahCuti = tJumlahCuti.getText().toString().trim();
        final String tanggalAwalCuti = tTanggalAwal.getText().toString().trim();
        final String tanggalAkhirCuti = tTanggalAkhir.getText().toString().trim();
        final String tanggalLaporCuti = tTanggalLapor.getText().toString().trim();
        final String waktuAwalCuti = jamAwalCuti.getText().toString().trim();
        final String waktuAkhirCuti = jamAkhirCuti.getText().toString().trim();
        final String pengganti = tPengganti.getText().toString().trim();
        // The response must carry both "success" and "message".
        StringRequest strReq = new StringRequest(Request.Method.POST, this.CONTROLLER_SAVE, new Response.Listener<String>() { // Volley Penghubung Android
            public void onResponse(String response) { // Jika sukes melakukan permintaan ke controller
                try {
                    JSONObject jObj = new JSONObject(response); // variable jObj (JsonObject) dapat data response
                    String success = jObj.getString("success"); // Ambil keterangan sukses / tidak
                    // The message is read before success is checked, so a response without
                    // "message" ends in the catch block even when success is "1".
                    String message = jObj.getString("message"); // Ambil pesan
                    // Check for error node in json
                    if (success.equals("1")) { // sukses menyimpan data
                        Toast.makeText(PermissionAddActivity.this, "Data Saved", Toast.LENGTH_LONG).show();
                        // finish() after starting PermissionActivity removes this form from the
                        // back stack, so Back does not return to a submitted form.
                        Intent i = new Intent(PermissionAddActivity.this, PermissionActivity.class);
                        startActivity(i);
                        finish();
                    } else { // Gagal Menyimpan data
                        // The server's message is shown as-is after "Failed: "; the form stays
                        // filled so the user can correct it.
                        Toast.makeText(PermissionAddActivity.this, "Failed: " + message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                    Toast.makeText(PermissionAddActivity.this, "Error Save A "+ e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() { // Jika eror / kesalahan
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(PermissionAddActivity.this, "Error Save B "+ error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posting parameter ke URL
                Map<String, String> params = new HashMap<String, String>();
                // The balance values posted here are the displayed strings from the last
                // DetailPermission response.
                params.put("id_cuti", idCuti);
                params.put("monitoring_cuti_tahunan", monitoringCutiTahunan);
                params.put("monitoring_cuti_sakit", monitoringCutiSakit);
                params.put("monitoring_cuti_hamil", monitoringCutiHamil);
                params.put("monitoring_cuti_haji", monitoringCutiHaji);
                params.put("monitoring_cuti_besar", monitoringCutiBesar);
                params.put("monitoring_cuti_penting", monitoringCutiPenting);
                params.put("monitoring_cuti_bersama", monitoringCutiBersama);
                params.put("monitoring_cuti_berbayar", monitoringCutiBerbayar);
                // The account id and name come from the session fields, not from the views that
                // display them.
                params.put("id_akun", mIdAkun);
                params.put("nama", mNama);
                // Sends the derived deduction label, such as "ANNUAL LEAVE" or "NONE", not the
                // chosen type.
                params.put("mengurangi", mengurangi);
                // Sends the chosen spinner label text, such as "HAJJ LEAVE".
                params.put("id_cuti_jenis", idCutiJenis);
                params.put("permintaan", permintaan);
                params.put("catatan", catatan);
                // Sent exactly as typed after trimming; it was checked above to be at least 1.
                params.put("jumlah_cuti", jumlahCuti);
                params.put("tanggal_awal", tanggalAwalCuti);
                params.put("tanggal_akhir", tanggalAkhirCuti);
                params.put("tanggal_lapor", tanggalLaporCuti);
                params.put("jam_awal", waktuAwalCuti);
                params.put("jam_akhir", waktuAkhirCuti);
                // The substitute is sent by display name, taken from tPengganti.
                params.put("pengganti", pengganti);
                return params;
            }
        };
        // Insert Volley Request ke API
        VolleyHelper.getRequestQueue(this).add(strReq);
    }
}
