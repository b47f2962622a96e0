/*
 * Feeds a ListView with one row per SOP document in the same way as the rules adapter. Rows show
 * name, description, creator and creation date. Tapping the detail area opens the SOP detail
 * screen with the id under IDSOP, and the button downloads the file from the SOP storage folder.
 * The list is kept by reference, and each row reads it at its own position.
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

public class DocumentsSopAdapter extends BaseAdapter {

    LayoutInflater layoutInflater;
    ArrayList<getDocumentsSopData> model;
    /*
    setInflater untk kebutuhan inflate menjadi tampilan layout dari list yg akan ditampilkan
    */
    static private String URL_FILE_DOCUMENTS_SOP = "file_sop/";
    DocumentsSopAdapter(Context context, ArrayList<getDocumentsSopData> model){
        layoutInflater = LayoutInflater.from(context);
        this.model = model;
    }// end DocumentsSopAdapter

    @Override
    public int getCount() {
        return model.size();
    } // end getCount

    @Override
    public Object getItem(int position) {
        return model.get(position);
    }// end getItem

    @Override
    public long getItemId(int position) {
        // The position is returned as the id, so ids follow the list order.
        return position;
    }// end getItemId

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        //ini yg menentukan layout mana yang akan ditampilkan oleh list dari xml
        View view = layoutInflater.inflate(R.layout.fragment_documents_sop_list,null);

        TextView namaView = view.findViewById(R.id.textDocumentsSopNama);
        TextView keteranganView = view.findViewById(R.id.textDocumentsSopKeterangan);
        TextView loginBuatView = view.findViewById(R.id.textDocumentsSopLoginBuat);
        TextView tanggalBuatView = view.findViewById(R.id.textDocumentsSopTanggalBuat);
        LinearLayout layout = view.findViewById(R.id.linearDocumentsSopListDetail);
        Button downloadButton = view.findViewById(R.id.buttonDocumentsSopDownload);

        namaView.setText(model.get(position).getNama());
        keteranganView.setText(model.get(position).getKeterangan());
        loginBuatView.setText(model.get(position).getLogin_buat());
        tanggalBuatView.setText(model.get(position).getTanggal_buat());

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(view.getContext(), DocumentsSopDetailActivity.class);
                // Only the id travels, under the key IDSOP rather than IDRULES.
                intent.putExtra("IDSOP", model.get(position).getIdSop());
                view.getContext().startActivity(intent);
            }
        }); //end layout.setOnClickListener

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(view.getContext(), "Downloading File...", Toast.LENGTH_LONG).show();
                // Name and extension come from the row, and the address is base + file_sop/ +
                // stored file, e.g. a.docx becomes system_storage/file_sop/a.docx; the toast above
                // shows before the helper runs, whatever its outcome.
                DownloadHelper.downloadFile(view.getContext(), model.get(position).getNama(), model.get(position).getExtension(), Environment.DIRECTORY_DOWNLOADS,"https://portal.example/hris/system_storage/"+URL_FILE_DOCUMENTS_SOP+model.get(position).getFile());
            }
        }); //end downloadButton.setOnClickListener

        return view;
    } // end getView
} // end class DocumentsSopAdapter
