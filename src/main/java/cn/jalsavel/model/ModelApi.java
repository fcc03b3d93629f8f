/*
 * Wraps one API reply: an int status code, a message, and the returned data as either a map or a
 * list.
 */
package cn.jalsavel.model;

import java.util.List;
import java.util.Map;

/**
 * Api接口响应结果
 *
 */
public class ModelApi<T> {

	/**
	 * Only this value counts as success in isSuccess; any other code, including the default 0 of a
	 * fresh instance, reads as failure.
	 */
	public static final int CODE_SUCCESS=8;
	
	/**
	 * 接口状态码（CODE_SUCCESS 表示成功）
	 */
	public int statusCode;
	
	/**
	 * 接口访问状态及提示信息
	 */
	public String msg;
	
	/**
	 * 接口返回的数据（非数组形式）
	 */
	public Map result;
	
	/**
	 * 接口返回的数据（数组形式）
	 */
	public List resultList;
	

	public String getMsg() {
		return msg;
	}
	
	public int getStatusCode() {
		return statusCode;
	}
	
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	
	public boolean isSuccess() {
		return statusCode == CODE_SUCCESS;
	}
	
	public Map getResult() {
		return result;
	}
	
	public List getResultList() {
		return resultList;
	}
	
	public void setResult(Map result) {
		this.result = result;
	}
	
	public void setResultList(List resultList) {
		this.resultList = resultList;
	}

	/**
	 * Shows result when it is non-null, otherwise resultList, otherwise only the code and message.
	 */
	@Override
	public String toString() {
		if(result!=null){
			return "【code:" + statusCode + "  msg:" + msg + "  result:"+result+"】";
		}else if(resultList!=null){
			return "【code:" + statusCode + "  msg:" + msg + "  resultList:"+resultList+"】";
		}else{
			return "【code:" + statusCode + "  msg:" + msg;
		}
	}
}
