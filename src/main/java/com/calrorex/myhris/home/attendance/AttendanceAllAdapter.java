/*
 * Feeds a ListView with attendance records, building one row per record that shows its IDs, name,
 * date, tap times, lateness, hours and status. The status text is colored by its value. Tapping a
 * row's detail area opens AttendanceDetailActivity for that record's combined attendance ID.
 */
package com.calrorex.myhris.home.attendance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrorex.myhris.R;

import java.util.ArrayList;

public class AttendanceAllAdapter extends BaseAdapter {
    LayoutInflater layoutInflater;
    /**
     * The adapter keeps the caller's list reference, and row count and contents are read from it
     * on each call.
     */
    ArrayList<getAttendanceAllData> model;

    AttendanceAllAdapter(Context context, ArrayList<getAttendanceAllData> model) {
        layoutInflater = LayoutInflater.from(context);
        this.model = model;
    }

    @Override
    public int getCount() {
        return model.size();
    }

    @Override
    public Object getItem(int position) {
        return model.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row ID is just the position, so it does not follow a record if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, and the passed-in convertView is replaced, so all
        // views are looked up again each time.
        convertView = layoutInflater.inflate(R.layout.fragment_attendance_all_list, null);
        final TextView txtviewId = (TextView) convertView.findViewById(R.id.textAttendanceAllId);
        TextView txtviewNama = (TextView) convertView.findViewById(R.id.textAttendanceAllNamaAkun);
        TextView txtviewFinger = (TextView) convertView.findViewById(R.id.textAttendanceAllFingerprint);
        TextView txtviewDate = (TextView) convertView.findViewById(R.id.textAttendanceAllDate);
        TextView txtviewIn = (TextView) convertView.findViewById(R.id.textAttendanceAllIn);
        TextView txtviewOut = (TextView) convertView.findViewById(R.id.textAttendanceAllOut);
        TextView txtviewTotalLate = (TextView) convertView.findViewById(R.id.textAttendanceAllTotalLate);
        TextView txtviewJumlahJam = (TextView) convertView.findViewById(R.id.textAttendanceAllJumlahJam);
        TextView txtviewStatus = (TextView) convertView.findViewById(R.id.textAttendanceAllStatus);
        LinearLayout linearAttendanceAllListDetail = (LinearLayout) convertView.findViewById(R.id.linearAttendanceAllListDetail);

        txtviewId.setText("Attendance ID: " + model.get(position).getId_presensi_gabung());
        txtviewNama.setText(model.get(position).getNamaAkun());
        txtviewFinger.setText("Finger ID: " + model.get(position).getFingerPrintID());
        txtviewDate.setText("Date: " + model.get(position).getDateLog());
        txtviewIn.setText("Tap In: " + model.get(position).getTimeLogIn());
        txtviewOut.setText("Tap Out: " + model.get(position).getTimeLogOut());
        // Lateness, hours and status are shown as raw values with no label prefix.
        txtviewTotalLate.setText(model.get(position).getTotalLate());
        txtviewJumlahJam.setText(model.get(position).getJumlahJam());
        txtviewStatus.setText(model.get(position).getStatus());

        // The same status drives the color checks below, so a null status throws at the first
        // equals call.
        final String status = model.get(position).getStatus();

        linearAttendanceAllListDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), AttendanceDetailActivity.class);
                // The listener reads the position captured for this row, so it sends that record's
                // combined ID under the key "IDPRESENSIGABUNG".
                intent.putExtra("IDPRESENSIGABUNG", model.get(position).getId_presensi_gabung());
                v.getContext().startActivity(intent);
            }
        });

        // The matches are exact and case-sensitive. ON TIME, PERMISSION, PART TIMER and HOLIDAY
        // turn green, and ALMOST LATE turns blue. LATE, NOT CLOCK IN, NOT CLOCK OUT, GOING EARLY
        // and ABSENT turn red, and NO SCHEDULE turns gray. Any other value, for example "Late",
        // keeps the layout's default color.
        if (status.equals("ON TIME")) {
            txtviewStatus.setTextColor(Color.GREEN);
        }
        if (status.equals("ALMOST LATE")) {
            txtviewStatus.setTextColor(Color.BLUE);
        }
        if (status.equals("LATE")) {
            txtviewStatus.setTextColor(Color.RED);
        }
        if (status.equals("NOT CLOCK IN")) {
            txtviewStatus.setTextColor(Color.RED);
        }
        if (status.equals("NOT CLOCK OUT")) {
            txtviewStatus.setTextColor(Color.RED);
        }

        if (status.equals("GOING EARLY")) {
            txtviewStatus.setTextColor(Color.RED);
        }
        if (status.equals("PERMISSION")) {
            txtviewStatus.setTextColor(Color.GREEN);
        }
        if (status.equals("PART TIMER")) {
            txtviewStatus.setTextColor(Color.GREEN);
        }
        if (status.equals("ABSENT")) {
            txtviewStatus.setTextColor(Color.RED);
        }
        if (status.equals("NO SCHEDULE")) {
            txtviewStatus.setTextColor(Color.GRAY);
        }
        if (status.equals("HOLIDAY")) {
            txtviewStatus.setTextColor(Color.GREEN);
        }

        return convertView;
    }
}
