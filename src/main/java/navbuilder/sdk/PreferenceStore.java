/*
 * Stores the MDN string and a GUID byte array in the host context's "nbisdk" shared preferences.
 * The GUID is kept as a length under guid_len plus one int entry per byte under keys guid0, guid1
 * and so on. getGuid reads those entries back in index order.
 */
package navbuilder.sdk;

import android.content.SharedPreferences;

public final class PreferenceStore
{

	public PreferenceStore(AndroidMapHost mapHost)
	{
		host = mapHost;
	}

	private SharedPreferences getSharedPreferences()
	{
		// Mode 0 is Android's private mode, so only this application reads the file.
		return host.getContext().getSharedPreferences("nbisdk", 0);
	}

	public final void setMdn(String s)
	{
		android.content.SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putString("mdn", s);
		editor.commit();
	}

	public final byte[] getGuid()
	{
		byte abyte0[];
		// A missing or zero length returns null rather than an empty array.
		if(!hasGuid())
		{
			abyte0 = null;
		} else
		{
			SharedPreferences sharedpreferences = getSharedPreferences();
			// With guid_len 3, for example, guid0 to guid2 are read; each stored int is narrowed
			// back to a byte, so a byte stored as -5 returns as -5.
			int i = sharedpreferences.getInt("guid_len", 0);
			byte abyte1[] = new byte[i];
			byte byte0 = 0;
			for(int j = 0; j < i; j++)
			{
				byte byte1 = (byte)sharedpreferences.getInt((new StringBuilder()).append("guid").append(String.valueOf(j)).toString(), 0);
				abyte1[byte0++] = byte1;
			}

			abyte0 = abyte1;
		}
		return abyte0;
	}

	public final boolean hasGuid()
	{
		int i = getSharedPreferences().getInt("guid_len", 0);
		boolean flag = false;
		if(i > 0)
			flag = true;
		return flag;
	}

	public final String getMdn()
	{
		// Defaults to the empty string, which hasMdn treats as no MDN stored.
		return getSharedPreferences().getString("mdn", "");
	}

	public final boolean hasMdn()
	{
		return getMdn().length() > 0;
	}

	public final void setGuid(byte abyte0[])
	{
		android.content.SharedPreferences.Editor editor = getSharedPreferences().edit();
		// The length and every byte go through one editor and one commit, so they are written
		// together.
		editor.putInt("guid_len", abyte0.length);
		for(int i = 0; i < abyte0.length; i++)
			editor.putInt((new StringBuilder()).append("guid").append(String.valueOf(i)).toString(), abyte0[i]);

		editor.commit();
	}

	private AndroidMapHost host;
}
