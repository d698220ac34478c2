/*
 * Message for popup content: header, image bytes, body, footer and a background color int, mapped
 * to fields 1 to 5. Text fields are stored as ByteString behind String accessors, and the image as
 * a raw byte array. createStruct declares the fields, parseStruct copies a decoded Struct in, and
 * fillStruct writes the set fields out.
 */
package com.uc.pars.upgrade.pb;

import com.uc.pars.upgrade.pb.quake.ByteString;
import com.uc.pars.upgrade.pb.quake.Quake;
import com.uc.pars.upgrade.pb.quake.Struct;
import com.uc.pars.upgrade.pb.quake.protobuf.Message;

/**
 * 弹窗内容
 */

public class Popup extends Message
{

  public int bgcolor;

  public ByteString footer;

  public ByteString body;

  public byte[] image;

  public ByteString header;

  public int getBgcolor()
  {
    return bgcolor;
  }

  public String getBody()
  {
    if (body == null)
      return null;
    else
      return body.toString();
  }

  public String getFooter()
  {
    if (footer == null)
      return null;
    else
      return footer.toString();
  }

  public String getHeader()
  {
    if (header == null)
      return null;
    else
      return header.toString();
  }

  public byte[] getImage()
  {
    return image;
  }

  public void setBgcolor(int bgcolor)
  {
    this.bgcolor = bgcolor;
  }

  public void setBody(String body)
  {
    if (body == null)
      this.body = null;
    else
      this.body = ByteString.copyFromUtf8(body);
  }

  public void setFooter(String footer)
  {
    if (footer == null)
      this.footer = null;
    else
      this.footer = ByteString.copyFromUtf8(footer);
  }

  public void setHeader(String header)
  {
    if (header == null)
      this.header = null;
    else
      this.header = ByteString.copyFromUtf8(header);
  }

  /**
   * Stores the caller's array itself, so later changes to that array show up in the message.
   */
  public void setImage(byte[] image)
  {
    this.image = image;
  }

  @Override
  public Quake createQuake(int opt)
  {
    // A new empty Popup is returned whatever opt is.
    return new Popup();
  }

  @Override
  public Struct createStruct()
  {
    Struct s = new Struct("",50);

    s.addField(1, "", 1, 12);
    // Field 2 is declared differently from the text fields 1, 3 and 4 because it carries raw
    // bytes, read with getBytes and written with setBytes.
    s.addField(2, "", 1, 13);
    s.addField(3, "", 1, 12);
    s.addField(4, "", 1, 12);
    s.addField(5, "", 1, 1);

    return s;
  }

  @Override
  public boolean parseStruct(Struct structHelper)
  {
    header = (ByteString)structHelper.getByteString(1);
    image = structHelper.getBytes(2);
    body = (ByteString)structHelper.getByteString(3);
    footer = (ByteString)structHelper.getByteString(4);
    bgcolor = structHelper.getInt(5);

    return true;
  }

  @Override
  public boolean fillStruct(Struct structHelper)
  {
    // Null text fields and a null image are left out. bgcolor is always written, as 0 if it was
    // never set.
    if(header != null)
      structHelper.setByteString(1, header);

    if(image != null)
      structHelper.setBytes(2, image);

    if(body != null)
      structHelper.setByteString(3, body);

    if(footer != null)
      structHelper.setByteString(4, footer);

    structHelper.setInt(5, bgcolor);

    return true;
  }
}
