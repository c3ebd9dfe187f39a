/*
 * One topic: poster name, icon path, time and content. TopicListAdapter shows all four as they
 * are, with the icon loaded from the path and the time shown as unparsed text.
 */
package com.midalor.dakamen.bean;

public class TopicBean {

	private String user_name;
	private String user_iconPath;
	private String topic_time;
	private String topic_content;

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_iconPath() {
		return user_iconPath;
	}

	public void setUser_iconPath(String user_iconPath) {
		this.user_iconPath = user_iconPath;
	}

	public String getTopic_time() {
		return topic_time;
	}

	public void setTopic_time(String topic_time) {
		this.topic_time = topic_time;
	}

	public String getTopic_content() {
		return topic_content;
	}

	public void setTopic_content(String topic_content) {
		this.topic_content = topic_content;
	}
}
