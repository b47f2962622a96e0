/*
 * Shows a list of Personnel records as RecyclerView rows. The holder looks up a row's child views
 * once when the row is inflated. Each bind copies the record's text into those views and starts an
 * asynchronous photo load, whose listener switches between the progress bar, the photo and a
 * placeholder. It also sets a click handler that opens the detail screen with the record's account
 * id.
 */
package com.calrorex.myhris.home.personnel.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.calrorex.myhris.R;
import com.calrorex.myhris.home.personnel.PersonnelDetailActivity;

import java.util.List;

public class PersonnelAdapter extends RecyclerView.Adapter<PersonnelAdapter.MyViewHolder>{
    /**
     * Kept by reference, not copied, so changes the caller makes to this list are what later binds
     * and getItemCount see.
     */
    private List<Personnel> personnel;
    private Context context;

    /**
     * Folder segment placed between the fixed storage base and the photo file name when the image
     * address is built.
     */
    private String URL_PROFIL = "foto_karyawan/";

    public PersonnelAdapter(List<Personnel> personnel, Context context) {
        this.personnel = personnel;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_personnel_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        //Set id akun
        holder.idAkun.setText(personnel.get(position).getPersonnelIdAkun());
        //Set nama
        holder.nama.setText(personnel.get(position).getPersonnelNama());
        //Set telepon
        holder.handphone.setText(personnel.get(position).getPersonnelHandphone());
        //Set email
        holder.email.setText(personnel.get(position).getPersonnelEmail());
        //Set image personnel using glide
        String image = personnel.get(position).getPersonnelFoto();
        // The address is base plus folder plus file name, so a record with foto "a.jpg" loads
        // foto_karyawan/a.jpg under the storage base. circleCrop rounds the image, thumbnail(0.5f)
        // first shows a half-size version, and DiskCacheStrategy.ALL keeps both source and cropped
        // result on disk. The load finishes after this method returns.
        Glide.with(context)
                .load("https://storage.example/hris/system_storage/"+URL_PROFIL+image)
                .listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                holder.loading.setVisibility(View.GONE);
                holder.foto.setVisibility(View.GONE);
                holder.noImage.setVisibility(View.VISIBLE);

                // Returning false lets Glide continue its own failure handling for the target
                // after the placeholder is shown.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                holder.loading.setVisibility(View.GONE);
                holder.noImage.setVisibility(View.GONE);
                holder.foto.setVisibility(View.VISIBLE);

                // Returning false lets Glide still place the drawable into holder.foto, which was
                // just made visible.
                return false;
            }
        }).circleCrop()
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.foto);

        //Open detail activity for the personnel at this position
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), PersonnelDetailActivity.class);
                // position is the value captured when this row was last bound, so the detail
                // screen receives the account id of the record shown at that bind.
                intent.putExtra("IDAKUN", personnel.get(position).getPersonnelIdAkun());
                v.getContext().startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return personnel.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView idAkun;
        TextView nama;
        TextView handphone;
        TextView email;
        ImageView foto;
        LinearLayout linearLayout;
        ProgressBar loading;
        ImageView noImage;

        /**
         * Looks each child view up once when the row is created, so later binds reuse these
         * references.
         */
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);


            idAkun = (TextView) itemView.findViewById(R.id.textPersonnelIdAkun);
            nama = (TextView) itemView.findViewById(R.id.textPersonnelNama);
            handphone = (TextView) itemView.findViewById(R.id.textPersonnelHandphone);
            email = (TextView) itemView.findViewById(R.id.textPersonnelEmail);
            foto = (ImageView) itemView.findViewById(R.id.imgPersonnelFoto);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.linearPersonnelDetail);
            loading = (ProgressBar) itemView.findViewById(R.id.progressPersonnelLoading);
            noImage = (ImageView) itemView.findViewById(R.id.imgPersonnelNoImage);
        }
    }
}
