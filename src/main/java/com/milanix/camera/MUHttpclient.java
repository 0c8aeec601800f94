/*
 * Speaks a binary framed protocol over one TCP socket. It registers a device with a server, sends
 * keep-alives and media frames, and polls for server commands that start or stop streaming. Every
 * outgoing frame starts with the 8-byte marker and a 32-byte frame header holding the
 * little-endian total length and a type word. That header is followed either by a 12-byte command
 * header with its payload, or by a 72-byte media header with sample data. Call setHostInfo before
 * Regist, KeepAlive or SendData; each of those calls HttpConnect first, which builds a fresh
 * socket whenever a failure or Close has dropped the old one. OnRcv reads one incoming frame per
 * call and sets the started flag and the stream parameter that SendData stamps into every media
 * header.
 */
package com.milanix.camera;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;

public class MUHttpclient {
	/**
	 * Written unchanged into the frame-rate byte of every media header that SendData builds.
	 */
	private final byte _nConstframeRate = 20;
	/**
	 * Null after Close or any connect or write failure; SocketInit then makes a new one, since a
	 * closed Socket cannot be connected again.
	 */
	private Socket _MuSocket;
	/**
	 * Stays null until setHostInfo; HttpConnect passes it to Socket.connect, which rejects null,
	 * so setHostInfo must come before any send.
	 */
	private SocketAddress _destAddr = null;
	/**
	 * Set only when a Regist frame was written without error, not when the server answered;
	 * cleared by setHostInfo and by every connect or send failure.
	 */
	private boolean _bRegistFlag = false;
	
	private static final int SOCKET_RCV_BUFFER_SIZE = 500 * 1024;
	/**
	 * Reads block at most this long, so an OnRcv poll with no incoming data ends in a timeout
	 * exception after about 10 ms.
	 */
	private static final int SOCKET_RCV_TIMEOUT = 10;//ms
	
	/**
	 * Sync marker (8) + total length (4) + type word (4) + 16 zero bytes = 32.
	 */
	private final int _iFrameTHeaderLen = 32;
	private final int _iCmdHeaderLen = 12;
	/**
	 * Eleven 4-byte fields, frame rate, one reserved byte, width, height and 22 reserved bytes: 44
	 * + 2 + 4 + 22 = 72.
	 */
	private final int _iMediaDataHeaderLen = 72;
	/**
	 * Type words written at offset 12 of the frame header: 4 marks a command frame, 1 a media
	 * frame.
	 */
	private final int _iFrameDataCmdBits = 4;
	private final int _iFrameDataVideoBits = 1;
	
	private final int SyncHeaderLen = 8;
	
	/**
	 * Opens every frame; the receiver scans the byte stream for these 8 bytes to find where a
	 * frame begins.
	 */
	private final byte syncheader[] = new byte[]{(byte)0x88,(byte)0x99,(byte)0xAA,(byte)0xBB,(byte)0xCC,(byte)0xDD,(byte)0xEE,(byte)0xFF};

	private final int _iByteIndex = 0;
	
	/**
	 * Set by an OPEN_STREAM command and cleared by CLOSE_STREAM, both handled in OnRcv.
	 */
	private boolean _bIsStarted = false;
	/**
	 * Last value taken from an OPEN_STREAM command; copied into the param field of every media
	 * header SendData builds.
	 */
	private int		_iParam = 0;
	//application layer
	private int _nSentData = 0;
	
	/**
	 * Payload byte totals, split by the low four bits of the stream type; each getter returns its
	 * total and resets it to zero.
	 */
	private int _nAudioFailedData = 0;
	private int _nVideoFailedData = 0;
	private int _nAudioSuccessData = 0;
	private int _nVideoSuccessData = 0;
	
	public MUHttpclient()throws SocketException
	{
		_destAddr = null;
		SocketInit();
	}
	
	/**
	 * Creates a socket only when none exists, so calling it before every connect keeps an existing
	 * connection intact.
	 */
	private void SocketInit() throws SocketException {
		if(_MuSocket == null)
		{
			_MuSocket = new Socket();
			_MuSocket.setReceiveBufferSize(SOCKET_RCV_BUFFER_SIZE);
			_MuSocket.setSoTimeout(SOCKET_RCV_TIMEOUT);
		}
	}
	
	/**
	 * Clears registration but leaves a connected socket alone; HttpConnect keeps using it, so a
	 * new address takes effect only after Close or a failure drops the socket.
	 */
	public void setHostInfo(String strServerIP, int iPort){
		_destAddr = new InetSocketAddress(strServerIP, iPort);
		_bRegistFlag = false;
	}
	
