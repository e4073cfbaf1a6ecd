/*
 * Holds one search result profile as six string fields, set all at once through the six-argument
 * constructor or one by one through the setters.
 */
package com.alrarix.humsafarmatrimony.model;

public class SearchList {
	private String name;
	private String memberid;
	private String profilephoto;
	private String mstatus;
	private String religion;
	private String age;
	
	/**
	 * Every field stays null until a setter fills it.
	 */
	public SearchList(){}
	
	/**
	 * Arguments run name, memberid, profilephoto, age, mstatus, religion, which is not the field
	 * order, so callers must follow this signature.
	 */
	public SearchList(String name, String memberid, String profilephoto, String age, String mstatus, String religion){
		this.name = name;
		this.memberid=memberid;
		this.profilephoto=profilephoto;
		this.age=age;
		this.mstatus=mstatus;
		this.religion=religion;
	}
	
	 public String getName() {
	        return name;
	    }
	 
	
	 public void setName(String name) {
		this.name=name;
	 }
	    
	 public String getMemberid() {
	        return memberid;
	    }
	 
	
	 public void setMemberid(String memberid) {
		this.memberid=memberid;
	 }
	    
	 /**
	  * The accessors spell the photo and status names as ProfilePhoto and MStatus, not as the
	  * fields are spelled.
	  */
	 public String getProfilePhoto() {
	        return profilephoto;
	    }
	 
	
	 public void setProfilePhoto(String profilephoto) {
		this.profilephoto=profilephoto;
	 }
	
	 public String getAge() {
	        return age;
	    }
	 
	
	 public void setAge(String age) {
		this.age=age;
	 }
	 
	
	 public String getMStatus() {
	        return mstatus;
	    }
	 
	
	 public void setMStatus(String mstatus) {
		this.mstatus=mstatus;
	 }
	 
	
	 public String getReligion() {
	        return religion;
	    }
	 
	
	 public void setReligion(String religion) {
		this.religion=religion;
	 }
	

	
}
