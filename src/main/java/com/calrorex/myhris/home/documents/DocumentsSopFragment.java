/*
 * Lists SOP documents in a ListView. Each time its view is created the fragment posts to the SOP
 * list endpoint and turns the reply's hasil array into getDocumentsSopData items, one per element
 * in reply order, which it hands to DocumentsSopAdapter. The loading panel is hidden on every
 * outcome, and an empty array swaps the list for the no-data panel.
 */
package com.calrorex.myhris.home.documents;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calrorex.myhris.helper.VolleyHelper;
import com.calrorex.myhris.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentsSopFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_documents_sop, container, false);

        // With no getParams override the POST carries no form parameters; both callbacks run on
        // the main thread and reach the layout through the final rootView.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://hris.example/android/hris/documents/android_list_sop",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null) return; // the screen was left before the reply came
                        try {
                            JSONObject jsonO = new JSONObject(response);
                            JSONArray jsonArray = jsonO.getJSONArray("hasil");

                            ArrayList<getDocumentsSopData> daftar = new ArrayList<>();

                            // Values are kept as the server sent them, untrimmed, unlike the
                            // detail screen, and passed in the constructor's order.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                String id_sop           = obj.getString("id_sop");
                                String nama             = obj.getString("nama");
                                String keterangan       = obj.getString("keterangan");
                                String file             = obj.getString("file");
                                String extension        = obj.getString("extension");
                                String login_buat       = obj.getString("login_buat");
                                String tanggal_buat     = obj.getString("tanggal_buat");

                                daftar.add(new getDocumentsSopData(
                                        id_sop, nama, keterangan, file, extension, login_buat, tanggal_buat));
                            }

                            // Example: an array of 3 gives a 3-row adapter and hides only the
                            // loading panel; an array of 0 hides the list and shows the no-data
                            // panel instead.
                            if (jsonArray.length() > 0) {
                                ListView lv = (ListView) rootView.findViewById(R.id.documentsSopListView);
                                DocumentsSopAdapter adapter = new DocumentsSopAdapter(getActivity(), daftar);
                                lv.setAdapter(adapter);

                                LinearLayout lLoading = (LinearLayout) rootView.findViewById(R.id.linearDocumentsSopLoading);
                                lLoading.setVisibility(View.GONE);
                            }else {
                                ListView lv = (ListView) rootView.findViewById(R.id.documentsSopListView);
                                lv.setVisibility(View.GONE);

                                LinearLayout lNoData = (LinearLayout) rootView.findViewById(R.id.linearDocumentsSopNoData);
                                lNoData.setVisibility(View.VISIBLE);

                                LinearLayout lLoading = (LinearLayout) rootView.findViewById(R.id.linearDocumentsSopLoading);
                                lLoading.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            // A malformed reply or a missing hasil key ends here: only the loading
                            // panel is hidden, so the no-data panel stays hidden and the list
                            // stays empty.
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Get Data SOP Failed! " + e.getMessage(), Toast.LENGTH_LONG).show();
                            rootView.findViewById(R.id.linearDocumentsSopLoading).setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return; // the screen was left before the reply came
                Toast.makeText(getActivity(),"Get Data SOP Failed! " + error.getMessage(),Toast.LENGTH_LONG).show();
                rootView.findViewById(R.id.linearDocumentsSopLoading).setVisibility(View.GONE);
            }
        });

        // getActivity is non-null here because onCreateView runs while the fragment is attached;
        // the request is queued again whenever the view is recreated.
        RequestQueue requestQueue = VolleyHelper.getRequestQueue(getActivity());
        requestQueue.add(stringRequest);
        return rootView;
    }
}
