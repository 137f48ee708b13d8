/*
 * Turns a numeric request error code into a localized message with the code appended in
 * parentheses. Several codes share one message, and any code not listed gets the internal-error
 * message.
 */
package com.dratara.car.cargpsactivityfreetrial.fragment.common;

import android.content.Context;

import com.dratara.car.cargpsactivityfreetrial.R;

public class ErrorInformation {

	/** 
	* Return the string message associated with a request error.  
	* @param errorCode error code to be decoded 
	* @param context Context of caller 
	*/ 
	public static String getErrorMessage(int errorCode, Context context)   { 
		// Select message corresponding to error code
		String message = null; 
		// Case labels that run together share one message. For example, 2001 through 2003, 3001
		// and 3006 through 3009 all give the same network message.
		switch (errorCode) { 
		case 2000: 
			message = context.getString(R.string.error_network_location_2000); 
			break; 
		case 2001: 
		case 2002: 
		case 2003: 
		case 3001: 
		case 3006: 
		case 3007: 
		case 3008: 
		case 3009: 
			message = context.getString(R.string.error_network); 
			break; 
		case 2004: 
			message = context.getString(R.string.error_network_connect); 
			break; 
		case 2005: 
			message = context.getString(R.string.error_network_socket_write); 
			break; 
		case 2006: 
			message = context.getString(R.string.error_network_socket_read); 
			break; 
		case 3002: 
			message = context.getString(R.string.error_network_dest_routing); 
			break; 
		case 3003: 
			message = context.getString(R.string.error_network_origin_road); 
			break; 
		case 3004: 
			message = context.getString(R.string.error_network_cannot_route); 
			break; 
		case 4000: 
		case 4001: 
		case 4002: 
		case 4003: 
		case 4010: 
		case 4014: 
		case 4015: 
		case 4016: 
		case 4017: 
		case 4020: 
		case 4021: 
		case 4022: 
		case 4030: 
		case 4031: 
			message = context.getString(R.string.error_network_server); 
			break; 
		case 4026: 
			message = context.getString(R.string.error_network_query_limit); 
			break; 
		case 4040: 
			message = context.getString(R.string.error_network_key_invalid); 
			break; 
		case 4046: 
			message = context.getString(R.string.error_network_mdn_limit); 
			break; 
		case 9030: 
			message = context.getString(R.string.error_network_location_unavailable); 
			break; 
		case 9031: 
			message = context.getString(R.string.error_network_location_timed); 
			break; 
		case 9032: 
			message = context.getString(R.string.error_network_network_timed); 
			break; 
		case 9033: 
			message = context.getString(R.string.error_network_gps_off); 
			break; 

		case 4277: 
			message = context.getString(R.string.error_network_feature_unavilable); 
			break; 
		case 4299: 
			message = context.getString(R.string.error_network_feature_unsupported); 
			break; 
		// Any unlisted code lands here, including negative or unknown ones. That way message is
		// assigned on every path before the suffix is added.
		default: 
			message = context.getString(R.string.error_network_internal); 
		}
		// The code is always appended so that codes sharing a message stay distinct. For example,
		// 2002 gives the shared network message followed by " (2002)", and 12345 gives the
		// internal message followed by " (12345)".
		message = message + " (" + errorCode + ")";
		return message; 
	} 
}
