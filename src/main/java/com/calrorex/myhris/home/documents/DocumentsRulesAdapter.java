/*
 * Feeds a ListView with one row per rules document. Each row shows the name, description, creator
 * and creation date from the list it was given. Tapping a row's detail area opens the detail
 * screen for that document, and tapping its button starts a file download. The list is held by
 * reference and read again on every call, so rows show whatever the list holds when the ListView
 * asks for them; the adapter itself never changes the list.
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

public class DocumentsRulesAdapter extends BaseAdapter {

    LayoutInflater layoutInflater;
    ArrayList<getDocumentsRulesData> model;
    /*
    setInflater untk kebutuhan inflate menjadi tampilan layout dari list yg akan ditampilkan
    */
    static private String URL_FILE_DOCUMENTS_RULES = "file_rules/";
    /**
     * Takes the inflater from the given context, which is the fragment's activity when the list
     * fragment creates this adapter.
     */
    DocumentsRulesAdapter(Context context, ArrayList<getDocumentsRulesData> model){
        layoutInflater = LayoutInflater.from(context);
        this.model = model;
    }// end DocumentsRulesAdapter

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
        // The row position is used as the id, so an id follows the list order and changes if items
        // are moved.
        return position;
    }// end getItemId

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        //ini yg menentukan layout mana yang akan ditampilkan oleh list dari xml
        View view = layoutInflater.inflate(R.layout.fragment_documents_rules_list,null);

        TextView namaView = view.findViewById(R.id.textDocumentsRulesNama);
        TextView keteranganView = view.findViewById(R.id.textDocumentsRulesKeterangan);
        TextView loginBuatView = view.findViewById(R.id.textDocumentsRulesLoginBuat);
        TextView tanggalBuatView = view.findViewById(R.id.textDocumentsRulesTanggalBuat);
        LinearLayout layout = view.findViewById(R.id.linearDocumentsRulesListDetail);
        Button downloadButton = view.findViewById(R.id.buttonDocumentsRulesDownload);

        namaView.setText(model.get(position).getNama());
        keteranganView.setText(model.get(position).getKeterangan());
        loginBuatView.setText(model.get(position).getLogin_buat());
        tanggalBuatView.setText(model.get(position).getTanggal_buat());

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the id travels, under the key IDRULES; the detail activity reads that same
                // key and fetches every other field from the server.
                Intent intent = new Intent(view.getContext(), DocumentsRulesDetailActivity.class);
                intent.putExtra("IDRULES", model.get(position).getIdRules());
                view.getContext().startActivity(intent);
            }
        }); //end layout.setOnClickListener

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(view.getContext(), "Downloading File...", Toast.LENGTH_LONG).show();
                // Name and extension come from the row, and the address is base + folder + stored
                // file, e.g. a stored file x.pdf becomes system_storage/file_rules/x.pdf. Unlike
                // the detail screen's button, this one sends no download report to the server.
                DownloadHelper.downloadFile(view.getContext(), model.get(position).getNama(), model.get(position).getExtension(), Environment.DIRECTORY_DOWNLOADS,"https://portal.example/hris/system_storage/"+URL_FILE_DOCUMENTS_RULES+model.get(position).getFile());
            }
        }); //end downloadButton.setOnClickListener

        return view;
    } // end getView
} // end class DocumentsRulesAdapter
