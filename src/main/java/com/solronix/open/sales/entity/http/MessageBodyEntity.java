/*
 * Describes one message's content: type, category, title, a list of media attachments, text, a
 * redirect url and three notice fields. The copy constructor builds a new object from another, and
 * it creates fresh MultiMediaEntity items so that changing the copy's attachments does not change
 * the source's. Its other fields are copied as plain references.
 */
package com.solronix.open.sales.entity.http;

import java.util.ArrayList;
import java.util.List;

public class MessageBodyEntity {
    /**
     * 消息类型
     */
    public String type;
    /**
     * 消息分类
     */
    public String category;
    /**
     * 消息标题
     */
    public String title;
    /**
     * 媒体信息
     */
    public List<MultiMediaEntity> annex;

    /**
     * 文本信息
     */
    public String content;

    public String redirectUrl;

    //公告详情创建时间
    public String noticeCreateTime;

    //公告详情发布人
    public String noticeSender;

    //公告详情过期时间
    public String noticeExpTime;

    /**
     * The three notice fields are not parameters and stay null until set through their setters.
     */
    public MessageBodyEntity(String type, String category, String title, List<MultiMediaEntity> annex, String content, String redirectUrl) {
        this.type = type;
        this.category = category;
        this.title = title;
        this.annex = annex;
        this.content = content;
        this.redirectUrl = redirectUrl;
    }

    public MessageBodyEntity() {
    }



    /**
     * Copies type, category, title, content and redirectUrl, but not noticeCreateTime,
     * noticeSender or noticeExpTime. Those stay null in the new object. A null entity argument
     * throws NullPointerException on the first getter call.
     */
    public MessageBodyEntity(MessageBodyEntity entity) {
        this.type = entity.getType();
        this.category = entity.getCategory();
        this.title = entity.getTitle();
        this.content = entity.getContent();
        this.redirectUrl = entity.getRedirectUrl();
        // A null annex stays null in the copy rather than becoming an empty list. An empty list
        // becomes a new empty list.
        if (entity.getAnnex() != null) {
            annex = new ArrayList<>();
            // Each attachment gets a new MultiMediaEntity whose fields are copied one by one, so
            // the copy shares no attachment objects with the source.
            for (MultiMediaEntity e : entity.getAnnex()) {
                MultiMediaEntity tmp = new MultiMediaEntity();
                tmp.set_id(e.get_id());
                tmp.setFileDuration(e.getFileDuration());
                tmp.setFileName(e.getFileName());
                // Adding "" turns the getFileSize result into text. For example, 2048 becomes
                // "2048", and a null reference would become the string "null".
                tmp.setFileSize(e.getFileSize() + "");
                tmp.setFileUrl(e.getFileUrl());
                tmp.setType(e.getType());
                annex.add(tmp);
            }
        }
    }

    public List<MultiMediaEntity> getAnnex() {
        return annex;
    }

    public void setAnnex(List<MultiMediaEntity> annex) {
        this.annex = annex;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNoticeCreateTime() {
        return noticeCreateTime;
    }

    public void setNoticeCreateTime(String noticeCreateTime) {
        this.noticeCreateTime = noticeCreateTime;
    }

    public String getNoticeExpTime() {
        return noticeExpTime;
    }

    public void setNoticeExpTime(String noticeExpTime) {
        this.noticeExpTime = noticeExpTime;
    }

    public String getNoticeSender() {
        return noticeSender;
    }

    public void setNoticeSender(String noticeSender) {
        this.noticeSender = noticeSender;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
