package com.uc.pars.upgrade.pb;

import com.uc.pars.upgrade.pb.quake.ByteString;
import com.uc.pars.upgrade.pb.quake.Quake;
import com.uc.pars.upgrade.pb.quake.Struct;
import com.uc.pars.upgrade.pb.quake.protobuf.Message;

/**
 * 升级请求中的手机信息
 */

public class UsMobileInfo extends Message
{

  // Text fields are stored as UTF-8 ByteStrings; null means the field is absent.
  public ByteString model;

  public ByteString brand;

  public ByteString rom;

  public ByteString lang;

  public ByteString utdid;

  public ByteString ua;

  public String getModel()
  {
    if (model == null)
      return null;
    else
      return model.toString();
  }

  public void setModel(String model)
  {
    if (model == null)
      this.model = null;
    else
      this.model = ByteString.copyFromUtf8(model);
  }

  public String getBrand()
  {
    if (brand == null)
      return null;
    else
      return brand.toString();
  }

  public void setBrand(String brand)
  {
    if (brand == null)
      this.brand = null;
    else
      this.brand = ByteString.copyFromUtf8(brand);
  }

  public String getRom()
  {
    if (rom == null)
      return null;
    else
      return rom.toString();
  }

  public void setRom(String rom)
  {
    if (rom == null)
      this.rom = null;
    else
      this.rom = ByteString.copyFromUtf8(rom);
  }

  public String getLang()
  {
    if (lang == null)
      return null;
    else
      return lang.toString();
  }

  public void setLang(String lang)
  {
    if (lang == null)
      this.lang = null;
    else
      this.lang = ByteString.copyFromUtf8(lang);
  }

  public String getUtdid()
  {
    if (utdid == null)
      return null;
    else
      return utdid.toString();
  }

  public void setUtdid(String utdid)
  {
    if (utdid == null)
      this.utdid = null;
    else
      this.utdid = ByteString.copyFromUtf8(utdid);
  }

  public String getUa()
  {
    if (ua == null)
      return null;
    else
      return ua.toString();
  }

  public void setUa(String ua)
  {
    if (ua == null)
      this.ua = null;
    else
      this.ua = ByteString.copyFromUtf8(ua);
  }

  @Override
  public Quake createQuake(int opt)
  {
    return new UsMobileInfo();
  }

  @Override
  public Struct createStruct()
  {
    Struct s = new Struct("",50);

    s.addField(1, "", 1, 12);
    s.addField(2, "", 1, 12);
    s.addField(3, "", 1, 12);
    s.addField(4, "", 1, 12);
    s.addField(5, "", 1, 12);
    s.addField(6, "", 1, 12);

    return s;
  }

  @Override
  public boolean parseStruct(Struct structHelper)
  {
    model = (ByteString)structHelper.getByteString(1);
    brand = (ByteString)structHelper.getByteString(2);
    rom = (ByteString)structHelper.getByteString(3);
    lang = (ByteString)structHelper.getByteString(4);
    utdid = (ByteString)structHelper.getByteString(5);
    ua = (ByteString)structHelper.getByteString(6);

    return true;
  }

  @Override
  public boolean fillStruct(Struct structHelper)
  {
    if(model != null)
      structHelper.setByteString(1, model);

    if(brand != null)
      structHelper.setByteString(2, brand);

    if(rom != null)
      structHelper.setByteString(3, rom);

    if(lang != null)
      structHelper.setByteString(4, lang);

    if(utdid != null)
      structHelper.setByteString(5, utdid);

    if(ua != null)
      structHelper.setByteString(6, ua);

    return true;
  }

  @Override
  public String toString()
  {
    return "model:" + getModel() + "," + "brand:" + getBrand() + "," + "rom:" + getRom() + "," + "lang:" + getLang() + "," + "utdid:" + getUtdid() + "," + "ua:" + getUa();
  }
}
