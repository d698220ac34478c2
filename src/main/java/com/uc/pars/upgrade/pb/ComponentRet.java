/*
 * Message holding one component's upgrade result, mapped to numbered fields 1 to 10 of the quake
 * encoding. Text fields are held as ByteString and converted by the String getters and setters,
 * with null passing through as null. createStruct declares the fields, parseStruct copies a
 * decoded Struct into the object, and fillStruct writes the object back out. All three must use
 * the same field numbers. createQuake supplies a fresh instance for the decoder to fill.
 */
package com.uc.pars.upgrade.pb;

import com.uc.pars.upgrade.pb.quake.ByteString;
import com.uc.pars.upgrade.pb.quake.Quake;
import com.uc.pars.upgrade.pb.quake.Struct;
import com.uc.pars.upgrade.pb.quake.protobuf.Message;

import java.util.ArrayList;

/**
 * 升级返回的单个组件结果
 */

public class ComponentRet extends Message
{

  /**
   * Starts empty and is cleared at the start of each parse, so parsing into a reused object
   * replaces the list rather than appending to it.
   */
  public ArrayList<UsKeyValue> kv = new ArrayList();

  public ByteString md5;

  public int size;

  public ByteString secUrl;

  public ByteString url;

  public int errCode;

  public int respType;

  public ByteString verName;

  public int verCode;

  public ByteString name;

  public int getErrCode()
  {
    return errCode;
  }

  public ArrayList<UsKeyValue> getKv()
  {
    return kv;
  }

  public String getMd5()
  {
    if (md5 == null)
      return null;
    else
      return md5.toString();
  }

  public String getName()
  {
    if (name == null)
      return null;
    else
      return name.toString();
  }

  public int getRespType()
  {
    return respType;
  }

  public String getSecUrl()
  {
    if (secUrl == null)
      return null;
    else
      return secUrl.toString();
  }

  public int getSize()
  {
    return size;
  }

  public String getUrl()
  {
    if (url == null)
      return null;
    else
      return url.toString();
  }

  public int getVerCode()
  {
    return verCode;
  }

  public String getVerName()
  {
    if (verName == null)
      return null;
    else
      return verName.toString();
  }

  public void setErrCode(int errCode)
  {
    this.errCode = errCode;
  }

  public void setMd5(String md5)
  {
    if (md5 == null)
      this.md5 = null;
    else
      this.md5 = ByteString.copyFromUtf8(md5);
  }

  public void setName(String name)
  {
    if (name == null)
      this.name = null;
    else
      this.name = ByteString.copyFromUtf8(name);
  }

  public void setRespType(int respType)
  {
    this.respType = respType;
  }

  public void setSecUrl(String secUrl)
  {
    if (secUrl == null)
      this.secUrl = null;
    else
      this.secUrl = ByteString.copyFromUtf8(secUrl);
  }

  public void setSize(int size)
  {
    this.size = size;
  }

  public void setUrl(String url)
  {
    if (url == null)
      this.url = null;
    else
      this.url = ByteString.copyFromUtf8(url);
  }

  public void setVerCode(int verCode)
  {
    this.verCode = verCode;
  }

  public void setVerName(String verName)
  {
    if (verName == null)
      this.verName = null;
    else
      this.verName = ByteString.copyFromUtf8(verName);
  }

  @Override
  public Quake createQuake(int opt)
  {
    // The opt argument is ignored, and a new empty ComponentRet is returned each time.
    return new ComponentRet();
  }

  @Override
  public Struct createStruct()
  {
    // The numbers here are the ones parseStruct and fillStruct use. Field 10 holds the UsKeyValue
    // list, read back with size(10) and getQuake(10, i, ...).
    Struct s = new Struct("",50);

    s.addField(1, "", 2, 12);
    s.addField(2, "", 2, 1);
    s.addField(3, "", 2, 12);
    s.addField(4, "", 2, 1);
    s.addField(5, "", 1, 1);
    s.addField(6, "", 2, 12);
    s.addField(7, "", 1, 12);
    s.addField(8, "", 1, 1);
    s.addField(9, "", 1, 12);
    s.addField(10, "", 3, new UsKeyValue());

    return s;
  }

  @Override
  public boolean parseStruct(Struct structHelper)
  {
    // Every scalar field is overwritten on each parse. The list is rebuilt below.
    name = (ByteString)structHelper.getByteString(1);
    verCode = structHelper.getInt(2);
    verName = (ByteString)structHelper.getByteString(3);
    respType = structHelper.getInt(4);
    errCode = structHelper.getInt(5);
    url = (ByteString)structHelper.getByteString(6);
    secUrl = (ByteString)structHelper.getByteString(7);
    size = structHelper.getInt(8);
    md5 = (ByteString)structHelper.getByteString(9);

    kv.clear();
    for(int kv_i = 0, kv_n = structHelper.size(10); kv_i < kv_n; kv_i ++)
    {
      kv.add((UsKeyValue)structHelper.getQuake(10, kv_i, new UsKeyValue()));
    }

    return true;
  }

  @Override
  public boolean fillStruct(Struct structHelper)
  {
    // Text fields are written only when non-null. The int fields 2, 4, 5 and 8 are always written,
    // so an unset int goes out as 0.
    if(name != null)
      structHelper.setByteString(1, name);

    structHelper.setInt(2, verCode);

    if(verName != null)
      structHelper.setByteString(3, verName);

    structHelper.setInt(4, respType);

    structHelper.setInt(5, errCode);

    if(url != null)
      structHelper.setByteString(6, url);

    if(secUrl != null)
      structHelper.setByteString(7, secUrl);

    structHelper.setInt(8, size);

    if(md5 != null)
      structHelper.setByteString(9, md5);


    if(kv != null)
    {
      // The loop variable shadows the field of the same name. Each element is appended to field 10
      // in list order.
      for(UsKeyValue kv : kv)
        structHelper.setRepeatedValue(10, kv);

    }

    return true;
  }
}
