/*
 * Turns a list of getAttendanceLatenessData items into list rows. Each getView call inflates a
 * fresh row, fills it with labeled values for that position and colors the status text. It also
 * sets a tap handler on the row's detail area that opens AttendanceDetailActivity with the row's
 * record key. The list is kept as passed, so every call reads the caller's current contents.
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

public class AttendanceLatenessAdapter extends BaseAdapter {
    LayoutInflater layoutInflater;
    ArrayList<getAttendanceLatenessData> model;
    /**
     * Stores the caller's list itself, not a copy; getCount and getView read it directly.
     */
    AttendanceLatenessAdapter(Context context, ArrayList<getAttendanceLatenessData> model){
        this.layoutInflater = LayoutInflater.from(context);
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
        // The position doubles as the id, since the items carry no numeric id of their own.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused. Because the parent is
        // null, the list's layout params are not applied at inflation.
        final View itemview = layoutInflater.inflate(R.layout.fragment_attendance_lateness_list, null);
        final TextView textId = itemview.findViewById(R.id.textAttendanceLatenessId);
        final TextView textFingerprint = itemview.findViewById(R.id.textAttendanceLatenessFingerprint);
        final TextView textDate = itemview.findViewById(R.id.textAttendanceLatenessDate);
        final TextView textIn = itemview.findViewById(R.id.textAttendanceLatenessIn);
        final TextView textOut = itemview.findViewById(R.id.textAttendanceLatenessOut);
        final TextView textTotalLate = itemview.findViewById(R.id.textAttendanceLatenessTotalLate);
        final TextView textJumlahJam = itemview.findViewById(R.id.textAttendanceLatenessJumlahJam);
        final TextView textStatus = itemview.findViewById(R.id.textAttendanceLatenessStatus);
        final LinearLayout detailLayout = itemview.findViewById(R.id.linearAttendanceLatenessListDetail);

        textId.setText("Attendance ID: "+ model.get(position).getId_presensi_gabung());
        textFingerprint.setText("Finger ID: "+ model.get(position).getFingerPrintID());
        textDate.setText("Date: "+model.get(position).getDateLog());
        textIn.setText("Tap In: "+model.get(position).getTimeLogIn());
        textOut.setText("Tap Out: "+model.get(position).getTimeLogOut());
        textTotalLate.setText(model.get(position).getTotalLate());
        textJumlahJam.setText(model.get(position).getJumlahJam());
        textStatus.setText(model.get(position).getStatus());
        // The status must be non-null for the equals checks below. The fragment fills it with
        // JSONObject.getString, which throws rather than returning null.
        final String status = model.get(position).getStatus();

        //Click List
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the detail screen from the row's context. The "IDPRESENSIGABUNG" extra is
                // the key AttendanceDetailActivity reads.
                Intent intent = new Intent(itemview.getContext(), AttendanceDetailActivity.class);
                intent.putExtra("IDPRESENSIGABUNG", model.get(position).getId_presensi_gabung());
                itemview.getContext().startActivity(intent);
            }
        });

        // This is the same status-to-color mapping the detail screen uses. Since each row is newly
        // inflated, a status outside this set shows in the layout's default color.
        if(status.equals("ON TIME")){ textStatus.setTextColor(Color.GREEN); }
        if(status.equals("ALMOST LATE")){ textStatus.setTextColor(Color.BLUE); }
        if(status.equals("LATE")){ textStatus.setTextColor(Color.RED); }
        if(status.equals("NOT CLOCK IN")){ textStatus.setTextColor(Color.RED); }
        if(status.equals("NOT CLOCK OUT")){ textStatus.setTextColor(Color.RED); }
        if(status.equals("GOING EARLY")){ textStatus.setTextColor(Color.RED); }
        if(status.equals("PERMISSION")){ textStatus.setTextColor(Color.GREEN); }
        if(status.equals("PART TIMER")){ textStatus.setTextColor(Color.GREEN); }
        if(status.equals("ABSENT")){ textStatus.setTextColor(Color.RED); }
        if(status.equals("NO SCHEDULE")){ textStatus.setTextColor(Color.GRAY); }
        if(status.equals("HOLIDAY")){ textStatus.setTextColor(Color.GREEN); }

        return itemview;
    }
}
