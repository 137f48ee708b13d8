/*
 * Bridges request callbacks from one listener API to another: each on method ignores the incoming
 * NBRequest and reports the stored mRequest to mListener, wrapping errors in NBIException. Static
 * helpers alongside write and read string vectors on data streams, and add or read child nodes of
 * an XmlNode tree when requests are built and responses parsed.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;
import com.navbuilder.nb.NBRequest;
import com.alvatec.common.NBIException;
import com.alvatec.common.NBIListener;
import com.alvatec.common.NBIRequest;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class RequestCallbackAdapter {
	protected NBIRequest mRequest;
	protected NBIListener mListener;

	/**
	 * Leaves mRequest and mListener null; each callback calls mListener directly, so it must be
	 * set before any callback arrives.
	 */
	public RequestCallbackAdapter() {
	}
	
	public RequestCallbackAdapter(NBIRequest request, NBIListener listener) {
		this.mRequest = request;
		this.mListener = listener;
	}
	
	public void onRequestCancelled(NBRequest requestEvent) {
		mListener.onRequestCancelled(mRequest);
	}
	
	public void onRequestComplete(NBRequest requestEvent) {
		mListener.onRequestComplete(mRequest);
	}
	
	public void onRequestError(NBException requestException, NBRequest requestEvent) {
		// The listener sees the error only as an NBIException built from the original, together
		// with mRequest.
		mListener.onRequestError(new NBIException(requestException), mRequest);
	}
	
	public void onRequestProgress(int progress, NBRequest requestEvent) {
		mListener.onRequestProgress(progress, mRequest);
	}
	
	public void onRequestStart(NBRequest requestEvent) {
		mListener.onRequestStart(mRequest);
	}
	
	public void onRequestTimedOut(NBRequest requestEvent) {
		mListener.onRequestTimeOut(mRequest);
	}
	
    public static void writeStringVector(DataOutputStream os, Vector v) throws IOException
    {
        // Format: a presence flag, then for a non-null vector its size and each element through
        // Projection.writeString; for [a, b] that is true, 2, a, b, and for null just false.
        boolean hasData = (v == null) ? false : true;
        os.writeBoolean(hasData);
        
        if (hasData) {
	        int size = v.size();
	        os.writeInt(size);
	        for (int i = 0; i < size; i++) {
	            // Elements are cast to String, so an element of any other type throws
	            // ClassCastException.
	            Projection.writeString(os, (String) v.elementAt(i));
	        }
        }
    }
    
    public static Vector readStringVector(DataInputStream is) throws IOException
    {
        boolean hasData = is.readBoolean();
        Vector v = null;
        
        // A false flag returns null, so null and empty vectors come back as written; the initial
        // capacity of 1 grows as elements are added.
        if (hasData) {
	        int size = is.readInt();
	        v = new Vector(1);
	        for (int i = 0; i < size; i++) {
	            v.addElement(Projection.readString(is));
	        }
        }
        return v;
    }
    
    public static CursorState parseIterResult(XmlNode parsedResponse) {

    	// Looks up the single iter-result child and hands it to CursorState.fromResponse.
    	XmlNode iterResultNode = MapAnimationController.getSingleChild(parsedResponse, "iter-result");
    	return CursorState.fromResponse(iterResultNode);
    }

    public static void collectChildValues(XmlNode parsedResponse, Vector collectedValues, String name, String attr) {

    	// Appends to the caller's vector without clearing it, one value per child named name, read
    	// through ResponseStrings.getStringOrEmpty.
    	Enumeration nodes = parsedResponse.getChildren(name);
    	while(nodes.hasMoreElements()) {
    		XmlNode child = (XmlNode) nodes.nextElement();
    		collectedValues.addElement(ResponseStrings.getStringOrEmpty(child, attr));
    	}
    }

    public static void addAttribute(XmlNode parent, String name, String value) {
    	// A null value is stored as an empty string.
    	if(value == null) {
    		value = "";
    	}
    	ResponseStrings.putEncoded(parent, name, value);
    }
    
    public static void addAttributes(XmlNode parent, String name, String attr, Vector values) {
    	if(values != null) {
        	int size = values.size();
        	for (int i = 0; i < size; i++) {
        		String value = (String)values.elementAt(i); 
        	    // Each non-null string becomes its own child element named name holding it under
        	    // attr; null entries are skipped and a null vector adds nothing.
        	    if(value != null) {
        	    	XmlNode newChild = new DataNode(name);
        	    	ResponseStrings.putEncoded(newChild, attr, value);
        	    	parent.addChild(newChild);        	    	
        	    }
        	}    		
    	}
    }
    
    public static void addPoint(XmlNode parent, FilterList location) {
    	parent.addChild(PlaceXmlHelper.searchFilterToXml(location));
    }
    
    public static void addLocationFilter(XmlNode root, BinaryPayload payload) {
    	// A null payload adds no child.
    	if(payload != null) {
    		root.addChild(AppServices.buildIterCommand(payload));    		
    	}
    }
    
    public static void addPosition(XmlNode root, LatLonSource pos) {
    	if(pos != null) {
    		root.addChild(PositionXmlWriter.toXml(pos));
    	}
    }

    public static void addEnforceSliceSize(XmlNode root, BinaryPayload filter) {
		// The empty enforce-slice-size element is added only for a non-null, active filter.
		if(filter != null && filter.isActive()) {
			root.addChild(new DataNode("enforce-slice-size"));
		}
    }

    /**
     * A reader gets back an empty string for null, so null and empty values cannot be told apart
     * after a round trip.
     */
    public static void writeNullableUTF(DataOutputStream os, String s) 
    throws IOException {
        // Write an empty string instead of s if s is null
        if (s == null)
            os.writeUTF("");
        else
            os.writeUTF(s);
    }   
}
