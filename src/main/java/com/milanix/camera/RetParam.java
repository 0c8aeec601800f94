/*
 * Groups an Integer, a byte and a String as public fields that one object can carry together.
 */
package com.milanix.camera;

public class RetParam {
 
	public Integer _iParam = new Integer(0);
	public byte _cParam;
	public String _strParam = new String();
}
