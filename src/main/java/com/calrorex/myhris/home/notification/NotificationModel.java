/*
 * A plain holder of six string fields describing one notification, with a getter and setter for
 * each and no checks.
 */
package com.calrorex.myhris.home.notification;

public class NotificationModel {
    private String idNotif, title, subtitle, date, time, status;

    public String getIdNotif() { return idNotif; }
    public void setIdNotif(String idNotif) { this.idNotif = idNotif; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSubtitle() { return subtitle; }
    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
}
