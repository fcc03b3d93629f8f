/*
 * Processes a batch of incoming message maps. run turns chat and evaluation messages into
 * ModelDialogRecord objects. It handles typing, attribute-change and shield messages by updating
 * ksData and broadcasting. receiveNewRecords then saves the records through KSManager. Only if
 * saving succeeds does it broadcast the batch plus a notification list of agent messages, whose
 * non-text content is reduced to a label found through filter and getContentType.
 */
package cn.jalsavel.runnable;

import android.content.Context;

import cn.jalsavel.KSData;
import cn.jalsavel.core.KSManager;
import cn.jalsavel.model.ModelDialogRecord;
import cn.jalsavel.util.KSJson;
import cn.jalsavel.util.KSUtil;
import cn.jalsavel.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 收到消息所调用的后台线程
 *
 * 
 */
public class KSMessageSaveRunnable implements Runnable {
	
	/**
	 * 消息
	 */
	public  List<Map>  list;
	
	/**
	 * 上下文
	 */
	public Context context;
	
	/**
	 * 数据挂载
	 */
	public KSData ksData;
	
	
	public KSMessageSaveRunnable(Context context, KSData ksData,List<Map> list) {
		this.context = context;
		this.ksData = ksData;
		this.list = list;
	}
	
	/**
	 * 接收会话消息
	 * 
	 */
	private void receiveNewRecords(List<ModelDialogRecord> result) {
		// An empty batch returns before saving, so no broadcast at all is sent.
		if (result.size() == 0) return;

		// When saving reports false, neither the records nor any notification is broadcast.
		boolean flag = KSManager.getInstance(context).saveDialogRecords(result);
		if (flag) {
			sendBroadcast("ksaction.receiveMessages", result);
			
			//检查消息是否是客服消息，并构造消息通知
			List<Map<String,String>> messageNotification = new ArrayList<Map<String,String>>();
			
			for(ModelDialogRecord modelDialogRecord : result) {
				Map<String,String> map =new HashMap<String, String>();
				// filter runs first so that a payload wrapped in a hidden div is what gets
				// classified. Null content makes filter throw, and that exception reaches the
				// empty catch in run. The notification broadcast is then skipped even though the
				// records were already saved and broadcast.
				String content = filter(modelDialogRecord.getRecContent());
				String contentType = getContentType(content);
				map.put("addTime", modelDialogRecord.getAddTime());
				
				if ("text".equals(contentType)) {
					//普通消息保留原内容
				} else if ("image".equals(contentType)) {
					content = "[图片]";
				} else if ("voice".equals(contentType)) {
					content = "[语音]";
				} else if ("goods".equals(contentType)) {
					content = "[商品]";
				} else if ("order".equals(contentType)) {
					content = "[订单]";
				}
				
				map.put("content", content);
				
				// Records built in run always have recType 2, 3 or 4, so unboxing here meets no
				// null; only type 2, from msgType 713 or 716, is notified.
				if(modelDialogRecord.getRecType() == 2)
					messageNotification.add(map);
			}
			
			if(messageNotification.size() > 0)
				sendBroadcast("ksaction_messageNotification", messageNotification);
		}
	}
	
	private void sendBroadcast(String action, Object data) {
		KSUtil.sendBroadcast(context, action, data);
	}
	
	/**
	 * 过滤消息
	 * @param content 消息内容
	 * @return 过滤的消息内容
	 */
	public String filter(String content) {
		int length = "<div style=\"display:none\">".length();
		
		int start = content.indexOf("<div style=\"display:none\">");
		
		if (start < 0) return content;
		
		// Example: for x<div style="display:none">{"type":"image"}</div> the result is
		// {"type":"image"}. The end is the last </div>, so nested closing tags stay inside, and
		// when none follows the opening tag substring throws.
		return content.substring(start + length, content.lastIndexOf("</div>"));
	}
	
	/**
	 * 获取消息类型
	 * @param content 消息内容
	 * @return 消息类型 text普通消息;goods商品;order订单;image图片;voice语音
	 */
	public String getContentType(String content) {
		String contentType = "text";
		
		if (content == null) {
			return contentType;
		}
		
		try {
			// Only text shaped like a JSON object is parsed. {"type":"voice"} gives voice, while
			// invalid JSON or {} without a type falls back to text through the empty catch.
			if (content.startsWith("{") && content.endsWith("}")) {
				JSONObject jsonObject = new JSONObject(content);
				contentType = jsonObject.getString("type");
			}
		} catch (Exception e) {}
		
		return contentType;
	}

