/*
 * Requests store data and parses each "store-data" child of the reply into a RouteInfo inside an
 * ItemList2. The reply's iteration result is added to the list, which is then handed to
 * ResultListener4. An exception while parsing or inside the listener's onResult becomes
 * NBException code 66. complete always runs in finally, reporting either the error or completion.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBContext;
import com.navbuilder.nb.NBException;

import java.util.Enumeration;

public final class StoreDataRequest extends RequestBase
	implements StoreSearchRequest
{

	public StoreDataRequest(ResultListener4 resultlistener4, NBContext route)
	{
		super(resultlistener4, route);
		callback = resultlistener4;
	}

	@Override
	public final void onComplete(Request request, XmlNode xmlnode)
	{
		NBException nbexception;
		nbexception = null;

		try {
			// The in-progress flag is cleared before parsing, so it is already off when the
			// listener runs.
			super.clearInProgress();
			ItemList2 itemlist2 = new ItemList2();

			Enumeration enum1 = xmlnode.getChildren("store-data");
			while (enum1.hasMoreElements()){
				RouteInfo routeinfo = RouteInfo.fromXml((XmlNode)enum1.nextElement());
				itemlist2.records.addElement(routeinfo);
			}

			itemlist2.setResponse(RequestCallbackAdapter.parseIterResult(xmlnode));
			callback.onResult(itemlist2, this);
		} catch (Exception e) {
			nbexception = new NBException(66, e);
		} finally {
			super.complete(nbexception);
		}
	}

	@Override
	public final void start(SettingsHolder settingsholder)
	{
		// Each start builds a fresh StoreRequest bound to this object as its listener. The base
		// start throws if a request is already in progress.
		responseHandler = new StoreRequest(settingsholder, this);
		super.start(responseHandler);
	}
	private StoreRequest responseHandler;
	private ResultListener4 callback;
}
