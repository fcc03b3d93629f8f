/*
 * Client-side proxy that sends card-listener callbacks across a Binder to a remote
 * IPosCardListener. Each call writes the interface token and its int arguments into a pooled
 * Parcel. It then transacts with the code the Stub's onTransact switches on: 1 for onInfo, 2 for
 * onError and 3 for onCardDetected. Both Parcels are recycled in finally, even when transact
 * throws.
 */
package com.pos.sdk.card;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class IPosCardListener$Stub$Proxy
  implements IPosCardListener
{
  public IBinder mRemote;
  
  public IPosCardListener$Stub$Proxy(IBinder remote)
  {
    mRemote = remote;
  }
  
  public IBinder asBinder()
  {
    return mRemote;
  }
  
  public String getInterfaceDescriptor()
  {
    return "IPosCardListener";
  }
  
  public void onCardDetected(int arg)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("IPosCardListener");
      data.writeInt(arg);
      // Flag 1 is IBinder.FLAG_ONEWAY, so transact returns without waiting for the listener to
      // run, and exceptions on the remote side are not sent back.
      mRemote.transact(3, data, reply, 1);
      reply.readException();
      return;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  public void onError(int arg1, int arg2)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("IPosCardListener");
      // The two ints are written in argument order, and the Stub reads them back in that same
      // order.
      data.writeInt(arg1);
      data.writeInt(arg2);
      mRemote.transact(2, data, reply, 1);
      reply.readException();
      return;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  public void onInfo(int arg1, int arg2)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("IPosCardListener");
      data.writeInt(arg1);
      data.writeInt(arg2);
      mRemote.transact(1, data, reply, 1);
      reply.readException();
      return;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
}
