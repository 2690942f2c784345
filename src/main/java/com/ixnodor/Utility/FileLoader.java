package com.ixnodor.Utility;

import java.io.File;
import java.io.FileInputStream;

/**
 * For loading contents of a file into string buffer.
 */
public class FileLoader {

	public FileLoader() {
		super();
	}

	/**
	 * @param fileName
	 */
	public FileLoader(String fileName) {
		super();
		this.fileName = fileName;
	}

	private String fileName;
	
	private StringBuffer buffer=null;
	
	/**
	 * Reads the whole file into a new buffer, also kept for getBuffer. Bytes are decoded with the
	 * platform default charset per 8192-byte chunk, so a multi-byte character split across chunks
	 * can be garbled.
	 */
	public StringBuffer loadFile() throws Exception{
		File f = new File(fileName);
		
		// Initial capacity from the file length in bytes; a file over Integer.MAX_VALUE bytes
		// overflows the cast.
		buffer=new StringBuffer((int)f.length());
		
		FileInputStream fis=new FileInputStream(f);
		byte[] buf = new byte[8192];
		int bytesRead=0;
		while (bytesRead !=-1) {
			bytesRead=fis.read(buf,0,buf.length);
			if (bytesRead != -1) {
				buffer.append(new String(buf,0,bytesRead));
			}
		}
		// Not reached if read throws, leaving the stream open.
		fis.close();
		
		return buffer;
	}
	
	public StringBuffer loadFile(String fileName) throws Exception{
		this.fileName=fileName;
		return loadFile();
	}

	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @param fileName the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * @return the buffer
	 */
	public StringBuffer getBuffer() {
		return buffer;
	}

	/**
	 * @param buffer the buffer to set
	 */
	public void setBuffer(StringBuffer buffer) {
		this.buffer = buffer;
	}

}
