/*
 * Parcelable creator that rebuilds a CardModel through its Parcel constructor and allocates
 * CardModel arrays of the requested size.
 */
package com.obtatro.yfpos.service;

import android.os.Parcel;
import android.os.Parcelable;

public final class CardModel$1 implements Parcelable.Creator<CardModel>
{
	
	public CardModel createFromParcel(Parcel parcel)
	{
		return new CardModel(parcel);
	}
	
	public CardModel[] newArray(int size)
	{
		return new CardModel[size];
	}
}
