/*
 * Parcelable creator that reads a WorkKey back through its Parcel constructor and makes WorkKey
 * arrays of the requested length.
 */
package com.obtatro.yfpos.service;

import android.os.Parcel;
import android.os.Parcelable;

public final class WorkKey$1 implements Parcelable.Creator<WorkKey>
{
	
	public WorkKey createFromParcel(Parcel parcel)
	{
		return new WorkKey(parcel);
	}
	
	public WorkKey[] newArray(int size)
	{
		return new WorkKey[size];
	}
}
