/*
 * Receiving side of the card-listener Binder interface: a subclass implements the three callbacks,
 * and onTransact unpacks incoming Parcels into calls on them. asInterface returns the object
 * itself when the binder is local to this process; otherwise it wraps the binder in a Proxy.
 */
package com.pos.sdk.card;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IPosCardListener$Stub
  extends Binder
  implements IPosCardListener
{
  public static final String DESCRIPTOR = "IPosCardListener";
  public static final int TRANSACTION_onCardDetected = 3;
  public static final int TRANSACTION_onError = 2;
  public static final int TRANSACTION_onInfo = 1;
  
  public IPosCardListener$Stub()
  {
    // Registers this object under the descriptor, so queryLocalInterface in asInterface finds it
    // for in-process callers and skips Parcel marshalling.
    attachInterface(this, "IPosCardListener");
  }
  
  public static IPosCardListener asInterface(IBinder binder)
  {
    if (binder == null) {
      return null;
    }
    IInterface localInterface = binder.queryLocalInterface("IPosCardListener");
    if ((localInterface != null) && ((localInterface instanceof IPosCardListener))) {
      return (IPosCardListener)localInterface;
    }
    return new IPosCardListener$Stub$Proxy(binder);
  }
  
  public IBinder asBinder()
  {
    return this;
  }
  
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    switch (code)
    {
    default: 
      return super.onTransact(code, data, reply, flags);
    // This is IBinder.INTERFACE_TRANSACTION. The reply carries the descriptor so a caller can
    // check which interface the binder implements.
    case 1598968902: 
      reply.writeString("IPosCardListener");
      return true;
    case 1: 
      // enforceInterface rejects a Parcel whose token differs from the descriptor before any
      // argument is read. The two readInt calls run left to right, matching the Proxy's write
      // order.
      data.enforceInterface("IPosCardListener");
      onInfo(data.readInt(), data.readInt());
      reply.writeNoException();
      return true;
    case 2: 
      data.enforceInterface("IPosCardListener");
      onError(data.readInt(), data.readInt());
      reply.writeNoException();
      return true;
    case 3: 
      data.enforceInterface("IPosCardListener");
      onCardDetected(data.readInt());
      reply.writeNoException();
      return true;
    }
  }
}
