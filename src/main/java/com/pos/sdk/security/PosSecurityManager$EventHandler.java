/*
 * Delivers security events to the app's listeners on the handler's looper thread.
 * PosSecurityManager$SecurityListener posts a Message whose what code matches a SECURITY_MSG_*
 * constant. handleMessage picks the matching listener method, unpacks arg1, arg2 and obj, and
 * calls each listener in manager.mListeners in list order. Every dispatch holds the mListeners
 * lock, so registerListener and unregisterListener on other threads wait until the whole round
 * ends. A failure in one listener is logged, and the loop moves on to the next.
 */
package com.pos.sdk.security;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pos.sdk.PosLog;

import java.util.Iterator;

public class PosSecurityManager$EventHandler extends Handler {
    /**
     * Owner of the listener list; its mListeners is both iterated and used as the lock for every
     * dispatch round.
     */
    public final PosSecurityManager manager;
    /**
     * Passed as the first argument of each callback. PosSecurityManager's constructor passes
     * itself for both fields, so listeners receive the same manager whose list they are in.
     */
    public PosSecurityManager mSecurityManager;

    /**
     * The looper given here decides which thread runs every listener callback; the manager passes
     * the creating thread's looper, or else the main one.
     */
    public PosSecurityManager$EventHandler(PosSecurityManager posSecurityManager, PosSecurityManager securityManager, Looper looper) {
        super(looper);
        this.manager = posSecurityManager;
        this.mSecurityManager = securityManager;
    }

