/*
 * Holds a store category with a name, a sub-name and a code value. toString returns only the
 * category name, so text rendering of an instance shows that name.
 */
package com.dranonex.suncheonbus.beans;

public class ListStoreCategory {
	private String CatagotyName;
	private String CatagorySubName;
	private String CodeValue;
	
	public String getCatagorySubName() {
		return CatagorySubName;
	}
	public void setCatagorySubName(String catagorySubName) {
		CatagorySubName = catagorySubName;
	}
	public String getCatagotyName() {
		return CatagotyName;
	}
	public void setCatagotyName(String catagotyName) {
		CatagotyName = catagotyName;
	}
	public String getCodeValue() {
		return CodeValue;
	}
	public void setCodeValue(String codeValue) {
		CodeValue = codeValue;
	}
	
	/**
	 * Returns null when the category name was never set.
	 */
	@Override
	public String toString()
	{
		return this.getCatagotyName();
	}
	

}
