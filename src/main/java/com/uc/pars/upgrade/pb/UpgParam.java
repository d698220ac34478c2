/*
 * Request message for an upgrade check, carrying pack info, device info, a request-level type and
 * target, a key-value list, a target product string and a component list.
 * UpgradeConvert.createBundleUpgParam fills it, partly by appending to the lists that getKeyVal
 * and getComponents return, which are the live fields. fillStruct writes the message into fields 1
 * to 7 for encoding, parseStruct reads it back, and toString renders it as text.
 */
package com.uc.pars.upgrade.pb;

import com.uc.pars.upgrade.pb.quake.ByteString;
import com.uc.pars.upgrade.pb.quake.Quake;
import com.uc.pars.upgrade.pb.quake.Struct;
import com.uc.pars.upgrade.pb.quake.protobuf.Message;

import java.util.ArrayList;

/**
 * 升级请求发送包
 */

public class UpgParam extends Message {
    /**
     * 手机相关信息
     */
    public UsMobileInfo mobileInfo;

    public UsPackInfo packInfo;
    /**
     * 客户端申请更新的类型
     */
    public int updType;

    public int targetProd;

    /**
     * getKeyVal returns this list itself, so callers add entries to it directly. The order in
     * which entries are added is the order in which they are sent.
     */
    public ArrayList<UsKeyValue> keyVal = new ArrayList();

    public ArrayList<UsComponent> components = new ArrayList();

    public ByteString targetProduct;

    public ArrayList<UsComponent> getComponents() {
        return components;
    }

    public ArrayList<UsKeyValue> getKeyVal() {
        return keyVal;
    }

    public UsMobileInfo getMobileInfo() {
        return mobileInfo;
    }

    public UsPackInfo getPackInfo() {
        return packInfo;
    }

    public int getTargetProd() {
        return targetProd;
    }

    public String getTargetProduct() {
        if (targetProduct == null)
            return null;
        else
            return targetProduct.toString();
    }

    public int getUpdType() {
        return updType;
    }

    /**
     * Swaps in the caller's list rather than copying it.
     */
    public void setComponents(ArrayList<UsComponent> components) {
        this.components = components;
    }

    public void setMobileInfo(UsMobileInfo mobileInfo) {
        this.mobileInfo = mobileInfo;
    }

    public void setPackInfo(UsPackInfo packInfo) {
        this.packInfo = packInfo;
    }

    public void setTargetProd(int targetProd) {
        this.targetProd = targetProd;
    }

    public void setTargetProduct(String targetProduct) {
        if (targetProduct == null)
            this.targetProduct = null;
        else
            this.targetProduct = ByteString.copyFromUtf8(targetProduct);
    }

    public void setUpdType(int updType) {
        this.updType = updType;
    }

    @Override
    public Quake createQuake(int opt) {
        return new UpgParam();
    }

    @Override
    public Struct createStruct() {
        Struct s = new Struct("", 50);

        // Fields 1, 2, 5 and 7 carry nested messages of the sample type passed. Fields 5 and 7 are
        // lists, read with size and an index.
        s.addField(1,"",2,new UsPackInfo());
        s.addField(2, "", 2, new UsMobileInfo());
        s.addField(3, "", 2, 1);
        s.addField(4, "", 2, 1);
        s.addField(5, "", 3, new UsKeyValue());
        s.addField(6, "", 2, 12);
        s.addField(7, "", 3, new UsComponent());

        return s;
    }

    @Override
    public boolean parseStruct(Struct structHelper) {
        // Nested messages are decoded into fresh instances, replacing any held before.
        packInfo = (UsPackInfo) structHelper.getQuake(1, new UsPackInfo());
        mobileInfo = (UsMobileInfo) structHelper.getQuake(2, new UsMobileInfo());
        updType = structHelper.getInt(3);
        targetProd = structHelper.getInt(4);

        // Cleared before refilling, so a reused object does not keep entries from an earlier
        // parse.
        keyVal.clear();
        for (int keyVal_i = 0, keyVal_n = structHelper.size(5); keyVal_i < keyVal_n; keyVal_i++) {
            keyVal.add((UsKeyValue) structHelper.getQuake(5, keyVal_i, new UsKeyValue()));
        }

        targetProduct = (ByteString) structHelper.getByteString(6);

        components.clear();
        for (int components_i = 0, components_n = structHelper.size(7); components_i < components_n; components_i++) {
            components.add((UsComponent) structHelper.getQuake(7, components_i, new UsComponent()));
        }

        return true;
    }

    @Override
    public boolean fillStruct(Struct structHelper) {
        // Nested messages and the target product are written only when non-null. updType and
        // targetProd are always written.
        if (packInfo != null)
            structHelper.setQuake(1, "", packInfo);

        if (mobileInfo != null)
            structHelper.setQuake(2, "", mobileInfo);

        structHelper.setInt(3, updType);

        structHelper.setInt(4, targetProd);

        if (keyVal != null) {
            // Entries go into field 5 in list order. The loop variable shadows the field name, as
            // it also does for components below.
            for (UsKeyValue keyVal : keyVal)
                structHelper.setRepeatedValue(5, keyVal);

        }

        if (targetProduct != null)
            structHelper.setByteString(6, targetProduct);

        if (components != null) {
            for (UsComponent components : components)
                structHelper.setRepeatedValue(7, components);

        }

        return true;
    }

    @Override
    public String toString() {
        // This throws NullPointerException if packInfo or mobileInfo is null;
        // createBundleUpgParam always sets the first two.
        String s = "pack_info: <" + packInfo.toString() + "> ";
        s += ",mobile_info: <" + mobileInfo.toString() + "> ";
        s += ",upd_type:" + updType;
        s += ",target_prod:" + targetProd;
        s += ",key_val:";
        // Each entry is rendered as <key=value>. For example, os_ver with value 10 gives "
        // <os_ver=10> ".
        for (UsKeyValue kv : keyVal) {
            s += " <" + kv.getKey() + "=" + kv.getValue() + "> ";
        }
        // A null product prints as the text null.
        s += ",target_product:" + (targetProduct == null ? null : targetProduct.toStringUtf8());
        s += ",components:";
        for (UsComponent c : components) {
            s += " <" + c.toString() + "> ";
        }
        return s;
    }
}
