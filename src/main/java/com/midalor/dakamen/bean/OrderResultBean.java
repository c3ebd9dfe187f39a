/*
 * Serializable holder of three string fields with a plain getter and setter per field, so an
 * instance can be passed wherever a Serializable value is required.
 */
package com.midalor.dakamen.bean;

import java.io.Serializable;

/**
 * 咨询结果
 *
 */
public class OrderResultBean implements Serializable {
	/**
	 * Fixed version id; changing it makes previously serialized instances fail to deserialize with
	 * an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String consult_id;
    private String consult_number;
    private String consult_total;

    public String getConsult_id() {
        return consult_id;
    }

    public void setConsult_id(String consult_id) {
        this.consult_id = consult_id;
    }

    public String getConsult_number() {
        return consult_number;
    }

    public void setConsult_number(String consult_number) {
        this.consult_number = consult_number;
    }

    public String getConsult_total() {
        return consult_total;
    }

    public void setConsult_total(String consult_total) {
        this.consult_total = consult_total;
    }
}
