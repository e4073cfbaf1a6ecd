/*
 * Lets the user compose an interest or a text message for one member and posts it to the server.
 * The "type" extra picks the layout: "Interest" shows radio-button opinions, and any other value
 * shows subject and message fields. sendinterestmessage posts type=sendme. Unless the reply is one
 * of two error keywords, it is returned as "status" with RESULT_OK and the activity finishes,
 * leaving the caller to interpret it.
 */
package com.alrarix.humsafarmatrimony;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.alrarix.humsafarmatrimony.app.AppController;

import java.util.HashMap;
import java.util.Map;

public class InterestMessage extends Activity {
    private static final String TAG = InterestMessage.class.getSimpleName();
    TextView txtname,txtmemberid;
    Button btncancel,btnsend;
    /**
     * Static, so it is shared by all instances; onCreate sets it, and sendinterestmessage later
     * reads it for the dialog title and the sendtype parameter.
     */
    private static String type = "";
    EditText edtmsg,editsubject;
    RadioGroup rgOpinion;
    private ProgressDialog pd=null;
    // json object response url
    private static final String url = USERDATA.getmyurl();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        //Remove title bar
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which the branches below call.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Bundle bundle = this.getIntent().getExtras();

        // Only an exact "Interest" selects the interest layout; "Message" or any other string
        // selects the message layout.
        type = bundle.getString("type");
        final String memberid = bundle.getString("memberid");
        final String name = bundle.getString("name");

        if (type.equals("Interest")) {
            setContentView(R.layout.interest);
            txtname = (TextView) findViewById(R.id.txtmembername);
            txtmemberid=(TextView) findViewById(R.id.txtmemberid);
            txtname.setText(String.valueOf(name));
            txtmemberid.setText(String.valueOf(memberid));
            rgOpinion = (RadioGroup) findViewById(R.id.rgOpinion);
            btncancel = (Button) findViewById(R.id.btnClose);
            btncancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            btnsend = (Button) findViewById(R.id.btnsend);
            btnsend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no choice made the checked id is -1, and findViewById then returns
                    // null, which the check below catches.
                    RadioButton selectRadio = (RadioButton) findViewById(rgOpinion.getCheckedRadioButtonId());
                    Log.i("m1", "1");
                    if (selectRadio != null) {
                        String rdbopinion = selectRadio.getText().toString();
                        // For an interest, the chosen opinion text is sent as the message and the
                        // literal "Interest" as the subject.
                        sendinterestmessage(rdbopinion, "Interest");
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Select Your Message.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        else
        {
            setContentView(R.layout.message);
            txtname = (TextView) findViewById(R.id.txtmembername);
            txtmemberid=(TextView) findViewById(R.id.txtmemberid);
            txtname.setText(String.valueOf(name));
            txtmemberid.setText(String.valueOf(memberid));
            edtmsg=(EditText) findViewById(R.id.edittextmsg);
            editsubject=(EditText) findViewById(R.id.edittextsubject);

            btncancel = (Button) findViewById(R.id.btnClose);
            btncancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            btnsend = (Button) findViewById(R.id.btnsend);
            btnsend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String msg=edtmsg.getText().toString();
                    String subject=editsubject.getText().toString();

                    // Both fields must be non-empty; text made only of spaces still passes.
                    if (!msg.equals("") && !subject.equals("")) {
                        USERDATA.hideSoftKeyboard(InterestMessage.this);
                        sendinterestmessage(msg,subject);
                    } else {
                        Toast.makeText(getApplicationContext(), "Enter Subject and Message.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * message and subject become POST parameters together with the receiver id from txtmemberid
     * and the static type; the dialog shown here is dismissed by either listener.
     */
    private void sendinterestmessage(final String message, final String subject) {

        pd = new ProgressDialog(InterestMessage.this);
        pd.setTitle(type+" Sending...");
        pd.setMessage("Please wait");
        pd.show();
        final String memberid = txtmemberid.getText().toString();

        StringRequest jsonStrReqprofile = new StringRequest( Request.Method.POST, url+"?type=sendme", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response Success", response);

                // Only these two trimmed keywords keep the activity open with a toast; any other
                // reply, such as "SucInt" or "IntAlready", is passed back to the caller.
                if(response.trim().equals("Bad Request"))
                {
                    Toast.makeText(getApplicationContext(),"Error in connecting with server.", Toast.LENGTH_LONG).show();
                }
                else if (response.trim().equals("ServerError"))
                {
                    Toast.makeText(getApplicationContext(),"Error in connecting with server.", Toast.LENGTH_LONG).show();
                }
                else
                {

                    Log.v("log_tag",  "Suc");
                    Bundle b = new Bundle();
                    // The reply goes back untrimmed as the status.
                    b.putString("status", response);
                    Intent intent = new Intent();
                    intent.putExtras(b);
                    setResult(Activity.RESULT_OK,intent);
                    // finish runs before hidePDialog; onDestroy calls hidePDialog again, and the
                    // null reset makes that second call do nothing.
                    finish();

                }
                hidePDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),"Error in connecting with server.", Toast.LENGTH_LONG).show();
                hidePDialog();
            }
        })
        {
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                // sendtype is the static type set in onCreate, for example "Interest".
                params.put("sendtype", type);
                params.put("message", message);
                params.put("subject", subject);
                params.put("receiverid", memberid);
                params.put("uid", USERDATA.getFromPrefs(getBaseContext(),"UID"));
                params.put("pid", USERDATA.getFromPrefs(getBaseContext(),"PID"));
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(jsonStrReqprofile);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        hidePDialog();
    }

    /**
     * Resetting pd to null makes repeated calls from the listeners and from onDestroy no-ops.
     */
    private void hidePDialog() {
        if (pd != null) {
            pd.dismiss();
            pd = null;
        }
    }
}
