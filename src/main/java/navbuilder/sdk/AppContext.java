package navbuilder.sdk;

import android.content.Context;

import com.alvatec.common.NBIException;

import java.util.Locale;

/**
 * The SDK host object behind an NBIContext: the Android context, and the error waiting to be
 * reported to the context's error listener.
 */
public class AppContext
{
	/**
	 * Receives the errors of the context.
	 */
	public interface ErrorListener
	{
		void onError(NBIException error);
	}

	ErrorListener errorListener;
	NBIException pendingError;
	private Context context;

	public AppContext(Context context)
	{
		this.context = context;
	}

	public final void setErrorListener(ErrorListener listener)
	{
		errorListener = listener;
	}

	public final Context getContext()
	{
		return context;
	}

	/**
	 * Returns the language of the device's locale, followed by "-" and the country when there is
	 * one, e.g. "en-US".
	 */
	public final String getLocaleCode()
	{
		// The configuration is read on each call, so a locale change is picked up.
		Locale locale = context.getResources().getConfiguration().locale;
		String country = locale.getCountry();
		// A language-only locale has an empty country; then only the language is returned, e.g.
		// "en".
		if (country == null || country.length() == 0)
		{
			return locale.getLanguage();
		}
		return locale.getLanguage() + "-" + country;
	}
}
