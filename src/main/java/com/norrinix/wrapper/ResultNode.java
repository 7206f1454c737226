/*
 * Represents a tree of request results. Each node holds an optional connect flag, host, code,
 * message and body, plus its child nodes. Nodes are made through Builder, which drops null values.
 * toJson then writes only the fields that are present and recurses into the children, and
 * isAnyConnected walks the whole tree looking for any connected node.
 */
package com.norrinix.wrapper;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResultNode {
	private static final String KEY_HOST = "host";
	private static final String KEY_CODE = "code";
	private static final String KEY_BODY = "body";
	private static final String KEY_MSG = "msg";
	private static final String KEY_CHILDREN = "children";
	private static final String KEY_CONNECT = "connect";

	private Map<String, Object> values;
	private List<ResultNode> children;


	private boolean isConnected() {
		Object o = values.get(KEY_CONNECT);
		// A missing connect entry counts as not connected.
		return o != null && (Boolean) o;
	}

	private boolean hasConnectValue() {
		return values.get(KEY_CONNECT) != null;
	}

	public String getBody() {
		return (String) values.get(KEY_BODY);
	}


	public String getCode() {
		return (String) values.get(KEY_CODE);
	}

	public String getHost2() {
		return (String) values.get(KEY_HOST);
	}

	public String getMsg() {
		return (String) values.get(KEY_MSG);
	}

	public String toJsonString() {
		return toJson(this);
	}

	public boolean isAnyConnected() {
		boolean isAnyConnected = isConnected();
		// The |= operator does not short-circuit, so every descendant is visited; for example, a
		// disconnected root with one connected grandchild returns true.
		for (ResultNode child : children) {
			isAnyConnected |= child.isAnyConnected();
		}
		return isAnyConnected;
	}

	@Override
	public String toString() {
		return toJson(this);
	}

	public static String toJson(ResultNode resultNode) {
		try {
			JSONObject jsonObject = new JSONObject();
			// Fields absent from the node are left out of the JSON rather than written as null.
			if (resultNode.hasConnectValue()) {
				jsonObject.put(KEY_CONNECT, Boolean.valueOf(resultNode.isConnected()));
			}
			if (resultNode.getHost2() != null) {
				jsonObject.put(KEY_HOST, resultNode.getHost2());
			}
			if (resultNode.getCode() != null) {
				jsonObject.put(KEY_CODE, resultNode.getCode());
			}
			if (resultNode.getMsg() != null) {
				jsonObject.put(KEY_MSG, resultNode.getMsg());
			}
			if (resultNode.getBody() != null) {
				jsonObject.put(KEY_BODY, resultNode.getBody());
			}
			if (!resultNode.children.isEmpty()) {
				JSONArray array = new JSONArray();
				for (ResultNode child : resultNode.children) {
					// Each child is added as its JSON text, so children appear as an array of
					// strings, not as nested objects.
					array.add(toJson(child));
				}
				jsonObject.put(KEY_CHILDREN, array);
			}

			return jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when serialization throws, in which case callers get null.
		return null;
	}

	private ResultNode(Builder builder) {
		// The node keeps the builder's own map and list, so setters called on the same builder
		// after build() also change this node.
		this.values = builder.values;
		this.children = builder.children;
	}

	public static class Builder {
		private Map<String, Object> values;
		private List<ResultNode> children;

		public Builder() {
			this.values = new HashMap<>();
			this.children = new ArrayList<>();
		}

		public Builder(String url) {
			this();
			// Uri.getHost returns null for a URL without a host part, and put then skips the
			// value, leaving the node without a host.
			String host = Uri.parse(url).getHost();
			setHost(host);
		}

		public Builder setHost(String host) {
			put(KEY_HOST, host);
			return this;
		}

		public Builder setMsg(String msg) {
			put(KEY_MSG, msg);
			return this;
		}

		public Builder setHostFromUrl(String url) {
			String host = Uri.parse(url).getHost();
			setHost(host);
			return this;
		}

		public Builder setCode(String code) {
			put(KEY_CODE, code);
			return this;
		}

		public Builder setConnect(boolean connect) {
			put(KEY_CONNECT, Boolean.valueOf(connect));
			return this;
		}

		public Builder setBody(String body) {
			put(KEY_BODY, body);
			return this;
		}

		public Builder addChild(ResultNode child) {
			if (child != null) {
				children.add(child);
			}
			return this;
		}

		public ResultNode build() {
			return new ResultNode(this);
		}

		public void put(String key, Object value) {
			// Empty keys and null values are ignored, so setting null never clears an earlier
			// value.
			if (!TextUtils.isEmpty(key) && value != null) {
				values.put(key, value);
			}
		}
	}
}
