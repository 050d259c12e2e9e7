/*
 * Schedules, shows, cancels and counts local notifications for the running activity.
 * startNotificationWithAlarm sets an RTC alarm whose PendingIntent targets this receiver, carrying
 * the notification text as extras, and records the ID in the "AndroidLocalPush" preferences. The
 * cancel methods rebuild a matching PendingIntent by ID and action to withdraw alarms and shown
 * notifications; the bulk method is driven by the stored IDs. When the alarm fires, onReceive
 * posts a notification that opens the app's launch activity and increments a counter in
 * "ReceiveNotificationCount", which the count methods read and reset. Every static method uses
 * UnityPlayer.currentActivity, so an activity must be current when it is called.
 */
package com.tencent.qqgame.qqhlupwvga;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

// 本地通知广播
public class LocalNotificationBroadCast extends BroadcastReceiver 
{
		//启动通知（AlarmManager把闹铃给到系统，系统在特定时间会发送广播到这里）
		@SuppressLint("NewApi") public static void startNotificationWithAlarm(int notificationID, long notifyDelayTime, 
        String appName, String pTitle, String pContent)
		{
    	// The notificationID serves as the PendingIntent request code and later as the shown
    	// notification's ID, so scheduling the same ID again with FLAG_UPDATE_CURRENT replaces the
    	// earlier extras and alarm.
    	Activity currentActivity = UnityPlayer.currentActivity;
      
      Intent mIntent = new Intent(currentActivity, LocalNotificationBroadCast.class); 
    	mIntent.putExtra("notificationID", notificationID); 
      mIntent.putExtra("tickerText", appName); 
      mIntent.putExtra("title", pTitle); 
      mIntent.putExtra("content", pContent); 
      mIntent.setAction("UNITY_NOTIFICATOR"); 
      
      //实例化PendingIntent类,用于发送广播
    	PendingIntent sender = PendingIntent.getBroadcast(currentActivity, notificationID, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
      AlarmManager am = (AlarmManager)currentActivity.getSystemService(Context.ALARM_SERVICE);
      //将秒转换成毫秒
      long miSecond = 1000;//1秒1000毫秒
      // The seconds value is converted to milliseconds and passed to am.set as an absolute RTC
      // time, so it is read as seconds since the epoch, not counted from now; e.g. 5 becomes 5000
      // ms.
      long alarmTime = notifyDelayTime * miSecond;
      SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
      Date curDate = new Date(alarmTime); 
      
      Log.v("StartNotificationWithAlarm",notifyDelayTime+"--now="+alarmTime+"--"+formatter.format(curDate)); 
      
      // RTC does not wake the device; the broadcast is delivered once the device is next awake
      // after that time.
      am.set(AlarmManager.RTC, alarmTime, sender);
      
    	// 将ID存储起来，以备取消时使用
    	saveNotificationID(notificationID); 
    }
    
    public static void cancleNotificationAlarm(int notificationID)
    {
    	Activity currentActivity = UnityPlayer.currentActivity;
    	// 获得PendingIntent对象
    	Intent intent = new Intent(currentActivity, LocalNotificationBroadCast.class); 
    	intent.setAction("UNITY_NOTIFICATOR"); 
    	// Extras are not part of PendingIntent matching, so an intent with the same component,
    	// action and request code finds the one created when scheduling.
    	PendingIntent sender = PendingIntent.getBroadcast(currentActivity, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    	AlarmManager alarmManager = (AlarmManager)currentActivity.getSystemService(Context.ALARM_SERVICE);
    	// 取消闹钟
    	alarmManager.cancel(sender);   	
    	
    	// 取消该通知
    	NotificationManager nManager = (NotificationManager)currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
    	// This also removes the notification if it has already been shown under this ID.
    	nManager.cancel(notificationID);
    	
    	// 删除存储在SharedPreferences中的 localNotificationID
    	SharedPreferences sp = currentActivity.getSharedPreferences("AndroidLocalPush", Context.MODE_MULTI_PROCESS);
    	SharedPreferences.Editor edit = sp.edit();
    	String sid = String.valueOf(notificationID);
    	edit.remove(sid);
    	edit.commit();
    }
 
    private static void saveNotificationID(int notificationID)
    {
    	// 获取Act里的自定义的SharedPreferences内存空间，没有则创建
    	SharedPreferences sp = UnityPlayer.currentActivity.getSharedPreferences("AndroidLocalPush", Context.MODE_MULTI_PROCESS);
    	// 获取SharedPreferences的修改对象
      SharedPreferences.Editor edit = sp.edit();
      String sid = String.valueOf(notificationID);
      // The key is the ID as decimal text and the value is the ID itself, so a duplicate ID
      // overwrites its own entry instead of adding a new one.
      edit.putInt(sid,notificationID);
      // 提交修改
      edit.commit();
    }
 
    // 删除注册过且还没有触发的全部本地通知重启
    public static void cancleAllNotificationAlarm()
    {
    	Activity currentActivity = UnityPlayer.currentActivity;
    	// 获取Act里的自定义的SharedPreferences内存空间，没有则创建
    	SharedPreferences sp = currentActivity.getSharedPreferences("AndroidLocalPush", Context.MODE_MULTI_PROCESS);
    	// 获取一个存储了SharedPreferences的key-value的map
    	Map<String, ?> notificationMap = sp.getAll();
    	// 遍历map，删除所有本地通知重启
    	for (Map.Entry<String, ?> entry : notificationMap.entrySet()) 
    	{
    		// Each value is cast to Integer, which holds as long as the entries come only from
    		// saveNotificationID.
    		int notificationID = (Integer)entry.getValue();
          
          // 获得PendingIntent对象
      	Intent intent = new Intent(currentActivity, LocalNotificationBroadCast.class); 
      	intent.setAction("UNITY_NOTIFICATOR"); 
      	PendingIntent sender = PendingIntent.getBroadcast(currentActivity, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      	AlarmManager alarmManager = (AlarmManager)currentActivity.getSystemService(Context.ALARM_SERVICE);
      	// 取消闹钟
      	alarmManager.cancel(sender); 
    	}
    	
    	// 清除所有已显示的通知
    	NotificationManager nManager = (NotificationManager)currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
    	// cancelAll removes every notification this app has posted, not only the ones scheduled
    	// here.
    	nManager.cancelAll();
    	
    	// 清空Act里的自定义的SharedPreferences内存空间
    	SharedPreferences.Editor edit = sp.edit();
    	edit.clear();
      edit.commit();
      
      // Clearing all pending notifications also resets the received counter to zero.
      resetReceiveNotificationCount();
    }
 
    // 获取收到多少个通知
    public static int getReceiceNotificationCount()
    {
    	SharedPreferences sp = UnityPlayer.currentActivity.getSharedPreferences("ReceiveNotificationCount", Context.MODE_MULTI_PROCESS);
    	// Returns 0 when nothing has been received since the last reset.
    	int count = sp.getInt("NotifyCount", 0);
 
    	return count;
    }
 
    // 重置数据
    public static void resetReceiveNotificationCount()
    {
    	SharedPreferences sp = UnityPlayer.currentActivity.getSharedPreferences(
    			"ReceiveNotificationCount", Context.MODE_MULTI_PROCESS);
    	SharedPreferences.Editor edit = sp.edit();
        edit.putInt("NotifyCount", 0);
        edit.commit();
    }

    @SuppressLint("NewApi")
    @Override
    public void onReceive(Context mContext, Intent mIntent) 
    {
    	PackageManager pack;
    	ApplicationInfo applicationInfo;
    	// Without the app's own ApplicationInfo there is no icon for the notification, so if the
    	// lookup fails, handling stops and nothing is posted.
    	try 
    	{
    		pack = mContext.getPackageManager();
      	applicationInfo = pack.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
    	} catch (Exception ex) 
    	{
    		ex.printStackTrace();
    		return;
    	}
      	
      	Bundle bundle=mIntent.getExtras(); 
      	Intent intent = pack.getLaunchIntentForPackage(mContext.getPackageName());
      	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
      	// The ID from the extras doubles as the request code, which keeps each notification's tap
      	// intent distinct; a missing extra reads as 0.
      	PendingIntent currentIntent = PendingIntent.getActivity(mContext, bundle.getInt("notificationID"), intent, PendingIntent.FLAG_UPDATE_CURRENT);
      	
      	NotificationCompat.Builder notifyCom = new NotificationCompat.Builder(mContext);
      	
      	// Tapping dismisses the notification; DEFAULT_ALL adds sound, vibration and lights, and
      	// maximum priority with public visibility lets it show prominently, including on the lock
      	// screen.
      	notifyCom.setAutoCancel(true);
      	notifyCom.setSmallIcon(applicationInfo.icon);
      	notifyCom.setTicker(bundle.getString("tickerText"));
      	notifyCom.setContentTitle(bundle.getString("title"));
      	notifyCom.setContentText(bundle.getString("content"));
      	notifyCom.setContentIntent(currentIntent);
      	notifyCom.setWhen(System.currentTimeMillis());
      	notifyCom.setDefaults(Notification.DEFAULT_ALL);
      	notifyCom.setPriority(Notification.PRIORITY_MAX); 
      	notifyCom.setVisibility(Notification.VISIBILITY_PUBLIC);
          
    		NotificationManager notificationMgr = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an ID that is already shown replaces that notification in place.
        notificationMgr.notify(bundle.getInt("notificationID"), notifyCom.build());
        
        //累加收到的通知
        if("UNITY_NOTIFICATOR".equals(mIntent.getAction()))
      	{
      		SharedPreferences sp = mContext.getSharedPreferences("ReceiveNotificationCount", Context.MODE_MULTI_PROCESS);
      		int count = sp.getInt("NotifyCount", 0);
      		count += 1;
      		
      		SharedPreferences.Editor edit = sp.edit();
            edit.putInt("NotifyCount", count);
            edit.commit();
      	}
   }
}
