/*
 * Builds one of three search forms, chosen by the searchtype argument, and posts the chosen search
 * to the server. On the KeyWord and Advanced forms, the search button checks the input and then
 * calls searchkeyprofiles or searchadvancedprofiles. Each of these saves the query as the last
 * search, shows a progress dialog and queues a Volley POST to url with type=getsearchdata. Partner
 * mode runs searchpartnerprofiles at once from onCreateView. Each reply is read either as a plain
 * status word or as a result body, which switchtosearchlist hands to SearchResult. The pd field
 * holds the current dialog, and all four requests are tagged with this fragment so onDestroy can
 * cancel them.
 */
package com.alrarix.humsafarmatrimony;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.alrarix.humsafarmatrimony.Multiselect.MultiSelectionSpinner;
import com.alrarix.humsafarmatrimony.adapter.DatabaseHandler;
import com.alrarix.humsafarmatrimony.app.AppController;
import com.alrarix.humsafarmatrimony.model.Caste;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragementSearch extends Fragment {
	
	Button keysearch,advsearch;
	EditText txtkeyword,txtsubcaste;
	TextView tvkeywordtext,tvmessage;
	CheckBox chkphoto,chkhoro;	
	Spinner selectfromage,selecttoage,selectmanglik,selectoccupation,selectmtongue,selecteducation;
	MultiSelectionSpinner multiselectmstatus,multiselectcaste;
	View rootView;
	/**
	 * Holds the dialog of the latest request. Each request method replaces it with a new dialog,
	 * and hidePDialog dismisses it and sets it back to null.
	 */
	private ProgressDialog pd = null;
	
	private static final String TAG = FragementSearch.class.getSimpleName();
    /**
     * Base endpoint for all four requests; each one adds a type query, either getsearchdata or
     * getallcaste.
     */
    private final static String url = USERDATA.getmyurl();
    /**
     * Used both as the argument key read in onCreateView and as the POST field that names the kind
     * of search for the server.
     */
    public static final String searchtype = "searchtype";
    /**
     * Static so the keyword taken at the button press is still there when Volley later calls the
     * keyword request's getParams to build the body.
     */
    private static String keyword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	
    	// Expected values are KeyWord, Advanced and Partner, and each inflates its own layout. A
    	// value matching none of them returns rootView without inflating anything.
    	String searchkind = getArguments().getString(searchtype);
    	if(searchkind.equals("KeyWord"))
    	{
    		rootView = inflater.inflate(R.layout.fragment_keywordsearch, container, false);
    		tvmessage=(TextView) rootView.findViewById(R.id.txtanymessage);
    		tvmessage.setTextColor(Color.RED);
    		txtkeyword=(EditText) rootView.findViewById(R.id.edittextkey);
    		tvkeywordtext = (TextView) rootView.findViewById(R.id.txtkeywordsearch);
    		// Rendered through Html so the example keywords show on a second line in a lighter
    		// colour.
    		tvkeywordtext.setText(Html.fromHtml("Like : Member-ID, Name, Caste, SubCaste, City, State, Occupation, Education"+"<br/><font color=#CCCFCE>Keywords Eg : agrawal, engineer, delhi etc</font>"));
    		keysearch = (Button) rootView.findViewById(R.id.btnsearch); 
            keysearch.setOnClickListener(new View.OnClickListener()
            {
     		@Override
     		public void onClick(View v) {
     			// Only an exactly empty field is rejected; text made only of spaces still goes to
     			// the server.
     			if (txtkeyword.getText().toString().equals("")) {
     				txtkeyword.setError(getString(R.string.error_keyword_required));
     				txtkeyword.requestFocus();
     			} else {
     				txtkeyword.setError(null);
     				searchkeyprofiles();
     			}
     		}
     	    });
    	}
    	else if(searchkind.equals("Advanced"))
    	{
    		rootView = inflater.inflate(R.layout.fragment_advancedsearch, container, false);
    		// Must follow inflation because it looks up the caste spinner in rootView. A download
    		// it may start writes to tvmessage, which is assigned on the next lines, before the
    		// main thread can deliver any reply.
    		fillcaste();
    		txtsubcaste=(EditText) rootView.findViewById(R.id.edtxtsubcaste);
    		tvmessage=(TextView) rootView.findViewById(R.id.txtanymessage);
    		tvmessage.setTextColor(Color.RED);
    		
    		String[] array = { "Never Married","Widowed","Awaiting divorce","Divorced","Separated"};
    		multiselectmstatus=(MultiSelectionSpinner) rootView.findViewById(R.id.selectmstatus);
    		multiselectmstatus.setItems(array);
    		// Preselects the first status, so a fresh form sends Never Married unless the user
    		// changes it.
    		multiselectmstatus.setSelection(0);
    		
    		selectfromage = (Spinner) rootView.findViewById(R.id.selectfromage);
            selecttoage = (Spinner) rootView.findViewById(R.id.selecttoage);
            ArrayList<Integer> arrayage = new ArrayList<Integer>();
            int startage=18;
            // Ages run from startage to 60 inclusive: 18 to 60 normally, and 21 to 60 when the
            // stored GENDER is female in any letter case.
            if(USERDATA.getFromPrefs(rootView.getContext(), "GENDER").toLowerCase().equals("female"))
            {
            	startage=21;
            }
            for (int i = startage; i < 61; i++) 
        	{
          	  arrayage.add(i);
            }
            ArrayAdapter<Integer> dataAdapter = new ArrayAdapter<Integer>(rootView.getContext(), android.R.layout.simple_spinner_item, arrayage);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            selectfromage.setAdapter(dataAdapter);
            // Both spinners share one adapter, so the same position means the same age in each.
            selecttoage.setAdapter(dataAdapter);
            // Index 3 makes the default range startage to startage+3, for example 21-24. That gap
            // is exactly the widest one searchadvancedprofiles accepts.
            selecttoage.setSelection(3);
            
            selectmanglik = (Spinner) rootView.findViewById(R.id.selectmanglik);
            // The default here is No, so a manglik filter is sent unless the user picks Any;
            // getParams skips only Any.
            String[] arrmanglik = { "No","Yes","Any" };
            ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(rootView.getContext(), android.R.layout.simple_spinner_item, arrmanglik);
            dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            selectmanglik.setAdapter(dataAdapter1);
            
            selectmtongue = (Spinner) rootView.findViewById(R.id.selectmtongue);
            // Any is the first entry in this list and in the education and occupation lists, so
            // each defaults to Any, which getParams leaves out of the request.
            String[] arrmtongue = {"Any","Hindi","Aka","Arabic","Assamese","Awadhi","Bengali","Bhojpuri","Bhutia","Brij","Chatlisgarhi","Chinese","Dogri","English","French","Garhwali","Garo","Gujarati","Haryanvi","Himachali","Kakbarak","Kanauji","Kannada","Kashmiri","Khandesi","Khasi","Konkani","Koshali","Kumoani","Kutchi","Lepcha","Magahi","Maithili","Malay","Malayalam","Manipuri","Marathi","Marwari","Miji","Mizo","Monpa","Nepali","Oriya","Persian","Punjabi","Rajasthani","Russian","Sanskrit","Santhali","Sindhi","Spanish","Swedish","Tamil","Tagalog","Telugu","Tulu","Urdu","Other"};
            ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(rootView.getContext(), android.R.layout.simple_spinner_item, arrmtongue);
            dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            selectmtongue.setAdapter(dataAdapter2);
            
            selecteducation = (Spinner) rootView.findViewById(R.id.selecteducation);
            String[] arredu = {"Any","Bachelors - Engineering/ Computers","Masters - Engineering/ Computers","Bachelors - Arts/ Science/ Commerce/ Others","Masters - Arts/ Science/ Commerce/ Others","Management - BBA/ MBA/ Others","C.A.","Medicine - General/ Dental/ Surgeon/ Others","Legal - BL/ ML/ LLB/ LLM/ Others","Service - IAS/ IPS/ Others","Phd","Diploma","Higher Secondary/ Secondary"};
            ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(rootView.getContext(), android.R.layout.simple_spinner_item, arredu);
            dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            selecteducation.setAdapter(dataAdapter3);
            
            selectoccupation = (Spinner) rootView.findViewById(R.id.selectoccupation);
            String[] arroccu ={"Any","Manager","Supervisors","Officer","Administrative Professional","Executive","Clerk","Agriculture & Farming Professional","Pilot","Air Hostess","Airline Professional","Architect","Interior Designer","Chartered Accountant","Company Secretary","Accounts/Finance Professional","Banking Service Professional","Auditor","Fashion Designer","Beautician","Professor / Lecturer","Teaching / Academician","Education Professional","Hotel / Hospitality Professional","Software Professional","Hardware Professional","Engineer - Non IT","Lawyer & Legal Professional","Doctor","Health Care Professional","Paramedical Professional","Nurse","Marketing Professional","Sales Professional","Journalist","Media Professional","Entertainment Professional","Event Management Professional","Advertising / PR Professional","Mariner / Merchant Navy","Scientist / Researcher","CXO / President, Director, Chairman","Business","Consultant","Customer Care Professional","Social Worker","Sportsman","Technician","Arts & Craftsman","Not Working","Others"};
            ArrayAdapter<String> dataAdapter4 = new ArrayAdapter<String>(rootView.getContext(), android.R.layout.simple_spinner_item, arroccu);
            dataAdapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            selectoccupation.setAdapter(dataAdapter4);
            
            // A checked box sends Y for photo or horo; an unchecked one leaves that field out.
            chkphoto=(CheckBox) rootView.findViewById(R.id.chkphoto);
            chkhoro=(CheckBox) rootView.findViewById(R.id.chkhoro);
                         
            advsearch=(Button) rootView.findViewById(R.id.btnsearch);
            advsearch.setOnClickListener(new View.OnClickListener()
            {
     		@Override
     		public void onClick(View v) {
     			searchadvancedprofiles();
     		}
     	    });
    	}
    	else if(searchkind.equals("Partner"))
    	{
    		rootView = inflater.inflate(R.layout.fragment_preference, container, false);
    		// The search starts as the view is created, and every outcome pops this fragment off
    		// the back stack, so in this mode the fragment only shows the dialog while it loads.
    		searchpartnerprofiles();
    	}
    	
		return rootView;
    	
    }
    
    /**
     * Needs no form input: it sends only the stored uid, pid, religion and gender with searchtype
     * partnerperf. Every outcome, success included, pops the fragment.
     */
    private void searchpartnerprofiles() {

    	pd = new ProgressDialog(rootView.getContext());
		pd.setTitle("Searching...");
		pd.setMessage("Please wait");
		pd.show();
		
		// Saves partner as both the query and its kind, since this search has no terms to keep.
		USERDATA.savedeletelastsearch(rootView.getContext(), "partner", "partner");

		StringRequest jsonStrReq = new StringRequest(Method.POST,
				url+"?type=getsearchdata", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("Response Success", response);
							// The reply is trimmed and matched against status words in order.
							// Server failure and NoPreference show a toast and return to the
							// previous screen.
							if(response.trim().equals("Bad Request") || response.trim().equals("ServerError"))
							{
								Toast.makeText(rootView.getContext(), "Error in connecting with server.", Toast.LENGTH_LONG).show();
								getFragmentManager().popBackStack();
							}
							else if(response.trim().equals("NoPreference"))
							{
								Toast.makeText(rootView.getContext(), "You haven't set your Partner Preferences yet.", Toast.LENGTH_LONG).show();
								getFragmentManager().popBackStack();
							}
							else if(!response.trim().equals(""))
							{
								// The spellings Incorect and Purchase must match the reply
								// exactly. Either one ends the session through goforLogout, not a
								// toast.
								if(response.trim().equals("Incorect"))
								{
									goforLogout("Bad Request...Please Login Again");
								}
								else if(response.trim().equals("Purchase"))
								{
									goforLogout("Membership Expired...Please Re-New");
								}
								else if(response.trim().equals("NoRecord"))
								{
									Toast.makeText(rootView.getContext(), "Sorry...No Profile Found.", Toast.LENGTH_LONG).show();
									getFragmentManager().popBackStack();
								}
								else 
								{
									// Popping before starting SearchResult means Back from the
									// results lands below this fragment, not on its empty layout.
									getFragmentManager().popBackStack();
									switchtosearchlist(response);
								}
	
							}
							else // Empty response
							{
								Toast.makeText(rootView.getContext(), "Error in connecting with server.", Toast.LENGTH_LONG).show();
								getFragmentManager().popBackStack();
							}
						hidePDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d(TAG, "Error: " + error.getMessage());
						Toast.makeText(rootView.getContext(), "Error in connecting with server.", Toast.LENGTH_LONG).show();
						hidePDialog();
						// A network failure also pops, so the user never stays on the bare
						// preference layout.
						getFragmentManager().popBackStack();
					}
				}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// Each of the three searches asks only for page 1.
				params.put(searchtype, "partnerperf");
				params.put("page", "1");
				params.put("uid", USERDATA.getFromPrefs(rootView.getContext(), "UID"));
				params.put("pid", USERDATA.getFromPrefs(rootView.getContext(), "PID"));
				params.put("religion", USERDATA.getFromPrefs(rootView.getContext(), "RELIGION"));
				params.put("gender", USERDATA.getFromPrefs(rootView.getContext(), "GENDER"));
				
				return params;
			}
		};
		jsonStrReq.setTag(this);
		AppController.getInstance().addToRequestQueue(jsonStrReq);
    }

	/**
	 * Fills the caste spinner from the local table, with Any as the first entry. When the table is
	 * empty, it closes the database and calls getallcaste, which stores the downloaded list and
	 * calls this method again.
	 */
	private void fillcaste()
    {
     multiselectcaste=(MultiSelectionSpinner) rootView.findViewById(R.id.selectcaste);
     DatabaseHandler db = new DatabaseHandler(rootView.getContext());
     String count = "rowcount :"+db.getCasteCount();
     Log.i("count", count);
     // getCasteCount is called a second time here, apart from the one logged above.
     if(db.getCasteCount()>0)
     {
    	    List<Caste> lstcaste = db.getAllCaste();
        	ArrayList<String> ar = new ArrayList<String>();
        	ar.add("Any");//first entry
        	for (Caste cn : lstcaste) 
        	{
          	  ar.add(cn.getName());
            }
        	// The names have already been copied into ar, so the database can close before the
        	// spinner is filled.
        	db.closeDB();
    		multiselectcaste.setItems(ar);
     }
     else //if caste list is not present in local db then download
     {
        	db.closeDB();
     		getallcaste();
     }
   }
    
	/**
	 * Checks the age range on the form and shows any problem in tvmessage without sending a
	 * request. Otherwise it captures every field, saves the search and posts it.
	 */
	private void searchadvancedprofiles()
	{
	     // The order of the checks matters. From 21 to 25 gives 4, which the first test rejects.
	     // From 25 to 21 gives -4, which passes the first test and is caught by the second. From
	     // 21 to 24 gives 3 and is accepted.
	     if((Long.valueOf(selecttoage.getSelectedItem().toString())-Long.valueOf(selectfromage.getSelectedItem().toString())) > 3) 
	     {
	    	 tvmessage.setText(Html.fromHtml("Age gap should not be greater than 3yrs. Please reset again."));
	     }
	     else if(Long.valueOf(selecttoage.getSelectedItem().toString()) < Long.valueOf(selectfromage.getSelectedItem().toString()))
	     {
	    	 tvmessage.setText(Html.fromHtml("Wrong Age gap selection. Please reset again."));
	     }
	     else
	     {
	    	 pd = new ProgressDialog(rootView.getContext());
	    	 pd.setTitle("Searching...");
	    	 pd.setMessage("Please wait");
	    	 pd.show();
		 
			 // Field values are copied into finals on the main thread at the press, so getParams,
			 // which runs later, sends the form as it was then.
			 final String mstatus=multiselectmstatus.getSelectedItemsAsString();
			 final String agegape=selectfromage.getSelectedItem().toString()+"-"+selecttoage.getSelectedItem().toString();
			 final String caste=multiselectcaste.getSelectedItemsAsString();
			 final String subcaste=txtsubcaste.getText().toString();
			 final String manglik=selectmanglik.getSelectedItem().toString();
	    	 final String mtongue=selectmtongue.getSelectedItem().toString();
	    	 final String education=selecteducation.getSelectedItem().toString();
	    	 final String occupation=selectoccupation.getSelectedItem().toString();
	     
	    	final String photo,horoflag;
			 if(chkphoto.isChecked()){ photo="Y";}else{photo="";}
			 if(chkhoro.isChecked()){ horoflag = "Y"; }else{ horoflag = ""; }
			 
			 
			// Ten fields are joined with " @@@ " in a fixed order and saved with kind advanced.
			// Empty values such as unchecked boxes keep their slots, so each field stays at the
			// same position.
			String Srcparam = mstatus+" @@@ "+agegape+" @@@ "+caste+" @@@ "+subcaste+" @@@ "+manglik+" @@@ "+mtongue+" @@@ "+education+" @@@ "+occupation+" @@@ "+photo+" @@@ "+horoflag;
			USERDATA.savedeletelastsearch(rootView.getContext(), Srcparam, "advanced");
			
			StringRequest jsonStrReq = new StringRequest(Method.POST,url+"?type=getsearchdata", new Response.Listener<String>() 
			{
				@Override
				public void onResponse(String response) 
				{
					Log.d("Response Success", response);
						
						// Unlike the partner search, failures here only set tvmessage and leave
						// the form open so the user can try again.
						if(response.trim().equals("Bad Request") || response.trim().equals("ServerError"))
						{
							tvmessage.setText(Html.fromHtml("Error in connecting with server."));
						}
						else if(!response.trim().equals(""))
						{
							if(response.trim().equals("Incorect"))
							{
								goforLogout("Bad Request...Please Login Again");
							}
							else if(response.trim().equals("Purchase"))
							{
								goforLogout("Membership Expired...Please Re-New");
							}
							else if(response.trim().equals("NoRecord"))
							{
								tvmessage.setText(Html.fromHtml("Sorry...No Profile Found."));
							}
							else 
							{
								// On success the fragment stays on the back stack, so Back from
								// the results returns to the filled form.
								switchtosearchlist(response);
							}

						}
						else
						{
							tvmessage.setText(Html.fromHtml("Error in connecting with server."));
						}
					hidePDialog();

				}
			}, new Response.ErrorListener() 
			{
				@Override
				public void onErrorResponse(VolleyError error) 
				{
					VolleyLog.d(TAG, "Error: " + error.getMessage());
					tvmessage.setText(Html.fromHtml("Error in connecting with server."));
					hidePDialog();
				}
			}) 
			{
	
				@Override
				protected Map<String, String> getParams() 
				{
						Map<String, String> params = new HashMap<String, String>();
	                    params.put(searchtype, "advanced");
	                    params.put("page", "1");
	                    // Each filter is added only when it holds a value other than empty or Any,
	                    // so the server sees only the filters the user set. The agegape field,
	                    // such as 21-24, is always sent.
	                    if(!mstatus.equals("")){
	                    params.put("mstatus", mstatus);}
	                    params.put("agegape", agegape);
	                    // Caste is left out when nothing is selected or only the single entry Any
	                    // is selected.
	                    if(!caste.equals("") && !caste.equals("Any")){
	                        params.put("caste", caste);}
	                    if(!subcaste.equals("")){
	                    params.put("subcaste", subcaste);}
	                    if(!manglik.equals("Any")){
	                    params.put("manglik", manglik);}
	                    if(!mtongue.equals("Any")){
	                    params.put("mtongue", mtongue);}
	                    if(!education.equals("Any")){
	                    params.put("education", education);}
	                    if(!occupation.equals("Any")){
	                    params.put("occupation", occupation);}
	                    if(!photo.equals("")){
	                    params.put("photo", photo);}
	                    if(!horoflag.equals("")){
	                    params.put("horo", horoflag);}
	                    // The same four saved values identify the user in all three searches.
	                    params.put("uid", USERDATA.getFromPrefs(rootView.getContext(), "UID"));
	                    params.put("pid", USERDATA.getFromPrefs(rootView.getContext(), "PID"));
	                    params.put("religion", USERDATA.getFromPrefs(rootView.getContext(), "RELIGION"));
	                    params.put("gender", USERDATA.getFromPrefs(rootView.getContext(), "GENDER"));
								
						
						
	                	return params;
				}
			};
			jsonStrReq.setTag(this);
			AppController.getInstance().addToRequestQueue(jsonStrReq);

           }
    	}

    /**
     * Hides the keyboard, shows the dialog, stores the keyword, saves it as the last search and
     * posts it. The reply is handled like the advanced search: errors go to tvmessage, and results
     * open SearchResult.
     */
    private void searchkeyprofiles() {

        	USERDATA.hideSoftKeyboard(getActivity());
            
    		pd = new ProgressDialog(rootView.getContext());
    		pd.setTitle("Searching...");
    		pd.setMessage("Please wait");
    		pd.show();

    		// Must be set before the request is queued, because getParams reads this static field
    		// rather than the EditText.
    		keyword = txtkeyword.getText().toString();
    		
    		USERDATA.savedeletelastsearch(rootView.getContext(), keyword, "keyword");

    		StringRequest jsonStrReq = new StringRequest(Method.POST,
    				url+"?type=getsearchdata", new Response.Listener<String>() {
    					@Override
    					public void onResponse(String response) {
    						Log.d("Response Success", response);
    							if(response.trim().equals("Bad Request") || response.trim().equals("ServerError"))
    							{
    								tvmessage.setText(Html.fromHtml("Error in connecting with server."));
    							}
    							else if(!response.trim().equals(""))
									{
										if(response.trim().equals("Incorect"))
										{
											goforLogout("Bad Request...Please Login Again");
										}
										else if(response.trim().equals("Purchase"))
										{
											goforLogout("Membership Expired...Please Re-New");
										}
										else if(response.trim().equals("NoRecord"))
										{
											tvmessage.setText(Html.fromHtml("Sorry...No Profile Found."));
										}
										else 
										{
											switchtosearchlist(response);
											}

									}
    							else
    							{
    								tvmessage.setText(Html.fromHtml("Error in connecting with server."));
    							}
						hidePDialog();

    					}
    				}, new Response.ErrorListener() {
    					@Override
    					public void onErrorResponse(VolleyError error) {
    						VolleyLog.d(TAG, "Error: " + error.getMessage());
    						tvmessage.setText(Html.fromHtml("Error in connecting with server."));
    						hidePDialog();
    					}
    				}) {

    			@Override
    			protected Map<String, String> getParams() {
    					Map<String, String> params = new HashMap<String, String>();
    					// Same key as the searchtype constant, written out here as a literal.
    					params.put("searchtype", "keyword");
    					params.put("keyword", keyword);
    					params.put("page", "1");
    					
    					params.put("uid", USERDATA.getFromPrefs(rootView.getContext(), "UID"));
                        params.put("pid", USERDATA.getFromPrefs(rootView.getContext(), "PID"));
                        params.put("religion", USERDATA.getFromPrefs(rootView.getContext(), "RELIGION"));
                        params.put("gender", USERDATA.getFromPrefs(rootView.getContext(), "GENDER"));
    					
    					return params;
    			}
    		};
    		jsonStrReq.setTag(this);
    		AppController.getInstance().addToRequestQueue(jsonStrReq);

       }    
    
    /**
     * Downloads the caste names for the user's saved religion and replaces the local table with
     * them. It only fills the spinner through fillcaste once at least one row is stored.
     */
    private void getallcaste()
    {
        pd = new ProgressDialog(rootView.getContext());
		 pd.setTitle("Please Wait...");
		 pd.setMessage("Search parameters initializing for first time");
		 pd.show();
		 
        StringRequest jsonStrReqcaste = new StringRequest(Method.POST,url+"?type=getallcaste", new Response.Listener<String>() 
	 		{
	 			@Override
	 			public void onResponse(String response) 
	 			{
						// Only Bad Request counts as a server error here, and NoRecord shows the
						// no-profile message in tvmessage.
						if(response.trim().equals("Bad Request") )
				 		{
							tvmessage.setText(Html.fromHtml("Error in connecting with server."));
				 		}
				 		else if(!response.trim().equals("") )
				 			{
				 			if(response.trim().equals("NoRecord") )
				 			{
				 				tvmessage.setText(Html.fromHtml("Sorry...No Profile Found."));
				 			}
				 			else
				 			{
			                    DatabaseHandler db = new DatabaseHandler(rootView.getContext());
			                    // Clearing first makes the download replace the whole list rather
			                    // than add to it.
			                    db.deleteAllCaste();
			                    try
			                    {
			                    	// If the reply is not a JSON array, the outer catch shows an
			                    	// error. The table stays empty after the clear, so stored
			                    	// below is false and fillcaste is not called.
			                    	JSONArray jsarr  = new JSONArray(response);
			                    	for(int i=0;i<jsarr.length();i++)
			                    	{
			                    	    try 
			                    	    {
			                    	        JSONObject obj = jsarr.getJSONObject(i);
			                    	        // A bad entry only prints its stack trace, and the
			                    	        // loop goes on to store the rest.
			                    	        db.addCaste(new Caste(obj.getString("castename")));
			                    	    } 
			                    	    catch(JSONException e) 
			                    	    {
			                    	        e.printStackTrace();
			                    	    }
			                    	}
			                    }
			                    catch(Exception e)
			                    {
			                    	tvmessage.setText(Html.fromHtml("Error in connecting with server."));
			                    }
			                    // When rows were stored, a second pass reads them and fills the caste
			                    // spinner. Else fillcaste would only download again: the next opening
			                    // of the form does.
			                    boolean stored = db.getCasteCount()>0;
			                    db.closeDB();
			                    if(stored)
			                    {
			                    	fillcaste();
			                    }
				 			}
				 			}
				 			else
                    		{
				 				tvmessage.setText(Html.fromHtml("Error in connecting with server."));
                    		}
			 		hidePDialog();
       }
		}, new Response.ErrorListener() 
		{
			@Override
			public void onErrorResponse(VolleyError error) 
			{
	 			VolleyLog.d(TAG, "Error: " + error.getMessage());
	 			tvmessage.setText(Html.fromHtml("Error in connecting with server."));
	 			hidePDialog();
       }
		}) {
	
			@Override
			protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					// Only the religion is sent, so the caste list depends on that saved value
					// alone.
					params.put("religion", USERDATA.getFromPrefs(rootView.getContext(), "RELIGION"));
					return params;
			}
		};

		jsonStrReqcaste.setTag(this);
		AppController.getInstance().addToRequestQueue(jsonStrReqcaste);
	    }
      		
	/**
	 * Passes the raw reply to SearchResult under the extra searchdetails. This fragment does not
	 * parse it.
	 */
	private void switchtosearchlist(String response)
	{
	Intent intent = new Intent(rootView.getContext(),SearchResult.class); //Switch Activity
	intent.putExtra("searchdetails", response);
	startActivity(intent);	
	}
	
	/**
	 * goforLogout() function is used to generate popup for error and logout
	 */
	public void goforLogout(String msg)
	{
		// Hands both the context and the activity to USERDATA.logout along with the message to
		// show.
		USERDATA.logout(rootView.getContext(),getActivity(),msg);
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels this fragment's unfinished requests, whose handlers need it attached, and dismisses
        // their dialog, so it does not outlive the fragment.
        AppController.getInstance().cancelPendingRequests(this);
        hidePDialog();
    }
	
	/**
	 * The null check and reset make repeat calls do nothing. For example, onDestroy after a reply
	 * has already hidden the dialog.
	 */
	private void hidePDialog() {
        if (pd != null) {
        	pd.dismiss();
            pd = null;
        }
    }
}
