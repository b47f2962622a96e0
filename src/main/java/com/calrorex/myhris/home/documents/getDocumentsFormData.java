/*
 * Holds one form document entry as seven strings, set once by the constructor and read through
 * getters or the package-visible fields.
 */
package com.calrorex.myhris.home.documents;

class getDocumentsFormData {
    /**
     * The empty-string defaults never survive construction because the only constructor assigns
     * every field; a null argument stays null.
     */
    String id_form      = "";
    String nama         = "";
    String keterangan   = "";
    String file         = "";
    String extension    = "";
    String login_buat   = "";
    String tanggal_buat = "";

    /**
     * Arguments are positional, so callers must pass id_form, nama, keterangan, file, extension,
     * login_buat and tanggal_buat in exactly this order.
     */
    getDocumentsFormData(String id_form, String nama, String keterangan, String file, String extension, String login_buat, String tanggal_buat){
        this.id_form        = id_form;
        this.nama           = nama;
        this.keterangan     = keterangan;
        this.file           = file;
        this.extension      = extension;
        this.login_buat     = login_buat;
        this.tanggal_buat   = tanggal_buat;
    }

    public String getIdForm(){
        return id_form;
    }

    public String getNama(){
        return nama;
    }

    public String getKeterangan(){
        return keterangan;
    }

    public String getFile(){
        return file;
    }

    public String getExtension(){
        return extension;
    }

    public String getLogin_buat(){
        return login_buat;
    }

    public String getTanggal_buat(){
        return tanggal_buat;
    }
}
