/*
 * A string-keyed map that fastjson serializes as a JSON request body. It is filled through a
 * one-shot Builder that refuses put after build.
 */
package com.midalor.dakamen.utils;

import java.util.HashMap;

/**
 * Json 的 Key、Value的构造类
 */
public class ApiParams extends HashMap<String, Object> {
	private static final long serialVersionUID = 6765237108195364696L;

	static public class Builder {
		private final ApiParams mParams;
		private boolean mIsBuildCalled = false;

		public Builder() {
			mParams = new ApiParams();
		}

		public Builder put(String key, Object value) {
			// 检查 build() 是否已调用
			if (mIsBuildCalled) {
				throw new IllegalStateException("build() already called");
			}
			mParams.put(key, value);
			return this;
		}

		/**
		 * Returns the builder's own map, not a copy, and marks the builder used.
		 */
		public ApiParams build() {
			mIsBuildCalled = true;
			return mParams;
		}
	}
}
