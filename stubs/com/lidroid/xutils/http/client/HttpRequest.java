// Stand-in for xUtils' HttpRequest (not the library): only the method the app sends.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		POST
	}
}
