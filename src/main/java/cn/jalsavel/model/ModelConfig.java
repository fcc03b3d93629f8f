/*
 * Holds three server address strings, for the core, the base station and the file server, with
 * plain getters and setters and no checks on their form.
 */
package cn.jalsavel.model;

/**
 * 客服基站
 *
 */
public class ModelConfig {

	/**
	 * 核心地址
	 */
	public String corePath;
	
	/**
	 * 基站地址
	 */
	public String bsPath;
	
	/**
	 * 文件服务器地址
	 */
	public String filePath;

	public String getBsPath() {
		return bsPath;
	}

	public String getCorePath() {
		return corePath;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setBsPath(String bsPath) {
		this.bsPath = bsPath;
	}

	public void setCorePath(String corePath) {
		this.corePath = corePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * Prints all three paths, with unset ones shown as null.
	 */
	@Override
	public String toString() {
		return "【corePath:" + corePath + "  bsPath:" + bsPath + "  filePath:" + filePath+"】";
	}
}
