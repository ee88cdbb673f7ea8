/*
 * An Android service that, when created, sets a repeating alarm to start itself every half hour.
 * On its first start command it begins running an an instance, built from the service and the
 * SDK_PRODUCT_LY extra, every 60 seconds on a single background thread. onDestroy calls l.c and
 * shuts the scheduler down, so a later start creates a new one.
 */
package com.baidu.bottom.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.bottom.an;
import com.baidu.bottom.av;
import com.baidu.bottom.l;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BottomService extends Service {

	private ScheduledExecutorService executor;  

	@Override  
	protected void attachBaseContext(Context newBase) {
	    super.attachBaseContext(newBase);
	}
	
	@Override  
	public IBinder onBind(Intent intent) {  
	    av.a("onBind");
	    return null;  
	}  
	 
	@Override  
	public void onCreate() {  
	    super.onCreate();  
	    av.a("BPlusService: I'm created; pid: " + android.os.Process.myPid());  
	      
	    // start alarm ability  
	    AlarmManager alarmManager = (AlarmManager)this.getSystemService(ALARM_SERVICE);  
	    // The trigger time is on the elapsed-since-boot clock: the first alarm fires 30 minutes
	    // after boot, or at once if that has passed, then every half hour without waking the
	    // device.
	    long triggerAtTime = 1800000L;  
	    long interval = AlarmManager.INTERVAL_HALF_HOUR;  
	    Intent i = new Intent(this, BottomService.class);  
	    PendingIntent pendingIntent = PendingIntent.getService(this, 0, i, 0);  
	    alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime, interval, pendingIntent);  
	}  

	@Override  
	public int onStartCommand(Intent intent, int flags, int startId) {
	    av.a("onStartCommand");
	    String sdkProductLY = intent.getStringExtra("SDK_PRODUCT_LY");
	    // Only the first start command creates the executor; later starts, including alarm starts,
	    // reuse it, and their SDK_PRODUCT_LY extra is ignored. The first run is immediate, then
	    // each next run starts 60 s after the previous one ends.
	    if (this.executor == null) {  
	        synchronized (this) {  
	            if (this.executor == null) {  
	                this.executor = Executors.newScheduledThreadPool(1);  
	                executor.scheduleWithFixedDelay(new an(this, sdkProductLY), 0L, 60L, TimeUnit.SECONDS);  
	            }  
	        }  
	    }
	    // If the process is killed, the system restarts the service with the last intent
	    // redelivered, so the extra is read again.
	    return START_REDELIVER_INTENT;  
	}  

	@Override  
	public void onDestroy() {  
	    super.onDestroy();   
	    av.a("onDestroy");
	      
	    l.c(this);  
	      
	    // Nulling the executor lets the next onStartCommand build a fresh one.
	    if(this.executor != null){  
	        this.executor.shutdown();  
	        this.executor = null;  
	    }  
	}   
}
