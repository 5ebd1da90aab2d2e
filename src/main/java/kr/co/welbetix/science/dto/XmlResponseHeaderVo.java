/*
 * Carries the header fields shared by gateway responses, filled through setters. Only resultCode
 * has a getter, so it is the one field other code can read back. Unset strings stay null and
 * totalCount stays 0.
 */
package kr.co.welbetix.science.dto;

/**
 * 게이트웨이 응답의 공통 헤더.
 */
public class XmlResponseHeaderVo {
	private String jobCode;
	private String resultCode;
	private String resultMsg;
	private String updateTime;
	private int totalCount;

	public void setJobCode(String jobCode) {
		this.jobCode = jobCode;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
