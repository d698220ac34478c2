/*
 * Runs a ScanController scan as an AsyncTaskWithListener. onPreExecute starts the controller's
 * thread pool, and doInBackground blocks in scan() until the submitted scan tasks finish. Both
 * onPostExecute and onCancelled shut the pool down. The task also answers the controller's
 * cancellation checks.
 */
package app.cleaner;

import android.content.Context;

import com.ali.money.shield.sdk.cleaner.utils.AsyncTaskWithListener;

public class CleanTask extends AsyncTaskWithListener implements ScanController.Cancellable {

	private ScanController scanner;

	public CleanTask(Context context, AsyncTaskWithListener.TaskListener listener, int flags) {
		super(context, listener);
		// The 4 is the pool's maximum thread count. A flags value of 0 turns on every scan
		// category, as ScanController.hasFlag shows.
		scanner = new ScanController(context, this, flags, 4);
		scanner.setListener(new ScanListenerAdapter(this));
	}

	@Override
	protected Object doInBackground(Object[] params) {
		scanner.scan();
		// onPostExecute casts this value to Boolean, so it must stay a Boolean.
		return false;
	}

	@Override
	protected void onCancelled() {
		scanner.stop();
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object result) {
		scanner.stop();
		super.onPostExecute((Boolean) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		scanner.start();
	}

}
