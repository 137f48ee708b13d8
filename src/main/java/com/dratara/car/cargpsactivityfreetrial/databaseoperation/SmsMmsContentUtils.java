/*
 * Reads the Android SMS and MMS content providers to map phone numbers to canonical-address
 * recipient ids and conversation thread ids, to find messages newer than a checkpoint, and to turn
 * them into display items, detail models or weekly totals. The number lookups are built to chain:
 * the number-to-recipient map from the canonical-addresses query feeds the conversations query,
 * which yields thread ids that then filter the sms and mms tables, and the reverse chain runs from
 * thread ids back to addresses. MMS parts are copied to files and sorted into picture, contact or
 * map items, while SMS types and MMS response states are mapped onto one outgoing-state scale and
 * written into a caller's message map. Each cursor-based query closes its cursor in a finally
 * block, prints and swallows any exception, and returns whatever it had gathered by then.
 * Selections are mostly built by string concatenation, with a trailing -1 closing each IN list.
 */
package com.dratara.car.cargpsactivityfreetrial.databaseoperation;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarLogger;
import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarMessageItem;
import com.dratara.car.cargpsactivityfreetrial.Carutils.CarAppConstants;
import com.dratara.car.cargpsactivityfreetrial.Carutils.CarAppUtils;
import com.dratara.car.cargpsactivityfreetrial.Carutils.MapUrlParser;
import com.dratara.car.cargpsactivityfreetrial.database.notes.orm.MessageDetailsModel;
import com.dratara.car.cargpsactivityfreetrial.object.Direction;
import com.dratara.car.cargpsactivityfreetrial.object.DisplayItemInfo;
import com.dratara.car.cargpsactivityfreetrial.object.MessageType;
import com.dratara.car.cargpsactivityfreetrial.object.OutgoingStateType;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SmsMmsContentUtils {
	private static final String TAG="SmsMmsContentUtils";
	/**
	 * Shared logger used for the provider row dumps below; it is separate from the TAG string, and
	 * most log calls pass their own literal tags.
	 */
	static CarLogger Log = new CarLogger(SmsMmsContentUtils.class);
		/**
		 * Looks up the thread for one recipient id through the threadID endpoint and takes column
		 * 0 of the first row. It returns -1 when the cursor is null, empty or the query throws, so
		 * callers must treat -1 as "no thread".
		 */
		public static int findThreadId(Context context,int recipientId)
		{
			// -1 is kept when no row is found or the query fails.
			int threadId=-1;
			Cursor mmsCur=null;
		     String uriString="content://mms-sms/threadID";  
		     
		    try{
		    	Uri uriMmsURI=Uri.parse(uriString);  
		    	mmsCur=context.getContentResolver()
		                 .query(uriMmsURI,  
		                              null,  
		                              "recipient_ids="+recipientId,  
		                              null,  
		                              "_id"); 	
		    
		         	  if(mmsCur!=null && mmsCur.getCount()>0)
		         	  {
		         		  
		         		 // Only the first row is read even if the provider returns several; the
		         		 // sort on _id decides which row that is.
		         		 mmsCur.moveToPosition(0);
		 			  	threadId=mmsCur.getInt(0);
		         	  }
		         	  

		    	
		    }catch(Exception e)
		    {
		    	e.printStackTrace();
		    }finally
		    {
		            if(mmsCur!=null) mmsCur.close();
		    }
			return threadId;
		}
		/**
		 * Strips spaces, parentheses and dashes but keeps every other character, a leading plus
		 * sign included. For example "(234) 567-8901" becomes "2345678901". A null input is
		 * returned unchanged.
		 */
		private static String trimFormat(String phoneNumber)
		{
			if(phoneNumber!=null)
			{
				phoneNumber=phoneNumber.replace(" ", "");
				phoneNumber=phoneNumber.replace("(", "");
				phoneNumber=phoneNumber.replace(")", "");
				phoneNumber=phoneNumber.replace("-", "");
			}
			return phoneNumber;
		}

		
	/**
	 * Builds one OR-ed selection with two placeholders per input number, an exact match and a LIKE
	 * pattern, so the whereArgs list always holds exactly twice as many entries as there are
	 * numbers and stays aligned with the "?" marks. The returned map is keyed by the address text
	 * stored in the provider (column 1), not by the caller's number, and maps it to the recipient
	 * id in column 0. If two rows share an address, the later row by _id overwrites the earlier
	 * one.
	 */
	public static Map<String,Integer> findRecipientIdsFromCanonicalAddressByNumbers(Context context,List<String> inCallNumbers)
	{
		Map<String,Integer> numberRecipientIds=new HashMap<String,Integer>();
		Cursor mmsCur=null;
	     String uriString="content://mms-sms/canonical-addresses";  
	     
	    try{
	    	String whereClause="";
	    	List<String> whereArgs=new ArrayList<String>();
	             int i=0;
	    		 for(i=0;i<inCallNumbers.size();i++)
		           { 
	    			  String inCallNumber=inCallNumbers.get(i);
	    			  // Formatting is stripped before both arguments are built, so the exact-match
	    			  // argument is already free of spaces, dashes and parentheses.
	    			  inCallNumber=trimFormat(inCallNumber);
		        		 String singleWhereClause="(address=? or address like ?) ";
		        		 // The exact argument is added before the 11-digit trim below, so it keeps
		        		 // the leading 1 while the LIKE argument does not.
		        		 whereArgs.add(inCallNumber);
		        		 // An 11-digit number starting with 1 has its leading country digit
		        		 // dropped, so the LIKE pattern matches the 10-digit national form. A
		        		 // number shorter than 10 characters is used as its own LIKE argument.
		        		 if(inCallNumber.startsWith("1") && inCallNumber.length()==11)
		        		         inCallNumber=inCallNumber.substring(1);
		        		 if(inCallNumber.length()<10)
		        		 {
		        			 whereArgs.add(inCallNumber);
		        		 }else{
		        		 // Only the first ten characters feed the pattern, split 3-3-4, and the
		        		 // wildcards let each group match through any stored separators. Worked
		        		 // case: "12345678901" loses its leading 1 to give "2345678901", which
		        		 // becomes "%234%567%8901%". A 12-character input also uses just its first
		        		 // ten characters, and the rest are ignored.
		        		 String areaCode=inCallNumber.substring(0, 3);
		        		 String second=inCallNumber.substring(3, 6);
		        		 String third=inCallNumber.substring(6, 10);
		        		 whereArgs.add("%"+areaCode+"%"+second+"%"+third+"%");
		        		 }
		        		 
		        		 whereClause=whereClause+singleWhereClause;
		        		 // " or " is inserted only between clauses, so n numbers give n
		        		 // parenthesised clauses joined by n-1 ORs.
		        		 if(i<(inCallNumbers.size()-1))
		        		 {
		        			 whereClause=whereClause+" or ";
		        		 }
		           }
	    		 
	    	Uri uriMmsURI=Uri.parse(uriString);  
	    	mmsCur=context.getContentResolver().query(uriMmsURI, null,  whereClause, whereArgs.toArray(new String[0]), "_id");
	    
	         	  if(mmsCur!=null && mmsCur.getCount()>0)
	         	  {
	         		  for(i=0;i<mmsCur.getCount();i++)
	         		  {
	         			 mmsCur.moveToPosition(i);
	                     // Column positions 0 and 1 are read directly, so the code relies on the
	                     // provider listing the id before the address.
	                     int ricipientId=mmsCur.getInt(0);
	                     String number=mmsCur.getString(1);
	                     numberRecipientIds.put(number, ricipientId);
	         		  }
	         	  }
	         	  

	    	
	    }catch(Exception e)
	    {
	    	e.printStackTrace();
	    }finally
	    {
	            if(mmsCur!=null) mmsCur.close();
	    }
		return numberRecipientIds;
	}
	/**
	 * Turns a number-to-recipient map into a number-to-thread map. It queries simple conversations
	 * whose recipient_ids column is in the set of recipient ids, records recipient to thread, and
	 * then joins back through the caller's map. Numbers whose recipient has no matching
	 * conversation are left out, so the result can be smaller than the input.
	 */
	public static Map<String,Integer> findThreadIdByRecipientIds(Context context,Map<String,Integer> numberRecipientIds)
	{
		
		Map<Integer,Integer> recipientThreadIds=new HashMap();
		Cursor mmsCur=null;
	     String uriString="content://mms-sms/conversations?simple=true";  
	     
	    try{
	    	Uri uriMmsURI=Uri.parse(uriString);  
	    	// The IN list is built from the map's values, so two numbers that share a recipient id
	    	// produce a repeated entry, which does not change the IN result.
	    	mmsCur=context.getContentResolver().query(uriMmsURI, null,  "recipient_ids in "+buildIntInString(numberRecipientIds.values()), null, null);
	    
	         	  if(mmsCur!=null && mmsCur.getCount()>0)
	         	  {
	         		  int rowC=mmsCur.getCount();
	         		  for(int i=0;i<rowC;i++)
	         		  {
	         			 mmsCur.moveToPosition(i);
	                     int threadId=mmsCur.getInt(mmsCur.getColumnIndex("_id"));
	                     int ricipientId=mmsCur.getInt(mmsCur.getColumnIndex("recipient_ids"));
	                     // If several conversations report the same recipient value, the last row
	                     // read wins.
	                     recipientThreadIds.put(ricipientId, threadId);
	         		  }
	         	  }
	         	  

	    	
	    }catch(Exception e)
	    {
	    	e.printStackTrace();
	    }finally
	    {
	            if(mmsCur!=null) mmsCur.close();
	    }
	    Map<String,Integer> numberThreadIds=new HashMap();
	    if(recipientThreadIds!=null)
	    {
	    	// Second pass: each caller number is resolved through its recipient id to a thread id,
	    	// and nulls from either lookup are skipped.
	    	Set<String> numbers=numberRecipientIds.keySet();
	    	for(String number:numbers)
	    	{
	    		Integer recipientId=numberRecipientIds.get(number);
	    		Integer threadId=recipientThreadIds.get(recipientId);
	    		if(threadId!=null)
	    		{
	    			numberThreadIds.put(number,threadId);
	    		}
	    	}
	    }
		return numberThreadIds;
	}
	/**
	 * 
	 * @param context
	 * @param inCallNumber
	 * @return recepient_id
	 */
	public static int findCanonicalAddress(Context context,String inCallNumber)
	{
		int recipientId=-1;
		Cursor mmsCur=null;
	     String uriString="content://mms-sms/canonical-addresses";  
	     
	    try{
	    	String whereClause="address=? or address like ?";
	    	// Captured before the 11-digit trim, so the exact match still compares against the
	    	// untrimmed input.
	    	String exactNumber=inCallNumber;
	             // Same normalisation as the multi-number lookup. A number shorter than 10
	             // characters is used as its own LIKE argument.
	             if(inCallNumber.startsWith("1") && inCallNumber.length()==11)
		        		         inCallNumber=inCallNumber.substring(1);
		        		 // Starts as the trimmed number itself and is replaced by the wildcard
		        		 // pattern only when at least ten characters remain.
		        		 String likeArg=inCallNumber;
		        		 if(inCallNumber.length()>=10)
		        		 {
		        		 String areaCode=inCallNumber.substring(0, 3);
		        		 String second=inCallNumber.substring(3, 6);
		        		 String third=inCallNumber.substring(6, 10);
		        		 likeArg="%"+areaCode+"%"+second+"%"+third+"%";
		        		 }
		        		 String[] whereArgs={exactNumber,likeArg};
		        		 
	    		 
	    	Uri uriMmsURI=Uri.parse(uriString);  
	    	mmsCur=context.getContentResolver().query(uriMmsURI, null,  whereClause, whereArgs, "_id");
	    
	         	  if(mmsCur!=null && mmsCur.getCount()>0)
	         	  {
	         		  for(int i=0;i<mmsCur.getCount();i++)
	         		  {
	         			 mmsCur.moveToPosition(i);
	                     // Each row overwrites recipientId, so after the loop it holds the id from
	                     // the highest _id among the matches.
	                     recipientId=mmsCur.getInt(0);
	                     mmsCur.getString(1);
	         		  }
	         	  }
	         	  

	    	
	    }catch(Exception e)
	    {
	    	e.printStackTrace();
	    }finally
	    {
	            if(mmsCur!=null) mmsCur.close();
	    }
		return recipientId;
	}
	/**
	 * Maps recipient ids back to phone numbers by selecting canonical-address rows whose _id is in
	 * the set. Each address is reduced to its digits before it is added, so two stored forms of
	 * the same number collapse into one entry. An empty or null set still yields the valid clause
	 * "_id in (-1)".
	 */
	public static Set<String> findCanonicalAddressByRecipientIds(Context context,Set<Integer> recipientIds)
	{
		Set<String> phoneNumbers=new HashSet<String>();
		Cursor mmsCur=null;
	     String uriString="content://mms-sms/canonical-addresses";  
	     
	    try{
	    	String whereClause="_id in "+buildInString(recipientIds);
	    		 
	    	Uri uriMmsURI=Uri.parse(uriString);  
	    	mmsCur=context.getContentResolver().query(uriMmsURI, null,  whereClause, null, "_id");
	    
	         	  if(mmsCur!=null && mmsCur.getCount()>0)
	         	  {
	         		  for(int i=0;i<mmsCur.getCount();i++)
	         		  {
	         			 mmsCur.moveToPosition(i);
	                     String phone=mmsCur.getString(mmsCur.getColumnIndex("address"));
	                     // Keeps digits only; for example "+1 (234) 567-8901" becomes
	                     // "12345678901".
	                     phone=stripeFormat(phone);
	                     phoneNumbers.add(phone);
	         		  }
	         	  }	         	  

	    	
	    }catch(Exception e)
	    {
	    	e.printStackTrace();
	    }finally
	    {
	            if(mmsCur!=null) mmsCur.close();
	    }
		return phoneNumbers;
	}
	/**
	 * Reads every canonical-address row, with no filter, and logs each row's id and address. The
	 * recipentID parameter does not take part in the query, and the list returned is the freshly
	 * created one with nothing added to it.
	 */
	public static List<MmsMessageObject> findCononicalAddress(int recipentID,Context context)
	{
		List<MmsMessageObject> newRecords=new ArrayList<MmsMessageObject>();
		Cursor mmsCur=null;
	     String uriString="content://mms-sms/canonical-addresses";  
	     
	    try{
	    	Uri uriMmsURI=Uri.parse(uriString);  
	    	mmsCur=context.getContentResolver()
	                 .query(uriMmsURI,  
	                              null,  
	                              null,  
	                              null,  
	                              null); 	
	         	  if(mmsCur!=null && mmsCur.getCount()>0)
	         	  {
	         		 int rowC=mmsCur.getCount();
	         		  for(int i=0;i<rowC;i++)
	         		  {
	         			 mmsCur.moveToPosition(i);
	         			Log.d("MmsMonitor","Record========"+i);
	         			 
	         			String id=mmsCur.getString(mmsCur.getColumnIndex("_id"));
	         			String address=mmsCur.getString(mmsCur.getColumnIndex("address"));

	         			 Log.w("result","id="+id+" address="+address);
	         		   }
	         		 
	         	}
	    }catch(Exception e)
	    {
	    	e.printStackTrace();
	    }finally
	    {
	            if(mmsCur!=null) mmsCur.close();
	    }
		return newRecords;
	}
	
	/**
	 * Queries simple conversations whose recipient_ids equals the given value, logs each row's
	 * date, type and recipient ids, and returns the _id of the last row read. It returns -1 when
	 * no row matches.
	 */
	public static int findConversationThreadId(Context context,int input_recipient_ids)
	{
			int threadId=-1;
			Cursor mmsCur=null;
		     String uriString="content://mms-sms/conversations?simple=true";  
		     
		    try{
		    	Uri uriMmsURI=Uri.parse(uriString);  
		    	mmsCur=context.getContentResolver().query(uriMmsURI, null,  "recipient_ids="+input_recipient_ids, null, null);
		    
		         	  if(mmsCur!=null && mmsCur.getCount()>0)
		         	  {
		         		  int rowC=mmsCur.getCount();
		         		  for(int i=0;i<rowC;i++)
		         		  {
		         			 mmsCur.moveToPosition(i);
		         			Log.d("MmsMonitor","Record========"+i);
		         			 threadId=mmsCur.getInt(mmsCur.getColumnIndex("_id"));
		         			String date=mmsCur.getString(mmsCur.getColumnIndex("date"));
		         			String recipient_ids=mmsCur.getString(mmsCur.getColumnIndex("recipient_ids"));
		         			String type=mmsCur.getString(mmsCur.getColumnIndex("type"));
				
		         			 Log.w("result","id="+threadId+" date="+date+" type="+type+ " recipient_ids="+recipient_ids);
		         			 Log.w("result","display_recipient_ids=");
		         		   }
		         		 
		         	}
		    }catch(Exception e)
		    {
		    	e.printStackTrace();
		    }finally
		    {
		            if(mmsCur!=null) mmsCur.close();
		    }
			return threadId;
	}
		
		/**
		 * Renders an Integer set as an SQL IN list. The trailing -1 closes the list after the last
		 * comma, so {3, 7} gives "(3,7,-1)" and a null or empty set gives "(-1)".
		 */
		private static String buildInString(Set<Integer> inSet)
		{
			String inString="(";
			if(inSet!=null)
			{
				for(Integer id:inSet)
				{
					inString=inString+id+",";
				}
			}
			inString=inString+"-1)";
			return inString;
		}
		
		/**
		 * Same rendering as the Set overload but accepts any Integer collection, such as a map's
		 * values() or keySet(); duplicate entries are written as they come.
		 */
		private static String buildIntInString(Collection<Integer> inSet)
		{
			String inString="(";
			if(inSet!=null)
			{
				for(Integer id:inSet)
				{
					inString=inString+id+",";
				}
			}
			inString=inString+"-1)";
			return inString;
		}
		
		/**
		 * String overload of the IN-list builder. The strings are inserted without quotes, so each
		 * should be bare numeric text for the clause to form a valid number list. Java picks this
		 * overload for List<String> arguments and the Integer one for Set<Integer>.
		 */
		private static String buildInString(Collection<String> inSet)
		{
			String inString="(";
			if(inSet!=null)
			{
				for(String id:inSet)
				{
					inString=inString+id+",";
				}
			}
			inString=inString+"-1)";
			return inString;
		}
		/**
		 * First half of the thread-to-number chain: for the given conversation ids it collects the
		 * recipient_ids values, read as integers, into a set, so duplicates merge. The projection
		 * is limited to three columns to keep each row small.
		 */
		public static Set<Integer> findConversationRecipientIdsByTreadIds(Context context,Set<Integer> ids)
		{
			Cursor mmsCur=null;
			Set<Integer> recipientIds=new HashSet<Integer>();
		    try{
		    	String whereClause=" _id in "+buildInString(ids);
		        String[] pArray={"_id","date","recipient_ids"};
		        
		    	Uri uriMmsURI=Uri.parse("content://mms-sms/conversations?simple=true");  
		    	mmsCur=context.getContentResolver().query(uriMmsURI, pArray,  whereClause, null, null);
		         	  if(mmsCur!=null && mmsCur.getCount()>0)
		         	  {
		         		  int rowC=mmsCur.getCount();
		         		  for(int i=0;i<rowC;i++)
		         		  {
		         			 mmsCur.moveToPosition(i);
		         			Log.d("MmsMonitor","Record========"+i);
		         			Integer recipient_ids=mmsCur.getInt(mmsCur.getColumnIndex("recipient_ids"));
		         			
		         			recipientIds.add(recipient_ids);
		         		   }
		         		 
		         	}
		    }catch(Exception e)
		    {
		    	e.printStackTrace();
		    }finally
		    {
		            if(mmsCur!=null) mmsCur.close();
		    }
			return recipientIds;
		}
	/**
	 * Returns MMS rows in one thread that are newer than lastCheckedTime and not already known,
	 * mapping each row to an id, date, message id and outgoing state. The isOutgoing flag picks
	 * the table and filter: outgoing reads the whole mms table restricted to msg_box 2 or 4, while
	 * incoming reads the inbox and also re-admits, without the date or thread check, any row whose
	 * m_id is in remainIds. existingIds may hold display keys such as "42part7", which are reduced
	 * to the message id before they go into the NOT IN list.
	 */
	public static List<MmsMessageObject> findNewMmsRecord(boolean isOutgoing,int threadId,int lastCheckedTime,Set<String> existingIds,Set<Integer> remainIds,Context context)
	{
		Cursor mmsCur=null;
		List<MmsMessageObject> newRecords=new ArrayList<MmsMessageObject>();
	    try{
	    	String allRemainIds="(";
	    	// Collapses keys like "42part7" and "42part8" to a single "42", so a message whose
	    	// parts are already shown is excluded once.
	    	String allExistingIds=getActualExistingId(existingIds);
	    	String whereClause;
	    	Uri uriMmsURI;
	    	if(isOutgoing)
	    	{
	    		 uriMmsURI=Uri.parse("content://mms");  
	    		 whereClause="date>'"+lastCheckedTime+"' and (msg_box =2 or msg_box =4) and (m_type=132 OR m_type=130 OR m_type=128) and thread_id="+threadId+" and _id not in"+allExistingIds;
	    	}else{
	    		
		    	if(remainIds!=null)
		    	{
		    		
		    		for(int id:remainIds)
		    		{
		    			allRemainIds=allRemainIds+id+",";
		    		}
		    	}
		    	// The -1 closes the remainIds list; with none given the clause is "m_id in(-1)".
		    	allRemainIds=allRemainIds+"-1)";
		    	 uriMmsURI=Uri.parse("content://mms/inbox/");  
		    	 // The OR with the remainIds clause sits outside the parentheses, so those rows
		    	 // are returned even when they are older than lastCheckedTime or belong to another
		    	 // thread.
		    	 whereClause="(date>'"+lastCheckedTime+"' and (m_type=132 OR m_type=130 OR m_type=128) and thread_id="+threadId+" and _id not in "+allExistingIds+" and m_id not null) or m_id in"+allRemainIds;
	    	}
	    	 
	    	
	    	 mmsCur=context.getContentResolver()
	                 .query(uriMmsURI,  
	                              null,  
	                              whereClause,  
	                              null,  
	                              "_id"); 	
	         	  if(mmsCur!=null && mmsCur.getCount()>0)
	         	  {
	         		 Log.w("SmsMmsContentUtils",whereClause);
	         		 int rowC=mmsCur.getCount();
	         		  for(int i=0;i<rowC;i++)
	         		  {
	         			 mmsCur.moveToPosition(i);
	         				 MmsMessageObject record=new MmsMessageObject();
	         				 record.id=mmsCur.getInt(mmsCur.getColumnIndex("_id"));
	         				int threadIdd=mmsCur.getInt(mmsCur.getColumnIndex("thread_id"));
	         				record.date=mmsCur.getInt(mmsCur.getColumnIndex("date"));  
	         				 record.msgId=mmsCur.getString(mmsCur.getColumnIndex("m_id"));
	         				 // NONE is the default and is kept for every msg_box value other than
	         				 // 2 and 4.
	         				 record.outgoingState=OutgoingStateType.NONE;
	         				 int msgBox=mmsCur.getInt(mmsCur.getColumnIndex("msg_box"));
	         				 // For msg_box 4 the state comes from resp_st: 0 gives PENDING, 128
	         				 // gives SENT, and any other non-zero value gives FAILED. msg_box 2 is
	         				 // always SENT.
	         				 if(msgBox==4)
	         				 {
	         					 Integer responseState=mmsCur.getInt(mmsCur.getColumnIndex("resp_st"));
	         					 if(responseState!=null && responseState!=0)
	         					 {
	         						 if(responseState!=128)
	         						 {
	         							 record.outgoingState=OutgoingStateType.FAILED;
	         						 }else{
	         							record.outgoingState=OutgoingStateType.SENT;
	         						 }
	         					 }else{
	         						 record.outgoingState=OutgoingStateType.PENDING;
	         					 }
	         				 }else if(msgBox==2)
	         				 {
	         					record.outgoingState=OutgoingStateType.SENT;
	         				 }
	         				
	         				Log.d("MmsMonitor","lastCheckedTime="+lastCheckedTime+" Record========"+i+" date="+record.date+" id="+record.id+"  thread_id="+threadIdd);
	    	               
	         				 newRecords.add(record);
	         				 
	         		   }
	         		 
	         	}
	    }catch(Exception e)
	    {
	    	e.printStackTrace();
	    }finally
	    {
	            if(mmsCur!=null) mmsCur.close();
	    }
		return newRecords;
	}
	
	/**
	 * Builds a NOT IN or IN list from display keys, cutting each key at the first "part" and
	 * dropping repeats. Worked case: ["12part5", "12part6", "13"] yields "(12,13,-1)".
	 */
	private static String getActualExistingId(Collection<String> existingIds)
	{
		String allExistingIds="(";
		Set<String> msgKeys=new HashSet<String>();
		if(existingIds!=null)
    	{
    		
    		for(String id:existingIds)
    		{
    			// Keys without "part", such as plain SMS ids, are used whole.
    			int idx=id.indexOf("part");
    			if(idx>=0)
    			{
    				id=id.substring(0, idx);
    			}
    			if(!msgKeys.contains(id))
    			{
    				allExistingIds=allExistingIds+id+",";
    				msgKeys.add(id);
    			}
    		}
    		allExistingIds=allExistingIds+"-1)";
    	}
		return allExistingIds;
	}
	
	/**
	 * Reports a thread as landline when any MMS row in it has resp_st 132. The result is false on
	 * an empty result or on any exception.
	 */
	public static boolean checkLandlineFromMms(int threadId,Context context)
	{
		Cursor mmsCur=null;
		boolean isLandline=false;
	    try{
	    	Uri uriMmsURI=Uri.parse("content://mms");  
	    	String whereClause="resp_st=132 and thread_id="+threadId;
	    	 mmsCur=context.getContentResolver()
	                 .query(uriMmsURI,  
	                              null,  
	                              whereClause,  
	                              null,  
	                              "_id"); 	
	         int 	count=mmsCur.getCount();
	         	  if(mmsCur!=null && count>0)
	         	  {
	         			isLandline=true;
	         	}
	    }catch(Exception e)
	    {
	    	e.printStackTrace();
	    }finally
	    {
	            if(mmsCur!=null) mmsCur.close();
	    }
		return isLandline;
	}
	
	/**
	 * Fetches the first inbox MMS whose m_id equals msgId, returning null if there is none.
	 * Columns are read by position (0 as id, 1 as thread, 2 as date, 6 as message id, as the log
	 * labels them), so the result depends on the provider's column order, unlike the name-based
	 * reads elsewhere.
	 */
	public static MmsMessageObject findNewMmsRecord(Context context,String msgId)
	{
		MmsMessageObject record = null;
		Cursor mmsCur=null;
		
	    try{

		    	 Uri uriMmsURI=Uri.parse("content://mms/inbox/");  
		    	 mmsCur=context.getContentResolver()
		                 .query(uriMmsURI,  
		                              null,  
		                              "m_id=?",  
		                              new String[]{msgId},  
		                              "_id"); 	
		         	  if(mmsCur!=null && mmsCur.getCount()>0)
		         	  {
		         		 mmsCur.moveToPosition(0);
		         		record=new MmsMessageObject();
		         		record.id=mmsCur.getInt(0);
		         		int threadIdd=mmsCur.getInt(1);
		         		record.date=mmsCur.getInt(2);
		         			record.msgId=mmsCur.getString(6);
		         			 Log.d("SmsMmsContentUtils","thread="+threadIdd+"id="+record.id+" date="+record.date+" msgId="+record.msgId);

		         	}
		    	

	    	
	    }catch(Exception e)
	    {
	    	e.printStackTrace();
	    }finally
	    {
	            if(mmsCur!=null) mmsCur.close();
	    }
		return record;
	}
	/**
	 * Checks only the first addr row for the given MMS id and compares its column 3 with the
	 * number by exact string equality. Formatting differences such as dashes or a country prefix
	 * therefore make the check return false.
	 */
	public static boolean findAddrRecord(Context context,String id,String inCallNumber)
	{
		boolean found=false;
		Cursor mmsCur=null;
	     String uriString="content://mms/addr/";  
	     
	    try{
	    	Uri uriMmsURI=Uri.parse(uriString);  
	    	mmsCur=context.getContentResolver()
	                 .query(uriMmsURI,  
	                              null,  
	                              "msg_id=?",  
	                              new String[]{id},  
	                              "msg_id");  
	         	  if(mmsCur!=null && mmsCur.getCount()>0)
	         	  {
	  			  	mmsCur.moveToPosition(0);
	  			  	String address=mmsCur.getString(3);
	  			 if(address.equals(inCallNumber))
	  			 {
	  				 found=true;
	  			 }

	         	}
	    }catch(Exception e)
	    {
	    	e.printStackTrace();
	    }finally
	    {
	            if(mmsCur!=null) mmsCur.close();
	    }
		return found;
	}
	
	/**
	 * Case-insensitive match against the single vCard MIME string; a null mime throws
	 * NullPointerException from the call on it.
	 */
	private static boolean isVCardType(String  mime)
	{

		boolean result=false;
		if (mime.equalsIgnoreCase(VCARD_TYPE))
		{
			result=true;
		}
		return result;
	}
	/**
	 * Matches only text/plain, ignoring case; other text subtypes count as non-text.
	 */
	private static boolean isTextType(String  mime)
	{

		boolean result=false;
		if (mime.equalsIgnoreCase(TEXT_TYPE))
		{
			result=true;
		}
		return result;
	}
	/**
	 * Accepts exactly five image subtypes; any other image type is treated as neither image nor
	 * text by the part walk.
	 */
	private static boolean isImageType(String mime){
		boolean result=false;

		if (mime.equalsIgnoreCase("image/jpg") ||
				mime.equalsIgnoreCase("image/jpeg") ||
				mime.equalsIgnoreCase("image/png") ||
				mime.equalsIgnoreCase("image/gif")
				||
				mime.equalsIgnoreCase("image/bmp")
				)
		{
			result=true;
		}
		return result;
	}

	/**
	 * Opens the stored part stream, picks a file name from the content type and hands the stream
	 * to CarAppUtils.createFile. Every image type gets a .jpg extension, png and gif included. The
	 * name is returned even when opening or writing fails, and for a type that matches none of the
	 * three checks it stays "". The stream is closed in the finally block whether or not the copy
	 * succeeded.
	 */
	private static String saveMmsPart(Context context,String partId,String contentType)
	{
		InputStream is=null;
		Uri partURI = Uri.parse("content://mms/part/" + partId);
		String fileName="";
		try {
			ContentResolver mContentResolver=context.getContentResolver();
			is = mContentResolver.openInputStream(partURI);
			if (isTextType(contentType))
			{
				// Names embed the part id, for example "text7.txt", so parts of different messages
				// do not overwrite each other's files.
				fileName="text"+partId+".txt";
				
			}else if (isImageType(contentType))
			{
				fileName=CarAppUtils.IMAGE_PREFIX+partId+".jpg";
			}
			else if (isVCardType(contentType))
			{
				fileName="contact"+partId+".vcf";
			}
			CarAppUtils.createFile(fileName, is,true);

		}catch(IOException e) {
			e.printStackTrace();
			Log.d("", "MmsMonitor :: Exception == Failed to load part data");
		}finally
		{
			try
			{
				if (is!=null)
				{
				is.close();
				}
			}catch(IOException e)
			{
				Log.d("", "Exception :: Failed to close stream");
			}
		}
		return fileName;
	}
	/**
	 * The two address markers: a vCard whose content contains either one is classified as a map
	 * location rather than a contact.
	 */
	private final static String ADDRESS_TAG="Location Address";
	private final static String ADDRESS_TAG1="FN:Address";
	private final static String TEXT_TYPE="text/plain";
	private final static String VCARD_TYPE="text/x-vCard";
	/**
	 * Fragment searched for in SMS bodies by checkLandlineFromSms to recognise landline notices.
	 */
	private final static String LADNLINE_MSG="is a landline #. Reply ";
	/**
	 * Turns the parts of MMS message id into display items. A first pass notes whether the message
	 * has both an image and a vCard, which marks a location message. A second pass walks the parts
	 * from last to first, saves image and vCard parts to files, classifies them, and attaches text
	 * to the item created most recently. Each item's key is the message id plus "part" plus the
	 * part id, for example "42part7", which is the form that getActualExistingId and
	 * updateRelatedMessageStatus strip or prefix-match. Pictures are removed at the end whenever a
	 * location was detected.
	 */
	public static List<DisplayItemInfo> findMssParts(Context context,int id,boolean isOutgoing,int callTime,OutgoingStateType outgoingType)
	{
		// fileName and message live outside the loop, so an item created for a map-URL text part
		// carries whichever file name and text were last set by earlier iterations, or the initial
		// values if none.
		String fileName = null;
		String message="";
		List<DisplayItemInfo> attachments = new ArrayList<DisplayItemInfo>();
		Uri uriMmsPart = Uri.parse("content://mms/part");
		Cursor curPart = null;
		// Set either by the image-plus-vCard check or when a text part is a map URL; it both
		// suppresses location-named images during the walk and triggers the final removal of all
		// pictures.
		boolean ignoreLocaitonImage=false;
		try {
			curPart = context.getContentResolver().query(uriMmsPart, null, "mid=" + id, null, "_id");
			// getCount is called without a null check; a null cursor goes to the outer catch and
			// the method returns an empty list.
			int partCount=curPart.getCount();
			boolean hasImage=false;
			boolean hasVcard=false;
			boolean isUrlMap=false;
			//first, check whether there is both image and vcard. If there are, ignore the image which contains text of 'location'
			for(int i=0;i<partCount;i++)
			{
				curPart.moveToPosition(i);
				
				String contentType = curPart.getString(curPart.getColumnIndex("ct"));
          		String mid = curPart.getString(curPart.getColumnIndex("mid"));
          		boolean isImageType=isImageType(contentType);
				Log.d("", "MmsMonitor :: mid=" + mid+ "  contentType=" +contentType);
          		   boolean isVCardType = isVCardType(contentType);
				if(isImageType)
				{
					hasImage=true;
				}
				if(isVCardType)
				{
					hasVcard=true;
				}	
				
			}
			if(hasImage && hasVcard)
			{
				ignoreLocaitonImage=true;
			}
			if(partCount>0)
			{
				//walk the parts from the last one backwards
				DisplayItemInfo displayItem=null;
				// Walking backwards means a text part usually comes after the media part it
				// describes, so the text can be copied onto the item already created for that
				// media.
				curPart.moveToLast();
			do {

				try
				{
				boolean createMsg=false;
				String contentType = curPart.getString(curPart.getColumnIndex("ct"));
				String partId = curPart.getString(curPart.getColumnIndex("_id"));
                String partFileName = curPart.getString(curPart.getColumnIndex("name"));
                String uriPath=curPart.getString(curPart.getColumnIndex("_data"));
				Log.d("", "MmsMonitor :: partId == " + partId + " mineType=" +contentType+" fileName"+partFileName+" uriPath="+uriPath);
				boolean isText=isTextType(contentType);
				boolean isImageType=isImageType(contentType);
				boolean isVCardType = isVCardType(contentType);
				
				MessageType msgType=null;
				if(isText)
				{
					// Overwrites the shared message string; it becomes the text passed to every
					// item created later in the backward walk.
					message=curPart.getString(curPart.getColumnIndex("text"));
					if(displayItem!=null)
					{
					  // Sets the text on the item from the previous iteration that created one; a
					  // text part seen before any item was created only updates message.
					  displayItem.textMessage=message;
					}
					Log.d("MmsPart","text=="+message);
					// A map URL in the text creates its own MAP item, suppresses location images,
					// and ends the walk via isUrlMap.
					if(message!=null && MapUrlParser.isMapUrl(message))
					{
						msgType=MessageType.MAP;
						createMsg=true;
						ignoreLocaitonImage=true;
						isUrlMap=true;		
					}
				}else if(isImageType || isVCardType)
				{
					boolean filePatternMatch=false;
					// The stored part name is checked first; only when it is null is the _data
					// path tested instead, and both tests need "location" plus a .jpg or .jpeg
					// ending.
					if(partFileName!=null)
					{
						if(partFileName.indexOf("location")>=0 && (partFileName.endsWith(".jpg")|| partFileName.endsWith(".jpeg")))
						{
							filePatternMatch=true;
						}
					}else {
						
						if(uriPath.indexOf("location")>=0 &&  ((uriPath.endsWith(".jpg")|| uriPath.endsWith(".jpeg"))))
						{
							filePatternMatch=true;
						}
					}
					// Empty branch: a location-named image is skipped with no item while a
					// location was detected. Every other image or vCard is saved and produces an
					// item.
					if(isImageType && filePatternMatch && ignoreLocaitonImage)
					{
						
					}else
					{
						if(isImageType)
						{
							msgType=MessageType.PICTURE;
						}
					   fileName=saveMmsPart(context,partId,contentType);
					   if(isVCardType)
						{
							//check whether it is map address type. If yes, then it should be map. Otherwise, it is contact
							String content=CarAppUtils.loadFileContent(fileName);
							if(content!=null &&(content.contains(ADDRESS_TAG) || content.contains(ADDRESS_TAG1)))
							{
								msgType=MessageType.MAP;
								
							}else
							{
								msgType=MessageType.CONTACT;
							}
					}
					  createMsg=true;
					}
				}
				if(createMsg)
				{
					Direction incallType=null;
					if(isOutgoing)
					{
						incallType=Direction.OUTGOING;
					}else
					{
						incallType=Direction.INCOMING;
					}
					
					 // callTime is multiplied by 1000L, so the product is computed as a long; for
					 // example 3000000 becomes 3000000000, which would not fit an int.
					 displayItem=new DisplayItemInfo(String.valueOf(id)+"part"+partId,msgType,incallType, outgoingType,callTime * 1000L,fileName,message);
					attachments.add(displayItem);		
					if(isUrlMap)
					{
						// A map URL stops the backward walk, so parts earlier than the map text
						// produce no items.
						break;
					}
				}
					
			}catch(Exception e)
				{
					// A failure on one part is printed and the walk moves on to the previous part.
					e.printStackTrace();
				}
					
			} while(curPart.moveToPrevious());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (curPart != null)
				curPart.close();
		}
        // If a location is present, drop all pictures
		if(ignoreLocaitonImage)
		{
			// Removes from the end so that earlier indices stay valid after each removal.
			for (int i=attachments.size()-1;i>=0;i--)
			{
				DisplayItemInfo item=attachments.get(i);
				if(item.messageType==MessageType.PICTURE)
				{
					attachments.remove(i);
				}
			} 
		}
		return attachments;
	}
	
	/**
	 * Returns each SMS in the thread newer than lastCheckedTime as a display item keyed by the
	 * plain row id. The item's type is MAP when the body is a map URL and TEXT otherwise, and the
	 * date is passed through unscaled. The provider's type column decides the direction and
	 * outgoing state.
	 */
	public static List<DisplayItemInfo> findNewSmsRecord(long lastCheckedTime,int threadId,Context context)
	{
		
		Cursor mmsCur=null;
		ArrayList<DisplayItemInfo> newRecords=new ArrayList<DisplayItemInfo>();
	    try{
	    	
	    	 Uri uriMmsURI=Uri.parse("content://sms");  
	    	 mmsCur=context.getContentResolver()
	                 .query(uriMmsURI,  
	                              null,  
	                              "date>'"+lastCheckedTime+"' and thread_id="+threadId,  
	                              null,  
	                              "_id"); 	
	         	  if(mmsCur!=null && mmsCur.getCount()>0)
	         	  {
	         		  int rowC=mmsCur.getCount();
	         		  for(int i=0;i<rowC;i++)
	         		  {
	         			 mmsCur.moveToPosition(i);
	         			Log.d("MmsMonitor","Record========"+i);
	         			 
	         				int id=mmsCur.getInt(mmsCur.getColumnIndex("_id"));
	         				String address=mmsCur.getString(mmsCur.getColumnIndex("address"));
	         				long date=mmsCur.getLong(mmsCur.getColumnIndex("date"));
	         				Integer type=mmsCur.getInt(mmsCur.getColumnIndex("type"));
	         				String body=mmsCur.getString(mmsCur.getColumnIndex("body"));
	         				
	         		    Log.d("result","id="+id+" callTime"+date+" address="+address+" type="+type+" body="+body);
	         		    OutgoingStateType outgoingState=OutgoingStateType.NONE;
	         		    MessageType msgType=null;
	         		    if(MapUrlParser.isMapUrl(body))
	         		    {
	         		    	msgType=MessageType.MAP;
	         		    }else
	         		    {
	         		    	msgType=MessageType.TEXT;
	         		    }
						Direction incallType=null;
						// Type 1 is incoming with state NONE; 2, 4, 5 and 6 are outgoing with
						// SENT, SENDING, FAILED and PENDING respectively. Any other type, such as
						// 3, falls to default and is shown as outgoing with state NONE.
						switch (type)
						{
							case 1 :
								incallType=Direction.INCOMING;
								break;
							case 2:
							case 4:
							case 5:
							case 6:
								incallType=Direction.OUTGOING;
								switch (type)
								{
									case 2 :
										outgoingState=OutgoingStateType.SENT;
										break;
									case 4:
										outgoingState=OutgoingStateType.SENDING;
										break;
									case 5:
										outgoingState=OutgoingStateType.FAILED;
										break;
									case 6:
										outgoingState=OutgoingStateType.PENDING;
										break;
								}
								break;
							default:
								incallType=Direction.OUTGOING;
								break;
						}

						DisplayItemInfo displayItem=new DisplayItemInfo(String.valueOf(id),msgType,incallType,outgoingState,date ,null,body);
						newRecords.add(displayItem);		

	         		   }
	         		 
	         	}
	    }catch(Exception e)
	    {
	    	e.printStackTrace();
	    }finally
	    {
	            if(mmsCur!=null) mmsCur.close();
	    }
		return newRecords;
	}
	/**
	 * Re-reads the pending outgoing MMS rows of a thread and writes each one's new state into
	 * msgMap through updateRelatedMessageStatus, returning the keys that changed. pendingIds are
	 * display keys, so "42part7" and "42part8" both collapse to MMS id 42 for the query. State
	 * follows the same resp_st rule as findNewMmsRecord: 0 is PENDING, 128 is SENT, and any other
	 * value is FAILED.
	 */
	public static List<String> findMmsByIds(Context context,int threadId,long startTime,List<String> pendingIds,Map<String,CarMessageItem> msgMap)
	{
		Cursor mmsCur=null;
		List<String> changedIds=new ArrayList<String>();
		 
	    try{
	    	
	    	 Uri uriMmsURI=Uri.parse("content://mms");  
	    	 String actualAllIds=getActualExistingId(pendingIds);
	    	 String whereClause="date>'"+startTime+"' and thread_id="+threadId+" and (msg_box =4 or msg_box=2) and (m_type=132 OR m_type=130 OR m_type=128)  and _id in "+actualAllIds;

	    	 mmsCur=context.getContentResolver()
	                 .query(uriMmsURI,  
	                              null,  
	                              whereClause,  
	                              null,  
	                              "_id"); 	
	         	  if(mmsCur!=null && mmsCur.getCount()>0)
	         	  {
	         		 int rowC=mmsCur.getCount();
	         		 for(int i=0;i<rowC;i++)
	         		 {
	         		 mmsCur.moveToPosition(i);
	         			String id=mmsCur.getString(mmsCur.getColumnIndex("_id"));
	         			Integer resp_st=mmsCur.getInt(mmsCur.getColumnIndex("resp_st"));
	         				
	         		    Log.d("SmsMmsContentUtils","id="+id+" response_st="+resp_st);
	         		   OutgoingStateType type=OutgoingStateType.NONE;
	         		    if(resp_st!=null && resp_st!=0)
	         		    {
	         		    	 if(resp_st!=128)
	     					 {
	     						  type=OutgoingStateType.FAILED;
	     					 }else{
	     						type=OutgoingStateType.SENT;
	     					 }
	     					 
	         		    }else
					 {
	     					  type=OutgoingStateType.PENDING;
	     				 }
					
	         		    // One MMS row can update several map entries, one per saved part key that
	         		    // starts with the id.
	         		    updateRelatedMessageStatus(msgMap,id,type,changedIds);
	         		 }
	         		   }
	         		 

	    }catch(Exception e)
	    {
	    	e.printStackTrace();
	    }finally
	    {
	            if(mmsCur!=null) mmsCur.close();
	    }
		return changedIds;
	}
	
   /**
    * Applies the new state to every msgMap entry belonging to currentId, mutating the
    * CarMessageItem objects in place and appending their keys to changedIds. An item that is
    * already SENT is never moved to another state.
    */
   private static void updateRelatedMessageStatus( Map<String,CarMessageItem> msgMap,String currentId,OutgoingStateType outgoingState,List<String> changedIds)
   {
 	  Set<String> allMsgs=msgMap.keySet();
 	  for(String key:allMsgs)
 	  {
 		  // A key matches when it is the id itself or the id followed by "part". A message
 		  // that is already SENT is reported as changed on every call.
 		  if(key.equals(currentId) || key.startsWith(currentId+"part"))
 		  {
 			  CarMessageItem item=msgMap.get(key);
 			  // Requiring the state to differ avoids reporting an unchanged item.
 			  if(item.getOutgoingStateType()!=OutgoingStateType.SENT && item.getOutgoingStateType()!=outgoingState)
			  {
 				  Log.d("SmsMmsContentUtils","Updated status for id "+key+" old status="+item.getOutgoingStateType()+" new status ="+outgoingState);
 				  item.setOutgoingStateType(outgoingState);
 				 changedIds.add(key);
			  }
 			  if(item.getOutgoingStateType()==OutgoingStateType.SENT)
			  {
 				 changedIds.add(key);
			  }
 		  }
 	  }
   }

	/**
	 * SMS counterpart of findMmsByIds: re-reads pending outgoing SMS rows by id and updates msgMap
	 * entries whose key equals the row id exactly. Type maps to state as 2 SENT, 4 SENDING, 5
	 * FAILED, 6 PENDING. An item already SENT, or already in the new state, is left untouched and
	 * not reported.
	 */
	public static List<String> findSmsByIds(Context context,int threadId,long startTime,List<String> pendingIds,Map<String,CarMessageItem> msgMap)
	{
		
		Cursor mmsCur=null;
		List<String> changedIds=new ArrayList<String>();
	    try{
	    	
	    	 Uri uriMmsURI=Uri.parse("content://sms");  
	    	 // pendingIds go through the String IN-list overload unmodified, so they must be plain
	    	 // numeric SMS ids; part-suffixed MMS keys would break the clause.
	    	 String whereClause="date>'"+startTime+"' and thread_id="+threadId+" and ( type =2 or type=4 or type =5 or type =6) and _id in "+buildInString(pendingIds);

	    	 mmsCur=context.getContentResolver()
	                 .query(uriMmsURI,  
	                              null,  
	                              whereClause,  
	                              null,  
	                              "_id"); 	
	         	  if(mmsCur!=null && mmsCur.getCount()>0)
	         	  {
	         		  int rowC=mmsCur.getCount();
	         		  for(int i=0;i<rowC;i++)
	         		  {
	         			 mmsCur.moveToPosition(i);
	         			
	         				int id=mmsCur.getInt(mmsCur.getColumnIndex("_id"));
	         				Integer type=mmsCur.getInt(mmsCur.getColumnIndex("type"));

	         		   Log.d("result","id="+id+" type="+type);
	         		   OutgoingStateType outgoingState=OutgoingStateType.NONE;
	         		   switch (type)
						{
							case 2 :
								outgoingState=OutgoingStateType.SENT;
								break;
							case 4:
								outgoingState=OutgoingStateType.SENDING;
								break;
							case 5:
								outgoingState=OutgoingStateType.FAILED;
								break;
							case 6:
								 outgoingState=OutgoingStateType.PENDING;
								break;
						}
	         		   String smsId=String.valueOf(id);
	         		   if(msgMap.containsKey(smsId))
	         		   {
	         			   CarMessageItem item=msgMap.get(smsId);
	         			   if(item.getOutgoingStateType()!=OutgoingStateType.SENT && item.getOutgoingStateType()!=outgoingState)
						  {
	         				  item.setOutgoingStateType(outgoingState);
	         				   changedIds.add(smsId);
						  }
	         		   }
	         		   
	         		  
	         		   }
	         		 
	         	}
	         	  

	    	
	    }catch(Exception e)
	    {
	    	e.printStackTrace();
	    }finally
	    {
	            if(mmsCur!=null) mmsCur.close();
	    }
		return changedIds;
	}
	
	/**
	 * Lists outgoing SMS (types 2, 4, 5, 6) from the given threads newer than startTime, newest
	 * first, as detail models that all carry the same contactName. Dates are compared and stored
	 * as read from the sms table, without scaling.
	 */
	public static List<MessageDetailsModel> findSmsByThreadIdsAndStartTime(Context context,Collection<Integer> threadIds,String contactName,long startTime)
	{
		Cursor mmsCur=null;
		List<MessageDetailsModel> allSmses=new ArrayList<MessageDetailsModel>();
	    try{
	    	String[] cArray={"_id","address","date","type","body"};
	    	 String orderBy="  date desc ";
	    	 Uri uriMmsURI=Uri.parse("content://sms");  
	    	 String whereClause="date>'"+startTime+"' and thread_id in "+buildIntInString(threadIds)+" and ( type =2 or type=4 or type =5 or type =6) ";

	    	 mmsCur=context.getContentResolver()
	                 .query(uriMmsURI,  
	                              cArray,  
	                              whereClause,  
	                              null,  
	                              orderBy); 	
	         	  if(mmsCur!=null && mmsCur.getCount()>0)
	         	  {
	         		  int rowC=mmsCur.getCount();
	         		  for(int i=0;i<rowC;i++)
	         		  {
	         			 mmsCur.moveToPosition(i);
	         			
	         				int id=mmsCur.getInt(mmsCur.getColumnIndex("_id"));
	         				String number=mmsCur.getString(mmsCur.getColumnIndex("address"));
	         				long date=mmsCur.getLong(mmsCur.getColumnIndex("date"));
	         				Integer type=mmsCur.getInt(mmsCur.getColumnIndex("type"));
	         				String content=mmsCur.getString(mmsCur.getColumnIndex("body"));

	         				// The constant 3 is passed for every row, with the body as the
	         				// content.
	         				MessageDetailsModel message=new MessageDetailsModel(id, contactName, number, date, 3, content);
	         				allSmses.add(message);
	         		   }
	         	}
	    }catch(Exception e)
	    {
	    	e.printStackTrace();
	    }finally
	    {
	            if(mmsCur!=null) mmsCur.close();
	    }
		return allSmses;
	}
	/**
	 * Lists outgoing MMS in the given threads newer than startTime, newest first, as detail models
	 * whose number comes from numberThreadIds keyed by thread and whose content is the literal
	 * "mms". startTime arrives in milliseconds and is divided by 1000 before it is compared with
	 * the mms date column, and each row's date is multiplied by 1000 on the way out. Worked case:
	 * a startTime of 5000000 ms becomes 5000 in the query, and a row date of 6000 becomes 6000000.
	 */
	public static List<MessageDetailsModel> findMmsByThreadIdsAndStartTime(Context context,Map<Integer,String> numberThreadIds,String  contactName,long startTime)
	{
		Cursor mmsCur=null;
		 List<MessageDetailsModel>  messageDetailsModels=new ArrayList< MessageDetailsModel >();
		
	    try{
	    	String[] cArray={"_id","thread_id","date","msg_box","m_type","resp_st"};
	    	 String orderBy="  date desc ";
	    	 Uri uriMmsURI=Uri.parse("content://mms");  
	    	 startTime=(int)(startTime/1000);
	    	 String whereClause="date>'"+startTime+"' and thread_id in "+buildIntInString(numberThreadIds.keySet())+" and (msg_box =4 or msg_box=2) and (m_type=132 OR m_type=130 OR m_type=128)   ";

	    	 mmsCur=context.getContentResolver()
	                 .query(uriMmsURI,  
	                              cArray,  
	                              whereClause,  
	                              null,  
	                              orderBy); 	
	         	  if(mmsCur!=null && mmsCur.getCount()>0)
	         	  {
	         		  int rowC=mmsCur.getCount();
	         		  for(int i=0;i<rowC;i++)
	         		  {
	         			 mmsCur.moveToPosition(i);
	         			
	         				Integer id=mmsCur.getInt(mmsCur.getColumnIndex("_id"));
	         				Integer idate=mmsCur.getInt(mmsCur.getColumnIndex("date"));  
	         				Long date=new Long(idate)*1000;
	         				Integer threadId=mmsCur.getInt(mmsCur.getColumnIndex("thread_id"));  
	         				// A thread id missing from the map yields a null number in the model.
	         				String number=numberThreadIds.get(threadId);
	         				Integer resp_st=mmsCur.getInt(mmsCur.getColumnIndex("resp_st"));
	         				
	         		    Log.d("SmsMmsContentUtils","id="+id+" response_st="+resp_st);
	         		   // The response-state rule is repeated here, and type is only computed;
	         		   // nothing passes it to the model.
	         		   OutgoingStateType type=OutgoingStateType.NONE;
	         		    if(resp_st!=null && resp_st!=0)
	         		    {
	         		    	 if(resp_st!=128)
	     					 {
	     						  type=OutgoingStateType.FAILED;
	     					 }else{
	     						type=OutgoingStateType.SENT;
	     					 }
	     					 
	         		    }else
					 {
	     					  type=OutgoingStateType.PENDING;
	     				 }
					
	    					MessageDetailsModel message=new MessageDetailsModel(id, contactName, number, date, 3, "mms");
	    					messageDetailsModels.add(message);
	         		   }
	         	}
	    }catch(Exception e)
	    {
	    	e.printStackTrace();
	    }finally
	    {
	            if(mmsCur!=null) mmsCur.close();
	    }
		return messageDetailsModels;
	}
	
	/**
	 * Scans SMS in a thread that are newer than startTime and not in ignoreIds, newest first,
	 * looking for landline notices. A body that contains the incoming number sets the landline
	 * flag; otherwise a body containing the landline phrase has its id added to the result's
	 * ignore list, so later calls can exclude it. The result starts as false with an empty list,
	 * and each row can contribute to at most one of the two.
	 */
	public static LandlineResult checkLandlineFromSms(String incall,long startTime,int lTreadId,Set<Integer> ignoreIds,Context context)
	{
		Cursor smsCur=null;
		boolean isLandline=false;
		List<Integer> ignorList=new ArrayList<Integer>();
		LandlineResult result=new LandlineResult(isLandline, ignorList);
	    try{
	    	 Uri uriMmsURI=Uri.parse("content://sms");  
	    	 String ignoreClause="(";
	    	 if(ignoreIds!=null)
	    	 {
	    		 for(Integer id:ignoreIds)
	    		 {
	    			 ignoreClause=ignoreClause+id+",";
	    		 }
	    	 }
	    	 // A null or empty ignore set still yields "(-1)", keeping the NOT IN clause well
	    	 // formed.
	    	 ignoreClause=ignoreClause+"-1)";
	    	 String whereClause="date>'"+startTime +"'and _id not in "+ignoreClause +" and thread_id="+lTreadId;
	    	 smsCur=context.getContentResolver()
	                 .query(uriMmsURI,  
	                              null,  
	                              whereClause,  
	                              null,  
	                              "date desc "); 	
	         	  if(smsCur!=null && smsCur.getCount()>0)
	         	  {
	         		  int rowC=smsCur.getCount();
	         		 Log.d("SmsMmsContentUtils","landline query clause ="+whereClause);
	         		  for(int i=0;i<rowC;i++)
	         		  {
	         			 smsCur.moveToPosition(i);
	         			
	         				Integer id=smsCur.getInt(smsCur.getColumnIndex("_id"));
	         				String address=smsCur.getString(smsCur.getColumnIndex("address"));
	         				long date=smsCur.getLong(smsCur.getColumnIndex("date"));
	         				int type=smsCur.getInt(smsCur.getColumnIndex("type"));
	         				String body=smsCur.getString(smsCur.getColumnIndex("body"));
	         				
	         				// Zero or negative means the row's date is at or after startTime; only
	         				// those rows are inspected.
	         				long difference=(startTime-date);
	         						   Log.d("result"," startTime="+startTime+" date="+date+" difference="+difference);
	         				if(difference<=0)
	         				{
	         					Log.d("result"," address="+address+" type="+type+" body="+body);
	         					if(body!=null)
	         					{
	         						if(body.indexOf(incall)>=0)
	         						{
	         							result.setLandlineResult(true);
	         						}
	         						else if(body.indexOf(LADNLINE_MSG)>=0)
	         						{
	         							result.getIgnoreIds().add(id);
	         						}
	         					}
	         				}
       		   }
	         	}
	    }catch(Exception e)
	    {
	    	e.printStackTrace();
	    }finally
	    {
	            if(smsCur!=null) smsCur.close();
	    }
		return result;
	}

	/**
	 * Builds the messaging summary for the scheduling period that ends at endDate. SMS are queried
	 * in milliseconds and MMS in seconds, since the MMS bounds are divided by 1000. The total adds
	 * both counts; the unique ids, which are thread ids, are merged so that a thread seen in both
	 * tables counts once; and the phone numbers of MMS-only threads are looked up and added to the
	 * SMS numbers.
	 */
	public static MessageSum findWeeklyMessegingStats(Context context,Date endDate)
	{
		// The window starts exactly one alarm period before endDate, as returned by
		// CarAppConstants.getAlarmSchedulingPeriod.
		Date startDate=new Date(endDate.getTime()-CarAppConstants.getAlarmSchedulingPeriod(context));
		MessageSum smsSum=findSmsForTimeperoid(context,startDate.getTime(),endDate.getTime());
		 MessageSum finalResult=new MessageSum(smsSum);
		 MessageSum mmsSum=findMmsForTimeperoid(context,startDate.getTime()/1000,endDate.getTime()/1000);
		 finalResult.setTotalMessages(finalResult.getTotalMessages()+mmsSum.getTotalMessages());
		 
		 //check overlap between sms and mms
		 Set<Integer> smsIds=smsSum.getUniqueIds();
		 Set<Integer> mmsIds=mmsSum.getUniqueIds();
		 // Iterating over a copy lets the loop remove entries from mmsIds without a
		 // ConcurrentModificationException. Worked case: SMS threads {1, 2} and MMS threads {2, 3}
		 // give smsIds {1, 2, 3} and leave mmsIds as {3}, the MMS-only threads.
		 Set<Integer> mmsCopy=(HashSet)((HashSet)mmsIds).clone();
		 
		 // The merge and the number lookup are skipped when either summary has no id set.
		 if(smsIds!=null && mmsIds!=null)
		 {
			 for(Integer id:mmsCopy)
			 {
				 if(!smsIds.contains(id))
				 {
					 smsIds.add(id);
				 }else
				 {
					 mmsIds.remove(id);
				 }
			 }
			 finalResult.setUniqueIdSize(smsIds.size());
			 finalResult.setUniqueIds(smsIds);
			 
			    // Only MMS-only threads need this lookup, because SMS rows already carried their
			    // addresses.
			    Set<String> mmsOnlyNumbers=findPhoneNumberByThreadId(context,mmsIds);
			    Set<String> existingNumbers=finalResult.getPhoneNumbers();
			    for(String number:mmsOnlyNumbers)
			    {
			    	existingNumbers.add(number);
			    }
		 }
		return finalResult;
	}
	
	/**
	 * Resolves thread ids to digit-only phone numbers in two queries: conversations give recipient
	 * ids, then canonical addresses give the numbers. The second query is skipped and an empty set
	 * returned when no recipient ids are found.
	 */
	public static Set<String> findPhoneNumberByThreadId(Context context,Set<Integer> threadIds)
	{
		Set<String> phoneNumbers=new HashSet<String>();
		Set<Integer> recipientIds=findConversationRecipientIdsByTreadIds(context,threadIds);
		if(recipientIds!=null && recipientIds.size()>0)
		{
			phoneNumbers=findCanonicalAddressByRecipientIds(context,recipientIds);
		}
			return phoneNumbers;
		
	}
	
	
	/**
	 * Counts SMS with dates in the inclusive range [startTime, endTime] and collects the distinct
	 * thread ids, plus one digit-only address per thread. Rows are read in _id order, so each
	 * thread's address comes from its lowest-id message in the window. When no row matches, the
	 * ids and numbers are left unset on the summary.
	 */
	public static MessageSum findSmsForTimeperoid(Context context,long startTime,long endTime)
	{
		Cursor mmsCur=null;
		MessageSum sumObject=new MessageSum();
	    try{
	    	
	    	 Uri uriMmsURI=Uri.parse("content://sms");  
	    	 String[] pArray={"_id","thread_id","address","date"};
	    	 mmsCur=context.getContentResolver()
	                 .query(uriMmsURI,  
	  				pArray,  
	                              "date>='"+startTime+"' and date <='"+endTime+"'",  
	                              null,  
	                              "_id"); 	
	         	  if(mmsCur!=null && mmsCur.getCount()>0)
	         	  {
	         		  int smsCount=mmsCur.getCount();
	         		  sumObject.setTotalMessages(smsCount);
	         		  Set<Integer> ids=new HashSet<Integer>();
	         		  Set<String> phoneNumbers=new HashSet<String>();
	         		  for(int i=0;i<smsCount;i++)
	         		  {
	         			 mmsCur.moveToPosition(i);
	         			Integer threadId=mmsCur.getInt(mmsCur.getColumnIndex("thread_id"));
	         					if(!ids.contains(threadId))
	         					{
	         						ids.add(threadId);
	         						String phone=mmsCur.getString(mmsCur.getColumnIndex("address"));
	                                 phone=stripeFormat(phone);
	                                 phoneNumbers.add(phone);
	         					}
	         		  }
	         		  sumObject.setUniqueIds(ids);
	         		  sumObject.setPhoneNumbers(phoneNumbers);
	         	}
	    }catch(Exception e)
	    {
	    	e.printStackTrace();
	    }finally
	    {
	        if(mmsCur!=null) mmsCur.close();
	    }
		return sumObject;
	}
	
	/**
	 * Deletes every non-digit character. It walks from the end so that a deletion only shifts
	 * characters already visited. For example "(234) 567-8901" becomes "2345678901", and a leading
	 * plus sign is dropped as well.
	 */
	private static String stripeFormat(String phone)
	{
		StringBuilder sb=new StringBuilder(phone);
		char newChar;
		int size=sb.length();
		for(int i=size-1;i>=0;i--)
		{
			 newChar=sb.charAt(i);
			if (newChar>='0' && newChar<='9')
			{
				
			}else{
				sb.deleteCharAt(i);
			}
		}
		return sb.toString();
	}
	/**
	 * Counts MMS rows with msg_box 1 or 2 and a non-null ct_t whose date falls in the inclusive
	 * range, with bounds in seconds, and collects their distinct thread ids. Unlike the SMS
	 * version, it sets no phone numbers, which is why findWeeklyMessegingStats looks up numbers
	 * for MMS-only threads separately.
	 */
	public static MessageSum findMmsForTimeperoid(Context context,long startTime,long endTime)
	{
		Cursor mmsCur=null;
		MessageSum sumObject=new MessageSum();
	    try{
    	 String[] pArray={"_id","thread_id","date","m_id"};
    	 Uri uriMmsURI=Uri.parse("content://mms/");  
    	 mmsCur=context.getContentResolver()
                 .query(uriMmsURI,  
                              pArray,  
                              "date>='"+startTime+"' and date <='"+endTime+"' and  (msg_box =1 or msg_box=2) and (ct_t is not null)",  
                              null,  
                              "_id"); 	         	  
    	         	  if(mmsCur!=null && mmsCur.getCount()>0)
    	         	  {
    	         		 int mmsCount=mmsCur.getCount(); 
    	         		sumObject.setTotalMessages(mmsCount);
    	         		  Set<Integer> ids=new HashSet<Integer>();
    	         		  for(int i=0;i<mmsCount;i++)
    	         		  {
    	         			  mmsCur.moveToPosition(i);
    	         			  int rowC=mmsCur.getColumnCount();
    	         			  for(int j=0;j<rowC;j++)
    	         			  {
    	         				 // The set ignores repeats, so reading the same thread id once per
    	         				 // column leaves the result unchanged.
    	         				 Integer threadId=mmsCur.getInt(mmsCur.getColumnIndex("thread_id"));
     	         				if(!ids.contains(threadId))
	         					{
 	         					  ids.add(threadId);
	         					}
    	         			  }
    	         				
    	         		  }
    	         		 sumObject.setUniqueIds(ids);
    	         	}
    }catch(Exception e)
    {
    	e.printStackTrace();
    }finally
    {
            if(mmsCur!=null) mmsCur.close();
    }
		return sumObject;
	}

	/**
	 * Plain holder for one MMS row: the provider _id, the m_id message id, the date as read from
	 * the mms table, and the derived outgoing state.
	 */
	public static class MmsMessageObject
	{
		public int id;
		 public String msgId;
		/**
		 * Stored as int because the date is read with getInt in seconds; callers multiply by 1000
		 * where milliseconds are needed.
		 */
		public int date;
		/**
		 * Stays null unless a query method sets it; findNewMmsRecord(Context, String) leaves it
		 * unset.
		 */
		public OutgoingStateType outgoingState;

		public MmsMessageObject()
		 {
			 
		 }
		public MmsMessageObject(int id,String msgId,int date)
		{
			this.id=id;
			this.msgId=msgId;
			this.date=date;
		}
	}
	
}
