package com.midalor.dakamen.bean;

/**
 * 话题详情的话题
 */
public class TopicAskBean {
}
