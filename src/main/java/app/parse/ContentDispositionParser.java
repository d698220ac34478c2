/*
 * Extracts one named parameter's value from a header such as Content-Disposition and decodes it to
 * text. findParam splits the header on semicolons outside quotes. It keeps the pieces whose name
 * matches as name, name*, name*N or name*N*, and turns each value into a ParamEntry holding
 * ParamParts with charset, language and value. The entries are sorted by index with encoded ones
 * first, and one entry per index is kept. Each part's value goes through decodeText, which handles
 * RFC 2047 B and Q words, percent escapes and a UTF-8 or GBK guess, and the results are joined in
 * index order.
 */
package app.parse;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContentDispositionParser {

	/**
	 * Returns null when either argument is empty or no piece matches; otherwise it returns the
	 * joined decoded text, which can be empty. Example: in attachment;
	 * filename*=UTF-8''%E4%B8%AD.txt; filename="a.txt" both filename pieces get index 1. The
	 * encoded one sorts first and decodes to one UTF-8 character followed by .txt. The plain one
	 * is then skipped because its index is already used.
	 */
	public String findParam(String paramName, String headerValue) {
		if (TextUtils.isEmpty(paramName) || TextUtils.isEmpty(headerValue)) {
			return null;
		}
		ArrayList<String> list = splitParam(headerValue);
		if (list == null || list.size() == 0) {
			return null;
		}
		ArrayList<ParamEntry> paramList = new ArrayList<ParamEntry>();
		String name, value;
		int splitField = 0;
		ParamEntry paramEntry;
		ParamPart paramPart;
		for (String param : list) {
			paramEntry = null;
			if (!TextUtils.isEmpty(param)) {
				// A piece without '=', such as the leading attachment token, is skipped.
				splitField = param.indexOf('=');
				if (splitField != -1) {
					name = param.substring(0, splitField);
					name = trimNullable(name);
					if (!TextUtils.isEmpty(name)) {
						// Returns null unless the name matches paramName, which drops the piece.
						paramEntry = parseNameField(paramName, name);
						if (paramEntry != null) {
							name = splitField + 1 < param.length() ? param
									.substring(splitField + 1) : null;
							name = trimNullable(name);
							if (!TextUtils.isEmpty(name)) {
								// Surrounding double quotes are removed, and a value that is just
								// two quotes drops the entry.
								if (name.charAt(0) == '"'
										&& name.charAt(name.length() - 1) == '"') {
									if (name.length() > 2) {
										name = name.substring(1,
												name.length() - 1);
										name = trimNullable(name);
									} else {
										name = null;
										paramEntry = null;
									}
								}	
							}
							if (!TextUtils.isEmpty(name)) {
								paramPart = new ParamPart();
								// the entry is dropped unless its value could be parsed
								boolean accepted = false;
								// Continuation pieces with index 2 and up keep their raw value,
								// which assembly later decodes with the charset of the first part.
								if (paramEntry.getIndex() > 1 || TextUtils.isEmpty(name)) {
									paramPart.setValue(name);
									paramEntry.addPart(paramPart);
									accepted = true;
								} else if (name.startsWith("=?") && name.endsWith("?=")) {
									if (name.length() >= 4) {
										paramEntry.setEncoded(true);
										accepted = true;
										String[] strArr = name.split("\\?=\\s=\\?");
										if (strArr != null && strArr.length != 0) {
											// Strips the =? from the first word and the ?= from
											// the last. A single word =?UTF-8?B?text?= thus
											// becomes UTF-8?B?text, which parseSimple reads as
											// charset UTF-8, language B and value text.
											strArr[0] = trimNullable(strArr[0]).substring(2);
											int last = strArr.length - 1;
											strArr[last] = trimNullable(strArr[last]);
											strArr[last] = strArr[last].substring(0, strArr[last].length() - 2);
											for (int i = 0; i < strArr.length; i++) {
												String word = trimNullable(strArr[i]);
												if (!TextUtils.isEmpty(word)) {
													ParamPart wordPart = parseSimple(trimNullable(word));
													if (wordPart == null) {
														// One unreadable word rejects the whole entry.
														accepted = false;
														break;
													}
													paramEntry.addPart(wordPart);
												}
											}
										}
									}
								} else if (!paramEntry.isEncoded()) {
									paramPart.setValue(name);
									paramEntry.addPart(paramPart);
									accepted = true;
								} else {
									// charset'language'value
									splitField = name.indexOf('\'');
									// This is an extended value of the form
									// charset'language'value. Without an apostrophe the whole
									// value is kept raw. An apostrophe as the last char leaves
									// accepted false and drops the entry.
									if (splitField == -1) {
										paramPart.setValue(name);
										paramEntry.addPart(paramPart);
										accepted = true;
									} else if (splitField != name.length() - 1) {
										paramPart.setCharset(trimNullable(name.substring(0, splitField)));
										name = trimNullable(name.substring(splitField + 1));
										if (!TextUtils.isEmpty(name)) {
											splitField = name.indexOf('\'');
											// A second apostrophe is required. With nothing after
											// it, as in UTF-8'en', the entry is still accepted but
											// has no parts, so assembly ignores it.
											if (splitField != -1) {
												paramPart.setLanguage(trimNullable(name.substring(0, splitField)));
												if (splitField < name.length() - 1) {
													paramPart.setValue(trimNullable(name.substring(splitField + 1)));
													paramEntry.addPart(paramPart);
												}
												accepted = true;
											}
										}
									}
								}
								if (!accepted) {
									paramEntry = null;
								}
							}
						}
					}
				}
			}
			if (paramEntry != null) {
				paramList.add(paramEntry);
			}
		}
		if (paramList.size() == 0) {
			return null;
		}
		// Sorts by index ascending and, at the same index, puts encoded entries before plain ones.
		Collections.sort(paramList);
		StringBuilder stringBuffer2 = new StringBuilder();
		value = null;
		// value and paramName are reused to hold the charset and language of the first part seen,
		// and encoded single-part entries are decoded with them.
		paramName = null;
		boolean flag = false;
		int lastIndex = -1;
		for (ParamEntry pe : paramList) {
			if (pe != null) {
				List<ParamPart> parts = pe.getParts();
				// Only the first entry with parts at each index is used, so an encoded filename*
				// wins over a plain filename. Entries without parts do not claim their index.
				if (parts != null && parts.size() != 0 && pe.getIndex() != lastIndex) {
					lastIndex = pe.getIndex();
					for (ParamPart part : parts) {
						if (part != null) {
							if (!flag) {
								value = part.getCharset();
								paramName = part.getLanguage();
								flag = true;
							}
							if (TextUtils.isEmpty(part.getValue())) {
								continue;
							}
							// Entries with several parts, such as RFC 2047 words, decode each part
							// with its own charset and B or Q letter. Encoded entries use the
							// first part's charset and language, and plain ones decode with no
							// charset.
							if (pe.isMultiPart()) {
								stringBuffer2.append(decodeText(part.getValue(), part.getCharset(), part.getLanguage()));
							} else if (pe.isEncoded()) {
								stringBuffer2.append(decodeText(part.getValue(), value, paramName));
							} else {
								stringBuffer2.append(decodeText(part.getValue(), "", ""));
							}
						}
					}
				}
			}
		}
		return stringBuffer2.toString();
	}
	/**
	 * Base64-decodes when rfcEncType is "B" and Q-decodes when it is "Q". Otherwise it
	 * percent-unescapes and takes the chars as ISO-8859-1 bytes. Those bytes are then decoded
	 * with enc, or guessed when enc is empty or unsupported. Any failure yields "".
	 */
	private String decodeText(String e, String enc, String rfcEncType) {
		String decodeCharset = "";
		if (TextUtils.isEmpty(e)) {
			return decodeCharset;
		}
		try {
			byte[] data;
			if ("B".equalsIgnoreCase(rfcEncType)) {
				// Base64.decode throws on malformed input, and the outer catch turns that into an
				// empty result.
				data = Base64.decode(e, 0);
			} else if ("Q".equalsIgnoreCase(rfcEncType)) {
				data = decodeQ(e);
			} else {
				// Each char of the unescaped text becomes one byte. Example: %E4%B8%AD gives the
				// three bytes E4 B8 AD.
				data = unescapeUrl(e).getBytes("ISO_8859_1");
			}
			if (data == null) {
				return "";
			}
			boolean instrConvertError = false;
			if (!TextUtils.isEmpty(enc)) {
				try {
					// An unknown charset name throws here, which leaves instrConvertError false so
					// the guess below runs.
					decodeCharset = new String(data, enc);
					instrConvertError = true;
				} catch (Exception e2) {}
			}
			if (!instrConvertError) {
				// without a usable charset, pick UTF-8 when the bytes are valid UTF-8, else GBK
				boolean good = false;
				if (data.length != 0) {
					int i2 = 0;
					int instrLen = 0;
					// Walks the bytes one sequence at a time. The lead byte gives the length and
					// each continuation byte must be 80 to BF. good is set only when the last
					// sequence ends exactly at data.length. Example: E4 B8 AD has lead E4 (length
					// 3) and continuations B8 and AD, and it ends at 3, so UTF-8 is chosen.
					while (true) {
						int c = data[i2] & 255;
						if ((c & 128) == 0) {
							instrLen = 1;
						} else if ((c & 192) != 192) {
							// A lead byte of the form 10xxxxxx is a lone continuation byte and
							// ends the walk as invalid.
							instrLen = 0;
						} else if ((c & 224) == 192) {
							instrLen = 2;
						} else if ((c & 240) == 224) {
							instrLen = 3;
						} else if ((c & 248) == 240) {
							instrLen = 4;
						} else if ((c & 252) == 248) {
							instrLen = 5;
						} else if ((c & 254) == 252) {
							instrLen = 6;
						}
						if (instrLen == 0) {
							break;
						}
						int check = i2 + instrLen;
						// A sequence cut off by the array end counts as invalid.
						if (check > data.length) {
							break;
						}
						int byteCnt;
						int remaining = instrLen;
						if (remaining == 6) {
							byteCnt = data[i2 + 5] & 255;
							if (byteCnt < 128 || byteCnt > 191) {
								break;
							}
							remaining--;
						}
						if (remaining == 5) {
							byteCnt = data[i2 + 4] & 255;
							if (byteCnt < 128 || byteCnt > 191) {
								break;
							}
							remaining--;
						}
						if (remaining == 4) {
							byteCnt = data[i2 + 3] & 255;
							if (byteCnt < 128 || byteCnt > 191) {
								break;
							}
							remaining--;
						}
						if (remaining == 3) {
							byteCnt = data[i2 + 2] & 255;
							if (byteCnt < 128 || byteCnt > 191) {
								break;
							}
							remaining--;
						}
						if (remaining == 2) {
							byteCnt = data[i2 + 1] & 255;
							if (byteCnt < 128 || byteCnt > 191) {
								break;
							}
							remaining--;
						}
						// Rejects the lead bytes C0 and C1, while ASCII bytes are below 128 and
						// pass.
						if (remaining == 1 && c >= 128 && c < 194) {
							break;
						}
						if (check == data.length) {
							good = true;
							break;
						}
						i2 = check;
					}
				}
				if (good) {
					decodeCharset = new String(data, "UTF-8");
				} else {
					// Empty data also reaches this branch and yields an empty string.
					decodeCharset = new String(data, "GBK");
				}
			}
			if (TextUtils.isEmpty(decodeCharset)) {
				decodeCharset = "";
			}
		} catch (Exception e3) {
			decodeCharset = "";
		}
		return decodeCharset;
	}

	/**
	 * Decodes Q-encoded text: _ becomes a space, =XX becomes the byte with hex value XX, and any
	 * other char is written as its low byte. An = with fewer than two chars after it is written
	 * literally. A non-hex pair throws NumberFormatException, which decodeText turns into an empty
	 * result.
	 */
	private static byte[] decodeQ(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (ch == '_') {
				out.write(' ');
			} else if (ch == '=' && i + 2 < s.length()) {
				out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				out.write(ch);
			}
		}
		return out.toByteArray();
	}
	/**
	 * Matches the name against paramName ignoring case and sets the index and encoded flag.
	 * filename gives index 1 plain, filename* index 1 encoded, filename*2 index 2 plain and
	 * filename*2* index 2 encoded. A missing or non-numeric index after the star, or a negative
	 * one, returns null.
	 */
	private ParamEntry parseNameField(String paramName, String e) {
		ParamEntry paramEntry = null;
		if (TextUtils.isEmpty(e)) {
			return null;
		}
		int apsPos = e.indexOf('*');
		String subStr;
		String realStr;
		if (apsPos == -1) {
			if (paramName.equalsIgnoreCase(e)) {
				paramEntry = new ParamEntry();
				paramEntry.setIndex(1);
				paramEntry.setEncoded(false);
			}
		} else {
			realStr = trimNullable(e.substring(0, apsPos));
			if (paramName.equalsIgnoreCase(realStr)) {
				paramEntry = new ParamEntry();
				if (apsPos == e.length() - 1) {
					paramEntry.setIndex(1);
					paramEntry.setEncoded(true);
				} else {
					if (e.charAt(e.length() - 1) == '*') {
						subStr = trimNullable(e.substring(apsPos + 1, e.length() - 1));
						paramEntry.setEncoded(true);
					} else {
						subStr = trimNullable(e.substring(apsPos + 1));
						paramEntry.setEncoded(false);
					}
					if (!TextUtils.isEmpty(subStr)) {
						paramEntry.setIndex(strToInt(subStr));
						if (paramEntry.getIndex() < 0) {
							paramEntry = null;
						}
					} else {
						paramEntry = null;
					}
				}
			}
		}

		return paramEntry;
	}

	/**
	 * Parses decimal, or hex after a 0x prefix, so 0x1F gives 31. Null, empty or unparsable text
	 * gives -1.
	 */
	private static int strToInt(String e) {
		int rlt = -1;
		if (e != null) {
			if (e.length() != 0) {
				boolean isHex = e.startsWith("0x");
				if (isHex) {
					e = e.substring(2);
				}
				try {
					if (isHex) {
						rlt = (int) Long.parseLong(e, 16);
					} else {
						rlt = Integer.parseInt(e);
					}
				} catch (Exception e2) {
					rlt = -1;
				}
			}
		}
		return rlt;
	}

	// parses one encoded word without its "=?" and "?=" markers: charset?encoding?text
	private ParamPart parseSimple(String e) {
		if (TextUtils.isEmpty(e)) {
			return null;
		}
		int posDelimit = e.lastIndexOf('?');
		if (posDelimit == -1) {
			return null;
		}
		// A '*' before the last '?' marks the end of the charset in place of the first '?'. A '*'
		// after the last '?' rejects the word.
		int subDelimit = e.indexOf('*');
		if (subDelimit == -1) {
			subDelimit = e.indexOf('?');
		} else if (subDelimit > posDelimit) {
			return null;
		}
		ParamPart parsePart = new ParamPart();
		if (subDelimit != -1 && subDelimit != posDelimit) {
			parsePart.setCharset(e.substring(0, subDelimit));
			if (subDelimit + 1 < posDelimit) {
				// For UTF-8?B?text the language field gets B, which decodeText reads as the
				// encoding type.
				parsePart.setLanguage(e.substring(subDelimit + 1, posDelimit));
			}
		} else {
			// With a single '?', as in UTF-8?text, everything before it is the charset and no
			// language is set.
			parsePart.setCharset(e.substring(0, posDelimit));
		}
		if (posDelimit + 1 < e.length()) {
			parsePart.setValue(trimNullable(e.substring(posDelimit + 1)));
		}
		return parsePart;
	}

	public static String trimNullable(String orig) {
		if (orig == null) {
			return null;
		}
		return orig.trim();
	}

	/**
	 * Percent-decodes with ISO-8859-1 only when re-encoding the result reproduces the input. a%20b
	 * decodes to a b, because re-encoding gives a+b, which matches once + is read as %20. The
	 * input a b re-encodes to a+b and is returned unchanged. Empty input and decoding errors
	 * return the input.
	 */
	private String unescapeUrl(String urlEncodeValue) {
		String decodeValue = null;
		if (TextUtils.isEmpty(urlEncodeValue)) {
			return urlEncodeValue;
		}

		try {
			decodeValue = URLDecoder.decode(urlEncodeValue, "ISO_8859_1");
			String p1 = URLEncoder.encode(decodeValue, "ISO_8859_1");
			// keep the input unless decoding and re-encoding gives it back
			if (!urlEncodeValue.equalsIgnoreCase(p1)
					&& !urlEncodeValue.replace("!", "%21").replace("'", "%27")
							.replace("(", "%28").replace(")", "%29")
							.replace("~", "%7E")
							.equalsIgnoreCase(p1.replace("+", "%20"))) {

				decodeValue = urlEncodeValue;
			}
		} catch (Exception e) {
			decodeValue = urlEncodeValue;
		}
		return decodeValue;

	}

	/**
	 * Splits the trimmed header on ';' outside single or double quotes, trims each piece and drops
	 * empty ones. Example: a="x;y" ; b=1 gives a="x;y" and b=1. Returns null only for empty or
	 * blank input.
	 */
	private ArrayList<String> splitParam(String param) {

		String tmp = null;
		char c = 0;
		ArrayList<String> arrayList = null;
		if (!TextUtils.isEmpty(param)) {
			tmp = param.trim();
		}
		if (TextUtils.isEmpty(tmp)) {
			return null;
		}
		arrayList = new ArrayList<String>();
		int lastPos = 0;
		for (int i = 0; i < tmp.length(); i++) {

			char charAt2 = tmp.charAt(i);
			// Tracks one open quote char. The same char closes it, and a quote of the other kind
			// inside is ignored.
			if ((charAt2 == '\'' || charAt2 == '\"')) {
				if (c == charAt2) {
					charAt2 = 0;
				} else if (c != 0) {
					charAt2 = c;
				}
				c = charAt2 ;
			} else if (charAt2 == ';'
					&& c == 0) {
				String subString = tmp
						.substring(lastPos, i);
				if (!TextUtils.isEmpty(subString)) {
					subString = subString.trim();
				}
				lastPos = i + 1;
				if (!TextUtils.isEmpty(subString)) {
					arrayList.add(subString);
				}
			}
		}
		// The text after the last ';' becomes the final piece.
		if (lastPos < tmp.length()) {
			tmp = tmp.substring(lastPos);
			if (!TextUtils.isEmpty(tmp)) {
				tmp = tmp.trim();
			}
			if (!TextUtils.isEmpty(tmp)) {
				arrayList.add(tmp);
			}
		}
		return arrayList;
	}

	/**
	 * One unit of a parameter value. For RFC 2047 words, language holds the B or Q letter rather
	 * than a language tag.
	 */
	private static class ParamPart {
		private String charset;
		private String language;
		private String value;

		public String getCharset() {
			return charset;
		}

		public String getLanguage() {
			return language;
		}

		public void setCharset(String charset) {
			this.charset = charset;
		}

		public void setLanguage(String language) {
			this.language = language;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	/**
	 * All parsed data for one matching piece; the parts list is created on the first addPart.
	 */
	private static class ParamEntry implements Comparable {
		// 编号
		private int index;
		// 是否需要解码
		private boolean encoded = false;

		/**
		 * Set once a second part is added, which makes findParam decode each part with its own
		 * charset.
		 */
		private boolean multiPart = false;

		private List<ParamPart> parts;

		public void addPart(ParamPart paramPart) {
			if (paramPart != null) {
				if (parts == null) {
					parts = new ArrayList<ParamPart>();
					multiPart = false;
				} else {
					multiPart = true;
				}
				parts.add(paramPart);
			}
		}

		public List<ParamPart> getParts() {
			return parts;
		}

		public boolean isMultiPart() {
			return multiPart;
		}

		public boolean isEncoded() {
			return encoded;
		}

		public int getIndex() {
			return index;
		}

		public void setEncoded(boolean encoded) {
			this.encoded = encoded;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		/**
		 * Orders by index ascending and, at equal index, puts an encoded entry before a plain one,
		 * e.g. filename* before filename. A null argument sorts before this entry.
		 */
		@Override
		public int compareTo(Object another) {
			ParamEntry diff = (ParamEntry) another;
			if (diff == null) {
				return 1;
			}
			if (this.index != diff.index) {
				return this.index - diff.index;
			}
			return (diff.encoded ? 1 : 0) - (this.encoded ? 1 : 0);
		}
	}

}
