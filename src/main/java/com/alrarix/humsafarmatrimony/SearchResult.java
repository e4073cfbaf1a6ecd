/*
 * Shows a growing list of profile search results and lets the user page through them or open a
 * single profile. The first page arrives as a JSON array string in the launching intent and goes
 * through setlistdata, which parses it into SearchList objects, appends them to searchList and
 * tells the adapter to redraw. The footer button reads the last search type and query from
 * preferences and calls the matching search method, which POSTs to url with type=getsearchdata and
 * the current page. Each search method either handles a plain status string or hands a JSON page
 * back to setlistdata. Tapping a row POSTs a fullprofile request and opens FullProfileActivity
 * with the reply; current_page, searchList, footer and the single progress dialog are shared by
 * all these paths.
 */
package com.alrarix.humsafarmatrimony;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.alrarix.humsafarmatrimony.adapter.CustomListAdapter;
import com.alrarix.humsafarmatrimony.app.AppController;
import com.alrarix.humsafarmatrimony.model.SearchList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResult extends Activity {

	// Log tag
	private static final String TAG = SearchResult.class.getSimpleName();
	/**
	 * Computed once when the class is initialised, so every request from this screen uses the same
	 * base address.
	 */
	private static final String url = USERDATA.getmyurl();
	/**
	 * Holds the dialog of the request now running; each request method replaces it, and
	 * hidePDialog dismisses it and sets it back to null.
	 */
	private ProgressDialog pd = null;

	private ListView listView;
	private CustomListAdapter adapter;
	/**
	 * The same list object is given to the adapter, so adding to it and then calling
	 * notifyDataSetChanged is how new rows appear; pages are only appended, never cleared.
	 */
	private List<SearchList> searchList = new ArrayList<SearchList>();
	/**
	 * Page number sent with the next load-more request. setlistdata raises it once per page it
	 * handles, so after the intent's first page it is 2, and after one more page it is 3.
	 */
	int current_page = 1; 
	/**
	 * A page with fewer entries than this is treated as the last one, and the load-more footer is
	 * removed.
	 */
	int pagesize = 10; 
	Button btnLoadMore;
	ViewGroup footer;
	/**
	 * Static field that carries the keyword into the request's getParams, which Volley calls
	 * later.
	 */
	private static String keyword;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
	  	Bundle bundle = getIntent().getExtras();  
	  	// JSON array text of the first result page, put in the intent by the screen that starts
	  	// this one.
	  	final String searchdetails = bundle.getString("searchdetails"); 
		listView = (ListView) findViewById(R.id.list);
		adapter = new CustomListAdapter(this, searchList);

		
		
		LayoutInflater inflater = getLayoutInflater();
        // Inflating with the list as parent but not attaching it gives the footer the list's
        // layout params; the list adds it itself on the next line.
        footer = (ViewGroup)inflater.inflate( R.layout.footerview, listView, false);
        // Passing false for isSelectable keeps the footer from acting as a clickable row. It is
        // added before setAdapter, which older Android versions require.
        listView.addFooterView(footer, null, false);
        btnLoadMore = (Button) footer.findViewById(R.id.footer_1);
		listView.setAdapter(adapter);
		
		
		btnLoadMore.setOnClickListener(new View.OnClickListener() {
			 
            @Override
            public void onClick(View arg0) {
            	
            	// Repeat the last search type to load the next page
            	if(USERDATA.getFromPrefs(getApplicationContext(), "LSTSRCHTYPE").trim().equals("keyword"))
            	{
            		Log.i("key",USERDATA.getFromPrefs(getApplicationContext(), "LSTSRCH"));
            		searchkeyprofiles(USERDATA.getFromPrefs(getApplicationContext(), "LSTSRCH"));
            	}else if(USERDATA.getFromPrefs(getApplicationContext(), "LSTSRCHTYPE").trim().equals("advanced"))
            	{
            		Log.i("adv",USERDATA.getFromPrefs(getApplicationContext(), "LSTSRCH"));
            		searchadvancedprofiles(USERDATA.getFromPrefs(getApplicationContext(), "LSTSRCH"));
            	}else if(USERDATA.getFromPrefs(getApplicationContext(), "LSTSRCHTYPE").trim().equals("partner"))
            	{
            		Log.i("prt",USERDATA.getFromPrefs(getApplicationContext(), "LSTSRCH"));
            		searchpartnerprofiles();
            	}
            }
        });
		
		// isload is true for the first page, so the list keeps its scroll position while the rows
		// are filled in.
		setlistdata(searchdetails, true);
	}
	 /**
	  * Parses one page of results and appends it to the list; isload false marks a later page
	  * fetched with the footer button. It also sets the row click listener again on each call,
	  * which replaces the previous one.
	  */
	 void setlistdata(String searchdetails,boolean isload)
	 {
			// The counter moves forward before any parsing, so it also moves when the text below
			// turns out not to be a JSON array.
			current_page = current_page+1;
		
			JSONArray jsarr;
			try {
				jsarr = new JSONArray(searchdetails);
			
				
			// For example, 7 entries with pagesize 10 removes the footer at once. A full page of
			// exactly 10 keeps it, and a later "NoRecord" reply removes it instead.
			if(jsarr.length()<pagesize){
				
				listView.removeFooterView(footer);
			}
			
			for (int i = 0; i < jsarr.length(); i++) { 
				// Each entry has its own try, so an object missing one of the six keys, which
				// makes getString throw, is skipped while the rest of the page is still added.
				try {
					JSONObject obj = jsarr.getJSONObject(i); 
	
					SearchList profile = new SearchList();
					profile.setName(obj.getString("name"));
					profile.setMemberid(obj.getString("uniqid")); 
					profile.setProfilePhoto(obj.getString("profilephoto")); 
					profile.setMStatus(obj.getString("mstatus")); 
					profile.setReligion(obj.getString("religion")); 
					profile.setAge(obj.getString("age")); 
					// adding profile to the list
					searchList.add(profile);
				} catch (JSONException e) {
					e.printStackTrace();
				}
	
			}
			int currentPosition = listView.getFirstVisiblePosition();
            if(!isload)
            {
            	// On a later page this scrolls so that the row after the current first visible row
            	// sits at the top. That moves the view forward by one row while the new rows are
            	// added below.
            	listView.setSelectionFromTop(currentPosition+1, 0);
            }
			
			// notifying list adapter about data changes
			// so that it renders changes
			adapter.notifyDataSetChanged();
			
			
			}catch (Exception e) {
				// Reached when the text is not a JSON array, for example an unexpected server
				// message. The raw text is logged, a toast is shown and the list stays as it was.
				Log.d("Response Error", searchdetails);
				Toast.makeText(getApplicationContext(),"Something Went Wrong. Please Try after some time." ,
						Toast.LENGTH_LONG).show();
			}
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
				  public void onItemClick(AdapterView<?> parent, View view, 
				                             int position,       long id) {
					  pd = new ProgressDialog(SearchResult.this);
				  	 pd.setTitle("Retriving Information...");
			            pd.setMessage("Please wait");
			            pd.show();
			            	// The member id and name are read from the tapped row's own TextViews,
			            	// not from searchList.
			            	String memberid = ((TextView)view.findViewById(R.id.memberid)).getText().toString();
		            		String name = ((TextView)view.findViewById(R.id.name)).getText().toString();

								
								// POST to url with type=fullprofile. The member id captured above
								// goes in as profileid.
								StringRequest jsonStrReqprofile = new StringRequest(Request.Method.POST,
										url+"?type=fullprofile", new Response.Listener<String>() {

													@Override
													public void onResponse(
															String response) {
														// Known status words are checked first. Any other
														// reply is treated as the profile data and passed on
														// unparsed to FullProfileActivity.
														if (response.trim().equals("Bad Request"))		
													    	  Toast.makeText(getApplicationContext(), "Error in connecting with server." ,
													    	 			Toast.LENGTH_LONG).show();	
													      else if (response.trim().equals("Incorect"))		
														    	goforLogout("Bad Request...Please Login Again");
													      else if (response.trim().equals("Purchase"))		
															  goforLogout("Membership Expired...Please Re-New");
													      else if (response.trim().equals("ServerError"))		
													    	  Toast.makeText(getApplicationContext(), "Error in connecting with server." ,
													    	 			Toast.LENGTH_LONG).show();	
													      else
													      {
													     
														Intent i = new Intent(getApplicationContext(), FullProfileActivity.class);
														i.putExtra("profiledetails", response);  
														i.putExtra("memberid", memberid);
														i.putExtra("name", name);
													
														startActivity(i);
													
													      }
													
														// Runs after every branch, including the logout
														// branches, so the dialog never stays up after a
														// reply.
														hidePDialog();
													}
												}, new Response.ErrorListener() {

													@Override
													public void onErrorResponse(
															VolleyError error) {
														VolleyLog.d(
																TAG,
																"Error: "
																		+ error.getMessage());
														Toast.makeText(
																getApplicationContext(),
																"Error in connecting with server.",
																Toast.LENGTH_LONG)
																.show();
														hidePDialog();
													}
												}) {

											@Override
											protected Map<String, String> getParams() {
												Map<String, String> params = new HashMap<String, String>();
												params.put("profileid",
														memberid);
												// The user's own ids and gender come from stored
												// preferences, alongside the profile being asked
												// for.
												params.put("uid", USERDATA.getFromPrefs(getBaseContext(),"UID"));
												params.put("pid", USERDATA.getFromPrefs(getBaseContext(),"PID"));
												params.put("gender", USERDATA.getFromPrefs(getBaseContext(),"GENDER"));
											
												return params;
											}

										};
										
										// Adding request to request queue
										AppController.getInstance()
												.addToRequestQueue(jsonStrReqprofile);
					  
					   }
					});
	 }
	 
	   @Override
       public void onDestroy() {
               super.onDestroy();
               // Closes a dialog that is still showing when the screen goes away, for example when
               // a request has not answered yet.
               hidePDialog();
       }

	   
		/**
		 * Repeats the partner-preference search for the next page. It stores "partner" as both
		 * query and type so the footer button keeps calling this method.
		 */
		private void searchpartnerprofiles() {
			pd = new ProgressDialog(SearchResult.this);
			  pd.setTitle("Loading...");
	            pd.setMessage("Please wait");
	            pd.show();
	    		USERDATA.savedeletelastsearch(getBaseContext(), "partner", "partner");
							StringRequest jsonStrReq = new StringRequest(Method.POST,
									url+"?type=getsearchdata", new Response.Listener<String>() {
				                
				                @Override
				                public void onResponse(String response) {
				                    Log.d("Response Success", response);
			  	                	// Replies are sorted in order: server error words;
			  	                	// "NoPreference" when no partner preferences are saved; an
			  	                	// empty reply, which gets the error toast; the logout cases;
			  	                	// "NoRecord", which ends paging; and otherwise a JSON page.
			  	                	if (response.trim().equals("Bad Request") || response.trim().equals("ServerError"))		
			  					    	  Toast.makeText(getBaseContext(), "Error in connecting with server." ,
			  					    	 			Toast.LENGTH_LONG).show();	
			  					  else if (response.trim().equals("NoPreference"))		
			  					    	  Toast.makeText(getBaseContext(), "You haven't set your Partner Preferences yet." ,
			  					    	 			Toast.LENGTH_LONG).show();
			  	            		else if (!response.trim().equals(""))
			  	            		{
				  	                		if (response.trim().equals("Incorect"))		
				  					    	    goforLogout("Bad Request...Please Login Again");
				  					        else if (response.trim().equals("Purchase"))		
				  					    	    goforLogout("Membership Expired...Please Re-New");
				  					         else if (response.trim().equals("NoRecord"))
				  					         {
				  					        	Toast.makeText(getApplicationContext(), "Sorry...No More Profile Found." ,
			  	            		    	 			Toast.LENGTH_LONG).show();
			  	            		    	 // Removing the footer stops further load-more clicks
			  	            		    	 // once the server reports no more profiles.
			  	            		    	 listView.removeFooterView(footer);
				  					         }else
				  			            		setlistdata(response, false);
			  	            		
			  						}else{
			  	            		
			  	            		Toast.makeText(getBaseContext(), "Error in connecting with server." ,
				  					    	 			Toast.LENGTH_LONG).show();
			  	            		
			  	            	} 
			  					      hidePDialog();
				                }
				            }, new Response.ErrorListener() {
				                @Override
				                public void onErrorResponse(VolleyError error) {
				                    VolleyLog.d(TAG, "Error: " + error.getMessage());
				                    Toast.makeText(getBaseContext(), "Error in connecting with server." ,
			 					    	 			Toast.LENGTH_LONG).show();
				                      hidePDialog(); 
				                }
				            }){
				             
				                    @Override
				                    protected Map<String, String> getParams() {
				                            Map<String, String> params = new HashMap<String, String>();
				                            params.put("searchtype", "partnerperf");
				                            // Read when Volley builds the request body, so the
				                            // page sent is the counter's value at that moment.
				                            params.put("page", String.valueOf(current_page));
				                            params.put("uid", USERDATA.getFromPrefs(getBaseContext(),"UID"));
			      	                        params.put("pid", USERDATA.getFromPrefs(getBaseContext(),"PID"));
			      	                        params.put("religion", USERDATA.getFromPrefs(getBaseContext(),"RELIGION"));
			      	                        params.put("gender", USERDATA.getFromPrefs(getBaseContext(),"GENDER"));
			      	                      
				                            
				                            return params;
				                    }
				     
				            };
				        AppController.getInstance().addToRequestQueue(jsonStrReq);
		}
	   
	   
	   
	   
	   /**
	    * Searchparam must hold at least ten parts separated by "@@@", in the order read below.
	    * Fewer parts make the array index throw before any request is sent.
	    */
	   private void searchadvancedprofiles(String Searchparam)
	   { 
		 
			pd = new ProgressDialog(SearchResult.this);
			  pd.setTitle("Loading...");
	            pd.setMessage("Please wait");
	            pd.show();
	            String[] srchpar = Searchparam .split("@@@");
	            final String mstatus = srchpar[0].trim();
	            final String agegape = srchpar[1].trim();
	            final String caste = srchpar[2].trim();
	            final String subcaste = srchpar[3].trim();
	            final String manglik = srchpar[4].trim();
	            final String mtongue = srchpar[5].trim();
	            final String education = srchpar[6].trim();
	            final String occupation = srchpar[7].trim();
	            final String photo = srchpar[8].trim();
	            final String horo = srchpar[9].trim();
	            Log.i("totlgth",String.valueOf(srchpar.length));
	            // Rebuilds the query from the trimmed fields, joined with " @@@ ", and saves it as
	            // the last search. Splitting on "@@@" and trimming again on the next page gives
	            // the same ten values, for example "21-30 @@@ Any" gives "21-30" and "Any".
	            final String Srcparam = mstatus+" @@@ "+agegape+" @@@ "+caste+" @@@ "
        				+subcaste+" @@@ "+manglik+" @@@ "+mtongue+" @@@ "
        						+education+" @@@ "+occupation+" @@@ "+photo+" @@@ "
        								+horo;
	            USERDATA.savedeletelastsearch(getBaseContext(), Srcparam, "advanced");
					
						StringRequest jsonStrReq = new StringRequest(Method.POST,
								url+"?type=getsearchdata", new Response.Listener<String>() {
			                
			                @Override
			                public void onResponse(String response) {
			                    Log.d("Response Success", response);
				                // Same reply handling as the partner search except there is no
				                // "NoPreference" case.
				                if (response.trim().equals("Bad Request") || response.trim().equals("ServerError"))		
									  Toast.makeText(getApplicationContext(), "Error in connecting with server." ,
									 			Toast.LENGTH_LONG).show();
		          		else if (!response.trim().equals(""))
		          		{
		          		     
		          		 		if (response.trim().equals("Incorect"))		
	          					    	 goforLogout("Bad Request...Please Login Again");
	          					      else if (response.trim().equals("Purchase"))		
	          					    	 goforLogout("Membership Expired...Please Re-New");
	          					    else if (response.trim().equals("NoRecord"))
	          					         {
	          					        	Toast.makeText(getApplicationContext(), "Sorry...No More Profile Found." ,
	          					    		    	 			Toast.LENGTH_LONG).show();
	          					    		    	 listView.removeFooterView(footer);
	          					         }else 
	          					    		   setlistdata(response, false);
		          		     
						}else{
		          		
		          			Toast.makeText(getApplicationContext(), "Error in connecting with server." ,
	 					    	 			Toast.LENGTH_LONG).show();
		          		
		          		} 
		          		      hidePDialog();
			                }
			            }, new Response.ErrorListener() {
			                @Override
			                public void onErrorResponse(VolleyError error) {
			                    VolleyLog.d(TAG, "Error: " + error.getMessage());
			                    Toast.makeText(getApplicationContext(), "Error in connecting with server." ,
		 					    	 			Toast.LENGTH_LONG).show();
			                      hidePDialog();
			                }
			            }){
			             
			                    @Override
			                    protected Map<String, String> getParams() {
			                            Map<String, String> params = new HashMap<String, String>();
			                            params.put("searchtype", "advanced");
			                            params.put("page", String.valueOf(current_page));
			                            // Empty or "Any" values are left out so that field is not
			                            // sent. The checks differ by field: mstatus, subcaste,
			                            // photo and horo drop only when empty; manglik, mtongue,
			                            // education and occupation only when "Any"; caste drops on
			                            // either; agegape is always sent.
			                            if(!mstatus.equals(""))
			                            params.put("mstatus", mstatus);
			                            params.put("agegape", agegape);
			                            if(!caste.equals("") && !caste .equals("Any"))
			                            params.put("caste", caste);
			                            if(!subcaste.equals(""))
			                            params.put("subcaste", subcaste);
			                            if(!manglik.equals("Any"))
			                            params.put("manglik", manglik);
			                            if(!mtongue.equals("Any"))
			                            params.put("mtongue", mtongue);
			                          
			                            if(!education.equals("Any"))
			                            params.put("education", education);
			                           
			                            if(!occupation.equals("Any"))
			                            params.put("occupation", occupation);
			                            if(!photo.equals(""))
			                            params.put("photo", photo);
			                            if(!horo.equals(""))
			                            params.put("horo", horo);
			                            params.put("uid", USERDATA.getFromPrefs(getBaseContext(),"UID"));
		      	                        params.put("pid", USERDATA.getFromPrefs(getBaseContext(),"PID"));
		      	                        params.put("religion", USERDATA.getFromPrefs(getBaseContext(),"RELIGION"));
		      	                        params.put("gender", USERDATA.getFromPrefs(getBaseContext(),"GENDER"));
				                            
				                            return params;
				                    }
				     
				            };
				        AppController.getInstance().addToRequestQueue(jsonStrReq);
		
	   }
	   
	   
	   
	   
	   /**
	    * Keyword search for the next page. The key is saved both in the static field read by
	    * getParams and in preferences for the footer button.
	    */
	   private void searchkeyprofiles(String key)
	   {
		 
			pd = new ProgressDialog(SearchResult.this);
			  pd.setTitle("Loading...");
	            pd.setMessage("Please wait");
	            pd.show();
	            keyword = key;
	            USERDATA.savedeletelastsearch(getBaseContext(), keyword, "keyword");
					
						StringRequest jsonStrReq = new StringRequest(Method.POST,
								url+"?type=getsearchdata", new Response.Listener<String>() {
			                
			                @Override
			                public void onResponse(String response) {
			                    Log.d("Response Success", response);
				                // Same reply sorting as the advanced search: error words, empty
				                // reply, logout words, "NoRecord", and otherwise a JSON page for
				                // setlistdata.
				                if (response.trim().equals("Bad Request") || response.trim().equals("ServerError"))		
									  Toast.makeText(getApplicationContext(), "Error in connecting with server." ,
									 			Toast.LENGTH_LONG).show();
		          		else if (!response.trim().equals(""))
		        		{
		        		    
		        			if (response.trim().equals("Incorect"))		
        					    	 goforLogout("Bad Request...Please Login Again");
        					      else if (response.trim().equals("Purchase"))		
        					    	 goforLogout("Membership Expired...Please Re-New");
        					      else if (response.trim().equals("NoRecord"))
        					         {
        					        	Toast.makeText(getApplicationContext(), "Sorry...No More Profile Found." ,
        					    		    	 			Toast.LENGTH_LONG).show();
        					    		    	 listView.removeFooterView(footer);
        					         }else 
        					    		   setlistdata(response, false);
		        		     
		        		}else
		        		{
		          		
		          		Toast.makeText(getApplicationContext(), "Error in connecting with server." ,
	 					    	 			Toast.LENGTH_LONG).show();
		          		
		          		} 
		          		      hidePDialog();
			                }
			            }, new Response.ErrorListener() {
			                @Override
			                public void onErrorResponse(VolleyError error) {
			                    VolleyLog.d(TAG, "Error: " + error.getMessage());
			                    Toast.makeText(getApplicationContext(), "Error in connecting with server." ,
		 					    	 			Toast.LENGTH_LONG).show();
			                      hidePDialog();
			                }
			            }){
			             
			                    @Override
			                    protected Map<String, String> getParams() {
			                            Map<String, String> params = new HashMap<String, String>();
			                            params.put("searchtype", "keyword");
			                            params.put("keyword", keyword);
			                            params.put("page", String.valueOf(current_page));
			                            params.put("uid", USERDATA.getFromPrefs(getBaseContext(),"UID"));
		      	                        params.put("pid", USERDATA.getFromPrefs(getBaseContext(),"PID"));
		      	                        params.put("religion", USERDATA.getFromPrefs(getBaseContext(),"RELIGION"));
		      	                        params.put("gender", USERDATA.getFromPrefs(getBaseContext(),"GENDER"));
				                            return params;
				                    }
				     
				            };
				        AppController.getInstance().addToRequestQueue(jsonStrReq);
		
	   }
	   
	   public void goforLogout(String msg)
		{
			
			// Hands the message to USERDATA.logout, passing this activity as both arguments.
			USERDATA.logout(SearchResult.this, this, msg);
			
	
		}
		
		
		private void hidePDialog() {
			// The null check lets this run more than once, for example after a reply and again in
			// onDestroy.
			if (pd != null) {
				pd.dismiss();
				pd = null;
			}
		}
	


	/**
	 * Returns true without adding any items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
