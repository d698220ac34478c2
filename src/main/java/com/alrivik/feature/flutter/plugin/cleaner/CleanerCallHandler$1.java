/*
 * Completes a Flutter MethodChannel result with the cleaned size boxed as a Long when run; the
 * handler argument is accepted but not kept.
 */
package com.alrivik.feature.flutter.plugin.cleaner;

import io.flutter.plugin.common.MethodChannel;

import app.cleaner.flutter.CleanMethodCallHandler;

class CleanerCallHandler$1 implements Runnable
{
	final MethodChannel.Result result;
	final long value;
	
	CleanerCallHandler$1(CleanMethodCallHandler handler,MethodChannel.Result result,long value){
		this.result = result;
		this.value = value;
	}
	
    @Override
    public void run(){
		result.success(Long.valueOf(value));
    }
}
