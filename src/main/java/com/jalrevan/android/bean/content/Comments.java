/*
 * Serializable comment record with id, author name and id, time, avatar and content. Every field
 * is passed through unchanged except the content, which is rewritten when it is set.
 */
package com.jalrevan.android.bean.content;

import com.jalrevan.android.tool.ToDBC;

import java.io.Serializable;

public class Comments implements Serializable {

	/**
	 * A fixed id keeps serialized instances readable across class edits that Java serialization
	 * treats as compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	private int id;// 评论ID
	private String commentPerson;// 评论人
	private String commentTime;// 评论时间
	private String commentHeadico;// 评论人头像
	private String commentContent;// 评论内容
	private int commentPersonID;// 评论人id
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	public String getCommentPerson() {
		return commentPerson;
	}
	public void setCommentPerson(String commentPerson) {
		this.commentPerson = commentPerson;
	}
	public String getCommentTime() {
		return commentTime;
	}
	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}
	public String getCommentHeadico() {
		return commentHeadico;
	}
	public void setCommentHeadico(String commentHeadico) {
		this.commentHeadico = commentHeadico;
	}
	public String getCommentContent() {
		return commentContent;
	}
	/**
	 * Content is stored only after ToDBC.newStr runs, so getCommentContent returns the converted
	 * text, not the argument passed here.
	 */
	public void setCommentContent(String commentContent) {
		this.commentContent = ToDBC.newStr(commentContent);
	}
	public int getCommentPersonID() {
		return commentPersonID;
	}
	public void setCommentPersonID(int commentPersonID) {
		this.commentPersonID = commentPersonID;
	}

}
