package com.alvatec.remote;

import android.os.Parcel;
import android.os.Parcelable;

import com.navbuilder.nb.NBException;

/**
 * Result of a QA log upload that the remote upload service sends back: the error the upload
 * failed with. Parcelled as the error code, then the message.
 */
public final class UploadResult implements Parcelable
{
	public static final Parcelable.Creator<UploadResult> CREATOR = new Parcelable.Creator<UploadResult>()
	{
		public UploadResult createFromParcel(Parcel source)
		{
			// The code is read first because writeToParcel writes it first. Parcel values must
			// come back in the order they were written.
			int errorCode = source.readInt();
			return new UploadResult(new NBException(errorCode, source.readString()));
		}

		public UploadResult[] newArray(int size)
		{
			return new UploadResult[size];
		}
	};

	private final NBException error;

	/**
	 * Private, so a result is only ever made by CREATOR from a parcel.
	 */
	private UploadResult(NBException error)
	{
		this.error = error;
	}

	public NBException getError()
	{
		return error;
	}

	public int describeContents()
	{
		// The parcel holds no file descriptors, so no content flags are reported.
		return 0;
	}

	/**
	 * Same order as CREATOR reads them: error code, message.
	 */
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(error.getErrorCode());
		dest.writeString(error.getMessage());
	}
}
