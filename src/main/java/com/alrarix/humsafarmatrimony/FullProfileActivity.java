/*
 * Shows one member's profile from a single "@@@@"-separated string passed in the launching intent.
 * The string is split into a main photo URL, primary HTML details, an HTML body shown in a
 * WebView, contact HTML and a "####"-joined list of extra photo URLs. Contact, interest and
 * message actions are gated on the MTYPE preference read through USERDATA. getcontact asks the
 * server for the contact and either shows a status notice in txtanymessage or passes the reply to
 * showcontact. Interest and message both go through goforInterest, which starts InterestMessage,
 * and onActivityResult turns the returned status into a colored notice.
 */
package com.alrarix.humsafarmatrimony;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.alrarix.humsafarmatrimony.app.AppController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class FullProfileActivity extends Activity {

	private static final String TAG = InterestMessage.class.getSimpleName();
	/**
	 * Request code that goforInterest passes and onActivityResult matches; the photo viewer is
	 * started with 0 instead.
	 */
	public  static final int InterestMessage_ACTIVITY = 1;
	/**
	 * txtname and txtmemberid also serve as the source of the name and member id read later by
	 * getcontact and goforInterest, so their text must hold the intent values.
	 */
	TextView txtname,txtmemberid,txtanymessage,txtctdetails;
	// json object response url
	private static final String url = USERDATA.getmyurl();
	/**
	 * Non-null only while a getcontact request is pending; hidePDialog resets it to null so the
	 * dialog is dismissed at most once.
	 */
	private ProgressDialog pd=null;
	/**
	 * Shared Volley image loader from the application singleton, used for the main photo and all
	 * four thumbnails.
	 */
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();
	/**
	 * The img fields are static and shared by every instance of this activity. The photo list that
	 * the thumbnail listeners read is each instance's own.
	 */
	private static String img0="",img1="",img2="",img3="",img4="";
	/**
	 * Photo URLs handed to the viewer, with the main photo at index 0 and the "####" entries after
	 * it; stays null when the profile has "NOPhoto", and then no thumbnail listener is installed.
	 */
	private ArrayList<String> stringList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fullprofile);

		Log.d("Jorin", "Jorin");
		Bundle bundle = this.getIntent().getExtras();
		final String profiledetails = bundle.getString("profiledetails");
		final String memberid = bundle.getString("memberid");
		final String name = bundle.getString("name");
		txtname=(TextView)findViewById(R.id.name);
		txtmemberid=(TextView)findViewById(R.id.memberid);
		txtanymessage = (TextView) findViewById(R.id.txtanymessage);
		txtctdetails=(TextView) findViewById(R.id.contactdetails);

		// resparr is indexed 0 to 4 below, so the string needs five fields with a non-empty last
		// one, since split drops trailing empty strings; for example "p@@@@d@@@@b@@@@c@@@@x" gives
		// exactly five.
		String[] resparr=profiledetails.split("@@@@");
		Log.d("Jorin", profiledetails);
		NetworkImageView thumbNail = (NetworkImageView) findViewById(R.id.thumbnail);
		TextView txtprimarydetails = (TextView)findViewById(R.id.primarydetails);
		WebView webView=(WebView)findViewById(R.id.webview);

		txtname.setText(String.valueOf(name));
		txtmemberid.setText(String.valueOf(memberid));
		thumbNail.setImageUrl(resparr[0], imageLoader);
		// Kept so it can be inserted at the front of stringList.
		img0=resparr[0];
		txtprimarydetails.setText(Html.fromHtml(resparr[1]));
		// The WebView body is shown as static HTML only.
		webView.getSettings().setJavaScriptEnabled(false);

		final String customHtml = "<html><body>"+resparr[2]+"</body></html>";
		// resparr[2] is an HTML fragment, so it is wrapped in html and body tags before loading.
		webView.loadData(customHtml, "text/html", "UTF-8");

		//CONTACT DETAILS---------------------

		if (!resparr[3].equals("NoContact"))
		{
			// Contact is already known, so it is shown directly and the request icon is hidden.
			showcontact(resparr[3]);
		}
		else
		{
			// With no contact yet, the contact view is made visible but stays empty until
			// getcontact succeeds.
			txtctdetails.setVisibility(View.VISIBLE);
			ImageView img_showct = (ImageView) findViewById ( R.id.imgkeysrch );
			img_showct.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Read on every click, so the current stored membership type decides each
					// time.
					String mtype = USERDATA.getFromPrefs(getBaseContext(),"MTYPE");

					if(!mtype.equals("Free"))
					{
						Log.i("iam","ShowCT");
						DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only the positive button sends the request; the negative one
								// just lets the dialog close.
								switch (which){
									case DialogInterface.BUTTON_POSITIVE:
										getcontact();
										Log.i("iam","YesClick");
										break;

									case DialogInterface.BUTTON_NEGATIVE:
										Log.i("iam","NoClick");
										break;
								}
							}
						};

						// The user must confirm first because, as the dialog says, viewing the
						// contact is charged to their account.
						AlertDialog.Builder builder = new AlertDialog.Builder(FullProfileActivity.this);
						builder.setTitle("View Contact").setMessage("Your account will deducted by this contact.").setPositiveButton("I Agree", dialogClickListener)
								.setNegativeButton("No", dialogClickListener).show();

					}
					else
					{
						// Free members never reach the server; they only see the upgrade notice.
						txtanymessage.setVisibility(View.VISIBLE);
						txtanymessage.setText(Html.fromHtml("<font color=" + "#8a6d3b" + ">" + "Please upgrade membership plan to view this contact." + "</font>"));
					}

				}
			});

		}

		//PHOTO DETAILS--------------------------------------------------------------------------------
		if (!resparr[4].equals("NOPhoto"))
		{
			Log.i("Img urls", resparr[4]);

			// For example "u1####u2" gives ["u1","u2"], and after the insert below stringList is
			// [main,u1,u2].
			String[] strphoto=resparr[4].split("####");

			stringList= new ArrayList<String>(Arrays.asList(strphoto));
			// Putting the main photo first makes a thumbnail's number equal its list index, so
			// main is 0 and thumbnail1 is 1.
			stringList.add(0,img0);

			thumbNail.setOnClickListener (new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(FullProfileActivity.this, FullScreenViewActivity.class);
					intent.putStringArrayListExtra("img",  stringList);
					intent.putExtra("position",0);
					startActivityForResult(intent,0);

				}
			});

			// Starts at 1 because index 0 is the main photo; only indices 1 to 4 have thumbnail
			// views, and later entries appear only in the list passed to the viewer.
			for (int i=1;i<stringList.size();i++)
			{
				// An empty entry, as in "u1########u3" giving ["u1","","u3"], gets no image, no
				// listener and no visibility change.
				if(!stringList.get(i).equals(""))
				{
					if (i==1)
					{
						RoundedCornerNetworkImageView thumbNail1 = (RoundedCornerNetworkImageView) findViewById(R.id.thumbnail1);
						thumbNail1.setImageUrl(stringList.get(i), imageLoader);
						img1=stringList.get(i);
						thumbNail1.setVisibility(View.VISIBLE);

						thumbNail1.setOnClickListener (new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								Intent intent = new Intent(FullProfileActivity.this, FullScreenViewActivity.class);
								intent.putStringArrayListExtra("img",  stringList);
								intent.putExtra("position",1);
								// position tells the viewer which list entry to open; the result
								// of request code 0 is ignored in onActivityResult.
								startActivityForResult(intent,0);
							}

						});

					}

					else if (i==2)
					{
						RoundedCornerNetworkImageView thumbNail2 = (RoundedCornerNetworkImageView) findViewById(R.id.thumbnail2);
						thumbNail2.setImageUrl(stringList.get(i), imageLoader);
						thumbNail2.setVisibility(View.VISIBLE);
						img2=stringList.get(i);

						thumbNail2.setOnClickListener (new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								Intent intent = new Intent(FullProfileActivity.this, FullScreenViewActivity.class);
								intent.putStringArrayListExtra("img",  stringList);
								intent.putExtra("position",2);
								startActivityForResult(intent,0);
							}
						});

					}

					else if (i==3)
					{
						RoundedCornerNetworkImageView thumbNail3 = (RoundedCornerNetworkImageView) findViewById(R.id.thumbnail3);
						thumbNail3.setImageUrl(stringList.get(i), imageLoader);
						thumbNail3.setVisibility(View.VISIBLE);
						img3=stringList.get(i);

						thumbNail3.setOnClickListener (new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								Intent intent = new Intent(FullProfileActivity.this, FullScreenViewActivity.class);
								intent.putStringArrayListExtra("img",  stringList);
								intent.putExtra("position",3);
								startActivityForResult(intent,0);
							}

						});

					}

					else if (i==4)
					{
						img4=stringList.get(i);

						RoundedCornerNetworkImageView thumbNail4 = (RoundedCornerNetworkImageView) findViewById(R.id.thumbnail4);
						thumbNail4.setImageUrl(stringList.get(i), imageLoader);
						thumbNail4.setVisibility(View.VISIBLE);

						thumbNail4.setOnClickListener (new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								Intent intent = new Intent(FullProfileActivity.this, FullScreenViewActivity.class);
								intent.putStringArrayListExtra("img",  stringList);
								intent.putExtra("position",4);
								startActivityForResult(intent,0);
							}
						});
					}
				}
			}

		}
		//PHOTO DETAILS END-------------------

		ImageView img_interest = (ImageView) findViewById ( R.id.imgadvsrch );
		img_interest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("int", "int click");
				// Unlike the message button, interest is not checked against the membership type
				// here.
				goforInterest(true);
			}
		});

		ImageView img_message = (ImageView) findViewById ( R.id.imgpreferedsrch );
		img_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("msh","msg click");
				String mtype = USERDATA.getFromPrefs(getBaseContext(),"MTYPE");
				// Only non-Free members get the message composer.
				if(!mtype.equals("Free"))
				{
					goforInterest(false);
				}
				else
				{
					txtanymessage.setVisibility(View.VISIBLE);
					txtanymessage.setText(Html.fromHtml("<font color=" + "#8a6d3b" + ">" + "Please upgrade your membership to send message." + "</font>"));
				}
			}
		});
	}

	/**
	 * Used both when the profile already carries contact HTML and when getcontact succeeds; hiding
	 * the request icon keeps a shown contact from being requested again.
	 */
	public void showcontact(String ctdetails)
	{
		ImageView img_showct = (ImageView) findViewById ( R.id.imgkeysrch );
		img_showct.setVisibility(View.GONE);
		txtctdetails.setVisibility(View.VISIBLE);
		txtctdetails.setText(Html.fromHtml(ctdetails));
	}

	/**
	 * Posts type=iwantct with profileid, uid and pid. A trimmed reply equal to a known keyword
	 * shows a notice, a toast or a logout, and any other reply is taken as the contact HTML.
	 */
	public void getcontact() {

		// Each call creates a new dialog, and both listeners dismiss it through hidePDialog.
		pd = new ProgressDialog(FullProfileActivity.this);
		pd.setTitle("Please Wait");
		pd.setMessage("Request is Processing");
		pd.show();
		// Captured as a final local so getParams can use it when the request body is built.
		final String memberid =  txtmemberid.getText().toString();
		StringRequest jsonStrReqprofile = new StringRequest( Request.Method.POST, url+"?type=iwantct", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("Response Success", response);
				txtanymessage.setVisibility(View.VISIBLE);
				// Trimmed so surrounding whitespace or newlines in the reply still match the
				// keywords.
				if(response.trim().equals("Bad Request"))
				{
					txtanymessage.setText(Html.fromHtml("<font color=" + "#8a6d3b" + ">" + "Error in connecting with server." + "</font>"));
				}
				else if (response.trim().equals("CtSupport"))
				{
					txtanymessage.setText(Html.fromHtml("<font color=" + "#8a6d3b" + ">" + "Your Membership is not yet Activated. Please Contact with our Support." + "</font>"));
				}
				else if (response.trim().equals("CtPrivacy"))
				{
					txtanymessage.setText(Html.fromHtml("<font color=" + "#8a6d3b" + ">" + "You can't see Contact of this profile because of Privacy reason." + "</font>"));
				}
				else if (response.trim().equals("NoBalance"))
				{
					txtanymessage.setText(Html.fromHtml("<font color=" + "#8a6d3b" + ">" + "No balance available for viewing this contact . Please upgrade membership plan." + "</font>"));
				}
				else if (response.trim().equals("Purchase"))
				{
					txtanymessage.setText(Html.fromHtml("<font color=" + "#8a6d3b" + ">" + "Please upgrade membership plan to view this contact." + "</font>"));
				}
				else if (response.trim().equals("Incorect"))
				{
					// This keyword logs the user out through USERDATA with the given message.
					goforLogout("Something Went Wrong.Please Re-New");
				}
				else if (response.trim().equals("ServerError"))
				{
					Toast.makeText(getApplicationContext(),"Error in connecting with server.", Toast.LENGTH_LONG).show();
				}
				else
				{
					Log.v("log_tag",  "Suc");

					//Put Contact Details On Page------------------
					txtanymessage.setVisibility(View.GONE);
					showcontact(response);
				}

				// Runs after every branch above, including the logout one.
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
			protected Map<String, String> getParams()
			{
				Map<String, String> params = new HashMap<String, String>();
				params.put("profileid", memberid);
				// uid and pid are read from preferences when Volley builds the body, not when
				// getcontact is called.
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

		// Dismisses a dialog still pending when the activity is destroyed.
		hidePDialog();
	}

	private void hidePDialog() {
		if (pd != null) {
			pd.dismiss();
			pd = null;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so no menu items are added.
		return true;
	}

	public void goforLogout(String msg)
	{
		USERDATA.logout(FullProfileActivity.this,FullProfileActivity.this, msg);
	}

	/**
	 * isinterest chooses the "type" extra, and InterestMessage uses it to pick its layout.
	 */
	public void goforInterest(boolean isinterest) {

		Intent i = new Intent(this, InterestMessage.class);
		i.putExtra("memberid", txtmemberid.getText().toString());
		i.putExtra("name", txtname.getText().toString());

		if (isinterest) {
			i.putExtra("type","Interest");
		}else{
			i.putExtra("type","Message");
		}
		startActivityForResult(i,InterestMessage_ACTIVITY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// check if the request code is the one goforInterest passed
		switch(requestCode) {
			// Viewer launches use request code 0, so their results fall through.
			case InterestMessage_ACTIVITY :
				// fetch the message String
				if (resultCode == Activity.RESULT_OK) {
					// The extras hold "status", the raw server reply that InterestMessage
					// returned.
					final Bundle bundle = data.getExtras();
					String status = bundle.getString("status");
					txtanymessage.setVisibility(View.VISIBLE);
					// Matched case-insensitively; an unmatched status leaves txtanymessage visible
					// with whatever text it had before.
					if (status.equalsIgnoreCase("SucInt"))
					{
						txtanymessage.setText(Html.fromHtml("<font color=" + "#4E8A43" + ">" + "Interest sent successfully!" + "</font>"));
					}
					else if (status.equalsIgnoreCase("SucMsg"))
					{
						txtanymessage.setText(Html.fromHtml("<font color=" + "#4E8A43" + ">" + "Message sent successfully!" + "</font>"));
					}
					else if (status.equalsIgnoreCase("Purchase"))
					{
						txtanymessage.setText(Html.fromHtml("<font color=" + "#8a6d3b" + ">" + "Please upgrade your membership to send message." + "</font>"));
					}
					else if (status.equalsIgnoreCase("IntAlready"))
					{
						txtanymessage.setText(Html.fromHtml("<font color=" + "#8a6d3b" + ">" + "Your Interest is already sent." + "</font>"));
					}
					else if (status.equalsIgnoreCase("IntMaxReach") || status.equalsIgnoreCase("MsgMaxReach"))
					{
						txtanymessage.setText(Html.fromHtml("<font color=" + "#8a6d3b" + ">" + "Maximum Limit Reached." + "</font>"));
					}
				}
				break;
		}
	}

}
