package com.uc.pars.upgrade.pb;

import com.uc.pars.upgrade.pb.quake.ByteString;
import com.uc.pars.upgrade.pb.quake.Quake;
import com.uc.pars.upgrade.pb.quake.Struct;
import com.uc.pars.upgrade.pb.quake.protobuf.Message;

/**
 * 升级请求中的安装包信息
 */

public class UsPackInfo extends Message
{

  // Text fields are stored as UTF-8 ByteStrings; null means the field is absent.
  public ByteString ver;

  public ByteString sver;

  public ByteString pver;

  public ByteString sn;

  public ByteString bid;

  public ByteString pfid;

  public ByteString prd;

  public ByteString ch;

  public ByteString bseq;

  public ByteString btype;

  public ByteString bmode;

  public ByteString lang;

  public String getVer()
  {
    if (ver == null)
      return null;
    else
      return ver.toString();
  }

  public void setVer(String ver)
  {
    if (ver == null)
      this.ver = null;
    else
      this.ver = ByteString.copyFromUtf8(ver);
  }

  public String getSver()
  {
    if (sver == null)
      return null;
    else
      return sver.toString();
  }

  public void setSver(String sver)
  {
    if (sver == null)
      this.sver = null;
    else
      this.sver = ByteString.copyFromUtf8(sver);
  }

  public String getPver()
  {
    if (pver == null)
      return null;
    else
      return pver.toString();
  }

  public void setPver(String pver)
  {
    if (pver == null)
      this.pver = null;
    else
      this.pver = ByteString.copyFromUtf8(pver);
  }

  public String getSn()
  {
    if (sn == null)
      return null;
    else
      return sn.toString();
  }

  public void setSn(String sn)
  {
    if (sn == null)
      this.sn = null;
    else
      this.sn = ByteString.copyFromUtf8(sn);
  }

  public String getBid()
  {
    if (bid == null)
      return null;
    else
      return bid.toString();
  }

  public void setBid(String bid)
  {
    if (bid == null)
      this.bid = null;
    else
      this.bid = ByteString.copyFromUtf8(bid);
  }

  public String getPfid()
  {
    if (pfid == null)
      return null;
    else
      return pfid.toString();
  }

  public void setPfid(String pfid)
  {
    if (pfid == null)
      this.pfid = null;
    else
      this.pfid = ByteString.copyFromUtf8(pfid);
  }

  public String getPrd()
  {
    if (prd == null)
      return null;
    else
      return prd.toString();
  }

  public void setPrd(String prd)
  {
    if (prd == null)
      this.prd = null;
    else
      this.prd = ByteString.copyFromUtf8(prd);
  }

  public String getCh()
  {
    if (ch == null)
      return null;
    else
      return ch.toString();
  }

  public void setCh(String ch)
  {
    if (ch == null)
      this.ch = null;
    else
      this.ch = ByteString.copyFromUtf8(ch);
  }

  public String getBseq()
  {
    if (bseq == null)
      return null;
    else
      return bseq.toString();
  }

  public void setBseq(String bseq)
  {
    if (bseq == null)
      this.bseq = null;
    else
      this.bseq = ByteString.copyFromUtf8(bseq);
  }

  public String getBtype()
  {
    if (btype == null)
      return null;
    else
      return btype.toString();
  }

  public void setBtype(String btype)
  {
    if (btype == null)
      this.btype = null;
    else
      this.btype = ByteString.copyFromUtf8(btype);
  }

  public String getBmode()
  {
    if (bmode == null)
      return null;
    else
      return bmode.toString();
  }

  public void setBmode(String bmode)
  {
    if (bmode == null)
      this.bmode = null;
    else
      this.bmode = ByteString.copyFromUtf8(bmode);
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

  @Override
  public Quake createQuake(int opt)
  {
    return new UsPackInfo();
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
    s.addField(7, "", 1, 12);
    s.addField(8, "", 1, 12);
    s.addField(9, "", 1, 12);
    s.addField(10, "", 1, 12);
    s.addField(11, "", 1, 12);
    s.addField(12, "", 1, 12);

    return s;
  }

  @Override
  public boolean parseStruct(Struct structHelper)
  {
    ver = (ByteString)structHelper.getByteString(1);
    sver = (ByteString)structHelper.getByteString(2);
    pver = (ByteString)structHelper.getByteString(3);
    sn = (ByteString)structHelper.getByteString(4);
    bid = (ByteString)structHelper.getByteString(5);
    pfid = (ByteString)structHelper.getByteString(6);
    prd = (ByteString)structHelper.getByteString(7);
    ch = (ByteString)structHelper.getByteString(8);
    bseq = (ByteString)structHelper.getByteString(9);
    btype = (ByteString)structHelper.getByteString(10);
    bmode = (ByteString)structHelper.getByteString(11);
    lang = (ByteString)structHelper.getByteString(12);

    return true;
  }

  @Override
  public boolean fillStruct(Struct structHelper)
  {
    if(ver != null)
      structHelper.setByteString(1, ver);

    if(sver != null)
      structHelper.setByteString(2, sver);

    if(pver != null)
      structHelper.setByteString(3, pver);

    if(sn != null)
      structHelper.setByteString(4, sn);

    if(bid != null)
      structHelper.setByteString(5, bid);

    if(pfid != null)
      structHelper.setByteString(6, pfid);

    if(prd != null)
      structHelper.setByteString(7, prd);

    if(ch != null)
      structHelper.setByteString(8, ch);

    if(bseq != null)
      structHelper.setByteString(9, bseq);

    if(btype != null)
      structHelper.setByteString(10, btype);

    if(bmode != null)
      structHelper.setByteString(11, bmode);

    if(lang != null)
      structHelper.setByteString(12, lang);

    return true;
  }

  @Override
  public String toString()
  {
    return "ver:" + getVer() + "," + "sver:" + getSver() + "," + "pver:" + getPver() + "," + "sn:" + getSn() + "," + "bid:" + getBid() + "," + "pfid:" + getPfid() + "," + "prd:" + getPrd() + "," + "ch:" + getCh() + "," + "bseq:" + getBseq() + "," + "btype:" + getBtype() + "," + "bmode:" + getBmode() + "," + "lang:" + getLang();
  }
}
