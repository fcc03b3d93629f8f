/*
 * Serializable record for one chat message: the ids of company, visitor, receiver and sender, the
 * message kind, its content, a local id and the send time. KSMessageSaveRunnable fills these from
 * incoming messages and passes them to KSManager for saving.
 */
package cn.jalsavel.model;

import java.io.Serializable;

/**
 * 聊天会话记录
 * 
 *
 */
public class ModelDialogRecord implements Serializable{
	
	/**
	 * Kept fixed so serialized instances keep loading after the class changes; altering it makes
	 * earlier serialized forms fail to deserialize.
	 */
	public static final long serialVersionUID = -596083632941673782L;

	/**
	 * Boxed types let null mean unset; code that unboxes getRecType on a record whose type was
	 * never set gets a NullPointerException.
	 */
	public Integer id;

	public Integer compId;

	public String visitorId;
	//接收人Id
	public Long recId;
	//发送人名称
	public String senderName;
	//发送人Id
	public Integer customerId;
	//接收的消息类型(1:访客的消息;2:客服发送的消息;3:系统提示語;4:系统评价;)
	public Integer recType;
	//消息内容
	public String recContent;
	//本地ID
	public  String localId;
	//消息发送时间
	public String addTime;

	public String getLocalId() {
		return localId;
	}

	public void setLocalId(String localId) {
		this.localId = localId;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public Integer getCompId() {
		return compId;
	}

	public void setCompId(Integer compId) {
		this.compId = compId;
	}

	public Integer getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Integer customerId) {
		this.customerId = customerId;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getRecContent() {
		return recContent;
	}

	public void setRecContent(String recContent) {
		this.recContent = recContent;
	}

	public Long getRecId() {
		return recId;
	}

	public void setRecId(Long recId) {
		this.recId = recId;
	}

	public Integer getRecType() {
		return recType;
	}

	public void setRecType(Integer recType) {
		this.recType = recType;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getVisitorId() {
		return visitorId;
	}

	public void setVisitorId(String visitorId) {
		this.visitorId = visitorId;
	}
}
