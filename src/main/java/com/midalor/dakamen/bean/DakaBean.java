/*
 * Mutable data holder for one person's summary: ids, name, icon path, company, position, two text
 * fields, counts, agreement flags and a tag with its image. Every field is a String with a plain
 * getter and setter and no checks. Each field is null until its setter runs, so readers must
 * handle null.
 */
package com.midalor.dakamen.bean;

public class DakaBean  {
	
	private String user_id;
	private String real_name;
	private String user_iconPath;
	private String company;
	private String position;
	private String simple;
	private String hope;
    /**
     * Counts such as order_CNT and AGREE_CNT are held as text; a caller must parse them before any
     * arithmetic and handle null or non-numeric values.
     */
    private String order_CNT;
    private String AGREE_CNT;
    /**
     * The upper-case field names carry into the accessor names, for example getSELF_AGREE and
     * setAGREE_CNT.
     */
    private String SELF_AGREE;

    /**
     * tag and tag_image have no default and stay null until setTag and setTag_image are called.
     */
    private String tag;

    private String tag_image;

    public String getTag_image() {
        return tag_image;
    }

    public void setTag_image(String tag_image) {
        this.tag_image = tag_image;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getAGREE_CNT() {
        return AGREE_CNT;
    }

    public void setAGREE_CNT(String AGREE_CNT) {
        this.AGREE_CNT = AGREE_CNT;
    }

    public String getSELF_AGREE() {
        return SELF_AGREE;
    }

    public void setSELF_AGREE(String SELF_AGREE) {
        this.SELF_AGREE = SELF_AGREE;
    }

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
}
