/*
 * Binds the app to BackgroundService and exchanges Messenger messages with it. On connection, it
 * wraps the service's binder and sends a register message that carries this client's messenger, so
 * the service's replies reach IncomingHandler. IncomingHandler turns those replies into
 * SharedInstance calls, local broadcasts and alerts. bindService marks the connector bound before
 * the result is known and processes the shared service message queue once binding starts.
 * isConnected turns true only after the connection callback delivers a binder, and sendMessage
 * needs that first.
 */
package com.almezo.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.almezo.app.R;
import com.almezo.enumerations.HandlerAction;
import com.almezo.services.BackgroundService;

public class ServiceConnector {

    private Context mContext;
    /**
     * Null until onServiceConnected runs; onServiceDisconnected and disconnect reset it to null.
     */
    Messenger mServiceMessenger = null;
    /**
     * The constructor replaces this messenger with one that wraps the handler field, so replies
     * reach that handler.
     */
    Messenger mClientMessenger = new Messenger(new IncomingHandler());
    private boolean mIsBound = false;
    final private IncomingHandler handler;

    public ServiceConnector(Context context) {
        Log.v("ServiceConnector", "Service Connector Initiated");
        mContext = context;

        // A Handler built without a Looper uses the current thread's Looper, so the connector must
        // be created on a thread that has one, such as the main thread.
        handler = new IncomingHandler();
        mClientMessenger = new Messenger(handler);
    }

    public boolean bindService() {
        Intent broadcastIntent = new Intent(mContext.getApplicationContext(), BackgroundService.class);
        // The flag stays true even if bindService returns false, and unbindService checks only
        // this flag.
        mIsBound = true;
        boolean connected = mContext.getApplicationContext().bindService(broadcastIntent, mConnection, Context.BIND_AUTO_CREATE);
        // A true result only means the bind request was accepted; onServiceConnected comes later,
        // so isConnected can still be false at this point.
        if(connected)
            SharedInstance.processServiceMessageQueue();

        return connected;
    }

    public void unbindService() {
        if(mIsBound) {
            mContext.getApplicationContext().unbindService(mConnection);
            mIsBound = false;
        }
    }

    public boolean getIsBound() {
        return mIsBound;
    }

    public boolean isConnected(){
        return mServiceMessenger != null;
    }

    /**
     * Drops the service messenger without unbinding, so getIsBound doesn't change.
     */
    public void disconnect(){
        mServiceMessenger = null;
    }

    private ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            mServiceMessenger = new Messenger(service);

            Log.v("ServiceConnector", "mServiceMessenger initiated.");
            try {
                Message msg = Message.obtain(null, BackgroundService.MSG_REGISTER_CLIENT, 0, 0);

                // Register the client messenger so the service can reply.
                msg.replyTo = mClientMessenger;

                mServiceMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected /  process crashes.
            mServiceMessenger = null;
        }
    };

    /**
     * Throws NullPointerException before the service connects or after disconnect, because
     * mServiceMessenger is null then; a RemoteException is only printed.
     */
    public void sendMessage(Message msg) {
        try {
            mServiceMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to this process's own handler, so IncomingHandler handles the message as if the
     * service had sent it.
     */
    public void sendClientMessage(Message msg) {
        try {
            mClientMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * Static, so it holds no reference to the connector; everything it does goes through
     * SharedInstance.
     */
    static class IncomingHandler extends Handler {
        public IncomingHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            HandlerAction action = HandlerAction.handlerActionForInt(what);

            switch(action) {
                case UNKNOWN:
                    break;
                case PERFORM_ACTION:
                    // arg1 selects the step: 1 calls didGetDisclaimer, 2 and 66 broadcast arg2 as
                    // connectionState under two different actions, 3 saves state, 4 broadcasts a
                    // logon result, and 5 forwards the bundle.
                    if(msg.arg1 == 1) {
                        SharedInstance.didGetDisclaimer();
                    } else if(msg.arg1 == 2) {
                        Intent intent = new Intent("updateConnectionState");
                        intent.putExtra("connectionState", msg.arg2);

                        // Broadcasts use the current activity's context. This one is skipped if no
                        // activity is set.
                        if(SharedInstance.getCurrentActivity() != null)
                            LocalBroadcastManager.getInstance(SharedInstance.getCurrentActivity()).sendBroadcast(intent);

                    } else if(msg.arg1 == 3) {
                        SharedInstance.saveState();
                    } else if(msg.arg1 == 4) {
                        Intent intent = new Intent("MultiUserLogon");
                        // The trigger defaults to "failure" and becomes "success" only when the
                        // bundle's success boolean is true. It is set after the bundle is copied,
                        // so any "trigger" key in the bundle is overwritten.
                        String trig = "failure";
                        if(msg.getData() != null) {
                            intent.putExtras(msg.getData());
                            if(msg.getData().getBoolean("success")) {
                                trig = "success";
                            }
                        }

                        intent.putExtra("trigger", trig);
                        // Needs a current activity to be set, since this branch and the arg1 5
                        // branch have no null check like the connection-state branches.
                        LocalBroadcastManager.getInstance(SharedInstance.getCurrentActivity()).sendBroadcast(intent);
                    } else if(msg.arg1 == 5) {
                        Intent intent = new Intent("AlmezoActivityCall");
                        intent.putExtras(msg.getData());
                        LocalBroadcastManager.getInstance(SharedInstance.getCurrentActivity()).sendBroadcast(intent);
                    } else if(msg.arg1 == 66) {
                        Intent intent = new Intent("updateConnectionState2");
                        intent.putExtra("connectionState", msg.arg2);

                        if(SharedInstance.getCurrentActivity() != null)
                            LocalBroadcastManager.getInstance(SharedInstance.getCurrentActivity()).sendBroadcast(intent);
                    }
                    break;
                case SHOW_MESSAGE:
                    SharedInstance.processStatusMessage(msg.arg1, msg.arg2);
                    break;
                case SHOW_ALERT:
                    // An auth failure shows the authentication alert and then still goes on to the
                    // general alert built from the bundle below.
                    if(msg.arg1 == R.string.AUTHFAIL) {
                        SharedInstance.showAuthenticationAlert();
                    }

                    // The bundle supplies title, message and messageID; getString gives null for
                    // any missing key.
                    Bundle bun = msg.getData();
                    String title = bun.getString("title");
                    String message = bun.getString("message");
                    String messageID = bun.getString("messageID");

                    SharedInstance.ShowAlert(title, message, messageID, false);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }

    }
}
