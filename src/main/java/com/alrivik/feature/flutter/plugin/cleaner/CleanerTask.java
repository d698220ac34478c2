/*
 * Cleans the selected items through CleanManager and sends the size it returns back to Flutter.
 * run performs the clean on whichever thread executes the task, using the application context from
 * AppContextHolder. It then posts a CleanerCallHandler$1 to ThreadManager queue 2 after one
 * second, and that runnable completes the result.
 */
package com.alrivik.feature.flutter.plugin.cleaner;

import android.content.Context;

import com.alrivik.feature.cleaner.CleanManager;
import com.alrivik.feature.cleaner.data.CleanerExpandedData;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;

import io.flutter.plugin.common.MethodChannel;

import app.cleaner.flutter.CleanMethodCallHandler;

public final class CleanerTask implements Runnable
{
	public final CleanMethodCallHandler flutterChannel;
	public final CleanerExpandedData cleanerData;
	public final MethodChannel.Result result;
    public CleanerTask(CleanMethodCallHandler channel,CleanerExpandedData cleanerData,MethodChannel.Result result){
		this.flutterChannel = channel;
		this.cleanerData = cleanerData;
		this.result = result;
    }

    @Override
    public final void run(){
		CleanMethodCallHandler channel = this.flutterChannel;
		channel.getClass();
		CleanManager cleanManager = CleanManager.getInstance();
		Context context = AppContextHolder.getContext();
		long cleanedSize = cleanManager.cleanSelected(cleanerData, context);
		// Queue 2 is also where the cloud-drive size query answers its Flutter result.
		ThreadManager.postDelayed(2, new CleanerCallHandler$1(channel,result,cleanedSize), 1000L);
    }
}
