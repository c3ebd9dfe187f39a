// Stand-in for xUtils' RequestParams (not the library): a body entity, or files sent as multipart parts.
package com.lidroid.xutils.http;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
	private HttpEntity bodyEntity;
	private final Map<String, File> files = new LinkedHashMap<String, File>();

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	public void addBodyParameter(String name, File file) {
		files.put(name, file);
	}

	public RequestBody toRequestBody() throws IOException {
		// Files here take precedence over a body entity, whereas in xUtils a body entity, once
		// set, is sent in place of the files.
		if (!files.isEmpty()) {
			MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
			for (Map.Entry<String, File> part : files.entrySet()) {
				multipart.addFormDataPart(part.getKey(), part.getValue().getName(),
						RequestBody.create(MediaType.parse("application/octet-stream"), part.getValue()));
			}
			return multipart.build();
		}
		if (bodyEntity == null) {
			return RequestBody.create(null, new byte[0]);
		}
		String type = bodyEntity.getContentType() == null ? null : bodyEntity.getContentType().getValue();
		return RequestBody.create(type == null ? null : MediaType.parse(type), EntityUtils.toByteArray(bodyEntity));
	}
}
