// Stand-in for xUtils' ResponseInfo (not the library): the status and body of a successful reply.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final int statusCode;
	public final T result;

	@SuppressWarnings("unchecked")
	public ResponseInfo(int statusCode, String body) {
		this.statusCode = statusCode;
		this.result = (T) body;
	}
}
