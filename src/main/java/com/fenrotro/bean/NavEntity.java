/*
 * Plain data holder for one navigation entry. It has the strings id, name and hint, the img_nav
 * and img_hint strings, nav_class and nav_group, three remark strings nav_remone to nav_remthree,
 * and an Integer b_sel. Every field is private and is reached through one getter and setter pair.
 * Each pair stores and returns the value as given, with no checks or defaults.
 */
package com.fenrotro.bean;

public class NavEntity {
	private String id;
	private String name;
	private String hint;
	private String img_nav;
	private String img_hint;
	private String nav_class;
	private String nav_group;
	private String nav_remone;
	private String nav_remtwo;
	private String nav_remthree;
	/**
	 * Boxed Integer, not int, so an entry whose flag was never set returns null from getB_sel; a
	 * caller that unboxes it to compare with 0 or 1 must test for null first.
	 */
	private Integer b_sel;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getImg_nav() {
		return img_nav;
	}

	public void setImg_nav(String img_nav) {
		this.img_nav = img_nav;
	}

	public String getImg_hint() {
		return img_hint;
	}

	public void setImg_hint(String img_hint) {
		this.img_hint = img_hint;
	}

	public String getNav_class() {
		return nav_class;
	}

	public void setNav_class(String nav_class) {
		this.nav_class = nav_class;
	}

	public String getNav_group() {
		return nav_group;
	}

	public void setNav_group(String nav_group) {
		this.nav_group = nav_group;
	}

	public String getNav_remone() {
		return nav_remone;
	}

	public void setNav_remone(String nav_remone) {
		this.nav_remone = nav_remone;
	}

	public String getNav_remtwo() {
		return nav_remtwo;
	}

	public void setNav_remtwo(String nav_remtwo) {
		this.nav_remtwo = nav_remtwo;
	}

	public String getNav_remthree() {
		return nav_remthree;
	}

	public void setNav_remthree(String nav_remthree) {
		this.nav_remthree = nav_remthree;
	}

	public Integer getB_sel() {
		return b_sel;
	}

	public void setB_sel(Integer b_sel) {
		this.b_sel = b_sel;
	}
}