	public boolean IsStart()
	{
		return _bIsStarted;
	}
	
	public Socket getHttpSocket()
	{
		return _MuSocket;
	}
	
	/**
	 * Returns true at once if the socket is already connected, otherwise connects with a 1 second
	 * timeout. On failure the socket is closed and nulled so the next call starts over with a new
	 * one, and registration is cleared.
	 */
	private Boolean HttpConnect(){
		Boolean  bRet = true;
		try {
			SocketInit();
		}
		catch (SocketException e1) {
			e1.printStackTrace();
			return false;
		}
		
		if(_MuSocket.isConnected())
		{
			return true;
		}
		
		try {
			_MuSocket.connect(_destAddr, 1000);	
		} 
		catch (IOException e) {
			e.printStackTrace();
			_bRegistFlag = false;
			try {
				if(_MuSocket != null)
					_MuSocket.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			_MuSocket = null;
			
			bRet = false;
		}
		return bRet;
	}
	
	/**
	 * Decodes the first four bytes little-endian: bytes[3] fills bits 24-31 and bytes[0] bits 0-7,
	 * so {0x44,0,0,0} gives 68. Bytes past index 3 are ignored.
	 */
	private int byteArrayToInt(byte[] bytes) {
		int value = 0;
		for (int i = 0; i < 4; i++) {
			int shift = (4 - 1 - i) * 8;
			value += (bytes[3 - i] & 0x000000FF) << shift; 
		}
		return value;
	}
	
	/**
	 * Low byte first: 68 becomes {0x44,0,0,0}, the form byteArrayToInt reads back.
	 */
	private byte[] InttobyteArray(int iParam)
	{
		byte[] byteRet = new byte[4];
		byteRet[0] = (byte)(iParam & 0xFF);
		byteRet[1] = (byte)((iParam >> 8) & 0xFF);
		byteRet[2] = (byte)((iParam >> 16) & 0xFF);
		byteRet[3] = (byte)((iParam >> 24) & 0xFF);
		return byteRet;
	}
	
	/**
	 * Little-endian two-byte form: 640 (0x0280) becomes {0x80,0x02}.
	 */
	public static byte[] ShorttobyteArray(short number) {
		int temp = number;
		byte[] b = new byte[2];
		for (int i = 0; i < b.length; i++) {
			b[i] = new Integer(temp & 0xff).byteValue();
			temp = temp >> 8;
		}
		return b;
	}
	
	/**
	 * Lays out marker, total length, type word 4 and 16 zero bytes, then data length, command
	 * type, payload length and the payload. For a 24-byte payload the total is 24+12+32 = 68. The
	 * data length is 32, counting the payload plus the type and length words.
	 */
	private byte[] MakeFrameTCmd(byte[] cmdBuffer, int iCmdType)
	{
		int iFrameTotalLen = cmdBuffer.length + 12 + _iFrameTHeaderLen;
		
		byte[] byteFrameTotalLen = InttobyteArray(iFrameTotalLen);
		byte[] byteFrameDataCmdbit = InttobyteArray(_iFrameDataCmdBits);
		
		byte[] byteFrameT = new byte[iFrameTotalLen];;
		int iOffset = 0;
		
		//command type + command length
		int iDataLen = cmdBuffer.length + 8;
		
		byte[] byteDataLen = InttobyteArray(iDataLen);
		byte[] byteCmdType = InttobyteArray(iCmdType);
		byte[] byteCmdLen = InttobyteArray(cmdBuffer.length);
		
		System.arraycopy(syncheader, 0, byteFrameT, iOffset, syncheader.length);
		iOffset += syncheader.length;
		System.arraycopy(byteFrameTotalLen, 0, byteFrameT, iOffset, byteFrameTotalLen.length);
		iOffset += byteFrameTotalLen.length;
		System.arraycopy(byteFrameDataCmdbit, 0, byteFrameT, iOffset, byteFrameDataCmdbit.length);
		// The 16 skipped bytes stay zero from the new array, so the command header starts at
		// offset 32.
		iOffset += (byteFrameDataCmdbit.length + 16);	
		System.arraycopy(byteDataLen, 0, byteFrameT, iOffset, byteDataLen.length);
		iOffset += byteDataLen.length;
		System.arraycopy(byteCmdType, 0, byteFrameT, iOffset, byteCmdType.length);
		iOffset += byteCmdType.length;
		System.arraycopy(byteCmdLen, 0, byteFrameT, iOffset, byteCmdLen.length);
		iOffset += byteCmdLen.length;
		System.arraycopy(cmdBuffer, 0, byteFrameT, iOffset, cmdBuffer.length);
		iOffset += cmdBuffer.length;	
		
		return byteFrameT;
	}
	
	/**
	 * Builds the same 32-byte frame header with type word 1, then the 72-byte media header, then
	 * the sample data. 1000 data bytes give a total length of 1104, with 1072 in the data-length
	 * field.
	 */
	private byte[] MakeFrameTVideo(int ByteIndex,
									int HeadID,
								   	long lMillionSec,
								   	int iStreamType,
								   	boolean bKey,
								   	int iAVId,
								   	int iParam,
								   	int iHeadLen, 
								   	byte[] headBuffer,
								   	int MedeaLen,
								   	byte[] dataBuffer,
								   	byte frameRate,
								   	short sWidth, 
								   	short sHeight
								   )
	{
		int iFrameTotalLen = dataBuffer.length + _iMediaDataHeaderLen + _iFrameTHeaderLen;
		
		byte[] byteFrameTotalLen = InttobyteArray(iFrameTotalLen);
		byte[] byteFrameDataCmdbit = InttobyteArray(_iFrameDataVideoBits);
				
		byte[] byteFrameT = new byte[iFrameTotalLen];;
		int iOffset = 0;

		int iDataLen = dataBuffer.length + _iMediaDataHeaderLen;
		
		// A nonzero low byte of the stream type means video, plus the key flag when bKey is set;
		// otherwise a nonzero second byte means audio; otherwise no flag. 0x0100 yields 2, and
		// 0x0001 with bKey yields 5.
		int iSignBit = 0;
		if((iStreamType & 0xFF) != 0)
		{
			iSignBit |= AUAVFlags.AV_FLAGS_VIDEO;
			if(bKey == true)
			{
				iSignBit |= AUAVFlags.AV_FLAGS_KEYFRAME;
			}
		}
		else
		{
			if((iStreamType & 0xFF00) != 0)
			{
				iSignBit |= AUAVFlags.AV_FLAGS_AUDIO;
			}
		}
		
		// Splits the millisecond timestamp: 12345 gives 12 seconds and 345 ms, each cast to int.
		int iSec = (int) (lMillionSec / 1000);
		int iMillionSec = (int) (lMillionSec % 1000);
				
		byte[] byteDataLen = InttobyteArray(iDataLen);
		byte[] byteByteIndex = InttobyteArray(ByteIndex);
		byte[] byteHeadID = InttobyteArray(HeadID);
		byte[] byteSec = InttobyteArray(iSec);
		byte[] byteMillionSec = InttobyteArray(iMillionSec);
		byte[] byteSignBit = InttobyteArray(iSignBit);
		byte[] byteStreamType = InttobyteArray(iStreamType);
		byte[] byteAVId = InttobyteArray(iAVId);
		byte[] byteHeadLen = InttobyteArray(iHeadLen);
		byte[] byteParam = InttobyteArray(iParam);
		byte[] byteMedeaLen = InttobyteArray(MedeaLen);
		byte[] byteFrameRate = new byte[]{frameRate};
		byte[] byteWidth = ShorttobyteArray(sWidth);
		byte[] byteHeight = ShorttobyteArray(sHeight);
		
		System.arraycopy(syncheader, 0, byteFrameT, iOffset, syncheader.length);
		iOffset += syncheader.length;
		System.arraycopy(byteFrameTotalLen, 0, byteFrameT, iOffset, byteFrameTotalLen.length);
		iOffset += byteFrameTotalLen.length;
		System.arraycopy(byteFrameDataCmdbit, 0, byteFrameT, iOffset, byteFrameDataCmdbit.length);
		// Leaves 16 zero bytes, so the media header starts at offset 32 with the data length at
		// 32..35.
		iOffset += (byteFrameDataCmdbit.length + 16);	
		System.arraycopy(byteDataLen, 0, byteFrameT, iOffset, byteDataLen.length);
		iOffset += byteDataLen.length;
		System.arraycopy(byteByteIndex, 0, byteFrameT, iOffset, byteByteIndex.length);
		iOffset += byteByteIndex.length;
		System.arraycopy(byteHeadID, 0, byteFrameT, iOffset, byteHeadID.length);
		iOffset += byteHeadID.length;
		System.arraycopy(byteSec, 0, byteFrameT, iOffset, byteSec.length);
		iOffset += byteSec.length;
		System.arraycopy(byteMillionSec, 0, byteFrameT, iOffset, byteMillionSec.length);
		iOffset += byteMillionSec.length;
		System.arraycopy(byteSignBit, 0, byteFrameT, iOffset, byteSignBit.length);
		iOffset += byteSignBit.length;
		// Wire order differs from the encoding order above: AV id comes before stream type, and
		// media length before param.
		System.arraycopy(byteAVId, 0, byteFrameT, iOffset, byteAVId.length);
		iOffset += byteAVId.length;
		System.arraycopy(byteStreamType, 0, byteFrameT, iOffset, byteStreamType.length);
		iOffset += byteStreamType.length;
		System.arraycopy(byteHeadLen, 0, byteFrameT, iOffset, byteHeadLen.length);
		iOffset += byteHeadLen.length;
		System.arraycopy(byteMedeaLen, 0, byteFrameT, iOffset, byteMedeaLen.length);
		iOffset += byteMedeaLen.length;
		System.arraycopy(byteParam, 0, byteFrameT, iOffset, byteParam.length);
		iOffset += byteParam.length;		
		System.arraycopy(byteFrameRate, 0, byteFrameT, iOffset, 1);
		// Frame rate takes one byte, and the next byte stays zero.
		iOffset += (1 + 1);//byteReserved
		System.arraycopy(byteWidth, 0, byteFrameT, iOffset, byteWidth.length);
		iOffset += byteWidth.length;
		System.arraycopy(byteHeight, 0, byteFrameT, iOffset, byteHeight.length);
		// Height ends at media-header offset 50; skipping 22 more pads the media header to 72.
		iOffset += (byteHeight.length + 22);//reserved
		
		if( (iHeadLen != 0) &&
			(headBuffer != null))
		{
			System.arraycopy(headBuffer, 0, byteFrameT, iOffset, headBuffer.length);
			iOffset += headBuffer.length;	
		}
		
		// With no extra header, as SendData calls it, the data starts at offset 104 and fills the
		// array to its end.
		System.arraycopy(dataBuffer, 0, byteFrameT, iOffset, dataBuffer.length);
	
		return byteFrameT;
	}
	
	/**
	 * Reads one byte per call until iLen bytes sit in retData._bData, which must hold at least
	 * iLen. Returns -1 when the stream ends, and a read timeout reaches the caller as an
	 * IOException. _iLength is set only on success.
	 */
	private int SocketReadAll(InputStream inDataStream, int iLen, RetbyteArrayParam retData) throws IOException{
		int  iTotal = 0;
		byte[] readData = new byte[1];
		while(iTotal < iLen){
			int iRetLen = inDataStream.read(readData);
			if(iRetLen <= 0)
				return -1;
			retData._bData[iTotal] = readData[0];
			iTotal++;
		}
		
		retData._iLength = iTotal;
		
		return retData._iLength;
	}
	
	/**
	 * Same contract as SocketReadAll, but requests up to 5 KiB per read and copies whatever each
	 * read returns, so 12000 bytes take at least three reads (5120, 5120, 1760).
	 */
	private int SocketReadAllEx(InputStream inDataStream, int iLen, RetbyteArrayParam retData) throws IOException{
		int  iTotal = 0;
		int  iAllocLen = 0;
		int iRetLen = 0;
		
		int  iBufLen = 5 * 1024;
		
		while(iTotal < iLen){
			if((iLen - iTotal) >= iBufLen)
				iAllocLen = iBufLen;
			else
				iAllocLen = iLen - iTotal;
			
			byte[] readData = new byte[iAllocLen];
			iRetLen = inDataStream.read(readData);
			if(iRetLen <= 0)
				return -1;
			
			System.arraycopy(readData, 0, retData._bData, iTotal, iRetLen);
			iTotal += iRetLen;
		}
		
		retData._iLength = iTotal;
		
		return retData._iLength;
	}
	
	/**
	 * Hands out the next byte of retBuf through c and advances iPos. Once iPos has run past
	 * bufSize, or is negative, the whole buffer is refilled with exactly bufSize new bytes and
	 * iPos restarts at 0. Returns -1 on a short read or I/O error, 0 otherwise.
	 */
	private int GetCharData(InputStream inDataStream, RetbyteArrayParam retBuf, int bufSize, RetParam iPos, RetParam c){
		if( (iPos._iParam >= bufSize) ||
			(iPos._iParam < 0))
		{
			try {
				int ret = SocketReadAll(inDataStream, bufSize, retBuf);
				if(ret != bufSize)
					return -1;
				
				retBuf._iLength = ret;
	
				if(ret != bufSize)
					return -1;
			} catch (IOException e) {
				e.printStackTrace();
				return -1;
			}	
			iPos._iParam = 0;
		}
		
		c._cParam =  retBuf._bData[iPos._iParam];
		iPos._iParam = iPos._iParam + 1;
		
		return 0;
	}
	
	/**
	 * If the first 8 bytes read are the marker they are returned with retLen 8. Otherwise 56 more
	 * bytes complete a 64-byte window, scanned byte by byte and refilled in 64-byte blocks, until
	 * all 8 marker bytes match in a row. This lets the receiver find frames again after a partial
	 * frame was lost, for example to a read timeout.
	 */
	private int RecvFrameTSyncHeader(InputStream inDataStream, RetbyteArrayParam retData, RetParam retLen){
		int iRetLen;
		int i;
		RetbyteArrayParam retTmpData = new RetbyteArrayParam(128);
		
		try {
			iRetLen = SocketReadAll(inDataStream, SyncHeaderLen, retTmpData);
			if(iRetLen < SyncHeaderLen)
				return -1;
			
			if( (retTmpData._bData[0]==syncheader[0]) &&
				(retTmpData._bData[1]==syncheader[1]) &&
				(retTmpData._bData[2]==syncheader[2]) &&
				(retTmpData._bData[3]==syncheader[3]) &&
				(retTmpData._bData[4]==syncheader[4]) &&
				(retTmpData._bData[5]==syncheader[5]) &&
				(retTmpData._bData[6]==syncheader[6]) &&
				(retTmpData._bData[7]==syncheader[7]) )
			{
				System.arraycopy(retTmpData._bData, 0, retData._bData, 0, retTmpData._iLength );
				retLen._iParam = retTmpData._iLength;
				
				return 0;
			}
			else
			{
				// The 8 mismatched bytes are kept as the start of the window, since the marker may
				// begin inside them.
				int  numFFFF = 8;	
				byte[] buf = new byte[64];
				
				System.arraycopy(retTmpData._bData, 0, buf, 0, retTmpData._iLength );
				
				iRetLen  = SocketReadAll(inDataStream, 56, retTmpData);
				if(iRetLen != 56)
					return -1;
				
				System.arraycopy(retTmpData._bData, 0, buf, 8, retTmpData._iLength );
				
				//use buf to get sync header
				RetbyteArrayParam	retBuf = new RetbyteArrayParam(128);
				RetParam 			retPos = new RetParam();
				RetParam			cParam = new RetParam();
				
				retPos._iParam = 0;
				// 64 bytes in all: the first 8 plus the 56 just read.
				System.arraycopy(buf, 0, retBuf._bData, 0, retTmpData._iLength + numFFFF );
				while(true){		
					i = GetCharData(inDataStream, retBuf, 64, retPos, cParam);
					if(i != 0)
						return i;
					
					if(cParam._cParam == syncheader[0])
					{
						i = GetCharData(inDataStream, retBuf, 64, retPos, cParam);
						if(i != 0)
							return i;
						if(cParam._cParam == syncheader[1])
						{
							i = GetCharData(inDataStream, retBuf, 64, retPos, cParam);
							if(i != 0)
								return i;
							if(cParam._cParam == syncheader[2])
							{
								i = GetCharData(inDataStream, retBuf, 64, retPos, cParam);
								if(i != 0)
									return i;
								if(cParam._cParam == syncheader[3])
								{
									i = GetCharData(inDataStream, retBuf, 64, retPos, cParam);
									if(i != 0)
										return i;
									if(cParam._cParam == syncheader[4])
									{
										i = GetCharData(inDataStream, retBuf, 64, retPos, cParam);
										if(i != 0)
											return i;
										if(cParam._cParam == syncheader[5])
										{
											i = GetCharData(inDataStream, retBuf, 64, retPos, cParam);
											if(i != 0)
												return i;
											if(cParam._cParam == syncheader[6])
											{
												i = GetCharData(inDataStream, retBuf, 64, retPos, cParam);
												if(i != 0)
													return i;
												if(cParam._cParam == syncheader[7])
												{
													// retPos points just past the marker, so 64 - retPos
													// window bytes remain and already belong to the
													// frame. A marker ending at index 20 leaves 44 bytes
													// and gives retLen 52.
													retLen._iParam = 64 - retPos._iParam + 8;
													
													System.arraycopy(syncheader, 0, retData._bData, 0, 8 );
													System.arraycopy(retBuf._bData, retPos._iParam, retData._bData, 8, 64 - retPos._iParam );
													
													return 0;
												}
											}
										}
									}
								}
							}	
						}
					}		
				}
			}
		
		} catch (IOException e) {
				e.printStackTrace();
		}
		
		return -1;
	}
	
	/**
	 * A null socket, never set up or dropped after a failure, counts as not connected.
	 */
	public boolean IsConnected() {
        if (_MuSocket == null) return false;
        return _MuSocket.isConnected();
    }
	
	public boolean IsRegist() {
        return _bRegistFlag;
    }
	
	/**
	 * Read-and-clear: each call returns the bytes sent since the previous call.
	 */
	public int GetSentData() {
		int nRet = _nSentData;
		_nSentData = 0;
        return nRet;
    }
	
	public int GetAudioFailedData() {
		int nRet = _nAudioFailedData;
		_nAudioFailedData = 0;
        return nRet;
    }
	
	public int GetVideoFailedData() {
		int nRet = _nVideoFailedData;
		_nVideoFailedData = 0;
        return nRet;
    }
	
	public int GetAudioSuccessData() {
		int nRet = _nAudioSuccessData;
		_nAudioSuccessData = 0;
        return nRet;
    }
	
	public int GetVideoSuccessData() {
		int nRet = _nVideoSuccessData;
		_nVideoSuccessData = 0;
        return nRet;
    }
	
	/**
	 * Handles at most one incoming frame per call and returns quietly on a short read, oversize
	 * frame or timeout. A partly read frame is dropped, and the next call finds the following
	 * frame by scanning for the marker. Frames must fit the 10 KiB buffers.
	 */
	public void OnRcv()
	{
		if( (_MuSocket != null) &&
			(_MuSocket.isConnected()) )
		{
			RetbyteArrayParam retData = new RetbyteArrayParam(10 * 1024);
			RetParam retLen = new RetParam();
			RetbyteArrayParam retTmpData = new RetbyteArrayParam(10 * 1024);
			try {
				InputStream inDataStream = _MuSocket.getInputStream();
				int i = RecvFrameTSyncHeader(inDataStream, retData, retLen);
				if(i == 0)
				{
					retData._iLength = retLen._iParam;
					
					// At least 12 bytes, marker plus total length, are needed before the length
					// can be read; the sync scan may already have supplied more.
					int  len = 12 - retLen._iParam;
					if(len > 0)
					{
						int iRetLen = SocketReadAll(inDataStream, len, retTmpData);
						if(iRetLen != len)
							return;
					
						System.arraycopy(retTmpData._bData, 0, retData._bData, retData._iLength, retTmpData._iLength );
						retData._iLength += retTmpData._iLength;
						
					}

					byte[] bTmpArray = new byte[256];
					System.arraycopy(retData._bData, 8, bTmpArray, 0, 4);
					// Total frame length, marker and headers included, read little-endian from
					// offset 8; a frame over 10 KiB is skipped without reading its body.
					int sliceLen = byteArrayToInt(bTmpArray);
					if(sliceLen > retData._bData.length)
						return;
					
					// Bytes still missing from the frame; only a positive count leads on to
					// command handling.
					len = sliceLen - retData._iLength;	
					if(len > 0){
						
						int iRetLen = SocketReadAllEx(inDataStream, len, retTmpData);
						if(iRetLen != len)
							return;
					
						System.arraycopy(retTmpData._bData, 0, retData._bData, retData._iLength, retTmpData._iLength );
						retData._iLength += retTmpData._iLength;						
					}
					else{
						return;
					}
					
					// Command type follows the 32-byte frame header and the 4-byte data length, at
					// offset 36; the payload starts at 44.
					System.arraycopy(retData._bData, 36, bTmpArray, 0, 4);
					int iCmdType = byteArrayToInt(bTmpArray);
					
					// Compared with enum ordinals, so the declaration order of AUCmdType fixes
					// these codes.
					if(iCmdType == AUCmdType.KEEP_ALIVE.ordinal())
					{
						// Takes 24 payload bytes into the zeroed 256-byte buffer and forces byte
						// 17 to zero; the logged string is built from all 256 bytes.
						System.arraycopy(retData._bData, 44, bTmpArray, 0, 24);	
						bTmpArray[17] = 0;//ensure	
						
						String strDscr = new String(bTmpArray,"UTF8");
						Log.i("CUHttpclient",  "KEEP_ALIVE" + strDscr);
					}	
					else if(iCmdType == AUCmdType.OPEN_STREAM.ordinal())
					{
						byte[] byteParam = new byte[4];
						// Payload offset 48 (frame offset 92) holds the value SendData then stamps
						// into each later media header.
						System.arraycopy(retData._bData, 92, byteParam, 0, 4);
						_iParam = byteArrayToInt(byteParam);	
						_bIsStarted = true;						
				    }
					else if(iCmdType == AUCmdType.CLOSE_STREAM.ordinal())
					{
						_bIsStarted = false;
				    }
				}
			} 
			catch (IOException e) {
				e.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sends one registration frame and returns 0 once it is written; no reply is read here.
	 * Returns -1 if no connection could be made, and -2 if the write failed, which drops the
	 * socket so the next call reconnects.
	 */
	public int Regist(String strUsername, String strPassword, String strAUId){
		
		if(HttpConnect() == false)
			return -1;
		
		// Slots begin at offsets 0, 128, 144, 168 and 192. Strings are copied in and the rest of
		// each slot stays zero, so each encoded string must fit its slot or the copy runs into the
		// next field or past the array.
		final int RegistCmdLen = 196;//UserName(128) + PWD(16)+ AUID(24)+ Ver(24)+ Type(4)
		byte[] byteRegist = new byte[RegistCmdLen];
		
		AUCmdType CmdType = AUCmdType.REGIST;
		final int RegistType = 3;
		boolean bSendFlag = true;
		
		try{
			DataOutputStream out = new DataOutputStream(_MuSocket.getOutputStream());
			
			final String strVer = "10.0.0";
			
			byte[] tmpUsername;
			tmpUsername = strUsername.getBytes("ISO-8859-1"); 
			byte[] tmpPassword;
			tmpPassword = strPassword.getBytes("ISO-8859-1"); 
			byte[] tmpAUId;
			tmpAUId = strAUId.getBytes("ISO-8859-1"); 
			byte[] tmpVer;
			tmpVer = strVer.getBytes("ISO-8859-1"); 	
			// Category word 3, little-endian, fills the last 4 bytes; the whole frame is 196 + 44
			// = 240 bytes.
			final byte[] tmpType = InttobyteArray(RegistType);						
		
			int iOffset = 0;
			
			//用户名 128
			System.arraycopy(tmpUsername, 0, byteRegist, iOffset, tmpUsername.length );
			iOffset += 128;
			//密码 16
			System.arraycopy(tmpPassword, 0, byteRegist, iOffset, tmpPassword.length );
			iOffset += 16;
			//摄像头ID 24
			System.arraycopy(tmpAUId, 0, byteRegist, iOffset, tmpAUId.length );
			iOffset += 24;
			//协议版本 24
			System.arraycopy(tmpVer, 0, byteRegist, iOffset, tmpVer.length );
			iOffset += 24;
			//catalog 4
			System.arraycopy(tmpType, 0, byteRegist, iOffset, tmpType.length );
			
			byte[] byteFrameT = MakeFrameTCmd(byteRegist, CmdType.ordinal());
			
			out.write(byteFrameT);
			out.flush();
		}
		catch(UnsupportedEncodingException e){
			e.printStackTrace();
			return -1;
		}
		catch(IOException e) {
			e.printStackTrace();
			
			try {
				if(_MuSocket != null){
					_MuSocket.close();
					_MuSocket = null;
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			_MuSocket = null;
			
			bSendFlag = false;
		}
		
		if(bSendFlag == false)
		{
			if(_MuSocket != null){
				try {
					_MuSocket.close();
					_MuSocket = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
				_MuSocket = null;
			}

			_bRegistFlag = false;
			return -2;
		}
		
		_bRegistFlag = true;
		
		return 0;
	}
	
	/**
	 * Sends the device id in a 24-byte zero-padded payload, a 68-byte frame. Return codes match
	 * Regist's, and a failed write also clears registration.
	 */
	public int KeepAlive(String strAUId){
		
		if(HttpConnect() == false)
			return -1;
		
		final int KeepAliveCmdLen = 24;//AUID
		byte[] byteAUId = new byte[KeepAliveCmdLen];
		
		AUCmdType CmdType = AUCmdType.KEEP_ALIVE;
		boolean bSendFlag = true;
		
		try{
			DataOutputStream out = new DataOutputStream(_MuSocket.getOutputStream());
			
			byte[] tmpAUId;
			tmpAUId = strAUId.getBytes("ISO-8859-1"); 
		
			//摄像头ID 24
			System.arraycopy(tmpAUId, 0, byteAUId, 0, tmpAUId.length );
			
			byte[] byteFrameT = MakeFrameTCmd(byteAUId, CmdType.ordinal());
			
			out.write(byteFrameT);
			out.flush();
		}
		catch(UnsupportedEncodingException e){
			e.printStackTrace();
			return -1;
		}
		catch(IOException e) {
			e.printStackTrace();
			bSendFlag = false;
		}
		
		if(bSendFlag == false)
		{
			try {
				if(_MuSocket != null){
					_MuSocket.close();
					_MuSocket = null;
				}
			} 
			catch (IOException e1) {
				e1.printStackTrace();
			}
			
			_bRegistFlag = false;
			_MuSocket = null;
			return -2;
		}
		
		return 0;
	}
	
	/**
	 * Sends one media sample with byte index, head id and extra header all zero, the parameter
	 * from the last OPEN_STREAM and the fixed frame rate. Returns -1 without a connection, or -2
	 * on a failed write, which drops the socket and clears registration.
	 */
	public int SendData(byte[] videoData, boolean bKeyFrame, int iStreamType, int iAVId, short sWidth, short sHeight, long lTimeStamp)
	{			
		if(HttpConnect() == false)
			return -1;
		
		boolean bSendFlag = true;
		
		try{
			DataOutputStream out = new DataOutputStream(_MuSocket.getOutputStream());
						
			byte[] byteFrameT = MakeFrameTVideo(0, 0, lTimeStamp, iStreamType, bKeyFrame,
												iAVId, _iParam, 0, null, videoData.length, videoData,
												_nConstframeRate, 
												sWidth, sHeight);	
				
			out.write(byteFrameT);
			out.flush();
		}
		catch(UnsupportedEncodingException e){
			e.printStackTrace();
			return -1;
		}
		catch(IOException e) {
			e.printStackTrace();
			bSendFlag = false;
		}
		
		if(bSendFlag == false)
		{
			try {
				if(_MuSocket != null){
					_MuSocket.close();
					_MuSocket = null;
				}
			} 
			catch (IOException e1) {
				e1.printStackTrace();
			}
			
			_bRegistFlag = false;
			_MuSocket = null;
			
			// Counters split on the low four bits of the stream type, while the frame flags test
			// the whole low byte.
			if((iStreamType & 0x0F) == 0)
			{
				_nAudioFailedData += videoData.length;
			}
			else
			{
				_nVideoFailedData += videoData.length;
			}
			
			return -2;
		}
		else
		{
			_nSentData += videoData.length;
			if((iStreamType & 0x0F) == 0)
			{
				_nAudioSuccessData += videoData.length;
			}
			else
			{
				_nVideoSuccessData += videoData.length;
			}
		}
		
		return 0;
	}
	
	
	/**
	 * Later sends reconnect on their own through HttpConnect, which builds a new socket.
	 */
	public void Close(){
		try {
			if(_MuSocket != null){
				_MuSocket.close();
				_MuSocket = null;
			}
		} 
		catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Ordinals are the command codes on the wire: REGIST 2, KEEP_ALIVE 10, OPEN_STREAM 12,
	 * CLOSE_STREAM 14. Inserting or reordering constants changes every code after the change.
	 */
	private enum AUCmdType {
		//AU命令类型
		SEND_MU_INFO,
		SEND_MU_INFO_ACK,
		REGIST,
		REGIST_ACK,
		EVENT_INFO,
		EVENT_INFO_ACK,
		PTZ_CONTROL,
		PTZ_CONTROL_ACK,
		CALL,
		CALL_ACK,
		KEEP_ALIVE,
		KEEP_ALIVE_ACK,
		OPEN_STREAM,
		OPEN_STREAM_ACK,
		CLOSE_STREAM,
		CLOSE_STREAM_ACK,
		MAKE_KEY_FRAME,
		MAKE_KEY_FRAME_ACK;
	};
	
	/*音视频标志*/
	private class AUAVFlags
	{
		/**
		 * Bit values ORed into the sign word of the media header; a video key frame carries 1 | 4
		 * = 5.
		 */
		public static final int AV_FLAGS_VIDEO = 1; 	//视频
		public static final int AV_FLAGS_AUDIO = 2;	 	//音频
		public static final int AV_FLAGS_KEYFRAME = 4;	//关键帧
	}
}
