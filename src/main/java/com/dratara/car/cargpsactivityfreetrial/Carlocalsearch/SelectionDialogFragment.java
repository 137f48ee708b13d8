/*
 * Shows a dialog listing a contact's phone numbers and, on a tap, calls or texts the chosen
 * number, depending on the mode it was built with. newInstance puts the ContactEntry and mode into
 * the arguments bundle, and onCreate copies them into fields. onCreateDialog then builds the list
 * and click handler from those fields. Row positions line up with the contact's number list, so a
 * tapped index selects the raw number.
 */
package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import com.dratara.car.cargpsactivityfreetrial.Carutils.CarAppUtils;
import com.dratara.car.cargpsactivityfreetrial.Carutils.CarPhoneUtils;
import com.dratara.car.cargpsactivityfreetrial.Carutils.CarStringUtils;
import com.dratara.car.cargpsactivityfreetrial.R;

import java.util.ArrayList;
import java.util.List;

public class SelectionDialogFragment extends DialogFragment {
	public static final int TYPE_CALL = 1;
	public static final int TYPE_MESSAGE = 2;
	public static final int TYPE_CALL_PLUS = 3;
	public static final int TYPE_CALL_BACK_REQUEST= 4; 
	private int type;
	private ContactEntry entry;

    /**
     * Passing data through the arguments bundle rather than through fields lets the framework
     * restore it when it recreates the fragment.
     */
    public static SelectionDialogFragment newInstance(ContactEntry entry, int type) {
    	SelectionDialogFragment frag = new SelectionDialogFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putParcelable("entry", entry); 
        frag.setArguments(args);
        return frag;
    }
    /**
     * Builds one label per number, in the same order: the phone type, a colon and space, then the
     * formatted number. So label i describes numberList entry i.
     */
    private List<String> getFormatedPhoneNumber(List<PhoneProperties> numberList)
    {
    	List<String> formatedNumbers= new ArrayList <String>();
    	for(PhoneProperties number:numberList)
    	{
    		formatedNumbers.add(number.getPhoneType()+ ": "+CarStringUtils.formatNumber(number.getPhoneNumber()));
    	}
    	return formatedNumbers;
    	
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

    	final List<String> formatedNumbers = getFormatedPhoneNumber(entry.getNumberList());
        final ListAdapter arrayAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.select_dialog_item, formatedNumbers);
        
        int icon = getIconId();
    	return new AlertDialog.Builder(getActivity()).setTitle(entry.getName()).setIcon(icon)
                .setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	// Only TYPE_CALL and TYPE_MESSAGE act on a tap; the other modes do
                    	// nothing.
                    	switch (type) {
						case TYPE_CALL:
							// which is the tapped row's position, used as an index into the
							// unformatted number list.
							CarPhoneUtils.makePhoneCalls(getActivity(),entry.getNumberList().get(which).getPhoneNumber());
							break;

						case TYPE_MESSAGE:
							CarAppUtils.sendSms(getActivity(), null, entry.getNumberList().get(which).getPhoneNumber());
							break;

						default:
							break;
						}
                    	
                    }
                }).create();
    }
		
	private int getIconId() 
	{
		// TYPE_CALL_BACK_REQUEST and unknown modes match no case and return 0.
		int icon = 0;
		switch (type) {
		case TYPE_CALL:
			icon =R.drawable.ic_launcher22;
			break;
		case TYPE_MESSAGE:
			icon =R.drawable.ic_launcher22;
			break;
		case TYPE_CALL_PLUS:
			icon =R.drawable.ic_launcher22;
			break;
		}
		return icon;
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields keep their defaults: entry stays null and type stays 0.
        if(getArguments()!=null)
        { entry = (ContactEntry)getArguments().getParcelable("entry");
        type = getArguments().getInt("type");
        }
    }
}
