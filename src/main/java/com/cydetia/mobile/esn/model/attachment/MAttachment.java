/*
 * Serializable record of one attachment: file id, name, suffix, size, path, a CDN domain, and
 * small, middle and original CDN addresses. Getters and setters pass values through unchanged.
 * Nothing here joins the domain to an address or picks a size.
 */
package com.cydetia.mobile.esn.model.attachment;

import java.io.Serializable;

/**
 * 动态或评论的附件。
 */
public class MAttachment implements Serializable {
	private static final long serialVersionUID = 1L;

	private String fileID;
	private String fileName;
	private String fileSuffix;
	/**
	 * Boxed Long, so a size that was never set stays null rather than 0, and callers must check
	 * for null before unboxing.
	 */
	private Long fileSize;
	private String filePath;
	/**
	 * The HTTP domain is stored apart from the three CDN addresses below, and this class does not
	 * combine them into a full URL.
	 */
	private String cdnDomainHTTP;
	/**
	 * Small, middle and original addresses are independent fields. Any of them may be null while
	 * the others are set.
	 */
	private String smallCDNAddr;
	private String middleCDNAddr;
	private String originalCDNAddr;

	public String getFileID() {
		return fileID;
	}

	public void setFileID(String fileID) {
		this.fileID = fileID;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileSuffix() {
		return fileSuffix;
	}

	public void setFileSuffix(String fileSuffix) {
		this.fileSuffix = fileSuffix;
	}

	public Long getFileSize() {
		return fileSize;
	}

	public void setFileSize(Long fileSize) {
		this.fileSize = fileSize;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getCdnDomainHTTP() {
		return cdnDomainHTTP;
	}

	public void setCdnDomainHTTP(String cdnDomainHTTP) {
		this.cdnDomainHTTP = cdnDomainHTTP;
	}

	public String getSmallCDNAddr() {
		return smallCDNAddr;
	}

	public void setSmallCDNAddr(String smallCDNAddr) {
		this.smallCDNAddr = smallCDNAddr;
	}

	public String getMiddleCDNAddr() {
		return middleCDNAddr;
	}

	public void setMiddleCDNAddr(String middleCDNAddr) {
		this.middleCDNAddr = middleCDNAddr;
	}

	public String getOriginalCDNAddr() {
		return originalCDNAddr;
	}

	public void setOriginalCDNAddr(String originalCDNAddr) {
		this.originalCDNAddr = originalCDNAddr;
	}
}
