/*
 * Mutable holder for one person's detailed profile together with a result code and message. Beside
 * the identity fields it keeps several text counts, a price, a city, an average star value and a
 * list of PinglunBean appraisals. Every member is a plain getter or setter with no validation, so
 * whatever a caller sets is returned as is. Nothing here checks result before the profile fields
 * are read.
 */
package com.midalor.dakamen.bean;

import java.util.List;

public class DakaDetailBean  {

	/**
	 * message and result sit in the same object as the profile data, so one instance carries both
	 * the status and the content.
	 */
	private String message;
    private String result;

	private String user_id;
	private String real_name;
	private String user_iconPath;
	private String company;
	private String position;
	private String simple;
	private String hope;
	private String order_CNT;

    /**
     * appointment_CNT, yueguo_CNT and thanks_CNT are text, not numbers; parse them and allow for
     * null before comparing or adding.
     */
    private String appointment_CNT;
    private String yueguo_CNT;
    private String background;
    private String introduction;
    private String thanks_CNT;

    /**
     * price_meet is kept as text, so a price shown or used in arithmetic must be parsed first.
     */
    private String price_meet;
    private String city;
    /**
     * Stored by reference: setAppraise keeps the caller's list and getAppraise returns that same
     * list. Edits made through either side are visible to the other, and the field is null until
     * set.
     */
    private List<PinglunBean> appraise;

    private String SELF_AGREE;
    private String AGREE_CNT;
    /**
     * stars_AVG is a String, so a rating display must parse it and fall back when it is null or
     * not numeric.
     */
    private String stars_AVG;

	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getReal_name() {
		return real_name;
	}
	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}
	public String getUser_iconPath() {
		return user_iconPath;
	}
	public void setUser_iconPath(String user_iconPath) {
		this.user_iconPath = user_iconPath;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public String getSimple() {
		return simple;
	}
	public void setSimple(String simple) {
		this.simple = simple;
	}
	public String getHope() {
		return hope;
	}
	public void setHope(String hope) {
		this.hope = hope;
	}
	public String getOrder_CNT() {
		return order_CNT;
	}
	public void setOrder_CNT(String order_CNT) {
		this.order_CNT = order_CNT;
	}
    public String getYueguo_CNT() {
        return yueguo_CNT;
    }
    public void setYueguo_CNT(String yueguo_CNT) {
        this.yueguo_CNT = yueguo_CNT;
    }
    public String getAppointment_CNT() {
        return appointment_CNT;
    }
    public void setAppointment_CNT(String appointment_CNT) {
        this.appointment_CNT = appointment_CNT;
    }
    public String getBackground() {
        return background;
    }
    public void setBackground(String background) {
        this.background = background;
    }
    public String getIntroduction() {
        return introduction;
    }
    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
    public String getThanks_CNT() {
        return thanks_CNT;
    }
    public void setThanks_CNT(String thanks_CNT) {
        this.thanks_CNT = thanks_CNT;
    }
    public List<PinglunBean> getAppraise() {
        return appraise;
    }
    public void setAppraise(List<PinglunBean> appraise) {
        this.appraise = appraise;
    }
    public String getPrice_meet() {
        return price_meet;
    }
    public void setPrice_meet(String price_meet) {
        this.price_meet = price_meet;
    }
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSELF_AGREE() {
        return SELF_AGREE;
    }

    public void setSELF_AGREE(String SELF_AGREE) {
        this.SELF_AGREE = SELF_AGREE;
    }

    public String getAGREE_CNT() {
        return AGREE_CNT;
    }

    public void setAGREE_CNT(String AGREE_CNT) {
        this.AGREE_CNT = AGREE_CNT;
    }

    public String getStars_AVG() {
        return stars_AVG;
    }

    public void setStars_AVG(String stars_AVG) {
        this.stars_AVG = stars_AVG;
    }

    public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
