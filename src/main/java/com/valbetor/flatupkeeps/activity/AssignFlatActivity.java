/*
 * Lets a logged-in user pick an apartment and a flat, then send an approval request for that flat.
 * A 6-character pincode unlocks the apartment picker, and a chosen apartment unlocks the flat
 * picker. Both pickers open the same MyListFragment with a shared bundle whose FIELD_NAME says
 * which list to show. Each choice is written through assignDropDownValue into a pair of views, a
 * shown name and an id. The request button posts the session's user id and the chosen flat id. On
 * success the app moves to NotAvailableActivity, and pressing back logs the user out.
 */
package com.valbetor.flatupkeeps.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valbetor.flatupkeeps.R;
import com.valbetor.flatupkeeps.app.AppConfig;
import com.valbetor.flatupkeeps.app.AppController;
import com.valbetor.flatupkeeps.helper.MyListFragment;
import com.valbetor.flatupkeeps.helper.SQLiteHandler;
import com.valbetor.flatupkeeps.helper.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AssignFlatActivity extends Activity {
    private static final String TAG = AssignFlatActivity.class.getSimpleName();
    /**
     * Holds the id behind the shown apartment name; the flat picker sends this id, not the name.
     */
    public TextView apartment_id;
    public TextView apartment_name;
    private Button btnRequest;
    private SQLiteHandler db;
    /**
     * Holds the id of the chosen flat, which is what sendApprovalRequest posts as flat_id;
     * flat_number only shows the name.
     */
    private TextView flat_id;
    private TextView flat_number;
    private ProgressDialog pDialog;
    private EditText pin_code;
    private String[] popUpContents;
    public PopupWindow popupWindow;
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_flat);
        this.pin_code = findViewById(R.id.pincode);
        this.apartment_name = findViewById(R.id.apartment_name);
        this.flat_number = findViewById(R.id.flat_number);
        this.btnRequest = findViewById(R.id.btn_request);
        this.apartment_id = findViewById(R.id.apartment_id);
        this.flat_id = findViewById(R.id.flat_id);
        final FragmentManager fm = getFragmentManager();
        // One fragment and one bundle, created below, serve both pickers. Each click overwrites
        // FIELD_NAME and IDENTIFIER before showing it, so neither picker keeps the other's
        // arguments.
        final MyListFragment listFrag = new MyListFragment();
        this.pDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while a request is in flight; both
        // response listeners call hideDialog to close it.
        this.pDialog.setCancelable(false);
        this.db = new SQLiteHandler(getApplicationContext());
        this.session = new SessionManager(getApplicationContext());
        final Bundle bundle = new Bundle();
        // Any edit to the pincode clears the chosen apartment and flat names, so a choice made for
        // an earlier pincode cannot reach the request button's check.
        this.pin_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AssignFlatActivity.this.apartment_name.setText("");
                AssignFlatActivity.this.flat_number.setText("");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        this.apartment_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both names are cleared before validation, so even a rejected pincode leaves the
                // apartment and flat empty.
                AssignFlatActivity.this.apartment_name.setText("");
                AssignFlatActivity.this.flat_number.setText("");
                String pinCode = AssignFlatActivity.this.pin_code.getText().toString().trim();
                if (!pinCode.isEmpty()) {
                    // The pincode must be exactly 6 characters after trimming, e.g. "560001".
                    // Empty input and wrong length get different toasts.
                    if (pinCode.length() == 6) {
                        bundle.putString("FIELD_NAME", "APARTMENT");
                        bundle.putString("IDENTIFIER", pinCode);
                        listFrag.setArguments(bundle);
                        listFrag.show(fm, "Players-22");
                        return;
                    }
                    Toast.makeText(AssignFlatActivity.this.getApplicationContext(), "Invalid Pincode!", Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(AssignFlatActivity.this.getApplicationContext(), "Enter the value of pincode!", Toast.LENGTH_LONG).show();
            }
        });
        this.flat_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AssignFlatActivity.this.flat_number.setText("");
                String pinCode = AssignFlatActivity.this.pin_code.getText().toString().trim();
                String apartment = AssignFlatActivity.this.apartment_name.getText().toString().trim();
                String apartmentId = AssignFlatActivity.this.apartment_id.getText().toString().trim();
                // The flat picker needs a valid pincode and a chosen apartment. It passes the
                // apartment id as IDENTIFIER, not the pincode.
                if (!pinCode.isEmpty() && pinCode.length() == 6 && !apartment.isEmpty()) {
                    bundle.putString("FIELD_NAME", "FLAT_NUM");
                    bundle.putString("IDENTIFIER", apartmentId);
                    listFrag.setArguments(bundle);
                    listFrag.show(fm, "Players-22");
                    return;
                }
                Toast.makeText(AssignFlatActivity.this.getApplicationContext(), "Enter the above field first!", Toast.LENGTH_LONG).show();
            }
        });
        this.btnRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pinCode = AssignFlatActivity.this.pin_code.getText().toString().trim();
                String apartment = AssignFlatActivity.this.apartment_name.getText().toString().trim();
                String apartmentId = AssignFlatActivity.this.apartment_id.getText().toString().trim();
                String flat = AssignFlatActivity.this.flat_number.getText().toString().trim();
                String flatId = AssignFlatActivity.this.flat_id.getText().toString().trim();
                // Only emptiness is checked here. A non-empty apartment name means a 6-character
                // pincode passed when it was picked, and any later pincode edit would have cleared
                // that name.
                if (!pinCode.isEmpty() && !flat.isEmpty() && !apartment.isEmpty()) {
                    AssignFlatActivity.this.sendApprovalRequest(AssignFlatActivity.this.session.getUserId(), flatId);
                    return;
                }
                Toast.makeText(AssignFlatActivity.this.getApplicationContext(), "Enter all the above fields!", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Posts user_id and flat_id as form parameters through the app-wide Volley queue under the tag
     * "req_otp". The reply is parsed as JSON with a boolean "error". When error is false the user
     * is sent to NotAvailableActivity with a pending message. Otherwise the server's "error_msg"
     * is toasted.
     */
    private void sendApprovalRequest(final String userId, final String flatId) {
        String tag_string_req = "req_otp";
        this.pDialog.setMessage("Sending ...");
        showDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_SEND_APPROVAL_REQ, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is hidden before parsing, so a malformed reply still closes it.
                AssignFlatActivity.this.hideDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    // getBoolean throws JSONException if "error" is missing or not a boolean; the
                    // catch below turns that into a toast.
                    boolean error = jObj.getBoolean("error");
                    if (!error) {
                        Intent intent = new Intent(AssignFlatActivity.this, NotAvailableActivity.class);
                        intent.putExtra("msg", "Your request is pending with your Admin.Connect with Him");
                        AssignFlatActivity.this.startActivity(intent);
                        // Finishing removes this screen, so back from the next screen does not
                        // return here.
                        AssignFlatActivity.this.finish();
                    } else {
                        String errorMsg = jObj.getString("error_msg");
                        Toast.makeText(AssignFlatActivity.this.getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AssignFlatActivity.this.getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures arrive here instead of onResponse; the dialog is closed
                // after the toast.
                Log.e(AssignFlatActivity.TAG, "Send Approval Request: " + error.getMessage());
                Toast.makeText(AssignFlatActivity.this.getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                AssignFlatActivity.this.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("flat_id", flatId);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Any fieldName other than "APARTMENT" (case-insensitive) fills the flat views. For example
     * "FLAT_NUM", or even an unexpected value, lands in flat_number and flat_id.
     */
    public void assignDropDownValue(String id, String value, String fieldName) {
        if ("APARTMENT".equalsIgnoreCase(fieldName)) {
            this.apartment_name.setText(value);
            this.apartment_id.setText(id);
            return;
        }
        this.flat_number.setText(value);
        this.flat_id.setText(id);
    }

    /**
     * The isShowing checks make showDialog and hideDialog harmless to call twice.
     */
    private void showDialog() {
        if (!this.pDialog.isShowing()) {
            this.pDialog.show();
        }
    }

    private void hideDialog() {
        if (this.pDialog.isShowing()) {
            this.pDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not return to an earlier screen; it logs out and closes this one.
        logoutUser();
    }

    /**
     * Clears the session's login flag and the local user rows before finishing, so the next launch
     * starts logged out.
     */
    public void logoutUser() {
        this.session.setLogin(false);
        this.db.deleteUsers();
        finish();
    }
}
