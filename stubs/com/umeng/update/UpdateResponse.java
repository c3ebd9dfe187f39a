// Stand-in for the umeng update SDK (not the library): what an update check found.
package com.umeng.update;

public class UpdateResponse {
	public boolean hasUpdate;
	public String version;

	public UpdateResponse(boolean hasUpdate, String version) {
		this.hasUpdate = hasUpdate;
		this.version = version;
	}
}
