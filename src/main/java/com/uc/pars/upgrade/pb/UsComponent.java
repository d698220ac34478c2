package com.uc.pars.upgrade.pb;

import com.uc.pars.upgrade.pb.quake.ByteString;
import com.uc.pars.upgrade.pb.quake.Quake;
import com.uc.pars.upgrade.pb.quake.Struct;
import com.uc.pars.upgrade.pb.quake.protobuf.Message;

/**
 * 请求更新的单个组件: 名称、版本名与申请更新的类型
 */

public class UsComponent extends Message
{

  // Text fields are stored as UTF-8 ByteStrings; null means the field is absent.
  public ByteString name;

  public ByteString verName;

  public int reqType;

  public String getName()
  {
    if (name == null)
      return null;
    else
      return name.toString();
  }

  public void setName(String name)
  {
    if (name == null)
      this.name = null;
    else
      this.name = ByteString.copyFromUtf8(name);
  }

  public String getVerName()
  {
    if (verName == null)
      return null;
    else
      return verName.toString();
  }

  public void setVerName(String verName)
  {
    if (verName == null)
      this.verName = null;
    else
      this.verName = ByteString.copyFromUtf8(verName);
  }

  public int getReqType()
  {
    return reqType;
  }

  public void setReqType(int reqType)
  {
    this.reqType = reqType;
  }

  @Override
  public Quake createQuake(int opt)
  {
    return new UsComponent();
  }

  @Override
  public Struct createStruct()
  {
    Struct s = new Struct("",50);

    s.addField(1, "", 1, 12);
    s.addField(2, "", 1, 12);
    s.addField(3, "", 1, 1);

    return s;
  }

  @Override
  public boolean parseStruct(Struct structHelper)
  {
    name = (ByteString)structHelper.getByteString(1);
    verName = (ByteString)structHelper.getByteString(2);
    reqType = structHelper.getInt(3);

    return true;
  }

  @Override
  public boolean fillStruct(Struct structHelper)
  {
    if(name != null)
      structHelper.setByteString(1, name);

    if(verName != null)
      structHelper.setByteString(2, verName);

    structHelper.setInt(3, reqType);

    return true;
  }

  @Override
  public String toString()
  {
    return "name:" + getName() + "," + "verName:" + getVerName() + "," + "reqType:" + reqType;
  }
}
