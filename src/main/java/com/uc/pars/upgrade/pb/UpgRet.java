package com.uc.pars.upgrade.pb;

import com.uc.pars.upgrade.pb.quake.Quake;
import com.uc.pars.upgrade.pb.quake.Struct;
import com.uc.pars.upgrade.pb.quake.protobuf.Message;

import java.util.ArrayList;

/**
 * 升级返回包: 结果码、全局键值对与每个组件的结果
 */

public class UpgRet extends Message
{

  public int result;

  public ArrayList<UsKeyValue> keyVal = new ArrayList();

  public ArrayList<ComponentRet> compnentRets = new ArrayList();

  public int getResult()
  {
    return result;
  }

  public void setResult(int result)
  {
    this.result = result;
  }

  public ArrayList<UsKeyValue> getKeyVal()
  {
    return keyVal;
  }

  public ArrayList<ComponentRet> getCompnentRets()
  {
    return compnentRets;
  }

  @Override
  public Quake createQuake(int opt)
  {
    return new UpgRet();
  }

  @Override
  public Struct createStruct()
  {
    Struct s = new Struct("",50);

    s.addField(1, "", 1, 1);
    s.addField(2, "", 3, new UsKeyValue());
    s.addField(3, "", 3, new ComponentRet());

    return s;
  }

  @Override
  public boolean parseStruct(Struct structHelper)
  {
    result = structHelper.getInt(1);

    keyVal.clear();
    for(int keyVal_i = 0, keyVal_n = structHelper.size(2); keyVal_i < keyVal_n; keyVal_i ++)
    {
      keyVal.add((UsKeyValue)structHelper.getQuake(2, keyVal_i, new UsKeyValue()));
    }

    compnentRets.clear();
    for(int ret_i = 0, ret_n = structHelper.size(3); ret_i < ret_n; ret_i ++)
    {
      compnentRets.add((ComponentRet)structHelper.getQuake(3, ret_i, new ComponentRet()));
    }

    return true;
  }

  @Override
  public boolean fillStruct(Struct structHelper)
  {
    structHelper.setInt(1, result);

    if(keyVal != null)
    {
      for(UsKeyValue kv : keyVal)
        structHelper.setRepeatedValue(2, kv);
    }

    if(compnentRets != null)
    {
      for(ComponentRet ret : compnentRets)
        structHelper.setRepeatedValue(3, ret);
    }

    return true;
  }
}
