/*
 * Loads the list of rules documents when the view is created and shows them through
 * DocumentsRulesAdapter. Each onCreateView queues a POST whose reply array hasil becomes row
 * objects; then either the list gets an adapter or, for an empty array, a no-data panel replaces
 * the list. The loading panel is hidden in every outcome: data, no data, parse failure and request
 * failure. The fragment keeps no fields; the listeners work on the rootView captured when the view
 * was created.
 */
package com.calrorex.myhris.home.documents;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class DocumentsRulesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_documents_rules, container, false);

        StringRequest getListDocumentsRules = new StringRequest(Request.Method.POST, "https://portal.example/android/hris/documents/android_rules_list",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null) return; // the screen was left before the reply came
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // The key here is hasil, not detail as on the detail screen; a missing
                            // key or a missing field in any object throws into the catch, so one
                            // bad entry means a failure toast and no list at all.
                            JSONArray objArray = jObj.getJSONArray("hasil");
                            ArrayList<getDocumentsRulesData> getDocumentsRulesDataArrayList = new ArrayList<getDocumentsRulesData>();
                            for (int i=0; i<objArray.length(); i++) {
                                JSONObject getObject = objArray.getJSONObject(i);
                                // Only seven fields are read per row; the download count and edit
                                // info are left for the detail screen to fetch.
                                String getIdRules = getObject.getString("id_rules");
                                String getNama = getObject.getString("nama");
                                String getKeterangan = getObject.getString("keterangan");
                                String getFile = getObject.getString("file");
                                String getExtension = getObject.getString("extension");
                                String getLoginBuat = getObject.getString("login_buat");
                                String getTanggalBuat = getObject.getString("tanggal_buat");
                                getDocumentsRulesDataArrayList.add(new getDocumentsRulesData(getIdRules, getNama, getKeterangan, getFile, getExtension, getLoginBuat, getTanggalBuat));
                            }
                            // Empty array: the list is hidden and the no-data panel shown.
                            // Non-empty: the list keeps its layout visibility and only the loading
                            // panel is hidden.
                            if (!(objArray.length()>0)) {
                                rootView.findViewById(R.id.documentsRulesListView).setVisibility(View.GONE);
                                rootView.findViewById(R.id.linearDocumentsRulesNoData).setVisibility(View.VISIBLE);
                                rootView.findViewById(R.id.linearDocumentsRulesLoading).setVisibility(View.GONE);
                            } else {
                                ((ListView) rootView.findViewById(R.id.documentsRulesListView)).setAdapter(new DocumentsRulesAdapter(getActivity(), getDocumentsRulesDataArrayList));
                                rootView.findViewById(R.id.linearDocumentsRulesLoading).setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Get Data Rules Failed! " + e.getMessage(), Toast.LENGTH_LONG).show();
                            // Hidden on a parse failure as well, so the spinner does not stay up;
                            // the no-data panel is not shown in this case.
                            rootView.findViewById(R.id.linearDocumentsRulesLoading).setVisibility(View.GONE);
                        }
                    } // end onResponse // end response
                }, // end Response.Listener
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) return; // the screen was left before the reply came
                        Toast.makeText(getActivity(),"Get Data Rules Failed! "+error.getMessage(), Toast.LENGTH_LONG).show();
                        rootView.findViewById(R.id.linearDocumentsRulesLoading).setVisibility(View.GONE);
                    }// end error response
                }); // end Response.ErrorListener(
        RequestQueue requestQueue = VolleyHelper.getRequestQueue(getActivity());
        // The request runs asynchronously; rootView is returned right away with the loading panel
        // as laid out, and the listeners above update it later.
        requestQueue.add(getListDocumentsRules);
        return rootView;
    } //end onCreateView
} //end class DocumentsRulesFragment
