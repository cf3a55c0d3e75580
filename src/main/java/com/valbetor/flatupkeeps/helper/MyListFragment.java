/*
 * Dialog that builds its ListView in code and sends one GET to URL_LIST with the field and the
 * encoded id. It fills the adapter when the reply arrives, appending to ids in the same loop so
 * that positions line up. A tap looks up the id by position, calls back into the host
 * AssignFlatActivity and closes the dialog. Needs FIELD_NAME and IDENTIFIER arguments.
 */
package com.valbetor.flatupkeeps.helper;

import android.app.DialogFragment;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valbetor.flatupkeeps.activity.AssignFlatActivity;
import com.valbetor.flatupkeeps.app.AppConfig;
import com.valbetor.flatupkeeps.app.AppController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List dialog of AssignFlatActivity: the server's apartments of the pincode in IDENTIFIER
 * (FIELD_NAME APARTMENT) or flats of the apartment id in IDENTIFIER (FLAT_NUM). A tap hands the
 * row's id and name back to the activity.
 */
public class MyListFragment extends DialogFragment implements AdapterView.OnItemClickListener {
    /**
     * Server ids that run parallel to the adapter's names: index i of both lists describes the
     * same row.
     */
    private final ArrayList<String> ids = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private String fieldName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity shows this one instance for both pickers, so each showing starts afresh.
        this.fieldName = getArguments().getString("FIELD_NAME");
        this.ids.clear();
        this.adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        ListView listView = new ListView(getActivity());
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(this);
        // Only the id is URL-encoded and fieldName goes in raw, so it must be URL-safe; for
        // example APARTMENT and 560001 give list?field=APARTMENT&id=560001.
        String url = AppConfig.URL_LIST + "?field=" + this.fieldName + "&id=" + Uri.encode(getArguments().getString("IDENTIFIER"));
        StringRequest strReq = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // getBoolean throws JSONException when "error" is missing, and that lands in
                    // the catch as a Json error toast.
                    if (jObj.getBoolean("error")) {
                        toast(jObj.getString("error_msg"));
                        return;
                    }
                    JSONArray list = jObj.getJSONArray("list");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject item = list.getJSONObject(i);
                        MyListFragment.this.ids.add(item.getString("id"));
                        MyListFragment.this.adapter.add(item.getString("name"));
                    }
                } catch (JSONException e) {
                    toast("Json error: " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                toast(error.getMessage());
            }
        });
        // Volley delivers the reply on the main thread later, so the list first shows empty and
        // fills as rows arrive.
        AppController.getInstance().addToRequestQueue(strReq, "req_list");
        return listView;
    }

    /**
     * position indexes both ids and adapter, which holds because every row was added to both. The
     * cast requires AssignFlatActivity as the host.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((AssignFlatActivity) getActivity()).assignDropDownValue(this.ids.get(position), this.adapter.getItem(position), this.fieldName);
        dismiss();
    }

    private void toast(String message) {
        // Uses the application context, so the toast still shows if the reply arrives after the
        // dialog has been detached.
        Toast.makeText(AppController.getInstance(), message, Toast.LENGTH_LONG).show();
    }
}
