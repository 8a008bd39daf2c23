/*
 * Public fields with no accessors, holding the comment, its files, mention and range maps, a
 * transform card and IDs; rangeType and from are ints that read 0 when unset.
 * CommentProvider.insertInstruction takes this type.
 */
package com.cydetia.view.feed.model;

import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.view.other.model.FileBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 待发送的评论。
 */
public class UploadCommentBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String userID;
	public String communityID;
	public String commentID;
	public int from;
	public MComment comment;
	public ArrayList<FileBean> fileList;
	public HashMap<String, String> atPersons;
	public HashMap<String, String> persons;
	public HashMap<String, String> groups;
	public int rangeType;
	public TransformCard transformCard;
}
