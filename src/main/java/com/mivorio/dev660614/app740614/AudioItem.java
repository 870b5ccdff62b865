package com.mivorio.dev660614.app740614;

import android.os.Parcel;
import android.os.Parcelable;

/** The item the audio service last played, as its broadcast hands it on. */
public class AudioItem implements Parcelable
{
	/**
	 * Writes and reads no fields, so every item rebuilt from a parcel is a new, empty one.
	 */
	public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>()
	{
		@Override
		public AudioItem createFromParcel(Parcel in)
		{
			return new AudioItem();
		}

		@Override
		public AudioItem[] newArray(int size)
		{
			return new AudioItem[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
	}
}
