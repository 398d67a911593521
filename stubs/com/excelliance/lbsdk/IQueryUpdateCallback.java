/* Stand-in for the update SDK's callback type: told the outcome of an update check. */
package com.excelliance.lbsdk;

public interface IQueryUpdateCallback
{
	void onUpdateResult(int result);
}
