// Stand-in for xUtils' ResponseInfo (not the library): the body of a successful reply.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	@SuppressWarnings("unchecked")
	public ResponseInfo(String body) {
		this.result = (T) body;
	}
}
