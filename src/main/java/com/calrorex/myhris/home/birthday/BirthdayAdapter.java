/*
 * Binds getBirthdayData rows to list item views showing the id, name, birth date, a message
 * coloured by status, and a round photo loaded with Glide. getView inflates a new row view on each
 * call and fills it from model at that position. A Glide listener swaps the row's progress bar for
 * either the photo or a no-image placeholder. Tapping a row's detail area opens
 * BirthdayDetailActivity with the row's id, name and email as extras.
 */
package com.calrorex.myhris.home.birthday;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.calrorex.myhris.R;

import java.util.ArrayList;

public class BirthdayAdapter extends BaseAdapter {

    LayoutInflater layoutInflater;
    Context context;
    /**
     * Path segment placed between the storage base URL and each photo file name.
     */
    private String URL_PROFIL = "foto_karyawan/";
    ArrayList<getBirthdayData> model;

    /**
     * Keeps the list it is given; the adapter reads it by position and never copies or changes it.
     */
    BirthdayAdapter(Context c, ArrayList<getBirthdayData> m) {
        layoutInflater = LayoutInflater.from(c);
        context = c;
        model = m;
    }

    @Override
    public int getCount() {
        // Row count follows the list size, so an empty list shows no rows.
        return model.size();
    }

    @Override
    public Object getItem(int position) {
        return model.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View v = layoutInflater.inflate(R.layout.activity_birthday_list, null);
        final TextView idAkunText = (TextView) v.findViewById(R.id.birthdayIdAkun);
        final TextView namaText = (TextView) v.findViewById(R.id.birthdayNama);
        final ProgressBar loading = v.findViewById(R.id.progressBirthdayLoading);
        final ImageView noImage = v.findViewById(R.id.imgBirthdayNoImage);
        final ImageView fotoImage = v.findViewById(R.id.birthdayFoto);
        final TextView tanggalLahirText = (TextView) v.findViewById(R.id.birthdayTanggalLahir);
        final TextView pesanText = (TextView) v.findViewById(R.id.birthdayPesan);
        LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.linearBirthdayDetail);

        idAkunText.setText(model.get(position).getId_akun());
        namaText.setText(model.get(position).getNama());
        String foto = model.get(position).getFoto();
        // The URL is the base, then URL_PROFIL, then the file name; for foto "a.jpg" it ends in
        // "system_storage/foto_karyawan/a.jpg".
        Glide.with(context)
                .load("https://hris.example/hris/system_storage/" + URL_PROFIL + foto)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide carry on with its own failure handling on the
                        // target after the placeholder is shown.
                        loading.setVisibility(View.GONE);
                        noImage.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide still set the drawable into fotoImage; this
                        // only reveals the view and hides the spinner.
                        loading.setVisibility(View.GONE);
                        fotoImage.setVisibility(View.VISIBLE);
                        return false;
                    }
                })
                .circleCrop()
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(fotoImage);
        tanggalLahirText.setText(model.get(position).getTanggalLahir());
        pesanText.setText(model.get(position).getPesan());
        String status = model.get(position).getStatus();
        // "A" turns the message green, "B" red and "C" blue; any other status keeps the colour
        // from the layout.
        if (status.equals("A")) {
            pesanText.setTextColor(Color.GREEN);
        }
        if (status.equals("B")) {
            pesanText.setTextColor(Color.RED);
        }
        if (status.equals("C")) {
            pesanText.setTextColor(Color.BLUE);
        }

        // Only the detail layout is clickable, not the whole row.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), BirthdayDetailActivity.class);
                // position is final and captured, so the click always refers to the row this view
                // was built for.
                intent.putExtra("IDBIRTHDAY", model.get(position).getId_akun());
                intent.putExtra("NAMA", model.get(position).getNama());
                intent.putExtra("EMAIL", model.get(position).getEmail());
                v.getContext().startActivity(intent);
            }
        });

        return v;
    }
}
