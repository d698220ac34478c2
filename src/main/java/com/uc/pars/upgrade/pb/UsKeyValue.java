package com.uc.pars.upgrade.pb;

import com.uc.pars.upgrade.pb.quake.ByteString;
import com.uc.pars.upgrade.pb.quake.Quake;
import com.uc.pars.upgrade.pb.quake.Struct;
import com.uc.pars.upgrade.pb.quake.protobuf.Message;

/**
 * 升级请求/返回中的一个键值对
 */

public class UsKeyValue extends Message
{

  /**
   * Text fields are stored as UTF-8 ByteStrings; null means the field is absent.
   */
  public ByteString key;

  public ByteString value;

  public String getKey()
  {
    if (key == null)
      return null;
    else
      return key.toString();
  }

  public String getValue()
  {
    if (value == null)
      return null;
    else
      return value.toString();
  }

  public void setKey(String key)
  {
    if (key == null)
      this.key = null;
    else
      this.key = ByteString.copyFromUtf8(key);
  }

  public void setValue(String value)
  {
    if (value == null)
      this.value = null;
    else
      this.value = ByteString.copyFromUtf8(value);
  }

  @Override
  public Quake createQuake(int opt)
  {
    return new UsKeyValue();
  }

  @Override
  public Struct createStruct()
  {
    Struct s = new Struct("",50);

    s.addField(1, "", 1, 12);
    s.addField(2, "", 1, 12);

    return s;
  }

  @Override
  public boolean parseStruct(Struct structHelper)
  {
    key = (ByteString)structHelper.getByteString(1);
    value = (ByteString)structHelper.getByteString(2);

    return true;
  }

  @Override
  public boolean fillStruct(Struct structHelper)
  {
    if(key != null)
      structHelper.setByteString(1, key);

    if(value != null)
      structHelper.setByteString(2, value);

    return true;
  }
}
