/*
 * Tracks the current network type and carrier code in static fields, pushes them to native code on
 * each connectivity broadcast, and runs TCP reachability probes on a background thread. Loading
 * the class builds the singleton, whose constructor registers it for CONNECTIVITY_ACTION through
 * Global's application context and starts the "RouteTest" handler thread. onReceive refreshes the
 * values through updateNetworkInfo, reports them with onNetworkInfoChange, then caches WifiInfo
 * for the SSID getters. pingRoute and cancelRoute share mAllowRouteTest: cancelling drops probes
 * still queued and silences the result of one already running.
 */
package com.tencent.qgame.apn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.TelephonyManager;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class NetworkTypeTranlate extends BroadcastReceiver implements NetworkConstant {
    /**
     * Values set by getNetworkType and updateNetworkInfo: 0 when nothing is connected, 1 for
     * Wi-Fi, 2 or 3 for the listed mobile subtypes, 5 otherwise. It starts at 5, so getAPNType
     * does not query until a value of 0 has been stored.
     */
    private static int networkType = 5;
    /**
     * 0 for Wi-Fi, an unmapped or missing extra-info string, or no connection; otherwise the value
     * from mCarrierMap.
     */
    private static int carrierType = 0;
    private static Map<String, Integer> mCarrierMap = new HashMap<String, Integer>();
    private static WifiManager sWifiManager = null;
    private static WifiInfo sWifiInfo = null;
    private static HandlerThread mNotUIthread = new HandlerThread("RouteTest");
    /**
     * Assigned in the constructor once the thread's looper exists; pingRoute and cancelRoute post
     * to and clear this handler.
     */
    private static Handler mHandler = null;
    // Created after mNotUIthread and mHandler, since the constructor starts the thread and sets the handler
    private static NetworkTypeTranlate instance = new NetworkTypeTranlate();

    /**
     * Read by RouteTestTask after its connect attempt; native code gets a result only while this
     * is true.
     */
    private static AtomicBoolean mAllowRouteTest = new AtomicBoolean(true);

    private NetworkTypeTranlate() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // A failed registration is only logged; the handler thread still starts, so probes work
        // but no connectivity broadcasts arrive.
        try{
            Global.g().getAppContext().registerReceiver(NetworkTypeTranlate.this, mFilter);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The thread must be started before getLooper, which waits until the looper is ready.
        mNotUIthread.start();
        mHandler = new Handler(mNotUIthread.getLooper());
    }

    public static NetworkTypeTranlate g() {
        return instance;
    }

    private static native void onNetworkInfoChange(int nType, int carrierType);

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(action.compareTo(ConnectivityManager.CONNECTIVITY_ACTION) == 0)
        {
            // The stored fields are refreshed first, so the native callback receives the new type
            // and carrier.
            updateNetworkInfo(Global.g().getAppContext());
            onNetworkInfoChange(networkType, carrierType);

            // WifiInfo is cached only here, so GetWifiSSID and GetWifiBSSID return "NULL" until
            // the first broadcast.
            sWifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            sWifiInfo = sWifiManager.getConnectionInfo();
        }
    }

    /**
     * Uses the first network in array order that is connected or connecting. Returns true without
     * changing the fields when there is no ConnectivityManager; when none is connected, both
     * fields are set to 0 and false is returned.
     */
    private static boolean updateNetworkInfo(Context context)
    {
        ConnectivityManager connectivityManager=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager == null)
            return true;

        NetworkInfo[] info=connectivityManager.getAllNetworkInfo();
        if(info != null) {
            for (int i = 0; i < info.length; i++) {
                if (info[i].isConnectedOrConnecting()) {
                    getNetworkType(info[i]);
                    getCarrierValue(info[i]);
                    return true;
                }
            }
        }

        networkType = 0;
        carrierType = 0;
        return false;
    }

    /**
     * Both stores the result in networkType and returns it. For example, a mobile connection on
     * HSPA gives 3, and one on a subtype not listed here gives 5.
     */
    private static int getNetworkType(NetworkInfo info) {
        // Any unlisted subtype or type gives 5.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
            case 50:
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return networkType = 2;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        return networkType = 3;
                    default:
                        networkType = 5;
                }
                break;
            case ConnectivityManager.TYPE_WIFI:
                return networkType = 1;

            default:
                networkType = 5;
                break;
        }

        return networkType;
    }

    /**
     * Looks up the network's extra-info string in mCarrierMap. The match is exact, so "cmnet"
     * gives 1 and "3gwap" gives 2, while "CMNET" is not a key and gives 0.
     */
    private static void getCarrierValue(NetworkInfo info) {

        if (info == null) {
            carrierType = 0;
            return;
        }

        // Wi-Fi connections have no carrier
        if (ConnectivityManager.TYPE_WIFI == info.getType()) {
            carrierType = 0;
            return;
        }

        if (info.getExtraInfo() != null &&
            mCarrierMap.get(info.getExtraInfo()) != null) {
            carrierType = mCarrierMap.get(info.getExtraInfo()).intValue();
        } else {
            carrierType = 0;
        }

    }

    /**
     * Queries the system again only while the stored type is 0; otherwise it returns the value
     * from the last update. It never calls the native callback.
     */
    public static int getAPNType() {
        if (networkType == 0)
            updateNetworkInfo(Global.g().getAppContext());

        return networkType;
    }

    public static int getCarrierType() {
        return carrierType;
    }

    /**
     * Returns true when there is no context or ConnectivityManager, and always returns true on API
     * 23 and later. Below that, it is true only if some network reports isAvailable.
     */
    public static boolean IsDatalinkAvailable() {
        ConnectivityManager connectManager = null;
        NetworkInfo[] networkInfo = null;
        Context context = Global.g().getAppContext();
        if(null == context)
            return true;

        connectManager = (ConnectivityManager) context.getSystemService (Context.CONNECTIVITY_SERVICE);
        if(connectManager == null)
            return true;

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            networkInfo = connectManager.getAllNetworkInfo();
            for (int i = 0; i < networkInfo.length; i++) {
                if (networkInfo[i].isAvailable()) {
                    return true;
                }
            }
        }
        else
        {
            return true;
        }

        return false;
    }


    private static native void onPingResult(boolean bResult);

    /**
     * Runs on the "RouteTest" thread, so posted probes run one after another. Each makes a TCP
     * connect to port 80 with a 30000 ms timeout; a failed lookup, refused connection or timeout
     * reports false.
     */
    private static class RouteTestTask implements Runnable {
        public RouteTestTask(String hostname) {
            host = hostname;
        }

        public void run() {
            try {
                SocketAddress socketAddress = new InetSocketAddress(host, 80);
                Socket socket = new Socket();
                socket.connect(socketAddress, 30000);
                // The flag is checked after connect returns, so a cancel during the wait of up to
                // 30 s suppresses the report.
                if (mAllowRouteTest.get()) {
                	onPingResult(socket.isConnected());
                }
                socket.close();
            } catch (Exception e) {
                if (mAllowRouteTest.get()) {
                	onPingResult(false);
                }
            }
        }

        private String host;
    }

    /**
     * A null host is ignored. Setting the flag to true also re-enables reporting for a probe still
     * running from before a cancel.
     */
    public static void pingRoute(String hostname) {
        if (hostname != null) {
        	mAllowRouteTest.set(true);
            mHandler.post(new RouteTestTask(hostname));
        }
    }

    /**
     * Queued probes are removed, but a probe already connecting keeps running and reports nothing
     * while the flag stays false.
     */
    public static void cancelRoute()
    {
    	mAllowRouteTest.set(false);
    	mHandler.removeCallbacksAndMessages(null);
    }

    static {
        // Keys are lowercase APN names, matched exactly by getCarrierValue; several names share
        // one code.
        mCarrierMap.put("unknown",        0);
        mCarrierMap.put("cmnet",          1);
        mCarrierMap.put("cmwap",          1);
        mCarrierMap.put("cmcc",           1);
        mCarrierMap.put("cmct",           1);
        mCarrierMap.put("3gnet",          2);
        mCarrierMap.put("3gwap",          2);
        mCarrierMap.put("uninet",         2);
        mCarrierMap.put("uniwap",         2);
        mCarrierMap.put("unicom",         2);
        mCarrierMap.put("ctwap",          3);
        mCarrierMap.put("ctnet",          3);
        mCarrierMap.put("wifi",          0);
    }

    /**
     * Returns the literal string "NULL" when no WifiInfo has been cached yet.
     */
    public static String GetWifiSSID()
    {
        String szSSID = "NULL";
        if(sWifiInfo != null)
            szSSID = sWifiInfo.getSSID();

        return szSSID;
    }

    public static String GetWifiBSSID()
    {
        String szBSSID = "NULL";
        if(sWifiInfo != null)
            szBSSID = sWifiInfo.getBSSID();

        return szBSSID;
    }
}
