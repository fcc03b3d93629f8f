/*
 * Parcelable creator for PosCardInfo that reads three ints and then two byte arrays, so the writer
 * must emit them in exactly that order.
 */
package com.pos.sdk.card;

import android.os.Parcel;
import android.os.Parcelable;

public final class PosCardInfo$1
  implements Parcelable.Creator<PosCardInfo>
{
  public final PosCardInfo createFromParcel(Parcel in)
  {
    return new PosCardInfo(in.readInt(), in.readInt(), in.readInt(), in.createByteArray(), in.createByteArray());
  }
  
  public final PosCardInfo[] newArray(int size)
  {
    return new PosCardInfo[size];
  }
}
