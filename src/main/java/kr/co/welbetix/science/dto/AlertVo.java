/*
 * Holds one notice read from the start-up response: id, subject, content, link type, link and
 * button text. The string fields start as empty strings, so a field that is never set reads as
 * blank rather than null. Only id and buttonText have getters.
 */
package kr.co.welbetix.science.dto;

/**
 * 초기화 응답의 공지(Alert_*) 정보.
 */
public class AlertVo {
	private int id;
	private String subject = "";
	private String content = "";
	private int linkType;
	private String link = "";
	/**
	 * "확인|취소" 처럼 '|' 로 나뉜 버튼 문구; 응답에 없으면 빈 문자열.
	 */
	private String buttonText = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setLinkType(int linkType) {
		this.linkType = linkType;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getButtonText() {
		return buttonText;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}
}
