/*
 * Loads key:value pairs from a bundled version.config asset into a concurrent map on the first
 * keys() or get() call, and answers both from that map. A read failure is reported and leaves
 * loaded false, so the next call reads the file again.
 */
package app.ucache.config2;

import android.content.Context;
import android.content.res.AssetManager;

import app.context2.AppContextHolder;

import com.uc.util.base.assistant.ExceptionReporter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AionVersionConfig extends ConfigSource{
	Map<String,String> entries = new ConcurrentHashMap<>();
	Boolean loaded = false;

	private void parseLine(String line){
		if(line == null){
			return;
		}
		line = line.trim();
		String[] kv = line.split(":");
		// Only lines with exactly one colon are kept: "home:1.2" maps home to 1.2, while "a:b:c"
		// or a line without a colon is skipped. Only the whole line is trimmed, so spaces around
		// the colon stay in the key and value.
		if(kv.length == 2){
			entries.put(kv[0],kv[1]);
		}
	}

	@Override
	public Set<String> keys() {
		load();
		return entries.keySet();
	}

	@Override
	public String get(String key) {
		load();
		return entries.get(key);
	}

	public void load(){
		if(loaded){
			return;
		}
		InputStream input = null;
		InputStreamReader isr = null;
		BufferedReader bufferedReader = null;
		try{
			Context context = AppContextHolder.getContext();
			// Returns without setting loaded, so a later call retries once a context exists.
			if(context == null){
				return;
			}
			AssetManager am = context.getAssets();
			input = am.open("flutter_assets/aion_aot/version.config");
			isr = new InputStreamReader(input);
			bufferedReader = new BufferedReader(isr);
			String tempString = null;
			while((tempString = bufferedReader.readLine()) != null){
				parseLine(tempString);
			}
			loaded = true;
		}catch (IOException e){
			ExceptionReporter.report(e);
		}finally {
			try {
				if(bufferedReader != null) bufferedReader.close();
				if(isr != null)isr.close();
				if(input != null)input.close();
			} catch (IOException e) {
				ExceptionReporter.report(e);
			}
		}
	}

}
