/*
 * Binds NotificationModel items to rows that show title, subtitle, date, time and a read or unread
 * marker. Tapping a row opens a dialog that opens the detail screen for that item's id, deletes it
 * from the tsql_notification table and from the list, or cancels. The adapter edits the list it
 * was given in place, so add, delete and getItemCount all work on the same data.
 */
package com.calrorex.myhris.home.notification;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorex.myhris.R;
import com.calrorex.myhris.helper.DataHelper;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
    /**
     * Held by reference as passed to the constructor; add and delete change this list directly.
     */
    private List<NotificationModel> mNotificationList;

    /**
     * position must be between 0 and the current size; only the new row is announced, so the
     * others are not rebound.
     */
    public void add(int position, NotificationModel item) {
        mNotificationList.add(position, item);
        notifyItemInserted(position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        TextView textViewNotificationStatusRead, textViewNotificationStatusUnread, textViewNotificationTitle, textViewNotificationSubtitle, textViewNotificationDate, textViewNotificationTime;

        ViewHolder(View v) {
            super(v);

            layout = v;

            textViewNotificationStatusRead = v.findViewById(R.id.textNotificationDetailStatusRead);
            textViewNotificationStatusUnread = v.findViewById(R.id.textNotificationDetailStatusUnread);
            textViewNotificationTitle = v.findViewById(R.id.textNotificationTitle);
            textViewNotificationSubtitle = v.findViewById(R.id.textNotificationSubtitle);
            textViewNotificationDate = v.findViewById(R.id.textNotificationDate);
            textViewNotificationTime = v.findViewById(R.id.textNotificationTime);
        }
    }

    /**
     * Used to build the AlertDialog and start activities, so it must be an Activity context;
     * NotificationActivity passes itself.
     */
    private Context mContext;

    public NotificationAdapter(List<NotificationModel> myDataset, Context context) {
        mNotificationList = myDataset;
        mContext = context;
    }

    @Override
    public NotificationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_notification_list, parent, false);
        NotificationAdapter.ViewHolder vh = new NotificationAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final NotificationModel notificationModel  = mNotificationList.get(position);

        holder.textViewNotificationTitle.setText(notificationModel.getTitle());
        holder.textViewNotificationSubtitle.setText(notificationModel.getSubtitle());
        holder.textViewNotificationDate.setText(notificationModel.getDate());
        holder.textViewNotificationTime.setText(notificationModel.getTime());

        // Any status other than exactly "UNREAD" shows the read marker. Both branches set both
        // views because a recycled holder keeps the visibility from its last row.
        if(notificationModel.getStatus().equals("UNREAD")) {
            holder.textViewNotificationStatusRead.setVisibility(View.GONE);
            holder.textViewNotificationStatusUnread.setVisibility(View.VISIBLE);
        } else {
            holder.textViewNotificationStatusRead.setVisibility(View.VISIBLE);
            holder.textViewNotificationStatusUnread.setVisibility(View.GONE);
        }


        // The listener captures this bind's notificationModel, so the row acts on that item until
        // it is bound again.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Choose option");
                builder.setMessage("View or delete notification?");

                builder.setPositiveButton("View", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        goToViewActivity(notificationModel.getIdNotif());
                    }
                });

                builder.setNeutralButton("Delete", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        DataHelper dataHelper = new DataHelper(mContext);
                        // Deletes by the id column; the row leaves the database first, then the
                        // in-memory list below.
                        dataHelper.getWritableDatabase().execSQL("DELETE FROM tsql_notification WHERE sql_id_notification=?", new Object[]{String.valueOf(notificationModel.getIdNotif())});
                        dataHelper.close();
                        Toast.makeText(mContext, "Deleted successfully.", Toast.LENGTH_LONG).show();

                        // the row's place now, not the one it had when bound; RecyclerView removes its view itself
                        int position = holder.getAdapterPosition();
                        mNotificationList.remove(position);
                        notifyItemRemoved(position);
                        // Asks for the rows from the removed place onward to be rebound against
                        // the shortened list.
                        notifyItemRangeChanged(position, mNotificationList.size());
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
    }

    /**
     * The LINK value "NOTIFICATION" makes the detail screen's back press return to
     * NotificationActivity. No title or message extras are sent, so the detail screen relies on
     * finding a stored row for this id.
     */
    private void goToViewActivity(String _idNotif) {
        Intent goToView = new Intent(mContext, NotificationDetailActivity.class);
        goToView.putExtra("IDNOTIF",_idNotif);
        goToView.putExtra("LINK","NOTIFICATION");
        mContext.startActivity(goToView);
    }

    @Override
    public int getItemCount() {
        return mNotificationList.size();
    }
}
