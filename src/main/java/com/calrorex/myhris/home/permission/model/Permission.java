/*
 * Holds one leave-permission record built by Gson, with each field filled from the JSON key named
 * in its annotation. The getters only return the raw strings, and PermissionAdapter reads them to
 * fill one list row.
 */
package com.calrorex.myhris.home.permission.model;

import com.google.gson.annotations.SerializedName;

public class Permission {
    @SerializedName("id_cuti_karyawan")
    private String IdCutiKaryawan;

    @SerializedName("id_cuti_jenis")
    private String IdCutiJenis;

    @SerializedName("nama")
    private String Nama;

    @SerializedName("sisa_cuti_awal")
    private String SisaCutiAwal;

    /**
     * Counts and dates are kept as strings, so any arithmetic or date parsing has to happen in
     * callers.
     */
    @SerializedName("jumlah_cuti")
    private String JumlahCuti;

    @SerializedName("tanggal_awal")
    private String TanggalAwal;

    @SerializedName("tanggal_akhir")
    private String TanggalAkhir;

    /**
     * PermissionAdapter reads both status fields as one-letter codes: "P" shows as pending, "Y" as
     * approved, and any other value as rejected.
     */
    @SerializedName("status_eskalasi1")
    private String Status1;

    @SerializedName("status_eskalasi2")
    private String Status2;

    public String getPermissionIdCutiKaryawan(){
        return IdCutiKaryawan;
    }

    public String getPermissionIdCutiJenis(){
        return IdCutiJenis;
    }

    public String getPermissionNama(){
        return Nama;
    }

    public String getPermissionSisaCutiAwal(){
        return SisaCutiAwal;
    }

    public String getPermissionJumlahCuti(){
        return JumlahCuti;
    }

    public String getPermissionTanggalAwal(){
        return TanggalAwal;
    }

    public String getPermissionTanggalAkhir(){
        return TanggalAkhir;
    }

    public String getPermissionStatus1(){
        return Status1;
    }

    public String getPermissionStatus2(){
        return Status2;
    }

}
