/*
 * Pairs a byte array, sized by the constructor argument, with a separate Integer length that
 * starts at 0.
 */
package com.milanix.camera;

public class RetbyteArrayParam {
 
	public byte[] _bData;
	public Integer _iLength = new Integer(0);
	public RetbyteArrayParam(int iLength)
	{
		_bData = new byte[iLength];
	}
}
