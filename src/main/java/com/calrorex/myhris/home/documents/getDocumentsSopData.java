/*
 * Holds one SOP list entry as seven strings; DocumentsSopFragment builds one per element of the
 * hasil array and passes the list to DocumentsSopAdapter.
 */
package com.calrorex.myhris.home.documents;

class getDocumentsSopData {
    /**
     * The empty-string defaults never survive construction because the only constructor assigns
     * every field; a null argument stays null.
     */
    String id_sop       = "";
    String nama         = "";
    String keterangan   = "";
    String file         = "";
    String extension    = "";
    String login_buat   = "";
    String tanggal_buat = "";

    /**
     * Arguments are positional; DocumentsSopFragment passes the JSON values in this same order, so
     * reordering parameters would silently swap fields.
     */
    getDocumentsSopData(String id_sop, String nama, String keterangan, String file, String extension, String login_buat, String tanggal_buat){
        this.id_sop         = id_sop;
        this.nama           = nama;
        this.keterangan     = keterangan;
        this.file           = file;
        this.extension      = extension;
        this.login_buat     = login_buat;
        this.tanggal_buat   = tanggal_buat;
    }

    public String getIdSop(){
        return id_sop;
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
