/*
 * Forwards typed JSON records to a remote IUploadData service in another package, reached by
 * Android service binding. The constructor starts an asynchronous bind, and the connection
 * callbacks set and clear the shared service reference. Both save methods read that reference once
 * and return false until it is set, so calls made right after construction can fail. onDestroy
 * unbinds the same connection.
 */
package com.zennetra.upload.main;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.zennetra.skyottstats.aidl.IUploadData;

public final class UploadAgent {
    private final static String TAG = "UploadAgent";
    private final static String ACTION_SAVE_DATA = "com.zennetra.skyottstats.SAVE_DATA";

    /**
     * Volatile because binder callbacks write it while callers on other threads read it.
     */
    private volatile IUploadData mService;

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG,"onServiceDisconnected:" + name.toString());
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG,"onServiceConnected:" + name.toString());
            mService = IUploadData.Stub.asInterface(service);
        }

    };

    public UploadAgent(Context context){
        bindService(context);
    }

    private void bindService(Context context){
        Intent intent = new Intent(ACTION_SAVE_DATA);
        intent.setPackage("com.zennetra.ottstatsv2");
        // Binding through the application context ties the connection to the app rather than the
        // caller, so onDestroy unbinds through the same context.
        context.getApplicationContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    public void onDestroy(Context context){
        context.getApplicationContext().unbindService(mConnection);
    }

    public boolean saveString(String type, String jsonInfo){
        // Copied to a local so a disconnect between the null check and the call cannot clear it
        // mid-use.
        IUploadData service = mService;
        if(service == null || TextUtils.isEmpty(jsonInfo))return false;
            try{
                // Only forward well-formed JSON
                JsonParser parser = new JsonParser();
                // The parse result is discarded, so this only validates the text; malformed text
                // goes to the JsonSyntaxException branch before the service is called.
                parser.parse(jsonInfo);
                service.saveData(type,jsonInfo);
                return true;
            }catch (RemoteException e){
                e.printStackTrace();
            }catch (JsonSyntaxException e){
                Log.e(TAG, "not valid json string:" + jsonInfo);
                e.printStackTrace();
            }

        return false;
    }

    public boolean saveObject(String type, Object obj){
        IUploadData service = mService;
        if(service == null || obj == null)return false;
        Gson gson = new Gson();
        // Unlike saveString, the serialized output is sent without a validity check.
        String strValue = gson.toJson(obj);
        try{
            service.saveData(type,strValue);
            return true;
        }catch (RemoteException e){
            e.printStackTrace();
        }
        return false;
    }
}
