/*
 * Shows one permission request fetched from the server and, for a user whose session filter marks
 * them as a first- or second-level approver, lets them approve or reject it. onCreate binds the
 * views, uses the session's FILTER value to choose between the approve/reject row and the
 * cancel-request button, then calls DetailPermission, which posts id_permission and copies the
 * returned fields into the TextViews. Those TextViews are the only store of the loaded record:
 * saveApproval reads its post parameters back out of them, so an approval is meant to follow a
 * completed load. Both network calls go through a Volley queue and report their outcome with
 * toasts.
 */
package com.calrorex.myhris.home.permission;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calrorex.myhris.helper.VolleyHelper;
import com.calrorex.myhris.ContactActivity;
import com.calrorex.myhris.R;
import com.calrorex.myhris.libraries.SessionPermissionFilterCuti;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermissionDetailActivity extends AppCompatActivity {

    /**
     * Created here and created again inside the detail response loop, so each read of FILTER goes
     * through a fresh instance bound to this activity.
     */
    SessionPermissionFilterCuti sessionPermissionFilterCuti;

    /**
     * Endpoint for the detail load; it receives id_permission as a form field and is expected to
     * answer with a JSON object holding success and a permission array.
     */
    private String CONTROLLER_DETAIL_PERMISSION = "https://hris.example/android/hris/permission/android_list_detail";
    /**
     * Endpoint for the approve/reject post made by saveApproval; its reply is only checked for
     * success equal to "1".
     */
    private String CONTROLLER_DETAIL_APPROVAL = "https://hris.example/android/hris/permission/android_approval";

    /**
     * Taken from the launching intent's IDPERMISSION extra and sent as the only parameter of the
     * detail request.
     */
    private String id_permission;
    /**
     * tIdCuti and the eight balance views are filled only when the record's monitoring_status is
     * empty; their text is later posted back by saveApproval.
     */
    TextView tIdCuti, tNama, tAnnual, tSick, tMaternity, tHajj, tSpecial, tEmergency, tMass, tUnpaid;

    TextView tIdCutiKaryawan, tIdCutiJenis, tIdAkun, tDepartemen, tJabatan;

    /**
     * tNamaEskalasi and tIdAkunEskalasi hold the escalation that matches the viewer's level, and
     * tApproval holds APPROVAL1 or APPROVAL2 from onCreate and is posted as the approval field.
     */
    TextView tNamaEskalasi, tIdAkunEskalasi, tApproval;

    /**
     * Account, name, status label and date of each approval level, one row per level, filled from
     * the detail response.
     */
    TextView tIdAkunEskalasi1, tEskalasi1, tStatusEskalasi1, tTanggalEskalasi1;
    TextView tIdAkunEskalasi2, tEskalasi2, tStatusEskalasi2, tTanggalEskalasi2;

    TextView tMengurangi, tPermintaan, tCatatan,
            tJumlahCuti, tTanggalAwal, tTanggalAkhir, tTanggalLapor, tJamAwal, tJamAkhir, tPengganti, tFile, tLoginBuat, tTanggalBuat, tLoginEdit, tTanggalEdit;

    /**
     * linearApproval holds the approve and reject buttons; requestCancel opens the contact screen
     * and is hidden for approvers and on every failure path of the load.
     */
    LinearLayout linearApproval;
    Button requestCancel, buttonApprove, buttonReject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_detail);

        // Get Post Id Intent
        Intent intent = getIntent();
        // getExtras returns null when the intent carries no extras, so this activity must be
        // started with an IDPERMISSION string extra.
        Bundle extras = intent.getExtras();
        id_permission = extras.getString("IDPERMISSION");

        // Semua TextView XML Detail
        tIdCuti = findViewById(R.id.textPermissionDetailIdCuti);
        tApproval = findViewById(R.id.textPermissionDetailApproval);
        tNamaEskalasi = findViewById(R.id.textPermissionDetailNamaEskalasi);
        tIdAkunEskalasi1 = findViewById(R.id.textPermissionDetailIdAkunEskalasi1);
        tIdAkunEskalasi2 = findViewById(R.id.textPermissionDetailIdAkunEskalasi2);
        tIdAkunEskalasi = findViewById(R.id.textPermissionDetailIdAkunEskalasi);
        tAnnual = findViewById(R.id.textPermissionDetailAnnual);
        tSick = findViewById(R.id.textPermissionDetailSick);
        tMaternity = findViewById(R.id.textPermissionDetailMaternity);
        tHajj = findViewById(R.id.textPermissionDetailHajj);
        tSpecial = findViewById(R.id.textPermissionDetailSpecial);
        tEmergency = findViewById(R.id.textPermissionDetailEmergency);
        tMass = findViewById(R.id.textPermissionDetailMass);
        tUnpaid = findViewById(R.id.textPermissionDetailUnpaid);
        tIdCutiKaryawan = findViewById(R.id.textPermissionDetailIdCutiKaryawan);
        tIdCutiJenis = findViewById(R.id.textPermissionDetailIdCutiJenis);
        tIdAkun = findViewById(R.id.textPermissionDetailIdAkun);
        tNama = findViewById(R.id.textPermissionDetailNama);
        tDepartemen = findViewById(R.id.textPermissionDetailDepartemen);
        tJabatan = findViewById(R.id.textPermissionDetailJabatan);
        tEskalasi1 = findViewById(R.id.textPermissionDetailEskalasi1);
        tStatusEskalasi1 = findViewById(R.id.textPermissionDetailStatusEskalasi1);
        tTanggalEskalasi1 = findViewById(R.id.textPermissionDetailTanggalEskalasi1);
        tEskalasi2 = findViewById(R.id.textPermissionDetailEskalasi2);
        tStatusEskalasi2 = findViewById(R.id.textPermissionDetailStatusEskalasi2);
        tTanggalEskalasi2 = findViewById(R.id.textPermissionDetailTanggalEskalasi2);
        tMengurangi = findViewById(R.id.textPermissionDetailMengurangi);
        tPermintaan = findViewById(R.id.textPermissionDetailPermintaan);
        tCatatan = findViewById(R.id.textPermissionDetailCatatan);
        tJumlahCuti = findViewById(R.id.textPermissionDetailJumlahCuti);
        tTanggalAwal = findViewById(R.id.textPermissionDetailTanggalAwal);
        tTanggalAkhir = findViewById(R.id.textPermissionDetailTanggalAkhir);
        tTanggalLapor = findViewById(R.id.textPermissionDetailTanggalLapor);
        tJamAwal = findViewById(R.id.textPermissionDetailJamAwal);
        tJamAkhir = findViewById(R.id.textPermissionDetailJamAkhir);
        tPengganti = findViewById(R.id.textPermissionDetailPengganti);
        tFile = findViewById(R.id.textPermissionDetailFile);
        tLoginBuat = findViewById(R.id.textPermissionDetailLoginBuat);
        tTanggalBuat = findViewById(R.id.textPermissionDetailTanggalBuat);
        tLoginEdit = findViewById(R.id.textPermissionDetailLoginEdit);
        tTanggalEdit = findViewById(R.id.textPermissionDetailTanggalEdit);

        requestCancel = findViewById(R.id.buttonPermissionDetailRequestCancel);
        linearApproval = findViewById(R.id.linearPermissionDetailApproval);
        buttonReject = findViewById(R.id.buttonPermissionDetailReject);
        buttonApprove = findViewById(R.id.buttonPermissionDetailApprove);

        // Session Filter
        sessionPermissionFilterCuti = new SessionPermissionFilterCuti(this);

        // The filter map must contain FILTER, because equals is called on it directly below; any
        // value other than the two approver codes leaves both visibilities unchanged here.
        HashMap<String, String> permission = sessionPermissionFilterCuti.getPermissionFilter();
        String id_session = permission.get("FILTER");

        // Approval untuk requestcancel
        if (id_session.equals("APP 1")) {
            // An approver sees the approve/reject row instead of the cancel button, and the
            // APPROVAL1 text set here is what saveApproval later posts as approval.
            requestCancel.setVisibility(View.GONE);
            linearApproval.setVisibility(View.VISIBLE);
            tApproval.setText("APPROVAL1");
        } else if (id_session.equals("APP 2")) {
            // Same switch for the second level, with APPROVAL2 posted instead.
            requestCancel.setVisibility(View.GONE);
            linearApproval.setVisibility(View.VISIBLE);
            tApproval.setText("APPROVAL2");
        }

        // DetailPermission
        DetailPermission();

        // Button Reject
        buttonReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent until the positive button is pressed; the dialog is cancelable,
                // so back or a tap outside dismisses it with no request, just like the cancel
                // button.
                AlertDialog.Builder builder = new AlertDialog.Builder(PermissionDetailActivity.this);
                builder.setCancelable(true);
                builder.setTitle("Confirm");
                builder.setMessage("Are you sure want to reject this permission?");
                builder.setPositiveButton("Confirm",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // N is posted as status_eskalasi, and saveApproval takes a
                                // snapshot of the visible fields at this moment.
                                saveApproval("N");
                            }
                        });

                builder.setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // User cancelled the dialog
                            }
                        });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        // Button Approve
        buttonApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the reject flow; only the message and the Y code differ.
                AlertDialog.Builder builder = new AlertDialog.Builder(PermissionDetailActivity.this);
                builder.setCancelable(true);
                builder.setTitle("Confirm");
                builder.setMessage("Are you sure want to approve this permission?");
                builder.setPositiveButton("Confirm",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Y marks approval, and the success toast picks Approved from this
                                // same code.
                                saveApproval("Y");
                            }
                        });

                builder.setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // User cancelled the dialog
                            }
                        });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

    }

    /**
     * Loads the record asynchronously: the request is only queued here, and the views are filled
     * later in onResponse on the main thread, after onCreate has returned and attached the button
     * listeners.
     */
    private void DetailPermission() {

        // TableLayout
        final TableLayout tMonitoring = findViewById(R.id.tablePermissionDetailMonitoring);
        final TextView tScroll = findViewById(R.id.textPermissionDetailScroll);
        final TextView textWarning = findViewById(R.id.textPermissionDetailWarning);


        // POST with form parameters from getParams; the body arrives as a raw string and is parsed
        // by hand below.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CONTROLLER_DETAIL_PERMISSION,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String success = jsonObject.getString("success");
                            // The permission array is read before success is checked, so a reply
                            // without that array goes to the JSONException branch and shows Error
                            // A rather than Data not found.
                            JSONArray jsonArray = jsonObject.getJSONArray("permission");

                            if (success.equals("1")) {

                                // Every element writes into the same views and replaces the
                                // requestCancel listener, so with several elements the last one is
                                // what stays shown and what saveApproval posts; an empty array
                                // leaves every view untouched.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);

                                    // getString throws when a key is absent, so each key read here
                                    // must be present in every element or the whole response falls
                                    // into the catch.
                                    String monitoring_id_cuti = object.getString("id_cuti").trim();
                                    String monitoring_status = object.getString("monitoring_status").trim();
                                    String monitoring_annual = object.getString("monitoring_cuti_tahunan").trim();
                                    String monitoring_sick = object.getString("monitoring_cuti_sakit").trim();
                                    String monitoring_maternity = object.getString("monitoring_cuti_hamil").trim();
                                    String monitoring_hajj = object.getString("monitoring_cuti_haji").trim();
                                    String monitoring_special = object.getString("monitoring_cuti_besar").trim();
                                    String monitoring_emergency = object.getString("monitoring_cuti_penting").trim();
                                    String monitoring_mass = object.getString("monitoring_cuti_bersama").trim();
                                    String monitoring_unpaid = object.getString("monitoring_cuti_berbayar").trim();

                                    // An empty monitoring_status shows the balances, which are
                                    // later posted back; any other value hides the table and its
                                    // scroll label and shows the warning, leaving tIdCuti and the
                                    // balance views with whatever text they already had.
                                    if(monitoring_status.isEmpty()) {
                                        tIdCuti.setText(monitoring_id_cuti);
                                        tAnnual.setText(monitoring_annual);
                                        tSick.setText(monitoring_sick);
                                        tMaternity.setText(monitoring_maternity);
                                        tHajj.setText(monitoring_hajj);
                                        tSpecial.setText(monitoring_special);
                                        tEmergency.setText(monitoring_emergency);
                                        tMass.setText(monitoring_mass);
                                        tUnpaid.setText(monitoring_unpaid);
                                    } else {
                                        tScroll.setVisibility(View.GONE);
                                        tMonitoring.setVisibility(View.GONE);
                                        textWarning.setVisibility(View.VISIBLE);
                                    }

                                    // The remaining fields are read unconditionally, so they are
                                    // shown whether or not the balance table was hidden.
                                    String id_cuti_karyawan = object.getString("id_cuti_karyawan").trim();
                                    String id_cuti_jenis = object.getString("id_cuti_jenis").trim();
                                    String id_akun = object.getString("id_akun").trim();
                                    String nama = object.getString("nama").trim();
                                    String departemen = object.getString("departemen").trim();
                                    String jabatan = object.getString("jabatan").trim();

                                    String eskalasi1 = object.getString("eskalasi1").trim();
                                    String nama_eskalasi1 = object.getString("nama_eskalasi1").trim();
                                    String status_eskalasi1 = object.getString("status_eskalasi1").trim();
                                    String tanggal_eskalasi1 = object.getString("tanggal_eskalasi1").trim();

                                    String eskalasi2 = object.getString("eskalasi2").trim();
                                    String nama_eskalasi2 = object.getString("nama_eskalasi2").trim();
                                    String status_eskalasi2 = object.getString("status_eskalasi2").trim();
                                    String tanggal_eskalasi2 = object.getString("tanggal_eskalasi2").trim();

                                    String mengurangi = object.getString("mengurangi").trim();
                                    String permintaan = object.getString("permintaan").trim();
                                    String catatan = object.getString("catatan").trim();
                                    String jumlah_cuti = object.getString("jumlah_cuti").trim();

                                    String tanggal_awal = object.getString("tanggal_awal").trim();
                                    String tanggal_akhir = object.getString("tanggal_akhir").trim();
                                    String tanggal_lapor = object.getString("tanggal_lapor").trim();
                                    String jam_awal = object.getString("jam_awal").trim();
                                    String jam_akhir = object.getString("jam_akhir").trim();

                                    String pengganti = object.getString("pengganti").trim();
                                    String file = object.getString("file").trim();

                                    String login_buat = object.getString("login_buat").trim();
                                    String tanggal_buat = object.getString("tanggal_buat").trim();
                                    String login_edit = object.getString("login_edit").trim();
                                    String tanggal_edit = object.getString("tanggal_edit").trim();

                                    // Filter Eskalasi
                                    sessionPermissionFilterCuti = new SessionPermissionFilterCuti(PermissionDetailActivity.this);

                                    HashMap<String, String> permission = sessionPermissionFilterCuti.getPermissionFilter();
                                    final String id_session = permission.get("FILTER");

                                    if (id_session.equals("APP 1")) {
                                        tNamaEskalasi.setText(nama_eskalasi1);
                                        tIdAkunEskalasi.setText(eskalasi1);
                                    } else if (id_session.equals("APP 2")) {
                                        tNamaEskalasi.setText(nama_eskalasi2);
                                        tIdAkunEskalasi.setText(eskalasi2);
                                    }

                                    tIdCutiKaryawan.setText(id_cuti_karyawan);
                                    tIdCutiJenis.setText(id_cuti_jenis);
                                    tIdAkun.setText(id_akun);
                                    tNama.setText(nama);
                                    tDepartemen.setText(departemen);
                                    tJabatan.setText(jabatan);

                                    // Status codes map Y to a green APPROVED and N to a red
                                    // REJECTED; anything else, including an empty string, shows a
                                    // blue PENDING.
                                    tIdAkunEskalasi1.setText(eskalasi1);
                                    tEskalasi1.setText(nama_eskalasi1);
                                    if(status_eskalasi1.equals("Y")) {
                                        tStatusEskalasi1.setText("APPROVED");
                                        tStatusEskalasi1.setTextColor(Color.GREEN);
                                    } else if (status_eskalasi1.equals("N")) {
                                        tStatusEskalasi1.setText("REJECTED");
                                        tStatusEskalasi1.setTextColor(Color.RED);
                                    } else {
                                        tStatusEskalasi1.setText("PENDING");
                                        tStatusEskalasi1.setTextColor(Color.BLUE);
                                    }
                                    tTanggalEskalasi1.setText(tanggal_eskalasi1);

                                    // Unlike the first level, any second-level status other than Y
                                    // hides requestCancel; for example N hides it and shows
                                    // REJECTED, so the cancel button stays visible only when the
                                    // second level holds Y and onCreate did not already hide it.
                                    tIdAkunEskalasi2.setText(eskalasi2);
                                    tEskalasi2.setText(nama_eskalasi2);
                                    if(status_eskalasi2.equals("Y")) {
                                        tStatusEskalasi2.setText("APPROVED");
                                        tStatusEskalasi2.setTextColor(Color.GREEN);
                                    } else {
                                        requestCancel.setVisibility(View.GONE);
                                        if (status_eskalasi2.equals("N")) {
                                            tStatusEskalasi2.setText("REJECTED");
                                            tStatusEskalasi2.setTextColor(Color.RED);
                                        } else {
                                            tStatusEskalasi2.setText("PENDING");
                                            tStatusEskalasi2.setTextColor(Color.BLUE);
                                        }
                                    }
                                    tTanggalEskalasi2.setText(tanggal_eskalasi2);

                                    tMengurangi.setText(mengurangi);
                                    tPermintaan.setText(permintaan);
                                    tCatatan.setText(catatan);
                                    tJumlahCuti.setText(jumlah_cuti);
                                    tTanggalAwal.setText(tanggal_awal);
                                    tTanggalAkhir.setText(tanggal_akhir);
                                    tTanggalLapor.setText(tanggal_lapor);
                                    tJamAwal.setText(jam_awal);
                                    tJamAkhir.setText(jam_akhir);
                                    tPengganti.setText(pengganti);
                                    tFile.setText(file);
                                    tLoginBuat.setText(login_buat);
                                    tTanggalBuat.setText(tanggal_buat);
                                    tLoginEdit.setText(login_edit);
                                    tTanggalEdit.setText(tanggal_edit);

                                    // Request Cancel
                                    requestCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The contact screen receives this element's
                                            // id_cuti_karyawan as IDPRIMARY together with a fixed
                                            // MESSAGE label; the value is captured by the listener
                                            // when it is created in this iteration.
                                            Intent intent = new Intent(PermissionDetailActivity.this, ContactActivity.class);
                                            intent.putExtra("IDPRIMARY", id_cuti_karyawan);
                                            intent.putExtra("MESSAGE", " - Permission ID: "); // Tambah Kata
                                            startActivity(intent);
                                        }
                                    });

                                }
                            } else {
                                // A success value other than "1" hides the cancel button, so no
                                // cancel request can be started for a record that did not load.
                                requestCancel.setVisibility(View.GONE);
                                Toast.makeText(PermissionDetailActivity.this, "Data not found", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed or incomplete body also hides the cancel button; views
                            // already filled by earlier elements keep their text.
                            requestCancel.setVisibility(View.GONE);
                            Toast.makeText(PermissionDetailActivity.this, "Error A " + e.toString(), Toast.LENGTH_LONG).show();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failures take the same path with the Error B prefix, so
                        // the two prefixes tell a parse failure from a transport failure.
                        requestCancel.setVisibility(View.GONE);
                        Toast.makeText(PermissionDetailActivity.this, "Error B " + error.toString(), Toast.LENGTH_LONG).show();
                    }
                }) {


            // Called by Volley when it builds the form-encoded body from this map; id_permission
            // is read from the field at that time.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("id_permission", id_permission);

                return params;

            }


        };
        // Adding to the queue starts the request; the listeners above run only once it completes.
        RequestQueue requestQueue = VolleyHelper.getRequestQueue(PermissionDetailActivity.this);
        requestQueue.add(stringRequest);

    }

    /**
     * Posts the decision together with the record fields, reading them back from the TextViews
     * rather than from the parsed JSON, so it depends on DetailPermission having filled them; if
     * pressed before the load completes, it sends whatever text the views hold at that point.
     */
    private void saveApproval(final String statusApproval) {

        // post
        final String id_cuti = tIdCuti.getText().toString().trim();
        final String monitoring_cuti_tahunan = tAnnual.getText().toString().trim();
        final String monitoring_cuti_sakit = tSick.getText().toString().trim();
        final String monitoring_cuti_hamil = tMaternity.getText().toString().trim();
        final String monitoring_cuti_haji = tHajj.getText().toString().trim();
        final String monitoring_cuti_besar = tSpecial.getText().toString().trim();
        final String monitoring_cuti_penting = tEmergency.getText().toString().trim();
        final String monitoring_cuti_bersama = tMass.getText().toString().trim();
        final String monitoring_cuti_berbayar = tUnpaid.getText().toString().trim();
        final String id_akun = tIdAkun.getText().toString().trim();
        final String nama = tNama.getText().toString().trim();
        // approval holds APPROVAL1 or APPROVAL2 only when onCreate recognised the session filter;
        // otherwise it is whatever tApproval already shows.
        final String approval = tApproval.getText().toString().trim();
        final String id_cuti_karyawan = tIdCutiKaryawan.getText().toString().trim();
        // The text of tIdCutiJenis is posted under the name nama_cuti.
        final String nama_cuti = tIdCutiJenis.getText().toString().trim();
        final String nama_eskalasi = tNamaEskalasi.getText().toString().trim();
        final String permintaan = tPermintaan.getText().toString().trim();
        final String catatan = tCatatan.getText().toString().trim();
        final String jam_awal = tJamAwal.getText().toString().trim();
        final String jam_akhir = tJamAkhir.getText().toString().trim();
        final String tanggal_lapor = tTanggalLapor.getText().toString().trim();
        final String eskalasi1 = tIdAkunEskalasi1.getText().toString().trim();
        final String eskalasi2 = tIdAkunEskalasi2.getText().toString().trim();
        // eskalasi is the account of the viewer's own level, chosen by FILTER during the load,
        // while eskalasi1 and eskalasi2 carry both levels.
        final String eskalasi = tIdAkunEskalasi.getText().toString().trim();
        final String pengganti = tPengganti.getText().toString().trim();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, CONTROLLER_DETAIL_APPROVAL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String success = jsonObject.getString("success");

                            // On success the approve/reject row is hidden, so the same decision
                            // cannot be submitted twice from this screen; the status labels are
                            // not reloaded and keep the values from the load.
                            if (success.equals("1")) {
                                linearApproval.setVisibility(View.GONE);
                                Toast.makeText(PermissionDetailActivity.this, statusApproval.equals("Y") ? "Approved" : "Rejected", Toast.LENGTH_LONG).show();
                            } else {
                                // The row stays visible on a reply other than "1", so the user can
                                // confirm again.
                                Toast.makeText(PermissionDetailActivity.this, "Data not saved", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(PermissionDetailActivity.this, "Error A " + e.toString(), Toast.LENGTH_LONG).show();
                        }
                    }

                },

                new Response.ErrorListener() {

                    @Override

                    public void onErrorResponse(VolleyError error) {

                        // Transport errors also leave the approval row visible, so the decision
                        // can be retried by hand.
                        Toast.makeText(PermissionDetailActivity.this, "Error B " + error.toString(), Toast.LENGTH_LONG).show();
                    }
                }) {


            // The map carries twenty-five fields, and statusApproval is sent as status_eskalasi.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("id_cuti", id_cuti);
                params.put("monitoring_cuti_tahunan", monitoring_cuti_tahunan);
                params.put("monitoring_cuti_sakit", monitoring_cuti_sakit);
                params.put("monitoring_cuti_hamil", monitoring_cuti_hamil);
                params.put("monitoring_cuti_haji", monitoring_cuti_haji);
                params.put("monitoring_cuti_besar", monitoring_cuti_besar);
                params.put("monitoring_cuti_penting", monitoring_cuti_penting);
                params.put("monitoring_cuti_bersama", monitoring_cuti_bersama);
                params.put("monitoring_cuti_berbayar", monitoring_cuti_berbayar);
                params.put("id_akun", id_akun);
                params.put("nama", nama);
                params.put("approval", approval);
                params.put("id_cuti_karyawan", id_cuti_karyawan);
                params.put("status_eskalasi", statusApproval);
                params.put("nama_cuti", nama_cuti);
                params.put("nama_eskalasi", nama_eskalasi);
                params.put("permintaan", permintaan);
                params.put("catatan", catatan);
                params.put("jam_awal", jam_awal);
                params.put("jam_akhir", jam_akhir);
                params.put("tanggal_lapor", tanggal_lapor);
                params.put("eskalasi1", eskalasi1);
                params.put("eskalasi2", eskalasi2);
                params.put("eskalasi", eskalasi);
                params.put("pengganti", pengganti);

                return params;

            }


        };
        // A separate request on the same queue that runs independently of the detail load, which
        // is why the values are captured above.
        RequestQueue requestQueue = VolleyHelper.getRequestQueue(PermissionDetailActivity.this);
        requestQueue.add(stringRequest);

    }

}
