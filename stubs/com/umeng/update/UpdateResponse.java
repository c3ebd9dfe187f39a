// Stand-in for the umeng update SDK (not the library): what an update check found; nothing here.
package com.umeng.update;

public class UpdateResponse {
}