    /**
     * Message codes 1 to 9 equal PosSecurityManager's SECURITY_MSG_* constants; any other what
     * value falls to default and is dropped without a log line.
     */
    public void handleMessage(Message message) {
        String tag = "PosSecurityManager";
        byte[] sensorValue;
        StringBuilder sb;
        switch (message.what) {
            case 1:
                // The lock is held across all listener calls, so a listener that blocks here also
                // holds up registration on other threads for that time.
                synchronized (this.manager.mListeners) {
                    Iterator it = this.manager.mListeners.iterator();
                    while (it.hasNext()) {
                        PosSecurityManager$EventListener eventListener = (PosSecurityManager$EventListener) it.next();
                        try {
                            // The debug string is built only when DEBUG is set, once per listener,
                            // so a build without DEBUG does no string work per event.
                            if (PosSecurityManager.DEBUG) {
                                StringBuilder stringBuilder = new StringBuilder();
                                stringBuilder.append("onInfo listener= ");
                                stringBuilder.append(eventListener);
                                stringBuilder.append(", msg.arg1= ");
                                stringBuilder.append(message.arg1);
                                stringBuilder.append(", msg.arg2=");
                                stringBuilder.append(message.arg2);
                                PosLog.d(tag, stringBuilder.toString());
                            }
                            // Both ints pass through unchanged: a message built as
                            // obtainMessage(1, 5, 7) reaches each listener as onInfo(manager, 5,
                            // 7).
                            eventListener.onInfo(this.mSecurityManager, message.arg1, message.arg2);
                        } catch (Exception e) {
                            PosLog.e(tag, "Listener for onInfo failed", e);
                        }
                    }
                    // Returning inside the synchronized block releases the lock and ends the
                    // switch; no case falls through to the next.
                    return;
                }
            case 2:
                synchronized (this.manager.mListeners) {
                    Iterator it = this.manager.mListeners.iterator();
                    while (it.hasNext()) {
                        PosSecurityManager$EventListener eventListener = (PosSecurityManager$EventListener) it.next();
                        try {
                            if (PosSecurityManager.DEBUG) {
                                sb = new StringBuilder();
                                sb.append("onError listener= ");
                                sb.append(eventListener);
                                sb.append(", msg.arg1= ");
                                sb.append(message.arg1);
                                sb.append(", msg.arg2=");
                                sb.append(message.arg2);
                                PosLog.d(tag, sb.toString());
                            }
                            // Same argument order as onInfo: arg1 is the first code and arg2 the
                            // second.
                            eventListener.onError(this.mSecurityManager, message.arg1, message.arg2);
                        } catch (Exception e) {
                            PosLog.e(tag, "Listener for onError failed", e);
                        }
                    }
                    return;
                }
            case 3:
                synchronized (this.manager.mListeners) {
                    Iterator it = this.manager.mListeners.iterator();
                    while (it.hasNext()) {
                        PosSecurityManager$EventListener eventListener = (PosSecurityManager$EventListener) it.next();
                        try {
                            if (PosSecurityManager.DEBUG) {
                                sb = new StringBuilder();
                                sb.append("onKeyboardShow listener= ");
                                sb.append(eventListener);
                                sb.append(", msg.arg1= ");
                                sb.append(message.arg1);
                                PosLog.d(tag, sb.toString());
                            }
                            // obj carries the byte array posted by
                            // SecurityListener.onKeyboardShow, and the order flips: the array
                            // comes before arg1 here. An obj that is not a byte[] raises
                            // ClassCastException, which the catch below logs for that listener.
                            eventListener.onKeyboardShow(this.mSecurityManager, (byte[]) message.obj, message.arg1);
                        } catch (Exception e) {
                            PosLog.e(tag, "Listener for onKeyboardShow failed", e);
                        }
                    }
                    return;
                }
            case 4:
                synchronized (this.manager.mListeners) {
                    Iterator it = this.manager.mListeners.iterator();
                    while (it.hasNext()) {
                        PosSecurityManager$EventListener eventListener = (PosSecurityManager$EventListener) it.next();
                        try {
                            if (PosSecurityManager.DEBUG) {
                                sb = new StringBuilder();
                                sb.append("onKeyboardInput listener= ");
                                sb.append(eventListener);
                                sb.append(", msg.arg1= ");
                                sb.append(message.arg1);
                                PosLog.d(tag, sb.toString());
                            }
                            // Only arg1 is forwarded; SecurityListener posts 0 in arg2 for this
                            // event.
                            eventListener.onKeyboardInput(this.mSecurityManager, message.arg1);
                        } catch (Exception e) {
                            PosLog.e(tag, "Listener for onKeyboardInput failed", e);
                        }
                    }
                    return;
                }
            case 5:
                synchronized (this.manager.mListeners) {
                    Iterator it = this.manager.mListeners.iterator();
                    while (it.hasNext()) {
                        PosSecurityManager$EventListener eventListener = (PosSecurityManager$EventListener) it.next();
                        try {
                            if (PosSecurityManager.DEBUG) {
                                sb = new StringBuilder();
                                sb.append("onPedPinBlockRet listener= ");
                                sb.append(eventListener);
                                sb.append(", msg.arg1= ");
                                sb.append(message.arg1);
                                PosLog.d(tag, sb.toString());
                            }
                            // The status int comes first and the byte array second, the reverse of
                            // onKeyboardShow. The same array object goes to every listener, so a
                            // listener that changes it changes what later listeners see.
                            eventListener.onPedPinBlockRet(this.mSecurityManager, message.arg1, (byte[]) message.obj);
                        } catch (Exception e) {
                            PosLog.e(tag, "Listener for onPedPinBlockRet failed", e);
                        }
                    }
                    return;
                }
            case 6:
                synchronized (this.manager.mListeners) {
                    Iterator it = this.manager.mListeners.iterator();
                    while (it.hasNext()) {
                        PosSecurityManager$EventListener eventListener = (PosSecurityManager$EventListener) it.next();
                        try {
                            if (PosSecurityManager.DEBUG) {
                                sb = new StringBuilder();
                                sb.append("onPedVerifyPin listener= ");
                                sb.append(eventListener);
                                sb.append(", msg.arg1= ");
                                sb.append(message.arg1);
                                PosLog.d(tag, sb.toString());
                            }
                            // Same layout as the pin block result: arg1, then the byte array taken
                            // from obj.
                            eventListener.onPedVerifyPin(this.mSecurityManager, message.arg1, (byte[]) message.obj);
                        } catch (Exception e) {
                            PosLog.e(tag, "Listener for onPedVerifyPin failed", e);
                        }
                    }
                    return;
                }
            case 7:
                synchronized (this.manager.mListeners) {
                    Iterator it = this.manager.mListeners.iterator();
                    while (it.hasNext()) {
                        PosSecurityManager$EventListener eventListener = (PosSecurityManager$EventListener) it.next();
                        try {
                            if (PosSecurityManager.DEBUG) {
                                sb = new StringBuilder();
                                sb.append("onHwSelfCheckRet listener= ");
                                sb.append(eventListener);
                                sb.append(", msg.arg1= ");
                                sb.append(message.arg1);
                                PosLog.d(tag, sb.toString());
                            }
                            // Both ints are forwarded, although the debug line above logs only
                            // arg1.
                            eventListener.onHwSelfCheckRet(this.mSecurityManager, message.arg1, message.arg2);
                        } catch (Exception e) {
                            PosLog.e(tag, "Listener for onHwSelfCheckRet failed", e);
                        }
                    }
                    return;
                }
            case 8:
                synchronized (this.manager.mListeners) {
                    Iterator it = this.manager.mListeners.iterator();
                    while (it.hasNext()) {
                        PosSecurityManager$EventListener eventListener = (PosSecurityManager$EventListener) it.next();
                        try {
                            if (PosSecurityManager.DEBUG) {
                                StringBuilder stringBuilder2 = new StringBuilder();
                                stringBuilder2.append("onHwSensorTriggered listener= ");
                                stringBuilder2.append(eventListener);
                                stringBuilder2.append(", triggered= ");
                                stringBuilder2.append(message.arg1);
                                PosLog.d(tag, stringBuilder2.toString());
                            }
                            // Both arrays arrive in one Bundle because a Message has a single obj.
                            // The keys sensorValue and triggerTime must match those
                            // SecurityListener.onHwSensorTriggered writes, or getByteArray yields
                            // null for the missing one.
                            Bundle bundle = (Bundle) message.obj;
                            sensorValue = bundle.getByteArray("sensorValue");
                            // arg1 is passed as the first int; SecurityListener posts 0 in arg2
                            // for this event, and it is not read.
                            eventListener.onHwSensorTriggered(this.mSecurityManager, message.arg1, sensorValue, bundle.getByteArray("triggerTime"));
                        } catch (Exception e) {
                            PosLog.e(tag, "Listener for onHwSensorTriggered failed", e);
                        }
                    }
                    return;
                }
            case 9:
                synchronized (this.manager.mListeners) {
                    Iterator it = this.manager.mListeners.iterator();
                    while (it.hasNext()) {
                        PosSecurityManager$EventListener eventListener = (PosSecurityManager$EventListener) it.next();
                        try {
                            if (PosSecurityManager.DEBUG) {
                                sb = new StringBuilder();
                                sb.append("onPedKeyManageRet listener= ");
                                sb.append(eventListener);
                                sb.append(", triggered= ");
                                sb.append(message.arg1);
                                PosLog.d(tag, sb.toString());
                            }
                            // Only the arg1 result code is forwarded; the debug text labels it
                            // "triggered", as in the sensor case.
                            eventListener.onPedKeyManageRet(this.mSecurityManager, message.arg1);
                        } catch (Exception e) {
                            PosLog.e(tag, "Listener for onPedKeyManageRet failed", e);
                        }
                    }
                    return;
                }
            // Unknown codes are ignored, so a new event needs both a posting method in
            // SecurityListener and a case here.
            default:
                return;
        }
    }
}
