/*
 * A mutable pair of a code string and its value string; both stay null unless set.
 */
package com.ixnodor.Utility;

public class CodeValue
{
	private String code = null;
	private String value = null;

	public CodeValue()
	{
	}

	public CodeValue(String aCode, String aCodeValue)
	{
		code = aCode;
		value = aCodeValue;
	}

	public String getCode()
	{
		return code;
	}
	public String getValue()
	{
		return value;
	}
	public void setCode(String newCode)
	{
		code = newCode;
	}
	public void setValue(String newValue)
	{
		value = newValue;
	}
}
