/*
 * Holds one birthday entry as seven strings that are set once through the constructor and read
 * back through getters. The fields start as empty strings, but the constructor overwrites every
 * one of them.
 */
package com.calrorex.myhris.home.birthday;

class getBirthdayData {
    //Membuat Variable
    String id_akun = "";
    String nama = "";
    String email = "";
    String foto = "";
    String tanggal_lahir = "";
    String pesan = "";
    String status = "";
    //Memanggil Constructor dengan menyalin semua variable
    getBirthdayData(String id_akun, String nama, String email, String foto, String tanggal_lahir, String pesan, String status) {
        this.id_akun = id_akun;
        this.nama = nama;
        this.email = email;
        this.foto = foto;
        this.tanggal_lahir = tanggal_lahir;
        this.pesan = pesan;
        this.status = status;
    }
    //Membuat Get/Pengambil Data dari Setiap Column Database
    public String getId_akun(){
        return id_akun;
    }
    public String getNama(){
        return nama;
    }
    public String getEmail(){
        return email;
    }
    public String getFoto(){
        return foto;
    }
    public String getTanggalLahir(){
        return tanggal_lahir;
    }
    public String getPesan(){
        return pesan;
    }
    public String getStatus(){
        return status;
    }

}
