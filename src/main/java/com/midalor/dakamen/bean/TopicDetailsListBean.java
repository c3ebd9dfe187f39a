/*
 * Mutable holder pairing a result code and message string with one TopicAskBean and a list of
 * TopicAnswerBean entries, each exposed through a plain getter and setter.
 */
package com.midalor.dakamen.bean;

import java.util.ArrayList;

/**
 * 话题详情里层对象
 */

public class TopicDetailsListBean {
    private String result;
    private TopicAskBean topicAsk;
    /**
     * The list reference is stored and returned as is, with no copy, so changes through either
     * reference are shared; it stays null until set.
     */
    private ArrayList<TopicAnswerBean> answerList;
    private String message;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public TopicAskBean getTopicAsk() {
        return topicAsk;
    }

    public void setTopicAsk(TopicAskBean topicAsk) {
        this.topicAsk = topicAsk;
    }

    public ArrayList<TopicAnswerBean> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(ArrayList<TopicAnswerBean> answerList) {
        this.answerList = answerList;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
