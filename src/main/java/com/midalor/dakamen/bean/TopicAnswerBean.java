/*
 * Mutable record of fourteen string fields, each with a plain getter and setter and no validation,
 * so every value, including ids, types and the time, is kept as text exactly as set.
 * TopicDetailsListBean holds a list of these under answerList. The fields form the answer's own
 * data, the topic it belongs to, and two parallel groups, u_from_* and u_to_*, one for each side
 * of the reply.
 */
package com.midalor.dakamen.bean;

/**
 * 话题评论对象
 */

public class TopicAnswerBean {
    /**
     * Every field is null until its setter is called, and getters return null for anything never
     * assigned.
     */
    private String answer_id;
    private String answer_from;
    private String answer_content;
    private String answer_time;
    private String topic_id;
    private String answer_to;
    /**
     * The u_from_* group is four independent strings; nothing in this class ties u_from_id to
     * answer_from or keeps the two equal.
     */
    private String u_from_id;
    private String u_from_name;
    private String u_from_icon;
    private String u_from_type;
    /**
     * Mirror of the u_from_* group for the other side; each field is set on its own, so updating
     * one leaves the other three unchanged.
     */
    private String u_to_id;
    private String u_to_name;
    private String u_to_icon;
    private String u_to_type;

    public String getAnswer_id() {
        return answer_id;
    }

    public void setAnswer_id(String answer_id) {
        this.answer_id = answer_id;
    }

    public String getAnswer_from() {
        return answer_from;
    }

    public void setAnswer_from(String answer_from) {
        this.answer_from = answer_from;
    }

    public String getAnswer_content() {
        return answer_content;
    }

    public void setAnswer_content(String answer_content) {
        this.answer_content = answer_content;
    }

    public String getAnswer_time() {
        return answer_time;
    }

    /**
     * Stored exactly as given, with no parsing or format check.
     */
    public void setAnswer_time(String answer_time) {
        this.answer_time = answer_time;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getAnswer_to() {
        return answer_to;
    }

    public void setAnswer_to(String answer_to) {
        this.answer_to = answer_to;
    }

    public String getU_from_id() {
        return u_from_id;
    }

    public void setU_from_id(String u_from_id) {
        this.u_from_id = u_from_id;
    }

    public String getU_from_name() {
        return u_from_name;
    }

    public void setU_from_name(String u_from_name) {
        this.u_from_name = u_from_name;
    }

    public String getU_from_icon() {
        return u_from_icon;
    }

    public void setU_from_icon(String u_from_icon) {
        this.u_from_icon = u_from_icon;
    }

    public String getU_from_type() {
        return u_from_type;
    }

    public void setU_from_type(String u_from_type) {
        this.u_from_type = u_from_type;
    }

    public String getU_to_id() {
        return u_to_id;
    }

    public void setU_to_id(String u_to_id) {
        this.u_to_id = u_to_id;
    }

    public String getU_to_name() {
        return u_to_name;
    }

    public void setU_to_name(String u_to_name) {
        this.u_to_name = u_to_name;
    }

    public String getU_to_icon() {
        return u_to_icon;
    }

    public void setU_to_icon(String u_to_icon) {
        this.u_to_icon = u_to_icon;
    }

    public String getU_to_type() {
        return u_to_type;
    }

    public void setU_to_type(String u_to_type) {
        this.u_to_type = u_to_type;
    }
}
