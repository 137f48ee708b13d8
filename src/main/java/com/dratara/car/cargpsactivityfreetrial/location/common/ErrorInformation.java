/*
 * Turns a numeric error code into a user-facing message from the app's string resources, with the
 * code appended in parentheses. Several codes share one message through fall-through cases, and
 * any code not listed gets the internal-error string.
 */
package com.dratara.car.cargpsactivityfreetrial.location.common;

import android.content.Context;

import com.dratara.car.cargpsactivityfreetrial.R;

public class ErrorInformation {
	public static String getErrorMessage(int errorCode, Context context){
		String message;
		switch(errorCode){
			// These fourteen codes all fall through to the same server-error message.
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
			case 4031: message = context.getString(R.string.error_network_server);break;
			case 4026: message = context.getString(R.string.error_network_query_limit);break;
			case 4040: message = context.getString(R.string.error_network_key_invalid);break;
			case 4046: message = context.getString(R.string.error_network_mdn_limit);break;
			case 4277: message = context.getString(R.string.error_network_feature_unavilable);break;
			case 4299: message = context.getString(R.string.error_network_feature_unsupported);break;
			case 9030: message = context.getString(R.string.error_network_location_unavailable);break;
			case 9031: message = context.getString(R.string.error_network_location_timed);break;
			case 9032: message = context.getString(R.string.error_network_network_timed);break;
			case 9033: message = context.getString(R.string.error_network_gps_off);break;
			case 2000: message = context.getString(R.string.error_network_location_2000);break;
			case 3002: message = context.getString(R.string.error_network_dest_routing);break;
			case 3003: message = context.getString(R.string.error_network_origin_road);break;
			case 3004: message = context.getString(R.string.error_network_cannot_route);break;
			// These eight codes share the generic network message rather than a specific one.
			case 2001:
			case 2002:
			case 2003:
			case 3001:
			case 3006:
			case 3007:
			case 3008:
			case 3009: message = context.getString(R.string.error_network);break;
			case 2004: message = context.getString(R.string.error_network_connect);break;
			case 2005: message = context.getString(R.string.error_network_socket_write);break;
			case 2006: message = context.getString(R.string.error_network_socket_read);break;
			// Any unlisted code, including zero or a negative value, lands here.
			default: message = context.getString(R.string.error_network_internal);break;
		}
		// For 4026 this yields the query-limit text followed by " (4026)"; for an unlisted code
		// such as 1234, the internal-error text followed by " (1234)".
		return message+" ("+errorCode+")";
	}
}
