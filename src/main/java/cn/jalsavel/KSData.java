/*
 * Keeps the chat session state in plain maps: app info, visitor info, config, the customer-service
 * list and the one currently serving the visitor. Getters convert map values through StringUtil
 * and return null or an empty string while the backing map is unset. setCusts and
 * setVisitorSubInfo both match the visitor's curCsId against each cust's custId to pick
 * curCustInfo, so curCustInfo depends on which of them ran last.
 */
package cn.jalsavel;

import android.content.Context;

import cn.jalsavel.util.KSUtil;
import cn.jalsavel.util.MD5;
import cn.jalsavel.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 应用
public class KSData {

    public boolean isShield;
    public Map visitorInfo;
    public String conversationResult;
    public Map appInfo;
    public Map vcaInfo;
    public List<Map> custs;
    public Map curCustInfo;
    /**
     * Starts as an empty map so addConfig can merge before any setConfig; setConfig replaces the
     * whole map instead of merging.
     */
    public Map ksConfig = new HashMap();
    public String goodsInfo;

    public void addConfig(Map paramConfig) {
        if(paramConfig == null){
            return;
        }
        // Later keys overwrite earlier ones, e.g. merging {noLogo:true} over {noLogo:false} leaves
        // true.
        this.ksConfig.putAll(paramConfig);
        KSUtil.print("KSData ksConfig:" + this.ksConfig);
    }

    public Map getAppInfo() {
        return appInfo;
    }

    /**
     * Needs setAppInfo to have run with a non-null map first, since appInfo is dereferenced
     * directly.
     */
    public Object getAppInfo(String key) {
        return this.appInfo.get(key);
    }

    public Integer getCompId() {
        if (this.appInfo != null) {
            return StringUtil.getInteger(this.appInfo.get("compId"));
        }
        return null;
    }

    public <T> T getConfig(String key) {
        // Unchecked cast: the caller's target type is not checked here, so a mismatch shows up as
        // a ClassCastException where the result is assigned.
        return (T) this.ksConfig.get(key);
    }

    public String getConversationResult() {
        return this.conversationResult;
    }

    public Integer getCurCsId() {
        if (this.visitorInfo != null) {
            return StringUtil.getInteger(this.visitorInfo.get("curCsId"));
        }
        return null;
    }

    public Integer getCurStatus() {
        if (this.visitorInfo != null) {
            return StringUtil.getInteger(this.visitorInfo.get("curStatus"));
        }
        return null;
    }

    /**
     * Null before custs are set or for a null custId. The match uses equals, so an Integer id
     * only matches an Integer stored under "custId".
     */
    public Map getCust(Integer custId) {
        if (custs == null || custId == null) {
            return null;
        }
        for(Map cust : custs){
            if(custId.equals(cust.get("custId"))){
                return cust;
            }
        }
        return null;
    }

    public String getCustCurName() {
        if(this.curCustInfo == null){
            return "";
        }
        return (String) this.curCustInfo.get("nickName");
    }

    public String getGoodsInfo() {
        return this.goodsInfo;
    }

    public boolean getNoLogo() {
        // An absent key counts as false.
        if (this.ksConfig == null || this.ksConfig.get("noLogo") == null) {
            return false;
        }
        return StringUtil.getBoolean(ksConfig.get("noLogo"));
    }

    public Long getRecId() {
        if (this.visitorInfo != null) {
            return StringUtil.getLong(this.visitorInfo.get("recId"));
        }
        return null;
    }

    public Map getVcaInfo() {
        return vcaInfo;
    }

    /**
     * Prefers the stored visitorId; otherwise derives one as the MD5 of appKey joined to the
     * device unique id, e.g. appKey "k1" and id "d9" hash "k1d9". Both fallback paths read
     * appInfo, so it must be set.
     */
    public String getVisitorId(Context context) {
        if (this.visitorInfo != null) {
            String vid = (String) this.visitorInfo.get("visitorId");
            if (vid == null) {
                return MD5.MD5Encode(this.appInfo.get("appKey") + KSUtil.getUniqueId(context));
            } else {
                return (String) this.visitorInfo.get("visitorId");
            }
        } else {
            return MD5.MD5Encode(this.appInfo.get("appKey") + KSUtil.getUniqueId(context));
        }
    }

    public Map getVisitorInfo() {
        return visitorInfo;
    }

    public String getVisitorName() {
        if(this.visitorInfo != null){
            return (String) this.visitorInfo.get("visitorName");
        }
        return "";
    }

    public boolean isShield() {
        return isShield;
    }

    public void setAppInfo(Map appInfo) {
        this.appInfo = appInfo;
    }

    public void setConfig(Map paramConfig) {
        if(paramConfig == null){
            return;
        }
        this.ksConfig = paramConfig;
    }

    public void setConversationResult(String conversationResult) {
        this.conversationResult = conversationResult;
        // Only the exact string "isShiled" turns shielding on; any other value, null included,
        // turns it off.
        if("isShiled".equals(conversationResult)){
            this.isShield = true;
        }else{
            this.isShield = false;
        }
        KSUtil.print("KSData conversationResult:" + conversationResult);
    }

    public void setCusts(List<Map> custs) {
        // A null list is ignored and keeps the previous custs.
        if(custs == null){
            return;
        }
        this.custs = custs;
        if (this.visitorInfo != null) {
            for (Map dataCust : custs) {
                Object visitorCid = this.visitorInfo.get("curCsId");
                // Matching uses equals, so curCsId and custId must have the same boxed type; when
                // nothing matches, curCustInfo keeps its old value.
                if(visitorCid != null && visitorCid.equals(dataCust.get("custId"))){
                    this.curCustInfo = dataCust;
                    break;
                }
            }
        }
        KSUtil.print("KSData custs:" + custs);
    }

    public void setGoodsInfo(String goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public void setShield(boolean isShield) {
        this.isShield = isShield;
    }

    public void setVcaInfo(Map vcaInfo) {
        if(vcaInfo == null){
            return;
        }
        this.vcaInfo = vcaInfo;
    }

    public void setVisitorInfo(Map visitorInfo) {
        this.visitorInfo = visitorInfo;
    }

    public void setVisitorSubInfo(Map info) {
        if(info == null){
            return;
        }
        if(this.visitorInfo == null){
            this.visitorInfo = new HashMap();
        }
        // Merges over existing visitor fields, so keys absent from info keep their old values.
        this.visitorInfo.putAll(info);

        // 客服id
        Integer cid = StringUtil.getInteger(info.get("curCsId"));
        // A missing or unconvertible curCsId becomes 0 and overwrites the stored one, e.g. info
        // {curStatus:2} sets curCsId to 0 and curCustInfo to getCust(0), which is null unless a
        // cust has custId 0.
        if(cid == null){
            cid = 0;
        }
        this.visitorInfo.put("curCsId", cid);

        if (cid != null) {
            this.curCustInfo = getCust(cid);
        }
        Integer curStatus = StringUtil.getInteger(info.get("curStatus"));
        // Status 6 drops all visitor info, so getCurCsId, getRecId and getCurStatus return null
        // and getVisitorId falls back to the hashed id; curCustInfo is left as set above.
        if(curStatus != null && curStatus.intValue() == 6){
            this.visitorInfo = null;
        }
    }
}
