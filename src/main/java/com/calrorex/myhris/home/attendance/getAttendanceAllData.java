/*
 * Holds one attendance row that also carries the account name, as nine strings. The constructor
 * sets every field once, and the getters only read them.
 */
package com.calrorex.myhris.home.attendance;

class getAttendanceAllData {
    /**
     * Each field starts as "", but the constructor overwrites all nine, so a null argument stays
     * null rather than falling back to "".
     */
    String id_presensi_gabung = "", NamaAkun = "", FingerPrintID = "", DateLog = "", TimeLogIn = "", TimeLogOut = "", TotalLate = "", JumlahJam = "", Status = "";

    /**
     * Arguments are assigned in the order given, so callers must pass the name second, between the
     * record id and the fingerprint id.
     */
    getAttendanceAllData(String id_presensi_gabung, String NamaAkun, String FingerPrintID, String DateLog, String TimeLogIn, String TimeLogOut, String TotalLate, String JumlahJam, String Status) {
        this.id_presensi_gabung = id_presensi_gabung;
        this.NamaAkun = NamaAkun;
        this.FingerPrintID = FingerPrintID;
        this.DateLog = DateLog;
        this.TimeLogIn = TimeLogIn;
        this.TimeLogOut = TimeLogOut;
        this.TotalLate = TotalLate;
        this.JumlahJam = JumlahJam;
        this.Status = Status;
    }

    public String getId_presensi_gabung() {
        return id_presensi_gabung;
    }

    public String getNamaAkun() {
        return NamaAkun;
    }

    public String getFingerPrintID() {
        return FingerPrintID;
    }

    public String getDateLog() {
        return DateLog;
    }

    public String getTimeLogIn() {
        return TimeLogIn;
    }

    public String getTimeLogOut() {
        return TimeLogOut;
    }

    public String getTotalLate() {
        return TotalLate;
    }

    public String getJumlahJam() {
        return JumlahJam;
    }

    public String getStatus() {
        return Status;
    }
}