	@Override
	public void run() {
		// An exception on one item, such as bad JSON for type 721, skips only that item; the
		// rest of the batch is still saved.
		try {
			//需要保存的会话记录
			List<ModelDialogRecord> result = new ArrayList<ModelDialogRecord>();
			for(Map map : list){
				try {
				ModelDialogRecord modelDialogRecord=new ModelDialogRecord();
				Long receiverIds = StringUtil.getLong(map.get("receiverIds"));
				String senderName = StringUtil.getString(map.get("senderName"));
				//发送人
				Integer senderId = StringUtil.getInteger(map.get("senderId"));
				//消息类型
				Integer msgType = StringUtil.getInteger(map.get("msgType"));
				//消息内容
				String msgContent = StringUtil.getString(map.get("msgContent"));
				//发送时间
				String sendTime = StringUtil.getString(map.get("sendTime"));
				//本地Id
				String languageType = StringUtil.getString(map.get("languageType"));
				// A null msgType throws on unboxing, and the per-item catch skips that item. Of
				// these six chat codes, 713 and 716 carry a sender name and become recType 2; the
				// rest become recType 3.
				if(msgType==701 ||msgType==703||msgType==713|| msgType==715||msgType==705|| msgType==716){//接收新消息	
					//接收人Id
					modelDialogRecord.setRecId(receiverIds);
					if(msgType==713||msgType==716){
						//发送人名称
						modelDialogRecord.setSenderName(senderName);
					}
					//访客Id
					modelDialogRecord.setVisitorId(ksData.getVisitorId(context));
					//公司Id
					modelDialogRecord.setCompId( ksData.getCompId());
					//发送人Id
					modelDialogRecord.setCustomerId(senderId);
					if(msgType==713||msgType==716){
						modelDialogRecord.setRecType(2);
					}else{
						modelDialogRecord.setRecType(3);
					}
					//消息内容
					modelDialogRecord.setRecContent(msgContent);
					//添加时间
					modelDialogRecord.setAddTime(sendTime);
					//语言类型
					modelDialogRecord.setLocalId(languageType);
					result.add(modelDialogRecord);
					// A 705 message is both saved as a record and resets the visitor info: recId
					// and curCsId are cleared and curStatus is set to 6. The broadcast itself
					// carries no data.
					if (msgType==705) {
                        Map par = new HashMap();
                        par.put("recId", null);
                        par.put("curStatus", 6);
                        par.put("curCsId", null);
                        ksData.setVisitorSubInfo(par);
                        sendBroadcast("ksaction.visitorSubInfo", null);
                    }
				}else if(msgType==711){//对方正在输入
					sendBroadcast("ksaction.inputStart", null);
				}else if(msgType==712){//对方停止输入
					sendBroadcast("ksaction.inputStop", null);
				}else if(msgType== 721){//属性变化(当前状态、会话id或当前坐席id变化)
					 // msgContent must be a JSON object; a parse failure throws and skips this
					 // item.
					 JSONObject jsonObject=new JSONObject(msgContent);
					 Map<String,Object> par=KSJson.toMap(jsonObject);
					 ksData.setVisitorSubInfo(par);
					 sendBroadcast("ksaction.visitorSubInfo", null);
				}else if(msgType==717){
					//接收人Id
					modelDialogRecord.setRecId(receiverIds);
					//访客Id
					modelDialogRecord.setVisitorId(ksData.getVisitorId(context));
					//公司Id
					modelDialogRecord.setCompId( ksData.getCompId());
					//发送人Id
					modelDialogRecord.setCustomerId(senderId);
					// Evaluation prompts replace the received content with a fixed marker and use
					// recType 4.
					modelDialogRecord.setRecType(4);
					//消息内容
					modelDialogRecord.setRecContent("┣sdk_content_valuate┫");
					//添加时间
					modelDialogRecord.setAddTime(sendTime);
					//语言类型
					modelDialogRecord.setLocalId(languageType);
					result.add(modelDialogRecord);
				}else if(msgType==706){
					// Unlike 705, no record is added; the shield flag is set and the visitor info
					// gets the same reset.
					ksData.setShield(true);
					 Map par = new HashMap();
                     par.put("recId", null);
                     par.put("curStatus", 6);
                     par.put("curCsId", null);
                     ksData.setVisitorSubInfo(par);
                     sendBroadcast("ksaction.visitorSubInfo", null);
				}
				} catch (Exception e) {
					// A failing item is logged and the loop moves on; any msgType matching no
					// branch is dropped silently.
					e.printStackTrace();
				}
			}
			//消息保存
			receiveNewRecords(result);
		} catch (Exception e) {
			
		}
	}
}
