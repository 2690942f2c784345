package com.ixnodor.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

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
	 * Reads the whole file into a new buffer, also kept for getBuffer, decoded with the platform
	 * default charset.
	 */
	public StringBuffer loadFile() throws Exception{
		File f = new File(fileName);
		
		// Initial capacity from the file length in bytes; a file over Integer.MAX_VALUE bytes
		// overflows the cast.
		buffer=new StringBuffer((int)f.length());
		
		InputStreamReader fis=new InputStreamReader(new FileInputStream(f));
		char[] buf = new char[8192];
		int bytesRead=0;
		try {
			while (bytesRead !=-1) {
				bytesRead=fis.read(buf,0,buf.length);
				if (bytesRead != -1) {
					buffer.append(buf,0,bytesRead);
				}
			}
		} finally {
			fis.close();
		}
		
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
