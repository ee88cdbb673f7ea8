/*
 * One talent entry with a name and a status flag. Equality and hashing use only the name, so
 * status is ignored when comparing.
 */
package com.solronix.rentfriend.info;

/**
 * 才艺技能；status 1为选中；同名即同一技能
 */
public class TalentContentInfo {

	private String name;
	private int status;

	@Override
	public boolean equals(Object o) {
		// String.valueOf maps a null name to "null", so two unnamed entries are equal.
		return o instanceof TalentContentInfo && String.valueOf(name).equals(String.valueOf(((TalentContentInfo) o).name));
	}

	@Override
	public int hashCode() {
		return String.valueOf(name).hashCode();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
