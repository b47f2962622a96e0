/*
 * Holds one personnel record parsed from JSON: Gson fills each private field from the key named in
 * its SerializedName annotation, and the getters only read the values back, so a field whose key
 * is missing stays null.
 */
package com.calrorex.myhris.home.personnel.model;

import com.google.gson.annotations.SerializedName;

public class Personnel {
    @SerializedName("id_akun")
    private String IdAkun;
    @SerializedName("nama")
    private String Nama;
    @SerializedName("handphone")
    private String Handphone;
    @SerializedName("email")
    private String Email;
    @SerializedName("foto")
    private String Foto;

    public String getPersonnelIdAkun() {
        return IdAkun;
    }

    public String getPersonnelNama(){
        return Nama;
    }

    public String getPersonnelHandphone() {
        return Handphone;
    }

    public String getPersonnelEmail() {
        return Email;
    }

    public String getPersonnelFoto() {
        return Foto;
    }
}
