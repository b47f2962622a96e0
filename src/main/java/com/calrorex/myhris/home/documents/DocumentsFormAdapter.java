/*
 * Binds a list of form documents to the rows of a ListView. Each row shows the name, description,
 * creator and creation date. Tapping the detail area opens DocumentsFormDetailActivity with the
 * form id. The download button passes the name and extension to DownloadHelper, together with a
 * URL built from a fixed storage root, the file_form/ folder and the item's file name.
 */
package com.calrorex.myhris.home.documents;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrorex.myhris.R;
import com.calrorex.myhris.helper.DownloadHelper;

import java.util.ArrayList;

public class DocumentsFormAdapter extends BaseAdapter {
    LayoutInflater layoutInflater;
    /**
     * Held by reference as passed in; getCount and getItem read it directly, so it must contain
     * exactly the rows the list shows.
     */
    ArrayList<getDocumentsFormData> model;
    //URL
    private static String URL_FILE_DOCUMENTS_FORM = "file_form/";

    DocumentsFormAdapter(Context context, ArrayList<getDocumentsFormData> data) {
        layoutInflater = LayoutInflater.from(context);
        model=data;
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
        // The row position itself is used as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row and does not reuse convertView, so the listeners below
        // are bound only to this row's position.
        final View rowView = layoutInflater.inflate(R.layout.fragment_documents_form_list,null);

        TextView nama = (TextView) rowView.findViewById(R.id.textDocumentsFormNama);
        TextView keterangan = (TextView) rowView.findViewById(R.id.textDocumentsFormKeterangan);
        TextView login = (TextView) rowView.findViewById(R.id.textDocumentsFormLoginBuat);
        TextView tanggal = (TextView) rowView.findViewById(R.id.textDocumentsFormTanggalBuat);
        LinearLayout linearDetail = (LinearLayout) rowView.findViewById(R.id.linearDocumentsFormListDetail);
        Button files = (Button) rowView.findViewById(R.id.buttonDocumentsFormDownload);

        nama.setText(model.get(position).getNama());
        keterangan.setText(model.get(position).getKeterangan());
        login.setText(model.get(position).getLogin_buat());
        tanggal.setText(model.get(position).getTanggal_buat());

        linearDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Membuat Intent Untuk Ke Detail
                Intent intent = new Intent(rowView.getContext(), DocumentsFormDetailActivity.class);
                // position is final so that the listeners can read it later; the model item is
                // looked up when the click happens.
                intent.putExtra("IDFORM",model.get(position).getIdForm());
                rowView.getContext().startActivity(intent);
            }
        });

        files.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(rowView.getContext(),"Downloading File...",Toast.LENGTH_LONG).show();
                // The arguments are the item's name, its extension, the public Downloads folder
                // type and the full file URL.
                DownloadHelper.downloadFile(rowView.getContext(),
                        model.get(position).getNama(),
                        model.get(position).getExtension(),
                        Environment.DIRECTORY_DOWNLOADS,
                        "https://hris.example/hris/system_storage/" + URL_FILE_DOCUMENTS_FORM + model.get(position).getFile());
            }
        });
        return rowView;
    }
}
