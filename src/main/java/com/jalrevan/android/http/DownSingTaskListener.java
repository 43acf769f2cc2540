/*
 * Callbacks for one download's lifecycle: start, progress updates, completion and stop.
 */
package com.jalrevan.android.http;

public interface DownSingTaskListener {

	public void startDownLoad();
	
	public void downLoadProgress(int progress);
	
	public void downComplete();
	
	public void stopDownLoad();
	
}
