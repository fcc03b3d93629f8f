/*
 * Mutable record for one goods item. It holds an id, a name, a float price, a photo, a link, a
 * quantity and a free-form attribute string in public fields, and the getters and setters simply
 * mirror them. The three constructors fill growing subsets of these fields. Any field a
 * constructor does not take stays at the Java default: null for strings and 0 for the quantity.
 * KsEco keeps a list of these as the goods of an order.
 */
package cn.jalsavel.model;

/**
 * 商品信息实体类
 *
 */
public class KsEcg {


    public String goodsNo;
    public String goodsName;
    /**
     * Held as a float, so a price like 0.1 is stored as the nearest binary value rather than an
     * exact decimal.
     */
    public float goodsPrice;
    public String goodsPhoto;
    public String goodsLinks;
    //商品数量
    public int goodsNum;
    public String attribute;
    
    public String getAttribute() {
        return attribute;
    }

    
    public String getGoodsLinks() {
        return goodsLinks;
    }

    
    public String getGoodsName() {
        return goodsName;
    }

    
    public String getGoodsNo() {
        return goodsNo;
    }

    
    public int  getGoodsNum(){
        return goodsNum;
    }
    
    public String getGoodsPhoto() {
        return goodsPhoto;
    }

    
    public float getGoodsPrice() {
        return goodsPrice;
    }

    
    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }
    
    public void setGoodsLinks(String goodsLinks) {
        this.goodsLinks = goodsLinks;
    }
    
    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }
    
    public void setGoodsNo(String goodsNo) {
        this.goodsNo = goodsNo;
    }
    
    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    
    public void setGoodsPhoto(String goodsPhoto) {
        this.goodsPhoto = goodsPhoto;
    }

    
    public void setGoodsPrice(float goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    /**
     * Leaves goodsLinks and attribute null and goodsNum 0.
     */
    public KsEcg(String goodsNo, String goodsName, float goodsPrice,
                   String goodsPhoto) {
        super();
        this.goodsNo = goodsNo;
        this.goodsName = goodsName;
        this.goodsPrice = goodsPrice;
        this.goodsPhoto = goodsPhoto;
    }


    /**
     * Sets every field except goodsNum, which stays 0.
     */
    public KsEcg(String goodsNo, String goodsName, float goodsPrice,
            String goodsPhoto,String goodsLinks,
            String attribute) {
        super();
        this.goodsNo = goodsNo;
        this.goodsName = goodsName;
        this.goodsPrice = goodsPrice;
        this.goodsPhoto = goodsPhoto;
        this.goodsLinks = goodsLinks;
        this.attribute = attribute;
    }
    
    public KsEcg(String goodsNo, String goodsName, float goodsPrice,
            String goodsPhoto,String goodsLinks,
            int goodsNum,String attribute) {
        super();
        this.goodsNo = goodsNo;
        this.goodsName = goodsName;
        this.goodsPrice = goodsPrice;
        this.goodsPhoto = goodsPhoto;
        this.goodsLinks = goodsLinks;
        this.goodsNum = goodsNum;
        this.attribute = attribute;
    }
    
    /**
     * Every field starts null or 0 and must be filled through the setters.
     */
    public KsEcg() {
    }
}
