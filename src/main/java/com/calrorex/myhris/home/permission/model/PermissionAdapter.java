/*
 * Binds a list of Permission records to RecyclerView rows. onCreateViewHolder inflates a row and
 * MyViewHolder caches its views. onBindViewHolder copies the record's strings into those views and
 * turns the two escalation codes into coloured labels. Tapping a row opens
 * PermissionDetailActivity with that record's id. The constructor keeps the list by reference and
 * getItemCount reads its size, so the list must not be null and later changes to it show up on the
 * next bind.
 */
package com.calrorex.myhris.home.permission.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calrorex.myhris.R;
import com.calrorex.myhris.home.permission.PermissionDetailActivity;

import java.util.List;

public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.MyViewHolder> {

    private List<Permission> permission;
    private Context context;

    public PermissionAdapter(List<Permission> permission, Context context) {
        this.permission = permission;
        this.context = context;
    }

    /**
     * Looks up every row view once, when the holder is created, so binding does not repeat
     * findViewById. The IdCutiJenis view is wired to the textPermissionNamaCuti id.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{
        TextView IdCutiKaryawan;
        TextView IdCutiJenis;
        TextView Nama;
        TextView SisaCutiAwal;
        TextView JumlahCuti;
        TextView TanggalAwal;
        TextView TanggalAkhir;
        TextView Status1;
        TextView Status2;
        LinearLayout linearLayout;

        public MyViewHolder(View itemview) {
            super(itemview);
            IdCutiKaryawan = (TextView) itemview.findViewById(R.id.textPermissionIdCuti);
            IdCutiJenis = (TextView) itemview.findViewById(R.id.textPermissionNamaCuti);
            Nama = (TextView) itemview.findViewById(R.id.textPermissionNama);
            SisaCutiAwal = (TextView) itemview.findViewById(R.id.textPermissionSisaCutiAwal);
            JumlahCuti = (TextView) itemview.findViewById(R.id.textPermissionJumlahCuti);
            TanggalAwal = (TextView) itemview.findViewById(R.id.textPermissionTanggalAwal);
            TanggalAkhir = (TextView) itemview.findViewById(R.id.textPermissionTanggalAkhir);
            Status1 = (TextView) itemview.findViewById(R.id.textPermissionEskalasi1);
            Status2 = (TextView) itemview.findViewById(R.id.textPermissionEskalasi2);
            linearLayout = (LinearLayout) itemview.findViewById(R.id.linearPermissionDetail);
        }
    }


    @Override
    public PermissionAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself. The parent
        // is still passed so the row's layout params are resolved against it.
        PermissionAdapter.MyViewHolder holder = new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_permission_list, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull PermissionAdapter.MyViewHolder holder, final int position) {
        holder.IdCutiKaryawan.setText(permission.get(position).getPermissionIdCutiKaryawan());
        holder.IdCutiJenis.setText(permission.get(position).getPermissionIdCutiJenis());
        holder.Nama.setText(permission.get(position).getPermissionNama());
        holder.SisaCutiAwal.setText(permission.get(position).getPermissionSisaCutiAwal());
        holder.JumlahCuti.setText(permission.get(position).getPermissionJumlahCuti());
        holder.TanggalAwal.setText(permission.get(position).getPermissionTanggalAwal());
        holder.TanggalAkhir.setText(permission.get(position).getPermissionTanggalAkhir());

        // Maps the first escalation code to a label and colour: "P" gives a blue PENDING, "Y"
        // gives a green APPROVED, and any other value gives a red REJECTED. The same mapping is
        // repeated for the second code below.
        String Status1 = permission.get(position).getPermissionStatus1();
        if (Status1.equals("P")) {
            holder.Status1.setText("PENDING");
            holder.Status1.setTextColor(Color.BLUE);
        } else if (Status1.equals("Y")) {
            holder.Status1.setText("APPROVED");
            holder.Status1.setTextColor(Color.GREEN);
        } else {
            holder.Status1.setText("REJECTED");
            holder.Status1.setTextColor(Color.RED);
        }

        String Status2 = permission.get(position).getPermissionStatus2();
        if (Status2.equals("P")) {
            holder.Status2.setText("PENDING");
            holder.Status2.setTextColor(Color.BLUE);
        } else if (Status2.equals("Y")) {
            holder.Status2.setText("APPROVED");
            holder.Status2.setTextColor(Color.GREEN);
        } else {
            holder.Status2.setText("REJECTED");
            holder.Status2.setTextColor(Color.RED);
        }

        // A new listener is attached on every bind and replaces the one left on a recycled holder.
        // It captures the bind-time position, so the id it sends belongs to the record shown when
        // the row was last bound.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), PermissionDetailActivity.class);
                // The id travels under the key "IDPERMISSION", and the detail screen has to read
                // the same key.
                intent.putExtra("IDPERMISSION", permission.get(position).getPermissionIdCutiKaryawan());
                v.getContext().startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count follows the list held by reference, so it changes without a new adapter
        // when the caller edits that list.
        return permission.size();
    }

}
