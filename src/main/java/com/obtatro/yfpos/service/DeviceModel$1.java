/*
 * Parcelable creator for DeviceModel: each object is read back by the DeviceModel(Parcel)
 * constructor, and arrays are made at the caller's size.
 */
package com.obtatro.yfpos.service;

import android.os.Parcel;
import android.os.Parcelable;

public final class DeviceModel$1 implements Parcelable.Creator<DeviceModel>
{
	
	public DeviceModel createFromParcel(Parcel parcel)
	{
		return new DeviceModel(parcel);
	}
	
	public DeviceModel[] newArray(int size)
	{
		return new DeviceModel[size];
	}
}
