/*
 * Loads the list of form documents from the server each time the fragment's view is created and
 * shows it in a ListView. The reply's hasil array becomes getDocumentsFormData items that are
 * handed to DocumentsFormAdapter. An empty array shows the no-data panel instead, and a failure
 * shows a toast. The loading panel is hidden on every path that runs while the fragment is
 * attached. The request carries no parameters and posts to a fixed endpoint through the shared
 * VolleyHelper queue.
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

public class DocumentsFormFragment extends Fragment {

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The listeners capture rootView and look their views up from it rather than from the
        // Activity.
        View rootView = inflater.inflate(R.layout.fragment_documents_form, container, false);

        // There is no getParams override, so this POST sends no form fields.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://hris.example/android/hris/documents/android_mobile_list_form",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null) return; // the screen was left before the reply came
                        try {
                            //Decode JSON string
                            JSONObject jsonObject = new JSONObject(response);
                            // Only the hasil key is read; a reply without it raises JSONException
                            // and goes to the catch.
                            JSONArray arr = jsonObject.getJSONArray("hasil");

                            ArrayList<getDocumentsFormData> model = new ArrayList<getDocumentsFormData>();
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject listObject = arr.getJSONObject(i);

                                // getString throws if any of these seven keys is absent, so a
                                // single incomplete element aborts the whole list and nothing is
                                // added.
                                final String idForm = listObject.getString("id_form");
                                final String nama = listObject.getString("nama");
                                final String keterangan = listObject.getString("keterangan");
                                final String files = listObject.getString("file");
                                final String extension = listObject.getString("extension");
                                final String loginBuat = listObject.getString("login_buat");
                                final String tanggalBuat = listObject.getString("tanggal_buat");

                                //Setiap Data Dimasukan Ke Dalam ArrayList
                                model.add(new getDocumentsFormData(idForm, nama, keterangan, files, extension, loginBuat, tanggalBuat));
                            }
                            // Trace: {"hasil":[]} gives a zero-length array, so the else branch
                            // hides the list and shows only the no-data panel.
                            if(arr.length() > 0) {
                                ListView listView = (ListView) rootView.findViewById(R.id.documentsFormListView);
                                // getActivity is non-null here because of the early return at the
                                // top of onResponse.
                                DocumentsFormAdapter adapter = new DocumentsFormAdapter(getActivity(), model);
                                listView.setAdapter(adapter);
                                LinearLayout linearLoading = (LinearLayout) rootView.findViewById(R.id.linearDocumentsFormLoading);
                                linearLoading.setVisibility(View.GONE);
                            }else{
                                //Jika Tidak Ada Data
                                ListView listView = (ListView) rootView.findViewById(R.id.documentsFormListView);
                                listView.setVisibility(View.GONE);
                                LinearLayout linearNoData = (LinearLayout) rootView.findViewById(R.id.linearDocumentsFormNoData);
                                linearNoData.setVisibility(View.VISIBLE);

                                LinearLayout linearLoading = (LinearLayout) rootView.findViewById(R.id.linearDocumentsFormLoading);
                                linearLoading.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Get Data Form Failed! " + e.getMessage(), Toast.LENGTH_LONG).show();
                            // Errors hide the loading panel too, but they leave the list and the
                            // no-data panel as they were.
                            rootView.findViewById(R.id.linearDocumentsFormLoading).setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) return; // the screen was left before the reply came
                        //Handle Response Here
                        Toast.makeText(getActivity(), "Get Data Form Failed! " + error.getMessage(), Toast.LENGTH_LONG).show();
                        rootView.findViewById(R.id.linearDocumentsFormLoading).setVisibility(View.GONE);
                    }
                });
        //Perantara Data
        RequestQueue requestQueue = VolleyHelper.getRequestQueue(getActivity());
        requestQueue.add(stringRequest);

       return rootView;
    }
}
